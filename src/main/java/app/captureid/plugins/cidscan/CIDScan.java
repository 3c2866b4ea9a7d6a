/*
 * Capacitor plugin that exposes the CIDScanner library to JavaScript. initCIDScannerLib has to run
 * first: it fetches the shared library for the activity captured in handleOnResume, registers a
 * listener and checks the four declared permissions. Until then, the plugin methods that drive the
 * library do nothing. Library events are routed by event type and action type to the decode,
 * status, setting and licence events that JavaScript listens for. The settings screen runs as an
 * activity whose result is read back from a shared holder, and lifecycle hooks pass pause, restart
 * and destroy on to the library.
 */
package app.captureid.plugins.cidscan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerbase.helper.SharedDataHolder;
import app.captureid.cidscannerbase.notification.CIDScannerEvent;
import app.captureid.cidscannerbase.notification.CIDScannerEventListener;
import app.captureid.cidscannerlibrary.CIDScanner;
import app.captureid.cidscannerlibrary.configuration.Settings;
import app.captureid.cidscannerlibrary.fragments.SettingsActivity;

import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.PluginResult;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

@CapacitorPlugin(permissions = {
        @Permission(alias = "camera", strings = {Manifest.permission.CAMERA}),
        @Permission(alias = "internet", strings = {Manifest.permission.INTERNET}),
        @Permission(alias = "write_storage", strings = {Manifest.permission.WRITE_EXTERNAL_STORAGE}),
        @Permission(alias = "read_storage", strings = {Manifest.permission.READ_EXTERNAL_STORAGE})
})
public class CIDScan extends Plugin {
    // Names of the events sent to JavaScript through notifyListeners; web listeners subscribe by
    // these strings.
    public static final String DECODE_EVENT = "decodeEvent";
    public static final String STATUS_EVENT = "statusEvent";
    public static final String SETTING_EVENT = "settingEvent";
    public static final String LICENSE_EVENT = "licenseEvent";

    private static final String TAG = CIDScan.class.getSimpleName();
    protected static final int SETTINGS_ACTIVITY = 57618;

    // Refreshed on every resume and passed to CIDScanner.getSharedLibrary.
    private AppCompatActivity _activity;
    // Stays null until initCIDScannerLib obtains a library; every method that uses it checks for
    // null first.
    private CIDScanner _scannerlibrary;

    // Holds at most one pending call per function name, managed by addCallback.
    private HashMap<String, PluginCall> _callbacks = new HashMap<String, PluginCall>(); // PluginCall-callback-holders

    @Override
    protected void handleOnResume() {
        super.handleOnResume();
        _activity = getActivity();
    }

    // Receives every library event. Event types other than the three handled here are ignored, and
    // a JSONException while building the payload is only printed.
    CIDScannerEventListener _scanner_listener = new CIDScannerEventListener() {
        @Override
        public void onScannerEvent(CIDScannerEvent evt) {

            try {
                switch (evt.getEventType()) {
                    case SUCCESS:
                        handleSuccess(evt);
                        break;
                    case FAILED:
                        handleFailed(evt);
                        break;
                    case NOTIFY:
                        handleNotify(evt);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // Converts the event's JSON to a JSObject and picks the JavaScript event by action type.
    // Single and multiple decodes both go out as decodeEvent, and unlisted actions are dropped.
    private void handleSuccess(CIDScannerEvent evt) throws JSONException {
        JSObject ret = JSObject.fromJSONObject(evt.getJSONObject());

        switch (evt.getActionType()) {
            case LICENSE_ACTIVATION:
                notifyListeners(LICENSE_EVENT, ret);
                break;
            case SCANNER_INITIALIZED:
                notifyListeners(STATUS_EVENT, ret);
                break;
            case SETTINGS_CHANGED:
                notifyListeners(SETTING_EVENT, ret);
                break;
            case DECODED:
            case DECODED_MULTIPLE:
                notifyListeners(DECODE_EVENT, ret);
                break;
        }
    }

    private void handleFailed(CIDScannerEvent evt) {
    }

    // A scan-button press is also sent as decodeEvent, so decodeEvent listeners get both barcode
    // results and these notifications and can tell them apart only by the payload.
    private void handleNotify(CIDScannerEvent evt) throws JSONException {
        JSObject ret = JSObject.fromJSONObject(evt.getJSONObject());
        switch (evt.getActionType()) {
            case SCAN_BUTTON_CLICKED:
                notifyListeners(DECODE_EVENT, ret);
                break;
        }
    }

    @PluginMethod
    public void showUI(PluginCall call) {

    }

    // Keeps the first call for a name until Capacitor has released it. For example, while an
    // unreleased "settings" call is stored, a second one is not kept; once the first is released,
    // the new call replaces it.
    private void addCallback(String functionName, PluginCall call) {
        if(_callbacks.containsKey(functionName)) {
            PluginCall _prev_call = _callbacks.get(functionName);
            if(_prev_call.isReleased())
            {
                _callbacks.remove(functionName);
                _callbacks.put(functionName, call);
            }
        } else {
                _callbacks.put(functionName, call);
        }
    }

    // Resolves at once with value "Permissions granted" when every permission is held. Otherwise
    // it hands the call to requestAllPermissions, and permissionCallback answers it after the user
    // responds. The library is initialised before this check, and the check still runs if no
    // library was returned.
    @PluginMethod
    public void initCIDScannerLib(PluginCall call) {
        // Init scanner library
        // - get shared instance
        // - initialize and
        // - pass callback
        _scannerlibrary = CIDScanner.getSharedLibrary(_activity);
        if (_scannerlibrary != null) {
            _scannerlibrary.addScannerEventListener(_scanner_listener);
            _scannerlibrary.initialize();
        }

        // check permissions
        boolean granted = this.hasAllPermissions();
        if(granted) {
            PluginResult ret = new PluginResult();
            ret.put("value", "Permissions granted");
            call.successCallback(ret);
        } else {
            requestAllPermissions(call, "permissionCallback");
        }
    }

    // Counts the aliases whose state is anything other than GRANTED; an empty state map yields
    // true.
    private boolean hasAllPermissions() {
        int errCnt = 0;

        Map<String, PermissionState> states = this.getPermissionStates();
        for (Map.Entry<String, PermissionState> state : states.entrySet())
        {
            if(state.getValue() != PermissionState.GRANTED) {
                errCnt++;
            }
        }

        return errCnt == 0;
    }

    // Always resolves successfully, even when permissions were refused. The result maps each alias
    // to its state plus an "error" count; for example, camera denied with the other three granted
    // gives error 1, so JavaScript has to check that count.
    @PermissionCallback
    private void permissionCallback(PluginCall call) {
        int errCnt = 0;
        // writes all permission states to result
        PluginResult ret = new PluginResult();

        Map<String, PermissionState> states = this.getPermissionStates();
        for (Map.Entry<String, PermissionState> state : states.entrySet())
        {
            ret.put(state.getKey(), state.getValue().toString());
            if(state.getValue() != PermissionState.GRANTED) {
                errCnt++;
            }
        }
        ret.put("error", errCnt);
        call.successCallback(ret);
    }

    // The call is kept under the licence event name and resolved once the settings are saved.
    // Without an initialised library, nothing happens.
    @PluginMethod
    public void closeCIDScannerLib(PluginCall call) {
        if(_scannerlibrary != null) {
            this.addCallback(LICENSE_EVENT, call);
            _scannerlibrary.closeSharedlibrary();
            // The call is resolved right after the close request, without waiting for any event.
            call.resolve();
        }
    }

    // Passes the call data to the library unchanged and leaves the call unresolved; an activation
    // reaches JavaScript as licenseEvent when the library reports LICENSE_ACTIVATION.
    @PluginMethod
    public void activateLicense(PluginCall call) {
        if(_scannerlibrary != null) {
            this._scannerlibrary.activateLicense(call.getData());
        }
    }

    // Opens SettingsActivity only for an initialised and configured library; saveCall keeps the
    // call alive so Capacitor can hand it to handleSettingsResult when the activity returns.
    @PluginMethod
    public void showSettings(PluginCall call) {
        if(_scannerlibrary != null) {
            if (_scannerlibrary.isConfigured()) {
                saveCall(call);
                this.addCallback("settings", call);

                startActivityForResult(call, new Intent(getActivity(), SettingsActivity.class), "handleSettingsResult");
            }
        }
    } // end of showSettings

    // Forwards the call data as the new configuration; initScanner below does the same.
    @PluginMethod
    public void setConfiguration(PluginCall call) {
        if(_scannerlibrary != null) {
            this._scannerlibrary.setConfiguration(call.getData());
        }
    }

    // This method and the three after it each forward a single command to the library and never
    // resolve their call.
    @PluginMethod
    public void startPreview(PluginCall call) {
        if(_scannerlibrary != null) {
            this._scannerlibrary.startPreview();
        }
    }

    @PluginMethod
    public void stopPreview(PluginCall call) {
        if(_scannerlibrary != null) {
            this._scannerlibrary.stopPreview();
        }
    }

    @PluginMethod
    public void stopDecode(PluginCall call) {
        if(_scannerlibrary != null) {
            this._scannerlibrary.stopDecoding();
        }
    }

    @PluginMethod
    public void startDecode(PluginCall call) {
        if(_scannerlibrary != null) {
            this._scannerlibrary.startDecoding();
        }
    }

    @PluginMethod
    public void initScanner(PluginCall call) {
        if(_scannerlibrary != null) {
            this._scannerlibrary.setConfiguration(call.getData());
        }
    }

    @PluginMethod
    public void startScanner(PluginCall call) {
        if(_scannerlibrary != null)
            this._scannerlibrary.startScanner();
    }

    // Reads the "url" and "content" strings from the call data; any exception from reading them or
    // from the library is logged under TAG and not reported to JavaScript.
    @PluginMethod
    public void arShowWebOverlay(PluginCall call) {
        if(_scannerlibrary != null) {
            try {
                this._scannerlibrary.arShowWebOverlay(call.getData().getString("url"), call.getData().getString("content"));
            }catch (Exception e){
                Log.e(TAG,"arShowWebOverlay: " + e.getMessage());
            }
        }
    }

    // Same as arShowWebOverlay, but with only "url".
    @PluginMethod
    public void arShowWebOverlayFromURL(PluginCall call) {
        if(_scannerlibrary != null) {
            try {
                this._scannerlibrary.arShowWebOverlayFromURL(call.getData().getString("url"));
            }catch (Exception e){
                Log.e(TAG,"arShowWebOverlayFromURL: " + e.getMessage());
            }
        }
    }

    // A missing "enable" key makes getBool return null, so booleanValue throws; that
    // NullPointerException is caught and logged.
    @PluginMethod
    public void enableAllSymbologies(PluginCall call) {
        if(_scannerlibrary != null) {
            try {
                boolean enable = call.getData().getBool("enable").booleanValue();
                this._scannerlibrary.enableAllSymbologies(enable);
            }catch (NullPointerException e){
                Log.e(TAG,"enableAllSymbologies: " + e.getMessage());
            }
        }
    }

    // Expects a "symbology" object holding an "enabled" boolean; the whole object and that flag go
    // to the library, and a missing key throws JSONException, which is only printed.
    @PluginMethod
    public void enableSymbology(PluginCall call) {
        if(_scannerlibrary != null) {
            try {
                this._scannerlibrary.enableSymbology(
                        call.getData().getJSONObject("symbology"),
                        call.getData().getJSONObject("symbology").getBoolean("enabled")
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Forwards the call data unchanged.
    @PluginMethod
    public void showAim(PluginCall call) {
        if(_scannerlibrary != null) {
            this._scannerlibrary.showAim(call.getData());
        }
    }

    // Called by Capacitor when SettingsActivity returns. A cancel rejects the call; any other
    // result code emits the Settings object stored under "settings" in SharedDataHolder as
    // settingEvent and leaves the call unresolved.
    @ActivityCallback
    private void handleSettingsResult(PluginCall call, ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_CANCELED) {
            call.reject("Activity canceled");
        } else {
            Settings cs = (Settings) SharedDataHolder.getSharedObject().get("settings");
            try {
                JSObject data = JSObject.fromJSONObject(cs.getData());
                notifyListeners(SETTING_EVENT, data);
            } catch (JSONException jsoex) {
                Log.d(TAG, "settings changed: " + jsoex.getMessage());
            }
        }
    }

    // Forwards a restart, not a resume, to the library's onResume.
    @Override
    protected void handleOnRestart() {
        super.handleOnRestart();
        if(_scannerlibrary != null)
            this._scannerlibrary.onResume();
    }

    // The library is paused here, and destroyed in handleOnDestroy, before the plugin's own
    // handlers run.
    @Override
    protected void handleOnPause() {

        if(_scannerlibrary != null)
            this._scannerlibrary.onPause();
        super.handleOnPause();
    }


    @Override
    protected void handleOnDestroy() {

        if(_scannerlibrary != null)
            this._scannerlibrary.onDestroy();
        super.handleOnDestroy();
    }


}
