/*
 * Edits four Interleaved 2 of 5 settings of the scanner SDK: checksum mode, minimum length, short
 * quiet zones and rejection of partial decodes. onCreatePreferences inflates the screen and finds
 * the four widgets. onResume loads each from an Interleaved2of5Properties object, then registers a
 * listener on the screen's SharedPreferences, which onPause removes. The listener routes each
 * changed key to the matching SDK setter and refreshes the summaries of the list and the seek bar.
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

public class I2of5PreferenceFragment extends PreferenceFragmentCompat {

    public Symbologies.Interleaved2of5Properties properties;

    public ListPreference checksumPreference;
    public SeekBarPreference minCharsPreference;
    public CheckBoxPreference allowShortQuietZonePreference;
    public CheckBoxPreference rejectPartialDecodePreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.interleaved2o5_symbology_settings, rootKey);

        properties = new Symbologies.Interleaved2of5Properties();

        minCharsPreference = (SeekBarPreference)getPreferenceScreen().findPreference("interleaved2o5_min_chars");
        checksumPreference = (ListPreference)getPreferenceScreen().findPreference("interleaved2o5_checksum");
        allowShortQuietZonePreference = (CheckBoxPreference)getPreferenceScreen().findPreference("interleaved2o5_allow_shortQuietZone");
        rejectPartialDecodePreference = (CheckBoxPreference)getPreferenceScreen().findPreference("interleaved2o5_reject_partialDecode");
    }

    @Override
    public void onPause() {

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The seek bar's summary is rebuilt from its value, so a stored count of 4 shows as "min
        // chars: 4". The listener repeats this on each move.
        minCharsPreference.setValue(properties.getMinChars(getContext()));
        minCharsPreference.setSummary("min chars: " + minCharsPreference.getValue());

        // The checksum list holds Interleaved2of5PropertiesChecksum constant names, and its entry
        // values must match them for valueOf in the listener to succeed.
        checksumPreference.setValue(properties.getChecksumProperties(getContext()).name());
        checksumPreference.setSummary(checksumPreference.getEntry());

        allowShortQuietZonePreference.setChecked(properties.isAllowShortQuietZone(getContext()));
        rejectPartialDecodePreference.setChecked(properties.isRejectPartialDecode(getContext()));

        // The listener is registered after all four widgets are set, so the writes those setters
        // make to SharedPreferences do not flow back into the SDK.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);

    }


    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Keys match case-insensitively. The last two checks are separate ifs, but a key can
            // match only one of them, so at most one setter runs per change and unknown keys do
            // nothing.
            if(key.equalsIgnoreCase("interleaved2o5_checksum")) {
                properties.setChecksumProperties(getContext(), Symbologies.Interleaved2of5PropertiesChecksum.valueOf(checksumPreference.getValue()));
                checksumPreference.setSummary(checksumPreference.getEntry());
            }

            else {
                if(key.equalsIgnoreCase("interleaved2o5_min_chars")) {
                    properties.setMinChars(getContext(), minCharsPreference.getValue());
                    minCharsPreference.setSummary("min chars: " + minCharsPreference.getValue());
                }

                else {
                    if(key.equalsIgnoreCase("interleaved2o5_allow_shortQuietZone")) {
                        properties.setAllowShortQuietZone(getContext(), allowShortQuietZonePreference.isChecked());
                    }
                    if(key.equalsIgnoreCase("interleaved2o5_reject_partialDecode")) {
                        properties.setRejectPartialDecode(getContext(), rejectPartialDecodePreference.isChecked());
                    }
                }
            }

        }
    };


}
