/*
 * Robolectric tests that open the settings activity and drive its preference screens. They check
 * that each screen shows the values held in the shared Settings object and writes changes back to
 * it and to the default shared preferences. Every test first sets up a scanner through the shared
 * test support, then builds the activity and runs idle(). Screens are reached by clicking an entry
 * or by replacing the R.id.settings container directly. shown() always reads whichever
 * PreferenceFragmentCompat currently fills that container.
 */
package app.captureid.cidscannerlibrary.preferences;

import static app.captureid.cidscannerlibrary.ScannerTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.*;
import androidx.recyclerview.widget.RecyclerView;

import app.captureid.cidscannerbase.helper.SharedDataHolder;
import app.captureid.cidscannerbase.notification.CIDScannerEvent;
import app.captureid.cidscannerlibrary.CIDScanner;
import app.captureid.cidscannerlibrary.R;
import app.captureid.cidscannerlibrary.configuration.ResultSettings;
import app.captureid.cidscannerlibrary.configuration.ScenarioSetting;
import app.captureid.cidscannerlibrary.configuration.Settings;
import app.captureid.cidscannerlibrary.fragments.DecoderActivity;
import app.captureid.cidscannerlibrary.fragments.SettingsActivity;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Set by open() or by a test that builds the activity itself. shown(), openScreen() and row()
     * all read it, so one of those set-up paths must run first.
     */
    private SettingsActivity activity;

    /**
     * The cast assumes the holder keeps a Settings object under "settings". Every caller runs
     * scanner() before this lookup.
     */
    private Settings settings() {
        return (Settings) SharedDataHolder.getSharedObject().get("settings");
    }

    private SettingsActivity open() {
        // The scanner is created before the activity because the screens show values taken from
        // the shared settings. The scan screen test proves this by setting scenario values before
        // building the activity and finding them in the summaries.
        scanner(activity(), new ArrayList<>());
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return activity;
    }

    private PreferenceFragmentCompat shown() {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /**
     * The click's fragment or dialog appears only after the following idle(). What comes back is
     * whatever then fills the container, and for an entry that opens a dialog that is still the
     * previous screen.
     */
    private PreferenceFragmentCompat openScreen(String key) {
        shown().findPreference(key).performClick();
        idle();
        return shown();
    }

    /**
     * Finds the row's adapter position by key, scrolls to it and waits so the RecyclerView binds a
     * view holder there. findViewHolderForAdapterPosition returns null for a position that is not
     * laid out, so without the scroll and wait a row far down the list would throw
     * NullPointerException.
     */
    private View row(String key) {
        RecyclerView list = shown().getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void scanScreenShowsTheScenarioAndHandsEachChangeToTheScanner() throws Exception {
        List<CIDScannerEvent> events = new ArrayList<>();
        // The scanner's events collect in this list and are checked only at the end, after the
        // settings activity has closed.
        CIDScanner library = scanner(activity(), events);
        ScenarioSetting scenario = settings().getScenarioSettings();
        // These values are set before the activity exists, so the summaries asserted below can
        // only match if the screen reads the scenario while it is created.
        scenario.setDuplicateDelayTime(1500);
        scenario.setBarcodesToDecode(3);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        assertEquals("Scanner settings", activity.getTitle().toString());
        ScannerPreferenceFragment scan = (ScannerPreferenceFragment) shown();
        assertFalse(scan.continuousPreference.isChecked());
        assertTrue(scan.decodeExactlyPreference.isChecked());
        assertEquals("1500 ms", scan.duplicatePreference.getSummary().toString());
        assertEquals("3 barcode(s)", scan.barcodesPreference.getSummary().toString());

        // The bar starts at the stored 1500. Dragging from a fifth to half of its width must land
        // above 3000, and that same value must reach the scenario, the "duplicate" shared
        // preference and the summary text.
        SeekBar delay = row("duplicate").findViewById(R.id.seekbar);
        assertEquals(1500, delay.getProgress());
        drag(delay, 0.2f, 0.5f);
        int dragged = delay.getProgress();
        assertTrue(dragged > 3000);
        assertEquals(dragged, scenario.getDuplicateDelayTime());
        assertEquals(dragged, PreferenceManager.getDefaultSharedPreferences(activity).getInt("duplicate", 0));
        assertEquals(dragged + " ms", scan.duplicatePreference.getSummary().toString());

        // Each tap flips one switch from its starting state: continuous and ROI go from off to on,
        // and decode-exactly goes from its checked start to off.
        tap(row("continuous"), 0);
        tap(row("roi"), 0);
        tap(row("decode_exactly_n_barcodes"), 0);
        assertTrue(scenario.isContinuos() && scenario.isROIEnabled() && !scenario.isDecodeExactlyNBarcodes());
        // A second tap on ROI turns it off again, so every tap is written to the scenario, not
        // just the first.
        tap(row("roi"), 0);
        assertFalse(scenario.isROIEnabled());
        SeekBar barcodes = row("barcodes_to_decode").findViewById(R.id.seekbar);
        drag(barcodes, 0.5f, 0.9f);
        // The scenario keeps one more than the bar's progress, so progress 0 means one barcode and
        // progress 4 means five. The start value of 3 must have changed after the drag.
        assertEquals(barcodes.getProgress() + 1, scenario.getBarcodesToDecode());
        assertNotEquals(3, scenario.getBarcodesToDecode());
        // Tapping the save_images row opens a list dialog. Tapping its second entry chooses the
        // value the scenario reports as "On", and the wait lets the dialog close and write before
        // the check.
        tap(row("save_images"), 0);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildAt(1), 0);
        idleFor(500);
        assertEquals("On", scenario.getSaveImages());

        // Back finishes the activity, but the scanner must keep its settings afterwards. With
        // continuous turned on above, one picture must give more than one DECODED event within 1.5
        // s.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        picture(BarcodeFormat.QR_CODE, "hello");
        library.startScanner();
        idleFor(1500);
        assertTrue(ofAction(events, CIDScannerEvent.ScannerActionType.DECODED).size() > 1);
    }

    @Test
    public void decoderActivityOpensItsScreen() {
        scanner(activity(), new ArrayList<>());
        DecoderActivity decoder = Robolectric.buildActivity(DecoderActivity.class).setup().get();
        idle();
        assertNotNull(decoder.findViewById(R.id.scanner_settings));
        assertEquals(5, decoder.getSupportFragmentManager().getFragments().size());
        assertTrue(decoder.getSupportFragmentManager().findFragmentById(R.id.scanner_settings) instanceof ScannerPreferenceFragment);
        assertSame(decoder.decoder, SharedDataHolder.getSharedObject().get("decoder"));
    }

    @Test
    public void deleteImagesOpensItsDialog() {
        open();
        // This entry opens a dialog, not a screen, so the test looks for a
        // CIDPreferenceDialogFragmentCompat among the activity's fragments instead of checking
        // shown().
        openScreen("delete_images");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        boolean found = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            found |= f instanceof CIDPreferenceDialogFragmentCompat;
        }
        assertTrue(found);
    }

    @Test
    public void cameraEntryShowsCameraScreen() {
        open();
        PreferenceFragmentCompat camera = openScreen("camera_settings");
        assertTrue(camera instanceof CameraPreferenceFragment);
        for (String key : new String[]{"cameratype", "resolution", "focus", "illumination", "manualexposure"}) {
            assertNotNull(key, camera.findPreference(key));
        }
    }

    @Test
    public void resultScreenWritesToResultSettings() {
        open();
        ResultPreferenceFragment result = (ResultPreferenceFragment) openScreen("result_settings");
        ResultSettings rs = settings().getResultSettings();
        assertEquals("Default beep", result.beepSoundPreference.getSummary().toString());
        result.vibratePreference.performClick();
        result.charEncodingPreference.setValue("US-ASCII");
        assertTrue(rs.isVibrateEnabled());
        assertEquals("US-ASCII", rs.getCharEncding());
    }

    @Test
    public void symbologyListIsDisabledUnderRefusingLicence() {
        open();
        SymbologyPreferencesFragment list = (SymbologyPreferencesFragment) openScreen("symbology_settings");
        int count = 0;
        // Every switch in the three categories must be both disabled and unchecked. Tapping its
        // title must not open a sub-screen, so shown() stays the same list. Together the
        // categories hold 44 switches.
        for (PreferenceCategory c : new PreferenceCategory[]{list.oneDCategory, list.twoDCategory, list.postalCategory}) {
            for (int i = 0; i < c.getPreferenceCount(); i++, count++) {
                TwoStatePreference p = (TwoStatePreference) c.getPreference(i);
                assertFalse(p.getKey(), p.isEnabled() || p.isChecked());
                tap(row(p.getKey()).findViewById(android.R.id.title), 0);
                assertSame(list, shown());
            }
        }
        assertEquals(44, count);
    }

    /**
     * Reads a preference's value according to its kind. Anything that is neither two-state nor a
     * list is cast to SeekBarPreference, so any other kind throws ClassCastException.
     */
    private static Object value(Preference p) {
        return p instanceof TwoStatePreference ? ((TwoStatePreference) p).isChecked()
                : p instanceof ListPreference ? ((ListPreference) p).getValue() : ((SeekBarPreference) p).getValue();
    }

    /** Shows the entry's screen in the settings container, as its fragment attribute does. */
    private PreferenceFragmentCompat openEntry(Preference entry) {
        // Builds the entry's fragment class through the manager's factory and adds the replace to
        // the back stack. That way popBackStackImmediate returns to the symbology list afterwards.
        Fragment screen = activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(activity.getClassLoader(), entry.getFragment());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.settings, screen).addToBackStack(null).commit();
        idle();
        return shown();
    }

    @Test
    public void everySymbologyScreenLoadsAndWritesBack() {
        open();
        openScreen("symbology_settings");
        Set<String> opened = new HashSet<>();
        PreferenceScreen symbologies = shown().getPreferenceScreen();
        for (int c = 0; c < symbologies.getPreferenceCount(); c++) {
            PreferenceCategory category = (PreferenceCategory) symbologies.getPreference(c);
            for (int i = 0; i < category.getPreferenceCount(); i++) {
                Preference entry = category.getPreference(i);
                String key = entry.getKey();
                // An entry without a fragment class has no sub-screen of its own and is skipped.
                if (entry.getFragment() == null) continue;
                PreferenceFragmentCompat screen = openEntry(entry);
                opened.add(screen.getClass().getName());
                // Only the first preference of each screen is changed. A switch is toggled, a list
                // takes its third entry value (so it needs at least three), and a seek bar goes up
                // by one.
                Preference p = screen.getPreferenceScreen().getPreference(0);
                Object before = value(p);
                if (p instanceof TwoStatePreference) p.performClick();
                else if (p instanceof ListPreference) ((ListPreference) p).setValue(((ListPreference) p).getEntryValues()[2].toString());
                else ((SeekBarPreference) p).setValue((int) before + 1);
                Object after = value(p);
                assertNotEquals(key, before, after);
                // The key is removed from the default shared preferences before the screen is
                // reopened. The value shown on reopening therefore cannot come from that stored
                // key and must come from where the screen wrote it.
                activity.getSupportFragmentManager().popBackStackImmediate();
                PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(p.getKey()).commit();
                assertEquals(key, after, value(openEntry(entry).findPreference(p.getKey())));
                activity.getSupportFragmentManager().popBackStackImmediate();
            }
        }
        // opened is a set, so entries that share a fragment class count once, and eighteen
        // distinct classes must appear.
        assertEquals(18, opened.size());
    }
}
