package com.dormevo.restpos.fragment;

/**
 * The kitchen note (remark) of an ordering line on the order screens, reporting a confirmed note
 * through an OnChangeListener.
 */
public abstract class BaseRemarkDialogFragment extends KitchenNoteFragment {

    public void setOnChangeListener(final OnChangeListener changeListener) {
        setListener(changeListener == null ? null : new OnConfirmListener() {
            @Override
            public void onConfirm() {
                changeListener.onChange();
            }
        });
    }

    public interface OnChangeListener {
        void onChange();
    }
}
