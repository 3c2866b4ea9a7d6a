/*
 * Declares a dialog-backed preference that adds nothing to DialogPreference beyond the
 * two-argument constructor used when inflating from preference XML.
 */
package app.captureid.cidscannerlibrary.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * A preference that asks for confirmation. ScannerPreferenceFragment shows its dialog as a
 * CIDPreferenceDialogFragmentCompat.
 */
public class ConfirmPreference extends DialogPreference {

    public ConfirmPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
