/*
 * Holds one special's full text as Gson maps it: its title, author, publish time, type and HTML
 * body.
 */
package com.galriren.store.domain;

/** 专题详情 */
public class SpecicalDetailInfo {
    private DatasBean datas;

    public DatasBean getDatas() { return datas; }

    public static class DatasBean {
        private String titile;
        private String author;
        /** yyyy-MM-dd HH:mm:ss */
        private String pubTime;
        private String typeId;
        /** HTML */
        private String content;

        public String getTitile() { return titile; }
        public String getAuthor() { return author; }
        public String getPubTime() { return pubTime; }
        public String getTypeId() { return typeId; }
        public String getContent() { return content; }
    }
}
