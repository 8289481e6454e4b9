/*
 * Holds the feed ads' load sequence number behind synchronized accessors, so threads read and
 * advance one shared value.
 */
package app.ads;

/** The feed ads' load sequence: 1 for the first load, advanced as each load ends. */
public class LoadSeqCounter {
    private int loadSeq = 1;

    /**
     * Both accessors lock the instance, so a read never sees a half-done write from another
     * thread.
     */
    public synchronized int getLoadSeq() {
        return loadSeq;
    }

    public synchronized void setLoadSeq(int loadSeq) {
        this.loadSeq = loadSeq;
    }
}
