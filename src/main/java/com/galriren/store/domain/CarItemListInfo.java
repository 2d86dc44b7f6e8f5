/*
 * Carries one cart listing. datas holds one DatasBean per cart entry. Each row's fields are read
 * through getters only and no class here has setters, so code can read the rows but cannot change
 * them through these classes.
 */
package com.galriren.store.domain;

import java.util.List;

/** The server's cart rows, with each row's item, colour, size, stock and any promotion price. */
public class CarItemListInfo extends StateInfo {
    /**
     * Null until something fills it; getDatas returns this same reference, with no empty list put
     * in its place.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String id;
        private String itemId;
        private String itemName;
        private String picPath;
        private String colId;
        private String colorName;
        private String sizeId;
        private String size;
        /**
         * The quantity in the cart, kept apart from store; nothing in this class ties the two
         * together.
         */
        private int amount;
        private double price;
        /** Stock left of this colour and size. */
        private int store;
        private String addTime;
        private String freeFreight;
        private double freight;
        /**
         * The promotion fields are Strings or doubles, so a row that was never given them reads
         * null for actId and actType and 0.0 for actPrice; a zero price alone does not show
         * whether a promotion is present.
         */
        private String actId;
        private String actType;
        private double actPrice;

        public String getId() { return id; }
        public String getItemId() { return itemId; }
        public String getItemName() { return itemName; }
        public String getPicPath() { return picPath; }
        public String getColId() { return colId; }
        public String getColorName() { return colorName; }
        public String getSizeId() { return sizeId; }
        public String getSize() { return size; }
        public int getAmount() { return amount; }
        public double getPrice() { return price; }
        public int getStore() { return store; }
        public String getAddTime() { return addTime; }
        public String getFreeFreight() { return freeFreight; }
        public double getFreight() { return freight; }
        public String getActId() { return actId; }
        public String getActType() { return actType; }
        public double getActPrice() { return actPrice; }
    }
}
