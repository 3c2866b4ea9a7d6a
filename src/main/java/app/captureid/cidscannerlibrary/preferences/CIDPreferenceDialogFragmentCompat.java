/*
 * Dialog fragment for a preference. newInstance stores the preference key under ARG_KEY in the
 * arguments, and onDialogClosed ignores both positive and negative results, so nothing is saved
 * when the dialog closes.
 */
package app.captureid.cidscannerlibrary.preferences;

import android.os.Bundle;

import androidx.preference.PreferenceDialogFragmentCompat;

public class CIDPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    public static CIDPreferenceDialogFragmentCompat newInstance(String key) {

        final CIDPreferenceDialogFragmentCompat compat = new CIDPreferenceDialogFragmentCompat();
        final Bundle b = new Bundle(1);
        // PreferenceDialogFragmentCompat looks up its preference by this key through its target
        // fragment, so callers must also set a target fragment.
        b.putString(ARG_KEY, key);
        compat.setArguments(b);

        return compat;
    }
    @Override
    public void onDialogClosed(boolean positiveResult) {
    }
}
