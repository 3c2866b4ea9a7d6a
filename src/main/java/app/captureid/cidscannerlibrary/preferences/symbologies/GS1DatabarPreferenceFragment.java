/*
 * Shows five check boxes that switch decoding of GS1 DataBar variants on or off, and keeps them in
 * step with a GS1DataBar14Properties object from the scanner SDK. onCreatePreferences inflates the
 * screen and finds each box by key. onResume copies the SDK's flags into the boxes and then
 * listens to the screen's SharedPreferences until onPause. While it listens, each toggle is
 * written back through the matching SDK setter.
 */
package app.captureid.cidscannerlibrary.preferences.symbologies;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.captureid.cidscannerlibrary.R;

import com.codecorp.symbology.Symbologies;

public class GS1DatabarPreferenceFragment extends PreferenceFragmentCompat {

    public Symbologies.GS1DataBar14Properties properties;

    /**
     * Each box is looked up once by key, so the XML resource must define all five keys as check
     * boxes; otherwise the cast fails or onResume meets a null.
     */
    public CheckBoxPreference omniTruncatedPreference;
    public CheckBoxPreference stackedOmniPreference;
    public CheckBoxPreference limitedPreference;
    public CheckBoxPreference expandedPreference;
    public CheckBoxPreference expandedStackedPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.gs1databar_symbology_settings, rootKey);
        properties = new Symbologies.GS1DataBar14Properties();

        omniTruncatedPreference = (CheckBoxPreference)getPreferenceScreen().findPreference("gs1databar_omni");
        stackedOmniPreference  = (CheckBoxPreference)getPreferenceScreen().findPreference("gs1databar_stacked_omni");
        limitedPreference = (CheckBoxPreference)getPreferenceScreen().findPreference("gs1databar_limited");
        expandedPreference = (CheckBoxPreference)getPreferenceScreen().findPreference("gs1databar_expanded");
        expandedStackedPreference = (CheckBoxPreference)getPreferenceScreen().findPreference("gs1databar_expanded_stacked");
    }

    @Override
    public void onPause() {

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The boxes are filled from the SDK, not from their own stored state, so the SDK's values
        // win each time the screen comes back into view.
        omniTruncatedPreference.setChecked(properties.isOmniTruncatedDecodingEnabled(getContext()));
        stackedOmniPreference.setChecked(properties.isStackedDecodingEnabled(getContext()));
        limitedPreference.setChecked(properties.isLimitedDecodingEnabled(getContext()));
        expandedPreference.setChecked(properties.isExpandedDecodingEnabled(getContext()));
        expandedStackedPreference.setChecked(properties.isExpandedStackDecodingEnabled(getContext()));

        // The listener is registered only after the five setChecked calls, so the writes those
        // calls make to SharedPreferences are not passed back to the SDK as user changes.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);

    }

    /**
     * It is held in a field so onResume and onPause register and unregister the same object. It
     * reads the new value from the widget that triggered the change.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            // Keys match case-insensitively, at most one branch runs, and any other key is
            // ignored. For example, unchecking gs1databar_limited calls
            // setLimitedDecodingEnabled(context, false).
            if(key.equalsIgnoreCase("gs1databar_omni")) {
                properties.setOmniTruncatedDecodingEnabled(getContext(), omniTruncatedPreference.isChecked());
            }

            else {
                if(key.equalsIgnoreCase("gs1databar_stacked_omni")) {
                    properties.setStackedDecodingEnabled(getContext(), stackedOmniPreference.isChecked());
                }

                else {
                    if(key.equalsIgnoreCase("gs1databar_limited")) {
                        properties.setLimitedDecodingEnabled(getContext(), limitedPreference.isChecked());
                    }

                    else {
                        if(key.equalsIgnoreCase("gs1databar_expanded")) {
                            properties.setExpandedDecodingEnabled(getContext(), expandedPreference.isChecked());
                        }

                        else {
                            if(key.equalsIgnoreCase("gs1databar_expanded_stacked")) {
                                properties.setExpandedStackDecodingEnabled(getContext(), expandedStackedPreference.isChecked());
                            }
                        }
                    }
                }
            }


        }
    };


}
