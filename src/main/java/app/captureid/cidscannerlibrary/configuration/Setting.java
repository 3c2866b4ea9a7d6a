/*
 * Base for named settings backed by a JSON object. The constructor stores the activity and name
 * and passes the object to the subclass's setConfiguration, and applySetting rewrites one key and
 * tells the listener.
 */
package app.captureid.cidscannerlibrary.configuration;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerlibrary.notification.SettingEventListener;

import org.json.JSONObject;

public abstract class Setting {
    public String _name;
    public AppCompatActivity _activity;

    public Setting(AppCompatActivity activity, String scenarioName, JSONObject scenarioObject) {
        this._activity = activity;
        this._name = scenarioName;
        // Runs before any subclass constructor body, so _listener is still null and initial
        // parsing reports no changes.
        this.setConfiguration(scenarioObject);
    }

    public JSONObject _data;

    public boolean applySetting(String key, Object value) {
        try {
            // Removing and then putting replaces any existing value for key. A failure is logged,
            // not thrown.
            this._data.remove(key);
            this._data.put(key, value);
            this.notifyListener(key, value);
        } catch (Exception e) {
            Log.e(getTag(), "applySetting for key: " + key + " failed - " + e.getMessage());
        }
        return false;
    }

    public void notifyListener(String key, Object value) {
        if (this._listener != null) {
            this._listener.onSettingChanged(this, "", key, value);
        }
    }

    public SettingEventListener _listener;
    public void setSettingEventListener(SettingEventListener listener) {
        this._listener = listener;
    }
    public abstract void setConfiguration(JSONObject scenarioObject);
    public abstract String getTag();
}
