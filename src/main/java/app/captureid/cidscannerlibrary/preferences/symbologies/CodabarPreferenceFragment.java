/*
 * Shows and edits Codabar settings by mirroring two values between the preference screen and a
 * Symbologies.CodabarProperties object. onCreatePreferences inflates the screen and caches the
 * seek bar and the list. onResume copies the minimum length and checksum mode from properties into
 * them, then registers the listener. The listener writes later edits back to properties and
 * refreshes the summaries. onPause unregisters it, so edits are only copied while the fragment is
 * resumed.
 */
package app.captureid.cidscannerlibrary.preferences.symbologies;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import app.captureid.cidscannerlibrary.R;

import com.codecorp.symbology.Symbologies;

public class CodabarPreferenceFragment extends PreferenceFragmentCompat {

    public Symbologies.CodabarProperties properties;
    public SeekBarPreference minCharsPreference;
    public ListPreference checksumPreference;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.codabar_symbology_settings, rootKey);

        properties = new Symbologies.CodabarProperties();
        minCharsPreference = (SeekBarPreference) getPreferenceScreen().findPreference("codabar_min_chars");
        checksumPreference = (ListPreference) getPreferenceScreen().findPreference("codabar_checksum");
    }

    /**
     * Keys are matched ignoring case, and any other key is ignored. The checksum list stores enum
     * constant names, so valueOf turns the stored text back into the constant.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            if(s.equalsIgnoreCase("codabar_min_chars")) {
                properties.setMinChars(getContext(), minCharsPreference.getValue());
                // For example, a seek bar value of 5 gives the summary "min chars: 5".
                minCharsPreference.setSummary("min chars: " + minCharsPreference.getValue());
            }
            else if(s.equalsIgnoreCase("codabar_checksum")) {
                properties.setChecksumProperties(getContext(), Symbologies.CodabarPropertiesChecksum.valueOf(checksumPreference.getValue()));
                checksumPreference.setSummary(checksumPreference.getEntry());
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
        // Values are loaded before the listener is registered, so these setValue writes are not
        // echoed back into properties.
        super.onResume();
        minCharsPreference.setValue(properties.getMinChars(getContext()));
        minCharsPreference.setSummary("min chars: " + minCharsPreference.getValue());
        checksumPreference.setValue(properties.getChecksumProperties(getContext()).name());
        checksumPreference.setSummary(checksumPreference.getEntry());

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }
}
