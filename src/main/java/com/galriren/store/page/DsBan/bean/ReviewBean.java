package com.galriren.store.page.DsBan.bean;

import java.util.List;

/**
 * Gson model of one page of a work's reviews (design.do?method=getDesignRev). A reply carries the
 * id and name of the user it answers.
 */
public class ReviewBean {

    private List<DatasEntity> datas;

    public List<DatasEntity> getDatas() {
        return datas;
    }

    public static class DatasEntity {
        private String userId;
        private String nikeName;
        private String headUrl;
        private String content;
        private String pubTime;
        /**
         * Null when the JSON gives no replyId or replyName.
         */
        private String replyId;
        private String replyName;

        public String getUserId() {
            return userId;
        }

        public String getNikeName() {
            return nikeName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getContent() {
            return content;
        }

        public String getPubTime() {
            return pubTime;
        }

        public String getReplyId() {
            return replyId;
        }

        public String getReplyName() {
            return replyName;
        }
    }
}
