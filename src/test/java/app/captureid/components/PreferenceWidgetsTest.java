/*
 * Checks that the library's custom preference widgets work inside a real PreferenceFragmentCompat.
 * It covers a switch row whose click writes through, a change listener that vetoes a click, a row
 * with a ">" widget, and a seek-bar preference built in code that gets its default summary and
 * range. The nested Screen fragment inflates two preference resources, and row() finds the
 * on-screen view of a key.
 */
package app.captureid.components;

import static app.captureid.cidscannerlibrary.ScannerTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import app.captureid.cidscannerlibrary.R;
import app.captureid.cidscannerlibrary.ScannerTestSupport;
import app.captureid.cidscannerlibrary.preferences.AdvancedPreference;
import app.captureid.cidscannerlibrary.preferences.SeekBarPreferenceEx;
import app.captureid.cidscannerlibrary.preferences.SwitchPreferenceEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tall screen qualifier keeps every row laid out. findViewHolderForAdapterPosition returns
 * null for a row that is not laid out, and row() would then throw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PreferenceWidgetsTest {

    public static class Screen extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle state, String rootKey) {
            // setPreferencesFromResource sets the root, and addPreferencesFromResource appends the
            // second file onto that same root, so keys from both files can be looked up.
            setPreferencesFromResource(R.xml.scan_preference, null);
            addPreferencesFromResource(R.xml.symbology_preference);
        }

        View row(String key) {
            Preference p = findPreference(key);
            // Maps the preference to its adapter position, then to the ViewHolder bound at that
            // position. This needs the fragment committed and the layout done.
            int at = ((PreferenceGroup.PreferencePositionCallback) getListView().getAdapter()).getPreferenceAdapterPosition(p);
            return getListView().findViewHolderForAdapterPosition(at).itemView;
        }
    }

    @Test
    public void widgetsBindTheirLayoutsInAScreen() {
        AppCompatActivity a = ScannerTestSupport.activity();
        Screen s = new Screen();
        // commitNow attaches the fragment at once, and idle() lets the RecyclerView bind its rows
        // before row() is used.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, s).commitNow();
        idle();

        SwitchPreferenceEx sw = s.findPreference("continuous");
        ((Switch) s.row("continuous").findViewById(R.id.switchCustom)).performClick();
        idle();
        assertTrue(sw.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("continuous", false));
        // The row is looked up again after idle(), so the check covers the view as it was bound
        // after the change.
        assertTrue(((Switch) s.row("continuous").findViewById(R.id.switchCustom)).isChecked());

        AdvancedPreference adv = s.findPreference("codabar");
        // A listener returning false vetoes the change. The checks follow the click with no
        // idle(), so both the preference and the switch must stay off at once.
        adv.setOnPreferenceChangeListener((p, v) -> false);
        Switch advSwitch = s.row("codabar").findViewById(R.id.switchCustom);
        advSwitch.performClick();
        assertFalse(adv.isChecked());
        assertFalse(advSwitch.isChecked());

        ViewGroup frame = s.row("camera_settings").findViewById(android.R.id.widget_frame);
        assertEquals(">", ((TextView) frame.getChildAt(0)).getText().toString());

        SeekBarPreferenceEx inCode = new SeekBarPreferenceEx(a);
        inCode.setKey("made_in_code");
        // An order of -1 sorts this preference ahead of the inflated ones, keeping its row at the
        // top.
        inCode.setOrder(-1);
        s.getPreferenceScreen().addPreference(inCode);
        idle();
        assertEquals("0 ms", inCode.getSummary().toString());
        assertEquals(20, ((SeekBar) s.row("made_in_code").findViewById(R.id.seekbar)).getMax());
    }
}
