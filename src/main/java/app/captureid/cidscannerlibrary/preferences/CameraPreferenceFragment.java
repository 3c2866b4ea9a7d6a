/*
 * Preference screen whose entries all come from the camera_preference XML resource, rooted at the
 * key the host passes in.
 */
package app.captureid.cidscannerlibrary.preferences;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import app.captureid.cidscannerlibrary.R;

public class CameraPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.camera_preference, rootKey);
    }
}
