/*
 * A ConstraintLayout view that inflates the aimcontrol layout, shows an aim icon chosen by an
 * AimStyle and tints that icon with a stored color. Both constructors end in initView, and the
 * attribute constructor first reads style and color from XML, so initView can either hide the
 * container for NONE or apply the style. setAimStyle shows the container again, swaps the icon's
 * background drawable and then reapplies the stored color. aimIcon is looked up in initView, so
 * setAimStyle and both setColor methods rely on initView having run first.
 */
package app.captureid.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CIDAimControl extends ConstraintLayout {

    public static final String TAG = CIDAimControl.class.getSimpleName();
    /**
     * Each value equals the constant's ordinal, 0 to 7, and the attribute constructor indexes
     * values() by the XML integer, so reordering the constants changes which style an XML number
     * selects.
     */
    public enum AimStyle {
        NONE (0x00),
        DOT (0x01),
        CROSS (0x02),
        EXTCROSS (0x03),
        CORNERS (0x04),
        RECTANGLE (0x05),
        SQUARE (0x06),
        BAR (0x07);
        public int value;

        AimStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public AimStyle aimStyle = AimStyle.NONE;
    public int color;
    public ImageView aimIcon;

    public CIDAimControl(Context context) {
        super(context);
        initView(context);
    }

    /**
     * In the Context-only constructor aimStyle is still NONE at this point, so the container
     * starts hidden until setAimStyle is called.
     */
    public final void initView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.aimcontrol, this);

        aimIcon = findViewById(R.id.iv_aim);

        ConstraintLayout cl_aimcontrol = findViewById(R.id.cl_aimcontrol);

        if (aimStyle == AimStyle.NONE) {
            cl_aimcontrol.setVisibility(GONE);
        } else {
            setAimStyle(aimStyle);
        }
    }

    public void setAimStyle(AimStyle aimStyle) {

        this.aimStyle = aimStyle;
        // Shown again after NONE hid the icon here or the control in initView.
        findViewById(R.id.cl_aimcontrol).setVisibility(VISIBLE);
        aimIcon.setVisibility(VISIBLE);

        switch (aimStyle) {
            // BAR, SQUARE and DOT assign no drawable, so the icon keeps whatever background it
            // already had from the layout or from an earlier style.
            case BAR:
                break;
            case SQUARE:
                break;
            case RECTANGLE:
                aimIcon.setBackgroundResource(R.drawable.ic_rectangle_aim);
                break;
            case CORNERS:
                aimIcon.setBackgroundResource(R.drawable.ic_corners_aim);
                break;
            case EXTCROSS:
                aimIcon.setBackgroundResource(R.drawable.ic_extended_cross_aim);
                break;
            case CROSS:
                aimIcon.setBackgroundResource(R.drawable.ic_cross_aim);
                break;
            case DOT:
                break;
            case NONE:
                aimIcon.setVisibility(GONE);
                break;
            default:
                break;
        }

        // The filter sits on the background drawable, so it is applied again after each swap; with
        // color still 0, the field default and the attribute fallback, SRC_IN gives a fully
        // transparent icon.
        setColor(color);
    }

    public void setColor(String colorString) {
        try {
            // On an unknown color only a log entry is written and the previous color stays.
            color = Color.parseColor(colorString);
            setColor(color);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "setColor: " + e.getMessage());
        }
    }

    public CIDAimControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AIMElement);

        try {
            // An unset attribute reads 0 and maps to NONE; a number outside 0 to 7 throws from the
            // array index.
            aimStyle = AimStyle.values()[a.getInteger(R.styleable.AIMElement_cid_aimStyle, 0)];
            color = a.getColor(R.styleable.AIMElement_cid_iconColor, 0);
        }
        finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            a.recycle();
        }

        initView(context);
    }

    public void setColor(int color) {
        this.color = color;
        // Tints whatever drawable is the background at call time; a drawable set later is not
        // tinted until this runs again.
        aimIcon.getBackground().setColorFilter(this.color, PorterDuff.Mode.SRC_IN);
    }
}
