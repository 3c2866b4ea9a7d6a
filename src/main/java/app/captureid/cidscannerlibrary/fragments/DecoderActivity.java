/*
 * Activity that sets up the decoder screen. It obtains the shared decoder, publishes it in the
 * shared data holder under the key the control overlay reads, and shows the scanner preference
 * fragment in the settings container.
 */
package app.captureid.cidscannerlibrary.fragments;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.captureid.cidscannerbase.helper.SharedDataHolder;
import app.captureid.cidscannerlibrary.R;
import app.captureid.cidscannerlibrary.preferences.ScannerPreferenceFragment;

import com.codecorp.decoder.CortexDecoderLibrary;

public class DecoderActivity extends AppCompatActivity {

    public boolean              settingsReady = false;
    public CortexDecoderLibrary decoder;
    public SharedDataHolder     sharedData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decoder_screen);

        // settingsReady is raised only after the decoder and the shared holder are assigned, so
        // showSettings does nothing before that.
        decoder = CortexDecoderLibrary.sharedObject(this, "");
        sharedData = SharedDataHolder.getSharedObject();
        settingsReady = true;

        showSettings(true);
    }


    public void showSettings(boolean show) {
        if(!settingsReady)
            return;
        if(sharedData != null) {
            // Stores the decoder, then replaces the container content with a new preference
            // fragment on each call.
            sharedData.put("decoder", decoder);
            Fragment fragment = new ScannerPreferenceFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.scanner_settings, fragment).commit();
        }
    }
}
