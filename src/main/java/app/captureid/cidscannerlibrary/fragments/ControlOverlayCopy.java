/*
 * Fragment that builds a control layer over the scanner: top icons, a slide-in camera panel with
 * zoom slider and buttons, four aim shapes, a scan button, a touch hint and an hourglass.
 * onCreateView looks up every view and wires click and touch listeners that forward to a
 * ControlEventListener. The public setters then change visibility, text and the zoom slider from
 * outside. Most setters use views found in onCreateView and so must not run before it;
 * enableScanButton and showHourGlass post their change to the main thread so they can be called
 * from other threads. A non-empty block message stops the camera panel from toggling and shows the
 * message as a toast instead.
 */
package app.captureid.cidscannerlibrary.fragments;

import app.captureid.cidscannerlibrary.overlay.ZoomSeekBarListener;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.captureid.cidscannerlibrary.R;
import app.captureid.cidscannerlibrary.notification.ControlEventListener;

public class ControlOverlayCopy extends BaseFragment {

    public static final String LOG_TAG = "ControlOverlayCopy";

    public ImageView historyIcon, settingsIcon;
    public ImageView backIcon, zoomDirectIcon, flashIcon;
    public ImageView sliderIcon = null;
    public ImageView dotcodeIcon;

    public LinearLayout zoomLayout, exposureLayout, buttonsLayout;
    public LinearLayout aimSquare, aimLine, aimRect, aimCross;
    public LinearLayout scanArea;
    public LinearLayout scanButtonLayout;
    public LinearLayout hourGlass;
    public ConstraintLayout touchInfoContainer;
    public TextView captionText, selectionText, touchInfoText;
    public TextView zoomValueText;
    public LinearLayout cameraControls;
    public Animation slideInAnimation, slideOutAnimation;

    /**
     * The scan, touch and tap paths skip it when null; the history, settings, torch, zoom and dot
     * code listeners call it directly, so it must be set before those icons are clicked.
     */
    public ControlEventListener eventListener = null;
    public SeekBar zoomSeekBar = null;
    /**
     * caption is kept so a value set before onCreateView is applied there; a non-empty
     * blockMessage blocks the camera panel.
     */
    public String caption = "", blockMessage = "";
    /**
     * Last picklist flag, reapplied by resetAim.
     */
    public boolean picklistMode = false;
    public int zoomScale = 10;

    public View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            eventListener.onHistoryClicked();
        }
    };
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((DecoderFragment)getParentFragment()).close();
        }
    };
    public View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            eventListener.onSettingsClicked();
        }
    };
    public View.OnClickListener torchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            eventListener.onTorchClicked();
        }
    };
    public View.OnClickListener zoomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The zoom icon asks the listener for a zoom value and moves the seek bar to it, e.g.
            // a returned 20 sets progress 20.
            int progress = eventListener.onZoomClicked();
            setZoomProgress(progress);
        }
    };
    public View.OnClickListener dotcodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shows the rectangle aim before notifying the listener of the dot code click.
            aimRect.setVisibility(View.VISIBLE);
            eventListener.onDotCodeClicked();

        }
    };

    public ControlOverlayCopy() {
    }
    public void animateDotcodeIcon() {
        // Pulses the dot code icon from its current scale toward 0.8: one 500 ms pass plus 10
        // reversed repeats gives 11 passes, about 5.5 s. The last pass runs forward, so the icon
        // ends at 0.8.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(dotcodeIcon
                ,PropertyValuesHolder.ofFloat("scaleX",0.8f)
                ,PropertyValuesHolder.ofFloat("scaleY",0.8f));
        anim.setDuration(500);
        anim.setRepeatCount(10);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.start();
    }
    public void blockCameraControlWithMessage(String block_message) {
        // Only stored; each slider icon click reads it, where any non-empty text blocks the panel
        // and an empty one allows it.
        blockMessage = block_message;
    }
    @Override
    public void closeInstance() {
        _activity.getSupportFragmentManager().popBackStackImmediate();
    }
    public void enableAim(int aimType) {
        // All four shapes are hidden first, so at most one is visible afterwards; 2 shows only the
        // square, and values outside 1 to 4 leave all hidden.
        aimLine.setVisibility(View.INVISIBLE);
        aimSquare.setVisibility(View.INVISIBLE);
        aimRect.setVisibility(View.INVISIBLE);
        aimCross.setVisibility(View.INVISIBLE);
        switch (aimType) {
            case 1:
                aimRect.setVisibility(View.VISIBLE);
                break;
            case 2:
                aimSquare.setVisibility(View.VISIBLE);
                break;
            case 3:
                aimLine.setVisibility(View.VISIBLE);
                break;
            case 4:
                aimCross.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    public void enableCameraControls(boolean enable) {
        // Does nothing before onCreateView has found the slider icon.
        if(sliderIcon == null) return;
        if(enable) {
            sliderIcon.setVisibility(View.VISIBLE);
        }
        else {
            sliderIcon.setVisibility(View.INVISIBLE);
        }
    }
    public void enableScanButton(final boolean enable) {
        // Posts to the main looper so callers on any thread can change visibility; the change
        // happens later, not before this returns.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                scanButtonLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
            }
        });
    }
    public void enableScanButtonArea(boolean enable) {

        if(enable) {
            // Forwards the flag to the base fragment's gesture tracking on the scan area.
            enableGestureTracking(scanArea, true);
        }
        else {
            enableGestureTracking(scanArea, false) ;
        }
    }

    @Override
    public boolean onBackPressed() {
        ((DecoderFragment)getParentFragment()).close();
        // Back closes the parent DecoderFragment and reports the press as consumed.
        return true;
    }
    @Override
    public void onScaleDown(View view, float distanceSpan) {
    }
    @Override
    public void onScaleUp(View view, float distanceSpan) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(LOG_TAG, "-> onCreateView");
        //view does not exist yet

        _activity = (AppCompatActivity) getActivity();

        // set root view and parent container
        _rootview = (ViewGroup) inflater.inflate(R.layout.control_overlay, _parent);
        // A transparent background keeps whatever lies under the overlay visible.
        _rootview.setBackgroundColor(Color.TRANSPARENT);

        cameraControls = _rootview.findViewById(R.id.ll_camera_controls);
        // The panel animations are loaded once and reused on every toggle.
        slideInAnimation = AnimationUtils.loadAnimation(_activity.getApplicationContext(), R.anim.slide_in_ltr);
        slideOutAnimation = AnimationUtils.loadAnimation(_activity.getApplicationContext(), R.anim.slide_out_rtl);

        // top controls
        historyIcon = _rootview.findViewById(R.id.iv_history);
        historyIcon.setOnClickListener(historyClickListener);
        LinearLayout historyLayout = _rootview.findViewById(R.id.ll_history_container);
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole history container behaves like the icon by forwarding its click.
                historyIcon.performClick();
            }
        });
        sliderIcon = _rootview.findViewById(R.id.iv_slider);
        sliderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no block message the click toggles the panel: if it is visible it slides
                // out and becomes invisible, otherwise it slides in and becomes visible.
                if(blockMessage.isEmpty()) {
                    if(cameraControls.getVisibility() == View.VISIBLE) {
                        cameraControls.startAnimation(slideOutAnimation);
                        cameraControls.setVisibility(View.INVISIBLE);
                    }
                    else {
                        cameraControls.startAnimation(slideInAnimation);
                        cameraControls.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    // While blocked, the panel stays as it is and the message is shown as a short
                    // toast.
                    Toast.makeText(_activity, blockMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
        settingsIcon = _rootview.findViewById(R.id.iv_settings);
        settingsIcon.setOnClickListener(settingsClickListener);
        captionText = _rootview.findViewById(R.id.tv_caption);
        selectionText = _rootview.findViewById(R.id.tv_selection);
        // Applies any caption that was set before the view existed.
        setCaption(caption);

        // slider icons
        backIcon = _rootview.findViewById(R.id.iv_back);
        backIcon.setOnClickListener(backClickListener);
        // The zoom, exposure and buttons rows sit inside the camera panel, so they are looked up
        // from it.
        zoomLayout = cameraControls.findViewById(R.id.ll_zoom);
        zoomSeekBar = zoomLayout.findViewById(R.id.sb_zoom);
        zoomValueText = zoomLayout.findViewById(R.id.tv_zoom_value);
        exposureLayout = cameraControls.findViewById(R.id.ll_exposure);
        buttonsLayout = cameraControls.findViewById(R.id.ll_buttons);
        zoomDirectIcon = buttonsLayout.findViewById(R.id.iv_ctrl_zoom_direct);
        zoomDirectIcon.setOnClickListener(zoomClickListener);
        flashIcon = buttonsLayout.findViewById(R.id.iv_ctrl_flash);
        flashIcon.setOnClickListener(torchClickListener);

        // aim controls
        aimSquare = _rootview.findViewById(R.id.ll_aim_square);
        aimLine = _rootview.findViewById(R.id.ll_aim_line);
        aimRect = _rootview.findViewById(R.id.ll_aim_rect);
        aimCross = _rootview.findViewById(R.id.ll_aim_cross);

        // scan button

        scanButtonLayout = _rootview.findViewById(R.id.ll_scanbutton);
        scanButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(eventListener != null)
                    eventListener.onScanClicked();
            }
        });
        scanButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Down and up are reported separately. Returning false lets the view's own
                // handling continue, so a tap also fires the click listener above, giving down,
                // up, then scan click.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(eventListener != null)
                            eventListener.onScanDown();
                        break;
                    case MotionEvent.ACTION_UP:
                        if(eventListener != null)
                            eventListener.onScanUp();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        dotcodeIcon = _rootview.findViewById(R.id.iv_ctrl_dotcode);
        dotcodeIcon.setOnClickListener(dotcodeClickListener);

        scanArea = _rootview.findViewById(R.id.ll_scanarea);

        touchInfoContainer = _rootview.findViewById(R.id.ll_touch_info_container);
        touchInfoText = touchInfoContainer.findViewById(R.id.tv_touch_info);
        // The touch hint stays hidden until setTouchMessage shows it.
        touchInfoContainer.setVisibility(View.GONE);

        hourGlass = _rootview.findViewById(R.id.ll_hourglass);


        Log.d(LOG_TAG, "<- onCreateView");
        return _rootview;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A confirmed single tap handled by this fragment counts as a scan click before the base
        // handling runs.
        if(eventListener != null)
            eventListener.onScanClicked();
        return super.onSingleTapConfirmed(e);
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(eventListener != null) {
            // Coordinates are shifted by the view's left and top offsets into its parent's space,
            // e.g. x 20 in a view with left 100 is passed as 120.
            eventListener.onTouch(event, event.getX() + view.getLeft(), event.getY() + view.getTop());
        }
        return super.onTouch(view, event);
    }

    @Override
    public void updateView() {
    }
    public void resetAim(boolean _resetAim) {
        // Ignores its argument and reapplies the stored picklist flag with dpmLine false: picklist
        // mode makes the cross visible, otherwise all four aims are hidden.
        setPicklistMode(picklistMode, false);
    }
    public void setCaption(String c) {
        this.caption = c;
        // The caption is always stored, but it is shown only once the text view exists.
        if(captionText != null) {
            captionText.setText(c);
        }
    }
    public void setEnableDotcode(boolean isEnable) {
        if(isEnable) {
            // INVISIBLE keeps the icon's layout space, unlike GONE.
            dotcodeIcon.setVisibility(View.VISIBLE);
        }
        else {
            dotcodeIcon.setVisibility(View.INVISIBLE);
        }
    }
    public void setEventListener(ControlEventListener listener) {
        eventListener = listener;
    }
    public void setExposureMinMax(int exposureMin, int exposureMax, int exposureProgress, int exposureStep) {
        // Runs prepareExposure, then shows the exposure row.
        prepareExposure();
        exposureLayout.setVisibility(View.VISIBLE);
    }
    public void setPicklistMode(boolean picklist, boolean dpmLine) {
        picklistMode = picklist;
        // Turning picklist on adds the line or the cross without hiding the other shapes; turning
        // it off hides all four.
        if(picklistMode) {
            if(dpmLine) {
                aimLine.setVisibility(View.VISIBLE);
            }
            else {
                aimCross.setVisibility(View.VISIBLE);
            }
        }
        else {
            aimRect.setVisibility(View.INVISIBLE);
            aimLine.setVisibility(View.INVISIBLE);
            aimSquare.setVisibility(View.INVISIBLE);
            aimCross.setVisibility(View.INVISIBLE);
        }
    }
    public void setSelectionText(String text) {
        selectionText.setText(text);
        // An empty string hides the selection text entirely.
        selectionText.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }
    public void setTouchMessage(String touchMessage, boolean showMessage) {

        // A null message keeps the previous text, while visibility still follows showMessage.
        if(touchMessage != null) touchInfoText.setText(touchMessage);

        touchInfoContainer.setVisibility(showMessage ? View.VISIBLE : View.GONE);
        touchInfoContainer.invalidate();
    }
    public void setTorchControl(boolean isEnabled) {
    }
    public void setZoomMinMax(int zoomMin, int zoomMax, int zoomProgress, int zoomStep) {

        // Setting a zoom range also reveals the slider icon that opens the panel.
        sliderIcon.setVisibility(View.VISIBLE);
        // Looks up the seek bar if it was not found yet; zoomLayout must already exist.
        if(zoomSeekBar == null) {
            zoomSeekBar = zoomLayout.findViewById(R.id.sb_zoom);
        }
        // Before API 26 a SeekBar always starts at 0, so progress and max are shifted by zoomMin
        // and progress is clamped at 0. Min 10 with progress 25 sets 15.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            zoomSeekBar.setMin(zoomMin);
        }
        zoomSeekBar.setMax(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? zoomMax : zoomMax - zoomMin);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            zoomSeekBar.setProgress(zoomProgress);
        }
        else {
            zoomSeekBar.setProgress(Math.max(0, zoomProgress - zoomMin));
        }
        // The label uses integer division by 10, so progress 25 shows 2x and 9 shows 0x.
        zoomValueText.setText((zoomProgress / 10) + "x");

        // Each call installs a new ZoomSeekBarListener with this range, replacing any earlier one.
        zoomSeekBar.setOnSeekBarChangeListener(new ZoomSeekBarListener(this, zoomMin, zoomMax));

        zoomLayout.setVisibility(View.VISIBLE);
    }
    public void setZoomProgress(int progress) {
        // Same lookup as in setZoomMinMax, for calls that arrive before the seek bar is cached.
        if(zoomSeekBar == null) {
            zoomSeekBar = zoomLayout.findViewById(R.id.sb_zoom);
        }
        // The progress is passed to the seek bar unchanged.
        zoomSeekBar.setProgress(progress);
    }
    public void showHourGlass(final boolean show) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE hides the hourglass but keeps its layout space.
                hourGlass.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }
    public final void prepareExposure() {
    }
}
