/*
 * Holds one colour option and can travel between Android components as a Parcelable. writeToParcel
 * writes color, colorName, itemId and isCheck in that order, and the Parcel constructor reads them
 * back in the same order. CREATOR uses that constructor to rebuild single instances and to size
 * arrays.
 */
package com.galriren.store.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** One colour choice of an item as the pickers show it: its RGB, name, id and whether it is chosen. */
public class ColorInfo implements Parcelable {
    private String color;
    private String colorName;
    private String itemId;
    private boolean isCheck;

    /**
     * Lets code create an empty instance and fill it through the setters, alongside the
     * constructor that takes a Parcel.
     */
    public ColorInfo() {
    }

    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getColorName() { return colorName; }
    public void setColorName(String colorName) { this.colorName = colorName; }
    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public boolean isCheck() { return isCheck; }
    public void setIsCheck(boolean isCheck) { this.isCheck = isCheck; }

    /**
     * The reads must match writeToParcel field for field; adding a field in only one of the two
     * places shifts every read that follows it.
     */
    protected ColorInfo(Parcel in) {
        color = in.readString();
        colorName = in.readString();
        itemId = in.readString();
        // Any nonzero byte reads back as true, matching the 1 that writeToParcel writes for true
        // and the 0 it writes for false.
        isCheck = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        dest.writeString(colorName);
        dest.writeString(itemId);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public static final Creator<ColorInfo> CREATOR = new Creator<ColorInfo>() {
        @Override
        public ColorInfo createFromParcel(Parcel in) {
            return new ColorInfo(in);
        }

        @Override
        public ColorInfo[] newArray(int size) {
            return new ColorInfo[size];
        }
    };
}
