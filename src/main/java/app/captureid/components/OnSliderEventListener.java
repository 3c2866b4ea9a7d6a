/*
 * Slider callbacks for close, progress with a user-origin flag, and the start and stop of touch
 * tracking.
 */
package app.captureid.components;

public interface OnSliderEventListener {
    void onCloseClicked();

    void onProgressChanged(CIDSlider seekbar, int progressValue, boolean fromUser);

    void onStartTrackingTouch(CIDSlider seekbar);

    void onStopTrackingTouch(CIDSlider seekbar);
}
