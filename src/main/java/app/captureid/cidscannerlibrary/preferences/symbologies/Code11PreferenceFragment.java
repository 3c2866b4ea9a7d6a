/*
 * The write-back path lives in the listener and depends on the widgets cached in
 * onCreatePreferences. That is why onResume must come after onCreatePreferences, which the
 * fragment lifecycle ensures, and why onResume fills the widgets before it adds the listener.
 * onPause removes the listener first, so no change is copied while the fragment is paused.
 */
package app.captureid.cidscannerlibrary.preferences.symbologies;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.captureid.cidscannerlibrary.R;

import com.codecorp.symbology.Symbologies;

/**
 * Settings screen for Code 11. onResume loads the checksum mode and the strip setting from
 * properties, and later preference writes are copied back.
 */
public class Code11PreferenceFragment extends PreferenceFragmentCompat {

    public Symbologies.Code11Properties properties;
    public ListPreference checksumPreference;
    public CheckBoxPreference stripCheckCharPreference;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.code11_symbology_settings, rootKey);

        properties = new Symbologies.Code11Properties();
        checksumPreference = (ListPreference) getPreferenceScreen().findPreference("code11_checksum");
        stripCheckCharPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("code11_strip_check_char");
    }

    /**
     * Keys are matched ignoring case. For the checksum list, the stored string is the enum
     * constant name written by onResume, and valueOf maps it back; text with no matching constant
     * makes valueOf throw IllegalArgumentException.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            if(s.equalsIgnoreCase("code11_checksum")) {
                properties.setChecksumProperties(getContext(), Symbologies.Code11PropertiesChecksum.valueOf(checksumPreference.getValue()));
                checksumPreference.setSummary(checksumPreference.getEntry());
            }
            else if(s.equalsIgnoreCase("code11_strip_check_char")) {
                // The strip setting has no summary to refresh, so only properties is updated.
                properties.setStripChecksumEnabled(getContext(), stripCheckCharPreference.isChecked());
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
        checksumPreference.setValue(properties.getChecksumProperties(getContext()).name());
        checksumPreference.setSummary(checksumPreference.getEntry());
        // Registering after these setters keeps the loading writes from reaching the listener.
        stripCheckCharPreference.setChecked(properties.isStripChecksumEnabled(getContext()));

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }
}
