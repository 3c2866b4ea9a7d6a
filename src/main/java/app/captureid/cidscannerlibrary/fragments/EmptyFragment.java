/*
 * A fragment with no content or behaviour beyond Fragment.
 */
package app.captureid.cidscannerlibrary.fragments;

import androidx.fragment.app.Fragment;

public class EmptyFragment extends Fragment {

}
