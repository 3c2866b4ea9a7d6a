// Stand-in for the Cortex decoder SDK, written for this project (the real SDK is not available).
package com.codecorp.decoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.codecorp.camera.CameraType;
import com.codecorp.camera.Focus;
import com.codecorp.camera.Resolution;
import com.codecorp.licensing.LicenseCallback;
import com.codecorp.licensing.LicenseStatusCode;
import com.codecorp.symbology.Symbologies;
import com.codecorp.symbology.SymbologyProperties;
import com.codecorp.symbology.SymbologyType;
import com.codecorp.util.Size;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * The camera is a plain stand-in: its picture is the image file named by the system property
 * "cortex.camera.image", read when decoding starts. Decoding is done by ZXing on the main looper:
 * startDecoding posts a decode of the picture, which repeats every DECODE_INTERVAL_MS until
 * stopDecoding; results go to the callback from that main-looper task.
 */
public class CortexDecoderLibrary {
    public static final String IMAGE_PROPERTY = "cortex.camera.image";
    public static final long DECODE_INTERVAL_MS = 300;
    private static final String TAG = "CortexDecoderLibrary";
    // The stand-in camera's capabilities: a torch and zoom ratios 1x to 4x.
    private static final float[] ZOOM_RATIOS = {1f, 2f, 3f, 4f};
    private static final Map<BarcodeFormat, SymbologyType> TYPES = new EnumMap<>(BarcodeFormat.class);
    private static final Map<BarcodeFormat, SymbologyProperties> PROPERTIES = new EnumMap<>(BarcodeFormat.class);
    private static CortexDecoderLibrary shared;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable decodeTask = this::decodeFrame;
    private final List<Integer> decodeTime = new ArrayList<>();
    private final Context context;
    private CortexDecoderLibraryCallback callback;
    private LicenseCallback licenseCallback;
    private View preview;
    private BufferedImage picture;
    private boolean previewing, decoding, roiDecoding, ensureRoi, exactlyN, torch, zoomEnabled, beep, vibrate;
    private int roiLeft, roiTop, roiWidth, roiHeight, barcodesToDecode = 1, duplicateDelay, tolerance, originX, originY;
    private float zoom = ZOOM_RATIOS[0];
    private String lastReported, beepSound, customerId;
    private long lastReportedAt;
    private CameraType cameraType;
    private Resolution resolution;
    private Focus focus;

    static {
        map(BarcodeFormat.QR_CODE, SymbologyType.SymbologyType_QR, new Symbologies.QRProperties());
        map(BarcodeFormat.DATA_MATRIX, SymbologyType.SymbologyType_DataMatrix, new Symbologies.DataMatrixProperties());
        map(BarcodeFormat.AZTEC, SymbologyType.SymbologyType_Aztec, new Symbologies.AztecProperties());
        map(BarcodeFormat.PDF_417, SymbologyType.SymbologyType_PDF417, new Symbologies.PDF417Properties());
        map(BarcodeFormat.MAXICODE, SymbologyType.SymbologyType_MC, new Symbologies.MaxiCodeProperties());
        map(BarcodeFormat.CODE_128, SymbologyType.SymbologyType_Code128, new Symbologies.Code128Properties());
        map(BarcodeFormat.CODE_39, SymbologyType.SymbologyType_Code39, new Symbologies.Code39Properties());
        map(BarcodeFormat.CODE_93, SymbologyType.SymbologyType_Code93, new Symbologies.Code93Properties());
        map(BarcodeFormat.CODABAR, SymbologyType.SymbologyType_Codabar, new Symbologies.CodabarProperties());
        map(BarcodeFormat.EAN_13, SymbologyType.SymbologyType_EAN13, new Symbologies.EAN13Properties());
        map(BarcodeFormat.EAN_8, SymbologyType.SymbologyType_EAN8, new Symbologies.EAN8Properties());
        map(BarcodeFormat.UPC_A, SymbologyType.SymbologyType_UPCA, new Symbologies.UPCAProperties());
        map(BarcodeFormat.UPC_E, SymbologyType.SymbologyType_UPCE, new Symbologies.UPCEProperties());
        map(BarcodeFormat.ITF, SymbologyType.SymbologyType_Interleaved2of5, new Symbologies.Interleaved2of5Properties());
        map(BarcodeFormat.RSS_14, SymbologyType.SymbologyType_DB14, new Symbologies.GS1DataBar14Properties());
        map(BarcodeFormat.RSS_EXPANDED, SymbologyType.SymbologyType_DataBarExpanded, new Symbologies.GS1DataBar14Properties());
    }

    private static void map(BarcodeFormat format, SymbologyType type, SymbologyProperties properties) {
        TYPES.put(format, type);
        PROPERTIES.put(format, properties);
    }

    private CortexDecoderLibrary(Context context) {
        this.context = context;
    }

    /**
     * The one shared instance of the application. A new application (as in each Robolectric test)
     * gets a new instance, so no state carries over.
     */
    public static synchronized CortexDecoderLibrary sharedObject(Context context, String key) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (shared == null || shared.context != app) shared = new CortexDecoderLibrary(app);
        return shared;
    }

    public void setCallback(CortexDecoderLibraryCallback callback) {
        this.callback = callback;
    }

    // Camera

    /** A plain view, visible while the camera preview runs. */
    public View getCameraPreview() {
        if (preview == null) {
            preview = new View(context);
            preview.setVisibility(previewing ? View.VISIBLE : View.INVISIBLE);
        }
        return preview;
    }

    public void startCameraPreview() {
        setPreviewing(true);
    }

    public void stopCameraPreview() {
        setPreviewing(false);
    }

    public void closeCamera() {
        setPreviewing(false);
    }

    private void setPreviewing(boolean on) {
        previewing = on;
        if (preview != null) preview.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * setCameraType, setDecoderResolution and setFocus only record their values in this stub, and
     * nothing here reads them, so the same picture file is decoded whatever camera, resolution or
     * focus is chosen; the real library configures the camera with them.
     */
    public void setCameraType(CameraType type) { cameraType = type; }

    public void setDecoderResolution(Resolution resolution) { this.resolution = resolution; }

    public void setFocus(Focus focus) { this.focus = focus; }

    /**
     * Fixed true in this stub whatever the device, and setTorch below only records the flag, so no
     * light is switched; the real library reports and drives the device camera's torch.
     */
    public boolean hasTorch() { return true; }

    public void setTorch(boolean on) { torch = on; }

    public boolean isZoomSupported() { return true; }

    public float[] getZoomRatios() { return ZOOM_RATIOS.clone(); }

    public float getMaxZoom() { return ZOOM_RATIOS[ZOOM_RATIOS.length - 1]; }

    /**
     * Only stored in this stub: decoding always works on the full picture file, whereas the real
     * library applies the zoom ratio to the camera.
     */
    public void setCameraZoom(boolean enabled, float ratio) {
        zoomEnabled = enabled;
        zoom = ratio;
    }

    /**
     * Beep, beep-sound and vibrate settings are only stored in this stub, so a decode makes no
     * sound or vibration, unlike the real library.
     */
    public void enableBeepPlayer(boolean enable) { beep = enable; }

    public void changeBeepPlayerSound(String sound) { beepSound = sound; }

    public void enableVibrateOnScan(boolean enable) { vibrate = enable; }

    /** Size of the camera picture (0x0 when there is none). */
    public Size getSizeForROI() {
        if (picture == null) picture = readPicture();
        return picture == null ? new Size(0, 0) : new Size(picture.getWidth(), picture.getHeight());
    }

    // Decoder settings

    public void setDecoderToleranceLevel(int level) { tolerance = level; }

    public void enableROIDecoding(boolean enable) { roiDecoding = enable; }

    /** The region, in picture pixels, searched while ROI decoding is enabled. */
    public void setRegionOfInterest(int left, int top, int width, int height, boolean ensure) {
        roiLeft = left;
        roiTop = top;
        roiWidth = width;
        roiHeight = height;
        ensureRoi = ensure;
    }

    /**
     * This stub stores the flag, also set by setRegionOfInterest, but decoding never reads it;
     * only enableROIDecoding changes which pixels are searched.
     */
    public void ensureRegionOfInterest(boolean ensure) { ensureRoi = ensure; }

    public void setNumberOfBarcodesToDecode(int count) { barcodesToDecode = count; }

    public void setExactlyNBarcodes(boolean exactly) { exactlyN = exactly; }

    /** The same text is not reported again within this many milliseconds (main-looper clock). */
    public void setDuplicateDelay(int ms) { duplicateDelay = ms; }

    /** Time of the last decode of the picture in ms, measured; empty before the first one. */
    public List<Integer> getDecodeTime() { return Collections.unmodifiableList(decodeTime); }

    // Decoding

    public void startDecoding() {
        main.removeCallbacks(decodeTask);
        picture = readPicture();
        decoding = true;
        main.post(decodeTask);
    }

    public void stopDecoding() {
        decoding = false;
        main.removeCallbacks(decodeTask);
    }

    private BufferedImage readPicture() {
        String path = System.getProperty(IMAGE_PROPERTY);
        try {
            if (path != null) return ImageIO.read(new File(path));
        } catch (IOException ex) {
            Log.w(TAG, "camera picture " + path + ": " + ex.getMessage());
        }
        return null;
    }

    private void decodeFrame() {
        if (!decoding) return;
        main.postDelayed(decodeTask, DECODE_INTERVAL_MS);
        long start = System.nanoTime();
        List<Result> found = decode();
        decodeTime.clear();
        decodeTime.add((int) ((System.nanoTime() - start) / 1000000));
        if (callback != null) report(found);
    }

    /** Results in the picture (or its region of interest) of the enabled symbologies, long enough. */
    private List<Result> decode() {
        List<Result> found = new ArrayList<>();
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (Map.Entry<BarcodeFormat, SymbologyProperties> e : PROPERTIES.entrySet()) {
            if (e.getValue().isEnabled(context)) formats.add(e.getKey());
        }
        if (picture == null || formats.isEmpty()) return found;
        int w = picture.getWidth(), h = picture.getHeight();
        originX = roiDecoding ? clamp(roiLeft, w) : 0;
        originY = roiDecoding ? clamp(roiTop, h) : 0;
        int right = roiDecoding ? clamp(roiLeft + roiWidth, w) : w;
        int bottom = roiDecoding ? clamp(roiTop + roiHeight, h) : h;
        if (right <= originX || bottom <= originY) return found;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new BufferedImageLuminanceSource(picture, originX, originY, right - originX, bottom - originY)));
        try {
            for (Result r : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints)) {
                SymbologyProperties p = PROPERTIES.get(r.getBarcodeFormat());
                boolean tooShort = p instanceof Symbologies.MinCharsOption
                        && r.getText().length() < ((Symbologies.MinCharsOption) p).getMinChars(context);
                if (p != null && !tooShort) found.add(r);
            }
        } catch (NotFoundException ex) {
            // nothing in the picture
        }
        return found;
    }

    private static int clamp(int v, int max) {
        return Math.max(0, Math.min(v, max));
    }

    private void report(List<Result> found) {
        int n = Math.max(1, barcodesToDecode);
        if (found.isEmpty() || (n > 1 && exactlyN && found.size() != n)) {
            // In this stub the argument is always false, and multiFrameDecodeCount and
            // receivedDecodedCodewordsData are never called, since there is no multi-frame or
            // codeword decoding here.
            callback.barcodeDecodeFailed(false);
            return;
        }
        if (found.size() > n) found = found.subList(0, n);
        StringBuilder texts = new StringBuilder();
        for (Result r : found) texts.append(r.getText()).append('\n');
        long now = SystemClock.uptimeMillis();
        if (texts.toString().equals(lastReported) && now - lastReportedAt < duplicateDelay) return;
        lastReported = texts.toString();
        lastReportedAt = now;
        if (n == 1) {
            Result r = found.get(0);
            callback.receivedDecodedData(r.getText(), TYPES.get(r.getBarcodeFormat()));
            int[] corners = corners(r);
            if (corners != null) callback.receiveBarcodeCorners(corners);
            return;
        }
        String[] data = new String[found.size()];
        SymbologyType[] types = new SymbologyType[found.size()];
        List<int[]> corners = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            data[i] = found.get(i).getText();
            types[i] = TYPES.get(found.get(i).getBarcodeFormat());
            int[] c = corners(found.get(i));
            if (c != null) corners.add(c);
        }
        callback.receivedMultipleDecodedData(data, types);
        callback.receiveMultipleBarcodeCorners(corners);
    }

    /** Bounding box of ZXing's result points in picture pixels: top-left, top-right, bottom-right, bottom-left. */
    private int[] corners(Result r) {
        ResultPoint[] points = r.getResultPoints();
        if (points == null || points.length == 0) return null;
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            if (p == null) continue;
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        if (minX > maxX) return null;
        int l = originX + Math.round(minX), t = originY + Math.round(minY);
        int rt = originX + Math.round(maxX), b = originY + Math.round(maxY);
        return new int[] {l, t, rt, t, rt, b, l, b};
    }

    // Licensing: the licence server stand-in refuses every key.

    public void setLicenseCallback(LicenseCallback callback) { licenseCallback = callback; }

    public void setEDKCustomerID(String id) { customerId = id; }

    public void activateLicense(String key) {
        LicenseCallback cb = licenseCallback;
        if (cb != null) main.post(() -> cb.onActivationResult(LicenseStatusCode.LicenseStatus_LicenseInvalid));
    }

    /**
     * Fixed false and an empty array in this stub even after activateLicense, and decoding here
     * goes ahead without any licence check.
     */
    public boolean isLicenseActivated() { return false; }

    public SymbologyType[] getLicensedSymbologies() { return new SymbologyType[0]; }
}
