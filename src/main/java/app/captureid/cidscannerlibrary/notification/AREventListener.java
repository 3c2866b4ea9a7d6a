/*
 * Declares a single callback with no arguments and no return value, for a close action.
 */
package app.captureid.cidscannerlibrary.notification;

public interface AREventListener {
    void onCloseClicked();
}
