/*
 * Carries the CIDTextButton that raised a control-bar event and whether it was a long press; every
 * button callback of OnDeviceControlbarEventListener receives one.
 */
package app.captureid.components;

public class ControlBarEvent {
    public CIDTextButton button;
    public boolean longClick;

    public ControlBarEvent(CIDTextButton button, boolean longClick) {
        this.button = button;
        this.longClick = longClick;
    }

    public CIDTextButton getButton() {
        return button;
    }

    public boolean isLongClick() {
        return longClick;
    }
}
