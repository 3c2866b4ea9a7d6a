/*
 * Pins the JSON shape of scanner events and the barcode hint text: enum fields are written as
 * ordinals, decoded barcodes as barcode/type pairs, and setting changes under full and partial
 * keys. The exact-string asserts fix key order as well as values.
 */
package app.captureid.cidscannerlibrary;

import static app.captureid.cidscannerbase.data.SymbologyType.SymbologyTypes.*;
import static org.junit.Assert.*;

import app.captureid.cidscannerbase.data.BarcodeData;
import app.captureid.cidscannerbase.data.SymbologyType;
import app.captureid.cidscannerbase.notification.CIDScannerEvent;
import app.captureid.cidscannerbase.notification.CIDScannerEvent.ScannerActionType;
import app.captureid.cidscannerbase.notification.CIDScannerEvent.ScannerEventType;
import app.captureid.cidscannerbase.notification.SettingResult;
import app.captureid.cidscannerlibrary.scanner.CortexBarcode;

import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CIDScannerEventTest {

    @Test
    public void eventJsonWritesOrdinalsBarcodesAndSettings() throws Exception {
        CIDScannerEvent multi = new CIDScannerEvent(null, ScannerEventType.SUCCESS, ScannerActionType.DECODED_MULTIPLE);
        // DecoderResult is an inner class, so it is created through the event it belongs to.
        CIDScannerEvent.DecoderResult result = multi.new DecoderResult();
        result.addBarcode(new CortexBarcode("a1", new SymbologyType(SymbologyType_Code128)));
        result.addBarcode(new CortexBarcode("b2", new SymbologyType(SymbologyType_DataMatrix)));
        multi.setDecodes(result);
        // With a null source and no message both fields come out as empty strings;
        // DECODED_MULTIPLE is action 3 and SUCCESS is type 0.
        assertEquals("{\"message\":\"\",\"error\":0,\"action\":3,\"type\":0,\"status\":0,\"source\":\"\",\"decodes\":"
                + "[{\"barcode\":\"a1\",\"type\":\"CODE128\"},{\"barcode\":\"b2\",\"type\":\"DATAMATRIX\"}],\"settings\":[]}",
                multi.getJSONObject().toString());
        // The array form wraps that same single object.
        assertEquals(multi.getJSONObject().toString(), multi.getJSONArray().getJSONObject(0).toString());

        CIDScannerEvent licence = new CIDScannerEvent(null, ScannerEventType.FAILED, ScannerActionType.LICENSE_ACTIVATION,
                "LicenseStatus_LicenseInvalid", CIDScannerEvent.ScannerStatus.STATUS_UNKNOWN);
        JSONObject json = licence.getJSONObject();
        // FAILED is written as type 2 and STATUS_UNKNOWN as status 1; the licence text goes into
        // message.
        assertEquals(2, json.getInt("type"));
        assertEquals(1, json.getInt("status"));
        assertEquals("LicenseStatus_LicenseInvalid", json.getString("message"));

        SettingResult settings = new SettingResult();
        // The keys are unquoted, which JSONObject accepts; with a null second argument only the
        // full form is written, and SETTINGS_CHANGED is action 7.
        settings.addSetting(new JSONObject("{scenario:{type:1}}"), null);
        json = new CIDScannerEvent(null, ScannerEventType.SUCCESS, ScannerActionType.SETTINGS_CHANGED, settings).getJSONObject();
        assertEquals(7, json.getInt("action"));
        assertEquals("[{\"full\":{\"scenario\":{\"type\":1}}}]", json.getJSONArray("settings").toString());
    }

    @Test
    public void barcodeHintShortensLongDataToOneLine() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        SymbologyType qr = new SymbologyType(SymbologyType_QR);
        BarcodeData longData = new BarcodeData("0123456789\n0123456789abcdefghij", qr, "5 ms", "", format);
        // The 31-character value is shortened to its first 23 characters, the newline shown as a
        // space, with " ..." appended.
        assertEquals("0123456789 0123456789ab ...", longData.getBarcodeHint());
        longData.setData("short");
        assertEquals("short", longData.getBarcodeHint());
        // Short data keeps its newline, so the replacement happens only when the value is
        // shortened.
        assertEquals("line\nbreak", new BarcodeData("line\nbreak", qr, "5 ms", "", format).getBarcodeHint());
        assertEquals("{\"SymbologyType\":\"SymbologyType_QR\",\"Data\":\"abc\",\"Length\":3,\"Hint\":\"abc\",\"DecodeTime\":\"5 ms\"}",
                new BarcodeData("abc", qr, "5 ms", "", format).toJSONObject().toString());
    }
}
