/*
 * Maps a pay method from the backend and keeps the screen's selection flag.
 */
package com.dormeza.talsazo.net;

/**
 * A way to pay: pay_type 1 is Alipay, 2 WeChat. The selection reads as selected and as
 * isSelected: one member.
 */
public class PayTypeModel {
    public int pay_type;
    public String pay_type_name = "";
    /**
     * Starts true, so a method counts as supported unless set otherwise.
     */
    public boolean isSupport = true;
    public boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
