/*
 * Draws the region-of-interest frame as four corner circles joined by four edges, and maps touches
 * to a corner handle or to the centre. checkTouchPosition reports the hit region to the listener.
 * The owner then calls startDragging and endDragging, so the chosen corner is drawn in the
 * selected colour until the drag ends. startMoving and endMoving only trigger a redraw.
 */
package app.captureid.cidscannerlibrary.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.captureid.cidscannerbase.helper.Util;
import app.captureid.cidscannerlibrary.notification.ROIControlEventListener;

public class ROIControl extends View {

    public Paint paint = null;
    public int lineColor = Color.YELLOW;
    public int edgeColor = Color.WHITE;
    public int selectedEdgeColor = Color.WHITE;
    /**
     * Default radius 16 and handle length 32; setRadius keeps the handle length at twice the
     * radius.
     */
    public float radius = 16;
    public float handleLength = 32;
    /**
     * Each corner's touch square has a side of the handle length times this value, 32 times 4 =
     * 128 pixels by default.
     */
    public int touchMultiplier = 4;
    public ROIControlEventListener controlListener = null;
    public ROIControlEventListener.TouchRegion touchRegion = ROIControlEventListener.TouchRegion.NONE;

    public ROIControl( Context context ) {
        super(context);
    }

    public ROIControl( Context context, AttributeSet attrs ) {
        super(context, attrs);
    }

    public void setLineColor( int lineColor ) {
        this.lineColor = lineColor;
    }

    public void setEdgeColor( int edgeColor ) {
        this.edgeColor = edgeColor;
    }

    public void setSelectedEdgeColor( int edgeColor ) {
        selectedEdgeColor = edgeColor;
    }

    public void setRadius( float circleRadius ) {
        radius = circleRadius;
        handleLength = radius * 2;
    }

    /**
     * Coordinates are in the parent's space, because the squares are built from getLeft and
     * getTop. Corners are checked top-left, top-right, bottom-right, bottom-left, then the whole
     * frame counts as the centre; the first match wins. The handle length is cast to int before
     * the multiply, so 32.7 still gives 128. Returns false when no listener is set, even for a
     * touch inside.
     */
    public boolean checkTouchPosition( int x, int y ) {
        if ( null == controlListener ) {
            return false;
        }

        if ( Util.pointInRect( new Rect(this.getLeft(), this.getTop(), this.getLeft() + (int)handleLength * touchMultiplier, this.getTop() + (int)handleLength * touchMultiplier), x, y ) ) {
            controlListener.onEdgeSelected(ROIControlEventListener.TouchRegion.TOP_LEFT, new Point(x,y));
            return true;
        }

        if ( Util.pointInRect( new Rect(this.getRight() - (int)handleLength * touchMultiplier, this.getTop(), this.getRight(), this.getTop() + (int)handleLength * touchMultiplier), x, y ) ) {
            controlListener.onEdgeSelected(ROIControlEventListener.TouchRegion.TOP_RIGHT, new Point(x,y));
            return true;
        }

        if ( Util.pointInRect( new Rect(this.getRight() - (int)handleLength * touchMultiplier, this.getBottom() - (int)handleLength * touchMultiplier, this.getRight(), this.getBottom() ), x, y ) ) {
            controlListener.onEdgeSelected(ROIControlEventListener.TouchRegion.BOTTOM_RIGHT, new Point(x,y));
            return true;
        }

        if ( Util.pointInRect( new Rect(this.getLeft(), this.getBottom() - (int)handleLength * touchMultiplier, this.getLeft() + (int)handleLength * touchMultiplier, this.getBottom() ), x, y ) ) {
            controlListener.onEdgeSelected(ROIControlEventListener.TouchRegion.BOTTOM_LEFT, new Point(x,y));
            return true;
        }

        if ( Util.pointInRect( new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom() ), x, y ) ) {
            controlListener.onCenterSelected(new Point(x,y));
            return true;
        }

        return false;
    }

    public void startMoving() {
        invalidate();
    }

    public void endMoving() {
        invalidate();
    }

    public void startDragging( ROIControlEventListener.TouchRegion region ) {
        touchRegion = region;
        invalidate();
    }

    public void endDragging() {
        touchRegion = ROIControlEventListener.TouchRegion.NONE;
        invalidate();
    }

    public void setROIControlListener( ROIControlEventListener listener ) {
        controlListener = listener;
    }

    /**
     * Ignores the listener passed in.
     */
    public void setOverlayOnTouchListener( View.OnTouchListener listener ) {
    }

    @Override
    public void onDraw( Canvas canvas ) {
        // The paint is created on the first draw and reused after that.
        if ( null == paint ) {
            paint = new Paint();
        }

        paint.setAlpha(255);

        // The canvas is in the view's own coordinates: the frame spans 0 to its width and height.
        // northwest circle
        paint.setColor( (touchRegion == ROIControlEventListener.TouchRegion.TOP_LEFT) ? selectedEdgeColor : edgeColor );
        canvas.drawCircle( radius, radius, radius, paint );

        // southwest circle
        paint.setColor( (touchRegion == ROIControlEventListener.TouchRegion.BOTTOM_LEFT) ? selectedEdgeColor : edgeColor );
        canvas.drawCircle( radius, getHeight() - radius, radius, paint );

        // northeast circle
        paint.setColor( (touchRegion == ROIControlEventListener.TouchRegion.TOP_RIGHT) ? selectedEdgeColor : edgeColor );
        canvas.drawCircle( getWidth() - radius, radius, radius, paint );

        // southeast circle
        paint.setColor( (touchRegion == ROIControlEventListener.TouchRegion.BOTTOM_RIGHT) ? selectedEdgeColor : edgeColor );
        canvas.drawCircle( getWidth() - radius, getHeight() - radius, radius, paint );

        // edges
        paint.setColor( lineColor );
        // Stroke width only affects the lines; the circles use the default fill style.
        paint.setStrokeWidth( 5 );

        // Each edge stops one handle length short of the corners, so with radius 16 and width 200
        // the top edge runs from x 32 to 168 at y 16, meeting the circles' outer rims.
        canvas.drawLine( handleLength, radius, getWidth() - handleLength, radius, paint );
        canvas.drawLine( getWidth() - radius, handleLength, getWidth() - radius, getHeight() - handleLength, paint );
        canvas.drawLine( handleLength, getHeight() - radius, getWidth() - handleLength, getHeight() - radius, paint );
        canvas.drawLine( radius, getHeight() - handleLength, radius, handleLength, paint );
    }
}
