// Stand-in for the Cortex decoder SDK, written for this project (the real SDK is not available).
package com.codecorp.decoder;

import com.codecorp.symbology.SymbologyType;
import com.codecorp.util.Codewords;

import java.util.List;

/** Decode results; CortexDecoderLibrary calls these on the main thread. */
public interface CortexDecoderLibraryCallback {
    void receivedDecodedData(String data, SymbologyType type);

    void receivedMultipleDecodedData(String[] data, SymbologyType[] types);

    /** Four corners (x0, y0 .. x3, y3) of the barcode in picture pixels. */
    void receiveBarcodeCorners(int[] corners);

    void receiveMultipleBarcodeCorners(List<int[]> corners);

    void receivedDecodedCodewordsData(Codewords codewords);

    void barcodeDecodeFailed(boolean multiFrame);

    void multiFrameDecodeCount(int count);
}
