package com.galriren.store.domain;

import java.util.List;

/** item.do?method=keywordSearch: suggestions for the text being typed. */
public class KeywordSearchInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        /**
         * Each suggestion carries only its title.
         */
        private String title;

        public String getTitle() { return title; }
    }
}
