package com.galriren.store.domain;

/** The answer to placing an order or asking for its payment: the order's id and the signed payment string. */
public class OrderStateInfo extends StateInfo {
    private String orderId;
    /**
     * Kept as received. Changing any character of the signed string breaks its signature.
     */
    private String alipaySign;

    public String getOrderId() { return orderId; }
    public String getAlipaySign() { return alipaySign; }
}
