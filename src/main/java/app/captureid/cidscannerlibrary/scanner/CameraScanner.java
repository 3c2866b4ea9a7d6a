/*
 * Base for camera-driven scanners that turns on-screen control events into scanner actions and
 * declares the permissions such a scanner needs. The control listener sends a scan-button
 * notification and then starts decoding on a click. It starts decoding on press and stops on
 * release, and passes zoom, torch and tap events to abstract methods that subclasses implement.
 * Settings, history and raw touch events are ignored, and the dot-code toggle always reports
 * false.
 */
package app.captureid.cidscannerlibrary.scanner;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

import app.captureid.cidscannerbase.Scanner;
import app.captureid.cidscannerbase.notification.CIDScannerEvent;
import app.captureid.cidscannerlibrary.notification.ControlEventListener;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class CameraScanner extends Scanner{

    /**
     * Builds a new array from the current contents of _permissions on each call, so entries added
     * to the list beforehand are included.
     */
    public static String[] getRequiredPermissions() {
        //Copy the permission list into an array
        return _permissions.toArray(new String[_permissions.size()]);
    }

    public static ArrayList<String> _permissions = new ArrayList<String>(Arrays.asList(
            "android.permission.CAMERA",
            "android.permission.INTERNET",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    ));

    /**
     * Listener to be attached to the control UI; its results from zoom, torch and tap are returned
     * to the caller unchanged from the subclass methods.
     */
    public ControlEventListener _controllistener = new ControlEventListener() {
        @Override
        public void onScanClicked() {
            // Listeners are notified of the click before decoding starts, so they see the button
            // event first.
            notifyListeners(
                    new CIDScannerEvent(_scanner,
                            CIDScannerEvent.ScannerEventType.NOTIFY,
                            CIDScannerEvent.ScannerActionType.SCAN_BUTTON_CLICKED));
            startDecoding();
        }

        @Override
        public void onScanDown() {
            // Press and release pair up as hold-to-scan: decoding runs from onScanDown until
            // onScanUp.
            startDecoding();
        }

        @Override
        public void onScanUp() {
            stopDecoding();
        }

        @Override
        public void onTouch(MotionEvent event, float x, float y) {

        }

        @Override
        public void onSettingsClicked() {
        }

        @Override
        public void onHistoryClicked() {
        }

        @Override
        public int onZoomClicked() {
            return zoomClicked();
        }

        @Override
        public int onZoomChanged(int value) {
            return zoomChanged(value);
        }
        @Override
        public boolean onTorchClicked(){
            return torchClicked();
        }

        @Override
        public boolean onDotCodeClicked() {
            return false;
        }

        @Override
        public boolean onTouchTapped(Object sender, Point point){
            return DisplayTapped(sender, point);
        }
    };

    //Implementation specific
    public abstract int zoomClicked();
    /**
     * Subclasses supply the camera-specific behaviour behind the zoom, torch and tap controls, and
     * their return values flow back through the control listener.
     */
    public abstract int zoomChanged(int value);
    public abstract boolean torchClicked();
    public abstract boolean DisplayTapped(Object sender, Point point);

    public CameraScanner(Context ctx) {
        super(ctx);
    }
}
