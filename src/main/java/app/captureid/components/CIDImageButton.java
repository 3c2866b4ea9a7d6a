/*
 * An image view painted from one of three optional color schemas picked by the public state field,
 * falling back to a fixed default schema when the matching one is unset. Each color setter creates
 * or updates its schema and then calls updateColors. updateColors paints the background and
 * applies the image color as an SRC_IN filter. Assigning state directly does not repaint, so
 * updateColors must follow. The constructors paint nothing, so the view takes no schema colors
 * until one of these runs.
 */
package app.captureid.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CIDImageButton extends AppCompatImageView {

    public CIDColorSchema
        enabledColors,
        disabledColors,
        selectedColors,
        defaultColors = new CIDColorSchema("#FF1DA2DD", "#FFFFFFFF");

    public CIDColorSchema.ButtonState state = CIDColorSchema.ButtonState.ENABLED;

    public CIDImageButton(Context context) {
        super(context);
    }

    public CIDImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CIDImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Picks the schema for the current state; for example, with selectedColors still null,
     * SELECTED draws with defaultColors. SRC_IN keeps the image's shape, its alpha, but replaces
     * its colors with the image color.
     */
    public final void updateColors(){

        CIDColorSchema colors = defaultColors;

        switch (state){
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
        setColorFilter(colors.getImageColor(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unrecognised string; it is not
     * caught here, and no schema changes.
     */
    public void setDisabledColors(String bgColor, String imageColor){
        setDisabledColors(Color.parseColor(bgColor), Color.parseColor(imageColor));
    }

    /**
     * An existing schema object is changed in place rather than replaced, so any other holder of
     * the same instance sees the new colors too.
     */
    public void setDisabledColors(int bgColor, int imageColor) {
        if (disabledColors != null){
            disabledColors.setBackgroundColor(bgColor);
            disabledColors.setImageColor(imageColor);
        } else {
            disabledColors = new CIDColorSchema(bgColor, imageColor);
        }

        updateColors();
    }

    public void setEnabledColors(String bgColor, String imageColor){
        setEnabledColors(Color.parseColor(bgColor), Color.parseColor(imageColor));
    }

    public void setEnabledColors(int bgColor, int imageColor) {
        if (enabledColors != null){
            enabledColors.setBackgroundColor(bgColor);
            enabledColors.setImageColor(imageColor);
        } else {
            enabledColors = new CIDColorSchema(bgColor, imageColor);
        }

        updateColors();
    }

    /**
     * Forces a square: both dimensions take the given pixel value. getLayoutParams() must already
     * be non-null when this runs.
     */
    public void setHeight(int height){
        getLayoutParams().height = height;
        getLayoutParams().width = height;
        requestLayout();
    }

    public void setSelectedColors(String bgColor, String imageColor){
        setSelectedColors(Color.parseColor(bgColor), Color.parseColor(imageColor));
    }

    public void setSelectedColors(int bgColor, int imageColor) {
        if (selectedColors != null){
            selectedColors.setBackgroundColor(bgColor);
            selectedColors.setImageColor(imageColor);
        } else {
            selectedColors = new CIDColorSchema(bgColor, imageColor);
        }

        updateColors();
    }

    public void setWidth(int width){
        getLayoutParams().width = width;
        getLayoutParams().height = width;
        requestLayout();
    }
}
