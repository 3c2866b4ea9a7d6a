/*
 * Fragment that lays a transparent control layer (toolbar, scan button, aim control) over the
 * scanner and forwards user actions to a ControlEventListener. onCreateView inflates the layout,
 * reads the shared settings object and wires the toolbar and scan button listeners. onViewCreated
 * then styles the widgets from the scenario settings and loads the zoom range into the toolbar
 * slider. Zoom values must be stored through setZoomMinMax before onViewCreated runs, because they
 * are read only there. Listener callbacks are skipped while no listener is set, and back actions
 * close the parent DecoderFragment.
 */
package app.captureid.cidscannerlibrary.fragments;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerbase.helper.SharedDataHolder;
import app.captureid.cidscannerlibrary.R;
import app.captureid.cidscannerlibrary.configuration.ScenarioSetting;
import app.captureid.cidscannerlibrary.configuration.Settings;
import app.captureid.cidscannerlibrary.notification.ControlEventListener;
import app.captureid.components.CIDAimControl;
import app.captureid.components.CIDScanButton;
import app.captureid.components.CIDToolbar;
import app.captureid.components.OnScanButtonEventListener;
import app.captureid.components.OnToolbarEventListener;

import com.codecorp.decoder.CortexDecoderLibrary;

public class ControlOverlay extends BaseFragment {
    public static final String LOG_TAG = "ControlOverlay";

    /**
     * Receives touch, torch, zoom and scan events; while it is null those events are not
     * forwarded.
     */
    public ControlEventListener eventListener = null;
    /**
     * Zoom slider values held until onViewCreated copies them into the toolbar slider; setting
     * them after that changes only these fields.
     */
    public int zoomProgress;
    public int zoomMin;
    public int zoomMax;
    public int zoomStep;
    public Settings settings;

    public CIDToolbar toolbar;
    public CIDScanButton scanButton;
    public CIDAimControl aimControl;

    @Override
    public void closeInstance() {
        // Pops the activity's back stack at once, removing the top fragment transaction.
        _activity.getSupportFragmentManager().popBackStackImmediate();
    }

    public CIDToolbar getToolbar() { return toolbar; }

    @Override
    public boolean handleTouch(View view, MotionEvent e) {
        // Only an ACTION_DOWN counts, and only when the listener reports it handled the tap; the
        // point is the event's x/y truncated to ints, e.g. (12.7, 40.2) becomes (12, 40).
        boolean handled = e.getAction() == MotionEvent.ACTION_DOWN && eventListener != null &&
                eventListener.onTouchTapped(this, new Point((int) e.getX(), (int) e.getY()));
        // Any other case, such as a move event or a listener returning false, goes to the base
        // fragment's touch handling.
        return handled || super.handleTouch(view, e);
    }
    @Override
    public boolean onBackPressed() {
        ((DecoderFragment) getParentFragment()).close();
        // Back closes the parent, which must be a DecoderFragment for the cast to succeed, and
        // reports the press as consumed.
        return true;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(LOG_TAG, "-> onCreateView");
        // Caches the host activity, which closeInstance uses to reach the fragment manager.
        _activity = (AppCompatActivity) getActivity();
        CortexDecoderLibrary decoder = (CortexDecoderLibrary) SharedDataHolder.getSharedObject().get("decoder");
        // Settings come from the shared holder; if the field is null, the first settings call in
        // onViewCreated throws and is caught there.
        settings = (Settings) SharedDataHolder.getSharedObject().get("settings");
        // set root view and parent container
        _rootview = (ViewGroup) inflater.inflate(R.layout.control_overlay, _parent);
        // A transparent background keeps whatever lies under the overlay visible.
        _rootview.setBackgroundColor(Color.TRANSPARENT);
        toolbar = _rootview.findViewById(R.id.tb_main);
        toolbar.setOnToolbarEventListener(toolbarListener);

        scanButton = _rootview.findViewById(R.id.sb_scan);
        scanButton.setScanButtonEventListener(scanButtonListener);

        aimControl = _rootview.findViewById(R.id.ac_main);
        Log.d(LOG_TAG, "<- onCreateView");
        return _rootview;
    }


    public OnToolbarEventListener toolbarListener = new OnToolbarEventListener() {
        @Override
        public void onBackClicked(CIDToolbar toolbar) {
            ((DecoderFragment) getParentFragment()).close();
        }

        @Override
        public boolean onBeepClicked(CIDToolbar toolbar, boolean isBeepOn) {
            // Beep toggles are not forwarded and report false.
            return false;
        }

        @Override
        public boolean onFlashClicked(CIDToolbar toolbar, boolean isOn) {
            // The torch click is forwarded without its on state and always reports true.
            if (eventListener != null)
                eventListener.onTorchClicked();
            return true;
        }

        @Override
        public boolean onZoomClicked(CIDToolbar toolbar, boolean zoomOn) {
            if (eventListener != null) {
                // The listener hears only clicks where zoomOn is false; the return value is the
                // inverse of zoomOn, e.g. false returns true.
                if (!zoomOn)
                    eventListener.onZoomClicked();
            }
            return !zoomOn;
        }

        @Override
        public void onZoomProgressChanged(CIDToolbar toolbar, int progress, boolean fromUser) {
            // Forwards every slider change, whether or not it came from the user.
            if (eventListener != null)
                eventListener.onZoomChanged(progress);
        }
    };

    public OnScanButtonEventListener scanButtonListener = new OnScanButtonEventListener() {
        @Override
        public void onScanButtonClicked() {
            if (eventListener != null)
                eventListener.onScanClicked();
        }
    };

    /**
     * Only stores the values; they reach the toolbar slider when onViewCreated runs.
     */
    public void setZoomMinMax(int min, int max, int progress, int step) {
        zoomMin = min;
        zoomMax = max;
        zoomStep = step;
        zoomProgress = progress;
    }


    @Override
    public void updateView() {
    }

    @Override
    public void onScaleDown(View view, float distanceSpan) {
    }
    @Override
    public void onScaleUp(View view, float distanceSpan) {
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return super.onSingleTapConfirmed(e);
    }
    @Override
    public boolean onTouch(View view, MotionEvent e) {
        return super.onTouch(view, e);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Everything below needs settings to be non-null; any exception stops the remaining
            // steps and is logged.
            ScenarioSetting.ScenarioType type = settings.getScenarioSettings().getScenarioType();

            // Both widgets start hidden so only the rules below can show them.
            scanButton.setVisibility(View.GONE);
            aimControl.setVisibility(View.GONE);

            // the scenario types at ordinals 3 and 5 show the scan button
            switch (type.ordinal()) {
                case 3:
                    scanButton.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    scanButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            ScenarioSetting.Aim aim = settings.getScenarioSettings().getAim();
            // Applies aim style and color; style NONE keeps the aim control hidden.
            aimControl.setAimStyle(aim.getAimStyle());
            aimControl.setColor(aim.getColor());
            aimControl.setVisibility(aim.getAimStyle() == CIDAimControl.AimStyle.NONE ? View.GONE : View.VISIBLE);

            scanButton.setColor(settings.getScenarioSettings().getScanButton().getColor());
            // Scan button visibility is set here from the scan button setting's enabled flag.
            scanButton.setVisibility(settings.getScenarioSettings().getScanButton().isEnabled() ? View.VISIBLE : View.GONE);

            toolbar.setBackgroundColor(settings.getScenarioSettings().getToolbarBackground());
            toolbar.setColor(settings.getScenarioSettings().getToolbarColor());

            // Loads the stored zoom range, position and step into the toolbar slider.
            toolbar.getZoomSlider().setMinValue(zoomMin);
            toolbar.getZoomSlider().setMaxValue(zoomMax);
            toolbar.getZoomSlider().setProgress(zoomProgress);
            toolbar.getZoomSlider().setStep(zoomStep);

            toolbar.setHeight(settings.getScenarioSettings().getToolbarHeight());
        }
        catch(Exception e) {
            // Failures are only logged; widgets configured before the exception keep their state.
            Log.e(LOG_TAG, "configureDisplay failed: " + e.getMessage());
        }
    }

    public void setEventListener(ControlEventListener listener) {
        eventListener = listener;
    }

    public void enableScanButton(boolean show) {
    }

    public void enableAim(int aimOption) {
    }

    public void setPicklistMode(boolean picklistMode, boolean reverse) {
    }

    public void resetAim(boolean inPicklistMode) {
    }

    public void animateDotcodeIcon() {
    }
}
