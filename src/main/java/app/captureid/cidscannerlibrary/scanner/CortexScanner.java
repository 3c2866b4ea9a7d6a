/*
 * Connects a camera barcode decoder library to the scanner base class. A single shared instance
 * from getSharedObject registers itself as the decoder's callback and publishes the decoder under
 * "decoder" in SharedDataHolder. It reads the "settings" object from that holder. startScanner
 * opens a DecoderFragment whose open notifications drive preview, zoom and region-of-interest
 * setup through fragmentListener. Decoded strings arrive in decoderLibraryCallback, where their
 * library symbology types are converted to base types by name and sent to listeners as
 * CIDScannerEvents. Zoom and torch state sit in fields shared by the fragment callback and the
 * click handlers, and zoomRatios and maxZoom are filled when a DecoderFragment opens with zoom
 * supported.
 */
package app.captureid.cidscannerlibrary.scanner;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.captureid.cidscannerbase.helper.SharedDataHolder;
import app.captureid.cidscannerbase.notification.CIDScannerEvent;
import app.captureid.cidscannerbase.notification.LicenseListener;
import app.captureid.cidscannerlibrary.configuration.ScenarioSetting;
import app.captureid.cidscannerlibrary.configuration.Settings;
import app.captureid.cidscannerlibrary.fragments.DecoderFragment;
import app.captureid.cidscannerlibrary.fragments.ROIOverlay;
import app.captureid.cidscannerlibrary.notification.FragmentListener;
import app.captureid.cidscannerlibrary.notification.ROIEventListener;

import com.codecorp.camera.CameraType;
import com.codecorp.camera.Focus;
import com.codecorp.camera.Resolution;
import com.codecorp.decoder.CortexDecoderLibrary;
import com.codecorp.decoder.CortexDecoderLibraryCallback;
import com.codecorp.licensing.LicenseCallback;
import com.codecorp.licensing.LicenseStatusCode;
import com.codecorp.symbology.Symbologies;
import com.codecorp.symbology.SymbologyProperties;
import com.codecorp.symbology.SymbologyType;
import com.codecorp.util.Codewords;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera scanner backed by the decoder library. Its public fields hold the zoom, torch, ROI and
 * settings state that the anonymous listeners below and the click handlers read and write.
 */
public class CortexScanner extends CameraScanner {

    public static final String TAG = "CortexScanner";
    /**
     * Set lazily by getSharedObject. Decode callbacks pass it as the source of each
     * CIDScannerEvent.
     */
    public static CortexScanner instance;
    /**
     * Assigned in startScanner and set back to null when the fragment reports it has closed.
     * receiveBarcodeCorners, receiveMultipleBarcodeCorners and stopScanner check it for null
     * before using it.
     */
    public DecoderFragment decoderFragment = null;
    /**
     * Both support flags are copied from the decoder in configure, so they stay false until
     * configure has run.
     */
    public boolean zoomSupported;
    public boolean torchSupported;

    /**
     * Starts false and is flipped on each torchClicked call.
     */
    public boolean torchOn;
    /**
     * Reset to zoomRatios[0] each time a DecoderFragment opens, then moved by zoomClicked in steps
     * of 1.
     */
    public float currentZoom;
    /**
     * Upper bound that zoomClicked steps toward before wrapping back to the first ratio.
     */
    public float maxZoom;

    /**
     * Filled from the decoder on fragment open. Only element 0 is read, both as the starting zoom
     * and as the value zoomClicked wraps back to.
     */
    public float[] zoomRatios;
    public CortexDecoderLibrary decoderLibrary;
    /**
     * Taken from SharedDataHolder under "settings". It can still be null after construction if
     * nothing was stored yet, in which case configure loads it again.
     */
    public Settings settings = null;
    /**
     * Maps the library's license results onto two listener events. Valid or activated yields
     * LICENSE_VALID. Expired, invalid or mismatch yields LICENSE_EXPIRED with status
     * LicenseStatus_LicenseInvalid. Any other status code sends nothing, and nothing is sent while
     * _licenselistener is null.
     */
    public LicenseCallback licenseCallback = new LicenseCallback() {
        @Override
        public void onActivationResult(LicenseStatusCode licenseStatus) {
            switch (licenseStatus) {
                case LicenseStatus_LicenseValid:
                case LicenseStatus_LicenseActivated:
                    if (_licenselistener != null) _licenselistener.onLicenseActivated(new LicenseListener.LicenseEvent(LicenseListener.LicenseEventType.LICENSE_VALID, LicenseListener.LicenseStatusCode.LicenseStatus_LicenseValid));
                    break;
                case LicenseStatus_LicenseExpired:
                case LicenseStatus_LicenseInvalid:
                case LicenseStatus_LicenseMismatch:
                    if (_licenselistener != null) _licenselistener.onLicenseActivated(new LicenseListener.LicenseEvent(LicenseListener.LicenseEventType.LICENSE_EXPIRED, LicenseListener.LicenseStatusCode.LicenseStatus_LicenseInvalid));
                    break;
            }
        }

        // Device ID results are received but ignored.
        @Override
        public void onDeviceIDResult(int errorCode, String responseMessage) {

        }
    };
    /**
     * Registered on the DecoderFragment in startScanner. It reacts to two fragments opening: the
     * decoder view itself and its ROI overlay.
     */
    public FragmentListener fragmentListener = new FragmentListener() {
        @Override
        public void onFragmentOpened(Fragment f) {
            if (f instanceof DecoderFragment) {
                // The preview overlay is started before zoom setup, so a failure in the zoom code
                // below does not block the preview.
                decoderFragment.startPreviewOverlay();
                try {
                    // setZoomMinMax takes ints, so fractional values are truncated. For example,
                    // ratios starting at 1.0 with maxZoom 4.5 give min 1, max 4, current 1 and
                    // step 1.
                    if (zoomSupported) {
                        zoomRatios = decoderLibrary.getZoomRatios();
                        maxZoom = decoderLibrary.getMaxZoom();
                        currentZoom = zoomRatios[0];
                        decoderFragment.getControlOverlay().setZoomMinMax((int)zoomRatios[0], (int)maxZoom, (int)currentZoom, 1);
                    } else {
                        // Without zoom support the toolbar's zoom control is disabled, and
                        // zoomRatios and maxZoom keep their previous values.
                        decoderFragment.getControlOverlay().getToolbar().enableZoom(false);
                    }
                } catch (Exception ex) {
                    // Any exception here is only logged, so the preview keeps running without a
                    // zoom range. An empty zoomRatios array, for instance, would throw at index 0
                    // and land here.
                    Log.e(TAG, "configurePreview: " + ex.getMessage());
                }
            } else if (f instanceof ROIOverlay) {
                // When the scenario has no ROI nothing happens. Otherwise the same rectangle
                // configures both the on-screen overlay and the decoder's region.
                ScenarioSetting.ROI roi = settings.getScenarioSettings().getRoi();
                if (roi!=null) {
                    // roiEventListener's handlers are empty, so moving or resizing the overlay is
                    // not forwarded to the decoder by this class.
                    decoderFragment.enableROI(roiEventListener, settings.getScenarioSettings().isROIEnabled());
                    decoderFragment.setROIRect(roi.getRect());
                    decoderLibrary.enableROIDecoding(settings.getScenarioSettings().isROIEnabled());
                    // The region is passed as left, top, width, height. A rect of (100, 200, 500,
                    // 400) gives left 100, top 200, width 400, height 200.
                    decoderLibrary.setRegionOfInterest(roi.getLeft(), roi.getTop(), roi.getRect().width(), roi.getRect().height(), roi.isEnsured());
                    // Raises the ROI view's container above its sibling views so it draws on top
                    // of the other overlays.
                    ((View) decoderFragment.getROIOverlay().getView().getParent()).bringToFront();
                }
            }
        }

        // Closing notifications need no action. Cleanup happens once the fragment reports it has
        // closed.
        @Override
        public void onFragmentClosing(Fragment f) {

        }

        @Override
        public void onFragmentClosed(Fragment f) {
            // Clearing the reference lets the next startScanner call build and open a new
            // DecoderFragment.
            if (f instanceof DecoderFragment) {
                decoderFragment = null;
            }
        }

        @Override
        public void onFragmentRedraw(Fragment f) {

        }
    };
    /**
     * Set as the decoder's callback in the constructor. Decode failures, multi-frame counts and
     * codewords are ignored, and only decoded strings and corner points are handled.
     */
    public CortexDecoderLibraryCallback decoderLibraryCallback = new CortexDecoderLibraryCallback() {
        @Override
        public void barcodeDecodeFailed(boolean multiFrame) {

        }

        @Override
        public void multiFrameDecodeCount(int count) {

        }

        @Override
        public void receivedDecodedCodewordsData(Codewords codewords) {

        }

        @Override
        public void receivedDecodedData(String s, SymbologyType symbologyType) {
            // The library enum is converted to the base enum by constant name. If the base enum
            // has no constant with that name, valueOf throws IllegalArgumentException out of this
            // callback before any event is sent.
            app.captureid.cidscannerbase.data.SymbologyType type = new app.captureid.cidscannerbase.data.SymbologyType(app.captureid.cidscannerbase.data.SymbologyType.SymbologyTypes.valueOf(symbologyType.name()));
            // When the fragment's handleSingleBarcode returns false, the scanner is closed. The
            // decode event below is still sent afterwards.
            if (!decoderFragment.handleSingleBarcode(s, type)) {
                stopScanner();
            }

            // DecoderResult is an inner class of CIDScannerEvent, so it is created through the
            // event instance and then attached with setDecodes.
            CIDScannerEvent event = new CIDScannerEvent(instance, CIDScannerEvent.ScannerEventType.SUCCESS, CIDScannerEvent.ScannerActionType.DECODED);
            CIDScannerEvent.DecoderResult result = event.new DecoderResult();
            CortexBarcode barcode = new CortexBarcode(s, type);
            result.addBarcode(barcode);
            event.setDecodes(result);
            notifyListeners(event);
        }

        // Treats strings and symbologyTypes as parallel arrays indexed by position. Unlike the
        // single-result path, it does not consult the fragment or stop the scanner, and it sends
        // one DECODED_MULTIPLE event holding every barcode.
        @Override
        public void receivedMultipleDecodedData(String[] strings, SymbologyType[] symbologyTypes) {
            CIDScannerEvent event = new CIDScannerEvent(instance, CIDScannerEvent.ScannerEventType.SUCCESS, CIDScannerEvent.ScannerActionType.DECODED_MULTIPLE);
            CIDScannerEvent.DecoderResult result = event.new DecoderResult();
            for (int i=0;i<strings.length;i++) {
                CortexBarcode barcode = new CortexBarcode(strings[i], new app.captureid.cidscannerbase.data.SymbologyType(app.captureid.cidscannerbase.data.SymbologyType.SymbologyTypes.valueOf(symbologyTypes[i].name())));
                result.addBarcode(barcode);
            }
            event.setDecodes(result);
            notifyListeners(event);

        }

        @Override
        public void receiveBarcodeCorners(int[] ints) {
            // Exceptions from drawing the corners are logged at debug level so a drawing error
            // does not escape into the decoder's callback.
            try {
                if (decoderFragment != null) {
                    decoderFragment.handleBarcodeCorners(ints);
                }
            }
            catch (Exception ex) {
                Log.d(TAG, "receiveBarcodeCorners: " + ex.getMessage());
            }
        }

        @Override
        public void receiveMultipleBarcodeCorners(List<int[]> list) {
            // This variant checks the fragment for null but has no try block, so exceptions from
            // the fragment propagate.
            if (decoderFragment != null) {
                decoderFragment.handleMultipleBarcodeCorners(list);
            }
        }
    };
    /**
     * Passed to the fragment by enableROI. All four handlers are empty, so ROI interactions have
     * no effect here.
     */
    public ROIEventListener roiEventListener = new ROIEventListener() {
        @Override
        public void onROIEnabled(boolean enabled) {

        }

        @Override
        public void onROIMoved(Rect roi) {

        }

        @Override
        public void onROIResized(Rect roi) {

        }

        @Override
        public void onRoiClicked() {

        }
    };

    /**
     * Lazy singleton. The context is used only on the first call, and later calls return the
     * existing instance whatever context they pass.
     */
    public static CortexScanner getSharedObject(Context context) {
        if (instance == null)
            instance = new CortexScanner(context);

        return instance;
    }

    @Override
    public boolean DisplayTapped(Object object, Point tapPoint) {
        // Forwards the tap to the open fragment and returns its answer. The fragment must be open,
        // since the field is dereferenced directly.
        return decoderFragment.handleTouchTap(object, tapPoint);
    }

    public boolean isZoomSupported() {
        return zoomSupported;
    }

    public boolean isTorchSupported() {
        return torchSupported;
    }

    @Override
    public void configure() {
        // All settings are applied inside one try block, so the first exception skips every later
        // setting. For example, a camera type string that matches no CameraType constant makes
        // valueOf throw, and resolution, focus, torch, beep, vibration and scenario values are
        // then left unapplied.
        try {
            if (settings == null)
                this.settings = (Settings)SharedDataHolder.getSharedObject().get("settings");

            // Support flags are read before any setting is applied, so they are set even when a
            // later step fails.
            zoomSupported = decoderLibrary.isZoomSupported();
            torchSupported = decoderLibrary.hasTorch();

            decoderLibrary.setCameraType(CameraType.valueOf(settings.getCameraSettings().getCameraType()));
            decoderLibrary.setDecoderResolution(Resolution.valueOf(settings.getCameraSettings().getResolution()));
            decoderLibrary.setFocus(Focus.valueOf(settings.getCameraSettings().getFocus()));
            // The torch is switched on only when the illumination string equals "On" exactly,
            // since equals is case sensitive. Any other value turns it off.
            decoderLibrary.setTorch(settings.getCameraSettings().getIllumination().equals("On"));
            decoderLibrary.enableBeepPlayer(settings.getResultSettings().isBeepEnabled());
            decoderLibrary.changeBeepPlayerSound(settings.getResultSettings().getBeepSound());
            decoderLibrary.enableVibrateOnScan(settings.getResultSettings().isVibrateEnabled());
            decoderLibrary.setDecoderToleranceLevel(settings.getScenarioSettings().getDecoderTolerance());
            decoderLibrary.setDuplicateDelay(settings.getScenarioSettings().getDuplicateDelayTime());
            // The barcode count and the exact-count flag are set here, so
            // setNumberOfBarcodesToDecode below does not need to do it.
            decoderLibrary.setNumberOfBarcodesToDecode(settings.getScenarioSettings().getBarcodesToDecode());
            decoderLibrary.setExactlyNBarcodes(settings.getScenarioSettings().isDecodeExactlyNBarcodes());
        }
        catch (Exception ex) {
            Log.d(TAG, "configure failed with: " + ex.getMessage());
        }
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    @Override
    public void enableAllSymbologies(boolean enable) {
        // Reads settings fresh from SharedDataHolder instead of using the field, then enables or
        // disables each configured symbology in turn.
        Settings settings = (Settings)SharedDataHolder.getSharedObject().get("settings");
        for (JSONObject symbology : settings.getDecoderSettings().getSymbologies().values()) {
            enableSymbology(symbology, enable);
        }
    }

    /**
     * No-op. Beep behaviour is applied from the result settings in configure.
     */
    @Override
    public void enableBeepPlayer(boolean enable) {

    }

    @Override
    public void enableSymbology(JSONObject symbology, boolean enable) {
        // Starts as "" so the log line still works if reading "name" itself throws.
        String name = "";
        try {
            name = symbology.getString("name");
            // An unknown name makes valueOf throw IllegalArgumentException, which the second catch
            // logs. The returned properties object is not kept.
            SymbologyType type = SymbologyType.valueOf(translateSymbologyTypeName(name));
            createSymbologyProperties(type, enable);
        }
        catch (JSONException ex) {
            Log.e(TAG, "enableSymbology: " + name + " - " + ex.getMessage());
        }
        catch (Exception ex) {
            Log.e(TAG, "enableSymbology: " + name + " - " + ex.getMessage());
        }
    }

    @Override
    public String translateSymbologyTypeName(String name) {
        // Builds the library enum name by prefixing, for example "QR_Symbology" becomes
        // "SymbologyType_QR". replace removes every occurrence of "_Symbology", not only a
        // trailing one.
        String type = "SymbologyType_";
        type += name.replace("_Symbology","");
        return type;
    }

    @Override
    public void showAim(JSONObject aim) {
        // Only stores the nested "aim" object in the scenario settings, without calling the
        // decoder. It does nothing while settings is null, and a missing "aim" key is logged.
        if (settings != null) {
            try {
                settings.getScenarioSettings().setAim(aim.getJSONObject("aim"));
            } catch (JSONException ex) {
                Log.e(TAG, "setAim: " + ex.getMessage());
            }
        }
    }

    @Override
    public int zoomChanged(int zoom) {
        if (zoomSupported) {
            decoderLibrary.setCameraZoom(true, zoom);
        }
        return 0;
    }

    @Override
    public void startScanner() {
        // Does nothing while a fragment is already open. _context must be an AppCompatActivity, or
        // the cast throws ClassCastException.
        if (decoderFragment == null) {
            decoderFragment = DecoderFragment.getInstance((AppCompatActivity) _context);
            decoderFragment.addFragmentListener(fragmentListener);
            // The listeners are attached before open so the fragment-opened notification reaches
            // fragmentListener.
            decoderFragment.setControlEventListener(_controllistener);
            decoderFragment.open(false);
        }
    }

    @Override
    public void stopScanner() {
        // The field is not cleared here. onFragmentClosed sets it to null once the close
        // completes.
        if (decoderFragment != null)
            decoderFragment.close();
    }

    @Override
    public void startDecoding() {
        decoderLibrary.startDecoding();
    }

    @Override
    public void stopDecoding() {
        decoderLibrary.stopDecoding();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void close() {

    }

    @Override
    public void activateLicense(String licence, String customerEDK) {
        if (decoderLibrary!=null) {
            decoderLibrary.setLicenseCallback(licenseCallback);
            decoderLibrary.setEDKCustomerID(customerEDK);
            decoderLibrary.activateLicense(licence);
        }

    }

    @Override
    public void setNumberOfBarcodesToDecode(int number) {

    }

    @Override
    public void arShowWebOverlay(String baseURL, String html) {
        decoderFragment.getAROverlay().showWebOverlay(baseURL, html);
    }

    @Override
    public void arShowWebOverlayFromURL(String url) {         decoderFragment.getAROverlay().showWebOverlayFromURL(url);
    }

    @Override
    public int zoomClicked() {
        if (currentZoom < maxZoom) {
            currentZoom++;
        }
        else {
            currentZoom = zoomRatios[0];
        }
        decoderLibrary.setCameraZoom(true, currentZoom);
        return (int)currentZoom;
    }

    @Override
    public boolean torchClicked() {
        torchOn = !torchOn;
        decoderLibrary.setTorch(torchOn);
        return false;
    }

    /**
     * Obtains the shared decoder, registers decoderLibraryCallback and publishes the decoder under
     * "decoder" for other components. It then tries to load the settings.
     */
    public CortexScanner(Context context) {
        super(context);

        decoderLibrary = CortexDecoderLibrary.sharedObject(context, "");
        decoderLibrary.setCallback(decoderLibraryCallback);
        SharedDataHolder.getSharedObject().put("decoder", decoderLibrary);

        try {
            this.settings = (Settings) SharedDataHolder.getSharedObject().get("settings");
        }
        catch (NullPointerException ex) {
            Log.d(TAG, ex.getMessage());
        }
    }

    /**
     * 	Function to create symbology (Symbologies.*Properties) class with its properties and enable
     * 	properties' state for the current symbology.
     *
     *  @param type		Symbology Type General Parameter
     *  @param enable	Enable value, true if the symbology should be enabled.
     * 	@return	Returns SymbologyProperties class instance that created.
     */
    public final SymbologyProperties createSymbologyProperties(SymbologyType type, boolean enable)
    {
        // Each case below creates the library's properties object for one type, applies the enable
        // flag with the scanner's context and returns it. Types without a case are logged here and
        // fall through to return null.
        Log.d(TAG, type.name() + " enabled = " + enable);
        switch (type)
        {
            case SymbologyType_AustraliaPost:
            {
                Symbologies.AustraliaPostProperties prop = new Symbologies.AustraliaPostProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_Aztec:
            {
                Symbologies.AztecProperties prop = new Symbologies.AztecProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_BC412:
            {
                Symbologies.BC412Properties prop = new Symbologies.BC412Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_CanadaPost:
            {
                Symbologies.CanadaPostProperties prop = new Symbologies.CanadaPostProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_Codabar:
            {
                Symbologies.CodabarProperties prop = new Symbologies.CodabarProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_CodablockF:
            {
                Symbologies.CodablockFProperties prop = new Symbologies.CodablockFProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_Code11:
            {
                Symbologies.Code11Properties prop = new Symbologies.Code11Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_Code32:
            {
                Symbologies.Code32Properties prop = new Symbologies.Code32Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_Code39:
            {
                Symbologies.Code39Properties prop = new Symbologies.Code39Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_Code49:
            {
                Symbologies.Code49Properties prop = new Symbologies.Code49Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_Code93:
            {
                Symbologies.Code93Properties prop = new Symbologies.Code93Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_Code128:
            {
                Symbologies.Code128Properties prop = new Symbologies.Code128Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            // Five DataBar variants share one properties class, so enabling or disabling any of
            // them applies the same GS1DataBar14Properties setting.
            case SymbologyType_DB14:
            case SymbologyType_DataBarExpanded:
            case SymbologyType_DataBarLimited:
            case SymbologyType_DataBarExpandedStacked:
            case SymbologyType_DataBarStacked:
            {
                Symbologies.GS1DataBar14Properties prop = new Symbologies.GS1DataBar14Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_DataMatrix:
            {
                Symbologies.DataMatrixProperties prop = new Symbologies.DataMatrixProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_DC:
            {
                Symbologies.DotCodeProperties prop = new Symbologies.DotCodeProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_DutchPost:
            {
                Symbologies.DutchPostProperties prop = new Symbologies.DutchPostProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_EAN13:
            {
                Symbologies.EAN13Properties prop = new Symbologies.EAN13Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_EAN8:
            {
                Symbologies.EAN8Properties prop = new Symbologies.EAN8Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_GC:
            {
                Symbologies.GoCodeProperties prop = new Symbologies.GoCodeProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_GridMatrix:
            {
                Symbologies.GridMatrixProperties prop = new Symbologies.GridMatrixProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_HanXin:
            {
                Symbologies.HanXinCodeProperties prop = new Symbologies.HanXinCodeProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_HongKong2of5:
            {
                Symbologies.HongKong2of5Properties prop = new Symbologies.HongKong2of5Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_IATA2of5:
            {
                Symbologies.IATA2of5Properties prop = new Symbologies.IATA2of5Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_Interleaved2of5:
            {
                Symbologies.Interleaved2of5Properties prop = new Symbologies.Interleaved2of5Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_JapanMail:
            {
                Symbologies.JapanPostProperties prop = new Symbologies.JapanPostProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_KoreaPost:
            {
                Symbologies.KoreaPostProperties prop = new Symbologies.KoreaPostProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_Matrix2of5:
            {
                Symbologies.Matrix2of5Properties prop = new Symbologies.Matrix2of5Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_MC:
            {
                Symbologies.MaxiCodeProperties prop = new Symbologies.MaxiCodeProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_MPDF:
            {
                Symbologies.MicroPDF417Properties prop = new Symbologies.MicroPDF417Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_MSIPlessy:
            {
                Symbologies.MSIPlesseyProperties prop = new Symbologies.MSIPlesseyProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_NEC2of5:
            {
                Symbologies.NEC2of5Properties prop = new Symbologies.NEC2of5Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_PDF417:
            {
                Symbologies.PDF417Properties prop = new Symbologies.PDF417Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_Pharmacode:
            {
                Symbologies.PharmacodeProperties prop = new Symbologies.PharmacodeProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_Plessy:
            {
                Symbologies.PlesseyProperties prop = new Symbologies.PlesseyProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_QR:
            {
                Symbologies.QRProperties prop = new Symbologies.QRProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_QRMicro:
            {
                Symbologies.MicroQRProperties prop = new Symbologies.MicroQRProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_RoyalMail:
            {
                Symbologies.RoyalMailProperties prop = new Symbologies.RoyalMailProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_Straight2of5:
            {
                Symbologies.Straight2of5Properties prop = new Symbologies.Straight2of5Properties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_Telepen:
            {
                Symbologies.TelepenProperties prop = new Symbologies.TelepenProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            // Trioptic and TLC39 both map to TriopticProperties, so they are switched on or off
            // together.
            case SymbologyType_Trioptic:
            case SymbologyType_TLC39:
            {
                Symbologies.TriopticProperties prop = new Symbologies.TriopticProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_UPCA:
            {
                Symbologies.UPCAProperties prop = new Symbologies.UPCAProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_UPCE:
            {
                Symbologies.UPCEProperties prop = new Symbologies.UPCEProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_UPU:
            {
                Symbologies.UPUProperties prop = new Symbologies.UPUProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_USPSIntelligentMail:
            {
                Symbologies.USPSIntelligentMailProperties prop = new Symbologies.USPSIntelligentMailProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_USPSPlanet:
            {
                Symbologies.USPSPlanetProperties prop = new Symbologies.USPSPlanetProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
            case SymbologyType_USPSPostnet:
            {
                Symbologies.USPSPostnetProperties prop = new Symbologies.USPSPostnetProperties();
                prop.setEnabled(_context, enable);
                return prop;
            }
        }
        // Reached for any type without a case. enableSymbology ignores the return value, so such
        // types are silently left unchanged.
        return null;
    }

}
