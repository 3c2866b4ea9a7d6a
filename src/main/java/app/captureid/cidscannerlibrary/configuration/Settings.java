/*
 * Holds the scanner configuration as one JSON object with four sections, "decoder", "result",
 * "camera" and "scenario", and wraps each section in its own settings object. The configuration
 * comes from the caller, else from the JSON string stored in shared preferences, else from a
 * built-in default. Each section object reports its changes through a single proxy listener, which
 * forwards them to the listeners registered here. closeSharedObject writes the configuration back
 * under the same preference key that is read at start-up. Arbitrary serializable objects can also
 * be stored in and loaded from ".bin" files in the app's files directory.
 */
package app.captureid.cidscannerlibrary.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerlibrary.notification.SettingEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings {
    /**
     * Single instance created lazily by getSharedObject; the public constructor can still create
     * further, independent instances.
     */
    public static Settings sharedInstance;
    public JSONObject configuration;
    public DecoderSettings decoderSettings = null;
    public ResultSettings resultSettings = null;
    public CameraSettings cameraSettings = null;
    public ScenarioSetting scenarioSettings = null;
    public AppCompatActivity activity;

    /**
     * Created on the first registration, so it stays null until addSettingEventListener is called;
     * every notifier checks for null first.
     */
    public List<SettingEventListener> listeners;

    /**
     * Only the first call's activity and configuration are used; later calls return that same
     * instance and ignore their arguments.
     */
    public static Settings getSharedObject(AppCompatActivity activity, JSONObject configuration) {
        if (sharedInstance == null)
            sharedInstance = new Settings(activity, configuration);
        return sharedInstance;
    }

    /**
     * A null jsonObject means "use what is stored": first the saved preferences, then the built-in
     * default if nothing could be read.
     */
    public Settings (AppCompatActivity activity, JSONObject jsonObject) {
        this.activity = activity;
        if (jsonObject == null) {
            configuration = readConfigFromPreferences();
            if (configuration == null) {
                configuration = defaultConfiguration();
            }
        } else {
            configuration = jsonObject;
        }

        // The sections are built in a fixed order inside one try block. If a section key is
        // missing, getJSONObject throws, and that section and any built after it stay null.
        try {

            decoderSettings = new DecoderSettings(activity, "decoder", configuration.getJSONObject("decoder"));
            // Every section shares the same proxy, so listeners registered here receive changes
            // from all four sections.
            decoderSettings.setSettingEventListener(listenerProxy);
            resultSettings = new ResultSettings(activity, "result", configuration.getJSONObject("result"));
            resultSettings.setSettingEventListener(listenerProxy);
            cameraSettings = new CameraSettings(activity, "camera", configuration.getJSONObject("camera"));
            cameraSettings.setSettingEventListener(listenerProxy);
            scenarioSettings = new ScenarioSetting(activity, "scenario", configuration.getJSONObject("scenario"));
            scenarioSettings.setSettingEventListener(listenerProxy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh JSONObject from the literal on each call, so callers may change the result
     * without affecting later defaults. It returns null only if the literal fails to parse.
     */
    public final JSONObject defaultConfiguration() {
        // The default lists each symbology with an enabled flag and a category, plus per-symbology
        // options. It is followed by the result, camera and scenario blocks that the constructor
        // and setConfiguration read by key.
        String config = "{\"decoder\":{\"symbologies\":[{\"name\":\"BC412_Symbology\",\"enabled\":false,\"category\":1},{\"name\":\"Codabar_Symbology\",\"enabled\":false,\"category\":1,\"checksum\":\"No Checksum\",\"minchars\":4},{\"name\":\"Code11_Symbology\",\"enabled\":false,\"category\":1,\"checksum\":\"No Checksum\",\"stripchar\":false},{\"name\":\"Code128_Symbology\",\"enabled\":true,\"category\":1,\"minchars\":4},{\"name\":\"Code32_Symbology\",\"enabled\":false,\"category\":1},{\"name\":\"Code39_Symbology\",\"enabled\":false,\"category\":1,\"checksum\":\"No Checksum\",\"minchars\":4,\"asciisupport\":false},{\"name\":\"Code49_Symbology\",\"enabled\":false,\"category\":2},{\"name\":\"Code93_Symbology\",\"enabled\":true,\"category\":1,\"minchars\":4},{\"name\":\"DataMatrix_Symbology\",\"enabled\":true,\"category\":2},{\"name\":\"AustraliaPost_Symbology\",\"enabled\":false,\"category\":3},{\"name\":\"Aztec_Symbology\",\"enabled\":false,\"category\":2},{\"name\":\"CanadaPost_Symbology\",\"enabled\":false,\"category\":3},{\"name\":\"CodablockF_Symbology\",\"enabled\":false,\"category\":2},{\"name\":\"Straight2of5_Symbology\",\"enabled\":false,\"category\":1,\"checksum\":\"No Checksum\"},{\"name\":\"DC_Symbology\",\"enabled\":false,\"category\":2},{\"name\":\"DutchPost_Symbology\",\"enabled\":false,\"category\":3},{\"name\":\"EAN13_Symbology\",\"enabled\":true,\"category\":1,\"twodigitsupport\":false,\"fivedigitsupport\":false,\"addspace\":false,\"requiresupplement\":false},{\"name\":\"EAN8_Symbology\",\"enabled\":true,\"category\":1,\"twodigitsupport\":false,\"fivedigitsupport\":false,\"addspace\":false,\"requiresupplement\":false},{\"name\":\"DataBarExpanded_Symbology\",\"enabled\":true,\"category\":1},{\"name\":\"DataBarExpandedStacked_Symbology\",\"enabled\":true,\"category\":1},{\"name\":\"DataBarLimited_Symbology\",\"enabled\":true,\"category\":1},{\"name\":\"DataBarStacked_Symbology\",\"enabled\":true,\"category\":1},{\"name\":\"DB14_Symbology\",\"enabled\":true,\"category\":1,\"omni\":true,\"stackedomni\":true,\"limited\":true,\"expanded\":true,\"expandedstacked\":true},{\"name\":\"GridMatrix_Symbology\",\"enabled\":false,\"category\":2},{\"name\":\"HanXin_Symbology\",\"enabled\":false,\"category\":2},{\"name\":\"HongKong2of5_Symbology\",\"enabled\":false,\"category\":1,\"checksum\":\"No Checksum\"},{\"name\":\"IATA2of5_Symbology\",\"enabled\":false,\"category\":1,\"checksum\":\"No Checksum\",\"minchars\":4},{\"name\":\"Interleaved2of5_Symbology\",\"enabled\":true,\"category\":1,\"checksum\":\"No Checksum\",\"minchars\":4,\"allowshortquietzone\":false,\"rejectpartialdecode\":false},{\"name\":\"JapanMail_Symbology\",\"enabled\":false,\"category\":3},{\"name\":\"KoreaPost_Symbology\",\"enabled\":false,\"category\":3},{\"name\":\"MSIPlessy_Symbology\",\"enabled\":false,\"category\":1,\"checksum\":\"No Checksum\",\"minchars\":4,\"stripcheckchar\":false},{\"name\":\"Matrix2of5_Symbology\",\"enabled\":false,\"category\":1,\"checksum\":\"No Checksum\"},{\"name\":\"MC_Symbology\",\"enabled\":false,\"category\":2},{\"name\":\"MPDF_Symbology\",\"enabled\":false,\"category\":2},{\"name\":\"QRMicro_Symbology\",\"enabled\":false,\"category\":2},{\"name\":\"NEC2of5_Symbology\",\"enabled\":false,\"category\":1,\"checksum\":\"No Checksum\"},{\"name\":\"PDF417_Symbology\",\"enabled\":false,\"category\":2},{\"name\":\"Pharmacode_Symbology\",\"enabled\":false,\"category\":1},{\"name\":\"Plessy_Symbology\",\"enabled\":false,\"category\":1},{\"name\":\"QR_Symbology\",\"enabled\":true,\"category\":2},{\"name\":\"QRModel1_Symbology\",\"enabled\":false,\"category\":2},{\"name\":\"RoyalMail_Symbology\",\"enabled\":false,\"category\":3},{\"name\":\"Telepen_Symbology\",\"enabled\":false,\"category\":1},{\"name\":\"Trioptic_Symbology\",\"enabled\":false,\"category\":1},{\"name\":\"TLC39_Symbology\",\"enabled\":false,\"category\":2},{\"name\":\"UPCA_Symbology\",\"enabled\":true,\"category\":1,\"twodigitsupport\":false,\"fivedigitsupport\":false,\"addspace\":false,\"requiresupplement\":false},{\"name\":\"UPCE_Symbology\",\"enabled\":true,\"category\":1,\"twodigitsupport\":false,\"fivedigitsupport\":false,\"addspace\":false,\"requiresupplement\":false,\"enableexpansion\":false},{\"name\":\"UPU_Symbology\",\"enabled\":false,\"category\":3},{\"name\":\"USPSIntelligentMail_Symbology\",\"enabled\":false,\"category\":3},{\"name\":\"USPSPlanet_Symbology\",\"enabled\":false,\"category\":3},{\"name\":\"USPSPostnet_Symbology\",\"enabled\":false,\"category\":3}]},\"result\":{\"beep\":true,\"beepsound\":\"Default Beep\",\"charencoding\":\"UTF-8\",\"highlight\":false,\"vibrate\":false,\"freeze\":false},\"camera\":{\"focus\":\"Focus_Auto\",\"resolution\":\"Resolution_1280x720\",\"manualexposure\":false,\"cameratype\":\"BackFacing\",\"illumination\":\"Off\"},\"scenario\":{\"type\":0,\"aim\":{\"style\":0,\"color\":{\"red\":255,\"green\":255,\"blue\":255,\"alpha\":255},\"enabled\":false},\"highlighter\":{\"positiveColor\":{\"red\":0,\"green\":255,\"blue\":0,\"alpha\":255},\"negativeColor\":{\"red\":255,\"green\":0,\"blue\":0,\"alpha\":255},\"style\":1},\"highlighterenabled\":false,\"decodebehavior\":0,\"toolbarbackground\":\"#AA000000\",\"toolbarcolor\":\"#00FF00\",\"buttoncolor\":\"#FF9933\",\"buttontextcolor\":\"#FFFFFF\",\"buttontext\":\"Scan\",\"buttonleft\":0,\"buttontop\":0,\"buttonwidth\":0,\"buttonheight\":0,\"ensureroi\":false,\"roi\":false,\"roileft\":0,\"roiright\":0,\"roitop\":100,\"roibottom\":100,\"barcodes_to_decode\":1,\"decode_exactly_n_barcodes\":true,\"picklist\":false,\"arenabled\":false,\"picklisttolerance\":10,\"save_images\":\"Off\",\"delete_images\":false,\"continuous\":false,\"duplicate_delay\":0}}";
        JSONObject configuration = null;
        try {
            configuration = new JSONObject(config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configuration;
    }

    /**
     * Replaces the whole configuration and pushes each section into the existing section objects;
     * null resets to the default. The section objects are not recreated.
     */
    public void setConfiguration(JSONObject jsonObject) {
        if (jsonObject == null) {
            configuration = defaultConfiguration();
        } else {
            configuration = jsonObject;
        }
        // The sections are updated in order. A missing key aborts the remaining sections, so they
        // keep their previous values while the top-level configuration has already been replaced.
        try {
            Log.d("Settings", "try to set decoder config");
            // The null checks cover sections the constructor never built because an earlier key
            // was missing.
            if (decoderSettings != null)
                decoderSettings.setConfiguration(configuration.getJSONObject("decoder"));
            Log.d("Settings", "try to set result config");
            if (resultSettings != null)
                resultSettings.setConfiguration(configuration.getJSONObject("result"));
            Log.d("Settings", "try to set camera config");
            if (cameraSettings != null)
                cameraSettings.setConfiguration(configuration.getJSONObject("camera"));
            Log.d("Settings", "try to set scenario config");
            if (scenarioSettings != null)
                scenarioSettings.setConfiguration(configuration.getJSONObject("scenario"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Duplicates are ignored by equality, so registering the same listener twice still gives one
     * notification per change.
     */
    public void addSettingEventListener(SettingEventListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<SettingEventListener>();
        }
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Does nothing when no listener was ever added or when the listener is not registered.
     */
    public void removeSettingEventListener(SettingEventListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    // Forwards changes of the section settings to the registered listeners, reporting the section's name
    public SettingEventListener listenerProxy = new SettingEventListener() {
        // Overwrites the incoming name with the section's own _name, and passes this Settings
        // object as the source instead of the section. Listeners therefore always see (Settings,
        // section name, key, value).
        @Override
        public void onSettingChanged(Object setting, String name, String key, Object value) {
            // The cast assumes the event source is a Setting; all four sections in this class
            // register this proxy.
            name = ((Setting) setting)._name;
            if (listeners != null) {
                for (SettingEventListener l : listeners) {
                    l.onSettingChanged(Settings.this, name, key, value);
                }
            }
        }
    };

    public DecoderSettings getDecoderSettings() {
        return decoderSettings;
    }

    public ResultSettings getResultSettings() {
        return resultSettings;
    }

    public CameraSettings getCameraSettings() {
        return cameraSettings;
    }

    public ScenarioSetting getScenarioSettings() {
        return scenarioSettings;
    }

    public JSONObject getConfiguration() {
        return configuration;
    }

    /**
     * Same object as getConfiguration, not a copy, so changes made through either are shared.
     */
    public JSONObject getData() {
        return configuration;
    }

    /**
     * Routes one key/value change to the section named by path; an unknown path leaves result
     * false. For example, applySetting("camera", "focus", v) calls
     * cameraSettings.applySetting("focus", v) and notifies listeners only if that returns true.
     */
    public boolean applySetting(String path, String key, Object value)
    {
        boolean result = false;
        if (path.equals("decoder")) {
            result = decoderSettings.applySetting(key, value);
        }
        else if (path.equals("result")) {
            result = resultSettings.applySetting(key, value);
        }
        else if (path.equals("camera")) {
            result = cameraSettings.applySetting(key, value);
        }
        else if (path.equals("scenario")) {
            result = scenarioSettings.applySetting(key, value);
        }

        // Listeners are called only when the section reports that it accepted the change, with
        // path as the section name.
        if (result) {
            if (listeners != null) {
                for (SettingEventListener l : listeners) {
                    l.onSettingChanged(this, path, key, value);
                }
            }
        }
        return result;
    }

    /**
     * Besides returning the parsed object, this also assigns it to the configuration field. If
     * nothing is stored under "config" or the text does not parse, the exception is logged and
     * null is returned, which lets the constructor fall back to the default.
     */
    public final JSONObject readConfigFromPreferences() {
        try {
            // Uses the same "cidscan" file and "config" key that closeSharedObject writes, so the
            // two form a save/restore pair.
            SharedPreferences sp = activity.getSharedPreferences("cidscan", Context.MODE_PRIVATE);
            String config = sp.getString("config", null);
            configuration = new JSONObject(config);
            return configuration;
        } catch (Exception e) {
            Log.e("Settings", "readFromPreferences: " + e.getMessage());
        }
        return null;
    }

    /**
     * Saves the current configuration as its JSON text and commits synchronously. It does not
     * clear sharedInstance; any failure is only logged.
     */
    public void closeSharedObject() {
        try {
            SharedPreferences sp = activity.getSharedPreferences("cidscan", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            // The full JSON string, including every section, is stored, so the next constructor
            // call with a null configuration restores it.
            ed.putString("config", configuration.toString());
            ed.commit();
        } catch (Exception e) {
            Log.e("Settings", "saveToPreferences: " + e.getMessage());
        }
    }

    /**
     * Synchronized with readFromFile on this instance, so a read and a write of the same file
     * through one Settings do not interleave. The object must be Serializable or the write fails
     * and is only logged.
     */
    public synchronized void writeToFile(Object obj, String fileName) {
        try {
            // File name is fileName plus ".bin" under the app's private files directory; an
            // existing file is overwritten.
            String path = activity.getFilesDir() + "/" + fileName + ".bin";
            File f = new File(path);
            try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f))) {
                oos.writeObject(obj);
                oos.flush();
            }
        } catch (Exception e) {
            Log.e("Settings", "write config to file: " + e.getMessage());
        }
    }

    /**
     * Returns a plain new Object() when the file is missing or reading fails, so callers must
     * check the type of the result rather than test for null.
     */
    public synchronized Object readFromFile(String fileName) {
        Object result = new Object();
        try {
            String path = activity.getFilesDir() + "/" + fileName + ".bin";
            File f = new File(path);
            if (f.exists()) {
                try (ObjectInputStream os = new ObjectInputStream(new FileInputStream(f))) {
                    // readObject returns the stored object as Object; the caller is responsible
                    // for casting it to the type that was written.
                    result = os.readObject();
                }
            }
        } catch (Exception e) {
            Log.e("Settings", "read config from file: " + e.getMessage());
        }
        return result;
    }
}
