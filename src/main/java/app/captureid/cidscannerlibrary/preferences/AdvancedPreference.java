/*
 * A two-state preference whose row has two separate tap targets: the title passes a tap to the
 * preference manager's tree-click listener, while the Switch with id switchCustom changes the
 * checked state. onBindViewHolder wires both each time the row is bound, and the shared
 * checkedChangeListener asks callChangeListener before it accepts a new state. The constructor
 * reads the key straight from the android XML attributes and keeps the default SharedPreferences.
 */
package app.captureid.cidscannerlibrary.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.TwoStatePreference;

import app.captureid.cidscannerlibrary.R;

public class AdvancedPreference extends TwoStatePreference {

    public String key;
    public SharedPreferences sharedPreferences;

    /**
     * If the preference's change listener rejects the new value, the switch is flipped back to its
     * previous state; otherwise setChecked stores the value in the preference, which also persists
     * it.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            if (!callChangeListener(b)) {
                compoundButton.setChecked(!b);
            } else {
                setChecked(b);
            }
        }
    };

    public AdvancedPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvancedPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        boolean defaultValue = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android","defaultValue",false);

        key = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "key");

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        sharedPreferences.contains(key);
    }



    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        TextView title = (TextView)holder.findViewById(android.R.id.title);
        // The title opens the entry's screen (its fragment attribute).
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hosting PreferenceFragmentCompat installs this listener, so a title tap gets
                // the same handling as an ordinary preference click.
                getPreferenceManager().getOnPreferenceTreeClickListener().onPreferenceTreeClick(AdvancedPreference.this);
            }
        });

        View checkableView = holder.findViewById(R.id.switchCustom);

        // A missing view or a widget that is not Checkable leaves the row without a toggle; a
        // Checkable that is not a Switch only shows the state and gets no listener.
        if (checkableView != null && checkableView instanceof Checkable) {
            if (checkableView instanceof Switch) {
                final Switch customSwitch = (Switch) checkableView;
                // The listener is removed first so that restoring the state on a recycled view
                // does not fire checkedChangeListener and call the change listener.
                customSwitch.setOnCheckedChangeListener(null);

                // mChecked is the state held by TwoStatePreference, so after every rebind the
                // switch shows the preference's own value.
                customSwitch.setChecked(mChecked);
                customSwitch.setOnCheckedChangeListener(checkedChangeListener);

            } else {
                ((Checkable) checkableView).setChecked(mChecked);
            }
        }

    }
}
