package app.captureid.cidscannerlibrary;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerbase.Scanner;
import app.captureid.cidscannerbase.helper.SharedDataHolder;
import app.captureid.cidscannerbase.notification.CIDScannerEvent;
import app.captureid.cidscannerbase.notification.CIDScannerEventListener;
import app.captureid.cidscannerbase.notification.LicenseListener;
import app.captureid.cidscannerbase.notification.SettingResult;
import app.captureid.cidscannerlibrary.configuration.Settings;
import app.captureid.cidscannerlibrary.notification.SettingEventListener;
import app.captureid.cidscannerlibrary.scanner.CameraScanner;
import app.captureid.cidscannerlibrary.scanner.CortexScanner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CIDScanner class is the class that must be used to work with the scanners. To embed to your applications<br>
 * In order to invoke the class, it should be instanciated and after, can be used to work.
 */

public class CIDScanner extends Scanner {

    /** <b>TAG</b> in order to understand the origin of a notification */
    public final static String TAG = CIDScanner.class.getSimpleName();
    /** <b>Grant permission request id</b> */
    public static final int requestID = 1298;
    /** <b>Instance of the CIDScanner</b> */
    public static CIDScanner sharedInstance;
    /** <b>Scanner object to work with</b> */
    public Scanner scanner;
    /** To understand if the component is configured */
    public boolean configured = false;

    /** The object to manages the settings */
    public Settings settings;
    /** The current object to share information between activities */
    public SharedDataHolder sharedData;

    /**
     * For internal notification of the license activation
     */
    public LicenseListener licenseListener = new LicenseListener() {
        // Only a valid license is reported as SUCCESS. Every other status is reported as FAILED,
        // with the status name as the event text.
        @Override
        public void onLicenseActivated(LicenseListener.LicenseEvent status) {
            CIDScannerEvent event = null;
            switch (status.getLicenseStatus()) {
                case LicenseStatus_LicenseValid:
                    event = new CIDScannerEvent(sharedInstance, CIDScannerEvent.ScannerEventType.SUCCESS, CIDScannerEvent.ScannerActionType.LICENSE_ACTIVATION, status.getLicenseStatus().name(), CIDScannerEvent.ScannerStatus.STATUS_UNKNOWN);
                    break;
                default:
                    event = new CIDScannerEvent(sharedInstance, CIDScannerEvent.ScannerEventType.FAILED, CIDScannerEvent.ScannerActionType.LICENSE_ACTIVATION, status.getLicenseStatus().name(), CIDScannerEvent.ScannerStatus.STATUS_UNKNOWN);
            }
            notifyListeners(event);
        }
    };

    /**
     * For internal notification of the changes made to the configuration
     */
    public SettingEventListener settingListener = new SettingEventListener() {
        // Sends the full settings data together with only the changed part, wrapped under the
        // "partial" key. If wrapping fails, the event is still sent with an empty partial object.
        @Override
        public void onSettingChanged(Object sender, String section, String key, Object data) {
            SettingResult result = new SettingResult();
            JSONObject partialSetting = new JSONObject();
            try {
                partialSetting.put("partial", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.addSetting(settings.getData(), partialSetting);
            CIDScannerEvent event = new CIDScannerEvent(sharedInstance, CIDScannerEvent.ScannerEventType.SUCCESS, CIDScannerEvent.ScannerActionType.SETTINGS_CHANGED, result);
            notifyListeners(event);
        }
    };

    /**
     * Listen from the scanner event list
     */
    public CIDScannerEventListener scannerEventListener = new CIDScannerEventListener() {
        // Forwards scanner events unchanged to this object's own listeners, so callers only need
        // to register with CIDScanner.
        @Override
        public void onScannerEvent(CIDScannerEvent event) {
            notifyListeners(event);

        }
    };

    /**
     * Constructor of the CIDScanner object<br>
     * It will initialize the class with the required host Activity
     *
     * @param host  AppCompatActivity - The required host Activity
     */
    public CIDScanner(AppCompatActivity host) {
        super(host);

        Log.d(TAG,"Initializing Scanner");
        // The shared data store is where initialize and setConfiguration put the scanner and the
        // settings for other classes to find.
        sharedData = SharedDataHolder.getSharedObject();
    }


    /**
     * Returns the permissions required by the library
     *
     * @return String[] - A list of the permissions required
     */
    public static String[] getRequiredPermissions() {

        return CameraScanner.getRequiredPermissions();
    }
    /**
     * Returns a shared Object of the CIDScanner
     *
     * @param host AppCompatActivity - The host Activity to work with
     * @return CIDScanner - The CIDScanner Object, or null if the library is expired
     */
    public static CIDScanner getSharedLibrary(AppCompatActivity host)  {

        // The expiry check runs on every call, so an instance that already exists is not returned
        // once the library has expired.
        if (!isValid())
            return null;

        // Only the first call creates the instance. Later calls return that instance and ignore
        // the host passed in.
        if (sharedInstance == null) {
            sharedInstance = new CIDScanner(host);
        }

        return  sharedInstance;
    }

    /** To check whether the library is expired or not */
    public static boolean isValid() {
        // Returns false once the current time is after the fixed cut-off below, and also if that
        // cut-off cannot be parsed.
        boolean isOK = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date FOXDate = null;
        try {
            FOXDate = dateFormat.parse("12/12/2023");
            Date today = new Date();
            if (today.after(FOXDate)) {
                isOK = false;
            } else {
                isOK = true;
            }

        } catch (ParseException e) {

        }
        return isOK;
    }
    // Public Methods

    /**
     * Method to activate the license of the scanner
     *
     * @param param JSONObject - The details of the activation (Product key and customer)

     */
    public void activateLicense(JSONObject param) {
        // Does nothing before initialize has created the scanner. Both "productkey" and "customer"
        // are required; if either is missing, no activation is attempted and the error is only
        // printed.
        try {
            if (scanner != null) {
                // The listener is set first so the activation result comes back as a
                // LICENSE_ACTIVATION event.
                scanner.setLicenseListener(licenseListener);
                scanner.activateLicense(param.getString("productkey"), param.getString("customer"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void arShowWebOverlay(String baseURL, String html) {
        if (scanner != null) {
            scanner.arShowWebOverlay(baseURL, html);
        }
    }

    @Override
    public void arShowWebOverlayFromURL(String _url) {
        if (scanner != null) {
            scanner.arShowWebOverlayFromURL(_url);
        }
    }

    /**
     * To close the shared library
     */
    public void closeSharedlibrary() {
        settings.closeSharedObject();
    }

    @Override
    public void close() {

    }

    @Override
    public void configure() {
        if (scanner != null) {
            scanner.configure();
        }
        // Set even when there is no scanner yet, so isConfigured does not mean a scanner received
        // the configuration.
        configured = true;
    }

    @Override
    public void enableAllSymbologies(boolean _enable) {
        if (scanner != null) {
            scanner.enableAllSymbologies(_enable);
        }
    }

    @Override
    public void enableBeepPlayer(boolean _beep) {

    }

    @Override
    public void enableSymbology(JSONObject jsonObject, boolean _enabled) {
        if (scanner != null) {
            scanner.enableSymbology(jsonObject, _enabled);
        }

    }

    /**
     * To initilalize the Scanner<br>
     * It creates a CortexScanner, and configure the required listener, and inform the state of the scanner
     */
    public void initialize() {
        // The scanner is put into the shared data before the settings are built, because
        // DecoderSettings looks it up under "scanner" when it has none.
        scanner = CortexScanner.getSharedObject(_context);
        // Attached before configuring, so any events the scanner raises from here on are
        // forwarded.
        scanner.addScannerEventListener(scannerEventListener);
        sharedData.put("scanner", scanner);
        // With null, the Settings object is created on first use without a config object, and an
        // existing one is left as it is; configure() is still called.
        setConfiguration(null);
        notifyListeners(new CIDScannerEvent(sharedInstance, CIDScannerEvent.ScannerEventType.SUCCESS, CIDScannerEvent.ScannerActionType.SCANNER_INITIALIZED));
    }

    /** To say if the library is configured */
    public boolean isConfigured() {
        return configured;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * To set the new configuration to the scanner<br>
     * The <b>configure</b> method will be called immediately to ensure the configuration is applied
     *
     * @param jConfig JSONObject - The new configuration containing the scanner configuration
     */
    public void setConfiguration(JSONObject jConfig) {
        // A non-null jConfig must contain a "config" object. Otherwise the JSONException skips
        // storing the settings and calling configure().
        try {
            // The setting listener is added only when the Settings object is first obtained, so it
            // is not registered twice from here.
            if (settings == null){
                if (jConfig == null)
                    settings = Settings.getSharedObject((AppCompatActivity) _context, null);
                else
                    settings = Settings.getSharedObject((AppCompatActivity) _context, jConfig.getJSONObject("config"));
                settings.addSettingEventListener(settingListener);
            }
            else {
                if (jConfig != null)
                    settings.setConfiguration(jConfig.getJSONObject("config"));
            }
            sharedData.put("settings", settings);
            configure();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setNumberOfBarcodesToDecode(int _number) {

    }

    @Override
    public void showAim(JSONObject jsonObject) {
        if (scanner != null) {
            scanner.showAim(jsonObject);
        }

    }

    @Override
    public void startDecoding() {
        if (scanner != null) {
            scanner.startDecoding();
        }
    }

    /**
     * To start the scanner with the previous configuration (like a resume process)
     *
     */
    public void startPreview() {
        if (scanner != null) {
            // Same scanner call as startScanner, offered under the resume name.
            scanner.startScanner();
        }
    }

    @Override
    public void startScanner() {
        if (scanner != null) {
            scanner.startScanner();
        }
    }

    /**
     * To stop decoding
     */
    @Override
    public void stopDecoding() {
        if (scanner != null) {
            scanner.stopDecoding();
        }
    }

    /**
     * To stop the scanner (like a pause process). The resume process should be done calling <b>startPreview</b>
     */
    public void stopPreview() {
        if (scanner != null) {
            scanner.stopScanner();
        }
    }

    /**
     * To stop the scanner.
     */
    @Override
    public void stopScanner() {
        if (scanner != null)
            scanner.stopScanner();
    }

    @Override
    public String translateSymbologyTypeName(String s) {
        // Always returns null, so no symbology name is translated here.
        return null;
    }

    /**
     * Method to activate the license of the scanner
     *
     * @param productKey The product key
     * @param customer  The customer information
     */
    @Override
    public void activateLicense(String productKey, String customer) {
        if (scanner!= null){
            scanner.setLicenseListener(licenseListener);
            scanner.activateLicense(productKey, customer);
        }
    }

    /**
     * Returns the current version the library supports
     * @return String - The version of the library
     */
    public static String getVersion() {
        return "1.0.1";
    }
}
