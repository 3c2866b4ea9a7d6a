/*
 * Bundles a barcode result with an int array of positions and an index, reachable as public fields
 * or through getters; the constructor stores the given array reference itself, so later changes to
 * that array show through here.
 */
package app.captureid.cidscannerlibrary.utils;

import app.captureid.cidscannerbase.data.BarcodeData;

public class BarcodePosition {
    public BarcodeData barcodeData;
    public int[] positions;
    public int index;

    public BarcodePosition(BarcodeData barcodeData, int[] positions, int index) {
        this.barcodeData = barcodeData;
        this.positions = positions;
        this.index = index;
    }

    public BarcodeData getBarcodeData() {
        return barcodeData;
    }

    public int getIndex() {
        return index;
    }

    public int[] getPositions() {
        return positions;
    }
}
