/*
 * Wraps one button's JSON object: the constructor keeps a reference to it and copies its keys into
 * typed fields and three color schemas. Each setter updates both the field and the same JSON
 * object, and getJSONConfig writes the three schemas back into its iconColor entry, so the wrapped
 * object and these fields stay in step. Parsing stops at the first missing or mistyped key,
 * leaving later fields at their defaults.
 */
package app.captureid.components;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CIDButtonConfig {
    /**
     * Until parsed, each schema has a white background and a black image color.
     */
    public CIDColorSchema enabledSchema = new CIDColorSchema("#FFFFFFFF", "#FF000000");
    public CIDColorSchema disabledSchema = new CIDColorSchema("#FFFFFFFF", "#FF000000");
    public CIDColorSchema selectedSchema = new CIDColorSchema("#FFFFFFFF", "#FF000000");
    public JSONObject config;
    public CIDColorSchema.ButtonState state;
    public String type;
    public String iconText = "";
    public String iconSource = "";
    public boolean visible = false;

    public CIDButtonConfig(JSONObject config) {
        this.config = config;
        parseConfig(config);
    }

    /**
     * Keys are read in order and the first JSONException ends the method; for example, a missing
     * "type" keeps iconText and iconSource already read but leaves visible false, state null and
     * all three schemas at their defaults.
     */
    public final void parseConfig(JSONObject jsonConfig) {
        try {
            iconText = jsonConfig.getString("iconText");
            iconSource = jsonConfig.getString("iconSource");
            type = jsonConfig.getString("type");
            visible = jsonConfig.getBoolean("visible");
            // The stored number is an ordinal, 0 ENABLED, 1 DISABLED, 2 SELECTED; a value outside
            // 0 to 2 throws ArrayIndexOutOfBoundsException, which this catch does not handle.
            state = CIDColorSchema.ButtonState.values()[jsonConfig.getInt("state")];
            JSONObject iconColor = jsonConfig.getJSONObject("iconColor");
            parseColors(enabledSchema, iconColor.getJSONObject("enabled"));
            parseColors(disabledSchema, iconColor.getJSONObject("disabled"));
            parseColors(selectedSchema, iconColor.getJSONObject("selected"));
        } catch (JSONException e) {
            Log.d("CIDButtonConfig", "parseConfig: " + e.getMessage());
        }
    }

    /**
     * The background is set before "icon" is read, so a missing icon key leaves the new background
     * in place; Color.parseColor throws IllegalArgumentException on an unknown string, which is
     * not a JSONException.
     */
    public final void parseColors(CIDColorSchema schema, JSONObject colorObject) {
        try {
            schema.setBackgroundColor(colorObject.getString("background"));
            schema.setImageColor(colorObject.getString("icon"));
        } catch (JSONException e) {
            Log.d("CIDButtonConfig", "parseColors: " + e.getMessage());
        }
    }

    public CIDColorSchema getDisabledSchema() {
        return disabledSchema;
    }

    public CIDColorSchema getEnabledSchema() {
        return enabledSchema;
    }

    public String getIconSource() {
        return iconSource;
    }

    public String getIconText() {
        return iconText;
    }

    /**
     * Modifies the wrapped object in place and returns that same reference, with colors written as
     * "#AARRGGBB" strings by CIDColorSchema.
     */
    public JSONObject getJSONConfig() {
        try {
            config.getJSONObject("iconColor").put("enabled", enabledSchema.getJSONObject());
            config.getJSONObject("iconColor").put("disabled", disabledSchema.getJSONObject());
            config.getJSONObject("iconColor").put("selected", selectedSchema.getJSONObject());

        } catch (JSONException e) {
            Log.d("CIDButtonConfig", "toJSONObject: " + e.getMessage());
        }

        return config;
    }

    public CIDColorSchema getSelectedSchema() {
        return selectedSchema;
    }

    public CIDColorSchema.ButtonState getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setIconSource(String iconSource) {
        this.iconSource = iconSource;

        try {
            config.put("iconSource", iconSource);
        } catch (JSONException e) {
            Log.d("CIDButtonConfig", "setIconSource" + e.getMessage());
        }
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;

        try {
            config.put("iconText", iconText);
        } catch (JSONException e) {
            Log.d("CIDButtonConfig", "setIconText" + e.getMessage());
        }
    }

    public void setState(CIDColorSchema.ButtonState state) {
        this.state = state;

        try {
            // Stored as the ordinal, the same number parseConfig uses to index ButtonState.
            config.put("state", state.ordinal());
        } catch (JSONException e) {
            Log.d("CIDButtonConfig", "setState" + e.getMessage());
        }
    }

    public void setType(String type) {
        this.type = type;
        try {
            config.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        try {
            config.put("visible", visible);
        } catch (JSONException e) {
            Log.d("CIDButtonConfig", "setVisible" + e.getMessage());
        }
    }
}
