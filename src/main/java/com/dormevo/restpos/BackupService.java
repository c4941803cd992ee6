/*
 * Service that, on each start, copies the restpos.db database file to the configured backup folder
 * and, when a Google account is signed in, uploads it to a Drive folder on a background thread.
 * For type 1, each run writes a new date-stamped file ending in "_autobackup.db", trims older ones
 * to the keep count, and schedules the next run for the stored time on the following day. Other
 * types overwrite one fixed file name and schedule the period times 30 days ahead, and type 3
 * schedules nothing. Each target that succeeds records the backup date and sets the alarm. On
 * Android O and later the service then moves to the foreground.
 */
package com.dormevo.restpos;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.Tasks;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dormevo.restpos.st.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import app.util.DateTimeUtil;
import app.log.ErrorLogger;

import helper.DateRangeUtils;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import storage.DocumentUtil;
import storage.FileUtil;

import app.pos.helper.BackupAlarmHelper;
import app.helper.DriveHelper;
import support.PosPreference;

public class BackupService extends Service {
    /**
     * Supplies the backup type, time, period, folder and keep count, and receives the last backup
     * date. It is written from both the onStart thread and the Drive executor thread.
     */
    private PosPreference dataAccess;

    /**
     * Absolute path of the live database file, fixed in onCreate. Both backup paths copy from it.
     */
    private String databasePath;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        dataAccess = new PosPreference(this);
        File dbPath = getDatabasePath("restpos.db");
        databasePath = dbPath.getAbsolutePath();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        int autoBackupType = dataAccess.getAutoBackupType();
        String today = DateTimeUtil.getCurrentDateTime();
        String backupFileName;
        String dateRangeStr;
        // The file date stamp makes each type 1 file name distinct, so older ones pile up until
        // they are trimmed. The next run is the current date joined with the stored time, moved
        // one day ahead.
        if (autoBackupType == 1) {
            backupFileName = DateTimeUtil.getFileDateStamp() + "_autobackup.db";
            dateRangeStr = DateRangeUtils
                    .nextDay(DateTimeUtil.getCurrentDate() + " " + dataAccess.getAutoBackupTime());
        } else {
            // Other types reuse a single file name and schedule the next run relative to now. For
            // example, a period of 2 gives 2 × 30 = 60 days later.
            dateRangeStr = DateRangeUtils.addDays(today, dataAccess.getAutoBackupPeriod() * 30);
            backupFileName = "auto_backup_restpos.db";
        }
        new StringBuilder().append("=== backup service start==fileName=").append(backupFileName);

        //Backing up to a local folder is done here,
        //backing up to Drive is done on a background executor


        //backup to backup folder in local
        String backupFolder = dataAccess.getBackupFolder();
        // A null or empty folder setting skips the local copy. The copy itself runs synchronously
        // on the thread that called onStart.
        if (!TextUtils.isEmpty(backupFolder)) {
            backupToFolder(autoBackupType, today, dateRangeStr, backupFileName, backupFolder);
        }

        //backup to Drive
        GoogleSignInAccount account =
                com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(this);
        // With no last signed-in account, the Drive upload is skipped.
        if (account != null) {
            runAutoBackupAsync(autoBackupType, today, dateRangeStr, backupFileName, account);
        }

        //run as foreground service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before a notification on it can be posted on O and later.
            // Creating it again on later starts reuses the same id.
            NotificationChannel channel = new NotificationChannel(
                    "WnOPOS_channel_backup",
                    "WnOPOS",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            Intent notificationIntent = new Intent(this, LoginActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT keeps reusing one pending intent that opens
            // LoginActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(this, "WnOPOS_channel_backup")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(ContextCompat.getColor(this, R.color.standalone_color))
                    .setContentTitle(getString(R.string.prefAutoBackupDailyTitle))
                    .setShowWhen(false)
                    .setContentIntent(pendingIntent)
                    .build();

            // Id 2 differs from the course printing service's id 3, so the two foreground
            // notifications do not replace each other.
            startForeground(2, notification);
        }
    }

    /**
     * A new single-thread executor is made for each start. shutdown() still lets the queued upload
     * finish before the thread ends. The returned Task is not kept, so all failures are handled
     * inside backupToDrive.
     */
    private void runAutoBackupAsync(int autoBackupType, String today, String dateRangeStr,
                                    String backupFileName, GoogleSignInAccount account) {
        // A new single-thread executor is made on every start and shut down once its task is queued.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Tasks.call(executor, () -> backupToDrive(account, backupFileName, autoBackupType, today, dateRangeStr));
        executor.shutdown();
    }

    private Object backupToDrive(GoogleSignInAccount account,
                                 String backupFileName,
                                 int autoBackupType, String today, String dateRangeStr) {
        try {
            DriveHelper googleDriveHelper =
                    new DriveHelper(this, account.getAccount());
            // The first upload creates the "WnOPOS_ST" folder, and later runs find it by name.
            String parentId = googleDriveHelper.findFolderId("WnOPOS_ST");
            if (parentId == null) {
                parentId = googleDriveHelper.createFolder("WnOPOS_ST");
            }
            googleDriveHelper.uploadFile(databasePath, backupFileName, parentId);
            // Only type 1 names carry the "_autobackup.db" suffix that the trimming matches, so
            // other types have nothing to trim.
            if (autoBackupType == 1) {
                googleDriveHelper.deleteOldBackups(parentId, dataAccess.getBackupKeepCount(), "_autobackup.db");
            }
            // Reached only after the upload succeeds. An exception skips both recording the date
            // and scheduling the next run.
            dataAccess.setLastBackupDate(today);
            // When both a folder and an account are set, the local path and this path each record
            // the date and schedule the same alarm time.
            if (autoBackupType != 3) {
                BackupAlarmHelper.scheduleBackup(this, DateRangeUtils.toMillis(dateRangeStr));
            }
        } catch (UserRecoverableAuthIOException e) {
            ErrorLogger.log(e);
            GoogleSignInClient mGoogleSignInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(
                    this,
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail().build());
            mGoogleSignInClient.signOut();
            mGoogleSignInClient.revokeAccess();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Returns null only because Tasks.call needs a Callable with a result.
        return null;
    }


    private void backupToFolder(int autoBackupType, String today, String dateRangeStr, String backupFileName, String backupFolder) {
        try {
            String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            // A folder under the external storage root is handled as a plain file path. Anything
            // else is parsed as a document tree URI and written through the storage access
            // framework.
            if (backupFolder.startsWith(externalStorageRoot)) {
                String copyPath = backupFolder + "/" + backupFileName;
                FileUtil.copyFile(databasePath, copyPath);
                if (autoBackupType == 1) {
                    FileUtil.deleteOldBackups(
                            dataAccess.getBackupFolder(),
                            dataAccess.getBackupKeepCount(),
                            "_autobackup.db");
                }
            } else {
                Uri treeUri = Uri.parse(backupFolder);
                DocumentUtil.copyToTree(this, treeUri, backupFileName, databasePath);
                if (autoBackupType == 1) {
                    DocumentUtil.deleteOldBackups(this,
                            backupFolder,
                            dataAccess.getBackupKeepCount(),
                            "_autobackup.db");
                }
            }
            // remember the date of this backup
            dataAccess.setLastBackupDate(today);
            // Type 3 records the date but never schedules another run from here.
            if (autoBackupType != 3) {
                BackupAlarmHelper.scheduleBackup(this, DateRangeUtils.toMillis(dateRangeStr));
            }
        } catch (Exception e) {
            // The folder value is logged with the error so the failure can be matched to the
            // configured location. A failing step skips recording the date and scheduling.
            ErrorLogger.logWithValue(e, "backupFolder", backupFolder);
        }
    }

}
