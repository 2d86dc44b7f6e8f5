/*
 * Carries the top-level category list, each entry an id and a name.
 */
package com.galriren.store.domain;

import java.util.List;

/** The first-level categories (category.do?method=getList). */
public class FirstLeiInfo {
    /**
     * status and errMsg have no getters, so only datas can be read from outside.
     */
    private String status;
    private String errMsg;
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String id;
        private String name;

        public String getId() { return id; }
        public String getName() { return name; }
    }
}
