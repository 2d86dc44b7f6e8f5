/*
 * Holds the item-detail response that Gson fills from JSON, with status and errMsg inherited from
 * StateInfo. The item itself sits in datas and the user's favourite flag and counts sit in extend.
 * DatasBean is the only part that can be parcelled. It writes itself as one Gson JSON string and
 * CREATOR parses that string back. So its picture, colour and size lists travel inside that string
 * without being Parcelable themselves. ExtendBean has no parcel support and stays with whichever
 * screen loaded the response.
 */
package com.galriren.store.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/** An item's detail: prices, pictures, colours with their sizes, attributes, and the user's extras. */
public class ShopDetail extends StateInfo {
    /**
     * Gson fills these by field name, so a key missing from the response leaves the field null.
     */
    private DatasBean datas;
    private ExtendBean extend;

    public DatasBean getDatas() { return datas; }
    public ExtendBean getExtend() { return extend; }

    /** Passed on to the cart screen whole; it travels as its own JSON. */
    public static class DatasBean implements Parcelable {
        private String id;
        private String itemName;
        private double minPrice;
        private double maxPrice;
        /**
         * The double fields below are left at 0.0 by Gson when their keys are absent, so a zero
         * cannot be told apart from a missing value.
         */
        private double fixedPrice;
        /** "0" charges freight, anything else is free. */
        private String freeFreight;
        private double freight;
        /** "0" original work, else factory made. */
        private String source;
        private String itemDetail;
        /** A JSON array of "name:value" strings. */
        private String properties;
        private String style;
        private String styleSec;
        private String brandName;
        private String yearSeason;
        private List<PicsBean> pics;
        /**
         * Each colour carries its own list of sizes, and each size carries its own stock and
         * price.
         */
        private List<ColorsBean> colors;

        public String getId() { return id; }
        public String getItemName() { return itemName; }
        public double getMinPrice() { return minPrice; }
        public double getMaxPrice() { return maxPrice; }
        public double getFixedPrice() { return fixedPrice; }
        public String getFreeFreight() { return freeFreight; }
        public double getFreight() { return freight; }
        public String getSource() { return source; }
        public String getItemDetail() { return itemDetail; }
        public String getProperties() { return properties; }
        public String getStyle() { return style; }
        public String getStyleSec() { return styleSec; }
        public String getBrandName() { return brandName; }
        public String getYearSeason() { return yearSeason; }
        public List<PicsBean> getPics() { return pics; }
        public List<ColorsBean> getColors() { return colors; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The whole bean, pics and colours included, goes out as one JSON string. A field
            // added to the class therefore travels without any change here. createFromParcel must
            // read back exactly this one string.
            dest.writeString(new Gson().toJson(this));
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        public static final Creator<DatasBean> CREATOR = new Creator<DatasBean>() {
            @Override
            public DatasBean createFromParcel(Parcel in) {
                // Reads the single string that writeToParcel wrote and rebuilds the bean with
                // Gson. The parcel must have come from writeToParcel, or the string read here will
                // not be this JSON.
                return new Gson().fromJson(in.readString(), DatasBean.class);
            }

            @Override
            public DatasBean[] newArray(int size) {
                // Returns the typed array that the Parcelable contract requires for arrays of this
                // type.
                return new DatasBean[size];
            }
        };

        public static class PicsBean {
            private String picPath;

            public String getPicPath() { return picPath; }
        }

        public static class ColorsBean {
            private String id;
            private String colorName;
            private String colorRgb;
            private String picPath;
            private List<ColorSizesBean> colorSizes;

            public String getId() { return id; }
            public String getColorName() { return colorName; }
            public String getColorRgb() { return colorRgb; }
            public String getPicPath() { return picPath; }
            public List<ColorSizesBean> getColorSizes() { return colorSizes; }

            public static class ColorSizesBean {
                private String id;
                private String size;
                /**
                 * The stock of this size in this colour; Gson leaves it at 0 when the key is
                 * absent.
                 */
                private int amount;
                private double price;

                public String getId() { return id; }
                public String getSize() { return size; }
                public int getAmount() { return amount; }
                public double getPrice() { return price; }
            }
        }
    }

    public static class ExtendBean {
        /** "1" when the user has this item among the favourites. */
        private String isFavor;
        /**
         * Both counts stay at 0 when the response leaves them out.
         */
        private int salesVolume;
        private int favorVolume;

        public String getIsFavor() { return isFavor; }
        public int getSalesVolume() { return salesVolume; }
        public int getFavorVolume() { return favorVolume; }
    }
}
