/*
 * A composite slider that inflates a layout holding a close icon and a seek bar, then sets the
 * bar's range and the icon's tint. It relays close taps and seek bar events to one
 * OnSliderEventListener, passing this slider rather than the inner SeekBar. The XML constructor
 * reads icon color, max (default 4) and min (default 0) before initView. The one-argument
 * constructor leaves all three at 0, so the bar's max stays 0 until setMaxValue is called.
 */
package app.captureid.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

public class CIDSlider extends ConstraintLayout {
    public ImageView closeButton;
    public AppCompatSeekBar seekBar;
    public int iconColor;
    public int maxValue;
    public int minValue;

    public CIDSlider sliderView;
    public OnSliderEventListener listener = null;

    public CIDSlider(Context context) {
        super(context);
        initView(context);
    }

    public CIDSlider(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SliderElement);

        try {
            iconColor = array.getColor(R.styleable.SliderElement_cid_iconColor, 0);
            maxValue = array.getInteger(R.styleable.SliderElement_cid_maxValue, 4);
            minValue = array.getInteger(R.styleable.SliderElement_cid_minValue, 0);
        }finally {
            array.recycle();
        }

        initView(context);
    }

    public final void initView(Context context){
        // Stored so the anonymous listeners below can hand the outer slider to each callback.
        sliderView = this;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.slider, this);

        closeButton = findViewById(R.id.iv_close);
        seekBar = findViewById(R.id.sb_seek);

        seekBar.setMax(maxValue);
        // SeekBar.setMin exists only from API 26. On older devices the bar still starts at 0, and
        // minValue is enforced only by the clamp in onProgressChanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.setMin(minValue);
        }
        // 0, the attribute default, leaves the icon untinted, whereas setIconColor applies any
        // value, 0 included.
        if(iconColor != 0) {
            closeButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }

        closeButton.setOnClickListener(closeClickListener);
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    /**
     * Field initializers run before any constructor body, so both listeners exist when initView
     * attaches them even though they are declared after it.
     */
    public OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(listener != null){
                listener.onCloseClicked();
            }
        }
    };

    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (listener != null){
                // Values below minValue are reported as minValue. With min 1 on an older device,
                // dragging to 0 reports 1 while the bar itself sits at 0.
                if(progress < minValue){
                    progress = minValue;
                }
                listener.onProgressChanged(sliderView,progress,fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (listener != null){
                listener.onStartTrackingTouch(sliderView);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (listener != null){
                listener.onStopTrackingTouch(sliderView);
            }
        }
    };

    public void setIconColor(int iconColor){
        this.iconColor = iconColor;

        closeButton.setColorFilter(this.iconColor, PorterDuff.Mode.SRC_IN);
    }

    public void setOnSliderEventListener(OnSliderEventListener listener){
        this.listener = listener;
    }

    public void setMaxValue(int value){
        maxValue = value;
        seekBar.setMax(maxValue);
    }

    public void setMinValue(int value){
        minValue = value;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.setMin(minValue);
        }
    }

    /**
     * When the value actually changes, it reaches onProgressChanged with fromUser false.
     */
    public void setProgress(int value){
        seekBar.setProgress(value);
    }

    public void setStep(int value){
    }
}
