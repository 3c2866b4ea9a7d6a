/*
 * Transparent fragment that draws a highlight view for each decoded barcode over the camera
 * preview, and can show a selection frame and a web overlay on top. Positions arrive through
 * addBarcodePosition, which posts to the main thread. showBarcodeFinder maps decoder corner points
 * to preview pixels and keeps one BarcodeFinderControl per barcode data string in
 * barcodeFinderControls. Finders leave through age-out callbacks, the remove methods, or reset,
 * which startTimer can schedule; the add, remove and reset paths post to the main looper and hold
 * lock while the map and views change. onCreateView must run first, since it sets the root view,
 * activity and display metrics the other methods read.
 */
package app.captureid.cidscannerlibrary.fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerbase.data.BarcodeData;
import app.captureid.cidscannerbase.helper.SharedDataHolder;
import app.captureid.cidscannerbase.helper.Util;
import app.captureid.cidscannerlibrary.R;
import app.captureid.cidscannerlibrary.controls.SensorControl;
import app.captureid.cidscannerlibrary.notification.AREventListener;
import app.captureid.cidscannerlibrary.notification.BarcodeFinderEventListener;
import app.captureid.cidscannerlibrary.utils.BarcodePosition;

import com.codecorp.decoder.CortexDecoderLibrary;
import com.codecorp.util.Size;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class AROverlay extends BaseFragment {
    public static final String TAG = "AROverlay";

    /**
     * Filled in onCreateView; showBarcodeFinder reads its heightPixels, so finders can only be
     * placed after the view exists.
     */
    public DisplayMetrics displayMetrics;
    /**
     * Colour given to each new finder; changing it leaves existing finders as they are.
     */
    public int positiveColor;
    public RelativeLayout cameraPreviewHolder;
    /**
     * First child of cameraPreviewHolder; its current size is read again at each barcode
     * placement.
     */
    public View cameraPreview;
    public int previewWidth;
    public int previewHeight;
    public ArrayList<String> positiveBarcodes = new ArrayList<>();
    /**
     * Off by default; addBarcodePosition ignores every barcode until setHighlightBarcodes turns it
     * on.
     */
    public boolean highlightBarcodes = false;
    public SensorControl sensorControl;
    /**
     * One finder per barcode data string; a concurrent map, so the remove and reset loops can
     * delete entries while iterating it.
     */
    public ConcurrentHashMap<String, BarcodeFinderControl> barcodeFinderControls = new ConcurrentHashMap<>();
    public HashMap<String, ARWebControl> webControls;
    /**
     * Held on the main thread while the finder map and the root view's children change together.
     */
    public Object lock = new Object();
    /**
     * Finder last hit by getBarcodeAtPosition; markSelection reads its corner points and needs it
     * set before a selection is shown.
     */
    public BarcodeFinderControl selectedControl = null;
    public AREventListener eventListener;
    public Timer timer = null;
    public TimerTask timerTask;
    /**
     * Stays set after reset clears the views, so a later markSelection(true) re-adds the same
     * frame.
     */
    public BarcodeSelectionControl selectionControl = null;
    /**
     * Created on first show and reused; hiding detaches it but keeps the reference.
     */
    public ARWebControl webOverlay = null;

    public AROverlay() {
        super();
        new ConcurrentHashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "-> onCreateView");

        _activity = (AppCompatActivity) getActivity();

        // _rotation picks the mapping branch in showBarcodeFinder.
        _rotation = getRotation();

        _rootview = (ViewGroup) inflater.inflate( R.layout.ar_overlay, _parent );
        // The transparent background keeps the camera preview under the fragment visible.
        _rootview.setBackgroundColor(Color.TRANSPARENT);

        displayMetrics = new DisplayMetrics();
        _activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Log.d(TAG, "<- onCreateView");
        return _rootview;
    }

    /**
     * Static and adds views, so it runs on the main thread; it does nothing until a decoder is
     * stored in SharedDataHolder under "decoder" and a preview holder is set.
     */
    public static void showBarcodeFinder(final AROverlay aroverlay, final BarcodePosition barcode, final long timestamp, final SensorControl.Coordinates coord) {
        if (SharedDataHolder.getSharedObject().get("decoder") != null) {

            if (aroverlay.cameraPreviewHolder != null) {

                BarcodeFinderControl finder = null;

                // Only rotation 0 maps corner points; rotations 1 to 3 build the finder with an
                // empty point array.
                switch (aroverlay._rotation) {
                    case 0:

                        int[] p = null;

                        // p holds eight values read in pairs, two per corner.
                        p = barcode.getPositions();
                        int [] pixels = null;

                        try {

                            aroverlay.previewWidth = aroverlay.cameraPreview.getWidth();
                            aroverlay.previewHeight = aroverlay.cameraPreview.getHeight();

                            CortexDecoderLibrary decoder = ((CortexDecoderLibrary) SharedDataHolder.getSharedObject().get("decoder"));
                            Size size = decoder.getSizeForROI();

                            float scaleW = 0;

                            // scaleW turns decoder ROI units into preview pixels by dividing the
                            // preview's width in portrait, or its height otherwise, by the ROI
                            // size's height; a 1080-pixel-wide portrait preview and an ROI height
                            // of 720 give 1.5.
                            if (aroverlay._orientation == Configuration.ORIENTATION_PORTRAIT) {
                                scaleW = 1.0f * aroverlay.previewWidth/size.height;
                            } else {
                                scaleW = 1.0f * aroverlay.previewHeight/size.height;
                            }

                            int realscreenHeight = aroverlay.displayMetrics.heightPixels;
                            int screenHeight = aroverlay.displayMetrics.heightPixels;
                            int systemStatusHeight;

                            ViewGroup rootView = (ViewGroup) aroverlay.cameraPreview.getRootView();
                            systemStatusHeight = rootView.getMeasuredHeight();
                            // realscreenHeight cancels out, so screenHeight becomes the root
                            // view's measured height: heightPixels 2340 and a measured root of
                            // 2200 give 2340 - 140 = 2200.
                            screenHeight = screenHeight - (realscreenHeight - systemStatusHeight);

                            int top = 0;

                            // A preview taller than that height is taken as centred, and half the
                            // overflow comes off each y; a 2400-pixel preview against 2200 gives
                            // top 100.
                            if (aroverlay.previewHeight >  screenHeight) {
                                top = (int) ((aroverlay.previewHeight - screenHeight) * 0.5);
                            }

                            pixels = new int[8];

                            // Each corner is rotated: the pair's second value, scaled and
                            // subtracted from the preview width, becomes screen x, and the first,
                            // scaled and shifted up by top, becomes y. With scaleW 1.5, top 100
                            // and a corner (100, 200), the point is (1080 - 300, 150 - 100) =
                            // (780, 50).
                            pixels[0] = (int) ((aroverlay.previewWidth + (p[1] * -1.0f * scaleW)));
                            pixels[1] = (int) (p[0] * scaleW - top);
                            pixels[2] = (int) ((aroverlay.previewWidth + (p[3] * -1.0f * scaleW)));
                            pixels[3] = (int) (p[2] * scaleW - top);
                            pixels[4] = (int) (aroverlay.previewWidth + ((p[5] * -1 * scaleW)));
                            pixels[5] = (int) (p[4] * scaleW - top);
                            pixels[6] = (int) ((aroverlay.previewWidth + (p[7] * -1.0f * scaleW)));
                            pixels[7] = (int) (p[6] * scaleW - top);
                        } catch (Exception ex) {
                            // Any failure, such as a null preview view, leaves pixels null, and
                            // the finder is still created with it.
                            Log.d(TAG, "position2Pixels: " + ex.getMessage());
                            pixels = null;
                        }

                        finder = new BarcodeFinderControl(aroverlay._activity, barcode.getBarcodeData(), pixels, aroverlay.positiveColor);
                        break;

                    case 1:
                        finder = new BarcodeFinderControl(aroverlay._activity, barcode.getBarcodeData(), new int[0], aroverlay.positiveColor);
                        break;
                    case 2:
                        finder = new BarcodeFinderControl(aroverlay._activity, barcode.getBarcodeData(), new int[0], aroverlay.positiveColor);
                        break;
                    case 3:
                        finder = new BarcodeFinderControl(aroverlay._activity, barcode.getBarcodeData(), new int[0], aroverlay.positiveColor);
                        break;
                }

                finder.setIndex( barcode.getIndex() );
                // Stamps the finder with the placement time and the gravity reading at that
                // moment, before it is added.
                finder.updatePosition(null, coord, timestamp);
                finder.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                // The finder's age-out callback comes back to barcodeFinderListener.
                finder.setBarcodeFinderEventListener(aroverlay.barcodeFinderListener);

                // A later barcode with the same data replaces this map entry, and the replaced
                // finder's view is taken off.
                aroverlay._rootview.removeView(aroverlay.barcodeFinderControls.put(barcode.getBarcodeData().getData(), finder));
                aroverlay._rootview.addView(finder);
            }
        }
    }

    /**
     * Callable from any thread; because the work is posted, the timestamp and sensor coordinates
     * are taken when the post runs, not when this is called. sensorControl is always set while
     * highlighting is on, since setHighlightBarcodes supplies one whenever it turns highlighting
     * on.
     */
    public void addBarcodePosition(final BarcodePosition barcode) {
        if (!highlightBarcodes) return;

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                    synchronized (lock) {
                        String data = barcode.getBarcodeData().getData();
                        Log.d(TAG, "create Highlighter: " + data);
                        showBarcodeFinder(AROverlay.this, barcode, System.currentTimeMillis(), sensorControl.getCurrentCoordinates() );
                    }
                }
        });
    }

    /**
     * Appends without checking for duplicates.
     */
    public void addPositiveBarcode(String data) {
        positiveBarcodes.add(data);
    }

    /**
     * The map is created on first use, and a second call with the same id replaces the stored
     * control; the control is kept in the map, not added to the view tree.
     */
    public void addWebControl(String id, Rect rect, String content) {
        if (webControls == null) {
            webControls = new HashMap<>();
        }

        ARWebControl web = new ARWebControl(getContext(), rect);
        webControls.put(id, web);
    }

    public void addWebControl(String id, Rect rect, URL url) {
        if (webControls == null) {
            webControls = new HashMap<>();
        }

    }

    public void clearPositiveBarcodes() {
        positiveBarcodes.clear();
    }

    @Override
    public void closeInstance() {
        // Pops the top back-stack entry synchronously, which closes the overlay when adding it was
        // that entry.
        _activity.getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * x and y are truncated to whole pixels. Each finder whose rect holds the point overwrites the
     * result and selectedControl, so among overlapping finders the last one in the map's
     * unspecified order wins. Each hit also posts a reset that clears all finders, while the
     * returned data and selectedControl stay usable for markSelection. With no hit the result is
     * null and selectedControl keeps its old value.
     */
    public BarcodeData getBarcodeAtPosition(float x, float y) {

        BarcodeData barcode = null;

        for (Map.Entry<String, BarcodeFinderControl> entry : barcodeFinderControls.entrySet()) {
            if (Util.pointInRect(entry.getValue().getRect(), (int) x, (int) y)) {
                barcode = entry.getValue().getBarcode();
                selectedControl = entry.getValue();
                reset();
            }
        }

        return barcode;
    }

    public BarcodeFinderEventListener barcodeFinderListener = new BarcodeFinderEventListener() {
        @Override
        public void onAgeOut(View view) {
            // A finder already replaced for its barcode leaves the current one in place.
            if (barcodeFinderControls.get(((BarcodeFinderControl) view).getBarcode().getData()) == view)
                removeBarcodePosition(((BarcodeFinderControl) view).getBarcode());
        }

        @Override
        public void onMovedOut(View view) {

        }
    };


    /**
     * Detaching keeps the instance so showWebOverlay can reattach it; removeView on a view that is
     * not a child has no effect.
     */
    public void hideWebOverlay() {
        if (webOverlay != null) {
            _rootview.removeView(webOverlay);
        }
    }

    /**
     * Runs on the main thread. select=true needs selectedControl from an earlier
     * getBarcodeAtPosition hit; select=false removes the frame and drops it, so the next selection
     * builds a new one.
     */
    public void markSelection( boolean select ) {
        if (SharedDataHolder.getSharedObject().get("decoder") != null) {

            if (cameraPreviewHolder != null) {

                if (select) {
                    if (selectionControl == null) {
                        selectionControl = new BarcodeSelectionControl(_activity, selectedControl.getPoints());
                        selectionControl.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                android.view.ViewGroup.LayoutParams.MATCH_PARENT));

                    } else {
                        // A frame kept from an earlier selection takes the current corners and is
                        // detached before it is added again.
                        selectionControl.points = selectedControl.getPoints();
                        _rootview.removeView(selectionControl);
                    }

                    _rootview.addView(selectionControl);

                } else {
                    if (selectionControl != null) {
                        _rootview.removeView(selectionControl);
                        selectionControl = null;
                    }
                }


            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * An empty map skips the post entirely; keys are unique, so at most one entry matches.
     */
    public void removeBarcodePosition(final BarcodeData data) {

        if (barcodeFinderControls.isEmpty() == false) {

            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    String key = null;

                    synchronized (lock) {
                        for (Map.Entry<String, BarcodeFinderControl> entry : barcodeFinderControls.entrySet()) {
                            key = entry.getKey();
                            if (data.getData().equals(key)) {
                                _rootview.removeView(barcodeFinderControls.remove(key));
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Batch form of removeBarcodePosition: each map entry is compared with every given value, so
     * the work grows with entries times list length.
     */
    public void removeBarcodePositions(final ArrayList<BarcodeData> data) {

        if (barcodeFinderControls.isEmpty() == false) {
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {

                    synchronized (lock) {
                        for (Map.Entry<String, BarcodeFinderControl> entry : barcodeFinderControls.entrySet()) {
                            for (BarcodeData d : data) {
                                String key = entry.getKey();
                                if (d.getData().equals(key)) {
                                    _rootview.removeView(barcodeFinderControls.remove(key));
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Reachable from any thread, including the timer's, because it posts to the main looper.
     * removeAllViews drops every child of the root view, including a shown web overlay and
     * selection frame, not only finders.
     */
    public void reset() {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {

                synchronized (lock) {
                    for (Map.Entry<String, BarcodeFinderControl> entry : barcodeFinderControls.entrySet()) {
                        barcodeFinderControls.remove(entry.getKey());
                    }

                    _rootview.removeAllViews();
                }
            }
        });
  }

  /**
   * getChildAt(0) gives null for an empty holder, which later makes placement fall back to null
   * pixels; a null holder throws here and is only logged, leaving cameraPreview unchanged.
   */
  public void setCameraPreviewHolder(RelativeLayout cameraHolder) {
        this.cameraPreviewHolder = cameraHolder;

      try {
          this.cameraPreview = cameraPreviewHolder.getChildAt(0);
      } catch (Exception ex) {
          Log.d(TAG, "setCameraPreviewHolder: " + ex.getMessage());
      }
  }

    public void setEventListener(AREventListener listener) {
        eventListener = listener;
    }

    /**
     * A passed control replaces the current one even with highlighting off; with highlighting on
     * and no control, one is built from _activity, so in that case call this after onCreateView.
     */
    public void setHighlightBarcodes(boolean highlight, SensorControl control) {
        this.sensorControl = control;
        this.highlightBarcodes = highlight;

        if (this.sensorControl == null && highlight) {
            this.sensorControl = new SensorControl(_activity);
        }

    }

    public void setNegativeColor(int negativeColor) {
    }

    /*
    Replaces the positive barcodes with the given barcode
     */
    public void setPositiveBarcode(String data) {
        positiveBarcodes.clear();
        positiveBarcodes.add(data);
    }

    public void setPositiveColor(int positiveColor) {
        this.positiveColor = positiveColor;
    }

    /**
     * Builds the overlay once and detaches it if shown, so addView never gets a view that already
     * has a parent. It then tints the overlay white at alpha 10 of 255 and loads the HTML with url
     * as its base.
     */
    public void showWebOverlay( final String url, final String content) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webOverlay == null) {
                    webOverlay = new ARWebControl(_activity);
                    webOverlay.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                }

                hideWebOverlay();

                webOverlay.setBackgroundColor(Color.argb(10, 255, 255, 255));
                _rootview.addView(webOverlay);
                webOverlay.setContent(url, content);
            }
        });
    }

    /**
     * Like showWebOverlay, but the page is loaded from url instead of inline HTML.
     */
    public void showWebOverlayFromURL( final String url) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webOverlay == null) {
                    webOverlay = new ARWebControl(_activity);
                    webOverlay.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                }

                hideWebOverlay();

                webOverlay.setBackgroundColor(Color.argb(10, 255, 255, 255));
                _rootview.addView(webOverlay);
                webOverlay.setUrl(url);
            }
        });
    }


    @Override
    public void updateView() {
    }

    /**
     * Only the latest request counts: a pending task is cancelled and purged before the new one is
     * scheduled. For example, startTimer(3000) at 0 ms and again at 2000 ms clear the highlights
     * once, at 5000 ms. The task runs on the timer thread, and reset moves the work to the main
     * thread.
     */
    public void startTimer(long millis){
        if( timer == null )
            timer = new Timer();

        if( timerTask != null ){
            timerTask.cancel();
            timer.purge();
        }

        // one-shot task that clears all highlighters after the delay
        timerTask = new TimerTask() {
            public void run() {
                reset();
            }
        };
        timer.schedule(timerTask, millis);
    }

    /**
     * The timer's thread ends with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
