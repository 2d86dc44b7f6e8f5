/*
 * Holds a list of ads, each with a URL, a type code and an id. With no setters, whatever parses
 * the answer must fill the fields by name.
 */
package com.galriren.store.domain;

import java.util.List;

/** 广告位的广告；advertType "00" 商品(advertId 为商品ID)，"01" 设计作品 */
public class AdvertHomeInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String advertUrl;
        private String advertType;
        private String advertId;

        public String getAdvertUrl() { return advertUrl; }
        public String getAdvertType() { return advertType; }
        public String getAdvertId() { return advertId; }
    }
}
