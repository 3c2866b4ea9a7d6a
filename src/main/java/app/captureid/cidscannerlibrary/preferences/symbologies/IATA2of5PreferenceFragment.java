/*
 * Edits the checksum mode and minimum character count for IATA 2 of 5 in the scanner SDK through
 * an IATA2of5Properties object. onResume copies both values from the SDK into the list and the
 * seek bar, then listens to the screen's SharedPreferences until onPause. Each change is written
 * to the SDK and its summary is refreshed.
 */
package app.captureid.cidscannerlibrary.preferences.symbologies;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import app.captureid.cidscannerlibrary.R;

import com.codecorp.symbology.Symbologies;

public class IATA2of5PreferenceFragment extends PreferenceFragmentCompat {

    public Symbologies.IATA2of5Properties properties;

    public ListPreference checksumPreference;
    public SeekBarPreference minCharsPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.iata2o5_symbology_settings, rootKey);
        properties = new Symbologies.IATA2of5Properties();

        minCharsPreference = (SeekBarPreference)getPreferenceScreen().findPreference("iata2o5_min_chars");
        checksumPreference = (ListPreference)getPreferenceScreen().findPreference("iata2o5_checksum");
    }

    @Override
    public void onResume() {
        super.onResume();

        checksumPreference.setValue(properties.getChecksumProperties(getContext()).name());
        // The summary shows the raw value, which is the enum constant name, not the list's display
        // entry; the listener keeps the same format.
        checksumPreference.setSummary(checksumPreference.getValue());

        minCharsPreference.setValue(properties.getMinChars(getContext()));
        minCharsPreference.setSummary("min chars: " + minCharsPreference.getValue());

        // The listener is registered after both widgets are filled, so those writes are not sent
        // back to the SDK.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        super.onPause();
    }

    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if(key.equalsIgnoreCase("iata2o5_checksum")) {
                // This uses Symbology2of5PropertiesChecksum, so the list's values must be that
                // enum's constant names or valueOf throws IllegalArgumentException.
                properties.setChecksumProperties(getContext(), Symbologies.Symbology2of5PropertiesChecksum.valueOf(checksumPreference.getValue()));
                checksumPreference.setSummary(checksumPreference.getValue());
            }

            else {
                if(key.equalsIgnoreCase("iata2o5_min_chars")) {
                    properties.setMinChars(getContext(), minCharsPreference.getValue());
                    // For a seek bar set to 6, the summary becomes "min chars: 6".
                    minCharsPreference.setSummary("min chars: " + minCharsPreference.getValue());
                }
            }
        }
    };


}
