/*
 * Constraint layout that logs each intercept check and never intercepts, so touch events always
 * reach its children.
 */
package app.captureid.cidscannerlibrary.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ROILayout extends ConstraintLayout {

    public static final String TAG = ROILayout.class.getSimpleName();

    public ROILayout(Context context) {
        super(context);
    }

    public ROILayout( Context context, AttributeSet attrs ) {
        super(context, attrs);
    }

    public ROILayout( Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false leaves every gesture, including one the children started, with those
     * children.
     */
    @Override
    public boolean onInterceptTouchEvent( MotionEvent event ) {
        Log.d(TAG, "intercept TouchEvent");
        return false;
    }

}
