/*
 * Timer task that, each time it fires, reports an age-out for the finder control it was given to
 * that control's event listener.
 */
package app.captureid.cidscannerlibrary.overlay;

import app.captureid.cidscannerlibrary.fragments.BarcodeFinderControl;
import app.captureid.cidscannerlibrary.notification.BarcodeFinderEventListener;

import java.util.TimerTask;

/**
 * 条形码老化任务
 */
public class BarcodeAgeOutTask extends TimerTask {

    public final BarcodeFinderControl _barcodeFinder;
    public BarcodeAgeOutTask(BarcodeFinderControl barcodeFinder) {
        _barcodeFinder = barcodeFinder;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, not when it is created, so a listener set or
        // cleared later is used.
        BarcodeFinderEventListener listener =
                _barcodeFinder.eventListener;
        if (listener != null) {
            listener.onAgeOut(_barcodeFinder.self);
        }
    }
}
