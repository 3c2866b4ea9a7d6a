/*
 * Draws a View that outlines one detected barcode as a four-corner shape, with an optional
 * numbered badge at its first corner. Callers pass fresh corner arrays to updatePosition, which
 * repaints the view and restarts a one-shot timer; if no update arrives within timeoutMillis, a
 * BarcodeAgeOutTask runs with this control. Once attached to a SensorControl, motion past that
 * sensor's threshold is passed to the BarcodeFinderEventListener as onMovedOut.
 */
package app.captureid.cidscannerlibrary.fragments;

import app.captureid.cidscannerlibrary.overlay.BarcodeAgeOutTask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.captureid.cidscannerbase.data.BarcodeData;
import app.captureid.cidscannerlibrary.controls.SensorControl;
import app.captureid.cidscannerlibrary.notification.BarcodeFinderEventListener;
import app.captureid.cidscannerlibrary.notification.SensorControlEventListener;

import java.util.Timer;
import java.util.TimerTask;

public class BarcodeFinderControl extends View implements Comparable<BarcodeFinderControl> {

    public static final String TAG = BarcodeFinderControl.class.getSimpleName();

    public BarcodeFinderEventListener eventListener;
    /**
     * Corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left; onDraw and
     * getRect index up to entry 7, so the array needs at least eight ints.
     */
    public int[] points;
    public BarcodeData barcode;
    public int color;
    public int strokeWidth = 16;
    /**
     * Lets the anonymous sensor listener and the age-out task refer to this control, since "this"
     * inside the listener means the listener itself.
     */
    public BarcodeFinderControl self;
    public int index;
    public int highlightColor;
    public int shadowColor;

    public boolean needsRedraw = false;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Delay before the age-out task runs unless another updatePosition call arrives first.
     */
    public int timeoutMillis = 2000;


    /**
     * Used for layout inflation; points stays null, so onDraw returns before painting an outline.
     */
    public BarcodeFinderControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarcodeFinderControl(Context context, BarcodeData barcode, int[] points, int color) {
        super(context);
        this.color = color;
        this.points = points;
        this.barcode = barcode;
        needsRedraw = true;
        self = this;
        this.index = 0;

        // Translucent fill for the index badge circle and its number, drawn only when index is
        // above zero.
        highlightColor = Color.argb(100,255,255,0);
        shadowColor = Color.argb(100,0,0,0);

    }

    /**
     * Of the three sensor callbacks, only the motion one reports anything, and only when a finder
     * listener is set.
     */
    public SensorControlEventListener sensorListener = new SensorControlEventListener() {

        @Override
        public void onProximityThreshold(boolean reached) {}

        @Override
        public void onLightThreshold(boolean reached) {}

        @Override
        public void onMotionThreshold(SensorControl.Coordinates delta) {
            Log.d(TAG, "MovedOut");
            if (eventListener != null) eventListener.onMovedOut(self);
        }

    };

    public void addSensorListener(SensorControl sensorControl) {
        sensorControl.addEventListener(sensorListener);
    }

    public void removeListener(SensorControl sensorControl) {
        sensorControl.removeEventListener(sensorListener);
    }


    public BarcodeData getBarcode() {
        return barcode;
    }

    public void setBarcodeFinderEventListener(BarcodeFinderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public int[] getPoints() {
        return points;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Builds the bounding box from the outer corners; e.g. points {10,20, 100,15, 105,80, 5,85}
     * gives left min(10,5)=5, top min(20,15)=15, right max(100,105)=105, bottom max(80,85)=85.
     */
    public Rect getRect() {
        int x1, y1;
        int x2, y2;
        x1 = (points[0] < points[6]) ? points[0] : points[6];
        y1 = (points[1] < points[3]) ? points[1] : points[3];

        x2 = (points[2] < points[4]) ? points[4] : points[2];
        y2 = (points[5] < points[7]) ? points[7] : points[5];

        return new Rect(x1, y1, x2, y2);
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Adopts the new corners only if some entry differs, repaints, then replaces any pending timer
     * so the age-out deadline restarts at timeoutMillis from now.
     */
    public void updatePosition(int[] points, SensorControl.Coordinates delta, long time) {

        int i = 0;
        if (points != null) {

            for (i = 0; i < points.length; i++) {
                if (this.points[i] != points[i]) {
                    needsRedraw = true;
                    // Stores the caller's array itself, so later changes to it by the caller show
                    // up here.
                    this.points = points;
                    break;
                }
            }

        }

        // Runs whether or not anything changed.
        invalidate();

        // Timer.cancel discards every task on that timer, and a cancelled Timer cannot schedule
        // again, so a new one is created below.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
        if (this.timer == null) this.timer = new Timer();
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timer.purge();
        }

        this.timerTask = new BarcodeAgeOutTask(self);
        this.timer.schedule(this.timerTask, timeoutMillis);

    }

    /**
     * Paints the outline on every pass whether or not new points arrived.
     */
    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Every pass paints the outline, since each redraw starts from an empty view; the flag is
        // cleared once the current points are drawn.
        needsRedraw = false;

        canvas.drawColor(Color.TRANSPARENT);

        if (points == null) return;

        Paint paint = new Paint();


        // The badge circle sits 30 px above the first corner, and the number is offset to sit
        // roughly inside it.
        if (index > 0) {

            // mark the barcode with its index
            paint.setColor(highlightColor);
            canvas.drawCircle(points[0], points[1] - 30,20, paint);
            paint.setColor(shadowColor);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            paint.setTextSize(32);
            canvas.drawText(Integer.toString(index), points[0] - 10, points[1] - 20, paint);
        }

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        Path path = new Path();
        path.moveTo(points[0], points[1]);//top left
        path.lineTo(points[2], points[3]);//top right
        path.lineTo(points[4], points[5]);//bottom right
        path.lineTo(points[6], points[7]);//bottom left
        // Ends 5 px above the start point rather than calling close().
        path.lineTo(points[0], points[1]-5);//top left
        canvas.drawPath(path, paint);
    }


    /**
     * Reports every pair of controls as equal.
     */
    @Override
    public int compareTo(BarcodeFinderControl barcodeFinderControl) {
        return 0;
    }

}
