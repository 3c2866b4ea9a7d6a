package app.captureid.cidscannerbase.data;

import app.captureid.cidscannerbase.notification.CIDScannerEvent;

/**
 * Base class of barcodes.
 */
public abstract class Barcode {

    /**
     * The barcode type as defined by {@link CIDScannerEvent.SymbologyType}.
     */
    public CIDScannerEvent.SymbologyType _type;

    /**
     * The barcode value.
     */
    public String _value;

    public String getBarcode() {
        return _value;
    }

    /**
     * Throws NullPointerException when _type was never set.
     */
    public String getSymbologyType() {
        return _type.name();
    }
}
