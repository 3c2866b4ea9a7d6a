/*
 * Shows a settings screen of five UPC-E checkboxes and keeps them in step with the decoder
 * settings held by a Symbologies.UPCEProperties object. It adds an expansion option to the four
 * supplemental and spacing options. onCreatePreferences inflates the screen, creates the
 * properties object and finds each checkbox by key. onResume loads the stored values into the
 * checkboxes before registering the listener, and onPause removes it. In between, each checkbox
 * change is forwarded to the matching setter.
 */
package app.captureid.cidscannerlibrary.preferences.symbologies;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.captureid.cidscannerlibrary.R;

import com.codecorp.symbology.Symbologies;

/**
 * Each checkbox field is filled by key lookup in onCreatePreferences; a key absent from the XML
 * leaves its field null for onResume and the listener.
 */
public class UPCEPreferenceFragment extends PreferenceFragmentCompat{
    public CheckBoxPreference twoDigitSupplementalPref;
    public CheckBoxPreference fiveDigitSupplementalPref;
    public CheckBoxPreference addSpacePref;
    public CheckBoxPreference requireSupplementalPref;
    public CheckBoxPreference expansionPref;

    public Symbologies.UPCEProperties upceProperties;

    //Handle the change of a checkbox
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The branch chosen depends only on the key, compared case-insensitively, and keys not
            // listed here are ignored; for example a change to upce_enable_expansion calls
            // setExpansionEnabled with expansionPref's current checked state.
            if (key.equalsIgnoreCase("upce_2digit_supp"))
            {
                upceProperties.setSupplemental2DigitDecodingEnabled(getContext(), twoDigitSupplementalPref.isChecked());
            }
            else if (key.equalsIgnoreCase("upce_5digit_supp"))
            {
                upceProperties.setSupplemental5DigitDecodingEnabled(getContext(), fiveDigitSupplementalPref.isChecked());
            }
            else if (key.equalsIgnoreCase("upce_add_space"))
            {
                upceProperties.setAddSpaceEnabled(getContext(), addSpacePref.isChecked());
            }
            else if (key.equalsIgnoreCase("upce_require_supp"))
            {
                upceProperties.setRequireSupplemental(getContext(), requireSupplementalPref.isChecked());
            }
            else if (key.equalsIgnoreCase("upce_enable_expansion"))
            {
                upceProperties.setExpansionEnabled(getContext(), expansionPref.isChecked());
            }
        }
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflation has to come first because the lookups below search the inflated screen.
        setPreferencesFromResource(R.xml.upce_symbology_settings,rootKey);
        upceProperties = new Symbologies.UPCEProperties();

        twoDigitSupplementalPref = (CheckBoxPreference) getPreferenceScreen().findPreference("upce_2digit_supp");
        fiveDigitSupplementalPref = (CheckBoxPreference) getPreferenceScreen().findPreference("upce_5digit_supp");
        addSpacePref = (CheckBoxPreference) getPreferenceScreen().findPreference("upce_add_space");
        requireSupplementalPref = (CheckBoxPreference) getPreferenceScreen().findPreference("upce_require_supp");
        expansionPref = (CheckBoxPreference) getPreferenceScreen().findPreference("upce_enable_expansion");
    }

    @Override
    public void onPause() {
        //Unregister the listener when pausing the fragment
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        // Removing the listener before pausing keeps updates to upceProperties limited to the time
        // the screen is active.
        super.onPause();
    }

    @Override
    public void onResume() {
        // Loading the stored values before registration matters because setChecked persists to the
        // shared preferences, which would otherwise fire the listener and write each value
        // straight back.
        super.onResume();

        //sync the checkboxes with the stored symbology settings
        twoDigitSupplementalPref.setChecked(upceProperties.isSupplemental2DigitDecodingEnabled(getContext()));
        fiveDigitSupplementalPref.setChecked(upceProperties.isSupplemental5DigitDecodingEnabled(getContext()));
        addSpacePref.setChecked(upceProperties.isAddSpaceEnabled(getContext()));
        requireSupplementalPref.setChecked(upceProperties.isRequireSupplemental(getContext()));
        expansionPref.setChecked(upceProperties.isExpansionEnabled(getContext()));

        //register the listener that will handle a change
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
    }
}
