package app.captureid.cidscannerbase.data;

import java.util.ArrayList;

/**
 * The barcode list contains the barcode data received from one or more scanner events.
 */
public class BarcodeDataList extends ArrayList<BarcodeData> {
}
