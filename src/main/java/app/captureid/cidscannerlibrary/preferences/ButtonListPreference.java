/*
 * Plain Preference that shows an extra widget layout at the end of its row.
 */
package app.captureid.cidscannerlibrary.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.captureid.cidscannerlibrary.R;

public class ButtonListPreference extends Preference {

    public ButtonListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Only this two-argument constructor sets the widget layout; an instance built through the
        // three-argument constructor directly gets no widget.
        setWidgetLayoutResource(R.layout.buttonlist_preference);
    }

    public ButtonListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
