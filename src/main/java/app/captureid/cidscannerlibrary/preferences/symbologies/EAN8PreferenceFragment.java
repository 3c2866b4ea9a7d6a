/*
 * Mirrors four EAN-8 check boxes to the matching flags of a Symbologies.EAN8Properties object:
 * 2-digit and 5-digit supplemental decoding, add space, and require supplemental. The boxes are
 * cached by key in onCreatePreferences. onResume loads each from properties and only afterwards
 * starts listening. From then until onPause, every box change is copied back through its setter.
 * The cached fields are used by onResume and the listener alike, so both depend on
 * onCreatePreferences having run first.
 */
package app.captureid.cidscannerlibrary.preferences.symbologies;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.captureid.cidscannerlibrary.R;

import com.codecorp.symbology.Symbologies;

public class EAN8PreferenceFragment extends PreferenceFragmentCompat {

    public Symbologies.EAN8Properties properties;

    public CheckBoxPreference supplemental2DigitPreference;
    public CheckBoxPreference supplemental5DigitPreference;
    public CheckBoxPreference addSpacePreference;
    public CheckBoxPreference requireSupplementalPreference;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.ean8_symbology_settings, rootKey);

        properties = new Symbologies.EAN8Properties();
        supplemental2DigitPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("ean8_2digit_supp");
        // These keys carry the ean8_ prefix, distinct from the ean13_ keys of the EAN-13 screen,
        // so each screen's listener acts only on its own boxes.
        supplemental5DigitPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("ean8_5digit_supp");
        addSpacePreference = (CheckBoxPreference) getPreferenceScreen().findPreference("ean8_add_space");
        requireSupplementalPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("ean8_require_supp");
    }

    /**
     * The changed key is matched ignoring case against the four ean8_ keys, and the value is taken
     * from the cached box; any other key does nothing.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            if(s.equalsIgnoreCase("ean8_2digit_supp")) {
                properties.setSupplemental2DigitDecodingEnabled(getContext(), supplemental2DigitPreference.isChecked());
            }
            else if(s.equalsIgnoreCase("ean8_5digit_supp")) {
                properties.setSupplemental5DigitDecodingEnabled(getContext(), supplemental5DigitPreference.isChecked());
            }
            else if(s.equalsIgnoreCase("ean8_add_space")) {
                properties.setAddSpaceEnabled(getContext(), addSpacePreference.isChecked());
            }
            else if(s.equalsIgnoreCase("ean8_require_supp")) {
                properties.setRequireSupplemental(getContext(), requireSupplementalPreference.isChecked());
            }
        }
    };

    @Override
    public void onPause() {
        // The listener is removed before super.onPause, so box changes are mirrored only while the
        // fragment is resumed.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Loading all four flags before registering keeps these writes out of the listener, so
        // properties is not rewritten with the values it just supplied.
        super.onResume();
        supplemental2DigitPreference.setChecked(properties.isSupplemental2DigitDecodingEnabled(getContext()));
        supplemental5DigitPreference.setChecked(properties.isSupplemental5DigitDecodingEnabled(getContext()));
        addSpacePreference.setChecked(properties.isAddSpaceEnabled(getContext()));
        requireSupplementalPreference.setChecked(properties.isRequireSupplemental(getContext()));

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }
}
