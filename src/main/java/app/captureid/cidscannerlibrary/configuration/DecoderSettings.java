/*
 * Keeps the decoder part of the configuration: a map of symbology JSON objects keyed by their
 * "name", and the scanner they are applied to. setConfiguration stores the JSON and fills the map
 * lazily from its "symbologies" array. When no scanner is set, it looks one up in the shared data
 * holder. It then passes the same array to configureSymbologies, which records each entry and
 * enables or disables it on the scanner by its "enabled" flag.
 */
package app.captureid.cidscannerlibrary.configuration;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerbase.Scanner;
import app.captureid.cidscannerbase.helper.SharedDataHolder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecoderSettings extends Setting {

    public Scanner scanner;
    public HashMap<String, JSONObject> symbologies;

    public DecoderSettings(AppCompatActivity host, String eventSource, JSONObject path) {
        super(host, eventSource, path);
    }

    @Override
    public String getTag() {
        return "DecoderSettings";
    }

    /**
     * Configures a symbology array for the decoder
     * @param oSymbologies The symbologies to store and enable or disable on the scanner
     */
    public final void configureSymbologies(JSONArray oSymbologies) {

        try {

            if (scanner != null){

                // Without a scanner nothing is recorded or applied. A JSON error stops the loop,
                // leaving earlier entries stored and applied.
                for (int i = 0; i < oSymbologies.length(); i++) {

                    JSONObject oSymbology = (JSONObject) oSymbologies.get(i);
                    // A later entry with the same name replaces an earlier one, so two "qr"
                    // entries leave only the second.
                    symbologies.put(oSymbology.getString("name"), oSymbology);
                    scanner.enableSymbology(oSymbology, oSymbology.getBoolean("enabled"));

                }

            }
        }
        catch (JSONException e ){
            Log.e(getTag(), "configureSymbologies: " + e.getMessage());
        }
        catch (Exception e)
        {
            Log.e(getTag(), "configureSymbologies: " + e.getMessage());
        }

    }

    /**
     * Gets the collection of the connfigured symbologies
     * @return The symbologies keyed by name
     */
    public HashMap<String, JSONObject> getSymbologies() {

        // The map is built only once; later calls, including the one in setConfiguration with new
        // data, return it without rereading _data.
        if (symbologies == null){
            symbologies = new HashMap<String, JSONObject>();
            try {
                JSONArray oSymbologies = _data.getJSONArray("symbologies");
                for (int i = 0; i < oSymbologies.length(); i++) {
                    Log.d(getTag(), i + " - " + ((JSONObject)oSymbologies.get(i)).get("name").toString());
                    symbologies.put(((JSONObject)oSymbologies.get(i)).get("name").toString() , (JSONObject)oSymbologies.get(i));
                }
            } catch (JSONException e) {
                Log.d(getTag(), "getSymbologies " + e.getMessage());
                e.printStackTrace();
            }
        }

        return symbologies;
    }

    public JSONObject getSymbology(String symbologyName) {

        if (symbologies == null) {
            getSymbologies();
        }

        // Returns null for a name that is not in the map.
        return symbologies.get(symbologyName);
    }

    /**
     * Configures the internal configuration
     * @param oData The configuration to work with
     */
    @Override
    public void setConfiguration(JSONObject oData) {
        this._data = oData;
        getSymbologies();
        if (scanner == null){
            // CIDScanner.initialize stores its scanner under this key before it calls
            // setConfiguration.
            scanner = (Scanner) SharedDataHolder.getSharedObject().get("scanner");
        }
        try {
            JSONArray oSymbologies = oData.getJSONArray("symbologies");
            configureSymbologies(oSymbologies);
        } catch (JSONException e) {
            Log.d(getTag(), "setConfiguration: " + e.getMessage());
        }
    }
}
