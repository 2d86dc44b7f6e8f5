/*
 * Holds the home page's discounted goods as Gson maps it. Each entry is only an item id and a
 * picture.
 */
package com.galriren.store.domain;

import java.util.List;

/** 首页特惠商品 */
public class TeHuiInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String itId;
        private String pic;

        public String getItId() { return itId; }
        public String getPic() { return pic; }
    }
}
