/*
 * Holds an item's colours as Gson maps them, with status and errMsg inherited from StateInfo. Each
 * colour lists its sizes, and each size carries its stock, its normal price, and a promotion type
 * with its own price.
 */
package com.galriren.store.domain;

import java.util.List;

/** An item's colours with their sizes, for changing a cart row. */
public class UpdataInfo extends StateInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String id;
        private String colorName;
        private String colorRgb;
        private String picPath;
        /**
         * The sizes belong to this colour only. A size id identifies one colour-and-size pair.
         */
        private List<ColorSizesBean> colorSizes;

        public String getId() { return id; }
        public String getColorName() { return colorName; }
        public String getColorRgb() { return colorRgb; }
        public String getPicPath() { return picPath; }
        public List<ColorSizesBean> getColorSizes() { return colorSizes; }

        public static class ColorSizesBean {
            private String id;
            private String size;
            private int amount;
            private double price;
            /**
             * This is kept as a raw String, and nothing in this class reads it.
             */
            private String actType;
            /**
             * Each size carries both price and actPrice. Nothing here chooses between them;
             * callers decide using actType. Gson leaves this at 0.0 when the key is absent.
             */
            private double actPrice;

            public String getId() { return id; }
            public String getSize() { return size; }
            public int getAmount() { return amount; }
            public double getPrice() { return price; }
            public String getActType() { return actType; }
            public double getActPrice() { return actPrice; }
        }
    }
}
