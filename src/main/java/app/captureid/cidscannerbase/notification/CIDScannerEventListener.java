package app.captureid.cidscannerbase.notification;

/**
 * Interface for scanners to send notifications to the app about scan ready
 * events, scanner errors, and licensing events.
 */
public interface CIDScannerEventListener {
    /**
     * Called with each scanner event. Use getEventType() and getActionType() to tell events apart.
     */
    void onScannerEvent(CIDScannerEvent event);
}
