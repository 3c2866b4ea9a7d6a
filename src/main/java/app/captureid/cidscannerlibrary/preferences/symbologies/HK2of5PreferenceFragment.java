/*
 * Lets the user pick the checksum mode for Hong Kong 2 of 5 from one list, and mirrors it into a
 * HongKong2of5Properties object from the scanner SDK. onResume loads the SDK's mode into the list
 * and starts listening. onPause stops listening, and each change in between is sent to the SDK and
 * shown as the summary.
 */
package app.captureid.cidscannerlibrary.preferences.symbologies;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.captureid.cidscannerlibrary.R;

import com.codecorp.symbology.Symbologies;

public class HK2of5PreferenceFragment extends PreferenceFragmentCompat {

    public Symbologies.HongKong2of5Properties properties;

    public ListPreference checksumPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.hk2o5_symbology_settings, rootKey);
        properties = new Symbologies.HongKong2of5Properties();

        checksumPreference = (ListPreference)getPreferenceScreen().findPreference("hk2o5_checksum");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list stores enum constant names, so name() here and valueOf in the listener
        // round-trip. The list's entry values must be those names, or getEntry finds no matching
        // label.
        checksumPreference.setValue(properties.getChecksumProperties(getContext()).name());
        checksumPreference.setSummary(checksumPreference.getEntry());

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
            if(key.equalsIgnoreCase("hk2o5_checksum")) {
                // valueOf needs the exact constant name and throws IllegalArgumentException for
                // any other string. getEntry puts the readable label, not the constant name, into
                // the summary.
                properties.setChecksumProperties(getContext(), Symbologies.Symbology2of5PropertiesChecksum.valueOf(checksumPreference.getValue()));
                checksumPreference.setSummary(checksumPreference.getEntry());
            }
        }
    };



}
