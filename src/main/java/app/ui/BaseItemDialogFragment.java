package app.ui;

/**
 * The kitchen note dialog of the take-order screens, reporting a confirmed note through an
 * OnChangeListener.
 */
public abstract class BaseItemDialogFragment extends KitchenNoteDialogFragment {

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
