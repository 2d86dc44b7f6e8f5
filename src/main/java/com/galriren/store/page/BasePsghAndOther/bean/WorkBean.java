/*
 * Gson fills this tree by field name from the personal page response. datas holds one person's
 * profile strings, their follow, fan, design and order counts, the follow flag and designList, the
 * works with their pictures. All fields are read-only after parsing except the three counts of a
 * work, which have setters so a screen can change them in place without reloading. A field missing
 * from the response stays null for strings and lists and 0 for counts.
 */
package com.galriren.store.page.BasePsghAndOther.bean;

import java.util.List;

/**
 * Gson model of someone's page (design.do?method=getPersonal): the person, their counts, whether
 * the asking user follows them, and their works.
 */
public class WorkBean {

    /**
     * Null when the response has no "datas" object.
     */
    private DatasEntity datas;

    public DatasEntity getDatas() {
        return datas;
    }

    public static class DatasEntity {
        private String nickName;
        private String gender;
        /**
         * Age is kept as the server's string, not as a number.
         */
        private String age;
        private String sign;
        private String city;
        private String profession;
        private String motto;
        private String headPicUrl;
        private String backPicUrl;
        /** "1" when the asking user follows this person. */
        private String whereFollow;
        /**
         * The counts are ints, so a count missing from the response reads as 0.
         */
        private int followCount;
        private int fansCount;
        private int designCount;
        private int orderCount;
        /**
         * Null, not empty, when the response has no list, so it needs a check before looping.
         */
        private List<DesignListEntity> designList;

        public String getNickName() {
            return nickName;
        }

        public String getGender() {
            return gender;
        }

        public String getAge() {
            return age;
        }

        public String getSign() {
            return sign;
        }

        public String getCity() {
            return city;
        }

        public String getProfession() {
            return profession;
        }

        public String getMotto() {
            return motto;
        }

        public String getHeadPicUrl() {
            return headPicUrl;
        }

        public String getBackPicUrl() {
            return backPicUrl;
        }

        public String getWhereFollow() {
            return whereFollow;
        }

        public int getFollowCount() {
            return followCount;
        }

        public int getFansCount() {
            return fansCount;
        }

        public int getDesignCount() {
            return designCount;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public List<DesignListEntity> getDesignList() {
            return designList;
        }

        /** One work: its text, time, counts, pictures and whether the asking user likes it. */
        public static class DesignListEntity {
            /**
             * The work's id, kept as a string.
             */
            private String id;
            private String content;
            private String pubTime;
            /**
             * The asking user's like flag, a string like whereFollow, not a boolean.
             */
            private String whereLike;
            private int likeCounts;
            private int revCounts;
            private int viewCounts;
            private List<DesignPicsEntity> designPics;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getPubTime() {
                return pubTime;
            }

            public String getWhereLike() {
                return whereLike;
            }

            public int getLikeCounts() {
                return likeCounts;
            }

            /**
             * Lets the count change in place after a like or unlike, with no new request.
             */
            public void setLikeCounts(int likeCounts) {
                this.likeCounts = likeCounts;
            }

            public int getRevCounts() {
                return revCounts;
            }

            /**
             * Same in-place update for the review count.
             */
            public void setRevCounts(int revCounts) {
                this.revCounts = revCounts;
            }

            public int getViewCounts() {
                return viewCounts;
            }

            /**
             * Same in-place update for the view count.
             */
            public void setViewCounts(int viewCounts) {
                this.viewCounts = viewCounts;
            }

            public List<DesignPicsEntity> getDesignPics() {
                return designPics;
            }

            /**
             * One picture of a work, given only by its url.
             */
            public static class DesignPicsEntity {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
