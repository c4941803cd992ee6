package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dormevo.restpos.st.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.dao.DatabaseManager;
import app.locale.FileUtils;
import app.log.ErrorLogger;
import app.pos.core.PosPreferences;
import app.pos.helper.AppPreferences;
import app.pos.helper.LoginHelper;
import app.print.DatabaseSetupListener;
import app.ui.DatabaseSettingsFragment;
import app.util.DateTimeUtil;
import app.util.FileChooser;
import dialog.MessageDialog;
import storage.DocumentUtil;

/**
 * The database screen: DatabaseSettingsFragment in the window content. It writes the backups and
 * puts a chosen backup file in place of the database.
 */
public class DatabaseActivity extends BaseActivity {

    private static final String DATABASE_NAME = "restpos.db";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titleDatabase);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new DatabaseSettingsFragment()).commit();
    }

    /**
     * Copies the database to the backup folder under a time-stamped name. The folder is the one
     * chosen for the automatic backup (a path or a document tree), else the app's own backup
     * folder.
     */
    public void backupDatabase() {
        String dbPath = getDatabasePath(DATABASE_NAME).getAbsolutePath();
        String fileName = DateTimeUtil.currentTimestamp() + "_" + DATABASE_NAME;
        String folder = new AppPreferences(this).getBackupPath();
        String target;
        // Closing writes every change into the database file itself; the next use opens it again.
        closeDatabase();
        try {
            if (TextUtils.isEmpty(folder)) {
                File dir = getExternalFilesDir("backup");
                if (dir == null) {
                    dir = new File(getFilesDir(), "backup");
                }
                dir.mkdirs();
                target = new File(dir, fileName).getAbsolutePath();
                FileUtils.copyFile(dbPath, target);
            } else if (folder.startsWith("content:")) {
                DocumentUtil.copyToTree(this, Uri.parse(folder), fileName, dbPath);
                target = fileName;
            } else {
                target = folder + "/" + fileName;
                FileUtils.copyFile(dbPath, target);
            }
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(String.format(getString(R.string.dbBackupSuccessMsg), target));
            messageDialog.show();
        } catch (IOException e) {
            ErrorLogger.log(e);
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.dbBackupFailMsg);
            messageDialog.show();
        }
    }

    /**
     * Puts the backup behind the uri in place of the database, opens it (the upgrade callback
     * brings an older backup up to date) and restarts the app.
     */
    public void restoreDatabase(Uri uri) {
        String dbPath = getDatabasePath(DATABASE_NAME).getAbsolutePath();
        File tmp = new File(dbPath + ".restore");
        closeDatabase();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("no content: " + uri);
            }
            FileUtils.copy(in, tmp.getAbsolutePath());
            checkDatabase(tmp);
            // The journal files of the old database must not be applied to the restored one.
            new File(dbPath + "-wal").delete();
            new File(dbPath + "-shm").delete();
            new File(dbPath + "-journal").delete();
            if (!tmp.renameTo(new File(dbPath))) {
                throw new IOException("cannot replace " + dbPath);
            }
            DatabaseManager.setListener(new DatabaseSetupListener(this));
            DatabaseManager.initializeInstance2(this);
            PosPreferences pos = new AppPreferences(this);
            pos.resetAfterRestore();
            pos.putString("cloudReportLastSync", "");

            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.dbRestoreSuccessMsg);
            messageDialog.setCancelable(false);
            messageDialog.setCallback(new MessageDialog.ConfirmCallback() {
                @Override
                public void onConfirmed() {
                    LoginHelper.restartApp(DatabaseActivity.this);
                }
            });
            messageDialog.show();
        } catch (IOException | SecurityException e) {
            ErrorLogger.log(e);
            tmp.delete();
            DatabaseManager.setListener(new DatabaseSetupListener(this));
            DatabaseManager.initializeInstance2(this);
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.dbRestoreFailMsg);
            messageDialog.show();
        }
    }

    /**
     * Closes the shared connection, whoever holds it (opened first, since closing needs an open
     * connection).
     */
    private static void closeDatabase() {
        DatabaseManager manager = DatabaseManager.getInstance();
        manager.openDatabase();
        manager.forceClose();
    }

    private static void checkDatabase(File file) throws IOException {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            try {
                db.getVersion();
            } finally {
                db.close();
            }
        } catch (SQLiteException e) {
            throw new IOException("not a database: " + file, e);
        } finally {
            new File(file.getAbsolutePath() + "-wal").delete();
            new File(file.getAbsolutePath() + "-shm").delete();
            new File(file.getAbsolutePath() + "-journal").delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FileChooser.REQUEST_RESTORE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            restoreDatabase(data.getData());
        }
    }
}
