/*
 * Describes one scanner notification: the producing scanner, whether it succeeded, notified or
 * failed, what action it reports, a status, a message and an error number. Decoded barcodes travel
 * in a DecoderResult attached through setDecodes, and settings changes in a SettingResult passed
 * to the settings constructor. getJSONObject flattens everything into JSON, nesting the arrays
 * built by getDecodesJson and getSettingsJson, and getJSONArray wraps that same object in a
 * one-element array. Each constructor fills a different subset of fields, so which optional parts
 * are present depends on the constructor used.
 */
package app.captureid.cidscannerbase.notification;

import android.util.Log;

import app.captureid.cidscannerbase.Scanner;
import app.captureid.cidscannerbase.data.Barcode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CIDScannerEvent {

    /**
     * Each constant carries an explicit value field, separate from its ordinal position.
     */
    public enum ScannerStatus {
        STATUS_OK(0),
        STATUS_UNKNOWN(99);

        public final int value;
        private ScannerStatus(int value) {
            this.value = value;
        }

        public int getvalue() {
            return value;
        }
    }

    //Result type of the scanner event
    public enum ScannerEventType {
        SUCCESS(0),
        NOTIFY(1),
        FAILED(2);

        public final int value;
        private ScannerEventType(int value) {
            this.value = value;
        }
    }

    //This is related to action of scanner
    public enum ScannerActionType {
        NONE(0),
        LICENSE_ACTIVATION(1),
        DECODED(2),
        DECODED_MULTIPLE(3),
        DECODED_COORDINATES(4),
        SCANNER_INITIALIZED(5),
        SCANNER_STARTED(6),
        SETTINGS_CHANGED(7),
        SCAN_BUTTON_CLICKED(8);


        public final int value;
        private ScannerActionType(int value) {
            this.value = value;
        }
    }

    /**
     * The numeric code for each barcode symbology is the explicit value, read through getValue.
     */
    public enum SymbologyType {
        UNDEFINED(0), GC(1), DATAMATRIX(2), QR(3), AZTEC(4), MC(5), PDF417(6), MPDF(
                7), CODE39(8), INTERLEAVED2OF5(9), CODABAR(10), CODE128(11), CODE93(12), UPCA(
                13), UPCE(14), EAN13(15), EAN8(16), DB14(17), CCA(18), CCB(19), CCC(
                20), DATABARSTACKED(21), DATABARLIMITED(22), DATABAREXPANDED(
                23), DATABAREXPANDEDSTACKED(24), HANXIN(25), QRMICRO(26), QRMODEL1(
                27), CUSTOMNC(28), CUSTOM02(29), EXTENDED(30), CODE11(31), CODE32(
                32), PLESSY(33), MSIPLESSY(34), TELEPEN(35), TRIOPTIC(36), PHARMACODE(
                37), MATRIX2OF5(38), STRAIGHT2OF5(39), CODE49(40), CODR16K(
                41), CODABLOCKF(42), USPSPOSTNET(43), USPSPLANET(44), USPSINTELLIGENTMAIL(
                45), AUSTRALIAPOST(45), DUTCHPOST(46), JAPANMAIL(47), ROYALMAIL(
                48), UPU(49), KOREAPOST(50), HONGKONG2OF5(51), NEC2OF5(52), IATA2OF5(
                53), CANADAPOST(54), PRO1(55), BC412(56), GRIDMATRIX(57), DATABARSTACKED_CCA(
                58), DATABARSTACKED_CCB(59), DATABARSTACKED_CCC(60), DATABARLIMITED_CCA(
                61), DATABARLIMITED_CCB(62), DATABARLIMITED_CCC(63), DATABAREXPANDED_CCA(
                64), DATABAREXPANDED_CCB(65), DATABAREXPANDED_CCC(66), DATABAREXPANDEDNSTACKED_CCA(
                67), DATABAREXPANDEDNSTACKED_CCB(68), DATABAREXPANDEDNSTACKED_CCC(
                69), DB14_CCA(70), DB14_CCB(71), DB14_CCC(72), CODE128_CCA(
                73), CODE128_CCB(74), CODE128_CCC(75), UPCA_CCA(
                76), UPCA_CCB(77), UPCA_CCC(78), UPCE_CCA(
                79), UPCE_CCB(80), UPCE_CCC(81), EAN8_CCA(
                82), EAN8_CCB(83), EAN8_CCC(84), EAN13_CCA(
                85), EAN13_CCB(86), EAN13_CCC(87), TLC39(
                88), DC(89);

        public final int value;

        private SymbologyType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }



    /**
     * Fields are public and mutable; the constructors set them, but callers may also overwrite
     * them later.
     */
    public Scanner scanner;
    public ScannerStatus scannerStatus;
    public ScannerActionType actionType;
    public ScannerEventType eventType;
    public String message;
    public int error;
    /**
     * Stays null until setDecodes attaches a result; getDecodesJson then yields an empty array.
     */
    public DecoderResult decoderResult = null;
    //For Setting Changed
    public SettingResult settingResult = null;

    /**
     * Leaves actionType and scannerStatus null, and settingResult and decoderResult at their null
     * defaults.
     */
    public CIDScannerEvent(Scanner eventProducer, ScannerEventType eventType, String message, int error) {
        this.eventType = eventType;
        this.message = message;
        this.error = error;
        this.scanner = eventProducer;


    }

    public CIDScannerEvent (Scanner scanner, ScannerEventType eventType,ScannerActionType actionType,String message,ScannerStatus scannerStatus)
    {

        this.eventType = eventType;
        this.actionType = actionType;
        this.scannerStatus = scannerStatus;
        this.message = message;
        this.scanner = scanner;
    }

    /**
     * Fills defaults for a plain success or notification: STATUS_OK, error 0 and an empty message.
     */
    public CIDScannerEvent (Scanner scanner,ScannerEventType eventType,ScannerActionType actionType)
    {
        this.eventType = eventType;
        this.actionType = actionType;
        this.scannerStatus = ScannerStatus.STATUS_OK;
        this.error =0;
        this.message= "";
        this.scanner=scanner;
    }


    //Constructor for SETTINGS_CHANGED events
    public CIDScannerEvent (Scanner scanner,ScannerEventType eventType,ScannerActionType actionType,SettingResult settingResult)
    {
        this.eventType = eventType;
        this.actionType = actionType;
        this.scannerStatus = ScannerStatus.STATUS_OK;
        this.error =0;
        this.message= "";
        this.scanner=scanner;
        this.settingResult=settingResult;
    }


    /**
     * An inner, non-static class, so an instance must be created through an existing event, as in
     * event.new DecoderResult().
     */
    public class DecoderResult {
        public ArrayList<Barcode> barcodes = new ArrayList<>();

        public void addBarcode(Barcode barcode)
        {
            // barcodes is public and could be replaced with null; the add is then skipped silently
            // rather than throwing.
            if(barcodes!=null)
            {
                barcodes.add(barcode);
            }

        }
        public ArrayList<Barcode> getBarcodes()
        {
            return barcodes;
        }
    }


    /**
     * Returns an empty array when no settingResult is attached, otherwise one object holding
     * "full" and "partial". Android's JSONObject drops a key whose value is null, so a missing
     * partial leaves that key out.
     */
    public final JSONArray getSettingsJson()
    {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            if(settingResult!=null)
            {
                jsonObject.put("full",settingResult.getFull());
                jsonObject.put("partial",settingResult.getPartial());
                jsonArray.put(jsonObject);
            }

        }
        catch (JSONException jsonException)
        {
            Log.d("CIDScannerEvent","getSettingsJSON: "+jsonException.getMessage());
        }
        return  jsonArray;
    }

    /**
     * Builds one object per barcode, in list order, holding its text under "barcode" and its
     * symbology under "type".
     */
    public final JSONArray getDecodesJson()
    {
        JSONArray jsonArray = new JSONArray();
        try {
            if(decoderResult!=null)
            {
                ArrayList<Barcode> barcodes = decoderResult.getBarcodes();
                for(Barcode barcode: barcodes)
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("barcode",barcode.getBarcode());
                    jsonObject.put("type",barcode.getSymbologyType());
                    jsonArray.put(jsonObject);
                }
            }

        }
        catch (JSONException jsonException)
        {
            Log.d("CIDScannerEvent","getDecodesJSON: "+jsonException.getMessage());
        }
        return  jsonArray;
    }


    public void setDecodes(DecoderResult decoder)
    {
        this.decoderResult = decoder;
    }


    public DecoderResult getDecodes()
    {
        return decoderResult;
    }

    public ScannerEventType getEventType() {
        return eventType;


    }

    public ScannerActionType getActionType()
    {
        return this.actionType;
    }

    public ScannerStatus getScannerStatus() {
        return scannerStatus;
    }

    public String getMessage() {
        return message;
    }

    public int getError() {
        return error;
    }


    /**
     * Names the producer by its simple class name, giving an empty string when no scanner was set.
     */
    public String getSource() {
        if (this.scanner == null) {
            return "";
        }
        return this.scanner.getClass().getSimpleName();
    }

    /**
     * The object is added even when an exception stops filling it partway, so keys after the
     * failing put are then missing.
     */
    public JSONArray getJSONArray() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jobject = new JSONObject();
        try {
            jobject.put("message", this.message);
            jobject.put("error", this.error);
            // Enums are written by ordinal position, not by their value field; STATUS_UNKNOWN, for
            // example, is written as 1.
            jobject.put("action",actionType.ordinal());
            jobject.put("type", eventType.ordinal());
            jobject.put("status", scannerStatus.ordinal());
            jobject.put("source", getSource());
            jobject.put("decodes", getDecodesJson());
            jobject.put("settings",getSettingsJson());
        } catch (JSONException e) {
            Log.d("CIDScannerEvent", "getJSONArray: " + e.getMessage());
        }
        jsonArray.put(jobject);
        return jsonArray;
    }

    /**
     * Builds the same keys as getJSONArray but returns the bare object.
     */
    public JSONObject getJSONObject() {

        JSONObject jobject = new JSONObject();
        try {
            jobject.put("message", this.message);
            jobject.put("error", this.error);
            jobject.put("action",actionType.ordinal());
            jobject.put("type", eventType.ordinal());
            jobject.put("status", scannerStatus.ordinal());
            jobject.put("source", getSource());
            jobject.put("decodes", getDecodesJson());
            jobject.put("settings",getSettingsJson());
        } catch (JSONException e) {
            Log.d("CIDScannerEvent", "getJSONObject: " + e.getMessage());
        }
        return jobject;
    }

}
