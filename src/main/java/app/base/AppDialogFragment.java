package app.base;

import androidx.fragment.app.DialogFragment;

/**
 * Root of the app's dialog fragments.
 */
public abstract class AppDialogFragment extends DialogFragment {
}
