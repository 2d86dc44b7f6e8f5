/*
 * Holds the flash-sale rounds as Gson maps them, with each round's date and start time. Only a
 * round that is running carries a detail with the server's current time.
 */
package com.galriren.store.domain;

import java.util.List;

/** 限时抢购的场次：datas[0] 是正在进行的一场，之后是接下来的几场。 */
public class ToSnapUpTimeInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        /** 场次日期 yyyy-MM-dd */
        private String act_date;
        /** 开场时间 HH:mm */
        private String act_time;
        /** 活动进行中才有 */
        private DetailBean detail;

        public String getAct_date() { return act_date; }
        public String getAct_time() { return act_time; }
        public DetailBean getDetail() { return detail; }

        public static class DetailBean {
            /** 服务器当前时间 yyyy-MM-dd HH:mm:ss */
            private String nowTime;

            /**
             * The time is text in the format noted above and is not parsed here.
             */
            public String getNowTime() { return nowTime; }

            public static class ItemsBean {
            }
        }
    }
}
