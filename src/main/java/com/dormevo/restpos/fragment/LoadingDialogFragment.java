package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * The progress dialog shown while a card terminal or reader works (PaymentProcessDialog). Cancel
 * tells a host that implements CancelListener, so it can close its reader session.
 */
public class LoadingDialogFragment extends PaymentProcessDialog {

    public interface CancelListener {
        void closeSessionOnCancel();
    }

    public static LoadingDialogFragment newInstance(String message) {
        LoadingDialogFragment f = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onClick(View v) {
        if (getActivity() instanceof CancelListener) {
            ((CancelListener) getActivity()).closeSessionOnCancel();
        }
        super.onClick(v);
    }
}
