package app.captureid.cidscannerbase;

import android.content.Context;
import android.util.Log;

import app.captureid.cidscannerbase.data.BarcodeDataList;
import app.captureid.cidscannerbase.notification.CIDScannerEvent;
import app.captureid.cidscannerbase.notification.CIDScannerEventListener;
import app.captureid.cidscannerbase.notification.LicenseListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public abstract class Scanner {

    /**
     * The scanner context.
     */
    public Context _context;
    public LicenseListener _licenselistener;
    /**
     * A list of scanner event listeners.
     */
    public ArrayList<CIDScannerEventListener> _listeners = new ArrayList<>();

    public BarcodeDataList _barcodeList;

    /**
     * The pointer of scanner
     */
    public Scanner _scanner;

    /**
     * Whether the scanner is available.
     */
    public boolean _isScannerAvailable = false;

    /**
     * Does the scanner support capturing multiple barcodes at the same time.
     */
    public boolean _hasMultiBarcodeSupport = false;

    /**
     * Static, so every scanner instance shares one permission list.
     */
    public static ArrayList<String> _permissions = new ArrayList<>();

    /**
     * Constructor.
     * @param context The application base context.
     */
    public Scanner(Context context) {
        _context = context;
        _scanner = this;
    }

    /**
     * Get a list of required permissions.
     */
    public static String[] getRequiredPermissions() {
        // toArray fills this presized array, so callers get a new array and changing it leaves
        // _permissions untouched.
        String[] retval = new String[_permissions.size()];
        return _permissions.toArray(retval);
    }


    public boolean hasMultiBarcodeSupport() {
        return _hasMultiBarcodeSupport;
    }

    public boolean isScannerAvailable() {
        return _isScannerAvailable;
    }

    /**
     * Close the scanner.
     */
    public abstract void close();

    /**
     * Configure the scanner.
     */
    public abstract void configure();

    public abstract void enableAllSymbologies(boolean enable);

    public abstract void enableBeepPlayer(boolean enable);

    public abstract void enableSymbology(JSONObject scanSettings, boolean enable);

    public abstract void setNumberOfBarcodesToDecode(int num);

    /**
     * Start decoding.
     */
    public abstract void startDecoding();

    public abstract void stopDecoding();

    public abstract void showAim(JSONObject options);

    public abstract void arShowWebOverlayFromURL(String url);

    public abstract void arShowWebOverlay(String baseURL, String html);

    /**
     * Start the scanner.
     */
    public abstract void startScanner();

    /**
     * Stop the scanner.
     */
    public abstract void stopScanner();


    /**
     * Activate the license.
     */
    public abstract void activateLicense(String licenseKey, String companyName);

    /**
     * Add a scanner event listener. A proxy listener replaces all earlier proxy listeners.
     */
    public void addScannerEventListener(CIDScannerEventListener listener) {
        // A null listener throws at getClass(). That exception is caught and logged, and nothing
        // is added.
        try {
            if (_listeners != null) {
                // At most one proxy listener is registered at a time: every earlier proxy is
                // removed before the new one is added. Proxies are removed through the iterator to
                // avoid ConcurrentModificationException.
                if (Proxy.isProxyClass(listener.getClass())) {
                    for (Iterator<CIDScannerEventListener> iterator = _listeners.iterator(); iterator.hasNext(); ) {
                        CIDScannerEventListener scannerListener = iterator.next();
                        if (Proxy.isProxyClass(scannerListener.getClass())) {
                            iterator.remove();
                        }
                    }
                    _listeners.add(listener);
                } else {
                    // Non-proxy listeners are added once each; duplicates are judged by equals().
                    if (!_listeners.contains(listener))
                        _listeners.add(listener);
                }
            }
        }catch (Exception e){
            Log.d("Scanner","addScannerEventListener error: "+e.getMessage());
        }
    }

    /**
     * Send notification to all registered listeners.
     * @param event The event object.
     */
    public void notifyListeners(CIDScannerEvent event) {
        // Iterates the live list. A listener that adds or removes listeners inside onScannerEvent
        // would make the loop throw ConcurrentModificationException.
        if (_listeners != null) {
            for (CIDScannerEventListener listener : _listeners)
                listener.onScannerEvent(event);
        }
    }

    /**
     * Pause the scanner.
     */
    public abstract void onPause();

    /**
     * Resume the scanner.
     */
    public abstract void onResume();

    /**
     * Destroy the scanner.
     */
    public abstract void onDestroy();

    /**
     * Remove all the event listeners.
     */
    public void removeAllScannerEventListeners() {
        if (_listeners != null) {
            _listeners.clear();
        }
    }

    /**
     * Removed the given event listener.
     */
    public void removeScannerEventListener(CIDScannerEventListener listener) {
        if (_listeners != null) {
            // Removes only the first entry equal to the listener. Non-proxy listeners can't be
            // duplicated, so that one entry is all there is.
            _listeners.remove(listener);
        }
    }

    public void setLicenseListener(LicenseListener licenseListener) {
        _licenselistener = licenseListener;
    }

    public abstract String translateSymbologyTypeName(String symbologyName);
}
