/*
 * Supplies an abstract fragment base that attaches and detaches itself through the host activity's
 * fragment manager and reports opened, closing, closed and redraw events to registered
 * FragmentListeners. open, close and update post their work to the UI thread, so _activity must be
 * set before they are called. Touch input enters onTouch, which runs the optional scale and
 * gesture detectors and then handleTouch, where clicks are timed and velocity is tracked. The
 * three enable methods share one touch listener on the target view. hitTest converts pixel
 * positions inside viewBounds into the normalizedBounds coordinate range.
 */
package app.captureid.cidscannerlibrary.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.captureid.cidscannerbase.helper.Util;
import app.captureid.cidscannerlibrary.notification.FragmentListener;
import app.captureid.cidscannerlibrary.notification.OverlayGestureListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Helper base class for the view layer fragments.
 */
public abstract class BaseFragment extends Fragment implements View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    public static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Tag under which open adds the fragment and later looks it up, so each instance needs a
     * distinct name.
     */
    public String _fragmentname;
    /**
     * Time of the last press in milliseconds; handleTouch compares a release against it to detect
     * a click.
     */
    public long _startclick;
    public ConstraintLayout _background;
    /**
     * Span recorded at the last scale step that counted; it starts at 0, so the first step counts
     * once the span exceeds spanThreshold.
     */
    public float lastScaleSpan;
    /**
     * Subclasses must set this before onViewCreated runs, because that method attaches the touch
     * listener to it.
     */
    public ViewGroup _rootview;

    public abstract void updateView();
    public abstract void closeInstance();

    public ViewGroup getRootView() { return _rootview;}

    public AppCompatActivity _activity = null;
    public ArrayList<FragmentListener> _listeners = null;
    public GestureDetectorCompat _gesture = null;
    public VelocityTracker _velocity = null;
    public ScaleGestureDetector _scale = null;
    public ViewGroup _parent;
    public int _orientation = Configuration.ORIENTATION_PORTRAIT;
    public ScaleGestureDetector.OnScaleGestureListener scaleListener = null;
    public int _scaleid = -1;
    public boolean _trackvelocity = false;
    public boolean _trackscaling = false;
    public boolean _trackgesture = false;
    public int _rotation;
    public int _viewScaledTouchSlop;
    /**
     * Passed as the units argument of computeCurrentVelocity on move events, so at 1000 the logged
     * velocities are pixels per second.
     */
    public int maxVelocity = 1000;
    /**
     * Minimum change in finger span, as returned by Util.dp2px for the threshold given to
     * enableScaleTracking.
     */
    public float spanThreshold;
    public OverlayGestureListener _gesturelistener;
    public RectF normalizedBounds = new RectF(-1, -1, 1, 1); // the range of world coordinates this view uses
    /**
     * Starts empty, and an empty Rect contains no point, so hitTest returns false until a subclass
     * sets it.
     */
    public Rect viewBounds = new Rect(); // in real pixels


    /**
     * Does nothing when no listener has been added, or after the last one was removed, because the
     * list is null in both cases.
     */
    public void notifyListeners(FragmentListener.FragmentEvents event) {

        if (_listeners == null) return;

        switch (event) {

            case FRAGMENT_OPENED:
                for (FragmentListener f : _listeners) f.onFragmentOpened(this);
                break;

            case FRAGMENT_CLOSING:
                for (FragmentListener f : _listeners) f.onFragmentClosing(this);
                break;

            case FRAGMENT_CLOSED:
                for (FragmentListener f : _listeners) f.onFragmentClosed(this);
                break;

            case FRAGMENT_REDRAW:
                for (FragmentListener f : _listeners) f.onFragmentRedraw(this);
                break;
        }
    }

    /**
     * Returns one of the Surface rotation constants of the default display, or 0 when no
     * WindowManager is available; _activity must not be null.
     */
    public int getRotation() {

        WindowManager wm = (WindowManager)_activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return 0; // Just return no-rotation as default
        return wm.getDefaultDisplay().getRotation();
    }

    /**
     * Consumes every key; only a back-key release reaches onBackPressed, and its result is
     * returned.
     */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                return onBackPressed();
            } // if
            return true;
        }
    };


    /**
     * Attached to the root view in onViewCreated; it sends every event straight to handleTouch and
     * always consumes it, bypassing the detectors.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            handleTouch(view, motionEvent);
            return true;
        }
    };

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Creates the list on first use, and the same listener can be added twice, so it would be
     * notified twice.
     */
    public void addFragmentListener(FragmentListener listener) {
        if (_listeners == null) _listeners = new ArrayList<>();
        _listeners.add(listener);
    }

    /**
     * Sends CLOSING at once on the calling thread; the teardown and the CLOSED event follow later
     * on the UI thread, in that order.
     */
    public void close() {

        notifyListeners(FragmentListener.FragmentEvents.FRAGMENT_CLOSING);

        BaseFragment self = this;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Clears the root view's children and detaches it from its parent before the
                // fragment is removed.
                if (_rootview != null) {
                    _rootview.removeAllViews();
                    if (_rootview.getParent() != null) {
                        ((ViewGroup)_rootview.getParent()).removeView(_rootview);
                    }
                }

                // A failed removal is only logged, so closeInstance and CLOSED still follow.
                try {
                    _activity.getSupportFragmentManager().beginTransaction().remove(self).commit();
                }catch(Exception e) {Log.d(TAG, "close: " + e.getMessage());}

                closeInstance();
                notifyListeners(FragmentListener.FragmentEvents.FRAGMENT_CLOSED);

            }
        });


    }

    /**
     * Calls with the state already in force return at once; turning tracking on makes this
     * fragment the view's touch listener and creates the detector only once.
     */
    public void enableGestureTracking(View forView, boolean enabled) {

        if (_trackgesture == enabled) return;

        if (enabled) {
            forView.setOnTouchListener(this);

            if (_gesture == null) {
                _gesture = new GestureDetectorCompat(_activity, this);
                _gesture.setOnDoubleTapListener(this);
            }

        } else {

            // Disabling releases the detector but keeps the touch listener while scale or velocity
            // tracking is still on.
            _gesture.setOnDoubleTapListener(null);
            _gesture = null;
            boolean keep = _trackscaling || _trackvelocity;
            if (!keep) forView.setOnTouchListener(null);
        }

        _trackgesture = enabled;
    }


    /**
     * The scale listener runs onScaleUp for growing pinches and onScaleDown for shrinking ones,
     * only when the span has moved past spanThreshold since the last counted step.
     */
    public void enableScaleTracking(final View forView, float _thresh,  boolean enabled) {

        // Return if we're already tracking
        if (_trackscaling == enabled) return;

        if (enabled) {

            forView.setOnTouchListener(this);

            scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

                PointF point = new PointF();

                @Override
                public boolean onScale(ScaleGestureDetector detector) {

                    if (isScaleSignificant(BaseFragment.this, detector)) {

                        float factor = detector.getScaleFactor();
                        if (factor > 1.0f) {
                            onScaleUp(forView, factor);
                            // Storing the span only after a step counts means small changes add up
                            // until they cross the threshold.
                            lastScaleSpan = detector.getCurrentSpan();

                        } else if (factor < 1.0f) {
                            onScaleDown(forView, factor);
                            lastScaleSpan = detector.getCurrentSpan();
                        }

                    }
                    return true;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {

                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {

                }
            };
            _scale = new ScaleGestureDetector(_activity, scaleListener);
            // Recomputed on each enable, so the latest threshold passed in takes effect.
            spanThreshold = Util.dp2px(_thresh, _activity);

        } else {
            boolean keep = _trackgesture || _trackvelocity;
            if (!keep) forView.setOnTouchListener(null);
            scaleListener = null;
            _scale = null;
        }

        _trackscaling = enabled;

    }

    public void onScaleDown(View forView, float factor) {


    }

    public void onScaleUp(View forView, float factor) {

    }

    /**
     * Only switches the shared touch listener and the flag; handleTouch creates and releases the
     * VelocityTracker.
     */
    public void enableVelocityTracking(final View forView, boolean enabled) {

        if (_trackvelocity == enabled) return;

        if (enabled) {
            forView.setOnTouchListener(this);
        } else {
            boolean keep = _trackgesture || _trackscaling;
            if (! keep) {
                forView.setOnTouchListener(null);
            }
        }

        _trackvelocity = enabled;

    }

    /**
     * Records the press time. When velocity tracking is on, a press obtains a tracker when none is
     * held and clears the one held otherwise; a cancel, or a release that is no click, recycles it.
     */
    public boolean handleTouch(View forView, MotionEvent event) {

        final int index = event.getActionIndex();
        final int action = event.getActionMasked();
        final int id = event.getPointerId(index);
        long cur;

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                _startclick = Calendar.getInstance().getTimeInMillis();

                if (_trackvelocity) {

                    if (_velocity == null) {
                        _velocity = VelocityTracker.obtain();
                    } else {
                        _velocity.clear();
                    }

                    _velocity.addMovement(event);
                }

                break;

            case MotionEvent.ACTION_UP:

                cur = Calendar.getInstance().getTimeInMillis();
                // A release within 200 ms of the press counts as a click, and handleClick's result
                // is returned without touching the velocity tracker.
                if ( cur - _startclick < 200) {
                    return handleClick(forView, event.getX(), event.getY());
                }

            // A longer release falls through to here and, like a cancel, recycles the tracker and
            // clears the field.
            case MotionEvent.ACTION_CANCEL:
                if (_trackvelocity) {
                    _velocity.computeCurrentVelocity(1000);
                    try{
                        // An IllegalStateException from recycle is ignored so that the field is
                        // still cleared.
                        _velocity.recycle();
                    } catch(IllegalStateException ise) {}
                    _velocity = null;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Adds each move sample and logs the velocity of the pointer that caused the
                // event.
                if (_trackvelocity) {
                    _velocity.addMovement(event);
                    _velocity.computeCurrentVelocity(this.maxVelocity);
                    Log.d(TAG, "X velocity: " + _velocity.getXVelocity(id));
                    Log.d(TAG, "Y velocity: " + _velocity.getYVelocity(id));
                }
                break;

        }

        return true;
    }

    /** Define the behavior you want on the specificed view for a click event
     *
     * @param forView - the View for this click event
     * @param x - the x-coordinate of the event (in canvas)
     * @param y - the y-coordinate of the event (in canvas)
     * @return true if the event is handled
     */
    public boolean handleClick(View forView, float x, float y) {

        return false;
    }

    /**
     * Counts a step only when the current span differs from lastScaleSpan by more than
     * spanThreshold; e.g. with a threshold of 20, going from 100 to 115 is ignored and going to
     * 125 counts.
     */
    public static boolean isScaleSignificant(BaseFragment fragment, ScaleGestureDetector detector) {
            float span = detector.getCurrentSpan();
            return Math.abs(fragment.lastScaleSpan - span) > fragment.spanThreshold;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    /**
     * Reads the rotation again on each configuration change, so _activity must be set by then.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        _rotation = getRotation();
        _orientation = config.orientation;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Implement the OnDoubleTapListener interface
     */
    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        Log.d(TAG, "onDoubleTap: " + motionEvent.toString());

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        Log.d(TAG, "onDoubleTapEvent: " + motionEvent.toString());

        return true;
    }

    /**
     * Implement the OnGestureListener interface
     *
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        Log.d(TAG, "onDown: " + motionEvent.toString());

        return true;
    }


    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        Log.d(TAG, "onFling: " + motionEvent.toString() + motionEvent1.toString());


        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        Log.d(TAG, "onLongPress: " + motionEvent.toString());

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float x, float y) {
        Log.d(TAG, "onScroll: " + motionEvent.toString()+motionEvent1.toString());

        // Gives subclasses a place to handle scrolls; the default consumes them.
        return scroll(motionEvent, motionEvent1, x, y);

    }

    public boolean scroll(MotionEvent motionEvent, MotionEvent motionEvent1, float x, float y) {

        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
        Log.d(TAG, "onShowPress: " + motionEvent.toString());

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        Log.d(TAG, "onSingleTapConfirmed: " + motionEvent.toString());
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        Log.d(TAG, "onSingleTapUp: " + motionEvent.toString());
        return false;
    }

    /**
     * With scaling on, result reflects whether the scale detector consumed the event, and with
     * scaling off it starts true. With gestures on, handleTouch runs when either detector consumed
     * the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;

        if (_trackscaling) {

            if (_scale.onTouchEvent(event)) {
                result = true;
            }
        } else {
            result = true;
        }

        if (_trackgesture) {
            if (_gesture.onTouchEvent(event) || result) {
                result = true;

                return handleTouch(v, event);

            }
        }

        // So with neither scaling nor gestures on, result is true and the event is consumed here
        // without reaching handleTouch; handleTouch runs below only when every active detector
        // declined.
        if (result) return result;

        return handleTouch(v, event);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        // Touches on the root view go through touchListener; the created view takes focus so that
        // it receives key events, including back.
        _rootview.setOnTouchListener(touchListener);

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(keyListener);

        notifyListeners(FragmentListener.FragmentEvents.FRAGMENT_OPENED);

    }

    /**
     * Returns quietly without an activity. Otherwise it adds the fragment under _fragmentname,
     * optionally as primary navigation fragment, or shows the fragment already registered under
     * that tag.
     */
    public void open(final boolean primary) {

        if (_activity == null) return;

        BaseFragment self = this;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String TAG = "BaseFragment";
                Log.d(TAG, "-> open");

                FragmentManager manager = _activity.getSupportFragmentManager();
                // Check if the fragment already exists
                Fragment fragment = manager.findFragmentByTag(_fragmentname);
                if (fragment == null) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.add(self, _fragmentname);
                    if (primary) {
                        transaction.setPrimaryNavigationFragment(self);
                    }
                    transaction.commit();
                } else {
                    // Show the fragment as it exists
                    manager.beginTransaction().show(fragment).commit();
                }

                Log.d(TAG, "<- open");
            }
        });
    }

    /**
     * Sets the list to null once it is empty, which matches the null check in notifyListeners and
     * the lazy creation in addFragmentListener.
     */
    public void removeFragementListener(FragmentListener listener) {
        if (_listeners != null) {
            _listeners.remove(listener);
            if (_listeners.size() == 0) _listeners = null;
        }
    }

    /**
     * Runs the subclass's updateView on the UI thread, whichever thread calls this.
     */
    public void update() {

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });


    }


    /**
     * Writes the mapped point into the caller's PointF only on a hit. The y axis is flipped, so
     * the pixel top maps to normalizedBounds.bottom: with viewBounds (0,0,100,200) and the default
     * range, pixel (50,150) maps to (-1+2*50/100, -1+2*(150-200)/-200) = (0, -0.5).
     */
    public boolean hitTest(float x, float y, PointF point) {
        if (!viewBounds.contains((int)x, (int)y)) return false;

        float nx = normalizedBounds.left + normalizedBounds.width() * (x - viewBounds.left) / viewBounds.width();
        float ny = normalizedBounds.top + normalizedBounds.height() * (y - viewBounds.bottom) / (-viewBounds.height());
        point.set(nx, ny);
        return true;
    }





}
