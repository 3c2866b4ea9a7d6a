/*
 * Hosts the barcode scanning screen as one shared instance that holds the decoder library and the
 * settings from the shared data holder. Once its view exists, it finds the preview, control,
 * region and AR child fragments by type, wires its listeners into them and applies the tolerance
 * and region settings to the decoder. The preview child reports back through fragmentListener, and
 * when it opens, scanning starts with or without decoding depending on the scenario. After that,
 * tap and decode callbacks drive decoding, the camera and highlights, and lifecycle methods pause,
 * resume and stop the sensors and the scanner. closeInstance tears the children down and clears
 * the shared instance.
 */
package app.captureid.cidscannerlibrary.fragments;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.captureid.cidscannerbase.data.BarcodeData;
import app.captureid.cidscannerbase.data.SymbologyType;
import app.captureid.cidscannerbase.helper.SharedDataHolder;
import app.captureid.cidscannerlibrary.R;
import app.captureid.cidscannerlibrary.configuration.ScenarioSetting;
import app.captureid.cidscannerlibrary.configuration.Settings;
import app.captureid.cidscannerlibrary.controls.SensorControl;
import app.captureid.cidscannerlibrary.notification.AREventListener;
import app.captureid.cidscannerlibrary.notification.ControlEventListener;
import app.captureid.cidscannerlibrary.notification.FragmentListener;
import app.captureid.cidscannerlibrary.notification.PreviewEventListener;
import app.captureid.cidscannerlibrary.notification.ROIEventListener;
import app.captureid.cidscannerlibrary.notification.SensorControlEventListener;
import app.captureid.cidscannerlibrary.utils.BarcodePosition;

import com.codecorp.decoder.CortexDecoderLibrary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DecoderFragment extends BaseFragment {

	public static final String TAG = DecoderFragment.class.getSimpleName();

    /**
     * Shared instance returned by getInstance; closeInstance sets it back to null so the next
     * getInstance builds a fresh fragment.
     */
    public static DecoderFragment instance;

    public CortexDecoderLibrary cortexLibrary;
    /**
     * Child references stay null until onViewCreated finds them among the child fragments.
     */
    public PreviewFragment previewFragment;
    public AROverlay arOverlay;
    public ROIOverlay roiOverlay;
    public ControlOverlay controlOverlay;
    /**
     * Listeners are kept here so onViewCreated can pass them to overlays found later; the setters
     * also forward them at once when the overlay already exists.
     */
    public AREventListener arEventListener = null;
    public ControlEventListener controlEventListener = null;
    public SensorControl sensorControl = null;

    /**
     * handleSingleBarcode clears this list and adds the newest result, so after each decode it
     * holds one entry, which handleBarcodeCorners then highlights.
     */
    public ArrayList<BarcodeData> barcodeResults = new ArrayList<>();
    /**
     * Bound to the main looper, so the delayed stop scheduled by handleTouchTap runs on the UI
     * thread.
     */
    public Handler tapHandler = new Handler(Looper.getMainLooper());
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    public Settings settings;
	public SharedDataHolder sharedDataHolder;

	/**
	 * Leaves _activity null; onCreate removes a fragment built this way.
	 */
	public DecoderFragment() {
	}

	/**
	 * The activity is handed to the decoder library's shared object, and settings is whatever the
	 * shared data holder stores under the key "settings", cast to Settings.
	 */
	public DecoderFragment(AppCompatActivity activity) {
		_activity = activity;
        cortexLibrary = CortexDecoderLibrary.sharedObject(_activity ,"");

		sharedDataHolder = SharedDataHolder.getSharedObject();
		settings = (Settings) sharedDataHolder.get("settings");
	}

	/**
	 * Only the first call uses the activity and sets the name "decoder"; later calls return the
	 * existing instance even if a different activity is passed.
	 */
	public static DecoderFragment getInstance(AppCompatActivity activity) {
		Log.d(TAG, "-> getInstance");

		if (instance == null) {
			instance = new DecoderFragment(activity);
			instance._fragmentname = "decoder";
		}

		Log.d(TAG, "<- getInstance");

		return instance;
	}

	@Override
	public void updateView() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "-> onCreateView");

		// Inflated without a parent and added straight to the activity's content with full-size
		// parameters, so the screen covers the whole activity content.
		_rootview = (ViewGroup) inflater.inflate(R.layout.decoder_screen, null);

		_activity.addContentView(_rootview, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Log.d(TAG, "<- onCreateView");

		return _rootview;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
        // The lookup uses the tag "decoder" in the activity's fragment manager, so this fragment
        // must have been added under that tag. If two children share a type, the later one in the
        // list wins.
        List<Fragment> fragList = _activity.getSupportFragmentManager().findFragmentByTag("decoder").
                getChildFragmentManager().getFragments();
        for (Fragment f : fragList) {
            if (f instanceof PreviewFragment) {
                previewFragment = (PreviewFragment) f;
            }

            if (f instanceof ControlOverlay) {
                controlOverlay = (ControlOverlay) f;
            }

            if (f instanceof ROIOverlay) {
                roiOverlay = (ROIOverlay) f;
            }

            if (f instanceof AROverlay) {
                arOverlay = (AROverlay) f;
            }
        }

        // The ROI overlay gets only the fragment listener here; its own event listener is set
        // through enableROI.
        if (controlOverlay != null) {
            controlOverlay.addFragmentListener(fragmentListener);
            controlOverlay.setEventListener(controlEventListener);
        }

        if (arOverlay != null) {
            arOverlay.addFragmentListener(fragmentListener);
            arOverlay.setEventListener(arEventListener);
        }

        if (roiOverlay != null) {
            roiOverlay.addFragmentListener(fragmentListener);
        }

		super.onViewCreated(v, savedInstanceState);

		// Any exception in this block is caught and only its message is logged, so the steps after
		// the failing call are skipped.
		try {
            // The sensor control is created once and kept across view recreations, because the
            // null check stops a second one.
            if (sensorControl == null) {
                sensorControl = new SensorControl(_activity);
                sensorControl.addEventListener(sensorEventListener);
            }

            // Highlighting is on if either the result settings or the scenario settings ask for
            // it.
            arOverlay.setHighlightBarcodes(settings.getResultSettings().isHighlightEnabled() || settings.getScenarioSettings().isHighLighterEnabled(), sensorControl);

            // The same ROI flag drives both the decoder and the overlay, so both see the same on
            // or off state.
            cortexLibrary.setDecoderToleranceLevel(settings.getScenarioSettings().getDecoderTolerance());
            cortexLibrary.enableROIDecoding(settings.getScenarioSettings().isROIEnabled());
            roiOverlay.enableROI(settings.getScenarioSettings().isROIEnabled());

            // A region rectangle and its ensure flag are passed only when one is configured.
            if (settings.getScenarioSettings().getRoi() != null) {
                // The region is given as left, top, width and height of the configured rectangle,
                // and the ensure flag goes to both this call and the next one.
                cortexLibrary.setRegionOfInterest(settings.getScenarioSettings().getRoi().getLeft(),
                        settings.getScenarioSettings().getRoi().getTop(), settings.getScenarioSettings().getRoi().getRect().width(),
                        settings.getScenarioSettings().getRoi().getRect().height(), settings.getScenarioSettings().getRoi().isEnsured());
                cortexLibrary.ensureRegionOfInterest(settings.getScenarioSettings().getRoi().isEnsured());
            }

			settings.getScenarioSettings().getScenarioType().ordinal();
		} catch(Exception e){
            Log.d(TAG, e.getMessage());
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A copy that the fragment manager restores with a recreated activity has no scanner
		// behind it (getInstance builds the screen), so it removes itself.
		if (_activity == null) getParentFragmentManager().beginTransaction().remove(this).commit();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The AR overlay is reset before the sensors resume.
		arOverlay.reset();

		if ( sensorControl != null ) {
			sensorControl.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if ( sensorControl != null ) {
			sensorControl.onPause();
		}

		// stopScanner stops decoding and the camera preview, then closes the camera; the AR
		// overlay is reset afterwards.
		previewFragment.stopScanner();
		arOverlay.reset();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if ( sensorControl != null ) {
			sensorControl.onDestroy();
		}
	}

	/**
	 * Order matters: the overlays are closed, the scanner is stopped and the preview is closed,
	 * then the back stack is popped and the shared instance is cleared.
	 */
	@Override
	public void closeInstance() {
		if (arOverlay != null) {
			arOverlay.close();
		}

		if (controlOverlay != null) {
            controlOverlay.close();
		}

		if (previewFragment != null) {
			previewFragment.stopScanner();
            previewFragment.close();
        }

		_activity.getSupportFragmentManager().popBackStackImmediate();

		instance = null;
	}

	@Override
	public boolean onBackPressed() {

		return super.onBackPressed();
	}

	/**
	 * Needs roiOverlay, which is only set once onViewCreated has run.
	 */
	public void setROIRect(Rect roi) {
		roiOverlay.setROIRect(roi);
	}

    public void setControlEventListener(ControlEventListener listener) {
        controlEventListener = listener;

        if ( controlOverlay != null ) {
            controlOverlay.setEventListener(listener);
        }
    }

    public void setAREventListener(AREventListener listener) {
        arEventListener = listener;

        if ( arOverlay != null ) {
            arOverlay.setEventListener(listener);
        }
    }

    public ControlOverlay getControlOverlay() {
        return controlOverlay;
    }

    public AROverlay getAROverlay() {
        return arOverlay;
    }

    public ROIOverlay getROIOverlay() { return roiOverlay; }

	/**
	 * Call this after onViewCreated has found previewFragment. It gives the preview the decoder
	 * library and this fragment's listeners, and the preview's opened event then starts the
	 * scanner.
	 */
	public void startPreviewOverlay() {
        previewFragment.addFragmentListener(fragmentListener);
        previewFragment.setCortexLibrary(cortexLibrary);
        previewFragment.setPreviewListener(previewEventListener);
	}

	/**
	 * Disabling also detaches the listener, so the ROI overlay sends no events while it is off.
	 */
	public void enableROI(ROIEventListener listener,boolean enableROI) {
        if ( enableROI ) {
            roiOverlay.setEventListener(listener);
        } else {
            roiOverlay.setEventListener(null);
        }
        roiOverlay.enableROI(enableROI);
    }

    /**
     * Taps with y less than the toolbar height are ignored. In the scenario with ordinal 1, a 120
     * by 120 region is centred on the tap: a tap at (300, 500) gives left 240, top 440. The method
     * returns true only in that scenario.
     */
    public boolean handleTouchTap(Object source, Point ptTap) {
        if ( ptTap.y < controlOverlay.getToolbar().getHeight() )
            return false;

        switch ( settings.getScenarioSettings().getScenarioType().ordinal() ) {
            case 1:
                cortexLibrary.enableROIDecoding(true);
                cortexLibrary.setRegionOfInterest(ptTap.x - 60, ptTap.y - 60, 120, 120, true);
                cortexLibrary.ensureRegionOfInterest(false);
                arOverlay.reset();
                previewFragment.startDecoding();

                // Decoding runs for 2000 ms after the last tap and is then stopped on the main
                // thread. A tap drops the stop that an earlier tap scheduled.
                tapHandler.removeCallbacksAndMessages(null);
                tapHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewFragment.stopDecoding();
                    }
                }, 2000);

                return true;
        }

        return false;
    }

    // highlights the last decoded barcode at the given corners
    public boolean handleBarcodeCorners(int[] corners) {
        if ( null == arOverlay )
            return false;

        // Positions for the current results are removed first, so a barcode keeps at most one
        // highlight. Only the first result is drawn, and the method always returns false.
        arOverlay.removeBarcodePositions(barcodeResults);

        if ( barcodeResults.size() > 0 && settings.getScenarioSettings().isHighLighterEnabled() ) {
            arOverlay.setPositiveColor(settings.getScenarioSettings().getHighlighter().getPositiveColor());
            BarcodePosition barcodePosition = new BarcodePosition(barcodeResults.get(0), corners, 0);
            arOverlay.addBarcodePosition(barcodePosition);
        }

        return false;
    }

    /**
     * Ignores the corners and always returns false.
     */
    public boolean handleMultipleBarcodeCorners(List<int[]> corners) {
	    return false;
    }

    /**
     * Starts as true, becomes false and stops decoding when the scenario is not continuous, then
     * the scenario overrides it. The decoder's first decode time plus " ms" becomes the result's
     * time text; 42 gives "42 ms".
     */
    public boolean handleSingleBarcode(String barcodeText, SymbologyType symbology) {
        boolean ret = true;

        ScenarioSetting scenarioSetting = settings.getScenarioSettings();
        if ( !scenarioSetting.isContinuos() ) {
            ret = false;
            previewFragment.stopDecoding();
        }

        barcodeResults.clear();
        barcodeResults.add(new BarcodeData(barcodeText, symbology, Integer.toString(cortexLibrary.getDecodeTime().get(0)) + " ms", "", dateFormat));

        // Ordinal 1 always returns true. Freeze or pause keeps the camera open and only stops the
        // preview; other behaviours close the camera. Ordinal 5 returns true for freeze, pause or
        // continue; other scenarios keep the value set above.
        switch (scenarioSetting.getScenarioType().ordinal()) {
            case 1:
                ret = true;
                if (scenarioSetting.getDecodeBehavior() == ScenarioSetting.DecodeBehavior.FREEZE_ON_DECODE || scenarioSetting.getDecodeBehavior() == ScenarioSetting.DecodeBehavior.PAUSE_ON_DECODE) {
                    previewFragment.stopCameraPreview();
                } else {
                    cortexLibrary.closeCamera();
                }
                break;
            case 5:
                if (scenarioSetting.getDecodeBehavior() == ScenarioSetting.DecodeBehavior.FREEZE_ON_DECODE || scenarioSetting.getDecodeBehavior() == ScenarioSetting.DecodeBehavior.PAUSE_ON_DECODE) {
                    ret = true;
                    previewFragment.stopCameraPreview();
                } else if (scenarioSetting.getDecodeBehavior() == ScenarioSetting.DecodeBehavior.CONTINUE_ON_DECODE) {
                    ret = true;
                }
                break;
        }

        return ret;
    }

	/**
	 * Child fragments report their lifecycle events here; only the opened event does work.
	 */
	public FragmentListener fragmentListener = new FragmentListener() {

		@Override
		public void onFragmentClosing(Fragment fragment) {

		}

		@Override
		public void onFragmentOpened(Fragment fragment) {
			// When the preview opens, it is made visible and the scanner is started.
			if (fragment instanceof PreviewFragment) {
				Log.d(TAG, "-> initialize");

                previewFragment.getRootView().setVisibility(View.VISIBLE);
				// False for picklist, button and touch scenarios, so the preview starts without
				// decoding and waits for an explicit startDecoding call.
				previewFragment.startScanner(!(settings.getScenarioSettings().isPicklistEnabled() ||
                        settings.getScenarioSettings().getScenarioType().equals(ScenarioSetting.ScenarioType.PICKLIST_WITH_BUTTON) ||
                        settings.getScenarioSettings().getScenarioType().equals(ScenarioSetting.ScenarioType.ROI_WITH_BUTTON) ||
                        settings.getScenarioSettings().getScenarioType().equals(ScenarioSetting.ScenarioType.TOUCH_TO_SCAN)));

				Log.d(TAG, "<- initialize");
			} else if (fragment instanceof ControlOverlay) {
				// Brings the control overlay's view above the preview and the other overlays.
				_rootview.findViewById(R.id.control_overlay).bringToFront();
			} else if (fragment instanceof ROIOverlay) {
				// ROI opened events are passed on to this fragment's own listeners.
				for (FragmentListener l : _listeners) {
					l.onFragmentOpened(fragment);
				}
			}else if (fragment instanceof AROverlay) {
			    // The preview's root view is cast to RelativeLayout, so the preview layout's root
			    // must be one.
			    arOverlay.setCameraPreviewHolder((RelativeLayout) previewFragment.getRootView());
            }
		}

		@Override
		public void onFragmentClosed(Fragment fragment) {

		}

		@Override
		public void onFragmentRedraw(Fragment fragment) {

		}
	};

    /**
     * Preview size changes are accepted but not acted on.
     */
    public PreviewEventListener previewEventListener = new PreviewEventListener() {
        @Override
        public void onPreviewSizeChanged(Size previewSize) {

        }
    };

    /**
     * Sensor threshold callbacks are registered but do nothing.
     */
    public SensorControlEventListener sensorEventListener = new SensorControlEventListener() {
        @Override
        public void onProximityThreshold(boolean nearby) {
        }

        @Override
        public void onLightThreshold(boolean max) {
        }

        @Override
        public void onMotionThreshold(SensorControl.Coordinates coordinates) {
        }
    };
}
