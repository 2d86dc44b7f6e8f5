package com.galriren.store.domain;

import java.util.List;

/** A first-level category of the search results with its second-level ones, each "id:name". */
public class SearchCategoryInfo {
    private String name;
    /**
     * Entries keep the "id:name" form. Split at the first colon to get both parts.
     */
    private List<String> twoCagry;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<String> getTwoCagry() { return twoCagry; }
    public void setTwoCagry(List<String> twoCagry) { this.twoCagry = twoCagry; }
}
