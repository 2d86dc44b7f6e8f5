package com.galriren.store.domain;

/** A coupon applied to an order as the order request sends it. */
public class ConfirmQuanInfo {
    private double amount;
    private String discountId;
    private String type;

    /**
     * Only setters: this is filled to be sent and is never read back here.
     */
    public void setAmount(double amount) { this.amount = amount; }
    public void setDiscountId(String discountId) { this.discountId = discountId; }
    public void setType(String type) { this.type = type; }
}
