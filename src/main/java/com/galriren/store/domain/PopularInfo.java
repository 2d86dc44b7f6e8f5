/*
 * Carries the popular categories, each with an id, a name and a picture path.
 */
package com.galriren.store.domain;

import java.util.List;

/** The hot categories shown on the shop tab (category.do?method=getHot). */
public class PopularInfo {
    /**
     * status has no getter while errMsg does, so callers can read the error text and the list but
     * not the status code.
     */
    private String status;
    private String errMsg;
    private List<DatasBean> datas;

    public String getErrMsg() { return errMsg; }
    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String id;
        private String name;
        private String picPath;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getPicPath() { return picPath; }
    }
}
