/*
 * Declares two callbacks, each handed the View that the event concerns.
 */
package app.captureid.cidscannerlibrary.notification;

import android.view.View;

public interface BarcodeFinderEventListener {
    void onAgeOut(View view);

    void onMovedOut(View view);
}
