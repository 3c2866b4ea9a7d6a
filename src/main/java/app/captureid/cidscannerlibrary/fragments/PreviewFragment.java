/*
 * Shows the decoder library's camera preview inside its own layout and starts, stops and tracks
 * decoding. startScanner swaps the layout's placeholder for the library's preview view in the same
 * parent, then starts the camera preview and, if asked, decoding. stopScanner reverses this and
 * closes the camera. setCortexLibrary must be called before any camera or decoding call, and the
 * decoding flag follows the start and stop requests.
 */
package app.captureid.cidscannerlibrary.fragments;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.captureid.cidscannerlibrary.R;
import app.captureid.cidscannerlibrary.notification.FragmentListener;
import app.captureid.cidscannerlibrary.notification.PreviewEventListener;

import com.codecorp.decoder.CortexDecoderLibrary;

public class PreviewFragment extends BaseFragment {
	public static final String TAG = PreviewFragment.class.getSimpleName();

    public View previewView;
    /**
     * startDecoding sets this and stopDecoding clears it; it stops a second start while decoding
     * is already on.
     */
    public boolean decoding = false;
    public PreviewEventListener previewListener = null;
	public CortexDecoderLibrary cortexLibrary;

	public PreviewFragment() {
	}

	@Override
	public void updateView() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "-> onCreateView");

        _activity = (AppCompatActivity) getActivity();

		_rootview = (ViewGroup) inflater.inflate(R.layout.camera_preview, container, false);
		_rootview.setBackgroundColor(Color.TRANSPARENT);

        // Placeholder with id sv_preview; startScanner replaces it with the library's view and
        // gives that view the same id, so lookups by id find the live preview.
        previewView = _rootview.findViewById(R.id.sv_preview);
        previewView.setBackgroundColor(ContextCompat.getColor(_activity,R.color.colorCIDBlack));

		Log.d(TAG, "<- onCreateView");
		return _rootview;
	}

	/**
	 * Stops decoding and detaches the preview view before popping the back stack; the camera
	 * itself is not closed here.
	 */
	@Override
	public void closeInstance() {
        stopDecoding();

        if ( previewView != null ) {
            ViewGroup parentView = (ViewGroup) previewView.getParent();
            if ( parentView != null ) {
                parentView.removeView(previewView);
            }
        }

		_activity.getSupportFragmentManager().popBackStackImmediate();
	}

	/**
	 * Listeners get a closing event before teardown and a closed event after it.
	 */
	@Override
	public void close() {
		notifyListeners(FragmentListener.FragmentEvents.FRAGMENT_CLOSING);

		closeInstance();

		notifyListeners(FragmentListener.FragmentEvents.FRAGMENT_CLOSED);
	}

	public boolean isDecoding() {
		return decoding;
	}

	@Override
	public boolean handleTouch(View v, MotionEvent event) {
        event.getAction();

		return super.handleTouch(v, event);
	}

	@Override
	public boolean onBackPressed() {
        ((DecoderFragment)this.getParentFragment()).close();
		return true;
	}

    public void setCortexLibrary(CortexDecoderLibrary library) {
        cortexLibrary = library;
    }

    /**
     * Only logs the rectangle as left, top, width and height; nothing is sent to the decoder.
     */
    public void setRegionOfInterest(Rect roi) {
        String msg = "setRegionOfInterest to: " + roi.left + ","
                + roi.top + ","
                + roi.width() + ","
                + roi.height();

        Log.d(TAG, msg);
    }

	public void setPreviewListener(PreviewEventListener listener) {
        previewListener = listener;
    }

    public void startCameraPreview() {
        cortexLibrary.startCameraPreview();
    }

    public void stopCameraPreview() { cortexLibrary.stopCameraPreview(); }

    /**
     * Does nothing when the current preview view has no parent, because the new view needs a
     * parent to go into. The new view is added at index 0, behind the parent's other children, and
     * the reported size is the parent's measured size, which is 0 by 0 if the parent has not been
     * measured yet.
     */
    public void startScanner(boolean decodeAfterStart) {
        ViewGroup cameraPreview = null;

        if (previewView != null) {
            cameraPreview = (ViewGroup) previewView.getParent();
            if (cameraPreview != null)
                cameraPreview.removeView(previewView);
        }

        if (cameraPreview != null) {
            previewView = cortexLibrary.getCameraPreview();
            previewView.setId(R.id.sv_preview);
            cameraPreview.addView(previewView, 0);
            if (previewListener != null) {
                previewListener.onPreviewSizeChanged(
                        new Size(((ViewGroup) previewView.getParent()).getMeasuredWidth(),
                                ((ViewGroup) previewView.getParent()).getMeasuredHeight()));
            }

            startCameraPreview();
            Log.d(TAG, "start decode = " + decodeAfterStart);
            // A false flag leaves the preview running without decoding.
            if (decodeAfterStart) {
                startDecoding();
            }
        }
    }

    /**
     * Stops decoding, then the preview, then closes the camera.
     */
    public void stopScanner() {
        stopDecoding();
        stopCameraPreview();
        cortexLibrary.closeCamera();
    }

	/**
	 * A call while already decoding returns early, so the library is not started twice.
	 */
	public void startDecoding() {
        if ( decoding ) {
            return;
        }

        decoding = true;
		cortexLibrary.startDecoding();

    }

    /**
     * Calls the library even when not decoding, then clears the flag.
     */
    public void stopDecoding() {
        cortexLibrary.stopDecoding();
        decoding = false;
    }
}
