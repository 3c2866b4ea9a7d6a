/*
 * Plain View with no drawing or input handling of its own; it only keeps the AREventListener
 * passed to setAREventListener in a public field.
 */
package app.captureid.cidscannerlibrary.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.captureid.cidscannerlibrary.notification.AREventListener;

public class ARControl extends View {
    public AREventListener eventListener;

    public ARControl(Context context) {
        super(context);
    }

    public ARControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAREventListener(AREventListener listener) {
        eventListener = listener;
    }


}
