/*
 * Preference screen that edits the scenario part of the shared Settings. onCreatePreferences loads
 * scan_preference, finds each preference by key and attaches change listeners that write each new
 * value into ScenarioSetting. It then seeds the widgets from ScenarioSetting. ConfirmPreference
 * entries open a CIDPreferenceDialogFragmentCompat instead of the library's default dialog.
 */
package app.captureid.cidscannerlibrary.preferences;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.TwoStatePreference;

import app.captureid.cidscannerbase.helper.SharedDataHolder;
import app.captureid.cidscannerlibrary.R;
import app.captureid.cidscannerlibrary.configuration.ScenarioSetting;
import app.captureid.cidscannerlibrary.configuration.Settings;

import com.codecorp.decoder.CortexDecoderLibrary;

public class ScannerPreferenceFragment extends PreferenceFragmentCompat{

    public SharedDataHolder dataHolder;
    public Settings settings;
    public ScenarioSetting scenarioSettings;

    public TwoStatePreference continuousPreference;
    public SeekBarPreference duplicatePreference;
    public TwoStatePreference roiPreference;
    public SeekBarPreference barcodesPreference;
    public TwoStatePreference decodeExactlyPreference;


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.scan_preference, rootKey);

        dataHolder = SharedDataHolder.getSharedObject();
        CortexDecoderLibrary decoder = (CortexDecoderLibrary) dataHolder.get("decoder");
        // Needs a Settings object in SharedDataHolder under the key settings. The ScenarioSetting
        // fetched next is kept for the whole life of the fragment.
        settings = (Settings) dataHolder.get("settings");

        scenarioSettings = settings.getScenarioSettings();

        continuousPreference = (TwoStatePreference) getPreferenceScreen().findPreference("continuous");

        duplicatePreference = (SeekBarPreference) getPreferenceScreen().findPreference("duplicate");
        duplicatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // SeekBarPreference passes a boxed Integer, hence the cast, and returning true
                // lets the preference keep the value. For example, a value of 500 sets the delay
                // to 500 and formats value_duplicate with 500 for the summary.
                scenarioSettings.setDuplicateDelayTime((int) newValue);
                duplicatePreference.setSummary(String.format(getResources().getString(R.string.value_duplicate), (int) newValue));
                return true;
            }
        });

        barcodesPreference = (SeekBarPreference) getPreferenceScreen().findPreference("barcodes_to_decode");
        barcodesPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){


            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Same pattern as the duplicate delay: the count goes into scenarioSettings and
                // the summary is formatted from value_barcodes_to_decode.
                scenarioSettings.setBarcodesToDecode((int) newValue);
                barcodesPreference.setSummary(String.format(getResources().getString(R.string.value_barcodes_to_decode), (int) newValue));
                return true;
            }
        });

        decodeExactlyPreference = (TwoStatePreference) getPreferenceScreen().findPreference("decode_exactly_n_barcodes");

        roiPreference = (TwoStatePreference) getPreferenceScreen().findPreference("roi");

        ListPreference imageList = (ListPreference) getPreferenceScreen().findPreference("save_images");

        // Its confirmation dialog is opened through onDisplayPreferenceDialog below.
        ConfirmPreference deleteImages = (ConfirmPreference) getPreferenceScreen().findPreference("delete_images");

        // The switches and the image list hand their new value to the scenario settings, as the
        // duplicate delay does.
        Preference.OnPreferenceChangeListener scenarioListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Preferences are told apart by identity. Any preference that matches none of the
                // three switches falls to the last branch, which casts to String, so only
                // imageList may share this listener.
                if (preference == continuousPreference) {
                    scenarioSettings.setContinuous((boolean) newValue);
                } else if (preference == roiPreference) {
                    scenarioSettings.setROIEnabled((boolean) newValue);
                } else if (preference == decodeExactlyPreference) {
                    scenarioSettings.setDecodeExactlyNBarcodes((boolean) newValue);
                } else {
                    scenarioSettings.setSaveImages((String) newValue);
                }
                return true;
            }
        };
        // Listeners are attached before the seeding below, but setChecked and setValue set in code
        // do not call change listeners, so seeding does not write back into scenarioSettings.
        continuousPreference.setOnPreferenceChangeListener(scenarioListener);
        roiPreference.setOnPreferenceChangeListener(scenarioListener);
        decodeExactlyPreference.setOnPreferenceChangeListener(scenarioListener);
        imageList.setOnPreferenceChangeListener(scenarioListener);

        continuousPreference.setChecked(scenarioSettings.isContinuos());

        // SeekBarPreference.setValue clamps to the bar's min and max, so the summary is built from
        // getValue rather than from the stored delay.
        duplicatePreference.setValue(scenarioSettings.getDuplicateDelayTime());
        duplicatePreference.setSummary(String.format(getResources().getString(R.string.value_duplicate), duplicatePreference.getValue()));

        roiPreference.setChecked(scenarioSettings.isROIEnabled());

        barcodesPreference.setValue(scenarioSettings.getBarcodesToDecode());
        barcodesPreference.setSummary(String.format(getResources().getString(R.string.value_barcodes_to_decode), barcodesPreference.getValue()));

        decodeExactlyPreference.setChecked(scenarioSettings.isDecodeExactlyNBarcodes());
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {

        if (preference instanceof ConfirmPreference) {

            final CIDPreferenceDialogFragmentCompat cidPreferenceDialogFragmentCompat = CIDPreferenceDialogFragmentCompat.newInstance(preference.getKey());
            // The target fragment is how the dialog finds its preference by key.
            cidPreferenceDialogFragmentCompat.setTargetFragment(this, 0);
            cidPreferenceDialogFragmentCompat.show(getFragmentManager(), null);
        } else {
            // Every other dialog preference keeps the library's default dialog.
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
