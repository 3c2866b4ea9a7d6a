/*
 * Activity that shows the scanner preferences: on creation it takes the decoder from the
 * SharedDataHolder and then places a ScannerPreferenceFragment in its settings container.
 */
package app.captureid.cidscannerlibrary.fragments;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerbase.helper.SharedDataHolder;
import app.captureid.cidscannerlibrary.R;
import app.captureid.cidscannerlibrary.configuration.Settings;
import app.captureid.cidscannerlibrary.preferences.ScannerPreferenceFragment;

import com.codecorp.decoder.CortexDecoderLibrary;

public class SettingsActivity extends AppCompatActivity {
    public SharedDataHolder sharedDataHolder;
    public CortexDecoderLibrary decoder = null;

    /**
     * Nothing is shown without a shared holder. Otherwise the decoder is put back under "decoder"
     * before the fragment replaces whatever sits in R.id.settings.
     */
    public final void showScannerPreferences() {

        if (sharedDataHolder != null) {
            sharedDataHolder.put("decoder", decoder);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new ScannerPreferenceFragment())
                    .commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_screen);
        // Leaving the screen is no cancel: the caller reads the settings back.
        setResult(RESULT_OK);

        sharedDataHolder = SharedDataHolder.getSharedObject();

        // The cast accepts a CortexDecoderLibrary or null stored under "decoder"; any other type
        // throws ClassCastException here.
        decoder = (CortexDecoderLibrary) sharedDataHolder.get("decoder");

        Settings settings = (Settings) sharedDataHolder.get("settings");

        showScannerPreferences();

    }
}
