package com.galriren.store.page.DsBan.bean;

import java.util.List;

/**
 * Gson model of a work's detail (design.do?method=getDesignDetail): its pictures, text, author,
 * likers and whether the asking user likes it.
 */
public class ResponBean {

    /**
     * Null when the answer carries no datas.
     */
    private DatasEntity datas;

    public DatasEntity getDatas() {
        return datas;
    }

    public static class DatasEntity {
        private String userId;
        private String userNickName;
        private String userHeadUrl;
        private String designContent;
        /** "0" when the asking user does not like the work, "1" when they do. */
        private String whereLike;
        /**
         * A String here, unlike the int counts of the list beans. It reaches the page as text.
         */
        private String likeSum;
        /**
         * Null when the work comes without pictures.
         */
        private List<DesignPicsEntity> designPics;
        /**
         * Null when the JSON has no likeList.
         */
        private List<LikeListEntity> likeList;

        public String getUserId() {
            return userId;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public String getUserHeadUrl() {
            return userHeadUrl;
        }

        public String getDesignContent() {
            return designContent;
        }

        public String getWhereLike() {
            return whereLike;
        }

        public String getLikeSum() {
            return likeSum;
        }

        public List<DesignPicsEntity> getDesignPics() {
            return designPics;
        }

        public List<LikeListEntity> getLikeList() {
            return likeList;
        }

        /** One picture of the work. */
        public static class DesignPicsEntity {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        /** One user who likes the work: id and head picture. */
        public static class LikeListEntity {
            /**
             * The liker's user id, not the work's id.
             */
            private String id;
            private String head;

            public String getId() {
                return id;
            }

            public String getHead() {
                return head;
            }
        }
    }
}
