/*
 * Checks how Settings turns the JSON configuration into typed sections: default values, scenario
 * type and decode behaviour given as indexes, the region built for ROI scenarios, colour strings,
 * applying one setting with its listener call, and writing and reading a list by file name.
 */
package app.captureid.cidscannerlibrary;

import static app.captureid.cidscannerlibrary.configuration.ScenarioSetting.DecodeBehavior.*;
import static app.captureid.cidscannerlibrary.configuration.ScenarioSetting.ScenarioType.*;
import static org.junit.Assert.*;

import android.graphics.Rect;

import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerlibrary.configuration.ScenarioSetting;
import app.captureid.cidscannerlibrary.configuration.Settings;
import app.captureid.components.CIDAimControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    AppCompatActivity a = ScannerTestSupport.activity();
    /**
     * The settings of a freshly initialized scanner, which hold the default configuration.
     */
    Settings defaults = ScannerTestSupport.scanner(a, new ArrayList<>()).settings;

    /**
     * Builds a ScenarioSetting from the default scenario section with the given keys laid over it;
     * a _type key is copied in and the plain type key then dropped, so the section carries _type
     * but no type.
     */
    ScenarioSetting scenario(String changes) throws Exception {
        JSONObject sc = defaults.defaultConfiguration().getJSONObject("scenario"), m = new JSONObject(changes);
        for (Iterator<String> k = m.keys(); k.hasNext(); ) {
            String n = k.next();
            sc.put(n, m.get(n));
        }
        if (m.has("_type")) sc.remove("type");
        return new ScenarioSetting(a, "scenario", sc);
    }

    @Test
    public void defaultsFillEverySectionAndAMissingSectionStopsTheLaterOnes() throws Exception {
        ScenarioSetting sc = defaults.getScenarioSettings();
        assertEquals(DEFAULT, sc.getScenarioType());
        assertEquals(CLOSE_ON_DECODE, sc.getDecodeBehavior());
        assertEquals(CIDAimControl.AimStyle.NONE, sc.getAim().getAimStyle());
        // The default toolbar background is black at alpha 0xAA.
        assertEquals(0xAA000000, sc.getToolbarBackground());
        assertEquals(1, sc.getBarcodesToDecode());
        assertFalse(sc.isContinuos());
        assertTrue(defaults.getResultSettings().isBeepEnabled());
        assertEquals("Focus_Auto", defaults.getCameraSettings().getFocus());
        assertTrue(defaults.getDecoderSettings().getSymbology("QR_Symbology").getBoolean("enabled"));

        JSONObject noCamera = defaults.defaultConfiguration();
        // Without the camera section, result before it is still read, but camera and scenario
        // after it come back null.
        noCamera.remove("camera");
        Settings partial = new Settings(a, noCamera);
        assertNotNull(partial.getResultSettings());
        assertNull(partial.getCameraSettings());
        assertNull(partial.getScenarioSettings());
    }

    @Test
    public void scenarioTypeAndBehaviourAreIndexesAndRoiScenariosBuildTheRegion() throws Exception {
        // Type 2 is ROI and behaviour 2 is FREEZE_ON_DECODE; the region is enabled even with
        // roi:false and built from the four edges.
        ScenarioSetting roi = scenario("{type:2,decodebehavior:2,roi:false,roileft:5,roitop:6,roiright:50,roibottom:60,ensureroi:true}");
        assertEquals(ROI, roi.getScenarioType());
        assertEquals(FREEZE_ON_DECODE, roi.getDecodeBehavior());
        assertTrue(roi.isROIEnabled());
        assertEquals(new Rect(5, 6, 50, 60), roi.getRoi().getRect());
        assertTrue(roi.getRoi().isEnsured());
        assertFalse(roi.getScanButton().isEnabled());

        // With _type 3 and no type key the scenario is ROI_WITH_BUTTON, and behaviour 3 is
        // CONTINUE_ON_DECODE.
        ScenarioSetting button = scenario("{_type:3,decodebehavior:3}");
        assertEquals(ROI_WITH_BUTTON, button.getScenarioType());
        assertEquals(CONTINUE_ON_DECODE, button.getDecodeBehavior());
        assertTrue(button.getScanButton().isEnabled());
        assertNotNull(button.getRoi());

        // Type 5 enables ROI, aim and scan button but builds no region object.
        ScenarioSetting picklist = scenario("{type:5,roi:true}");
        assertEquals(PICKLIST_WITH_BUTTON, picklist.getScenarioType());
        assertNull(picklist.getRoi());
        assertTrue(picklist.isROIEnabled());
        assertTrue(picklist.getAim().isEnabled());
        assertTrue(picklist.getScanButton().isEnabled());
    }

    @Test
    public void coloursParseWithAndWithoutHash() throws Exception {
        ScenarioSetting sc = scenario("{toolbarcolor:'00FF00',toolbarbackground:'#11223344',buttoncolor:'#FF0000',buttontextcolor:'0000FF',buttonheight:10}");
        // Six hex digits get full alpha, '00FF00' becoming 0xFF00FF00; eight keep their own alpha;
        // a leading hash is optional.
        assertEquals(0xFF00FF00, sc.getToolbarColor());
        assertEquals(0x11223344, sc.getToolbarBackground());
        assertEquals(0xFFFF0000, sc.getScanButton().getColor());
        assertEquals(0xFF0000FF, sc.getScanButton().getTextColor());
        assertEquals(10, sc.getToolbarHeight());
        // A colour that is not hex, such as 'red', leaves no scan button at all.
        assertNull(scenario("{buttoncolor:'red'}").getScanButton());
    }

    @Test
    public void applyGoesThroughTheSectionAndFilesRoundTrip() throws Exception {
        List<String> changes = new ArrayList<>();
        defaults.addSettingEventListener((s, tab, name, value) -> changes.add(tab + "/" + name + "=" + value));
        // The listener gets tab, name and value, and the new value lands in the data under its
        // section.
        defaults.applySetting("result", "beep", false);
        // An unknown section returns false and calls no listener.
        assertFalse(defaults.applySetting("nosuch", "beep", true));
        assertEquals(Arrays.asList("result/beep=false"), changes);
        assertFalse(defaults.getData().getJSONObject("result").getBoolean("beep"));

        defaults.writeToFile(new ArrayList<>(Arrays.asList("a", "b")), "saved");
        assertEquals(Arrays.asList("a", "b"), defaults.readFromFile("saved"));
        // A missing file reads back as a plain Object, not null.
        assertEquals(Object.class, defaults.readFromFile("missing").getClass());
    }
}
