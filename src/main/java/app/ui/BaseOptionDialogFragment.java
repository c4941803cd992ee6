package app.ui;

/**
 * The modifier dialog of the take-order screens, reporting confirmed modifiers through an
 * OnChangeListener.
 */
public abstract class BaseOptionDialogFragment extends ModifierDialogFragment {

    public void setOnChangeListener(final OnChangeListener changeListener) {
        setListener(changeListener == null ? null : new OnConfirmListener() {
            @Override
            public void onConfirm() {
                changeListener.onChanged();
            }
        });
    }

    public interface OnChangeListener {
        void onChanged();
    }
}
