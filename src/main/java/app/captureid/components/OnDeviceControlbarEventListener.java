/*
 * Callbacks raised by CIDDeviceControlbar: one per control button, each receiving the control bar
 * and a ControlBarEvent with the button and a long-press flag, plus one for a changed
 * configuration passed as a JSONObject. Each callback returns a boolean to its caller.
 */
package app.captureid.components;

import org.json.JSONObject;

public interface OnDeviceControlbarEventListener {
    boolean onControlButtonClicked(CIDDeviceControlbar caller, ControlBarEvent event);
    boolean onStartScanButtonClicked(CIDDeviceControlbar caller, ControlBarEvent event);
    boolean onCameraScanButtonClicked(CIDDeviceControlbar caller, ControlBarEvent event);
    boolean onBTScanButtonClicked(CIDDeviceControlbar caller, ControlBarEvent event);
    boolean onRFIDButtonClicked(CIDDeviceControlbar caller, ControlBarEvent event);
    boolean onRFIDReaderExternalClicked(CIDDeviceControlbar caller, ControlBarEvent event);
    boolean onSettingsButtonClicked(CIDDeviceControlbar caller, ControlBarEvent event);
    boolean onPrintButtonClicked(CIDDeviceControlbar caller, ControlBarEvent event);

    boolean onConfigurationChanged(CIDDeviceControlbar caller, JSONObject configuration);
}
