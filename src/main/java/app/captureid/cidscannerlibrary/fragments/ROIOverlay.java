/*
 * Fragment overlay that lets the user resize a region of interest by its corners or move it by its
 * center, and reports the result to a ROIEventListener. Touches reach onTouch, which feeds the
 * scale and gesture detectors. onDown asks roiControl where the finger landed, and the
 * controlListener callbacks record the touched region and an anchor point. dragStarter, posted 10
 * ms later, then switches into dragging or moving. onScroll changes roiContainer's bounds,
 * stretches roiControl to fill it and sets rectChanged. A fling, a tap or the next down ends the
 * gesture through finishDragging and finishMoving, which report the new screen rect once.
 */
package app.captureid.cidscannerlibrary.fragments;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerbase.helper.Util;
import app.captureid.cidscannerlibrary.R;
import app.captureid.cidscannerlibrary.notification.ROIControlEventListener;
import app.captureid.cidscannerlibrary.notification.ROIControlEventListener.TouchRegion;
import app.captureid.cidscannerlibrary.notification.ROIEventListener;

public class ROIOverlay extends BaseFragment {
    public static final String logTag = "ROIOverlay";

    public ROIControl roiControl;
    public RelativeLayout roiContainer;
    public boolean roiEnabled = false;
    public ROIEventListener eventListener = null;
    public DisplayMetrics displayMetrics;

    /**
     * Set by controlListener and read by dragStarter and onScroll; both finish methods put it back
     * to NONE.
     */
    public TouchRegion touchRegion = TouchRegion.NONE;
    /**
     * For a corner, this is the corner's position in the container's parent when the gesture
     * began; onScroll adds the finger's total travel to it.
     */
    public Point touchPoint = null;
    /**
     * dragging and moving become true only in dragStarter. rectChanged is set by every onScroll
     * step of either and cleared when a finish method reports.
     */
    public boolean dragging = false;
    public boolean moving = false;
    public boolean rectChanged = false;

    @Override
    public void closeInstance() {

    }

    /**
     * Runs at every gesture end and before each new down. endDragging is called whether or not a
     * drag was running, and the resize report goes out at most once because rectChanged is
     * cleared.
     */
    public final void finishDragging()
    {
        Log.d(logTag, "end drag");
        touchRegion = TouchRegion.NONE;
        roiControl.endDragging();
        // Only a drag reports here, so a move's change is left for finishMoving.
        if (dragging && rectChanged && (eventListener!=null)) {
            rectChanged = false;
            eventListener.onROIResized(getScreenRect(roiControl));
        }
        dragging = false;
    }

    /**
     * Reports onROIMoved whenever rectChanged is still set, without checking moving, so it must
     * run after finishDragging; in the other order a drag's change would be reported as a move.
     */
    public final void finishMoving()
    {
        moving = false;
        touchRegion = TouchRegion.NONE;
        roiControl.endMoving();
        if (rectChanged && (eventListener!=null)) {
            rectChanged = false;
            eventListener.onROIMoved(getScreenRect(roiControl));
        }
    }

    /**
     * The listener hears about the flag even before the view exists. Visibility, gesture tracking
     * and the initial rect report need roiContainer, so they only run after onCreateView
     * (onViewCreated applies a flag set before). Long press is turned off because onLongPress
     * would end a drag the moment the finger rests.
     */
    public void enableROI(boolean val) {
        roiEnabled = val;
        if (this.eventListener != null) {
            this.eventListener.onROIEnabled(val);
        }
        if (roiContainer != null) {
            _rootview.setVisibility(roiEnabled? View.VISIBLE: View.INVISIBLE);
            roiContainer.setVisibility(roiEnabled? View.VISIBLE: View.INVISIBLE);
            // The control listener is attached only here, so corner and center picks are recorded
            // only once the region has been enabled with a view.
            roiControl.setROIControlListener(controlListener);
            enableGestureTracking(_rootview, roiEnabled);
            if (_gesture!=null) {
                _gesture.setIsLongpressEnabled(false);
            }

            // Sent on disable too, carrying the container's current screen rect.
            if (this.eventListener!=null) {
                this.eventListener.onROIResized(getScreenRect(roiControl));
            }
        }
    }

    public boolean isEnabled() {return  roiEnabled;}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _activity = (AppCompatActivity) this.getActivity();
        _rotation = this.getRotation();

        // With a non-null _parent, inflate attaches the layout to it and returns _parent itself,
        // so _rootview is then that parent.
        _rootview = (ViewGroup)inflater.inflate(R.layout.roi_overlay, _parent);
        _rootview.setBackgroundColor(Color.TRANSPARENT);

        displayMetrics = new DisplayMetrics();
        _activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        roiContainer = _rootview.findViewById(R.id.rl_roicontainer);
        roiControl = roiContainer.findViewById(R.id.rc_roi);
        // Kept hidden until enableROI(true) shows it.
        roiContainer.setVisibility(View.INVISIBLE);
        return _rootview;
    }

    /**
     * A region enabled before the view existed is shown and tracked now, after the base class has
     * set the root's touch listener, unless a listener of the opening has enabled it already.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (roiEnabled && !_trackgesture) enableROI(true);
    }

    public ROIControlEventListener controlListener = new ROIControlEventListener() {
        // Anchors on the container's corner itself, in its parent's coordinates, and not on the
        // finger, because onScroll adds the finger's travel since the down event. For example, a
        // TOP_RIGHT pick on a container with right 400 and top 120 stores (400, 120).
        @Override
        public void onEdgeSelected(TouchRegion edge, Point touch) {
            Log.d(logTag, "Edge selected: " + edge.name());

            int touch_x = 0;
            int touch_y = 0;
            switch (edge) {
                case TOP_LEFT:
                    touch_x = roiContainer.getLeft();
                    touch_y = roiContainer.getTop();
                    break;

                case TOP_RIGHT:
                    touch_x = roiContainer.getRight();
                    touch_y = roiContainer.getTop();
                    break;

                case BOTTOM_LEFT:
                    touch_x = roiContainer.getLeft();
                    touch_y = roiContainer.getBottom();
                    break;

                case BOTTOM_RIGHT:
                    touch_x = roiContainer.getRight();
                    touch_y = roiContainer.getBottom();
                    break;
            }

            touchRegion = edge;
            touchPoint = new Point(touch_x, touch_y);
        }

        // For the center the given point is kept as it is, since moving works from scroll
        // distances and not from this point.
        @Override
        public void onCenterSelected(Point touchPoint) {
            Log.d(logTag, "Edge deselected");
            touchRegion = TouchRegion.CENTER;
            ROIOverlay.this.touchPoint = touchPoint;
        }
    };

    @Override
    public void updateView() {}

    /**
     * Delays the start of a drag or move by 10 ms after onDown; a new down removes a start that
     * has not run yet.
     */
    public Handler handler = new Handler();
    /**
     * Any region other than CENTER, NONE included, starts a corner drag with that region.
     */
    public Runnable dragStarter = new Runnable() {
        @Override
        public void run() {
            if (touchRegion==TouchRegion.CENTER) {
                moving = true;
                roiControl.startMoving();
            }
            else {
                Log.d(logTag, "start drag");
                dragging = true;
                roiControl.startDragging(touchRegion);
            }
        }
    };

    @Override
    public boolean onDown(MotionEvent ev) {
        Log.d(logTag, "onDown");

        // Every down first closes any gesture still open and reports its change, so a new gesture
        // never begins on stale flags.
        if (handler != null) {
            handler.removeCallbacks(dragStarter);

            finishDragging();
            finishMoving();

            // Shifts the event into the container's own coordinates by subtracting its position in
            // the parent; dragStarter is scheduled only when roiControl reports a hit.
            if (roiControl.checkTouchPosition((int) ev.getX() - (int) roiContainer.getX(), (int) ev.getY() - (int) roiContainer.getY())) {
                handler.postDelayed(dragStarter, 10);
            }
        }
        return true;
    }

    /**
     * A fling ends the gesture as a tap up does, and returns false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d(logTag, "onFling: " + e1.toString() + e2.toString());

        finishDragging();
        finishMoving();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.d(logTag, "onShowPress: " + e.toString());
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.d(logTag, "onSingleTapUp: " + e.toString());

        finishDragging();
        finishMoving();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (dragging) {

            rectChanged = true;

            // Corner drags apply the total travel e2 minus e1 to the anchor, with e1 being the
            // down event, so rounding does not build up over many steps.
            switch (touchRegion) {
                case TOP_LEFT:
                    // Example: with anchor (50, 80), a down at x 60 and the finger now at x 90
                    // with y unchanged, left becomes 80 and top stays 80. If either new value
                    // would be negative, the corner is pinned near the root's top left instead.
                    if (((touchPoint.x + (int) (e2.getX()-e1.getX())) >= 0) &&
                            ((touchPoint.y + (int) (e2.getY()-e1.getY())) >= 0)) {
                        roiContainer.setLeft(touchPoint.x + (int) (e2.getX()-e1.getX()));
                        roiContainer.setTop(touchPoint.y + (int) (e2.getY()-e1.getY()));
                    }
                    else {
                        roiContainer.setLeft(_rootview.getLeft() + 1);
                        roiContainer.setTop(1);
                    }
                    break;

                case TOP_RIGHT:
                    // The new right must stay below the root's width and the new top at or above
                    // 0; otherwise right goes to width minus 1 and top to 1.
                    if (((touchPoint.x + (int) (e2.getX()-e1.getX())) < _rootview.getWidth()) &&
                            ((touchPoint.y + (int) (e2.getY()-e1.getY())) >= 0)) {
                        roiContainer.setRight(touchPoint.x + (int) (e2.getX()-e1.getX()));
                        roiContainer.setTop(touchPoint.y + (int) (e2.getY()-e1.getY()));
                    }
                    else {
                        roiContainer.setRight(_rootview.getWidth()-1);
                        roiContainer.setTop(1);
                    }
                    break;

                case BOTTOM_LEFT:
                    // The getBottom terms cancel, so the test is whether the new bottom stays
                    // within the root's height. Out of range, a bottom corner keeps its last place
                    // and is not pinned.
                    if ((touchPoint.x + (int) (e2.getX()-e1.getX())) >= 0) {
                        if ((roiContainer.getBottom() + touchPoint.y - roiContainer.getBottom() + (int)(e2.getY()-e1.getY())) <= _rootview.getHeight()) {
                            roiContainer.setLeft(touchPoint.x + (int) (e2.getX()-e1.getX()));
                            roiContainer.setBottom(touchPoint.y + (int) (e2.getY()-e1.getY()));
                        }
                    }
                    break;

                case BOTTOM_RIGHT:
                    if (((touchPoint.x + (int) (e2.getX()-e1.getX())) < _rootview.getWidth()) &&
                            ((roiContainer.getBottom() + touchPoint.y - roiContainer.getBottom() + (int)(e2.getY()-e1.getY())) <= _rootview.getHeight())) {
                        roiContainer.setRight(touchPoint.x + (int) (e2.getX()-e1.getX()));
                        roiContainer.setBottom(touchPoint.y + (int) (e2.getY()-e1.getY()));
                    }
                    break;

                    default:
                        break;
            }

            // Enforces a minimum of 100 px per side by growing right and bottom from the current
            // left and top; a side that is long enough keeps its length.
            if ((roiContainer.getWidth() < 100) || (roiContainer.getHeight() < 100))
            {
                // Example: with left 20, width 60 and height 150, right becomes 120 and bottom
                // becomes top plus 150.
                roiContainer.setRight(roiContainer.getLeft() + Math.max(100, roiContainer.getWidth()));
                roiContainer.setBottom(roiContainer.getTop() + Math.max(100, roiContainer.getHeight()));
            }
        }

        if (moving) {

            rectChanged = true;

            // GestureDetector gives distanceX as the previous x minus the current x, so
            // subtracting it follows the finger. A move of 5 px to the right gives distanceX -5,
            // and left grows by 5.
            if (touchRegion == TouchRegion.CENTER) {
                //  move the ROI
                int dx = (int) distanceX;
                int dy = (int) distanceY;

                int newleft = roiContainer.getLeft() - dx;
                int newtop = roiContainer.getTop() - dy;
                int newright = newleft + roiContainer.getWidth();
                int newbottom = newtop + roiContainer.getHeight();

                // The whole step is dropped, not clamped, unless all four new edges stay strictly
                // inside the root, so the region can stop short of the border by up to one step.
                if ((newright < _rootview.getWidth()) && (newtop > 0)) {
                    if ((newbottom < _rootview.getHeight()) && (newleft > 0)) {
                        roiContainer.setLeft(newleft);
                        roiContainer.setRight(newright);
                        roiContainer.setTop(newtop);
                        roiContainer.setBottom(newbottom);
                    }
                }
            }
        }

        // roiControl is stretched to fill the container from its own origin after every scroll,
        // whether or not anything changed.
        roiControl.setLeft(0);
        roiControl.setRight(roiContainer.getWidth());
        roiControl.setTop(0);
        roiControl.setBottom(roiContainer.getHeight());

        return true;
    }

    /**
     * The detector calls this only while long press is enabled, and enableROI turns it off.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        Log.d(logTag, "LongPress");
        finishDragging();
        finishMoving();
    }

    @Override
    public void onScaleDown(View view, float factor) {
        Log.d(logTag, "onScaleDown");
    }

    @Override
    public void onScaleUp(View view, float factor) {
        Log.d(logTag, "onScaleUp");
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Log.d(logTag, "onDoubleTap: " + e.toString());
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        Log.d(logTag, "onDoubleTapEvent: " + e.toString());
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Log.d(logTag, "onSingleTapConfirmed: " + e.toString());
        if (eventListener != null) {
            eventListener.onRoiClicked();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // gestureHandled stays true when scaling is not tracked, which makes the later ||
        // short-circuit past handleTouch.
        boolean handled = true;
        boolean gestureHandled = true;
        if (_trackscaling) {
            gestureHandled = _scale.onTouchEvent(event);
        }

        if (_trackgesture) {
            boolean gestState = _gesture.onTouchEvent(event) || gestureHandled;
            if (gestState) {

                // Built from the container's bounds in its parent, the same frame that onScroll
                // edits.
                Rect rect = new Rect(roiContainer.getLeft(), roiContainer.getTop(),roiContainer.getRight(), roiContainer.getBottom());

                // touches outside the ROI are not consumed
                return Util.pointInRect(rect,(int)event.getX(),(int)event.getY()) && handleTouch(v, event);
            }
            else {
                boolean ret = gestureHandled || this.handleTouch(v, event);
                return ret && handled;
            }
        }

        return gestureHandled || this.handleTouch(v, event);
    }

    public void setEventListener(ROIEventListener listener)
    {
        eventListener = listener;
    }

    public void setROIRect(Rect screenrect)
    {
        // Only the vertical offset of the container's parent is removed, and left and right are
        // used as given. Example: a parent top of 200 and a rect top of 500 put the container's
        // top at 300.
        int screenY = ((View)roiContainer.getParent()).getTop();
        roiContainer.setLeft(screenrect.left);
        roiContainer.setTop(screenrect.top - screenY);
        roiContainer.setRight(screenrect.right);
        roiContainer.setBottom(screenrect.bottom - screenY);
        // The layout params carry the same place and size, so the next layout pass keeps them.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) roiContainer.getLayoutParams();
        params.setMargins(screenrect.left, screenrect.top - screenY, 0, 0);
        params.width = screenrect.width();
        params.height = screenrect.height();
        roiControl.setLeft(0);
        roiControl.setRight(roiContainer.getWidth());
        roiControl.setTop(0);
        roiControl.setBottom(roiContainer.getHeight());

        // Reports the rect as it was passed in, not a value measured back from the view.
        if (eventListener != null)
            eventListener.onROIResized(screenrect);
    }

    /**
     * Before v is laid out its width and height are 0, so the rect is empty.
     */
    public final Rect getScreenRect(View v)
    {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
    }

}
