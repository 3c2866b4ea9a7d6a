/*
 * Parses a control bar JSON object: an optional background color and button width, then six
 * buttons taken by fixed index from "buttons", in the order camera scan, Bluetooth scan, Bluetooth
 * trigger, RFID, print and settings. Buttons are built one at a time, so a short array is logged
 * and leaves the rest null; with four entries, print and settings stay null. The original object
 * is kept, setters write into it and getJSONConfig puts each refreshed button back at its index.
 */
package app.captureid.components;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CIDControlBarConfig {
    public CIDButtonConfig cameraScan;
    public CIDButtonConfig bluetoothScan;
    public CIDButtonConfig bluetoothTrigger;
    public CIDButtonConfig rfid;
    public CIDButtonConfig print;
    public CIDButtonConfig settings;
    public JSONObject config;
    public String backgroundColor = "#FFFFFFFF";
    /**
     * Read from and written to the lowercase key "buttonwidth"; 28 is used when the key is absent.
     */
    public int buttonWidth = 28;

    public CIDControlBarConfig(JSONObject jconfig) {
        try {
            this.config = jconfig;
            // A missing backgroundColor or buttonwidth keeps its default; the buttons are still read.
            backgroundColor = config.optString("backgroundColor", backgroundColor);
            buttonWidth = config.optInt("buttonwidth", buttonWidth);
            // Without a "buttons" array all six button fields stay null and only a log entry is
            // written.
            JSONArray jsonArray = config.getJSONArray("buttons");
            // The index of each entry is what decides its role; reordering the array in JSON swaps
            // which button config each getter returns.
            cameraScan = new CIDButtonConfig(jsonArray.getJSONObject(0));
            bluetoothScan = new CIDButtonConfig(jsonArray.getJSONObject(1));
            bluetoothTrigger = new CIDButtonConfig(jsonArray.getJSONObject(2));
            rfid = new CIDButtonConfig(jsonArray.getJSONObject(3));
            print = new CIDButtonConfig(jsonArray.getJSONObject(4));
            settings = new CIDButtonConfig(jsonArray.getJSONObject(5));
        } catch (JSONException e) {
            Log.d("CIDControlBarConfig", "constructor: " + e.getMessage());
        }
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * This getter and the other button getters return null for any button not read from the array.
     */
    public CIDButtonConfig getBluetoothScan() {
        return bluetoothScan;
    }

    public CIDButtonConfig getBluetoothTrigger() {
        return bluetoothTrigger;
    }

    public int getButtonWidth() {
        return buttonWidth;
    }

    public CIDButtonConfig getCameraScan() {
        return cameraScan;
    }

    public JSONObject getJSONConfig() {
        try {
            // Each button is written back in place at its original index; one never read is skipped.
            if (cameraScan != null) config.getJSONArray("buttons").put(0, cameraScan.getJSONConfig());
            if (bluetoothScan != null) config.getJSONArray("buttons").put(1, bluetoothScan.getJSONConfig());
            if (bluetoothTrigger != null) config.getJSONArray("buttons").put(2, bluetoothTrigger.getJSONConfig());
            if (rfid != null) config.getJSONArray("buttons").put(3, rfid.getJSONConfig());
            if (print != null) config.getJSONArray("buttons").put(4, print.getJSONConfig());
            if (settings != null) config.getJSONArray("buttons").put(5, settings.getJSONConfig());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return config;
    }

    public CIDButtonConfig getPrint() {
        return print;
    }

    public CIDButtonConfig getRFID() {
        return rfid;
    }

    public CIDButtonConfig getSettings() {
        return settings;
    }

    /**
     * Stored and written without parsing, so the string's form is not checked here.
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        try {
            config.put("backgroundColor", backgroundColor);
        } catch (JSONException e) {
            Log.d("CIDControlBarConfig", "setBackgroundColor" + e.getMessage());
        }
    }

    /**
     * Uses the same lowercase key the constructor reads, so a saved config restores this width.
     */
    public void setButtonWidth(int buttonWidth) {
        this.buttonWidth = buttonWidth;
        try {
            config.put("buttonwidth", buttonWidth);
        } catch (JSONException e) {
            Log.d("CIDControlBarConfig", "setButtonWidth" + e.getMessage());
        }
    }

}
