/*
 * Holds the options for one scanning scenario. The base constructor fills them from a JSON object
 * by calling setConfiguration, and plain setters can change them afterwards. setConfiguration
 * reads the scenario type, then the aim and highlighter sub-objects through setAim and
 * setHighlighter, then flags, counts, colours and scan-button geometry. It finishes by using the
 * type to build a region of interest and to switch on the aim or the scan button. Aim, ROI,
 * HighLighter and ScanButton are non-static inner classes, so each instance belongs to one
 * ScenarioSetting. setAim and setHighlighter also write their sub-object back into the shared
 * _data object through applySetting, which reports the change to any registered listener.
 */
package app.captureid.cidscannerlibrary.configuration;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.util.Size;

import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerbase.helper.Util;
import app.captureid.components.CIDAimControl;

import org.json.JSONException;
import org.json.JSONObject;

public class ScenarioSetting extends Setting {
    public ScenarioType scenarioType;
    public Aim aim;

    /**
     * Aim colour, style and on/off state. The no-argument constructor gives yellow, no style and
     * disabled. The other constructors never touch enabled, so it stays false until setEnabled is
     * called, as setConfiguration does for the picklist types.
     */
    public class Aim {
        public boolean enabled;
        public CIDAimControl.AimStyle aimStyle;
        public int color;

        public Aim(CIDAimControl.AimStyle aimStyle, int color, int width, int height) {
            this.aimStyle = aimStyle;
            this.color = color;
            this.setSize(new Size(width, height));
        }

        public final Size defaultSize() {
            return new Size(0,0);
        }

        /**
         * Chains to the four-argument constructor with a zero size, then applies defaultSize,
         * which is also 0 by 0.
         */
        public Aim(CIDAimControl.AimStyle aimStyle, int color) {
            this(aimStyle, color, 0, 0);
            this.setSize(new Size(this.defaultSize().getWidth(), this.defaultSize().getHeight()));
        }

        public Aim() {
            this.color = Color.YELLOW;
            this.aimStyle = CIDAimControl.AimStyle.NONE;
            this.enabled = false;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public CIDAimControl.AimStyle getAimStyle() {
            return this.aimStyle;
        }

        public int getColor() {
            return this.color;
        }

        public void setSize(Size size) {
        }

        public void setPosition(Point position) {
        }

        public void setStyle(CIDAimControl.AimStyle style) {
            this.aimStyle = style;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Each constant's value equals its position in values(), and setHighlighter picks the style by
     * that position, so reordering the constants changes what a stored number means.
     */
    public enum HighLighterStyle
    {
        RECTANGLE(0),
        BORDER(1), ;

        public final int value;

        HighLighterStyle(int value) {
            this.value = value;
        }
    }

    /**
     * The edges are copied into rect only once, in the five-argument constructor. The empty
     * constructor leaves every edge at 0 and rect null, and a later setEnsured does not change
     * rect.
     */
    public class ROI  {
        public int left,top,right,bottom;
        public boolean ensured;
        public Rect rect;

        public ROI() {

        }

        public ROI(int left, int top, int right, int bottom, boolean ensured) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.ensured = ensured;
            this.rect = new Rect(left, top, right, bottom);
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        public boolean isEnsured() {
            return ensured;
        }

        public void setEnsured(boolean ensured) {
            this.ensured = ensured;
        }

        public Rect getRect() {
            return rect;
        }
    }

    public ROI roi;

    /**
     * Defaults to a green positive colour, a red negative colour and the BORDER style.
     * setHighlighter starts from these defaults and overrides them from JSON.
     */
    public class HighLighter {
        public HighLighterStyle style;
        public int positiveColor, negativeColor;

        public int getNegativeColor() {
            return negativeColor;
        }

        public HighLighter(HighLighterStyle highLighterStyle, int positiveColor, int negativeColor) {
            this.style = highLighterStyle;
            this.positiveColor = positiveColor;
            this.negativeColor = negativeColor;
        }

        public HighLighter() {
            this.style = HighLighterStyle.BORDER;
            this.positiveColor = Color.GREEN;
            this.negativeColor = Color.RED;
        }

        public void setStyle(HighLighterStyle highLighterStyle) {
            this.style = highLighterStyle;
        }

        public void setPositiveColor(int positiveColor) {
            this.positiveColor = positiveColor;
        }

        public void setNegativeColor(int negativeColor) {
            this.negativeColor = negativeColor;
        }

        public HighLighterStyle getStyle() {
            return style;
        }

        public int getPositiveColor() {
            return positiveColor;
        }
    }

    public HighLighter highlighter;

    /**
     * setConfiguration maps the stored number to a constant by position. For example, 3 gives
     * ROI_WITH_BUTTON, so value must stay equal to the position.
     */
    public enum ScenarioType {
        DEFAULT(0),
        TOUCH_TO_SCAN(1),
        ROI(2),
        ROI_WITH_BUTTON(3),
        PICKLIST(4),
        PICKLIST_WITH_BUTTON(5),
        ONE_FROM_MANY(6), ;

        public final int value;

        ScenarioType(int value) {
            this.value = value;
        }
    }

    /**
     * Parsed by position from the decodebehavior key, so 2 gives FREEZE_ON_DECODE. Keep value
     * equal to the position.
     */
    public enum DecodeBehavior {
        CLOSE_ON_DECODE(0),
        PAUSE_ON_DECODE(1),
        FREEZE_ON_DECODE(2),
        CONTINUE_ON_DECODE(3);

        public final int value;

        DecodeBehavior(int value) {
            this.value = value;
        }
    }

    /**
     * Position and size are kept exactly as passed, with no unit conversion. setConfiguration
     * creates the button disabled and enables it only for the two *_WITH_BUTTON scenario types.
     */
    public class ScanButton {
        public boolean enabled;
        public boolean isEnabled() {
            return enabled;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getWidth() {
            return width;
        }

        public String getText() {
            return text;
        }

        public int getColor() {
            return color;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getHeight() {
            return height;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int left, top, width, height, color, textColor;
        public String text;

        public ScanButton(int left, int top, int width, int height, String text, int color, int textColor, boolean enabled) {
                this.left = left;
                this.top = top;
                this.width = width;
                this.height = height;
                this.color = color;
                this.textColor = textColor;
                this.text = text;
                this.enabled = enabled;
        }

        /**
         * Places the button at 0,0 with zero width and height.
         */
        public ScanButton(String text, int color, int textColor, boolean enabled) {
            this(0,0,0,0, text, color, textColor, enabled);
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

    }

    /**
     * Read from the roi key, but forced to true whenever the scenario type is ROI or
     * ROI_WITH_BUTTON.
     */
    public boolean roiEnabled;
    public ScanButton scanButton;

    public boolean isROIEnabled() {
        return roiEnabled;
    }

    public boolean picklistEnabled;
    public boolean highLighterEnabled;

    public boolean isPicklistEnabled() {
        return picklistEnabled;
    }

    public boolean isHighLighterEnabled() {
        return highLighterEnabled;
    }

    public HighLighter getHighlighter() {
        return highlighter;
    }

    public int barcodesToDecode;
    public boolean decodeExactlyNBarcodes;
    public int duplicateDelayTime;

    public ROI getRoi() {
        return roi;
    }

    public boolean isContinuos() {
        return continuous;
    }

    public int getDuplicateDelayTime() {
        return duplicateDelayTime;
    }

    public boolean continuous;

    public boolean isDecodeExactlyNBarcodes() {
        return decodeExactlyNBarcodes;
    }

    public int getBarcodesToDecode() {
        return barcodesToDecode;
    }

    public String getSaveImages() {
        return saveImages;
    }

    public String saveImages;
    public boolean deleteImages;
    /**
     * Filled from the JSON key picklisttolerance.
     */
    public int decoderTolerance;
    public int getDecoderTolerance() {
        return decoderTolerance;
    }
    public boolean isDeleteImages() {
        return deleteImages;
    }
    /**
     * toolbarHeight is in pixels, converted from the dp value under buttonheight. The two colours
     * are parsed from hex strings.
     */
    public int toolbarHeight, toolbarColor, toolbarBackground;
    public int getToolbarHeight() {
        return toolbarHeight;
    }
    public void setToolbarHeight(int toolbarHeight) {
        this.toolbarHeight = toolbarHeight;
    }
    public int getToolbarBackground() {
        return toolbarBackground;
    }
    public void setToolbarBackground(int toolbarBackground) {
        this.toolbarBackground = toolbarBackground;
    }
    public void setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
    }
    public int getToolbarColor() {
        return toolbarColor;
    }
    public DecodeBehavior decodeBehavior;

    public boolean isAREnabled() {
        return arEnabled;
    }

    public boolean arEnabled;

    public void setAREnabled(boolean AREnabled) {
        arEnabled = AREnabled;
    }

    /**
     * Replaces _data with dict, then reads each key in turn. A missing or mistyped key throws
     * JSONException, which stops parsing at that key: fields read earlier keep their new values,
     * and later ones keep what they had, which is null or 0 when this runs from the constructor.
     */
    @Override
    public void setConfiguration(JSONObject dict) {
        Log.d("ScenarioSetting", "setConfiguration");
        _data = dict;
        try {
            int _type;
            // The scenario number comes from type, falling back to _type. If neither exists, the
            // second getInt throws and parsing ends in the outer catch.
            try {
                _type = _data.getInt("type");
            } catch (JSONException e) {
                _type = _data.getInt("_type");
            }

            this.scenarioType = ScenarioType.values()[_type];

            this.setAim(_data.getJSONObject("aim"));
            // dict and _data are the same object here, so this reads the same data as _data.
            this.setHighlighter(dict.getJSONObject("highlighter"));
            this.continuous = _data.getBoolean("continuous");
            this.duplicateDelayTime = _data.getInt("duplicate_delay");
            this.roiEnabled = _data.getBoolean("roi");
            this.barcodesToDecode = _data.getInt("barcodes_to_decode");
            this.decodeExactlyNBarcodes = _data.getBoolean("decode_exactly_n_barcodes");
            this.saveImages = _data.getString("save_images");
            this.deleteImages = _data.getBoolean("delete_images");
            this.picklistEnabled = _data.getBoolean("picklist");
            this.highLighterEnabled = dict.getBoolean("highlighterenabled");
            this.decoderTolerance = _data.getInt("picklisttolerance");
            // Picked by position, for example decodebehavior 0 gives CLOSE_ON_DECODE.
            this.decodeBehavior = DecodeBehavior.values()[_data.getInt("decodebehavior")];

            String _buttonColor = _data.getString("buttoncolor");
            String _buttonTextColor = _data.getString("buttontextcolor");
            String _toolbarColor = _data.getString("toolbarcolor");
            String _toolbarBackground = _data.getString("toolbarbackground");
            // Colour strings may come with or without a leading #. For example, FF0000 becomes
            // #FF0000, which Color.parseColor reads as opaque red. An unreadable string makes
            // parseColor throw IllegalArgumentException, which is caught below.
            if(!_buttonColor.startsWith("#")) _buttonColor = "#" + _buttonColor;
            if(!_buttonTextColor.startsWith("#")) _buttonTextColor = "#" + _buttonTextColor;
            if(!_toolbarColor.startsWith("#")) _toolbarColor = "#" + _toolbarColor;
            if(!_toolbarBackground.startsWith("#")) _toolbarBackground = "#" + _toolbarBackground;
            this.toolbarColor = Color.parseColor(_toolbarColor);
            this.toolbarBackground = Color.parseColor(_toolbarBackground);
            // Needs _activity, which the base constructor sets before it calls setConfiguration.
            // Moving that assignment after the call would break this conversion.
            this.toolbarHeight = (int)Util.dp2px(_data.getInt("buttonheight"), this._activity);
            Log.d("ScenarioSetting", "setToolbarheight to " + this.toolbarHeight);
            // The button gets the raw buttonheight, not the converted toolbarHeight, and starts
            // disabled.
            this.scanButton = new ScanButton(_data.getInt("buttonleft"), _data.getInt("buttontop"),_data.getInt("buttonwidth"),_data.getInt("buttonheight"), _data.getString("buttontext"), Color.parseColor(_buttonColor), Color.parseColor(_buttonTextColor),false);

            // DEFAULT, TOUCH_TO_SCAN and ONE_FROM_MANY match no case. For them roi is left as it
            // was and the button stays disabled.
            switch (this.scenarioType) {
                // Only the two ROI types read roileft, roitop, roiright, roibottom and ensureroi,
                // so only they need those keys.
                case ROI:
                    this.roi = new ROI(
                            _data.getInt("roileft"),
                            _data.getInt("roitop"),
                            _data.getInt("roiright"),
                            _data.getInt("roibottom"),
                            _data.getBoolean("ensureroi"));
                    this.roiEnabled = true;
                break;
                case ROI_WITH_BUTTON:
                    this.roi = new ROI(
                            _data.getInt("roileft"),
                            _data.getInt("roitop"),
                            _data.getInt("roiright"),
                            _data.getInt("roibottom"),
                            _data.getBoolean("ensureroi"));
                    this.roiEnabled = true;
                    this.scanButton.setEnabled(true);
                break;
                // Picklist types turn the aim on. The picklistEnabled flag read above comes from
                // its own key and is not changed here.
                case PICKLIST:
                    if (this.aim == null) this.aim = new Aim();
                    this.aim.setEnabled(true);
                break;
                case PICKLIST_WITH_BUTTON:
                    if (this.aim == null) this.aim = new Aim();
                    this.aim.setEnabled(true);
                    this.scanButton.setEnabled(true);
            }
        } catch (JSONException e) {
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot read,
            // and that too ends parsing at that point.
            Log.e("ScenarioSetting", "parse JSON Config: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(getTag(), "setConfiguration: " + e.getMessage());
        }
    }

    public DecodeBehavior getDecodeBehavior() {
        return this.decodeBehavior;
    }

    public Aim getAim() {
        return this.aim;
    }

    public void setDecoderTolerance(int value) {
        this.decoderTolerance = value;
    }

    public void setDeleteImages(boolean value) {
        this.deleteImages = value;
    }

    public void setSaveImages(String path) {
        this.saveImages = path;
    }

    public void setDecodeExactlyNBarcodes(boolean value) {
        this.decodeExactlyNBarcodes = value;
    }

    public void setBarcodesToDecode(int barcodesToDecode) {
        this.barcodesToDecode = barcodesToDecode;
    }

    public void setDuplicateDelayTime(int duplicateDelayTime) {
        this.duplicateDelayTime = duplicateDelayTime;
    }

    /**
     * Creates the aim if it is missing and stores object under aim in _data through applySetting.
     * It then builds the colour from separate alpha, red, green and blue ints (255, 255, 255, 0
     * gives opaque yellow) and picks the style by enum position. Any failure is only logged, so a
     * bad style still leaves the colour just applied.
     */
    public void setAim(JSONObject object) {
        if (this.aim == null) this.aim = new Aim();
        try {
            this.applySetting("aim", object);
            JSONObject jsonColor = object.getJSONObject("color");
            this.aim.setColor(Color.argb(jsonColor.getInt("alpha"), jsonColor.getInt("red"), jsonColor.getInt("green"), jsonColor.getInt("blue")));
            this.aim.setStyle(CIDAimControl.AimStyle.values()[object.getInt("style")]);
        } catch (Exception e) {
            Log.e(getTag(), "setAim: " +e.getMessage());
        }
    }

    /**
     * Works like setAim, with two colour objects, positiveColor and negativeColor. A failure
     * partway is logged, and the values applied before it stay.
     */
    public void setHighlighter(JSONObject object) {
        if (this.highlighter == null) this.highlighter = new HighLighter();
        try {
            this.applySetting("highlighter", object);
            JSONObject jsonColor = object.getJSONObject("positiveColor");
            this.highlighter.setPositiveColor(Color.argb(jsonColor.getInt("alpha"), jsonColor.getInt("red"), jsonColor.getInt("green"), jsonColor.getInt("blue")));
            jsonColor = object.getJSONObject("negativeColor");
            this.highlighter.setNegativeColor(Color.argb(jsonColor.getInt("alpha"),jsonColor.getInt("red"),jsonColor.getInt("green"),jsonColor.getInt("blue")));
            this.highlighter.setStyle(HighLighterStyle.values()[object.getInt("style")]);
        } catch (Exception e) {
            Log.e(getTag(), "setHighLighter: " + e.getMessage());
        }
    }

    public void setROIEnabled(boolean value) {
        this.roiEnabled = value;
    }

    /**
     * Has no effect while roi is null, which is the case for scenario types that never build an
     * ROI.
     */
    public void setEnsureROI(boolean value) {
        if (this.roi != null) {
            this.roi.setEnsured(value);
        }
    }

    public void setContinuous(boolean value) {
        this.continuous = value;
    }

    public void setPicklistEnabled(boolean value) {
        this.picklistEnabled = value;
    }

    public void setHighLighterEnabled(boolean value) {
        this.highLighterEnabled = value;
    }

    /**
     * Changes only the type. The roi, aim and button state that setConfiguration derived from the
     * type are not recomputed.
     */
    public void setScenarioType(ScenarioType value) {
        this.scenarioType = value;
    }

    public void setDecodeBehavior(DecodeBehavior value) {
        this.decodeBehavior = value;
    }

    public ScenarioType getScenarioType() {
        return this.scenarioType;
    }

    public ScanButton getScanButton() {
        return this.scanButton;
    }

    @Override
    public String getTag() {
        return "ScenarioSetting";
    }

    /**
     * The base constructor runs setConfiguration, so the instance is parsed when this returns,
     * unless parsing stopped at an error.
     */
    public ScenarioSetting(AppCompatActivity activity, String scenarioName, JSONObject scenarioObject) {
        super(activity, scenarioName, scenarioObject);
    }
}
