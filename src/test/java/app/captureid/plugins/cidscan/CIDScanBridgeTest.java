/*
 * Tests the CIDScan plugin end to end through BridgeHost. Each test sends calls as JavaScript
 * would, then checks the answers, the events on the four listened event names, the library's
 * settings and the Android side effects: fragments, started activities and WebView loads. host()
 * resets the picture property and shared singletons so no state leaks between tests. behind() then
 * supplies an initialized library directly, since initCIDScannerLib through the bridge leaves
 * none.
 */
package app.captureid.plugins.cidscan;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import app.captureid.cidscannerbase.notification.CIDScannerEvent;
import app.captureid.cidscannerlibrary.CIDScanner;
import app.captureid.cidscannerlibrary.ScannerTestSupport;
import app.captureid.cidscannerlibrary.configuration.Settings;
import app.captureid.cidscannerlibrary.fragments.SettingsActivity;
import app.captureid.cidscannerlibrary.fragments.DecoderFragment;

import com.google.zxing.BarcodeFormat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeHost.RecordingWebView.class)
public class CIDScanBridgeTest {
    BridgeHost host;
    CIDScanner lib;
    /**
     * Collects every library event, including ones the plugin does not pass on to JavaScript.
     */
    final List<CIDScannerEvent> libEvents = new ArrayList<>();

    /** Begins behind the expiry check: hands the plugin an initialized library, as initCIDScannerLib does. */
    void behind(CIDScanner scanner) throws Exception {
        // The plugin's listener and the collector are added before initialize(), so both receive
        // the initialization event. host.idle() then delivers the resulting scripts.
        lib = scanner;
        Field f = CIDScan.class.getDeclaredField("_scannerlibrary");
        f.setAccessible(true);
        f.set(host.plugin, lib);
        lib.addScannerEventListener(host.plugin._scanner_listener);
        lib.addScannerEventListener(libEvents::add);
        lib.initialize();
        host.idle();
    }

    void host() throws Exception {
        // Cleared so a picture set by an earlier test is not read. The four listen calls take
        // callbackIds "1" to "4".
        System.clearProperty("cortex.camera.image");
        ScannerTestSupport.resetSingletons();
        host = new BridgeHost();
        host.listen("statusEvent", "decodeEvent", "settingEvent", "licenseEvent");
    }

    void behind() throws Exception {
        host();
        behind(new CIDScanner(host.activity));
    }

    @Test
    public void initCIDScannerLibThroughTheBridgeFindsTheLibraryExpired() throws Exception {
        host();
        // Null options go out as {}. The call must leave no shared instance and send no
        // statusEvent.
        host.send("initCIDScannerLib", null);
        assertNull(CIDScanner.sharedInstance);
        assertTrue(host.events("statusEvent").isEmpty());
    }

    @Test
    public void initGivesStatusEvent() throws Exception {
        behind();
        // Events carry the action as the enum's ordinal.
        assertEquals(CIDScannerEvent.ScannerActionType.SCANNER_INITIALIZED.ordinal(), host.events("statusEvent").get(0).getInt("action"));
    }

    @Test
    public void startScannerThenAQrCodeGivesDecodeEvent() throws Exception {
        behind();
        ScannerTestSupport.picture(BarcodeFormat.QR_CODE, "hello");
        host.send("startScanner", null);
        assertEquals("hello", host.events("decodeEvent").get(0).getJSONArray("decodes").getJSONObject(0).getString("barcode"));
    }

    @Test
    public void startPreviewOpensTheScreenAndStopPreviewClosesIt() throws Exception {
        behind();
        host.send("startPreview", null);
        assertNotNull(host.activity.getSupportFragmentManager().findFragmentByTag("decoder"));
        host.send("stopPreview", null);
        assertNull(host.activity.getSupportFragmentManager().findFragmentByTag("decoder"));
    }

    @Test
    public void stopDecodeStopsAndStartDecodeDecodesAgain() throws Exception {
        behind();
        ScannerTestSupport.picture(BarcodeFormat.QR_CODE, "hello");
        JSONObject config = lib.settings.defaultConfiguration();
        // Continuous scanning makes decoding repeat, so silence after stopDecode shows that it
        // stopped rather than that it finished.
        config.getJSONObject("scenario").put("continuous", true);
        host.send("setConfiguration", new JSONObject().put("config", config));
        host.send("startScanner", null);
        host.send("stopDecode", null);
        // Drains everything up to stopDecode, so the next check covers only the 1000 ms advanced
        // afterwards.
        host.answers();
        ScannerTestSupport.idleFor(1000);
        assertTrue(host.events("decodeEvent").isEmpty());
        host.send("startDecode", null);
        // send() idles the loopers without advancing the clock, so only the decode run at once is
        // counted: exactly one.
        assertEquals(1, host.events("decodeEvent").size());
    }

    @Test
    public void scanButtonClickGivesDecodeEvent() throws Exception {
        behind();
        host.send("startScanner", null);
        DecoderFragment.instance.getControlOverlay().scanButton.iconView.performClick();
        // The click is handled through the loopers, so they are idled before events are read.
        host.idle();
        assertEquals(CIDScannerEvent.ScannerActionType.SCAN_BUTTON_CLICKED.ordinal(), host.events("decodeEvent").get(0).getInt("action"));
    }

    @Test
    public void setConfigurationAndInitScannerGiveSettingEvent() throws Exception {
        behind();
        // The false pass uses setConfiguration and the true pass uses initScanner. Each events()
        // call drains, so get(0) is always the current pass's settingEvent.
        for (boolean beep : new boolean[] {false, true}) {
            JSONObject config = lib.settings.defaultConfiguration();
            config.getJSONObject("result").put("beep", beep);
            host.send(beep ? "initScanner" : "setConfiguration", new JSONObject().put("config", config));
            assertEquals(beep, lib.settings.getResultSettings().isBeepEnabled());
            JSONObject full = host.events("settingEvent").get(0).getJSONArray("settings").getJSONObject(0).getJSONObject("full");
            assertEquals(beep, full.getJSONObject("result").getBoolean("beep"));
        }
    }

    @Test
    public void leavingTheSettingsGivesSettingEventAndCancelRejects() throws Exception {
        behind();
        ShadowActivity activity = Shadows.shadowOf(host.activity);
        host.send("showSettings", null);
        // showSettings starts SettingsActivity for a result. The test builds that activity from
        // the captured intent, presses back, and feeds its result code and intent back to the
        // bridge activity.
        Intent started = activity.getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        settings.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(settings.isFinishing());
        ShadowActivity left = Shadows.shadowOf(settings);
        activity.receiveResult(started, left.getResultCode(), left.getResultIntent());
        host.idle();
        // The settingEvent data must equal the library's full settings data.
        assertEquals(lib.settings.getData().toString(), host.events("settingEvent").get(0).toString());
        String id = host.send("showSettings", null);
        // A cancelled result must reject this showSettings call: the answer carries its callbackId
        // with success false.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        host.idle();
        JSONObject answer = host.answers().get(0);
        assertEquals(id, answer.getString("callbackId"));
        assertFalse(answer.getBoolean("success"));
    }

    @Test
    public void closeCIDScannerLibSavesTheSettingsForTheNextStart() throws Exception {
        behind();
        JSONObject config = lib.settings.defaultConfiguration();
        config.getJSONObject("result").put("beep", false);
        host.send("setConfiguration", new JSONObject().put("config", config));
        host.send("closeCIDScannerLib", null);
        // A fresh Settings reads what was saved, so beep being off shows that closing persisted
        // the configuration.
        assertFalse(new Settings(host.activity, null).getResultSettings().isBeepEnabled());
    }

    @Test
    public void activateLicenseReachesTheLicenceWhoseRefusalStaysOutOfJavaScript() throws Exception {
        behind();
        // org.json accepts single quotes and unquoted keys. The refusal reaches the library's
        // listeners as LICENSE_ACTIVATION but must send no licenseEvent.
        host.send("activateLicense", new JSONObject("{productkey:'key',customer:'me'}"));
        List<CIDScannerEvent> answers = ScannerTestSupport.ofAction(libEvents, CIDScannerEvent.ScannerActionType.LICENSE_ACTIVATION);
        assertEquals("LicenseStatus_LicenseInvalid", answers.get(0).getMessage());
        assertTrue(host.events("licenseEvent").isEmpty());
    }

    @Test
    public void enableSymbologyTurnsQrOffAndAMalformedPayloadChangesNothing() throws Exception {
        behind();
        ScannerTestSupport.picture(BarcodeFormat.QR_CODE, "hello");
        host.send("enableSymbology", new JSONObject("{symbology:{name:'QR_Symbology',enabled:false}}"));
        // This payload has no "enabled" value. The test expects it to change nothing, so QR stays
        // off.
        host.send("enableSymbology", new JSONObject("{symbology:{name:'QR_Symbology'}}"));
        host.send("startScanner", null);
        assertTrue(host.events("decodeEvent").isEmpty());
    }

    @Test
    public void enableAllSymbologiesTurnsAllOffAndOn() throws Exception {
        behind();
        ScannerTestSupport.picture(BarcodeFormat.QR_CODE, "hello");
        host.send("enableAllSymbologies", new JSONObject("{enable:false}"));
        // A non-boolean enable value must change nothing.
        host.send("enableAllSymbologies", new JSONObject("{enable:'no'}"));
        host.send("startScanner", null);
        assertTrue(host.events("decodeEvent").isEmpty());
        host.send("enableAllSymbologies", new JSONObject("{enable:true}"));
        // Advances 300 ms so the scan started earlier gets to decode again, now with the
        // symbologies back on.
        ScannerTestSupport.idleFor(300);
        assertEquals(1, host.events("decodeEvent").size());
    }

    @Test
    public void showAimSetsTheAimAndGivesSettingEvent() throws Exception {
        behind();
        host.send("showAim", new JSONObject("{aim:{style:1,enabled:true,color:{red:255,green:0,blue:0,alpha:255}}}"));
        assertEquals(1, lib.settings.getScenarioSettings().getAim().getAimStyle().ordinal());
        JSONObject partial = host.events("settingEvent").get(0).getJSONArray("settings").getJSONObject(0).getJSONObject("partial");
        // The aim is reported in a partial setting whose own "partial" object carries the style.
        assertEquals(1, partial.getJSONObject("partial").getInt("style"));
    }

    @Test
    public void arShowWebOverlayAndFromUrlLoadTheOverlay() throws Exception {
        behind();
        host.send("startScanner", null);
        // With content given, the overlay loads it through loadDataWithBaseURL. The FromURL call
        // loads the address itself.
        host.send("arShowWebOverlay", new JSONObject("{url:'http://a/',content:'<b>hi</b>'}"));
        WebView web = DecoderFragment.instance.getAROverlay().webOverlay.webView;
        assertEquals("<b>hi</b>", Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
        host.send("arShowWebOverlayFromURL", new JSONObject("{url:'http://b/'}"));
        assertEquals("http://b/", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void lifecycleIsForwardedToTheLibrary() throws Exception {
        host();
        List<String> calls = new ArrayList<>();
        // The overridden methods only record the lifecycle calls forwarded by the plugin.
        behind(new CIDScanner(host.activity) {
            @Override public void onPause() { calls.add("pause"); }
            @Override public void onResume() { calls.add("resume"); }
            @Override public void onDestroy() { calls.add("destroy"); }
        });
        host.controller.pause().stop().restart().resume().pause().stop().destroy();
        // The sequence pause, stop, restart, resume, pause, stop, destroy must forward only pause,
        // resume, pause and destroy, in that order.
        assertEquals(List.of("pause", "resume", "pause", "destroy"), calls);
    }
}
