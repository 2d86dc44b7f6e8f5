/*
 * Holds one size row for the pickers and can be parcelled by hand. The Parcel constructor reads
 * size, amount, itemId and isCheck in exactly the order writeToParcel writes them. Any field added
 * must go into both methods at the same position, or every later read shifts.
 */
package com.galriren.store.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** One size of the chosen colour as the pickers show it: the size, its stock, its id and whether it is chosen. */
public class SizeInfo implements Parcelable {
    private String size;
    private int amount;
    private String itemId;
    /**
     * Marks whether this size is the one chosen; it is changed through setIsCheck.
     */
    private boolean isCheck;

    /**
     * An empty constructor, so that rows can be built and then filled through the setters.
     */
    public SizeInfo() {
    }

    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public boolean isCheck() { return isCheck; }
    public void setIsCheck(boolean isCheck) { this.isCheck = isCheck; }

    /**
     * Reads the fields back in writeToParcel's order. Reading them in any other order would put
     * one field's value into another field.
     */
    protected SizeInfo(Parcel in) {
        size = in.readString();
        amount = in.readInt();
        itemId = in.readString();
        // isCheck comes back from its byte: a written 1 reads as 1, which is not 0, so the flag is
        // true. A written 0 reads as false.
        isCheck = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(size);
        dest.writeInt(amount);
        dest.writeString(itemId);
        // Parcel is given the boolean as a byte here, 1 for true and 0 for false.
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SizeInfo> CREATOR = new Creator<SizeInfo>() {
        @Override
        public SizeInfo createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor.
            return new SizeInfo(in);
        }

        @Override
        public SizeInfo[] newArray(int size) {
            return new SizeInfo[size];
        }
    };
}
