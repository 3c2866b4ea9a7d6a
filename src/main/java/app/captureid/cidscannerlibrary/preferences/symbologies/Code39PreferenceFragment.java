/*
 * Mirrors three Code 39 settings (minimum length, checksum mode and the ASCII flag) between a
 * Symbologies.Code39Properties object and the preference screen. onCreatePreferences inflates the
 * XML and caches the three widgets, and onResume fills them from properties before registering the
 * listener. The listener writes each later edit back and refreshes the summaries until onPause
 * unregisters it. Widgets and properties are shared fields, so the listener must not run before
 * onCreatePreferences has set them.
 */
package app.captureid.cidscannerlibrary.preferences.symbologies;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import app.captureid.cidscannerlibrary.R;

import com.codecorp.symbology.Symbologies;

public class Code39PreferenceFragment extends PreferenceFragmentCompat {

    public Symbologies.Code39Properties properties;
    public SeekBarPreference minCharsPreference;
    public ListPreference checksumPreference;
    public CheckBoxPreference asciiSupportPreference;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.code39_symbology_settings, rootKey);

        properties = new Symbologies.Code39Properties();
        minCharsPreference = (SeekBarPreference) getPreferenceScreen().findPreference("code39_min_chars");
        checksumPreference = (ListPreference) getPreferenceScreen().findPreference("code39_checksum");
        asciiSupportPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("code39_ascii_support");
    }

    /**
     * Dispatches on the changed key, ignoring case, and reads the new value from the cached widget
     * rather than from sharedPreferences.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            if(s.equalsIgnoreCase("code39_min_chars")) {
                properties.setMinChars(getContext(), minCharsPreference.getValue());
                minCharsPreference.setSummary("min chars: " + minCharsPreference.getValue());
            }
            else if(s.equalsIgnoreCase("code39_checksum")) {
                // The list value is an enum constant name, set by onResume through name(), so
                // valueOf recovers the constant; text with no such name makes valueOf throw
                // IllegalArgumentException.
                properties.setChecksumProperties(getContext(), Symbologies.Code39PropertiesChecksum.valueOf(checksumPreference.getValue()));
                checksumPreference.setSummary(checksumPreference.getEntry());
            }
            else if(s.equalsIgnoreCase("code39_ascii_support")) {
                properties.setAsciiModeEnabled(getContext(), asciiSupportPreference.isChecked());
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
        minCharsPreference.setValue(properties.getMinChars(getContext()));
        minCharsPreference.setSummary("min chars: " + minCharsPreference.getValue());
        // The value is stored as the enum name so the listener can map it back with valueOf;
        // getEntry then gives the label shown for that value.
        checksumPreference.setValue(properties.getChecksumProperties(getContext()).name());
        checksumPreference.setSummary(checksumPreference.getEntry());
        asciiSupportPreference.setChecked(properties.isAsciiModeEnabled(getContext()));

        // The listener is registered last, after loading, so the writes above are not copied back.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }
}
