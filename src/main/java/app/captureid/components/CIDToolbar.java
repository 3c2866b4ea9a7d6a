/*
 * Builds a camera toolbar view from a layout. It finds its icon buttons, a zoom slider and a
 * collapsible content area, then tints and shows or hides the buttons from XML attributes and
 * forwards taps to one OnToolbarEventListener. Every constructor ends in init, which wires all
 * listeners; the two-argument constructor reads styled attributes first so that init can apply
 * them. The snapper button flips the shared expanded flag and starts slide animations, whose
 * listener shows or hides the content as they run. Long-pressing zoom can open the slider, and its
 * progress goes to the same event listener.
 */
package app.captureid.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class CIDToolbar extends ConstraintLayout {

    /**
     * Icon tint; the default 0 means init applies no tint.
     */
    public int iconColor;
    /**
     * These visibility flags are set from XML attributes in the two-argument constructor before
     * init reads them; init turns each false flag into GONE.
     */
    public boolean zoomEnabled = true;
    public boolean beepEnabled = true;
    public boolean flashEnabled = true;

    /**
     * Self-reference, so the anonymous listeners can pass the toolbar as the event sender.
     */
    public CIDToolbar toolbar;
    public View rootView;
    public ConstraintLayout contentLayout;
    public ImageView zoomButton;
    public ImageView beepButton;
    public ImageView flashButton;
    public ImageView backButton;
    public CIDSlider slider;
    public ImageView snapperButton;
    public ConstraintLayout snapperLayout;
    public ConstraintLayout sliderLayout;
    public Animation slideDownAnimation;
    public Animation slideUpAnimation;
    /**
     * True while the content is shown; the snapper click flips it and the animation listener reads
     * it.
     */
    public boolean expanded = true;

    /**
     * Receives all button and zoom events; while it is null, clicks do nothing and long clicks
     * return false.
     */
    public OnToolbarEventListener eventListener = null;

    /**
     * Both slide animations share this listener. It shows the content when a slide-down starts and
     * hides it only after a slide-up ends, so the content stays visible while it slides away.
     */
    public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            if(expanded) {
                if (contentLayout.getVisibility() == View.GONE) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The zoom slider is hidden here too, so collapsing also closes an open slider.
            if(!expanded) {
                sliderLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Both views are given the same Animation instance for each direction.
     */
    public View.OnClickListener snapperClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (expanded) {
                snapperLayout.startAnimation(slideUpAnimation);
                contentLayout.startAnimation(slideUpAnimation);
            }
            else {
                contentLayout.startAnimation(slideDownAnimation);
                snapperLayout.startAnimation(slideDownAnimation);
            }
            // The flag flips after startAnimation returns, but the animation callbacks fire on a
            // later frame, so they already see the new value. For example, collapsing sets
            // expanded to false before onAnimationEnd hides the content.
            expanded = !expanded;
        }
    };

    /**
     * Returning true consumes the long press so that no short click follows; flash and beep pass
     * on the listener's answer.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if(eventListener != null) {
                int viewID = view.getId();

                if (viewID == R.id.iv_flash) {
                    return eventListener.onFlashClicked(toolbar, true);
                } else if (viewID == R.id.iv_beep) {
                    return eventListener.onBeepClicked(toolbar, true);
                } else if (viewID == R.id.iv_zoom) {
                    // If the listener does not consume the zoom long press, the toolbar opens its
                    // own slider; either way the press counts as handled.
                    if(!eventListener.onZoomClicked(toolbar, true))
                        sliderLayout.setVisibility(View.VISIBLE);
                    return true;
                }
            }

            // A missing listener or an unmatched view id leaves the press unhandled.
            return false;
        }
    };

    /**
     * Short taps always report longClick as false, and the listener's boolean result is ignored
     * here.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(eventListener != null) {
                int viewID = view.getId();

                if (viewID == R.id.iv_back) {
                    eventListener.onBackClicked(toolbar);
                } else if (viewID == R.id.iv_flash) {
                    eventListener.onFlashClicked(toolbar, false);
                } else if (viewID == R.id.iv_beep) {
                    eventListener.onBeepClicked(toolbar, false);
                } else if (viewID == R.id.iv_zoom) {
                    eventListener.onZoomClicked(toolbar, false);
                }
            }
        }
    };

    /**
     * Uses the field defaults: all three buttons visible and no icon tint.
     */
    public CIDToolbar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CIDToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.ToolbarElement);

        try {
            /*
             * Reads in all attributes and assigns them to render attributes.
             */
            iconColor = t.getColor(R.styleable.ToolbarElement_cid_iconColor, 0);
            t.getBoolean(R.styleable.ToolbarElement_cid_locked, true);
            beepEnabled = t.getBoolean(R.styleable.ToolbarElement_cid_beep, true);
            zoomEnabled = t.getBoolean(R.styleable.ToolbarElement_cid_zoom, true);
            flashEnabled = t.getBoolean(R.styleable.ToolbarElement_cid_flash, true);
        } finally {
            /*
             * Used to tidy up and ensure resources are not leaked.
             */
            t.recycle();
        }

        // init runs only after the attributes are read, so the tint and visibility flags take
        // effect; an absent attribute leaves true for the flags and 0 for the tint.
        init(context);
    }

    /**
     * Reads no styled attributes, so the field defaults apply here as well.
     */
    public CIDToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CIDToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Replaces any earlier listener; null silences all events.
     */
    public void setOnToolbarEventListener(OnToolbarEventListener listener) {
        eventListener = listener;
    }

    /**
     * Each constructor calls this once after super; final keeps subclasses from overriding it.
     */
    public final void init(Context context) {
        toolbar = this;
        // With attachToRoot true, inflate returns this toolbar itself, so rootView is this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.cidtoolbar_layout, this, true);
        // Replaces whatever layout params the parent gave with MATCH_PARENT in both directions.
        setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentLayout = rootView.findViewById(R.id.ll_toolbar_content);
        zoomButton = rootView.findViewById(R.id.iv_zoom);
        beepButton = findViewById(R.id.iv_beep);
        flashButton = findViewById(R.id.iv_flash);
        backButton = findViewById(R.id.iv_back);
        slider = findViewById(R.id.sl_slider);
        snapperButton = findViewById(R.id.iv_snapper);
        snapperButton.setOnClickListener(snapperClickListener);
        snapperLayout = findViewById(R.id.ll_snapper);
        sliderLayout = findViewById(R.id.ll_slider);

        slideDownAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.slide_up);

        slideDownAnimation.setAnimationListener(animationListener);
        slideUpAnimation.setAnimationListener(animationListener);

        // A tint of 0 is treated as unset, so the icons keep their drawable colours; the snapper
        // icon is not tinted in either case.
        if(this.iconColor != 0) {
            this.zoomButton.setColorFilter(this.iconColor, PorterDuff.Mode.SRC_IN);
            this.beepButton.setColorFilter(this.iconColor, PorterDuff.Mode.SRC_IN);
            this.flashButton.setColorFilter(this.iconColor, PorterDuff.Mode.SRC_IN);
            this.backButton.setColorFilter(this.iconColor, PorterDuff.Mode.SRC_IN);

            this.slider.setIconColor(this.iconColor);
        }

        // GONE rather than INVISIBLE, so hidden buttons give up their space in the layout.
        zoomButton.setVisibility(zoomEnabled ? View.VISIBLE : View.GONE);
        flashButton.setVisibility(flashEnabled? View.VISIBLE : View.GONE);
        beepButton.setVisibility(beepEnabled? View.VISIBLE : View.GONE);

        beepButton.setOnClickListener(clickListener);
        zoomButton.setOnClickListener(clickListener);
        flashButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        // The back button gets only a short-click listener.
        zoomButton.setOnLongClickListener(longClickListener);
        beepButton.setOnLongClickListener(longClickListener);
        flashButton.setOnLongClickListener(longClickListener);

        // sliderListener is declared below, but every field initialiser runs before the
        // constructor body calls init, so it is already set here.
        slider.setOnSliderEventListener(sliderListener);
    }

    /**
     * Closing only hides the slider container. Progress goes to the event listener with fromUser
     * passed on as byHand.
     */
    public OnSliderEventListener sliderListener = new OnSliderEventListener() {
        @Override
        public void onCloseClicked() {
            sliderLayout.setVisibility(GONE);
        }

        @Override
        public void onProgressChanged(CIDSlider seekbar, int progressValue, boolean fromUser) {
            if(eventListener != null) {
                eventListener.onZoomProgressChanged(toolbar, progressValue, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(CIDSlider seekbar) {

        }

        @Override
        public void onStopTrackingTouch(CIDSlider seekbar) {

        }
    };

    /**
     * Colours only the content area, not the toolbar view itself, so space outside the content
     * keeps its own background.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.contentLayout.setBackgroundColor(backgroundColor);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse; for example,
     * "#FF0000" works.
     */
    public void setBackgroundColor(String backgroundColor) {
        this.setBackgroundColor(Color.parseColor(backgroundColor));
    }

    /**
     * Stores the colour and, unlike init, tints the icons for any value, including 0.
     */
    public void setColor(int color) {
        this.iconColor = color;
        this.zoomButton.setColorFilter(this.iconColor, PorterDuff.Mode.SRC_IN);
        this.beepButton.setColorFilter(this.iconColor, PorterDuff.Mode.SRC_IN);
        this.flashButton.setColorFilter(this.iconColor, PorterDuff.Mode.SRC_IN);
        this.backButton.setColorFilter(this.iconColor, PorterDuff.Mode.SRC_IN);

        this.slider.setIconColor(this.iconColor);
    }

    public void setColor(String color) {
        this.setColor(Color.parseColor(color));
    }

    /**
     * The height is in pixels and applies only to the four icon buttons. The null check skips
     * calls made before init has found the views.
     */
    public void setHeight(int height) {
        if(this.contentLayout != null) {
            zoomButton.getLayoutParams().height = height;
            beepButton.getLayoutParams().height = height;
            flashButton.getLayoutParams().height = height;
            backButton.getLayoutParams().height = height;
            requestLayout();
        }
    }

    /**
     * Changes visibility only; zoomEnabled keeps its value.
     */
    public void enableZoom(boolean enable) {
        this.zoomButton.setVisibility(enable? VISIBLE : GONE);
    }

    public CIDSlider getZoomSlider() {
        return slider;
    }
}
