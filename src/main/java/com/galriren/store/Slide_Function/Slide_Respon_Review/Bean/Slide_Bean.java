/*
 * Holds a list of review-reply entries, each a nested record of plain fields set and read through
 * accessors with no checks or logic. Slide_Base_Adapter reads these entries to fill its rows and
 * to build its click callbacks.
 */
package com.galriren.store.Slide_Function.Slide_Respon_Review.Bean;

import java.util.List;

public class Slide_Bean {

    /**
     * Null until setDatas is called; getDatas returns the same list, not a copy.
     */
    private List<DatasEntity> datas;

    public void setDatas(List<DatasEntity> datas) {
        this.datas = datas;
    }


    public List<DatasEntity> getDatas() {
        return datas;
    }

    /**
     * Slide_Base_Adapter shows revHead, revNick, pubTime, content, designPic, designCt and
     * authorNk, and on clicks passes designId, revUId and revNick; id and authorId are not read
     * there.
     */
    public static class DatasEntity {
        private int id;
        private String revNick;
        private String content;
        /**
         * Kept as text and shown as it is, with no parsing or formatting.
         */
        private String pubTime;
        private String designId;
        private String revUId;
        /**
         * The adapter compares this with the empty string to decide whether the design picture is
         * hidden.
         */
        private String designPic;
        /**
         * When empty, the adapter shows a fixed caption after the author nickname instead.
         */
        private String designCt;
        private String authorNk;
        private String revHead;
        private String authorId;

        public void setId(int id) {
            this.id = id;
        }

        public void setRevNick(String revNick) {
            this.revNick = revNick;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }

        public void setDesignId(String designId) {
            this.designId = designId;
        }

        public void setRevUId(String revUId) {
            this.revUId = revUId;
        }

        public void setDesignPic(String designPic) {
            this.designPic = designPic;
        }

        public void setDesignCt(String designCt) {
            this.designCt = designCt;
        }

        public void setAuthorNk(String authorNk) {
            this.authorNk = authorNk;
        }

        public void setRevHead(String revHead) {
            this.revHead = revHead;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public int getId() {
            return id;
        }

        public String getRevNick() {
            return revNick;
        }

        public String getContent() {
            return content;
        }

        public String getPubTime() {
            return pubTime;
        }

        public String getDesignId() {
            return designId;
        }

        public String getRevUId() {
            return revUId;
        }

        public String getDesignPic() {
            return designPic;
        }

        public String getDesignCt() {
            return designCt;
        }

        public String getAuthorNk() {
            return authorNk;
        }

        public String getRevHead() {
            return revHead;
        }

        public String getAuthorId() {
            return authorId;
        }
    }
}
