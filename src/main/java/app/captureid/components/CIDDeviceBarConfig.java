/*
 * Top-level device bar configuration: parseConfig reads fixed, visible, enabled and a 1-based
 * orientation, then the nested "command" and "control" objects become their own bar configs. A
 * static shared instance is created by the first getSharedObject call from its argument and
 * returned as is on later calls. Setters update both field and the kept JSON object. toJSONObject
 * refreshes the nested bars inside that same object, and getJSONConfig wraps it under a "config"
 * key in a new object.
 */
package app.captureid.components;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CIDDeviceBarConfig {
    /**
     * Set by the first getSharedObject call and returned unchanged after that.
     */
    public static CIDDeviceBarConfig sharedInstance;
    public CIDCommandBarConfig commandBarConfig;
    public CIDControlBarConfig controlBarConfig;
    public JSONObject config;
    public boolean fixed = false;
    public boolean visible = false;
    public boolean enabled = false;
    public CIDOrientation orientation = CIDOrientation.BOTTOM;

    public CIDDeviceBarConfig(JSONObject jconfig) {
        try {
            this.config = jconfig;
            parseConfig(config);
            // If "command" is missing the exception also skips "control", so both bar configs stay
            // null; failures inside parseConfig are caught there and do not stop this step.
            commandBarConfig = new CIDCommandBarConfig(config.getJSONObject("command"));
            controlBarConfig = new CIDControlBarConfig(config.getJSONObject("control"));
        } catch (JSONException e) {
            Log.d("CIDDeviceBarConfig", "constructor: " + e.getMessage());
        }
    }

    public final void parseConfig(JSONObject config) {
        try {
            // Read in order, so a missing "fixed" leaves visible and enabled false and orientation
            // BOTTOM.
            fixed = config.getBoolean("fixed");
            visible = config.getBoolean("visible");
            enabled = config.getBoolean("enabled");
            // JSON orientation is 1-based: 4 maps to index 3, BOTTOM. Values outside 1 to 4 are
            // logged and keep the default.
            orientation = CIDOrientation.values()[config.getInt("orientation") - 1];
        } catch (JSONException | ArrayIndexOutOfBoundsException e) {
            Log.d("CIDDeviceBarConfig", "parseConfig: " + e.getMessage());
        }
    }

    /**
     * value is the 1-based code stored in JSON, one above the ordinal; setOrientation writes it
     * and parseConfig subtracts 1, so RIGHT is saved as 3 and read back as values()[2], RIGHT.
     */
    public enum CIDOrientation {
        LEFT(1),
        TOP(2),
        RIGHT(3),
        BOTTOM(4);

        public int value;

        CIDOrientation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The argument is used only when no instance exists yet; a later call with a different object
     * still returns the first instance.
     */
    public static CIDDeviceBarConfig getSharedObject(JSONObject config) {
        if (sharedInstance == null) {
            sharedInstance = new CIDDeviceBarConfig(config);
        }

        return sharedInstance;
    }


    public CIDCommandBarConfig getCommandBarConfig() {
        return commandBarConfig;
    }

    public CIDControlBarConfig getControlBarConfig() {
        return controlBarConfig;
    }

    /**
     * The result has the form {"config": {...}}, where the inner object is this instance's own
     * kept config rather than a copy.
     */
    public JSONObject getJSONConfig() {
        JSONObject config = new JSONObject();
        try {
            config.put("config", toJSONObject());
        } catch (JSONException e) {
            Log.d("CIDDeviceBarConfig", "getJSONConfig: " + e.getMessage());
        }

        return config;
    }

    public CIDOrientation getOrientation() {
        return orientation;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        try {
            config.put("enabled", enabled);
        } catch (JSONException e) {
            Log.d("CIDDeviceBarConfig", "setEnabled: " + e.getMessage());
        }
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
        try {
            config.put("fixed", fixed);
        } catch (JSONException e) {
            Log.d("CIDDeviceBarConfig", "setFixed: " + e.getMessage());
        }
    }

    /**
     * Writes the 1-based code, not the ordinal, matching what parseConfig expects.
     */
    public void setOrientation(CIDOrientation orientation) {
        this.orientation = orientation;
        try {
            config.put("orientation", orientation.getValue());
        } catch (JSONException e) {
            Log.d("CIDDeviceBarConfig", "setOrientation: " + e.getMessage());
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        try {
            config.put("visible", visible);
        } catch (JSONException e) {
            Log.d("CIDDeviceBarConfig", "setVisible: " + e.getMessage());
        }
    }

    public final JSONObject toJSONObject() {
        // Refreshes both bars inside the original object and returns that same object; a bar
        // never read is left as it was.
        try {
            if (commandBarConfig != null) config.put("command", commandBarConfig.getJSONConfig());
            if (controlBarConfig != null) config.put("control", controlBarConfig.getJSONConfig());
        } catch (JSONException e) {
            Log.d("CIDDeviceBarConfig", "toJSONObject: " + e.getMessage());
        }
        return config;
    }
}
