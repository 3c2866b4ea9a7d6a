/*
 * Shows a settings screen of four UPC-A checkboxes and keeps them in step with the decoder
 * settings held by a Symbologies.UPCAProperties object. onCreatePreferences inflates the screen,
 * creates that object and looks up each checkbox by key. onResume copies the stored values into
 * the checkboxes and only then registers the change listener, and onPause unregisters it. While
 * the listener is registered, each checkbox change is passed to the matching setter, so the
 * properties object and the screen agree.
 */
package app.captureid.cidscannerlibrary.preferences.symbologies;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.captureid.cidscannerlibrary.R;

import com.codecorp.symbology.Symbologies;

/**
 * The four checkbox fields are set in onCreatePreferences and read by both the listener and
 * onResume, so their keys must exist in the XML resource.
 */
public class UPCAPreferenceFragment extends PreferenceFragmentCompat{
    public CheckBoxPreference twoDigitSupplementalPref;
    public CheckBoxPreference fiveDigitSupplementalPref;
    public CheckBoxPreference addSpacePref;
    public CheckBoxPreference requireSupplementalPref;

    public Symbologies.UPCAProperties upcaProperties;

    //Handle the change of a checkbox
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Keys are matched case-insensitively, and any key other than these four is ignored;
            // the new value is read from the checkbox rather than from the sharedPreferences
            // argument.
            if (key.equalsIgnoreCase("upca_2digit_supp"))
            {
                upcaProperties.setSupplemental2DigitDecodingEnabled(getContext(), twoDigitSupplementalPref.isChecked());
            }
            else  if (key.equalsIgnoreCase("upca_5digit_supp"))
            {
                upcaProperties.setSupplemental5DigitDecodingEnabled(getContext(), fiveDigitSupplementalPref.isChecked());
            }
            else if (key.equalsIgnoreCase("upca_add_space"))
            {
                upcaProperties.setAddSpaceEnabled(getContext(), addSpacePref.isChecked());
            }
            else if (key.equalsIgnoreCase("upca_require_supp"))
            {
                upcaProperties.setRequireSupplemental(getContext(), requireSupplementalPref.isChecked());
            }

        }
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The screen must be inflated before the findPreference lookups below, which search it by
        // key.
        setPreferencesFromResource(R.xml.upca_symbology_settings,rootKey);

        upcaProperties = new Symbologies.UPCAProperties();

        twoDigitSupplementalPref = (CheckBoxPreference) getPreferenceScreen().findPreference("upca_2digit_supp");
        fiveDigitSupplementalPref = (CheckBoxPreference) getPreferenceScreen().findPreference("upca_5digit_supp");
        addSpacePref = (CheckBoxPreference) getPreferenceScreen().findPreference("upca_add_space");
        requireSupplementalPref = (CheckBoxPreference) getPreferenceScreen().findPreference("upca_require_supp");
    }

    @Override
    public void onPause() {
        //Unregister the listener when pausing the fragment
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        // Unregistering here means changes made while the fragment is paused never reach
        // upcaProperties.
        super.onPause();
    }

    @Override
    public void onResume() {
        // The checkboxes are synced before the listener is registered, so the setChecked calls
        // writing stored values back into the shared preferences do not trigger setters with the
        // same values.
        super.onResume();

        //sync the checkboxes with the stored symbology settings
        twoDigitSupplementalPref.setChecked(upcaProperties.isSupplemental2DigitDecodingEnabled(getContext()));
        fiveDigitSupplementalPref.setChecked(upcaProperties.isSupplemental5DigitDecodingEnabled(getContext()));
        addSpacePref.setChecked(upcaProperties.isAddSpaceEnabled(getContext()));
        requireSupplementalPref.setChecked(upcaProperties.isRequireSupplemental(getContext()));

        //register the listener that will handle a change
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
    }
}
