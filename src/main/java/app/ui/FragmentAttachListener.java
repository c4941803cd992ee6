/*
 * Declares a single callback that receives a Fragment through onAttachFragment.
 */
package app.ui;

import androidx.fragment.app.Fragment;

public interface FragmentAttachListener {
    void onAttachFragment(Fragment fragment);
}
