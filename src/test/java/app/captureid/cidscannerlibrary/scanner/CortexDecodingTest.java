/*
 * Robolectric tests that configure a CIDScanner from JSON, give it a generated picture of one or
 * more barcodes and check the decode events it reports. scan() merges each test's keys into the
 * "scenario" section of the default configuration before applying it, so a test changes only what
 * it names. Events gather in ev. decodes() joins the "decodes" arrays of every event of one action
 * type into a single string for exact comparison.
 */
package app.captureid.cidscannerlibrary.scanner;

import static app.captureid.cidscannerbase.notification.CIDScannerEvent.ScannerActionType.*;
import static app.captureid.cidscannerlibrary.ScannerTestSupport.*;
import static org.junit.Assert.assertEquals;

import app.captureid.cidscannerbase.notification.CIDScannerEvent;
import app.captureid.cidscannerlibrary.CIDScanner;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CortexDecodingTest {
    private final List<CIDScannerEvent> ev = new ArrayList<>();
    private CIDScanner s;

    private CIDScanner scan(String scenario) throws Exception {
        s = scanner(activity(), ev);
        JSONObject cfg = s.settings.defaultConfiguration(), sc = cfg.getJSONObject("scenario");
        JSONObject set = new JSONObject(scenario);
        // A given key overwrites the default of the same name, and keys not given keep their
        // defaults. org.json parses leniently, so unquoted names such as {type:2} are accepted.
        for (java.util.Iterator<String> i = set.keys(); i.hasNext(); ) { String k = i.next(); sc.put(k, set.get(k)); }
        s.setConfiguration(new JSONObject().put("config", cfg));
        return s;
    }

    private String decodes(CIDScannerEvent.ScannerActionType a) {
        StringBuilder b = new StringBuilder();
        // optJSONArray gives null when an event has no "decodes" array, and StringBuilder appends
        // that as the text "null".
        for (CIDScannerEvent e : ofAction(ev, a)) b.append(e.getJSONObject().optJSONArray("decodes"));
        return b.toString();
    }

    @Test
    public void decodesQrAndCode128() throws Exception {
        scan("{}");
        picture(BarcodeFormat.QR_CODE, "hello");
        s.startScanner();
        idle();
        picture(BarcodeFormat.CODE_128, "C128-42");
        s.startScanner();
        idle();
        // Two separate starts give two DECODED events in order, each carrying one decode.
        assertEquals("[{\"barcode\":\"hello\",\"type\":\"QR\"}][{\"barcode\":\"C128-42\",\"type\":\"CODE128\"}]", decodes(DECODED));
    }

    @Test
    public void disabledSymbologyIsNotFound() throws Exception {
        scan("{}").enableSymbology(new JSONObject().put("name", "QR_Symbology"), false);
        picture(BarcodeFormat.QR_CODE, "hello");
        s.startScanner();
        idleFor(1000);
        // With no event the result is the empty string, so this passes only if no DECODED event
        // arrived during the full second of waiting.
        assertEquals("", decodes(DECODED));
    }

    @Test
    public void regionOfInterestLimitsTheSearch() throws Exception {
        // The picture holds two codes. Once this region of interest is set, only "right" may be
        // reported.
        scan("{type:2,roileft:450,roitop:50,roiright:850,roibottom:450}");
        picture(BarcodeFormat.QR_CODE, "left", "right");
        s.startScanner();
        idle();
        assertEquals("[{\"barcode\":\"right\",\"type\":\"QR\"}]", decodes(DECODED));
    }

    @Test
    public void twoCodesGiveOneMultipleEvent() throws Exception {
        // Asking for two barcodes makes both codes arrive together in a single DECODED_MULTIPLE
        // event instead of two DECODED events.
        scan("{barcodes_to_decode:2}");
        picture(BarcodeFormat.QR_CODE, "one", "two");
        s.startScanner();
        idle();
        String d = decodes(DECODED_MULTIPLE);
        assertEquals(1, ofAction(ev, DECODED_MULTIPLE).size());
        assertEquals(true, d.contains("\"one\"") && d.contains("\"two\""));
    }

    @Test
    public void closingTheScreenOnAMultipleDecodeDropsItsLateCorners() throws Exception {
        // The listener stops the preview from inside the DECODED_MULTIPLE callback, and exactly
        // one such event must still come out.
        scan("{barcodes_to_decode:2}").addScannerEventListener(e -> { if (e.getActionType() == DECODED_MULTIPLE) s.stopPreview(); });
        picture(BarcodeFormat.QR_CODE, "one", "two");
        s.startScanner();
        idle();
        assertEquals(1, ofAction(ev, DECODED_MULTIPLE).size());
    }

    @Test
    public void duplicateDelaySuppressesRepeats() throws Exception {
        // Continuous scanning of one unchanging picture with a 1000 ms delay. At 700 ms the repeat
        // is still held back, and by 1300 ms a second DECODED has arrived.
        scan("{continuous:true,duplicate_delay:1000}");
        picture(BarcodeFormat.QR_CODE, "hello");
        s.startScanner();
        idleFor(700);
        assertEquals(1, ofAction(ev, DECODED).size());
        idleFor(600);
        assertEquals(2, ofAction(ev, DECODED).size());
    }

    @Test
    public void licenceRefusalIsAFailedEvent() throws Exception {
        // The activation result arrives as a LICENSE_ACTIVATION event, not as an exception. Its
        // event type must be FAILED.
        scan("{}").activateLicense(new JSONObject().put("productkey", "k").put("customer", "c"));
        idle();
        assertEquals(CIDScannerEvent.ScannerEventType.FAILED, ofAction(ev, LICENSE_ACTIVATION).get(0).getEventType());
    }
}
