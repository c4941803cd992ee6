/*
 * Shows the name of a scale device and asks the user to confirm it; save calls the callback and
 * closes the dialog. The callback must be non-null, since save calls it without a check.
 */
package app.dialog;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

public class ScaleChooseDialog extends BaseDialog3 {

    private final List<String> deviceNames = new ArrayList<>();
    private final BluetoothDevice device = null;
    private final Boolean enabled = false;

    private final ScaleChosenListener callback;

    public ScaleChooseDialog(Context context, String deviceName, ScaleChosenListener callback) {
        super(context, R.layout.dialog_setting_scale_choose);

        this.callback = callback;

        TextView deviceNameView = findViewById(R.id.deviceName);

        deviceNameView.setText(deviceName);
    }

    @Override
    public void onClick(View view) {
        if (view == saveButton) {
            callback.onScaleChosen();
            dismiss();
        }
        super.onClick(view);
    }

    public interface ScaleChosenListener {
        void onScaleChosen();
    }

    /**
     * The same listener under the names the scale search screen uses.
     */
    public interface OnScaleConfirmListener extends ScaleChosenListener {
        /**
         * Implementers write only onConfirm; the default onScaleChosen forwards to it, so the
         * dialog's callback reaches onConfirm.
         */
        void onConfirm();

        @Override
        default void onScaleChosen() {
            onConfirm();
        }
    }
}
