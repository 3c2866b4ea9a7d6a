/*
 * Declares three sensor callbacks: two report a boolean threshold crossing, and the third passes
 * SensorControl.Coordinates.
 */
package app.captureid.cidscannerlibrary.notification;

import app.captureid.cidscannerlibrary.controls.SensorControl;

public interface SensorControlEventListener {
    void onLightThreshold(boolean crossed);
    void onProximityThreshold(boolean crossed);
    void onMotionThreshold(SensorControl.Coordinates coordinates);
}
