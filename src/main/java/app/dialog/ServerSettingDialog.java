/*
 * A form with a device name field, a server IP field and Upload, Save and Cancel buttons. Upload
 * only notifies the optional OnUploadListener. Save checks that the device field and then the IP
 * field are non-empty, marking the first blank one with an error. Cancel closes the dialog. The
 * device field starts blank, and the IP field starts with the address passed in.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.restpos.st.R;

public class ServerSettingDialog extends BaseDialog
        implements View.OnClickListener {

    private Button uploadButton;
    private Button saveButton;
    private Button cancelButton;

    private EditText deviceInput;
    private EditText ipInput;

    private CharSequence errorMessage;
    private OnUploadListener listener;

    public ServerSettingDialog(Context context, String ip) {
        super(context, R.layout.dialog_server_setting_edit_field);
        uploadButton = (Button) findViewById(R.id.btnUpLoadDataBase);
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        deviceInput = (EditText) findViewById(R.id.deviceValue);
        ipInput = (EditText) findViewById(R.id.ipValue);

        uploadButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        deviceInput.setText("");
        ipInput.setText(ip);

        // The same empty-field message is used for both inputs.
        errorMessage = resources.getString(R.string.errorEmpty);
    }

    public void setListener(OnUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == uploadButton) {
            if (listener != null) {
                listener.onUpload();
            }
        } else if (v == saveButton) {
            // Only one error is shown per press: if the device field is blank, the IP field is not
            // checked.
            if (TextUtils.isEmpty(deviceInput.getText().toString())) {
                deviceInput.setError(errorMessage);
            } else if (TextUtils.isEmpty(ipInput.getText().toString())) {
                ipInput.setError(errorMessage);
            }
        } else if (v == cancelButton) {
            dismiss();
        }

    }

    public interface OnUploadListener {

        /**
         * Called when the upload button is pressed.
         */
        void onUpload();
    }

}
