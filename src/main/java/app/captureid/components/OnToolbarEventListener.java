package app.captureid.components;

/**
 * Events from CIDToolbar. Returning false from a long press on zoom makes the toolbar show its own
 * zoom slider. Return values from short taps are ignored.
 */
public interface OnToolbarEventListener {
    void onBackClicked(CIDToolbar sender);

    /**
     * Fires, when flash button is clicked.
     * @param sender ToolBar Component
     * @param longClick true, if long tap
     * @return if true, listener implementation consumes an event.
     */
    boolean onFlashClicked(CIDToolbar sender, boolean longClick);

    /**
     * Fires, when beep button is clicked.
     * @param sender ToolBar Component
     * @param longClick true, if long tap
     * @return if true, listener implementation consumes an event.
     */
    boolean onBeepClicked(CIDToolbar sender, boolean longClick);

    /**
     * Fires, when zoom button is clicked.
     * @param sender ToolBar Component
     * @param longClick true, if long tap
     * @return if true, listener implementation consumes an event.
     */
    boolean onZoomClicked(CIDToolbar sender, boolean longClick);

    /**
     * Forwarded from the toolbar's slider. byHand is the slider's fromUser flag.
     */
    void onZoomProgressChanged(CIDToolbar sender, int progress, boolean byHand);
}
