package app.captureid.cidscannerlibrary.configuration;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera options parsed from a JSON object with the keys focus, illumination, manualexposure,
 * resolution and cameratype.
 */
public class CameraSettings extends Setting {
    public String cameraType;
    public String focus;
    public String illumination;
    public boolean manualExposure;
    public String resolution;

    public CameraSettings(AppCompatActivity host, String eventSource, JSONObject path) {
        super(host, eventSource, path);
    }

    @Override
    public String getTag() {
        return "CameraSettings";
    }

    public String getCameraType() {
        return cameraType;
    }

    public String getFocus() {
        return focus;
    }

    public String getIllumination() {
        return illumination;
    }

    public String getResolution() {
        return resolution;
    }

    public boolean isManualExposure() {
        return manualExposure;
    }

    /**
     * Sets the value for cameraType.
     * @param cameraType the value to set.
     */
    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * Parses a json configuration to populate the variables for the class
     * @param configuration The configuration to work with
     */
    @Override
    public void setConfiguration(JSONObject configuration) {
        // The raw object is kept even if the parsing below fails.
        this._data = configuration;
        // Keys are read in order, and the first missing or mistyped one stops parsing. For
        // example, without "illumination", focus is updated but illumination, manualexposure,
        // resolution and cameratype keep their previous values.
        try {
            focus = _data.getString("focus");
            illumination = _data.getString("illumination");
            manualExposure = _data.getBoolean("manualexposure");
            resolution = _data.getString("resolution");
            cameraType = _data.getString("cameratype");
        }
        catch (JSONException e)
        {
            Log.d(getTag(), e.getMessage());
        }
    }

    /**
     * Sets the value for focus.
     * @param focus the value to set.
     */
    public void setFocus(String focus) {
        this.focus = focus;
    }

    /**
     * Sets the value for illumination.
     * @param illumination the value to set.
     */
    public void setIllumination(String illumination) {
        this.illumination = illumination;
    }

    /**
     * Sets the value for manualExposure.
     * @param manualExposure the value to set.
     */
    public void setManualExposure(boolean manualExposure) {
        this.manualExposure = manualExposure;
    }

    /**
     * Sets the value for resolution.
     * @param resolution the value to set.
     */
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
