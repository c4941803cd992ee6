/*
 * A dialog that shows a payment-progress message with a single cancel button. The message is
 * passed through fragment arguments by newInstance, read in onCreate, and set on the text view in
 * onCreateView. Pressing cancel just dismisses the dialog.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.dormevo.restpos.st.R;

public class PaymentProcessDialog extends AppCompatDialogFragment implements View.OnClickListener {
    /**
     * Stays null if the dialog was created without arguments. If the arguments lack the "message"
     * key, it is an empty string instead.
     */
    private String message;
    private Button cancelButton;
    private TextView messageView;

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @param message process message
     * @return A new instance of this dialog.
     */
    public static PaymentProcessDialog newInstance(String message) {
        // The message goes into the arguments rather than a field, so it is still there when the
        // framework recreates the fragment.
        PaymentProcessDialog fragment = new PaymentProcessDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener, so any click here dismisses the
        // dialog.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar. A theme of 0 keeps the default theme for this style.
        setStyle(AppCompatDialogFragment.STYLE_NO_TITLE, 0);

        Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString("message", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_payment_process, container, false);
        cancelButton = (Button) parent.findViewById(R.id.process_cancel);
        messageView = (TextView) parent.findViewById(R.id.process_message);

        /* Set up button */
        cancelButton.setOnClickListener(this);
        /* Set process message */
        messageView.setText(message);
        return parent;
    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the superclass.
        super.onDestroy();
    }
}
