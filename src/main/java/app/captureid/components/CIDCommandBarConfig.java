/*
 * Parses a command bar JSON object: a background color string, then a buttons array whose entries
 * 0 and 1 become the scan and device button configs. The original object is kept,
 * setBackgroundColor writes into it and getJSONConfig puts refreshed button objects back at their
 * indices. A missing or too-short array is only logged, so with a single entry scanCommand is
 * built and deviceCommand stays null.
 */
package app.captureid.components;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CIDCommandBarConfig {
    public CIDButtonConfig scanCommand;
    public CIDButtonConfig deviceCommand;
    public JSONObject config;
    public String backgroundColor = "#FFFFFFFF";

    public CIDCommandBarConfig(JSONObject jconfig) {
        try {
            this.config = jconfig;
            parseConfig(config);
            JSONArray jsonArray = jconfig.getJSONArray("buttons");

            scanCommand = new CIDButtonConfig(jsonArray.getJSONObject(0));
            deviceCommand = new CIDButtonConfig(jsonArray.getJSONObject(1));
        } catch (JSONException e) {
            Log.d("CIDCommandBarConfig", "constructor: " + e.getMessage());
        }
    }

    /**
     * Its own catch means a missing backgroundColor keeps "#FFFFFFFF" and the constructor still
     * goes on to read the buttons.
     */
    public final void parseConfig(JSONObject config) {
        try {
            backgroundColor = config.getString("backgroundColor");
        } catch (JSONException e) {
            Log.d("CIDCommandBarConfig", "parseConfig: " + e.getMessage());
        }
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public CIDButtonConfig getDeviceCommand() {
        return deviceCommand;
    }

    public JSONObject getJSONConfig() {
        try {
            // Writes each button back into the original array at the index it was read from; one
            // never read is skipped.
            if (scanCommand != null) config.getJSONArray("buttons").put(0, scanCommand.getJSONConfig());
            if (deviceCommand != null) config.getJSONArray("buttons").put(1, deviceCommand.getJSONConfig());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return config;
    }

    public CIDButtonConfig getScanCommand() {
        return scanCommand;
    }


    /**
     * The string is stored and written as given; it is not parsed, so its form is not checked
     * here.
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        try {
            this.config.put("backgroundColor", backgroundColor);
        } catch (JSONException e) {
            Log.d("CIDCommandBarConfig", "setBackgroundColor" + e.getMessage());
        }
    }
}
