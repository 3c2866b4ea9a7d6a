/*
 * Holds a decoded value and maps the base symbology type onto the event enum.
 */
package app.captureid.cidscannerlibrary.scanner;

import app.captureid.cidscannerbase.data.Barcode;
import app.captureid.cidscannerbase.data.SymbologyType;
import app.captureid.cidscannerbase.notification.CIDScannerEvent;

public class CortexBarcode extends Barcode {

    public CortexBarcode(String value, SymbologyType type){
        _value = value;
        // Strips the SymbologyType_ prefix and uppercases the remainder before the lookup; valueOf
        // throws IllegalArgumentException when no constant matches.
        _type = CIDScannerEvent.SymbologyType.valueOf(type.getType().name().replace("SymbologyType_", "").toUpperCase());
    }
}
