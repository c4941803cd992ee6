/*
 * Shows a progress message with a cancel button in a dialog fragment. The message and the cancel
 * button's visibility are also stored in the arguments bundle, so values set before the view
 * exists are applied in onCreateView. Once the view exists, the setters update it directly. A
 * cancel tap calls the listener, if one is present, and then dismisses the dialog.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.dormevo.restpos.st.R;

public class PaymentProcessDialog extends AppCompatDialogFragment
		implements View.OnClickListener {

	private String message;
	private Button cancelButton;
	private TextView messageText;
	private OnCancelListener cancelListener;

	public interface OnCancelListener {
		void onCancelled();
	}

	public static PaymentProcessDialog newInstance(String message) {
		PaymentProcessDialog f = new PaymentProcessDialog();

		Bundle args = new Bundle();
		// Stored under the key "message", which onCreate reads back into the field.
		args.putString("message", message);
		f.setArguments(args);

		return f;
	}

	public void setCancelVisible(boolean cancelVisible) {
		// Remembered in the arguments so onCreateView applies it when the view is created.
		Bundle args = getArguments();
		// The arguments are null when the fragment was built without newInstance. Then only a live
		// button is changed.
		if (args != null) {
			args.putBoolean("cancelVisible", cancelVisible);
		}
		// Null before onCreateView. The value stored in the arguments is applied there instead.
		if (cancelButton == null) {
			return;
		}
		if (cancelVisible) {
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.GONE);
		}
	}

	public void setMessage(String message) {
		// Stored in the field and the arguments so onCreateView shows the latest message.
		this.message = message;
		Bundle args = getArguments();
		if (args != null) {
			args.putString("message", message);
		}
		if (messageText != null) {
			messageText.setText(message);
		}
	}

	@Override
	public void onClick(View v) {
		if (cancelListener != null) {
			cancelListener.onCancelled();
		}
		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(AppCompatDialogFragment.STYLE_NO_TITLE, 0);
		Bundle args = getArguments();
		if (args != null) {
			// Falls back to an empty string when the key is absent.
			message = args.getString("message", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_payment_process, container, false);
		cancelButton = (Button) v.findViewById(R.id.process_cancel);
		messageText = (TextView) v.findViewById(R.id.process_message);
		cancelButton.setOnClickListener(this);
		messageText.setText(message);
		Bundle args = getArguments();
		// The layout's own visibility is kept unless setCancelVisible has stored a value.
		if (args != null && args.containsKey("cancelVisible")) {
			cancelButton.setVisibility(args.getBoolean("cancelVisible") ? View.VISIBLE : View.GONE);
		}
		return v;
	}

	@Override
	public void onDestroy() {
		// The listener is dropped so it is not called once the fragment is destroyed.
		cancelListener = null;
		super.onDestroy();
	}
}
