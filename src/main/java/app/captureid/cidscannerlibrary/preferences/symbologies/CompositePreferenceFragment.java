/*
 * Mirrors three check boxes, keyed cca, ccb and ccc, to the matching enable flags of a
 * Symbologies.CompositeCodeProperties object. onResume sets each box from properties and then
 * registers the listener. Each later box change is written through the matching setter. onPause
 * removes the listener, so the mirroring only runs while the screen is resumed.
 */
package app.captureid.cidscannerlibrary.preferences.symbologies;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.captureid.cidscannerlibrary.R;

import com.codecorp.symbology.Symbologies;

public class CompositePreferenceFragment extends PreferenceFragmentCompat {

    public Symbologies.CompositeCodeProperties properties;
    public CheckBoxPreference ccaPreference;
    public CheckBoxPreference ccbPreference;
    public CheckBoxPreference cccPreference;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.compositecode_symbology_settings, rootKey);

        properties = new Symbologies.CompositeCodeProperties();
        ccaPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("cca");
        ccbPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("ccb");
        cccPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("ccc");
    }

    /**
     * Each key, compared ignoring case, maps to one setter, and the value is read from the cached
     * check box. Keys outside the three are ignored.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            if(s.equalsIgnoreCase("cca")) {
                properties.setCcaDecodingEnabled(getContext(), ccaPreference.isChecked());
            }
            else if(s.equalsIgnoreCase("ccb")) {
                properties.setCcbDecodingEnabled(getContext(), ccbPreference.isChecked());
            }
            else if(s.equalsIgnoreCase("ccc")) {
                properties.setCccDecodingEnabled(getContext(), cccPreference.isChecked());
            }
        }
    };

    @Override
    public void onPause() {
        // Removing the listener here pairs with adding it in onResume, so registration lasts only
        // while the fragment is resumed.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The boxes are set before registration, so these writes reach shared preferences without
        // being copied back to properties.
        ccaPreference.setChecked(properties.isCcaDecodingEnabled(getContext()));
        ccbPreference.setChecked(properties.isCcbDecodingEnabled(getContext()));
        cccPreference.setChecked(properties.isCccDecodingEnabled(getContext()));

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }
}
