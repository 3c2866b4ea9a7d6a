/*
 * Declares an enum of three gesture kinds and one callback per kind, each receiving the View the
 * gesture happened on.
 */
package app.captureid.cidscannerlibrary.notification;

import android.view.View;

public interface OverlayGestureListener {
    enum GestureEvents{
        EVENT_SCALE,
        EVENT_GESTURE,
        EVENT_VELOCITY
    }

    void onGestureEvent(View view);
    void onScaleEvent(View view);
    void onVelocityEvent(View view);
}
