package app.dialog;

import android.app.Activity;

import com.dormevo.pos.bean.CashCloseOut;

/**
 * The start cash dialog of the Op cash screen (see StartAmountDialog): save reports the new
 * close-out; cancel leaves the screen, which cannot work without one.
 */
public class CloseOutDialog extends StartAmountDialog {

    public CloseOutDialog(final Activity activity) {
        super(activity);
    }

    public void setOnCloseOutListener(final OnCloseOutListener listener) {
        setListener(new OnStartAmountListener() {
            @Override
            public void onCancel() {
                ((Activity) context).finish();
            }

            @Override
            public void onSave(Object closeOut) {
                listener.onCloseOut((CashCloseOut) closeOut);
            }
        });
    }

    public interface OnCloseOutListener {
        void onCloseOut(CashCloseOut closeOut);
    }
}
