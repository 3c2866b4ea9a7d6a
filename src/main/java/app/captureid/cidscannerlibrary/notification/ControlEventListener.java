/*
 * Declares the callbacks a set of on-screen controls invokes. Several return an int or boolean to
 * the caller, and the touch callbacks carry either the raw MotionEvent with its coordinates or a
 * tapped menu item with its Point.
 */
package app.captureid.cidscannerlibrary.notification;

import android.graphics.Point;
import android.view.MotionEvent;

public interface ControlEventListener {
    void onScanClicked();
    int onZoomClicked();
    boolean onTorchClicked();
    boolean onDotCodeClicked();
    void onTouch(MotionEvent motionEvent, float xPosition, float yPosition);
    boolean onTouchTapped(Object menuItem, Point point);
    void onHistoryClicked();
    void onSettingsClicked();
    int onZoomChanged(int scaleFactor);
    void onScanDown();
    void onScanUp();
}
