/*
 * Holds the complete and the changed-only settings JSON for one settings-changed event;
 * getSettingsJson in CIDScannerEvent reads both through the getters.
 */
package app.captureid.cidscannerbase.notification;

import org.json.JSONObject;

public class SettingResult {
    //Full settings json object
    public JSONObject fullSettings;
    //Partial settings json object
    public  JSONObject partialSettings;

    /**
     * Replaces both references together; passing null clears that part.
     */
    public void addSetting(JSONObject json, JSONObject partial)
    {

        this.fullSettings = json;
        this.partialSettings = partial;
    }

    public JSONObject getFull()
    {
        return this.fullSettings;
    }
    public JSONObject getPartial()
    {
        return this.partialSettings;
    }


}
