/*
 * Wraps SensorManager registration for one motion sensor, chosen at construction, and passes every
 * raw event straight to one listener.
 */
package com.live.wallpaper.glitter.wallpaper.ui.detail.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Forwards the rotation-vector sensor (the accelerometer where there is none) to the listener,
 * at `rate` events per second, between start() and stop().
 */
public class SensorHelper implements SensorEventListener {
    public interface SensorListener {
        void onSensorChanged(SensorEvent e);
    }

    public final SensorManager sensorManager;
    public final Sensor sensor;
    public final SensorListener listener;
    public final int rate;

    public SensorHelper(Context context, SensorListener listener, int rate) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Either sensor type may be chosen, so the listener must check event.sensor's type.
        // Rotation-vector values are rotation components, while accelerometer values are
        // accelerations in m/s².
        sensor = rotation != null ? rotation : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.listener = listener;
        this.rate = rate;
    }

    public void start() {
        if (sensor != null) {
            // The period is in microseconds: rate 50 gives 1000000 / 50 = 20000 µs, and the system
            // treats it as a hint. rate must be positive, since 0 divides by zero. When the device
            // has no such sensor, start does nothing.
            sensorManager.registerListener(this, sensor, 1000000 / rate);
        }
    }

    public void stop() {
        // Unregisters this helper from every sensor it was registered for.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        listener.onSensorChanged(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
