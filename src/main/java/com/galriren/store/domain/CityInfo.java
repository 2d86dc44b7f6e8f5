package com.galriren.store.domain;

/** One row of the region picker: a province, city or area with its code. */
public class CityInfo {
    /**
     * A plain holder filled through its setters. Both fields stay null until set.
     */
    private String name;
    private String code;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}
