/*
 * Holds the list of specials as Gson maps it. Each special has an id, a title and a cover picture.
 */
package com.galriren.store.domain;

import java.util.List;

/** 专题列表 */
public class SpecialListInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String id;
        /**
         * Gson fills this field by its name as spelled here, so renaming it would leave it null.
         */
        private String titile;
        /** 专题封面 */
        private String pic;

        public String getId() { return id; }
        public String getTitile() { return titile; }
        public String getPic() { return pic; }
    }
}
