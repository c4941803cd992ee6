package app.base;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Root of the app's dialog fragments (an AppCompatDialogFragment: the receipt list closes its detail
 * dialog as one).
 */
public abstract class AppDialogFragment extends AppCompatDialogFragment {
}
