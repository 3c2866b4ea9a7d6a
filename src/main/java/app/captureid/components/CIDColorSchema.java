/*
 * Holds a background and an image color as packed ARGB ints, set either from ints or from strings
 * parsed by Color.parseColor, which throws IllegalArgumentException on text it cannot read.
 * getJSONObject writes both back as eight-digit hex strings under the keys background and icon,
 * the same keys CIDButtonConfig reads.
 */
package app.captureid.components;

import android.graphics.Color;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CIDColorSchema {

    /**
     * The ordinals 0, 1 and 2 are the numbers stored under "state" in button JSON.
     */
    public enum ButtonState {
        ENABLED,
        DISABLED,
        SELECTED
    }


    public int backgroundColor = Color.parseColor("#FFFFFFFF");
    public int imageColor = Color.parseColor("#FF000000");

    public CIDColorSchema(int backgroundColor, int imageColor) {
        this.backgroundColor = backgroundColor;
        this.imageColor = imageColor;
    }

    public CIDColorSchema(String backgroundColor, String imageColor) {
        this.backgroundColor = Color.parseColor(backgroundColor);
        this.imageColor = Color.parseColor(imageColor);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getImageColor() {
        return imageColor;
    }

    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // %08X pads to eight hex digits with alpha first, so 0xFF00FF00 becomes "#FF00FF00"
            // and 0 becomes "#00000000".
            jsonObject.put("background", String.format("#%08X", (0xFFFFFFFF & backgroundColor)));
            jsonObject.put("icon", String.format("#%08X", (0xFFFFFFFF & imageColor)));
        } catch (JSONException e) {
            Log.d("CIDColorSchema", "getJSONObject: " + e.getMessage());
        }

        return jsonObject;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setImageColor(int imageColor) {
        this.imageColor = imageColor;
    }

    public void setBackgroundColor(String color) {
        this.backgroundColor = Color.parseColor(color);
    }

    public void setImageColor(String color) {
        this.imageColor = Color.parseColor(color);
    }
}
