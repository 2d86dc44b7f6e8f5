/*
 * Holds one locally stored cart row. The constructor takes all eleven values at once and the
 * getters hand them back unchanged; with no setters, a row cannot be changed after it is built.
 */
package com.galriren.store.domain;

/** A row of the local cart table, kept while nobody is logged in. */
public class CarItemdbInfo {
    private String sqlId;
    private String itemId;
    private String itemName;
    /**
     * The colour comes in two fields, checkColor as a text value and colorId as its id; size is
     * split the same way into itemSize and sizeId.
     */
    private String checkColor;
    private String itemPath;
    private double itemPrice;
    private String itemSize;
    private String addTime;
    private int amount;
    private String colorId;
    private String sizeId;

    /**
     * The parameters are positional and nine of them are Strings. Swapping two of them, such as
     * colorId and sizeId, still compiles but stores the wrong values, so callers must keep this
     * exact order.
     */
    public CarItemdbInfo(String sqlId, String itemId, String itemName, String checkColor, String itemPath,
                         double itemPrice, String itemSize, String addTime, int amount, String colorId, String sizeId) {
        this.sqlId = sqlId;
        this.itemId = itemId;
        this.itemName = itemName;
        this.checkColor = checkColor;
        this.itemPath = itemPath;
        this.itemPrice = itemPrice;
        this.itemSize = itemSize;
        this.addTime = addTime;
        this.amount = amount;
        this.colorId = colorId;
        this.sizeId = sizeId;
    }

    public String getSqlId() { return sqlId; }
    public String getItemId() { return itemId; }
    public String getItemName() { return itemName; }
    public String getCheckColor() { return checkColor; }
    public String getItemPath() { return itemPath; }
    public double getItemPrice() { return itemPrice; }
    public String getItemSize() { return itemSize; }
    public String getAddTime() { return addTime; }
    public int getAmount() { return amount; }
    public String getColorId() { return colorId; }
    public String getSizeId() { return sizeId; }
}
