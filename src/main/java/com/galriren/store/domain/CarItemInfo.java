/*
 * Carries one cart entry between screens as a Parcelable. The no-argument constructor and the
 * setters build an entry by hand. The Parcel constructor, reached through CREATOR, reads the
 * fields back in exactly the order writeToParcel writes them. The two flags travel as bytes and
 * the three prices as doubles, while amount stays a string throughout.
 */
package com.galriren.store.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** A cart row as the cart and the order confirmation show it, from the server's cart or the local one. */
public class CarItemInfo implements Parcelable {
    private String id;
    private String itemId;
    private String itemName;
    private String img_path;
    private String color;
    private String colId;
    private String size;
    private String sizeId;
    private String amount;
    private double price;
    private String addTime;
    private String freeFreight;
    private double freight;
    private String actType;
    private double actPrice;
    private boolean isbuy;
    private boolean select_state;

    /**
     * Needed because declaring the Parcel constructor removes the implicit default one; callers
     * then fill the entry with setters.
     */
    public CarItemInfo() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public String getItemName() { return itemName; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public String getImg_path() { return img_path; }
    public void setImg_path(String img_path) { this.img_path = img_path; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getColId() { return colId; }
    public void setColId(String colId) { this.colId = colId; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getSizeId() { return sizeId; }
    public void setSizeId(String sizeId) { this.sizeId = sizeId; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public String getAddTime() { return addTime; }
    public void setAddTime(String addTime) { this.addTime = addTime; }
    public String getFreeFreight() { return freeFreight; }
    public void setFreeFreight(String freeFreight) { this.freeFreight = freeFreight; }
    public double getFreight() { return freight; }
    public void setFreight(double freight) { this.freight = freight; }
    public String getActType() { return actType; }
    public void setActType(String actType) { this.actType = actType; }
    public double getActPrice() { return actPrice; }
    public void setActPrice(double actPrice) { this.actPrice = actPrice; }
    public boolean getIsbuy() { return isbuy; }
    public void setIsbuy(boolean isbuy) { this.isbuy = isbuy; }
    public boolean getSelect_state() { return select_state; }
    public void setSelect_state(boolean select_state) { this.select_state = select_state; }

    /**
     * Reads in the same order that writeToParcel writes: nine strings, price, two strings,
     * freight, actType, actPrice, then two bytes. A new field must be added at the same place in
     * both methods, or every later value lands in the wrong field.
     */
    protected CarItemInfo(Parcel in) {
        id = in.readString();
        itemId = in.readString();
        itemName = in.readString();
        img_path = in.readString();
        color = in.readString();
        colId = in.readString();
        size = in.readString();
        sizeId = in.readString();
        amount = in.readString();
        price = in.readDouble();
        addTime = in.readString();
        freeFreight = in.readString();
        freight = in.readDouble();
        actType = in.readString();
        actPrice = in.readDouble();
        // Any non-zero byte reads as true; the writer only ever sends 1 or 0.
        isbuy = in.readByte() != 0;
        select_state = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so strings that were never set
        // survive the trip.
        dest.writeString(id);
        dest.writeString(itemId);
        dest.writeString(itemName);
        dest.writeString(img_path);
        dest.writeString(color);
        dest.writeString(colId);
        dest.writeString(size);
        dest.writeString(sizeId);
        dest.writeString(amount);
        dest.writeDouble(price);
        dest.writeString(addTime);
        dest.writeString(freeFreight);
        dest.writeDouble(freight);
        dest.writeString(actType);
        dest.writeDouble(actPrice);
        // Each flag goes as one byte, 1 for true and 0 for false, and is read back by the != 0
        // test.
        dest.writeByte((byte) (isbuy ? 1 : 0));
        dest.writeByte((byte) (select_state ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling, and newArray backs
     * arrays of entries.
     */
    public static final Creator<CarItemInfo> CREATOR = new Creator<CarItemInfo>() {
        @Override
        public CarItemInfo createFromParcel(Parcel in) {
            return new CarItemInfo(in);
        }

        @Override
        public CarItemInfo[] newArray(int size) {
            return new CarItemInfo[size];
        }
    };
}
