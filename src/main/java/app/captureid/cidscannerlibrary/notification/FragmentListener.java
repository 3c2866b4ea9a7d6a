/*
 * Pairs an enum naming four fragment events with one callback per event, each receiving the
 * Fragment concerned. The callbacks themselves do not take the enum.
 */
package app.captureid.cidscannerlibrary.notification;

import androidx.fragment.app.Fragment;

public interface FragmentListener {
    enum  FragmentEvents {
        FRAGMENT_OPENED,
        FRAGMENT_CLOSED,
        FRAGMENT_CLOSING,
        FRAGMENT_REDRAW
    }

    void onFragmentOpened(Fragment fragment);
    void onFragmentClosed(Fragment fragment);
    void onFragmentClosing(Fragment fragment);
    void onFragmentRedraw(Fragment fragment);
}
