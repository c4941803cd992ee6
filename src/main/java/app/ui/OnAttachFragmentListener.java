/*
 * Declares one callback, onAttachFragment, that hands a Fragment to its implementer.
 */
package app.ui;

import androidx.fragment.app.Fragment;

public interface OnAttachFragmentListener {
    void onAttachFragment(Fragment fragment);
}
