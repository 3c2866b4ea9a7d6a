/*
 * Edits three MSI Plessey settings in the scanner SDK: minimum length, checksum mode, and whether
 * the check character is stripped. onResume reads each one from an MSIPlesseyProperties object
 * into its widget, then registers a SharedPreferences listener that onPause removes. While it is
 * registered, each changed key is copied from its widget to the matching SDK setter, and the
 * summaries of the list and the seek bar are rebuilt.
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

public class MSIPlesseyPreferenceFragment extends PreferenceFragmentCompat {

    public Symbologies.MSIPlesseyProperties properties;

    public SeekBarPreference minCharsPreference;
    public CheckBoxPreference stripCheckCharPreference;
    public ListPreference checksumPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.msiplessey_symbology_settings, rootKey);

        properties = new Symbologies.MSIPlesseyProperties();

        // The XML resource must define these three keys with these widget types; otherwise the
        // casts fail or onResume meets a null.
        minCharsPreference = (SeekBarPreference)getPreferenceScreen().findPreference("msiplessey_min_chars");
        stripCheckCharPreference = (CheckBoxPreference)getPreferenceScreen().findPreference("msiplessey_strip_check_char");
        checksumPreference = (ListPreference)getPreferenceScreen().findPreference("msiplessey_checksum");
    }

    @Override
    public void onResume() {
        super.onResume();

        checksumPreference.setValue(properties.getChecksumProperties(getContext()).name());
        checksumPreference.setSummary(checksumPreference.getEntry());

        stripCheckCharPreference.setChecked(properties.isStripChecksumEnabled(getContext()));

        minCharsPreference.setValue(properties.getMinChars(getContext()));
        minCharsPreference.setSummary("min chars: " + minCharsPreference.getValue());

        // Registering last keeps the three loads above from being echoed back into the SDK.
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
            // Keys match case-insensitively and each change runs at most one branch. A min-chars
            // change to 5 makes the summary read "min chars: 5".
            if(key.equalsIgnoreCase("msiplessey_min_chars")) {
                properties.setMinChars(getContext(), minCharsPreference.getValue());
                minCharsPreference.setSummary("min chars: " + minCharsPreference.getValue());
            }

            else {
                 if(key.equalsIgnoreCase("msiplessey_checksum")) {
                    // valueOf needs the list value to be an exact MSIPlesseyPropertiesChecksum
                    // constant name; the summary then shows the entry's label.
                    properties.setChecksumProperties(getContext(), Symbologies.MSIPlesseyPropertiesChecksum.valueOf(checksumPreference.getValue()));
                    checksumPreference.setSummary(checksumPreference.getEntry());
                }

                else {
                    if(key.equalsIgnoreCase("msiplessey_strip_check_char")) {
                        properties.setStripChecksumEnabled(getContext(), stripCheckCharPreference.isChecked());
                    }
                }
            }
        }
    };


}
