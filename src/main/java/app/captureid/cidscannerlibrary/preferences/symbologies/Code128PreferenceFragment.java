/*
 * Edits the Code 128 minimum length. onResume reads it from a Symbologies.Code128Properties object
 * into the seek bar, then registers a shared-preferences listener. The listener copies later seek
 * bar changes back and updates the summary, and onPause removes it.
 */
package app.captureid.cidscannerlibrary.preferences.symbologies;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import app.captureid.cidscannerlibrary.R;

import com.codecorp.symbology.Symbologies;

public class Code128PreferenceFragment extends PreferenceFragmentCompat {

    public Symbologies.Code128Properties properties;
    public SeekBarPreference minCharsPreference;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.code128_symbology_settings, rootKey);

        properties = new Symbologies.Code128Properties();
        minCharsPreference = (SeekBarPreference) getPreferenceScreen().findPreference("code128_min_chars");
    }

    /**
     * Only the code128_min_chars key, compared ignoring case, is acted on; other keys in the same
     * shared preferences are ignored.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            if(s.equalsIgnoreCase("code128_min_chars")) {
                properties.setMinChars(getContext(), minCharsPreference.getValue());
                // For a value of 8, the summary reads "min chars: 8".
                minCharsPreference.setSummary("min chars: " + minCharsPreference.getValue());
            }
        }
    };

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The value is loaded before the listener is registered, so this write does not come back
        // as a change.
        minCharsPreference.setValue(properties.getMinChars(getContext()));
        minCharsPreference.setSummary("min chars: " + minCharsPreference.getValue());

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }
}
