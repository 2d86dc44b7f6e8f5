package com.galriren.store.page.BasePsghAndOther.bean;

/**
 * The like state of one work as the screen shows it: its like count and whether the user likes
 * it. Lists of these run index by index beside the list of works.
 */
public class dianzan {
    /**
     * Starts at 0 and false until set.
     */
    private int zanNum;
    private boolean zanFocus;

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    public boolean isZanFocus() {
        return zanFocus;
    }

    public void setZanFocus(boolean zanFocus) {
        this.zanFocus = zanFocus;
    }
}
