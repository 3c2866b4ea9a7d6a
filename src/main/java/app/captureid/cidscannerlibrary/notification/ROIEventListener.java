/*
 * Callbacks for a region's on/off state, its new Rect after a move or a resize, and a click.
 */
package app.captureid.cidscannerlibrary.notification;

import android.graphics.Rect;

public interface ROIEventListener {
    void onROIEnabled(boolean state);
    void onROIMoved(Rect region);
    void onROIResized(Rect region);
    void onRoiClicked();
}
