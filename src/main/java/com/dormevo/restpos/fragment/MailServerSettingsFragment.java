/*
 * Edits the SMTP settings that posDataHelper stores and can send a test mail that carries a sales
 * report. onCreateView binds the inputs and buttons, and onActivityCreated then loads the stored
 * MailServer into the mailServer field and fills the inputs from it. Both buttons run
 * validateAndSave, which copies the inputs into that same bean only when every check passes.
 * onClick then persists the bean, and the test button also starts sendTestEmail. sendTestEmail
 * works in the background: it renders a report image to the cache directory and mails it as an
 * attachment, using the settings read back from posDataHelper.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.MailServer;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.SettingActivity;
import com.dormevo.restpos.st.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import alert.AlertDialogBuilder;
import dialog.MessageDialog;
import app.format.ValidationPatterns;
import app.helper.DateRangeDialogs;
import app.helper.MailSender;
import app.helper.ReportColumns;
import app.locale.FileUtils;
import app.log.BitmapSaver;
import app.log.DateUtil;
import app.log.ErrorLogger;
import app.print.receipt.ReportReceipt;
import app.controller.SalesReportService;
import task.ServiceAsyncTask;
import task.ServiceTaskCallback;

public class MailServerSettingsFragment extends BaseFragment {

    /**
     * Set in onAttach before super.onAttach runs, so later lifecycle callbacks can use it; a host
     * that is not a SettingActivity fails the cast there.
     */
    private SettingActivity settingActivity;
    private EditText smtpServerEdit;
    private EditText smtpPortEdit;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText recipientEdit;
    private Button testButton;
    private Button saveButton;
    private SwitchCompat enableSwitch;
    /**
     * Loaded in onActivityCreated and changed only by validateAndSave; onClick persists it after a
     * successful validation.
     */
    private MailServer mailServer;

    /**
     * Runs from onActivityCreated, after onCreateView has bound the views. setChecked calls the
     * switch listener only when the state actually changes, and that listener sets the
     * enable/disable label.
     */
    private void populateFields() {
        smtpServerEdit.setText(mailServer.getSmtpServer());
        smtpPortEdit.setText(mailServer.getSmtpPort());
        accountEdit.setText(mailServer.getUser());
        passwordEdit.setText(mailServer.getPassword());
        recipientEdit.setText(mailServer.getRecipients());
        enableSwitch.setChecked(mailServer.isEnable());
    }

    /**
     * Runs on the shared thread pool executor, so it can overlap other AsyncTasks instead of
     * waiting in the serial queue. The report uses the default date range, so the test mail
     * carries a real report built from current data.
     */
    private void sendTestEmail() {
        ServiceAsyncTask task = new ServiceAsyncTask(new ServiceTaskCallback(settingActivity) {
            // Holds a failure from call() so that onFail can show its message; it stays null when
            // call() ends without throwing.
            Exception exception;

            @Override
            public Map<String, Object> call() {
                Map<String, Object> map = new HashMap<>();
                try {
                    String operatorName = app.getCurrentUser().getAccount();
                    String printTime = DateUtil.getCurrentDateTime();
                    String[] dateRanges = DateRangeDialogs.getDefaultDateRange();
                    String startDate = dateRanges[0];
                    String endDate = dateRanges[1];
                    String title = settingActivity.getString(R.string.titleReport);
                    // report data
                    String[] prefColKeys = ReportColumns.getReportPrefKeys();
                    Resources res = settingActivity.getResources();
                    Map columns = ReportColumns.getReportColumns(res, company, posDataHelper);

                    // One flag per column key, in the same order as prefColKeys: showCol[i] is
                    // read from the preference named prefReportCompany_ followed by
                    // prefColKeys[i], so a key k reads prefReportCompany_k.
                    boolean[] showCol = new boolean[prefColKeys.length];
                    for (int i = 0; i < prefColKeys.length; i++) {
                        showCol[i] = posDataHelper.isPrefEnabled("prefReportCompany_" + prefColKeys[i]);
                    }
                    SalesReportService generator = new SalesReportService(settingActivity);
                    Map<String, Object> result = generator.getSalesReport(showCol, columns, startDate, endDate,
                            posDataHelper.getInventoryModule(), false, null);
                    // The report rows are taken from the serviceData entry of the returned map and
                    // passed to the renderer as they are.
                    List reportResults = (List) result.get("serviceData");

                    // draw report preview
                    POSPrinterSetting posSetting = app.getPrinterSetting();
                    Bitmap bitmap = ReportReceipt.render(settingActivity, posSetting, reportResults, title, startDate, endDate, printTime, operatorName);
                    // The name carries a timestamp, so each test writes a new file such as
                    // <cache>/Report_<timestamp>.png; prepareFile runs on that path before the
                    // bitmap is written to it.
                    String path = settingActivity.getCacheDir().getPath() + "/Report_" + DateUtil.getFileTimestamp() + ".png";
                    FileUtils.prepareFile(path);
                    BitmapSaver.save(bitmap, path);
                    //send email
                    MailServer mailServer = posDataHelper.getMailServer();
                    MailSender mailSender = new MailSender(mailServer.getSmtpServer(), mailServer.getSmtpPort(),
                            mailServer.getUser(), mailServer.getPassword());
                    String subject = settingActivity.getString(R.string.dormevo_app_name) + " - " + settingActivity.getString(R.string.titleReport);
                    mailSender.send(subject, null, path, mailServer.getUser(), mailServer.getRecipients());

                    // Set only after the send call returns; if any step throws, the returned map
                    // has no serviceStatus entry and exception is set.
                    map.put("serviceStatus", "1");
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    exception = e;
                }
                return map;
            }

            @Override
            public void onFail(Map<String, Object> map) {
                // A captured exception shows its message in a dialog; without one, only a generic
                // failure toast appears.
                if (exception != null) {
                    MessageDialog dd = new AlertDialogBuilder(settingActivity);
                    dd.setMessage(exception.getMessage());
                    dd.showDialog();
                } else {
                    Toast.makeText(settingActivity, R.string.msgFail, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                Toast.makeText(settingActivity, R.string.msgSuccess, Toast.LENGTH_LONG).show();
            }
        }, settingActivity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Checks run in the order server, port, account, password, recipients, and stop at the first
     * failure, which gets an error and focus; fields after it keep any earlier error text. Only
     * when all checks pass are the inputs and the switch state copied into mailServer; nothing is
     * persisted here.
     */
    private boolean validateAndSave() {
		String smtpServer = smtpServerEdit.getText().toString();
		String smtpPort = smtpPortEdit.getText().toString();
		String user = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String recipients = recipientEdit.getText().toString();

		if (TextUtils.isEmpty(smtpServer)) {
			smtpServerEdit.setError(getString(R.string.errorEmpty));
			smtpServerEdit.requestFocus();
			return false;
		} else {
			smtpServerEdit.setError(null);
		}
		// The port is only checked for being non-empty; any text is kept as entered.
		if (TextUtils.isEmpty(smtpPort)) {
			smtpPortEdit.setError(getString(R.string.errorEmpty));
			smtpPortEdit.requestFocus();
			return false;
		} else {
			smtpPortEdit.setError(null);
		}
		// The account may be left empty; if it is filled, it must match EMAIL_PATTERN.
		if (!TextUtils.isEmpty(user) && !ValidationPatterns.EMAIL_PATTERN.matcher(user).matches()) {
			accountEdit.setError(getString(R.string.errorEmailFormat));
			accountEdit.requestFocus();
			return false;
		} else {
			accountEdit.setError(null);
		}
		if (TextUtils.isEmpty(password)) {
			passwordEdit.setError(getString(R.string.errorEmpty));
			passwordEdit.requestFocus();
			return false;
		} else {
			passwordEdit.setError(null);
		}
		if (TextUtils.isEmpty(recipients)) {
			recipientEdit.setError(getString(R.string.errorEmpty));
			recipientEdit.requestFocus();
			return false;
		} else {
			recipientEdit.setError(null);
		}
		mailServer.setSmtpServer(smtpServer);
		mailServer.setSmtpPort(smtpPort);
		mailServer.setUser(user);
		mailServer.setPassword(password);
		mailServer.setRecipients(recipients);
		mailServer.setEnable(enableSwitch.isChecked());
		return true;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settingActivity.setTitle(R.string.lbMailServer);
        mailServer = posDataHelper.getMailServer();
        populateFields();
    }

    @Override
    public void onAttach(Activity activity) {
        settingActivity = (SettingActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Both buttons persist the bean after validation; the test button then also sends mail, so
     * running a test always stores the entered settings first.
     */
    @Override
	public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnTest:
                if (validateAndSave()) {
                    posDataHelper.saveMailServer(mailServer);
                    sendTestEmail();
                }
                break;
            case R.id.btnSave:
                if (validateAndSave()) {
                    posDataHelper.saveMailServer(mailServer);
                    Toast.makeText(settingActivity, R.string.msgSaveTranxSuccess, Toast.LENGTH_LONG).show();
                }
                break;
        }
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mail_server, container, false);
		smtpServerEdit = (EditText) view.findViewById(R.id.etSmtpServer);
		smtpPortEdit = (EditText) view.findViewById(R.id.etSmtpPort);
		accountEdit = (EditText) view.findViewById(R.id.etMailAccount);
		passwordEdit = (EditText) view.findViewById(R.id.etMailPassword);
		recipientEdit = (EditText) view.findViewById(R.id.etRecipient);
		testButton = (Button) view.findViewById(R.id.btnTest);
		testButton.setOnClickListener(this);
		saveButton = (Button) view.findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
		enableSwitch = (SwitchCompat) view.findViewById(R.id.cbEnable);
		// The listener only changes the label; validateAndSave reads the checked state straight
		// from the switch.
		enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					enableSwitch.setText(R.string.enable);
				} else {
					enableSwitch.setText(R.string.disable);
				}
			}
		});

		return view;
	}


}
