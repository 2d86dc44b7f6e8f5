/*
 * Gson model of the design feed. datas is a list of posts, each with its author's id, name and
 * head picture, its text, time, like flag, three counts and pictures. Only the counts have
 * setters, so the list can update them in place; everything else stays as parsed.
 */
package com.galriren.store.page.DsBan.bean;

import java.util.List;

/** 设计说列表（热门、关注）；whereLike "1" 表示当前用户已点赞 */
public class HotPageMessBean {
    /**
     * Null when the response carries no "datas" array.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String id;
        private String userId;
        private String nickName;
        private String headUrl;
        private String content;
        private String pubTime;
        private String whereLike;
        /**
         * The counts are ints, so a missing count parses as 0.
         */
        private int likeCounts;
        private int viewCounts;
        private int revCounts;
        /**
         * Null, not empty, when a post has no pictures field.
         */
        private List<DesignPicsBean> designPics;

        public String getId() { return id; }
        public String getUserId() { return userId; }
        public String getNickName() { return nickName; }
        public String getHeadUrl() { return headUrl; }
        public String getContent() { return content; }
        public String getPubTime() { return pubTime; }
        public String getWhereLike() { return whereLike; }
        public int getLikeCounts() { return likeCounts; }
        public void setLikeCounts(int likeCounts) { this.likeCounts = likeCounts; }
        public int getViewCounts() { return viewCounts; }
        public void setViewCounts(int viewCounts) { this.viewCounts = viewCounts; }
        public int getRevCounts() { return revCounts; }
        public void setRevCounts(int revCounts) { this.revCounts = revCounts; }
        public List<DesignPicsBean> getDesignPics() { return designPics; }

        public static class DesignPicsBean {
            private String url;

            public String getUrl() { return url; }
        }
    }
}
