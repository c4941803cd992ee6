/*
 * Runs the database settings screen, with preferences to back up the database, restore it from a
 * backup or a bundled demo, email the database file, and wipe menu or order data. Every click
 * arrives in onPreferenceClick, which picks a private handler by comparing the clicked preference
 * by reference with the fields filled in onCreatePreferences. The backup and restore handlers need
 * both storage permissions. When either is missing they request them through EasyPermissions with
 * codes 566 and 565, and the library calls the handler again once they are granted. Destructive
 * actions first show a ConfirmDialog, then open the database from DatabaseManager, clear it with
 * DatabaseCleaner and release it, and some then restart the app.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import pub.devrel.easypermissions.AppSettingsDialog;
import com.dormevo.restpos.AccountLoginActivity;
import com.dormevo.restpos.DatabaseActivity;
import com.dormevo.restpos.DatabaseAutoBackupActivity;
import com.dormevo.restpos.async.SyncService;
import com.dormevo.restpos.st.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.FileChooser;
import app.common.ServiceUtils;
import app.dao.DatabaseCleaner;
import app.dao.DatabaseManager;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import app.locale.FileUtils;
import app.pos.core.PosPreferences;
import app.pos.helper.AppPreferences;
import app.pos.helper.LoginHelper;
import app.print.DatabaseSetupListener;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import ui.ChoiceDialog;
import app.widget.ChoiceDialog2;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import dialog.SingleChoiceDialog;

/**
 * Needs a DatabaseActivity host (see onAttach) and reads the inherited helper, resources and
 * preferenceScreen members.
 */
public class DatabaseSettingsFragment extends BaseAppFragment
        implements Preference.OnPreferenceClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * The preference fields are assigned in onCreatePreferences and compared by reference in
     * onPreferenceClick; databaseSizePref only shows a summary and gets no click listener.
     */
    private Preference backupPref;
    private Preference autoBackupPref;
    private Preference restorePref;
    private Preference restoreDemoPref;
    private Preference loginPref;
    private Preference databaseSizePref;
    private Preference deleteAllOrderPref;
    private Preference newStorePref;
    private Preference newStoreOrderPref;
    private Preference emailDbPref;

    /**
     * Host activity cast in onAttach; used as the Context for dialogs, intents and database paths.
     */
    private DatabaseActivity activity;
    /**
     * Absolute path of restpos.db in the app's database directory, set in onCreatePreferences
     * before any click can read it.
     */
    private String dbPath;
    private String backupFileName;
    /**
     * Both choice arrays hold two labels: index 0 for internal storage and index 1 for Google
     * Drive, the same indexes the dialog listeners test.
     */
    private String[] restoreChoices;
    private String[] backupChoices;
    /**
     * Index last picked in a backup or restore choice dialog; the restore confirm listener reads
     * it later, after the choice dialog has already returned.
     */
    private int selectedOption;

    /**
     * EasyPermissions calls this method again once request 566 grants both storage permissions, so
     * the first click and the retry after the grant share this code.
     */
    @AfterPermissionGranted(566)
    private void backupDatabase() {
        String perm1 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String perm2 = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (EasyPermissions.hasPermissions(getContext(), perm1, perm2)) {
            File file = new File(dbPath);
            // A backup needs an existing database file; without one only a message is shown.
            if (file.exists()) {
                SingleChoiceDialog mDialog = new SingleChoiceDialog(activity, backupChoices);
                mDialog.setTitle(getString(R.string.dbBackupChoose));
                mDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onChoose(Object value) {
                        selectedOption = (int) value;
                        // Index 0 makes the activity back up locally; index 1 uploads the file at
                        // dbPath to Google Drive under the current timestamp followed by
                        // _restpos.db.
                        if (selectedOption == 2) {
                            activity.backupDatabase();
                        } else if (selectedOption == 0) {
                            activity.backupDatabase();
                        } else if (selectedOption == 1) {
                            try {
                                String fileName = DateTimeUtil.currentTimestamp() + "_restpos.db";
                                LoginHelper.uploadDatabase(activity, fileName, dbPath);
                            } catch (IOException e) {
                                // An upload IOException is only logged.
                                ErrorLogger.log(e);
                            }
                        }
                    }
                });
                mDialog.show();
            } else {
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setMessage(R.string.dbNoDatabaseMsg);
                messageDialog.show();
            }
        } else {
            String msg = getString(R.string.rationale_ask_again);
            // The rationale text is shown if the system asks for one; the result comes back
            // through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, msg, 566, perm1, perm2);
        }

    }

    /**
     * Deletes all data through DatabaseCleaner.clearAll after confirmation; unlike newRestaurant
     * it leaves the invoice and order counters alone and does not restart the app.
     */
    private void resetRestaurant() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(R.string.prefNewRestaurantSummary);
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                DatabaseCleaner dc = new DatabaseCleaner(db);
                dc.clearAll();
                // release pairs with the openDatabase call above, so each confirmed wipe opens and
                // releases the shared database once.
                DatabaseManager.getInstance().release();

                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setMessage(R.string.msgDeleteSuccess);
                messageDialog.show();
            }
        });
        confirmDialog.show();
    }

    private void openAccountLogin() {
        Intent intent = new Intent();
        intent.setClass(activity, AccountLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Clears the menu and orders, resets the invoice and order numbers kept in AppPreferences,
     * then restarts the app once the success message is confirmed.
     */
    private void newRestaurant() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(R.string.prefNewRestaurantSummary);
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                DatabaseCleaner dc = new DatabaseCleaner(db);
                dc.clearMenu();
                dc.clearOrders();

                PosPreferences pos = new AppPreferences(activity);
                pos.clearInvoiceNum();
                pos.clearOrderNum();

                DatabaseManager.getInstance().release();

                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setMessage(R.string.msgDeleteSuccess);
                messageDialog.setCallback(new MessageDialog.ConfirmCallback() {
                    @Override
                    public void onConfirmed() {
                        // Restarting makes the app start again from the emptied database and reset
                        // counters.
                        LoginHelper.restartApp(activity);
                    }
                });
                messageDialog.show();
            }
        });
        confirmDialog.show();
    }

    /**
     * Same flow as newRestaurant but keeps the menu: only the orders and the two counters are
     * cleared.
     */
    private void newStoreOrder() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(R.string.prefNewStoreOrderSummary);
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                DatabaseCleaner dc = new DatabaseCleaner(db);
                dc.clearOrders();

                PosPreferences pos = new AppPreferences(activity);
                pos.clearInvoiceNum();
                pos.clearOrderNum();

                DatabaseManager.getInstance().release();

                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setMessage(R.string.msgDeleteSuccess);
                messageDialog.setCallback(new MessageDialog.ConfirmCallback() {
                    @Override
                    public void onConfirmed() {
                        LoginHelper.restartApp(activity);
                    }
                });
                messageDialog.show();
            }
        });
        confirmDialog.show();
    }

    /**
     * EasyPermissions runs this again after request 565 is granted. Picking a source only opens a
     * confirm dialog. The restore starts on confirm, which reads the selectedOption stored by the
     * choice listener.
     */
    @AfterPermissionGranted(565)
    private void restoreDatabase() {
        String perm1 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String perm2 = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (EasyPermissions.hasPermissions(getContext(), perm1, perm2)) {

            SingleChoiceDialog mDialog = new SingleChoiceDialog(activity, restoreChoices);
            mDialog.setTitle(getString(R.string.dbRestoreChoose));
            mDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onChoose(Object value) {
                    selectedOption = (int) value;
                    final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                    confirmDialog.setMessage(R.string.msgRestoreConfirm);
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Index 1 restores from Google Drive; index 0 opens a file chooser at
                            // the helper's backup path.
                            if (selectedOption == 1) {
                                LoginHelper.restoreFromDrive(activity);
                            } else if (selectedOption == 2) {
                                FileChooser.restoreFile(activity, helper.getBackupPath());
                            } else if (selectedOption == 0) {
                                FileChooser.restoreFile(activity, helper.getBackupPath());
                            }
                            // The confirm dialog is dismissed explicitly after the restore is
                            // started.
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            });
            mDialog.show();
        } else {
            String msg = getString(R.string.rationale_ask_again);
            EasyPermissions.requestPermissions(this, msg, 565, perm1, perm2);
        }

    }

    /**
     * Replaces the database with the given raw resource and restarts the app.
     */
    private void applyRestore(int resId) {
        // The sync service is stopped, both through ServiceUtils and stopService, only when a sync
        // account id other than -1 is set and sync is not disabled, and this happens before the
        // database file is replaced.
        if (helper.getSyncAccountId() != -1) {
            if (!helper.isSyncDisabled()) {
                // stop sync service
                ServiceUtils.stopService(activity, SyncService.class, "com.dormevo.restpos.async.SyncService");
                Intent intent = new Intent(activity, SyncService.class);
                activity.stopService(intent);
            }
        }

        // The open database is force-closed before its file is overwritten with the raw resource.
        DatabaseManager.getInstance().forceClose();
        File output = activity.getDatabasePath("restpos.db");
        String newDb = output.getAbsolutePath();
        try {
            FileUtils.copyRawFile(activity, resId, newDb);
            // Re-initialize the database
            DatabaseManager.setListener(new DatabaseSetupListener(activity));
            // The setup listener is installed before initializeInstance2, so it is in place when
            // the new instance is created.
            DatabaseManager.initializeInstance2(activity);

            // Setting cloudReportLastSync to an empty string drops the last cloud report sync mark
            // left from the replaced database.
            helper.resetAfterRestore();
            helper.putString("cloudReportLastSync", "");

            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setMessage(R.string.dbRestoreSuccessMsg);
            // Not cancelable, so the dialog can only close through its confirm action, which
            // restarts the app.
            messageDialog.setCancelable(false);
            messageDialog.setCallback(new MessageDialog.ConfirmCallback() {
                @Override
                public void onConfirmed() {
                    LoginHelper.restartApp(activity);
                }
            });
            messageDialog.show();
        } catch (IOException e) {
            // A failed copy shows a toast and logs the error, and no restart follows.
            Toast.makeText(activity, R.string.msgRestoreDemoFail, Toast.LENGTH_LONG).show();
            ErrorLogger.log(e);
        }
    }

    /**
     * Offers the sample restaurants labelled in R.array.sampleRestaurant and passes the chosen raw
     * resource to applyRestore.
     */
    private void restoreDemo() {
        // This list's order must match the string array's order: choice 0 restores sample1_en,
        // choice 1 sushi_tw and choice 2 sample_restaurant_hk. A fourth label would make get throw
        // IndexOutOfBoundsException.
        final List<Integer> sampleFiles = new ArrayList<>();
        sampleFiles.add(R.raw.sample1_en);
        sampleFiles.add(R.raw.sushi_tw);
        sampleFiles.add(R.raw.sample_restaurant_hk);

        String[] items = resources.getStringArray(R.array.sampleRestaurant);
        // The last argument preselects the first sample.
        ChoiceDialog2 dialog = new ChoiceDialog2(activity, items, 0);
        dialog.setTitle(getString(R.string.msgRestoreDemoConfirm));
        dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoose(Object value) {
                int index = (int) value;
                applyRestore(sampleFiles.get(index));
            }
        });
        dialog.show();

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            if (preference == loginPref) {
                openAccountLogin();
            } else if (preference == backupPref) {
                backupDatabase();
            } else if (preference == restorePref) {
                restoreDatabase();
            } else if (preference == restoreDemoPref) {
                restoreDemo();
            } else if (preference == emailDbPref) {
                // The database is copied into the cache directory under the current timestamp plus
                // _restpos.db, and that copy is passed to the email helper with an empty
                // recipient.
                String path = activity.getCacheDir().getPath() + "/" + DateTimeUtil.currentTimestamp() + "_restpos.db";
                FileUtils.copyFile(dbPath, path);
                LoginHelper.sendDatabaseByEmail(activity, "", path);
            } else if (preference == deleteAllOrderPref) {
                resetRestaurant();
            } else if (preference == autoBackupPref) {
                Intent intent = new Intent();
                intent.setClass(activity, DatabaseAutoBackupActivity.class);
                startActivity(intent);
            } else if (preference == newStorePref) {
                newRestaurant();
            } else if (preference == newStoreOrderPref) {
                newStoreOrder();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
        }
        return true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        String path;
        switch (requestCode) {

            case 565: //Restore
                if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    restoreDatabase();
                }
                break;
            case 566: //Back up
                if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    backupDatabase();
                }
                break;
            case 567: //Email
                try {
                    File file = activity.getDatabasePath("restpos.db");
                    String newDb = file.getAbsolutePath();
                    path = activity.getCacheDir().getPath() + "/" + DateTimeUtil.currentTimestamp() + "_restpos.db";
                    FileUtils.copyFile(newDb, path);
                    LoginHelper.sendDatabaseByEmail(activity, "", path);
                } catch (Exception e) {
                    // Email failures are only logged.
                    ErrorLogger.log(e);
                }
                break;

            case 568:
                restoreDemo();
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (DatabaseActivity) activity;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_data);
        super.onCreatePreferences(savedInstanceState, rootKey);

        loginPref = findPreference("prefDatabaseLogin");
        loginPref.setOnPreferenceClickListener(this);
        // The login preference gets a listener but is then removed, so it never appears; the same
        // holds for delete-all-orders and new-store-order below.
        preferenceScreen.removePreference(loginPref);

        backupPref = findPreference("prefBackup");
        backupPref.setOnPreferenceClickListener(this);

        restorePref = findPreference("prefRestore");
        restorePref.setOnPreferenceClickListener(this);

        restoreDemoPref = findPreference("prefRestoreDemo");
        restoreDemoPref.setOnPreferenceClickListener(this);

        autoBackupPref = findPreference("prefAutoBackup");
        autoBackupPref.setOnPreferenceClickListener(this);

        emailDbPref = findPreference("prefEmailDb");
        emailDbPref.setOnPreferenceClickListener(this);

        newStorePref = findPreference("prefNewStore");
        newStorePref.setOnPreferenceClickListener(this);

        newStoreOrderPref = findPreference("prefNewStoreOrder");
        newStoreOrderPref.setOnPreferenceClickListener(this);

        deleteAllOrderPref = findPreference("prefDeleteAllOrder");
        deleteAllOrderPref.setOnPreferenceClickListener(this);
        preferenceScreen.removePreference(deleteAllOrderPref);
        preferenceScreen.removePreference(newStoreOrderPref);

        databaseSizePref = findPreference("prefDatabaseFileSize");

        backupFileName = DateTimeUtil.currentTimestamp() + "_restpos.db";

        File file = activity.getDatabasePath("restpos.db");
        dbPath = file.getAbsolutePath();

        backupChoices = new String[2];
        restoreChoices = new String[2];
        backupChoices[0] = getString(R.string.menuBackupInternal);
        backupChoices[1] = getString(R.string.menuGoogleDrive);
        restoreChoices[0] = getString(R.string.menuBackupInternal);
        restoreChoices[1] = getString(R.string.menuGoogleDrive);

        newStorePref.setTitle(R.string.prefNewRestaurantTitle);
        newStorePref.setSummary(R.string.prefNewRestaurantSummary);

        String absolutePath = activity.getDatabasePath("restpos.db").getAbsolutePath();
        // The size summary is computed once, when the screen is built.
        databaseSizePref.setSummary(FileUtils.getFileSizeText(absolutePath));
    }

}
