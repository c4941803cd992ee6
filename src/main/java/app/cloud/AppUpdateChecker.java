/*
 * Checks the server for a newer app version and, once the user confirms, downloads the package
 * into the cache directory and opens it. As a SearchCallback, uploadOrders runs the network
 * request and stores the reply map in response, and notifyResult then reads that map, so
 * notifyResult relies on uploadOrders having run first. Confirming the version dialog starts an
 * ApkDownloadTask through CallbackTask on the thread pool executor. That task follows the same two
 * steps: it copies the file in the background, then opens it or reports failure.
 */
package app.cloud;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.pos.product.bean.AppUpdate;
import com.dormevo.restpos.st.R;

import app.dialog.VersionUpdateDialog;

import app.task.CallbackTask;
import app.task.SearchCallback;

import app.log.ErrorLogger;

import dialog.MessageDialog;

import app.util.FileChooser;

import api.UpdateClient;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * Check app update from server.
 */
public class AppUpdateChecker implements SearchCallback {

    private UpdateClient client;
    private Activity activity;
    /**
     * Reply from checkUpdate, filled by uploadOrders; notifyResult reads its "serviceStatus" and
     * "serviceData" keys.
     */
    private Map<String, Object> response;
    private String updateUrl;
    private String versionName;

    public AppUpdateChecker(Activity activity, String updateUrl, String versionName) {

        this.updateUrl = updateUrl;
        this.versionName = versionName;

        this.activity = activity;
        client = new UpdateClient();
    }

    @Override
    public void notifyResult() {
        // Only status "1" carries update data. "90" and "9" get their own messages, and any other
        // value, null included, gets the generic server error.
        String status = (String) response.get("serviceStatus");
        if ("1".equals(status)) {
            final AppUpdate update = (AppUpdate) response.get("serviceData");
            // A successful reply with no AppUpdate means there is no newer version, so only a hint
            // dialog is shown.
            if (update == null) {
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setMessage(R.string.msgHintVersion);
                dialog.show();
            } else {
                VersionUpdateDialog dialog = new VersionUpdateDialog(activity, update);
                dialog.setTitle(R.string.prefUpdateVersionTitle);
                dialog.setOnConfirmListener(new VersionUpdateDialog.OnVersionConfirmListener() {
                    @Override
                    public void onConfirm() {

                        String url = update.getDownloadLink();

                        // The file name is everything after the last slash, so "a/b/pos.apk" gives
                        // "pos.apk". With no slash, lastIndexOf returns -1, the start index
                        // becomes 0 and the whole link is used.
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        String apkPath = getActivity(AppUpdateChecker.this).getCacheDir().getPath() + "/" + fileName;

                        ApkDownloadTask downTask = new ApkDownloadTask(url, apkPath);
                        // Runs on the thread pool executor, so the download is not queued behind
                        // other AsyncTasks on the default serial executor.
                        new CallbackTask(downTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    }
                });
                dialog.show();
            }
        } else if ("90".equals(status)) {
            Toast.makeText(activity, R.string.errorActivateKeyInvalid,
                    Toast.LENGTH_LONG).show();
        } else if ("9".equals(status)) {
            Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void uploadOrders() {
        response = client.checkUpdate(updateUrl, versionName);
    }

    private class ApkDownloadTask implements SearchCallback {

        String url;
        String filePath;

        /**
         * Set only after the whole stream has been copied and both streams closed, so notifyResult
         * treats any exception as a failed download.
         */
        boolean downloaded = false;

        public ApkDownloadTask(String url, String filePath) {
            this.url = url;
            this.filePath = filePath;
        }

        @Override
        public void notifyResult() {
            if (downloaded) {
                File file = new File(filePath);
                if (file.exists()) {
                    // If the file no longer exists, nothing is opened and no message is shown,
                    // even though downloaded is true.
                    FileChooser.openFile(getActivity(AppUpdateChecker.this), file);
                }
            } else {
                Toast.makeText(getActivity(AppUpdateChecker.this),
                        getActivity(AppUpdateChecker.this).getString(R.string.msgUpdateFail),
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void uploadOrders() {
            File file = new File(filePath);
            if (file.exists()) {
                // An earlier file with the same name is removed, so a stale package is not opened
                // if this download fails part way.
                file.delete();
            }

            InputStream is = null;
            OutputStream os = null;
            try {
                URL url3 = new URL(url);
                URLConnection uc = url3.openConnection();
                is = uc.getInputStream();

                // Reads in chunks of up to 1 MiB; each write copies only the cnt bytes actually
                // read.
                byte[] buffer = new byte[1024 * 1024];

                os = new FileOutputStream(filePath);
                int cnt;
                while ((cnt = is.read(buffer)) != -1) {
                    os.write(buffer, 0, cnt);
                }
                os.close();
                is.close();
                downloaded = true;
            } catch (IOException e) {
                ErrorLogger.log(e);
            } finally {
                // Closes the streams when an exception skipped the explicit closes above; after a
                // normal run they are closed a second time.
                closeQuietly(os);
                closeQuietly(is);
            }
        }

        private void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    /**
     * Lets the inner ApkDownloadTask reach the outer activity; both of its callbacks use it.
     */
    static Activity getActivity(AppUpdateChecker appUpdateChecker) {
        return appUpdateChecker.activity;
    }

}
