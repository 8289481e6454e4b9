/*
 * Turns accelerometer readings into a 0 to 100 shake progress for one listener at a time. register
 * attaches the single enum instance to SensorManager. Each reading goes through progressOf with
 * the current SdkConfig threshold. unregister detaches the instance and drops the listener, and
 * both calls are synchronized on the instance.
 */
package com.melsaro.sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.melsaro.sdk.core.config.SdkConfig;
import com.solraren.sdk.basic.util.BYUtil;

/**
 * Watches the accelerometer for a shake and reports how far along it is: 0 at rest, 100 once the
 * acceleration beyond gravity reaches SdkConfig.shakeThreshold.
 */
public enum ShakeMonitor implements SensorEventListener {
    INSTANCE;

    public interface ProgressListener {
        void onProgress(int progress);
    }

    private SensorManager sensorManager;
    private ProgressListener listener;

    /** Replaces any earlier listener; does nothing without a context or an accelerometer. */
    public synchronized void register(ProgressListener progressListener) {
        // Clearing the earlier registration first means a register that fails leaves nothing
        // attached, and at most one listener is ever attached.
        unregister();
        Context context = BYUtil.getCtx();
        if (context == null) return;
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) return;
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) return;
        sensorManager = manager;
        listener = progressListener;
        manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public synchronized void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        sensorManager = null;
        listener = null;
    }

    /** The shake progress, 0 to 100, of an acceleration (x, y, z). */
    public static int progressOf(float x, float y, float z, int threshold) {
        // Example: a reading of (0, 0, 19.61) has magnitude 19.61, about 9.8 beyond gravity; with
        // threshold 20 that gives 9.8 * 100 / 20 = 49. A phone at rest reads about gravity alone
        // and gets 0.
        double beyondGravity = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (beyondGravity <= 0 || threshold <= 0) return 0;
        return (int) Math.min(100, beyondGravity * 100 / threshold);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Reading the field once means the null check and the call use the same listener, even if
        // unregister runs in between.
        ProgressListener current = listener;
        if (current == null || event.values.length < 3) return;
        current.onProgress(progressOf(event.values[0], event.values[1], event.values[2],
                SdkConfig.getInstance().shakeThreshold));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
