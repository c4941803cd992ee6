/*
 * Shows the stored license and, while no activation key is stored, lets the user enter a key and
 * contact details and register them through a server request. initViews fills the fields from the
 * license loaded in the constructor and locks them once a key exists. Register runs validateInput,
 * which writes valid input into that same license object, then runs an UpgradeRequest on a
 * background task that reports start, success and error through callbacks. Buy opens a purchase
 * page, and copy puts the serial number on the clipboard.
 */
package app.dialog;

import android.content.ClipData;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.product.bean.License;
import com.dormevo.restpos.st.R;

import app.license.ServerRequest;
import app.license.UpgradeRequest;
import app.pos.core.PurchaseHelper;
import app.task.CallbackTask;
import app.ui.BaseAlertDialog;
import dialog.MessageDialog;
import app.config.AppConfig;
import app.util.InputValidator;

/**
 * A registration edit dialog.
 */
public class RegistrationDialog extends BaseAlertDialog implements View.OnClickListener {

	/**
	 * Loaded from AppConfig at construction, shown in the fields, and overwritten by validateInput
	 * before the server request.
	 */
	private License license;
	private EditText keyField;
	private EditText userNameField;
	private EditText emailField;
	private EditText phoneField;
	private EditText websiteField;
	private Button registerButton;
	private Button buyButton;
	private Button copyButton;
	private TextView deviceIdView;

	private boolean canBuy;
	private TextView registerVersionView;
	private TextView licenseMsgView;
	private OnDismissListener dismissListener;
	/**
	 * Told after a successful upgrade, before the dialog closes; set through
	 * setOnRegisteredListener.
	 */
	private OnRegisteredListener registeredListener;

	/**
	 * Constructor.
	 *
	 * @param context the context
	 * @param canBuy  true show buy button
	 */
	public RegistrationDialog(Context context, boolean canBuy) {
		super(context, R.layout.dialog_product_registration);
		setTitle(R.string.dlgTitleRegistration);
		setCancelable(true);

		this.canBuy = canBuy;

		AppConfig config = new AppConfig(context);
		license = config.getLicense();

		initViews();
	}

	/**
	 * Submit the entered data.
	 */
	private void submit() {
		if (validateInput()) {
			// verify the entered license with the server.
			final ServerRequest upgrade = new UpgradeRequest(context, license);
			upgrade.setCallback(new ServerRequest.UpgradeCallback() {
				@Override
				public void onUpgraded() {
					if (registeredListener != null) {
						registeredListener.onRegistered();
					}
					dismiss();
				}
			});
			upgrade.setStartCallback(new ServerRequest.UpgradeStartCallback() {
				@Override
				public void onStart() {
					MessageDialog checkingDialog = new MessageDialog(context);
					checkingDialog.setMessage(R.string.networkMsgChecking);
					checkingDialog.show();
				}
			});
			upgrade.setErrorCallback(new ServerRequest.UpgradeErrorCallback() {
				@Override
				public void onError(String msg) {
					// The message is a code from the request: "90" shows the errorKey text, "9"
					// the server exception text, and any other value the generic server error.
					if ("90".equals(msg)) {
						Toast.makeText(context, R.string.errorKey, Toast.LENGTH_LONG).show();
					} else if ("9".equals(msg)) {
						Toast.makeText(context, R.string.errorServerException, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, R.string.errorServer, Toast.LENGTH_LONG).show();
					}
				}
			});
			CallbackTask task = new CallbackTask(upgrade, context);
			// The thread pool executor lets the request run alongside other AsyncTasks instead of
			// waiting on the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		}
	}

	/**
	 * Initialize the view in the dialog.
	 */
	private void initViews() {
		registerButton = (Button) findViewById(R.id.btnRegister);
		registerButton.setOnClickListener(this);
		buyButton = (Button) findViewById(R.id.btnBuy);
		buyButton.setOnClickListener(this);
		copyButton = (Button) findViewById(R.id.btnCopy);
		copyButton.setOnClickListener(this);

		deviceIdView = (TextView) findViewById(R.id.tvDeviceId);
		registerVersionView = (TextView) findViewById(R.id.tvRegisterVersion);
		licenseMsgView = (TextView) findViewById(R.id.tvLicenseMsg);
		keyField = (EditText) findViewById(R.id.etKey);
		userNameField = (EditText) findViewById(R.id.etUserName);
		emailField = (EditText) findViewById(R.id.etEmail);
		phoneField = (EditText) findViewById(R.id.etPhone);
		websiteField = (EditText) findViewById(R.id.etWebsite);

		// set the value to view
		keyField.setText(license.getActivationKey());
		userNameField.setText(license.getUserName());
		phoneField.setText(license.getPhone());
		emailField.setText(license.getEmail());
		websiteField.setText(license.getWebsite());
		deviceIdView.setText(license.getSerialNumber());

		// Starts as the basic name, so purchase types other than 0, 1, 2 and 13 also show the
		// basic version.
		String versionName = resources.getString(R.string.lbBasicVersion);
		int type = license.getPurchaseType();
		if (type == 0) {
			versionName = resources.getString(R.string.lbBasicVersion);
		} else if (type == 1) {
			versionName = resources.getString(R.string.lbAdvancedVersion);
		} else if (type == 2) {
			versionName = resources.getString(R.string.lbPremiumVersion);
		} else if (type == 13) {
			versionName = resources.getString(R.string.lbSpecialVersion);
		}
		// An empty key marks a trial: type 1 without a key shows the advanced name followed by the
		// trial label in parentheses.
		if (TextUtils.isEmpty(license.getActivationKey())) {
			versionName = versionName + "(" + resources.getString(R.string.lbTrialVersion) + ")";
		}
		registerVersionView.setText(String.format(resources.getString(R.string.registerVersion), versionName));

		// hide the buy button unless buying is allowed.
		if (!canBuy) {
			buyButton.setVisibility(View.GONE);
		}
		// do not allow modify key.
		if (!TextUtils.isEmpty(license.getActivationKey())) {
			registerButton.setVisibility(View.GONE);
			buyButton.setVisibility(View.GONE);
			keyField.setEnabled(false);
			userNameField.setEnabled(false);
			phoneField.setEnabled(false);
			emailField.setEnabled(false);
			websiteField.setEnabled(false);
			setTitle(R.string.dlgTitleRegistered);
			licenseMsgView.setText(R.string.licenseRegisteredMsg);
		}
	}

	/**
	 * Validate input value for required.
	 *
	 * @return true when all input values are valid
	 */
	private boolean validateInput() {
		String key = keyField.getText().toString();
		String userName = userNameField.getText().toString();
		String email = emailField.getText().toString();
		String phone = phoneField.getText().toString();
		String website = websiteField.getText().toString();

		// Checks run in field order and stop at the first failure, focusing that field; phone and
		// website may be left empty.
		if (TextUtils.isEmpty(key)) {
			keyField.setError(resources.getString(R.string.errorEmpty));
			keyField.requestFocus();
			return false;
		} else {
			keyField.setError(null);
		}

		if (TextUtils.isEmpty(userName)) {
			userNameField.setError(resources.getString(R.string.errorEmpty));
			userNameField.requestFocus();
			return false;
		} else {
			userNameField.setError(null);
		}
		if (TextUtils.isEmpty(email)) {
			emailField.setError(resources.getString(R.string.errorEmpty));
			emailField.requestFocus();
			return false;
		} else {
			emailField.setError(null);
		}
		if (!TextUtils.isEmpty(email)) {
			if (!InputValidator.EMAIL_PATTERN.matcher(email).matches()) {
				emailField.setError(resources.getString(R.string.errorEmailFormat));
				emailField.requestFocus();
				return false;
			} else {
				emailField.setError(null);
			}
		}
		// The license changes only after every check passes, so a failed validation leaves it as
		// loaded.
		license.setActivationKey(key);
		license.setUserName(userName);
		license.setEmail(email);
		license.setPhone(phone);
		license.setWebsite(website);
		return true;
	}

	@Override
	public void onBackPressed() {
		dismiss();
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == registerButton) {
			submit();
		} else if (v == buyButton) {
			PurchaseHelper.openBuyPage(context, false);
		} else if (v == copyButton) {
			// Below API 11 ClipData is unavailable, so the older text ClipboardManager is used
			// instead.
			if (Build.VERSION.SDK_INT < 11) {
				ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(license.getSerialNumber());
			} else {
				ClipData clip = ClipData.newPlainText(resources.getString(R.string.serialNumber), license.getSerialNumber());
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(clip);
			}
			Toast.makeText(context, R.string.successCopy, Toast.LENGTH_LONG).show();
		}
	}

	private interface OnDismissListener {
		void onDismiss();
	}

	public void setOnRegisteredListener(OnRegisteredListener listener) {
		this.registeredListener = listener;
	}

	public interface OnRegisteredListener {
		void onRegistered();
	}

}
