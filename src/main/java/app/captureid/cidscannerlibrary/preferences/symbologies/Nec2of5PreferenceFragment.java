/*
 * Presents one list for the NEC 2 of 5 checksum mode and keeps it in sync with an
 * NEC2of5Properties object in the scanner SDK. The SDK value is loaded into the list on each
 * onResume before the change listener is registered. The listener stays active until onPause and
 * writes every new selection back.
 */
package app.captureid.cidscannerlibrary.preferences.symbologies;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.captureid.cidscannerlibrary.R;

import com.codecorp.symbology.Symbologies;

public class Nec2of5PreferenceFragment extends PreferenceFragmentCompat {

    public Symbologies.NEC2of5Properties properties;

    public ListPreference checksumPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.nec2o5_symbology_settings, rootKey);
        properties = new Symbologies.NEC2of5Properties();

        checksumPreference = (ListPreference)getPreferenceScreen().findPreference("nec2o5_checksum");
    }

    @Override
    public void onResume() {
        super.onResume();

        checksumPreference.setValue(properties.getChecksumProperties(getContext()).name());
        // The summary text is the raw constant name from getValue.
        checksumPreference.setSummary(checksumPreference.getValue());

        // The listener is registered after setValue, so loading the SDK's mode is not written back
        // as a change.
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
            if(key.equalsIgnoreCase("nec2o5_checksum")) {
                // The list value must be a Symbology2of5PropertiesChecksum constant name for
                // valueOf to succeed. The summary keeps the constant-name format used in onResume.
                properties.setChecksumProperties(getContext(), Symbologies.Symbology2of5PropertiesChecksum.valueOf(checksumPreference.getValue()));
                checksumPreference.setSummary(checksumPreference.getValue());
            }
        }
    };


}
