// Stand-in for the bytedance mediation host (GroMore): what its custom-network loaders share.
// The host sets the slot's bidding type; what the adapter reports back is kept as events.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.util.Log;

import com.bytedance.sdk.openadsdk.mediation.MediationConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MediationCustomBaseLoader {
    private int biddingType;
    private final List<String> events = new ArrayList<>();

    public abstract MediationConstant.AdIsReadyStatus isReadyCondition();

    public int getBiddingType() { return biddingType; }

    /** Set by the host from the slot's service config before load. */
    public void setBiddingType(int biddingType) { this.biddingType = biddingType; }

    /** What the adapter reported, in order: "loadSuccess", "loadSuccess:<ecpm>", "loadFail:<code>:<msg>", ... */
    public List<String> getEvents() { return events; }

    protected void event(String event) {
        Log.i("Mediation", getClass().getSimpleName() + " " + event);
        events.add(event);
    }

    /**
     * These calls only record an event here. In GroMore they pass the adapter's result on to the
     * mediation host and from there to the app's ad listener.
     */
    public void callLoadSuccess() { event("loadSuccess"); }

    public void callLoadSuccess(double ecpm) { event("loadSuccess:" + ecpm); }

    public void callLoadFail(int code, String msg) { event("loadFail:" + code + ":" + msg); }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        event("bidResult:" + win);
    }
}
