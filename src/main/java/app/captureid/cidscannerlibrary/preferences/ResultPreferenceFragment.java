/*
 * Two-way bridge between a preference screen and the result settings of the shared Settings
 * object. onCreatePreferences loads the XML and finds the six preferences by key. onResume copies
 * the current values from Settings into them and only then registers the change listener, and
 * onPause unregisters it. While the listener is registered, each SharedPreferences change is
 * routed by key to the matching setter, and the two list entries also refresh their summary.
 */
package app.captureid.cidscannerlibrary.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import app.captureid.cidscannerbase.helper.SharedDataHolder;
import app.captureid.cidscannerlibrary.R;
import app.captureid.cidscannerlibrary.configuration.Settings;

import com.codecorp.decoder.CortexDecoderLibrary;

public class ResultPreferenceFragment extends PreferenceFragmentCompat {

    public SharedDataHolder dataHolder;
    public Settings settings;

    public TwoStatePreference beepPreference;
    public ListPreference beepSoundPreference;
    public ListPreference charEncodingPreference;
    public TwoStatePreference highlightPreference;
    public TwoStatePreference vibratePreference;
    public TwoStatePreference freezePreference;


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.result_preference, rootKey);

        // This screen relies on a Settings object having been placed in the shared holder under
        // the key settings before it opens.
        dataHolder = SharedDataHolder.getSharedObject();
        CortexDecoderLibrary decoder = (CortexDecoderLibrary) dataHolder.get("decoder");
        settings = (Settings) dataHolder.get("settings");

        // These keys must match those in result_preference; findPreference returns null for an
        // unknown key, and the first call on that field in onResume then fails.
        beepPreference = (TwoStatePreference) findPreference("beep");
        beepSoundPreference = (ListPreference) findPreference("beepsound");
        charEncodingPreference = (ListPreference) findPreference("charencoding");
        highlightPreference = (TwoStatePreference) findPreference("highlight");
        vibratePreference = (TwoStatePreference) findPreference("vibrate");
        freezePreference = (TwoStatePreference) findPreference("freeze");
    }

    @Override
    public void onPause() {

        // Unregistering here pairs with the registration in onResume, so changes made while the
        // screen is hidden do not reach Settings through this listener.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);

        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Values are pushed in before the listener is registered, so the persisting that
        // setChecked and setValue do here does not echo back into Settings.
        beepPreference.setChecked(settings.getResultSettings().isBeepEnabled());
        beepSoundPreference.setValue(settings.getResultSettings().getBeepSound());
        // getEntry returns the display label for the current value, so the summary shows the label
        // rather than the stored value.
        beepSoundPreference.setSummary(beepSoundPreference.getEntry());
        charEncodingPreference.setValue(settings.getResultSettings().getCharEncding());
        charEncodingPreference.setSummary(charEncodingPreference.getEntry());
        highlightPreference.setChecked(settings.getResultSettings().isHighlightEnabled());
        vibratePreference.setChecked(settings.getResultSettings().isVibrateEnabled());
        freezePreference.setChecked(settings.getResultSettings().isFreezeEnabled());

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            // Keys are compared case-insensitively, and keys not listed here are ignored. Each
            // value is read back from the preference object, which already holds the new state
            // when the change is reported.
            if (key.equalsIgnoreCase("beep")) {
                settings.getResultSettings().setBeepEnabled(beepPreference.isChecked());

            } else if (key.equalsIgnoreCase("beepsound")) {
                settings.getResultSettings().setBeepSound(beepSoundPreference.getValue());
                beepSoundPreference.setSummary(beepSoundPreference.getEntry());

            } else if (key.equalsIgnoreCase("charencoding")) {
                settings.getResultSettings().setCharEncding(charEncodingPreference.getValue());
                charEncodingPreference.setSummary(charEncodingPreference.getEntry());

            } else if (key.equalsIgnoreCase("highlight")) {
                settings.getResultSettings().setHighlightEnabled(highlightPreference.isChecked());

            } else if (key.equalsIgnoreCase("vibrate")) {
                settings.getResultSettings().setVibrateEnabled(vibratePreference.isChecked());

            } else if (key.equalsIgnoreCase("freeze")) {
                settings.getResultSettings().setFreezeEnabled(freezePreference.isChecked());
            }
        }
    };
}
