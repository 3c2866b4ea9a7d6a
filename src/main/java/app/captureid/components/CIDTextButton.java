/*
 * A composite button with an icon and a label whose colors follow three states (enabled, disabled,
 * selected), falling back to a fixed default schema for any unset one. The XML constructor reads
 * icon, text, size, color and two-state attributes. initView then inflates the layout, finds the
 * container, icon and label, and applies each value through its setter. Clicks go through
 * clickListener, which in two-state mode toggles between ENABLED and SELECTED, mirrors the state
 * into the CIDButtonConfig, repaints, then notifies the listener. setEnabled, setActive and the
 * color setters all end in updateColors, which overrides the label's text color.
 */
package app.captureid.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

public class CIDTextButton extends ConstraintLayout {

    public final static String TAG = "CIDTextButton";

    public CIDColorSchema
        enabledColors,
        disabledColors,
        selectedColors,
        defaultColors = new CIDColorSchema("#FF1DA2DD", "#FFFFFFFF");

    public CIDColorSchema.ButtonState state = CIDColorSchema.ButtonState.ENABLED;

    /**
     * Must be set through setButtonConfig before a two-state click or setActive, since both call
     * config.setState on it.
     */
    public CIDButtonConfig config;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks do nothing while DISABLED or with no listener. performClick runs even on a
            // disabled view, so this check is what blocks disabled clicks there.
            if (eventListener != null && (state == CIDColorSchema.ButtonState.ENABLED || state == CIDColorSchema.ButtonState.SELECTED)) {

                // ENABLED becomes SELECTED and SELECTED becomes ENABLED. The state changes before
                // the listener runs, so the callback sees the new state.
                if (twoState) {
                    state = state != CIDColorSchema.ButtonState.SELECTED ? CIDColorSchema.ButtonState.SELECTED: CIDColorSchema.ButtonState.ENABLED ;
                    config.setState(state);
                    updateColors();
                }

                eventListener.onTextButtonClicked(self);
            }
        }
    };

    /**
     * Holds this so the anonymous click listener can pass the button itself to the callback.
     */
    public CIDTextButton self;

    public ConstraintLayout container;
    public ImageView icon;
    public TextView label;
    public OnTextButtonEventListener eventListener;

    public int iconColor;
    public int iconHeight;
    public int iconResId;
    public String text;
    public int textColor = Color.BLACK;
    /**
     * Pixels, not scaled units: setTextSize applies it with COMPLEX_UNIT_PX.
     */
    public int textSize = 8;
    public boolean twoState;

    public CIDTextButton(Context context) {
        super(context);
        initView(context);
    }

    public CIDTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TextButtonElement);

        try {
            iconColor = array.getColor(R.styleable.TextButtonElement_cid_iconColor, 0);
            iconHeight = array.getDimensionPixelSize(R.styleable.TextButtonElement_cid_iconHeight, 0);
            iconResId = array.getResourceId(R.styleable.TextButtonElement_srcCompat, 0);
            text = array.getString(R.styleable.TextButtonElement_android_text);
            // A missing textSize attribute gives 8 pixels, the same as the field default.
            textSize = array.getDimensionPixelSize(R.styleable.TextButtonElement_android_textSize, 8);
            textColor = array.getColor(R.styleable.TextButtonElement_android_textColor, Color.BLACK);
            twoState = array.getBoolean(R.styleable.TextButtonElement_cid_twostate, false);
        } finally {
            array.recycle();
        }

        initView(context);
    }

    public final void initView(Context context) {
        this.self = this;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.textbutton, this);

        container = findViewById(R.id.cl_textbutton);
        icon = findViewById(R.id.iv_txtbutton);
        label = findViewById(R.id.tv_txtbutton);

        // On the button itself, so the long-click listener set on it hears the same touches.
        setOnClickListener(clickListener);

        // With the one-argument constructor the fields keep their defaults. iconHeight 0 sizes the
        // icon 0 by 0, iconResId 0 clears it, and textSize 8 is applied as 8 pixels. No schema
        // colors are painted until a color setter, setEnabled or setActive runs.
        setColor(iconColor);
        setIconSource(iconResId);
        setIconHeight(iconHeight);
        setText(text);
        setTextColor(textColor);
        setTextSize(textSize);
    }

    /**
     * Takes the schema for state, or defaultColors if that one is unset, and uses its image color
     * for both the icon filter and the label text. That replaces any color from setTextColor,
     * while the textColor field keeps the old value.
     */
    public final void updateColors() {

        CIDColorSchema colors = defaultColors;

        switch (state) {
            case ENABLED:
                colors = enabledColors != null ? enabledColors : colors;
                break;
            case DISABLED:
                colors = disabledColors != null ? disabledColors : colors;
                break;
            case SELECTED:
                colors = selectedColors != null ? selectedColors : colors;
                break;
        }

        setBackgroundColor(colors.getBackgroundColor());
        icon.setColorFilter(colors.getImageColor(), PorterDuff.Mode.SRC_IN);
        label.setTextColor(colors.getImageColor());
    }

    public CIDColorSchema.ButtonState getState() {
        return state;
    }

    public boolean isActive() {
        return state == CIDColorSchema.ButtonState.SELECTED;
    }

    /**
     * Does nothing unless twoState is true. Otherwise true selects and false returns to ENABLED,
     * even when the state was DISABLED; the view's own enabled flag is not touched.
     */
    public void setActive(boolean active) {

        if (twoState) {
            state = active ? CIDColorSchema.ButtonState.SELECTED : CIDColorSchema.ButtonState.ENABLED;
            config.setState(state);
            updateColors();
        }
    }

    public void setButtonConfig(CIDButtonConfig config) {
        this.config = config;
    }

    /**
     * Despite the field name, iconColor here tints the container background with MULTIPLY. The
     * icon is tinted only by updateColors, and a null background is skipped.
     */
    public void setColor(@ColorInt int color) {
        iconColor = color;

        if (container.getBackground() != null) {
            container.getBackground().setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setColor(String color) {

        // On a bad string the message is logged and iconColor stays as it was, because parseColor
        // throws before the assignment.
        try {
            iconColor = Color.parseColor(color);

            setColor(iconColor);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "setColor: " + e.getMessage());
        }
    }

    /**
     * Unlike setColor, this applies the caller's mode and needs the container background to be
     * non-null.
     */
    public void setColorFilter(@ColorInt int color, @NonNull PorterDuff.Mode mode) {
        iconColor = color;
        container.getBackground().setColorFilter(iconColor, mode);
    }

    public void setDisabledColors(String bgColor, String imageColor) {
        setDisabledColors(Color.parseColor(bgColor), Color.parseColor(imageColor));
    }

    /**
     * An existing schema object is changed in place, then the button repaints. The new colors show
     * only while state is DISABLED.
     */
    public void setDisabledColors(int bgColor, int imageColor) {
        if (disabledColors != null) {
            disabledColors.setBackgroundColor(bgColor);
            disabledColors.setImageColor(imageColor);
        } else {
            disabledColors = new CIDColorSchema(bgColor, imageColor);
        }

        updateColors();
    }

    /**
     * The enabled flag drives the color state: enabling always lands on ENABLED, so a selected
     * two-state button loses its selection, and config is not updated here.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        state = enabled ? CIDColorSchema.ButtonState.ENABLED : CIDColorSchema.ButtonState.DISABLED;
        updateColors();
    }

    public void setEnabledColors(String bgColor, String imageColor) {
        setEnabledColors(Color.parseColor(bgColor), Color.parseColor(imageColor));
    }

    public void setEnabledColors(int bgColor, int imageColor) {
        if (enabledColors != null) {
            enabledColors.setBackgroundColor(bgColor);
            enabledColors.setImageColor(imageColor);
        } else {
            enabledColors = new CIDColorSchema(bgColor, imageColor);
        }

        updateColors();
    }

    public void setIconHeight(int height) {
        iconHeight = height;

        // Width takes the same value, keeping the icon square; the value is in pixels.
        icon.getLayoutParams().height = icon.getLayoutParams().width = iconHeight;
        icon.requestLayout();
    }

    public void setIconSource(int drawableId) {
        iconResId = drawableId;

        // 0, no icon source, clears the icon.
        Drawable src = iconResId != 0 ? AppCompatResources.getDrawable(getContext(), iconResId) : null;

        icon.setImageDrawable(src);
    }

    public void setSelectedColors(String bgColor, String imageColor) {
        setSelectedColors(Color.parseColor(bgColor), Color.parseColor(imageColor));
    }

    public void setSelectedColors(int bgColor, int imageColor) {
        if (selectedColors != null) {
            selectedColors.setBackgroundColor(bgColor);
            selectedColors.setImageColor(imageColor);
        } else {
            selectedColors = new CIDColorSchema(bgColor, imageColor);
        }

        updateColors();
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setTextButtonEventListener(OnTextButtonEventListener listener) {
        this.eventListener = listener;
    }

    public void setTextColor(@ColorInt int color) {
        textColor = color;
        label.setTextColor(color);
    }

    public void setTextColor(String color) {

        try {
            // On a bad string the failure is logged and textColor is left as it was.
            textColor = Color.parseColor(color);

            setTextColor(textColor);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "setTextColor: " + e.getMessage());
        }
    }

    public void setTextSize(int sizePx) {
        textSize = sizePx;

        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
