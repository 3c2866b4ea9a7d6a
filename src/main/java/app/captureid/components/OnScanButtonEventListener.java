/*
 * Single no-argument callback for a scan button press.
 */
package app.captureid.components;

public interface OnScanButtonEventListener {
    void onScanButtonClicked();
}
