/*
 * Seek-bar callback that turns a user's zoom choice into state on a ControlOverlayCopy by updating
 * its zoom label, its stored zoomScale and its event listener.
 */
package app.captureid.cidscannerlibrary.overlay;

import android.widget.SeekBar;

import app.captureid.cidscannerlibrary.fragments.ControlOverlayCopy;

public class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ControlOverlayCopy _controlOverlay;
    public final int _minProgress;
    public final int _maxProgress;

    public ZoomSeekBarListener(ControlOverlayCopy controlOverlay, int minProgress, int maxProgress) {
        _controlOverlay = controlOverlay;
        _minProgress = minProgress;
        _maxProgress = maxProgress;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Values outside the range given at construction, and values equal to the current
        // zoomScale, change nothing. Moves by setProgress in code are handled the same as drags,
        // because fromUser is not checked.
        if (progress >= _minProgress &&
            progress <= _maxProgress &&
            progress != _controlOverlay.zoomScale)
        {
            // Integer division means ten progress steps make one unit on the label, so progress 25
            // shows "2x" and progress 9 shows "0x".
            _controlOverlay.zoomValueText.setText((progress/10) + "x");
            _controlOverlay.zoomScale = progress;
            _controlOverlay.eventListener.onZoomChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
