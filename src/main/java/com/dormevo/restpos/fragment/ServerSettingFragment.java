/*
 * A server settings screen with upload-database, upgrade and sync buttons. Upload and sync are
 * hidden in onCreateView; upgrade calls ActivityUtils.startUpgrade. For an upload, a dialog picks
 * a server id and stores it in uploadPath, then an AsyncCsvTask is started with the shared
 * callback on the thread pool. The callback copies restpos.db into the cache directory, uploads
 * the copy through DataService and maps the returned serviceStatus to a toast or a logout.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import app.dialog.UploadDatabaseDialog;
import app.helper.ActivityNavigator;
import app.locale.FileUtils;
import app.log.ErrorLogger;
import app.server.DataService;
import app.helper.ActivityUtils;
import task.AsyncCsvTask;
import task.BackgroundTaskCallback;
import com.dormevo.restpos.SettingActivity;
import com.dormevo.restpos.st.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ServerSettingFragment extends BaseFragment {

    private SettingActivity activity;

    // Value chosen in the upload dialog, sent along with the database file.
    private String uploadPath = "";

    private Button uploadButton;
    private Button upgradeButton;
    private Button syncButton;


    /**
     * One callback instance serves every upload, so serviceResult holds the map from the most
     * recent run.
     */
    private final BackgroundTaskCallback callback = new BackgroundTaskCallback() {

        private Map<String, Object> serviceResult;

        @Override
        public void runInBackground() {
            // The source is the app's restpos.db database file. The copy goes to the cache
            // directory under the same name.
            String backupFolder = activity.getDatabasePath("restpos.db")
                    .getAbsolutePath();
            String cacheFolder = activity.getCacheDir().getPath()
                    + "/restpos.db";
            // copy database file to cache folder.
            try {
                FileUtils.prepareFile(cacheFolder);
                FileUtils.copyFile(backupFolder, cacheFolder);
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
            DataService backupTask = new DataService(activity);
            // uploadPath is read here; the dialog sets it before the task starts.
            serviceResult = backupTask.uploadDatabase(new File(cacheFolder), uploadPath);
        }

        @Override
        public void onResult() {
            // The status is compared as a string. "1" is success. "10" and "11" log the user out
            // and ask them to log in again. "9" and every other value show errorServer.
            String serviceStatus = (String) serviceResult
                    .get("serviceStatus");
            if ("1".equals(serviceStatus)) {
                Toast.makeText(activity, R.string.msgUploadSuccess,
                        Toast.LENGTH_LONG).show();
            } else if ("10".equals(serviceStatus)
                    || "11".equals(serviceStatus)) {
                ActivityNavigator.logout(activity);
                Toast.makeText(activity, R.string.msgLoginAgain,
                        Toast.LENGTH_LONG).show();
            } else if ("9".equals(serviceStatus)) {
                Toast.makeText(activity, R.string.errorServer,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.errorServer,
                        Toast.LENGTH_LONG).show();
            }
        }
    };


    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SettingActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_setting_server, container, false);
        uploadButton = (Button) rootView.findViewById(R.id.btn_upload);
        upgradeButton = (Button) rootView.findViewById(R.id.btnUpgrade);
        syncButton = (Button) rootView.findViewById(R.id.btnSync);
        // Both buttons are hidden, so only upgrade is visible, although listeners are still
        // attached to all three.
        syncButton.setVisibility(View.GONE);
        uploadButton.setVisibility(View.GONE);
        uploadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UploadDatabaseDialog dlg = new UploadDatabaseDialog(activity,
                        posDataHelper.getUploadServer());
                dlg.setTitle(R.string.lbUploadDataBase);
                dlg.setListener(new UploadDatabaseDialog.ServerSelectListener() {

                    @Override
                    public void onServerSelected(String serverId) {
                        // The server id must be stored before the task starts, because the
                        // background step reads this field.
                        uploadPath = serverId;
                        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
                        // instead of waiting in the default serial queue.
                        new AsyncCsvTask(callback, activity)
                                .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        (Void[]) null);
                    }
                });
                dlg.show();
            }
        });


        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startUpgrade(activity, false);
            }
        });

        syncButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sync button only shows a fixed toast.
                Toast.makeText(activity, "---ready to sync----------", Toast.LENGTH_LONG).show();

            }
        });

        return rootView;
    }

}
