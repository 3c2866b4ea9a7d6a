/*
 * Lets the user pick the Matrix 2 of 5 checksum mode and passes it to a Matrix2of5Properties
 * object from the scanner SDK. onResume selects the SDK's current mode in the list and starts
 * listening to the screen's SharedPreferences. onPause stops listening, and each change in between
 * is written to the SDK.
 */
package app.captureid.cidscannerlibrary.preferences.symbologies;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.captureid.cidscannerlibrary.R;

import com.codecorp.symbology.Symbologies;

public class Matrix2of5PreferenceFragment extends PreferenceFragmentCompat {

    public Symbologies.Matrix2of5Properties properties;

    public ListPreference checksumPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.matrix2o5_symbology_settings, rootKey);
        properties = new Symbologies.Matrix2of5Properties();

        checksumPreference = (ListPreference)getPreferenceScreen().findPreference("matrix2o5_checksum");
    }

    @Override
    public void onResume() {
        super.onResume();

        checksumPreference.setValue(properties.getChecksumProperties(getContext()).name());
        // The summary shows the stored enum constant name rather than the list's display entry.
        checksumPreference.setSummary(checksumPreference.getValue());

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
            if(key.equalsIgnoreCase("matrix2o5_checksum")) {
                // valueOf throws IllegalArgumentException unless the list value is an exact
                // Symbology2of5PropertiesChecksum constant name, so the XML entry values must
                // match those names.
                properties.setChecksumProperties(getContext(), Symbologies.Symbology2of5PropertiesChecksum.valueOf(checksumPreference.getValue()));
                checksumPreference.setSummary(checksumPreference.getValue());
            }
        }
    };

}
