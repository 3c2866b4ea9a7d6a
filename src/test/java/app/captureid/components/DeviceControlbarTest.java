/*
 * Robolectric tests for the device control bar and its JSON configuration classes. CONFIG puts two
 * copies of BUTTON in the command bar and six in the control bar. The first test applies it to a
 * live bar and checks layout, visibility, listener calls and the configuration the bar reports
 * back. The second reads altered or trimmed copies into the config classes and checks parsed
 * values, defaults and the JSON written out.
 */
package app.captureid.components;

import static app.captureid.cidscannerlibrary.ScannerTestSupport.idle;
import static app.captureid.cidscannerlibrary.ScannerTestSupport.idleFor;
import static app.captureid.cidscannerlibrary.ScannerTestSupport.tap;
import static app.captureid.components.ComponentViewsTest.attrs;
import static app.captureid.components.ComponentViewsTest.background;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.captureid.cidscannerlibrary.ScannerTestSupport;
import app.captureid.components.CIDColorSchema.ButtonState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceControlbarTest {
    /**
     * One button with distinct enabled, disabled and selected colours, so the asserted backgrounds
     * show which state is drawn.
     */
    static final String BUTTON = "{iconText:'T',iconSource:'s',type:'b',visible:true,state:0,iconColor:{"
            + "enabled:{background:'#FF112233',icon:'#FFFFFFFF'},disabled:{background:'#80808080',icon:'#FF000000'},"
            + "selected:{background:'#FF00FF00',icon:'#FF000000'}}}";
    static final String CONFIG = "{fixed:false,visible:true,enabled:true,orientation:4,"
            + "command:{backgroundColor:'#FF000000',buttons:[" + BUTTON + "," + BUTTON + "]},"
            + "control:{backgroundColor:'#FF000000',buttonwidth:40,buttons:[" + String.join(",", Collections.nCopies(6, BUTTON)) + "]}}";

    final List<String> calls = new ArrayList<>();

    @Test
    public void configuredBarReportsTapsLongPressesAndChanges() throws Exception {
        // The shared instance is static and would otherwise survive from an earlier test, so it is
        // cleared before the bar is built.
        CIDDeviceBarConfig.sharedInstance = null;
        AppCompatActivity a = ScannerTestSupport.activity();
        // cid_print "false" hides the print button, and cid_buttonheight "48px" gives a layout
        // height of 48.
        CIDDeviceControlbar bar = new CIDDeviceControlbar(a, attrs(R.attr.cid_print, "false", R.attr.cid_buttonheight, "48px"));
        a.setContentView(bar);
        bar.setDeviceControlbarListener(ComponentViewsTest.rec(OnDeviceControlbarEventListener.class, calls, true, 0));
        // The bar passes the applied configuration to the listener as its second argument, wrapped
        // under "config"; lastArgs holds it because that call was the latest.
        assertTrue(bar.setConfiguration(new JSONObject("{config:" + CONFIG + "}")));
        assertEquals(new JSONObject(CONFIG).toString(), ((JSONObject) ComponentViewsTest.lastArgs[1]).getJSONObject("config").toString());
        assertEquals(View.VISIBLE, bar.contentLayout.getVisibility());
        assertEquals(0xFF112233, background(bar.barcodeButton));
        assertEquals(View.GONE, bar.printButton.getVisibility());
        assertEquals(48, bar.cameraScanButton.getLayoutParams().height);
        idle();

        tap(bar.openButton, 50);
        idleFor(1000);
        assertEquals(View.VISIBLE, bar.settingsLayout.getVisibility());
        int width = bar.bluetoothScanButton.getWidth();
        calls.clear();
        tap(bar.barcodeButton, 50);
        // The second tap argument is the press length. The 1000 press on camera scan is reported
        // with longClick true, and the 50 presses with false.
        tap(bar.cameraScanButton, 1000);
        tap(bar.bluetoothScanButton, 50);
        // The scan command and Bluetooth taps each also report onConfigurationChanged, but the
        // camera scan tap does not.
        assertEquals("[onStartScanButtonClicked false, onConfigurationChanged, onCameraScanButtonClicked true, "
                + "onBTScanButtonClicked false, onConfigurationChanged]", calls.toString());
        // After the Bluetooth tap a spinner shows at exactly the Bluetooth button's width, and the
        // button keeps that width.
        assertTrue(bar.spinner.isShown());
        assertEquals(width, bar.spinner.getWidth());
        assertEquals(width, bar.bluetoothScanButton.getWidth());
        tap(bar.openButton, 50);
        idleFor(1000);
        assertEquals(View.INVISIBLE, bar.settingsLayout.getVisibility());

        // This module set hides the camera scan button and shows the Bluetooth trigger and print
        // buttons.
        bar.setModuleConfig(new JSONObject("{camerascan:true,zebrascan:false,btscan:false,rfidexternal:true,rfid:false,"
                + "mobileprint:false,desktopprint:true,zebrabtscan:true}"));
        assertEquals(View.GONE, bar.cameraScanButton.getVisibility());
        assertEquals(View.VISIBLE, bar.bluetoothTriggerButton.getVisibility());
        assertEquals(View.VISIBLE, bar.printButton.getVisibility());

        bar.setRFIDState(ButtonState.DISABLED);
        bar.setPrintState(ButtonState.SELECTED);
        assertEquals(ButtonState.DISABLED, bar.getRFIDButton().getState());
        assertTrue(bar.getPrintButton().isSelected());
        // show(false) makes the content invisible rather than gone and clears the config's visible
        // flag.
        bar.showSpinner(false);
        bar.show(false);
        assertEquals(View.GONE, bar.spinner.getVisibility());
        assertEquals(View.INVISIBLE, bar.contentLayout.getVisibility());
        assertFalse(bar.config.isVisible());

        calls.clear();
        // Each call reports the configuration. The last report has enabled false and the first
        // command button at state 1, drawn with the disabled background 0x80808080.
        bar.enable(false);
        bar.enableScanCommandButton(false);
        JSONObject reported = ((JSONObject) ComponentViewsTest.lastArgs[1]).getJSONObject("config");
        assertFalse(reported.getBoolean("enabled"));
        assertEquals(1, reported.getJSONObject("command").getJSONArray("buttons").getJSONObject(0).getInt("state"));
        assertEquals(0x80808080, background(bar.barcodeButton));
        // The bar is shown again, but a tap on the disabled scan button adds no listener call.
        bar.show(true);
        tap(bar.barcodeButton, 50);
        assertEquals("[onConfigurationChanged, onConfigurationChanged]", calls.toString());

        bar.setModuleConfig(new JSONObject("{camerascan:false,zebrascan:false,btscan:false,rfidexternal:false,rfid:false,"
                + "mobileprint:false,desktopprint:false,zebrabtscan:false}"));
        assertEquals(View.GONE, bar.barcodeButton.getVisibility());
        // A bar built in code without any configuration shows its settings button.
        assertEquals(View.VISIBLE, new CIDDeviceControlbar(a).settingsButton.getVisibility());
    }

    @Test
    public void configJsonRoundTripAndMissingKeys() throws Exception {
        // The copy has orientation 1, the first button at state 2, a half-transparent enabled
        // background and the six-digit icon colour "#ff00ff".
        CIDDeviceBarConfig c = new CIDDeviceBarConfig(new JSONObject(CONFIG.replace("orientation:4", "orientation:1")
                .replaceFirst("state:0", "state:2").replaceFirst("#FF112233", "#80112233").replaceFirst("#FFFFFFFF", "#ff00ff")));
        // Orientation 1 reads as LEFT and RIGHT writes back as 3. State 2 reads as SELECTED and
        // DISABLED writes back as 1.
        assertEquals(CIDDeviceBarConfig.CIDOrientation.LEFT, c.getOrientation());
        CIDButtonConfig scan = c.getCommandBarConfig().getScanCommand();
        assertEquals(ButtonState.SELECTED, scan.getState());
        assertEquals(0x80112233, scan.getEnabledSchema().getBackgroundColor());
        assertEquals(40, c.getControlBarConfig().getButtonWidth());
        c.setOrientation(CIDDeviceBarConfig.CIDOrientation.RIGHT);
        scan.setState(ButtonState.DISABLED);
        JSONObject out = c.getJSONConfig().getJSONObject("config");
        assertEquals(3, out.getInt("orientation"));
        JSONObject b = out.getJSONObject("command").getJSONArray("buttons").getJSONObject(0);
        assertEquals(1, b.getInt("state"));
        // The six-digit icon colour comes back as the upper-case eight-digit "#FFFF00FF".
        assertEquals("{\"background\":\"#80112233\",\"icon\":\"#FFFF00FF\"}", b.getJSONObject("iconColor").getJSONObject("enabled").toString());

        // With orientation, buttonwidth and the command background removed, the defaults are
        // BOTTOM, a width of 28 and "#FFFFFFFF".
        c = new CIDDeviceBarConfig(new JSONObject(CONFIG.replace("orientation:4,", "").replace("buttonwidth:40,", "")
                .replace("command:{backgroundColor:'#FF000000',", "command:{")));
        assertTrue(c.isVisible());
        assertEquals(CIDDeviceBarConfig.CIDOrientation.BOTTOM, c.getOrientation());
        assertEquals("#FFFFFFFF", c.getCommandBarConfig().getBackgroundColor());
        assertEquals(ButtonState.ENABLED, c.getCommandBarConfig().getDeviceCommand().getState());
        assertEquals(28, c.getControlBarConfig().getButtonWidth());
        assertEquals(ButtonState.ENABLED, c.getControlBarConfig().getCameraScan().getState());
        // A control bar with only five buttons still gives an ENABLED print button and writes out
        // exactly five.
        CIDControlBarConfig five = new CIDControlBarConfig(new JSONObject("{buttons:[" + String.join(",", Collections.nCopies(5, BUTTON)) + "]}"));
        assertEquals(ButtonState.ENABLED, five.getPrint().getState());
        assertEquals(5, five.getJSONConfig().getJSONArray("buttons").length());
        // getCommandBarConfig() returns null when there is no command section.
        assertNull(new CIDDeviceBarConfig(new JSONObject("{visible:true}")).getCommandBarConfig());

        // This button has no type, visibility or colours. visible reads false, getState() returns
        // null, the selected background falls back to white, and only the three given keys are
        // written out.
        CIDButtonConfig partial = new CIDButtonConfig(new JSONObject("{iconText:'A',iconSource:'s',state:2}"));
        assertEquals("A", partial.getIconText());
        assertFalse(partial.isVisible());
        assertNull(partial.getState());
        assertEquals(0xFFFFFFFF, partial.getSelectedSchema().getBackgroundColor());
        assertEquals("{\"iconText\":\"A\",\"iconSource\":\"s\",\"state\":2}", partial.getJSONConfig().toString());
    }
}
