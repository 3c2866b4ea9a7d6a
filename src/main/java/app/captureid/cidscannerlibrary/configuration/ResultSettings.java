package app.captureid.cidscannerlibrary.configuration;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result feedback options parsed from the keys beep, beepsound, charencoding, highlight, vibrate
 * and freeze.
 */
public class ResultSettings extends Setting {
    public boolean beepEnabled;
    public String beepSound;
    public String charEncoding;
    public boolean highlightEnabled;
    public boolean vibrateEnabled;
    public boolean freezeEnabled;

    public ResultSettings(AppCompatActivity host, String eventSource, JSONObject path) {
        super(host, eventSource, path);
    }

    @Override
    public String getTag() {
        return "ResultSettings";
    }

    public String getBeepSound() {
        return beepSound;
    }

    public String getCharEncding() {
        return charEncoding;
    }

    public boolean isBeepEnabled() {
        return beepEnabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    /**
     * Sets the value for beepEnabled.
     * @param beepEnabled the value to set.
     */
    public void setBeepEnabled(boolean beepEnabled) {
        this.beepEnabled = beepEnabled;
    }

    /**
     * Sets the value for beepSound.
     * @param beepSound the value to set.
     */
    public void setBeepSound(String beepSound) {
        this.beepSound = beepSound;
    }

    /**
     * Sets the value for charEncoding.
     * @param charEncoding the value to set.
     */
    public void setCharEncding(String charEncoding) {
        this.charEncoding = charEncoding;
    }

    /**
     * Parses a json configuration to populate the variables for the class
     * @param oData The configuration to work with
     */
    @Override
    public void setConfiguration(JSONObject oData) {

        // Stored before parsing, so the raw object is kept even when a key is missing.
        this._data = oData;

        // Keys are read in order, and the first missing or mistyped one stops parsing. For
        // example, without "highlight", beep, beepsound and charencoding are updated while
        // highlight, vibrate and freeze keep their previous values.
        try {
            this.beepEnabled = oData.getBoolean("beep");
            this.beepSound = _data.getString("beepsound");
            this.charEncoding = _data.getString("charencoding");
            this.highlightEnabled = _data.getBoolean("highlight");
            this.vibrateEnabled = _data.getBoolean("vibrate");
            this.freezeEnabled = _data.getBoolean("freeze");
        } catch (JSONException e) {
            Log.d(getTag(), e.getMessage());
        }
    }

    /**
     * Sets the value for highlightEnabled.
     * @param highlightEnabled the value to set.
     */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    /**
     * Sets the value for vibrateEnabled.
     * @param vibrateEnabled the value to set.
     */
    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public boolean isFreezeEnabled() {
        return freezeEnabled;
    }

    /**
     * Sets the value for freezeEnabled value
     * @param freezeEnabled The value to set
     */
    public void setFreezeEnabled(boolean freezeEnabled) {
        this.freezeEnabled = freezeEnabled;
    }
}
