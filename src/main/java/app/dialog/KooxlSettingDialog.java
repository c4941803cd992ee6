/*
 * Edits the stored Kooxl connection settings: server URL, email, password, an enable switch and an
 * auto/manual switch. The constructor loads values from KooxlSettings into fields and views. Save
 * first validates the inputs into the fields. With enabling off it persists at once. When enabled,
 * it calls the service's signUp with the new values through a CallbackTask and persists only if
 * the reply reports success.
 */
package app.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.pos.helper.KooxlSettings;
import app.server.KooxlOrderService;
import app.task.CallbackTask;
import app.task.SearchCallback;
import app.util.InputValidator;

import com.dormevo.pos.bean.KooxlResult;
import com.dormevo.restpos.st.R;

import java.util.Map;
import java.util.regex.Matcher;

public class KooxlSettingDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * Working copy of the settings, loaded in the constructor and overwritten by validateAndSave
	 * only when every check passes.
	 */
	private String serverUrl;
	private String email;
	private String password;
	private boolean enabled;
	private boolean auto;
	private final KooxlSettings settings;

	private EditText urlInput;
	private EditText emailInput;
	private EditText passwordInput;

	private SwitchCompat enableSwitch;
	private SwitchCompat autoSwitch;

	private Button saveButton;
	private Button cancelButton;

	public KooxlSettingDialog(Context context) {
		super(context, R.layout.dialog_kooxl_setting);
		settings = new KooxlSettings(context);
		setTitle(R.string.lbKooxl);

		urlInput = (EditText) findViewById(R.id.et_url);
		emailInput = (EditText) findViewById(R.id.etEmail);
		passwordInput = (EditText) findViewById(R.id.etPassword);

		enableSwitch = (SwitchCompat) findViewById(R.id.cbEnable);
		autoSwitch = (SwitchCompat) findViewById(R.id.cbManual);

		saveButton = (Button) findViewById(R.id.btnSave);
		cancelButton = (Button) findViewById(R.id.btnCancel);

		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// This second call replaces the dialog as the cancel button's listener; both paths just
		// dismiss.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Listeners are attached before setChecked below, so a change from the layout's initial
		// state also updates the labels.
		enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					enableSwitch.setText(R.string.enable);
				} else {
					enableSwitch.setText(R.string.disable);
				}
			}
		});
		autoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					autoSwitch.setText(R.string.lbAuto);
				} else {
					autoSwitch.setText(R.string.lbManual);
				}
			}
		});
		serverUrl = settings.getServerUrl();
		email = settings.getEmail();
		password = settings.getPassword();
		enabled = settings.isEnabled();
		auto = settings.isAuto();

		urlInput.setText(serverUrl);
		emailInput.setText(email);
		passwordInput.setText(password);

		enableSwitch.setChecked(enabled);
		autoSwitch.setChecked(auto);
	}


	private boolean validateAndSave() {
		// Checks run in field order and stop at the first failure, which gets focus and an error.
		if (!URLUtil.isValidUrl(urlInput.getText().toString())) {
			urlInput.requestFocus();
			urlInput.setError(context.getString(R.string.errorUrlFormat));
			return false;
		}
		Matcher matcher = InputValidator.EMAIL_PATTERN.matcher(emailInput.getText().toString());
		if (!matcher.matches()) {
			emailInput.setError(resources.getString(R.string.errorEmailFormat));
			emailInput.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(passwordInput.getText().toString())) {
			passwordInput.requestFocus();
			passwordInput.setError(context.getString(R.string.errorEmpty));
			return false;
		}

		// The fields change only here; nothing is persisted until onClick or testConnection calls
		// save.
		serverUrl = urlInput.getText().toString();
		email = emailInput.getText().toString();
		password = passwordInput.getText().toString();
		enabled = enableSwitch.isChecked();
		auto = autoSwitch.isChecked();

		return true;
	}

	@Override
	public void onClick(View view) {
		if (view == saveButton) {
			if (validateAndSave()) {
				// A disabled setup is saved directly with enabled false, without contacting the
				// server.
				if (enabled) {
					testConnection();
				} else {
					settings.save(serverUrl, email, password, false, auto);
					dismiss();
				}
			}

		} else if (view == cancelButton) {
			dismiss();
		}
	}

	public void testConnection() {
		new CallbackTask(new SearchCallback() {
			// The service is built from serverUrl when the callback is created, so it targets the
			// URL just validated.
			private KooxlOrderService service = new KooxlOrderService(serverUrl);
			private Map<String, Object> data;

			@Override
			public void execute() {
				data = service.signUp(email, password);
			}

			@Override
			public void onComplete() {
				// Only a serviceStatus of "1" leads on to the result status; "success" saves and
				// closes, and any other result shows the service's error. Any other serviceStatus
				// shows a generic server error and keeps the dialog open.
				if ("1".equals(data.get("serviceStatus"))) {
					KooxlResult result = (KooxlResult) data.get("serviceData");
					if ("success".equals(result.getStatus())) {
						settings.save(serverUrl, email, password, enabled, auto);
						dismiss();
					} else {
						Toast.makeText(context, result.getError(), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, R.string.error_server, Toast.LENGTH_LONG).show();
				}
			}
		}, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

}
