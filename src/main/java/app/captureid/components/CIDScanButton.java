/*
 * A composite view that inflates the scan button layout into itself, tints the icon's background
 * with a color and forwards taps on the icon to an OnScanButtonEventListener. The XML constructor
 * reads cid_iconColor, 0 when absent, before calling initView. initView then applies that color
 * once the icon view exists.
 */
package app.captureid.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

public class CIDScanButton extends ConstraintLayout {

    public final static String TAG = "CIDScanButton";

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView attaches it. The listener field is read at click time, so it can be set after
     * construction.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onScanButtonClicked();
        }
    };

    public OnScanButtonEventListener listener;

    public ImageView iconView;
    public int color;

    @SuppressWarnings("unused")
    public CIDScanButton(Context context) {
        super(context);
        initView(context);
    }

    @SuppressWarnings("unused")
    public CIDScanButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ScanButtonElement);

        try {
            color = array.getColor(R.styleable.ScanButtonElement_cid_iconColor, 0);
        } finally {
            array.recycle();
        }

        initView(context);
    }

    public final void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scanbutton, this);

        iconView = findViewById(R.id.iv_scanbutton);
        iconView.setOnClickListener(clickListener);

        setColor(color);
    }

    /**
     * MULTIPLY combines the color with the existing background. iconView and its background must
     * be non-null, so this works only after initView.
     */
    @SuppressWarnings("unused")
    public void setColor(@ColorInt int color) {
        this.color = color;
        iconView.getBackground().setColorFilter(this.color, PorterDuff.Mode.MULTIPLY);
    }

    public void setColor(String color) {

        // On a bad string the exception is logged and color keeps its old value, because the
        // assignment happens only after parsing succeeds.
        try {
            this.color = Color.parseColor(color);
            setColor(this.color);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "setColor: " + e.getMessage());
        }
    }

    public void setScanButtonEventListener(OnScanButtonEventListener listener) {
        this.listener = listener;
    }
}
