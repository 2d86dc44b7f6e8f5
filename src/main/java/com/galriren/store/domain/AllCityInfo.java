package com.galriren.store.domain;

import java.util.List;

/** The region table read from assets: provinces, their cities, and the cities' areas, each with a code. */
public class AllCityInfo {
    /**
     * The key is "data" here, not "datas" as in the server answers.
     */
    private List<ProvinceBean> data;

    public List<ProvinceBean> getData() { return data; }

    public static class ProvinceBean {
        private String name;
        private String code;
        private List<CityBean> city;

        public String getName() { return name; }
        public String getCode() { return code; }
        public List<CityBean> getCity() { return city; }
    }

    public static class CityBean {
        private String name;
        private String code;
        /**
         * The areas are the lowest level; their entries are CityInfo.
         */
        private List<CityInfo> area;

        public String getName() { return name; }
        public String getCode() { return code; }
        public List<CityInfo> getArea() { return area; }
    }
}
