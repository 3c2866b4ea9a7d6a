/*
 * Names the touch regions (four corners, center or none) and declares two callbacks. One takes any
 * TouchRegion with its touch point, and the other reports a center touch with its point.
 */
package app.captureid.cidscannerlibrary.notification;

import android.graphics.Point;

public interface ROIControlEventListener {
    enum TouchRegion {
        NONE,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        CENTER
    }

    void onEdgeSelected(TouchRegion touchRegion, Point location);
    void onCenterSelected(Point location);
}
