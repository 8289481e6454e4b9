package app.garrevan;

import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Runs registered callbacks after each garbage collection, detected through the
 * finalizer of a weakly referenced sentinel object.
 */
public class GcCallbackRegistry {
    /**
     * Held only weakly, so the sentinel becomes collectable as soon as it is created. Its
     * finalizer is what marks a collection.
     */
    public static WeakReference<GcSentinel> sentinelRef;
    public static ArrayList<Runnable> callbacks = new ArrayList<>();

    public static long lastFinalizeTime;

    public static Object lock = new Object();

    public static void addCallback(Runnable runnable){
        synchronized (lock){
            // Duplicate registrations are ignored, so each runnable runs at most once per
            // collection.
            if (callbacks.contains(runnable)){
                return;
            }
            callbacks.add(runnable);

            if (sentinelRef == null) {
                // A sentinel is created only when none is armed, so repeated adds do not stack
                // several finalizers per collection.
                sentinelRef = new WeakReference<GcSentinel>(new GcSentinel());
            }
        }
    }

    public static void removeCallback(Runnable runnable){
        synchronized (lock){
            callbacks.remove(runnable);

            if (callbacks.isEmpty()) {
                // Clearing the field lets the next addCallback arm a fresh sentinel.
                sentinelRef = null;
            }
        }
    }

    public static final class GcSentinel {
        @Override
        public void finalize() throws Throwable {
            // Stamped with uptime, which excludes deep sleep, before waiting for the lock.
            setFinalizeTime(SystemClock.uptimeMillis());
            // This runs on the finalizer thread. Holding the shared lock keeps add and remove from
            // changing the list during iteration.
            synchronized (getLock()) {
                // Only the armed sentinel runs and re-arms; its reference is cleared by now. One
                // left over from before the last callback was removed stops here, so a single
                // chain runs each collection.
                if (sentinelRef == null || sentinelRef.get() != null) {
                    return;
                }
                ArrayList runnableList = getCallbacks();

                // A throwing callback ends this round for the ones after it, but the catch lets
                // the re-arm below still happen.
                try {
                    for (int i = 0; i < runnableList.size(); i++) {
                        if (runnableList.get(i) != null) {
                            ((Runnable) runnableList.get(i)).run();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // re-arm a new sentinel for the next collection
                setSentinelRef(new WeakReference<GcSentinel>(new GcSentinel()));
            }
        }
    }

    public static WeakReference setSentinelRef(WeakReference weakReference){
        sentinelRef = weakReference;
        return weakReference;
    }

    public static ArrayList getCallbacks(){
        return callbacks;
    }

    public static Object getLock(){
        return lock;
    }

    public static long setFinalizeTime(long finalizeTime){
        lastFinalizeTime = finalizeTime;
        return finalizeTime;
    }
}
