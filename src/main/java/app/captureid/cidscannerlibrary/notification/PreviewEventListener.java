/*
 * Single callback that hands an implementer a new android.util.Size.
 */
package app.captureid.cidscannerlibrary.notification;

import android.util.Size;

public interface PreviewEventListener {
    void onPreviewSizeChanged(Size size);
}
