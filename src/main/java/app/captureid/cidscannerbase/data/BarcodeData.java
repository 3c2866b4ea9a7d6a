package app.captureid.cidscannerbase.data;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains all the information regarding the barcode object.
 * <p>
 * The symbology type is defined in {@link SymbologyType.SymbologyTypes}.
 */
public class BarcodeData {

    /**
     * The symbology type.
     */
    public SymbologyType type;

    /**
     * The barcode data.
     */
    public String data;

    /**
     * The barcode data length.
     */
    public int length;

    public int[] corners;

    /**
     * The decode time.
     */
    public String decodeTime = "";

    public boolean match = false;

    /**
     * The length is stored as given and is not checked against valueString.
     */
    public BarcodeData(SymbologyType symbologyType, String valueString, int length) {
        this.type = symbologyType;
        this.data = valueString;
        this.length = length;
    }

    public BarcodeData(String valueString, SymbologyType symbologyType, String time, String symbologyName, SimpleDateFormat simpleDateFormat) {
        this.type = symbologyType;
        this.data = valueString;
        // Length is derived from the value here, so a null valueString throws.
        this.length = valueString.length();
        this.decodeTime = time;
        String datetime = simpleDateFormat.format(new Date());
    }

    /**
     * @return The barcode data, shortened to a single-line hint when longer than 24 characters.
     */
    public String getBarcodeHint() {
        String hint = data.replaceAll("(?:\\n|\\r)", " ");
        if (hint.length() > 24) {
            // Keeps 23 characters plus " ...": a 30-character value becomes a 27-character hint.
            return hint.substring(0, 23) + " ...";
        } else{
            return data;
        }
    }

    public int[] getCorners() {
        return corners;
    }

    /**
     * The barcode data.
     */
    public String getData() {
        return data;
    }

    /**
     * The barcode data length.
     */
    public int getLength() {
        return length;
    }

    /**
     * The symbology type.
     */
    public SymbologyType getType() {
        return type;
    }

    /**
     * @return Whether the barcode is marked as a match.
     */
    public boolean isMatch() {
        return match;
    }

    public void setCorners(int[] corners) {
        this.corners = corners;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }

    public void setType(SymbologyType type) {
        this.type = type;
    }

    public JSONObject toJSONObject(){
        JSONObject jsonObj =new JSONObject();
        try {
            // type and its inner enum must be non-null. The JSON holds the constant name, e.g.
            // "SymbologyType_QR".
            jsonObj.put("SymbologyType",type.getType().name());
            jsonObj.put("Data",data);
            jsonObj.put("Length",length);
            jsonObj.put("Hint",getBarcodeHint());
            jsonObj.put("DecodeTime",decodeTime);
        } catch (JSONException e) {
        }
        return jsonObj;
    }
}
