/*
 * Maps a user from the backend with its VIP flag and usage count.
 */
package com.dormeza.talsazo.net;

/**
 * A user as the backend knows it: the id, the VIP flag (1 for VIP) and the uses left. The VIP
 * flag reads as is_vip and as isVip: one member.
 */
public class UserInfModel {
    public String imID;
    public int is_vip;
    public long usage_count;

    public int is_vip() {
        return is_vip;
    }

    /**
     * Only the value 1 counts as VIP; 0 or any other value is not.
     */
    public boolean isVip() {
        return is_vip == 1;
    }

    /**
     * Writes back 1 or 0, so isVip reads what was set.
     */
    public void setVip(boolean vip) {
        is_vip = vip ? 1 : 0;
    }
}
