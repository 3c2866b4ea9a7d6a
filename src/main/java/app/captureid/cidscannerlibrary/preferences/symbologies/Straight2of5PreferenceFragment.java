/*
 * Edits the Straight 2 of 5 checksum mode through a Straight2of5Properties object from the scanner
 * SDK. Each onResume selects the SDK's current mode in the list and then registers a
 * SharedPreferences listener, which onPause removes. A selection made in between goes to the SDK
 * and becomes the summary.
 */
package app.captureid.cidscannerlibrary.preferences.symbologies;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.captureid.cidscannerlibrary.R;

import com.codecorp.symbology.Symbologies;

public class Straight2of5PreferenceFragment extends PreferenceFragmentCompat {

    /**
     * It is created in onCreatePreferences, which runs before onResume, so it is set by the time
     * onResume reads it.
     */
    public Symbologies.Straight2of5Properties properties;

    public ListPreference checksumPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.straight2o5_symbology_settings, rootKey);
        properties = new Symbologies.Straight2of5Properties();

        checksumPreference = (ListPreference)getPreferenceScreen().findPreference("straight2o5_checksum");
    }

    @Override
    public void onResume() {
        super.onResume();

        checksumPreference.setValue(properties.getChecksumProperties(getContext()).name());
        checksumPreference.setSummary(checksumPreference.getValue());

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        super.onPause();
    }

    /**
     * The listener is kept in a field so register and unregister get the same instance. It matches
     * the key case-insensitively and ignores other keys, and valueOf needs an exact
     * Symbology2of5PropertiesChecksum constant name.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if(key.equalsIgnoreCase("straight2o5_checksum")) {
                properties.setChecksumProperties(getContext(), Symbologies.Symbology2of5PropertiesChecksum.valueOf(checksumPreference.getValue()));
                checksumPreference.setSummary(checksumPreference.getValue());
            }
        }
    };


}
