/*
 * Lets the user edit, check, save and test the SMTP mail settings; the test sends the current
 * business-hours sales report as an image attachment. onAttach keeps the host SettingActivity,
 * onCreateView inflates and wires the views, and onActivityCreated loads the stored MailServer and
 * fills the fields, in that order. Both buttons go through validateInput, which writes the field
 * values into the shared mailServer object only when every check passes, and then save it to
 * settingDataStore. The test button also runs sendTestMail, which builds the report and sends the
 * mail on a pool thread through ProgressTask and a ResponseHandler.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.MailServer;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Report;
import com.dormevo.restpos.SettingActivity;
import com.dormevo.restpos.st.R;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.SalesReportService;
import app.pos.helper.DateTimeUtils;
import app.helper.MailSender;
import app.pos.helper.AppPreferences;
import app.pos.helper.ReportColumns;
import app.print.receipt.ReportReceipt;
import dialog.MessageDialog;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import app.locale.FileUtils;
import app.util.ImageSaver;
import app.util.InputValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * deal with mail service options
 */
public class MailServerFragment extends BaseFragment {

    /**
     * Its label is switched between enable and disable text by the listener set in initViews, and
     * its checked state becomes the saved enable flag.
     */
    private SwitchCompat enableSwitch;
    private Button saveButton;
    private TextView testButton;
    private EditText smtpServerEdit, smtpPortEdit, smtpUserNameEdit, smtpPasswordEdit, smtpToEdit;
    /**
     * Loaded in onActivityCreated; validateInput overwrites its fields, and the same object is
     * then saved, so it always reflects the last input that passed validation.
     */
    private MailServer mailServer;
    /**
     * Assigned in onAttach before any view work; the cast means the fragment only works inside a
     * SettingActivity, and any other host throws ClassCastException.
     */
    private SettingActivity activity;

    /**
     * init views
     */
    private void initViews(View view) {
        smtpServerEdit = view.findViewById(R.id.etSmtpServer);
        smtpPortEdit = view.findViewById(R.id.etSmtpPort);
        smtpUserNameEdit = view.findViewById(R.id.etMailAccount);
        smtpPasswordEdit = view.findViewById(R.id.etMailPassword);
        smtpToEdit = view.findViewById(R.id.etRecipient);
        testButton = view.findViewById(R.id.btnTest);
        // Both buttons route to this fragment's onClick, which switches on the view id.
        testButton.setOnClickListener(this);
        saveButton = view.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);

        enableSwitch = view.findViewById(R.id.cbEnable);
        // Keeps the label in step with the state, both for user toggles and for setChecked calls
        // that change the state from fillFields.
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
    }

    /**
     * fill fields with value.
     */
    private void fillFields() {
        // Needs mailServer loaded and the views from initViews, so it must run after onCreateView
        // and after the store lookup.
        smtpServerEdit.setText(mailServer.getSmtpServer());
        smtpPortEdit.setText(mailServer.getSmtpPort());
        smtpUserNameEdit.setText(mailServer.getUser());
        smtpPasswordEdit.setText(mailServer.getPassword());
        smtpToEdit.setText(mailServer.getRecipients());
        enableSwitch.setChecked(mailServer.isEnable());
    }

    /**
     * Validate the input fields and copy them into the mail server settings.
     */
    private boolean validateInput() {
        // Fields are checked top to bottom; the first failure sets an error, takes focus and
        // returns false, so only one error shows at a time and mailServer stays unchanged.
        String smtpServer = smtpServerEdit.getText().toString();
        String smtpPort = smtpPortEdit.getText().toString();
        String smtpUserName = smtpUserNameEdit.getText().toString();
        String smtpPassword = smtpPasswordEdit.getText().toString();
        String smtpTo = smtpToEdit.getText().toString();

        if (TextUtils.isEmpty(smtpServer)) {
            smtpServerEdit.setError(getString(R.string.errorEmpty));
            smtpServerEdit.requestFocus();
            return false;
        } else {
            smtpServerEdit.setError(null);
        }
        // The port is only checked for being non-empty, so any text is accepted and stored as a
        // string.
        if (TextUtils.isEmpty(smtpPort)) {
            smtpPortEdit.setError(getString(R.string.errorEmpty));
            smtpPortEdit.requestFocus();
            return false;
        } else {
            smtpPortEdit.setError(null);
        }
        if (!TextUtils.isEmpty(smtpUserName) && !InputValidator.EMAIL_PATTERN.matcher(smtpUserName).matches()) {
            smtpUserNameEdit.setError(getString(R.string.errorEmailFormat));
            smtpUserNameEdit.requestFocus();
            return false;
        } else {
            smtpUserNameEdit.setError(null);
        }
        if (TextUtils.isEmpty(smtpPassword)) {
            smtpPasswordEdit.setError(getString(R.string.errorEmpty));
            smtpPasswordEdit.requestFocus();
            return false;
        } else {
            smtpPasswordEdit.setError(null);
        }
        if (TextUtils.isEmpty(smtpTo)) {
            smtpToEdit.setError(getString(R.string.errorEmpty));
            smtpToEdit.requestFocus();
            return false;
        } else {
            smtpToEdit.setError(null);
        }
        // Reached only when every check passed; the values are copied as typed, without trimming.
        mailServer.setSmtpServer(smtpServer);
        mailServer.setSmtpPort(smtpPort);
        mailServer.setUser(smtpUserName);
        mailServer.setPassword(smtpPassword);
        mailServer.setRecipients(smtpTo);
        mailServer.setEnable(enableSwitch.isChecked());
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.lbMailServer);
        // Replaces any previous object, so edits that were never saved are lost when the activity
        // is created again.
        mailServer = settingDataStore.getMailServer();
        fillFields();
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before calling super so the reference is set before any base-class attach logic
        // runs.
        this.activity = (SettingActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnTest:
                // Saved before sending because sendTestMail reads the settings back from
                // settingDataStore rather than from mailServer.
                if (validateInput()) {
                    settingDataStore.saveMailServer(mailServer);
                    sendTestMail();
                }
                break;

            case R.id.btnSave:
                if (validateInput()) {
                    settingDataStore.saveMailServer(mailServer);
                    Toast.makeText(activity, R.string.msgSaveTranxSuccess, Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mail_server, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * send test report mail
     */
    public void sendTestMail() {
        // The handler's request runs off the UI thread; on success it returns a map with
        // "serviceStatus" set to "1", and on any exception it returns an empty map and records the
        // error.
        ResponseHandler response = new ResponseHandler(activity) {
            // Set only when request catches an exception; showError uses it to choose between the
            // exception message and a generic failure toast.
            private Exception error;

            @Override
            public Map<String, Object> request() {
                Map<String, Object> returnMap = new HashMap<>();
                try {
                    // get data
                    String userName = posApp.getCurrentUser().getAccount();
                    String sendTime = DateTimeUtil.currentDate();
                    // The first element is used as the report start and the second as the end.
                    String[] dateRange = DateTimeUtils.getBusinessHoursRange();
                    String fromDate = dateRange[0];
                    String toDate = dateRange[1];
                    String reportTitle = activity.getString(R.string.reportTitle);

                    Resources res = activity.getResources();
                    String[] keys = ReportColumns.getReportPrefKeys();

                    // Get report map
                    Map<Integer, String[]> orderReportMap =
                            ReportColumns.getReportColumnMap(res, company, new AppPreferences(activity));
                    // Runs parallel to keys: index i holds the stored flag "prefReportCompany_" +
                    // keys[i], which selects whether that report column is included.
                    boolean[] checkValues = new boolean[keys.length];
                    for (int i = 0; i < keys.length; i++) {
                        checkValues[i] = settingDataStore.getBoolean("prefReportCompany_" + keys[i]);
                    }

                    // get service data
                    Map<String, Object> serviceData = new SalesReportService(activity)
                            .getSalesReport(checkValues, orderReportMap, fromDate, toDate, settingDataStore
                                    .getInventoryModule(), false, null);
                    // The report list comes from the "serviceData" entry; the unchecked cast
                    // assumes the service puts a List of Report there.
                    List<Report> dataList = (List<Report>) serviceData.get
                            ("serviceData");

                    // service Data
                    POSPrinterSetting ps = posApp.getPrinterSetting();
                    // render report bitmap
                    Bitmap bitmap =
                            ReportReceipt.render(activity, ps, dataList, reportTitle, fromDate, toDate, sendTime,
                                    userName);
                    // save report bitmap
                    String fullPath = activity.getCacheDir().getPath() + "/Report_" + DateTimeUtil
                            .timestamp() + ".png";
                    // Deletes any file already at that path so the saved image is only the new
                    // render; the timestamp in the name keeps reports from different moments
                    // apart.
                    FileUtils.delete(fullPath);
                    ImageSaver.save(bitmap, fullPath);

                    // send email
                    MailServer ms = settingDataStore.getMailServer();
                    // Built from the freshly stored settings, so the test uses exactly what was
                    // just saved.
                    MailSender sender = new MailSender(ms.getSmtpServer(), ms.getSmtpPort(), ms.getUser(), ms
                            .getPassword());
                    String subject = activity.getString(R.string.dormevo_app_name) + " - " +
                            activity.getString(R.string.reportTitle);

                    // The account name is used as the sender address, the body is null, and the
                    // report image is sent as an attachment to the stored recipients.
                    sender.send(subject, null, fullPath, ms.getUser(), ms.getRecipients());

                    returnMap.put("serviceStatus", "1");
                } catch (Exception e) {
                    this.error = e;
                    ErrorLogger.log(e);
                }
                return returnMap;
            }

            @Override
            public void showError(Map<String, Object> map) {
                // An exception's message is shown in a dialog; without one, a generic failure
                // toast is shown instead.
                if (error != null) {
                    MessageDialog errorDialog = new MessageDialog(activity);
                    errorDialog.setContent(error.getMessage());
                    errorDialog.show();
                } else {
                    String errorMsg = activity.getString(R.string.msgFail);
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                // Only a short toast is shown; nothing in the fragment changes.
                String msg = activity.getString(R.string.msgSuccess);
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        };
        // send request
        new ProgressTask(response, activity).executeOnExecutor(AsyncTask
                .THREAD_POOL_EXECUTOR, (Void[]) null);
    }

}
