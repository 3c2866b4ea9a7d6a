/*
 * Keeps a two-state preference and a custom switch in its layout in step. Each bind sets the
 * switch from the stored checked state, and a user toggle on the switch is offered to the change
 * listener before it is kept. Binding and toggling share mChecked. The listener is off while the
 * view is synced, so the bind path and the toggle path never feed each other.
 */
package app.captureid.cidscannerlibrary.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.TwoStatePreference;

import app.captureid.cidscannerlibrary.R;

/**
 * Two-state preference that binds its checked state to the custom switch widget
 * with the id switchCustom.
 */
public class SwitchPreferenceEx extends TwoStatePreference {

    /**
     * Holds the android:key attribute read from the XML attributes at construction; it is null
     * when the layout gives no key.
     */
    @SuppressWarnings("unused")
    public String key;
    @SuppressWarnings("unused")
    public SharedPreferences sharedPrefs;

    public SwitchPreferenceEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the key from the android namespace of the XML attributes and looks up the app's
     * default shared preferences from the given context.
     */
    public SwitchPreferenceEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final String androidns="http://schemas.android.com/apk/res/android";

        attrs.getAttributeBooleanValue(androidns, "defaultValue", false);
        key = attrs.getAttributeValue(androidns, "key");
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPrefs.contains(key);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View checkableView = holder.findViewById(R.id.switchCustom);
        if (checkableView != null && checkableView instanceof Checkable) {
            // Detach the listener so that syncing the state does not trigger it
            if (checkableView instanceof Switch) {
                final Switch switchView = (Switch) checkableView;
                switchView.setOnCheckedChangeListener(null);
            }

            ((Checkable) checkableView).setChecked(mChecked);

            // Only a Switch gets the listener back. Any other Checkable has its state synced, but
            // toggles on it are not routed to the preference.
            if (checkableView instanceof Switch) {
                final Switch switchView = (Switch) checkableView;
                switchView.setOnCheckedChangeListener(checkedChangeListener);
            }
        }
    }

    /**
     * An accepted toggle goes through setChecked, which stores and persists the new state. A
     * rejected one flips the view back, so turning the switch on while the listener returns false
     * leaves both the view and the stored value off.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            if (!callChangeListener(isChecked)) {
                // Listener rejected the change, revert it.
                view.setChecked(!isChecked);
                return;
            }

            setChecked(isChecked);
        }

    };
}
