/*
 * Holds one order's full record as Gson fills it, with status and errMsg inherited from StateInfo.
 * The order's header fields, its list of coupon amounts and its list of bought rows all sit under
 * datas. No values are computed here. Every total comes as a field of the response.
 */
package com.galriren.store.domain;

import java.util.List;

/** One order in full: state, address, delivery, payment, coupons and items. */
public class ShopOrderDetailInfo extends StateInfo {
    private DatasBean datas;

    public DatasBean getDatas() { return datas; }

    public static class DatasBean {
        private String id;
        /**
         * The state comes as a raw String. No mapping to named states is made in this class.
         */
        private String state;
        private String acceptor;
        private String tel;
        private String addrFull;
        private String sendTime;
        /** "0" cash on delivery, "1" paid online. */
        private String payMode;
        /**
         * Gson leaves freight at 0.0 when the key is absent.
         */
        private double freight;
        /** The sum after the coupons. */
        private double odSum;
        private String createTime;
        /**
         * Each coupon carries only an amount. Nothing here sums these amounts or ties them to
         * odSum.
         */
        private List<DiscountsBean> discounts;
        /**
         * One entry per bought row, each with its own colour, size, amount and unit price.
         */
        private List<DetailsBean> details;

        public String getId() { return id; }
        public String getState() { return state; }
        public String getAcceptor() { return acceptor; }
        public String getTel() { return tel; }
        public String getAddrFull() { return addrFull; }
        public String getSendTime() { return sendTime; }
        public String getPayMode() { return payMode; }
        public double getFreight() { return freight; }
        public double getOdSum() { return odSum; }
        public String getCreateTime() { return createTime; }
        public List<DiscountsBean> getDiscounts() { return discounts; }
        public List<DetailsBean> getDetails() { return details; }

        public static class DiscountsBean {
            private double amount;

            public double getAmount() { return amount; }
        }

        public static class DetailsBean {
            private String id;
            private String itemId;
            private String itemName;
            private String picPath;
            private String colName;
            private String sizeName;
            /**
             * The number of pieces in the row is an int; Gson leaves it at 0 when the key is
             * absent.
             */
            private int amount;
            private double price;
            /**
             * The order this row belongs to, kept on the row itself.
             */
            private String orderId;
            /** The after-sale applied for: "1" a return, "2" an exchange, null none. */
            private String afterType;
            private String description;

            public String getId() { return id; }
            public String getItemId() { return itemId; }
            public String getItemName() { return itemName; }
            public String getPicPath() { return picPath; }
            public String getColName() { return colName; }
            public String getSizeName() { return sizeName; }
            public int getAmount() { return amount; }
            public double getPrice() { return price; }
            public String getOrderId() { return orderId; }
            public String getAfterType() { return afterType; }
            public String getDescription() { return description; }
        }
    }
}
