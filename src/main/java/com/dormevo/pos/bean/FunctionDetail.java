/*
 * Pairs two ints, resId and value; the only constructor takes both, so no no-argument instance
 * exists, yet both stay settable.
 */
package com.dormevo.pos.bean;

public class FunctionDetail {

    private int resId;
    private int value;

    public FunctionDetail(int resId, int value) {
        this.resId = resId;
        this.value = value;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
