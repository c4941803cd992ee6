package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.restpos.st.R;

import java.util.Calendar;

import app.format.NumberParser;
import app.pos.helper.AppPreferences;
import app.pos.helper.BackupAlarmHelper;
import app.util.FileChooser;

/**
 * Sets up the automatic backup that BackupService runs: every day at a time (model 1), every few
 * months (model 2) or not at all (model 3), the number of daily backups kept and the folder they
 * go to. Saving schedules the next run, or cancels it.
 */
public class DatabaseAutoBackupActivity extends BaseActivity implements View.OnClickListener {

    private AppPreferences prefs;
    private RadioGroup modelGroup;
    private EditText timeEdit;
    private EditText periodEdit;
    private EditText keepEdit;
    private TextView folderView;
    private String folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titleAutoBackup);
        setContentView(R.layout.activity_database_auto_backup);
        prefs = new AppPreferences(this);

        modelGroup = findViewById(R.id.rgBackupModel);
        timeEdit = findViewById(R.id.etBackupTime);
        periodEdit = findViewById(R.id.etBackupPeriod);
        keepEdit = findViewById(R.id.etBackupKeep);
        folderView = findViewById(R.id.tvBackupFolder);
        findViewById(R.id.btnBackupFolder).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);

        int model = prefs.getBackupModel();
        modelGroup.check(model == 1 ? R.id.rbBackupDaily
                : model == 2 ? R.id.rbBackupPeriod : R.id.rbBackupOff);
        timeEdit.setText(prefs.getBackupTimeClock());
        periodEdit.setText(String.valueOf(prefs.getBackupTimePeriod()));
        keepEdit.setText(String.valueOf(prefs.getBackupKeepDay()));
        folder = prefs.getAutoBackupPath();
        folderView.setText(folder);
        String latest = prefs.getBackupLatestTime();
        if (!TextUtils.isEmpty(latest)) {
            ((TextView) findViewById(R.id.tvBackupLatest))
                    .setText(String.format(getString(R.string.lbBackupLatest), latest));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBackupFolder) {
            FileChooser.pickFolder(this, folder);
        } else if (v.getId() == R.id.btnSave) {
            save();
        }
    }

    private void save() {
        String clock = timeEdit.getText().toString().trim();
        int hour;
        int minute;
        String[] parts = clock.split(":");
        hour = parts.length == 2 ? NumberParser.toInt(parts[0]) : -1;
        minute = parts.length == 2 ? NumberParser.toInt(parts[1]) : -1;
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            timeEdit.setError(getString(R.string.errorEmpty));
            return;
        }
        int period = Math.max(1, NumberParser.toInt(periodEdit.getText().toString()));
        int keep = Math.max(1, NumberParser.toInt(keepEdit.getText().toString()));
        int checked = modelGroup.getCheckedRadioButtonId();
        int model = checked == R.id.rbBackupDaily ? 1 : checked == R.id.rbBackupPeriod ? 2 : 3;

        prefs.setBackupTimeClock(String.format(java.util.Locale.US, "%02d:%02d", hour, minute));
        prefs.setBackupTimePeriod(period);
        prefs.setBackupKeepDay(keep);
        prefs.putInt("backup_model", model);
        prefs.putString("autoBackupPath", folder);

        if (model == 3) {
            BackupAlarmHelper.cancelBackup(this);
            prefs.setBackupNextTime("");
        } else {
            Calendar next = Calendar.getInstance();
            if (model == 1) {
                next.set(Calendar.HOUR_OF_DAY, hour);
                next.set(Calendar.MINUTE, minute);
                next.set(Calendar.SECOND, 0);
                next.set(Calendar.MILLISECOND, 0);
                if (!next.after(Calendar.getInstance())) {
                    next.add(Calendar.DAY_OF_MONTH, 1);
                }
            } else {
                next.add(Calendar.DAY_OF_MONTH, period * 30);
            }
            BackupAlarmHelper.schedule(this, next.getTimeInMillis());
        }
        Toast.makeText(this, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FileChooser.REQUEST_PICK_FOLDER && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (SecurityException e) {
                // The folder is still usable while the app runs.
            }
            folder = uri.toString();
            folderView.setText(folder);
        }
    }
}
