/*
 * Finds the device's proximity, light and gravity sensors, registers a listener for each one
 * found, and turns gravity readings into motion notifications. The constructor looks for sensors
 * and registers listeners only if at least one exists. onPause and onResume unregister and
 * re-register them, and onDestroy also drops the sensor manager so later registration does
 * nothing. The gravity listener keeps the last accepted reading in currentCoordinates under lock
 * and passes a copy of it to each SensorControlEventListener in listeners. The light and proximity
 * listeners only log.
 */
package app.captureid.cidscannerlibrary.controls;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import app.captureid.cidscannerlibrary.notification.SensorControlEventListener;

import java.util.ArrayList;

public class SensorControl {

    /**
     * Three-axis reading; as filled by the gravity listener, these are the x, y and z values
     * Android reports for the gravity sensor, in m/s^2. It is an inner class, so code outside
     * SensorControl needs an instance to create one.
     */
    public class Coordinates {
        public float x = 0;
        public float y = 0;
        public float z = 0;

        public Coordinates() {

        }
    }

    /**
     * Receivers of onMotionThreshold, called on the thread that delivers sensor events;
     * addEventListener allows duplicates, so a listener added twice is told twice.
     */
    public ArrayList<SensorControlEventListener> listeners = new ArrayList<>();
    public Activity activity;
    public SensorManager sensorManager;
    public Sensor lightSensor = null;
    public Sensor gravitySensor = null;
    public Sensor proximitySensor = null;
    public boolean hasLightSensor = false;
    public boolean hasGravitySensor = false;
    public boolean hasProximitySensor = false;
    /**
     * Last accepted gravity reading; it starts at 0,0,0, so the first event passes the threshold
     * unless its three values sum to within 0.2 of zero.
     */
    public Coordinates currentCoordinates  = new Coordinates();
    public Object lock = new Object();

    public SensorControl(Activity activity) {
        this.activity = activity;

        sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);

        // Short-circuit keeps detectSensors from running on a null manager; with zero sensors
        // found, no listener is registered.
        if (sensorManager != null && detectSensors() > 0) {
            registerListeners();
        }
    }

    /**
     * Records each sensor type that has a default sensor and returns how many of the three exist,
     * from 0 to 3; the flags set here decide what registerListeners and unregisterListeners touch.
     */
    public final int detectSensors() {
        int count = 0;

        if (sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            hasProximitySensor = true;
            count ++;
        }

        if (sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null) {
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            hasLightSensor = true;
            count ++;
        }

        if (sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null) {
            gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            hasGravitySensor = true;
            count ++;
        }

        return count;
    }

    public SensorEventListener lightListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // Logs the reported accuracy, not the light level.
            if (sensorEvent.sensor.getType() == Sensor.TYPE_LIGHT  ) {
                Log.v("SensorControl", sensorEvent.sensor.getName() + "event: " +sensorEvent.accuracy);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public SensorEventListener gravityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // Deltas are signed and summed before the absolute value, so changes on different axes
            // can offset: deltas 0.15 and 0.1 give 0.25 and pass, while 0.3 and -0.3 give 0 and
            // are dropped.
            float deltaX = sensorEvent.values[0] - currentCoordinates.x;
            float deltaY = sensorEvent.values[1] - currentCoordinates.y;
            float deltaZ = sensorEvent.values[2] - currentCoordinates.z;

            if (Math.abs(deltaX + deltaY + deltaZ) > 0.2 ) {
                // A reading under the threshold never updates currentCoordinates, so slow drift
                // builds up against the last accepted value until the sum crosses 0.2.
                synchronized (lock) {
                    currentCoordinates.x = sensorEvent.values[0];
                    currentCoordinates.y = sensorEvent.values[1];
                    currentCoordinates.z = sensorEvent.values[2];
                }

                // notify event listeners
                Coordinates c = new Coordinates();

                // Listeners get a fresh copy, so changes they make to it never reach
                // currentCoordinates.
                c.x = sensorEvent.values[0];
                c.y = sensorEvent.values[1];
                c.z = sensorEvent.values[2];

                if (listeners != null) {
                    for (SensorControlEventListener listener : listeners) {
                        listener.onMotionThreshold( c );
                    }
                }

                Log.v("SensorControl", sensorEvent.sensor.getName() + "event: " +sensorEvent.values[0] + " -- " + sensorEvent.values[1] + " -- " + sensorEvent.values[2]);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            Log.v("SensorControl", sensorEvent.sensor.getName() + "event: " +sensorEvent.accuracy);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public void addEventListener(SensorControlEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Called from the constructor and onResume; each registration needs its flag set by
     * detectSensors and a manager that onDestroy has not cleared.
     */
    public final void registerListeners() {
        if (hasLightSensor && sensorManager != null) {
            sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        if (hasGravitySensor && sensorManager != null) {
            sensorManager.registerListener(gravityListener, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        if (hasProximitySensor && sensorManager != null) {
            sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Does nothing after onDestroy, because the manager is null by then.
     */
    public final void unregisterListeners() {
        if (hasGravitySensor && sensorManager != null) {
            sensorManager.unregisterListener(gravityListener);
        }

        if (hasLightSensor && sensorManager != null) {
            sensorManager.unregisterListener(lightListener);
        }

        if (hasProximitySensor && sensorManager != null) {
            sensorManager.unregisterListener(proximityListener);
        }
    }

    /**
     * Returns the live object the gravity listener keeps updating, not a snapshot, so its fields
     * can change between reads.
     */
    public Coordinates getCurrentCoordinates() {
        return currentCoordinates;
    }

    /**
     * Afterwards onResume registers nothing: the flags stay true but the null manager fails each
     * check.
     */
    public void onDestroy() {
        unregisterListeners();

        proximitySensor = null;
        gravitySensor = null;
        lightSensor = null;
        sensorManager = null;
    }

    public void onPause() {
        unregisterListeners();
    }

    public void onResume() {
        registerListeners();
    }

    /**
     * ArrayList.remove drops only the first occurrence of a listener added more than once.
     */
    public void removeEventListener(SensorControlEventListener listener) {
        if (listeners != null && listeners.size() > 0) {
            listeners.remove(listener);
        }
    }


}
