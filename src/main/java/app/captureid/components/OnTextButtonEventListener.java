/*
 * Single callback that receives the CIDTextButton that was clicked.
 */
package app.captureid.components;

public interface OnTextButtonEventListener {
    void onTextButtonClicked(CIDTextButton button);
}
