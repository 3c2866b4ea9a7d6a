/*
 * Edits the Code 93 minimum length by moving it between a Symbologies.Code93Properties object and
 * a seek bar. onResume loads the stored value and then listens for changes. Each change is written
 * back with a "min chars: N" summary until onPause stops listening.
 */
package app.captureid.cidscannerlibrary.preferences.symbologies;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import app.captureid.cidscannerlibrary.R;

import com.codecorp.symbology.Symbologies;

public class Code93PreferenceFragment extends PreferenceFragmentCompat {

    public Symbologies.Code93Properties properties;
    public SeekBarPreference minCharsPreference;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.code93_symbology_settings, rootKey);

        properties = new Symbologies.Code93Properties();
        minCharsPreference = (SeekBarPreference) getPreferenceScreen().findPreference("code93_min_chars");
    }

    /**
     * Acts only on code93_min_chars, matched ignoring case, and reads the new value from the seek
     * bar.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            if(s.equalsIgnoreCase("code93_min_chars")) {
                properties.setMinChars(getContext(), minCharsPreference.getValue());
                minCharsPreference.setSummary("min chars: " + minCharsPreference.getValue());
            }
        }
    };

    @Override
    public void onPause() {
        // The listener is unregistered before super.onPause, so no change is copied while the
        // fragment is paused.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading before registration keeps this write from being sent back to properties. For
        // example, a stored 3 shows "min chars: 3".
        minCharsPreference.setValue(properties.getMinChars(getContext()));
        minCharsPreference.setSummary("min chars: " + minCharsPreference.getValue());

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }
}
