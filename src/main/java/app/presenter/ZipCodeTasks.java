/*
 * Runs customer zip code requests for MgrZipCodeActivity in the background: add, update, delete
 * one, delete all, load all, and CSV import. Each request wraps a ResponseHandler in a
 * ProgressTask on AsyncTask.THREAD_POOL_EXECUTOR. On success, most handlers pass the whole
 * response map to setZipcodes, leaving the activity to read the data out of it; delete-all calls
 * clearList instead. Import runs a SearchCallback under CallbackTask. It reads a four-column CSV
 * (zip code, street, city, delivery fee), checks it, and sends all rows in one addAll call,
 * recording an outcome in status for onComplete.
 */
package app.presenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CustomerZipcodeService;
import app.pos.helper.ImportError;
import app.pos.helper.LoginHelper;
import app.task.CallbackTask;
import app.task.SearchCallback;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.restpos.MgrZipCodeActivity;
import com.dormevo.restpos.st.R;
import app.log.ErrorLogger;
import dialog.MessageDialog;
import app.format.CsvWriter;
import app.format.NumberParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZipCodeTasks extends BasePresenter<MgrZipCodeActivity> {

    /**
     * Built once from the activity and shared by every task through getManager.
     */
    private final CustomerZipcodeService manager;
    private final MgrZipCodeActivity activity;

    public ZipCodeTasks(MgrZipCodeActivity activity) {
        super(activity);
        this.activity = activity;
        manager = new CustomerZipcodeService(activity);
    }

    public void addZipCode(CustomerZipcode zipCode) {
        new ProgressTask(new AddZipCodeTask(zipCode), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Removes every zip code through deleteAll and then empties the on-screen list.
     */
    public void deleteAllZipCodes() {
        new ProgressTask(new DeleteAllZipCodesTask(), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteZipCode(CustomerZipcode zipCode) {
        // Only the zip code's id is sent to the service.
        new ProgressTask(new DeleteZipCodeTask(zipCode.getId()), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void importZipCodes(Uri uri) {
        // The import job implements SearchCallback, so it runs under CallbackTask rather than
        // ProgressTask.
        new CallbackTask(new ZipCodeImportTask(uri), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadZipCodes() {
        new ProgressTask(new LoadZipCodesTask(), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void updateZipCode(CustomerZipcode zipCode) {
        new ProgressTask(new UpdateZipCodeTask(zipCode), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    static CustomerZipcodeService getManager(ZipCodeTasks tasks) {
        return tasks.manager;
    }

    static MgrZipCodeActivity getActivity(ZipCodeTasks tasks) {
        return tasks.activity;
    }

    private class AddZipCodeTask extends ResponseHandler {

        private final CustomerZipcode zipCode;

        public AddZipCodeTask(CustomerZipcode zipCode) {
            super(getActivity(ZipCodeTasks.this));
            this.zipCode = zipCode;
        }

        @Override
        public Map<String, Object> request() {
            return getManager(ZipCodeTasks.this).add(zipCode);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The full map, not its "serviceData" entry, goes to the activity, so setZipcodes must
            // read the data itself.
            getActivity(ZipCodeTasks.this).setZipcodes(result);
        }
    }

    /**
     * Removes every zip code and then empties the list on screen without fetching it again.
     */
    private class DeleteAllZipCodesTask extends ResponseHandler {

        public DeleteAllZipCodesTask() {
            super(getActivity(ZipCodeTasks.this));
        }

        @Override
        public Map<String, Object> request() {
            return getManager(ZipCodeTasks.this).deleteAll();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            getActivity(ZipCodeTasks.this).clearList();
        }
    }

    private class UpdateZipCodeTask extends ResponseHandler {

        private final CustomerZipcode zipCode;

        public UpdateZipCodeTask(CustomerZipcode zipCode) {
            super(getActivity(ZipCodeTasks.this));
            this.zipCode = zipCode;
        }

        @Override
        public Map<String, Object> request() {
            return getManager(ZipCodeTasks.this).update(zipCode);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            getActivity(ZipCodeTasks.this).setZipcodes(result);
        }
    }

    private class LoadZipCodesTask extends ResponseHandler {

        public LoadZipCodesTask() {
            super(getActivity(ZipCodeTasks.this));
        }

        @Override
        public Map<String, Object> request() {
            return getManager(ZipCodeTasks.this).fetchAll();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            getActivity(ZipCodeTasks.this).setZipcodes(result);
        }
    }

    /**
     * After the delete, the response map repopulates the activity's list through setZipcodes.
     */
    private class DeleteZipCodeTask extends ResponseHandler {

        private final int zipCodeId;

        public DeleteZipCodeTask(int zipCodeId) {
            super(getActivity(ZipCodeTasks.this));
            this.zipCodeId = zipCodeId;
        }

        @Override
        public Map<String, Object> request() {
            return getManager(ZipCodeTasks.this).delete(zipCodeId);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            getActivity(ZipCodeTasks.this).setZipcodes(result);
        }
    }

    /**
     * Imports zip codes from a CSV whose header and rows have 4 cells. A new instance is made for
     * each import; runInBackground fills status, errors and result, and onComplete reads them.
     */
    private class ZipCodeImportTask implements SearchCallback {

        final List<ImportError> errors = new ArrayList<>();
        private final Uri uri;
        private String[] header;
        private Map<String, Object> result;
        // 0: imported, 1: IO error, 2: format error
        private int status;

        public ZipCodeImportTask(Uri uri) {
            this.uri = uri;
        }

        /**
         * Each data row needs exactly 4 cells. Cell 0 is checked with code 17 and cell 3 with code
         * 10, while cells 1 and 2 get no check here. Checks see the untrimmed cells, because
         * trimming happens only when objects are built. For example, data row 2 with 5 cells is
         * formatted with (2, 5, 4), stored at index 1.
         */
        private boolean validateRows(List<String[]> rows) {
            for (int i = 0; i < rows.size(); i++) {
                String[] errorStrings = rows.get(i);
                if (errorStrings.length != 4) {
                    String errorMessage = String.format(getActivity(ZipCodeTasks.this).getString(
                            R.string.msgErrorImportColumnLength), i + 1, errorStrings.length,
                            4);
                    errors.add(new ImportError(i, errorMessage));
                } else {
                    Integer[] stringColumn = new Integer[]{0};
                    // Only the delivery fee column is given to the numeric check.
                    Integer[] floatColumn = new Integer[]{3};
                    ImportError result = ImportError.checkColumnErrors(getActivity(ZipCodeTasks.this), i + 1, stringColumn, header,
                            errorStrings, 17);
                    if (result != null) {
                        errors.add(result);
                    }
                    result = ImportError.checkColumnErrors(getActivity(ZipCodeTasks.this), i + 1, floatColumn, header,
                            errorStrings, 10);
                    if (result != null) {
                        errors.add(result);
                    }
                }
            }
            // True only when no header or row error was recorded; a header failure never reaches
            // this method.
            return errors.size() <= 0;
        }

        @Override
        public void onComplete() {
            // 1 shows the IO error with the file's path, 2 shows msgFormatError followed by each
            // error on its own line, and anything else reports the addAll response.
            if (status == 1) {
                MessageDialog messageDialog = new MessageDialog(getActivity(ZipCodeTasks.this));
                String message = String.format(getActivity(ZipCodeTasks.this).getString(
                        R.string.msgIOError), uri.getPath());
                messageDialog.setMessageText(message);
                messageDialog.show();
            } else if (status == 2) {
                MessageDialog messageDialog = new MessageDialog(getActivity(ZipCodeTasks.this));
                StringBuilder errorMessage = new StringBuilder();
                errorMessage.append("\n");
                for (ImportError error : errors) {
                    errorMessage.append(error.message);
                    errorMessage.append("\n");
                }
                messageDialog.setMessageText(getActivity(ZipCodeTasks.this).getString(R.string.msgFormatError)
                        + errorMessage);
                messageDialog.show();
            } else {
                // result is set only where addAll ran, which leaves status at 0.
                String serverStatus = (String) result.get("serviceStatus");
                if ("1".equals(serverStatus)) {
                    // On success, the response map replaces the list, and a toast confirms the
                    // import.
                    getActivity(ZipCodeTasks.this).setZipcodes(result);
                    Toast.makeText(getActivity(ZipCodeTasks.this), R.string.msgImportSuccess,
                            Toast.LENGTH_LONG).show();
                } else if ("10".equals(serverStatus) || "11".equals(serverStatus)) {
                    LoginHelper.logout(getActivity(ZipCodeTasks.this));
                    Toast.makeText(getActivity(ZipCodeTasks.this), R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
                } else if ("9".equals(serverStatus)) {
                    Toast.makeText(getActivity(ZipCodeTasks.this), R.string.errorServerException, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(ZipCodeTasks.this), R.string.errorServer, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void runInBackground() {
            try {
                List<String[]> allElements = CsvWriter.read(getActivity(ZipCodeTasks.this), uri);
                // The header row is removed before validation, so data rows are numbered from 1.
                // An empty file gives a zero-length header and fails the next check.
                header = allElements.isEmpty() ? new String[0] : allElements.remove(0);
                if (header.length != 4) {
                    String errorMessage = String.format(getActivity(ZipCodeTasks.this).getString(
                            R.string.msgErrorImportColumnLength), 1, header.length,
                            4);
                    // A header problem is reported as row 1 with index 0, and the data rows are
                    // not checked.
                    errors.add(new ImportError(0, errorMessage));
                    status = 2;
                } else if (!validateRows(allElements)) {
                    status = 2;
                } else {
                    List<CustomerZipcode> zipCodeList = new ArrayList<>();
                    for (String[] strings : allElements) {
                        CustomerZipcode zipCode = new CustomerZipcode();
                        // Each cell is trimmed before it is stored, so surrounding spaces that
                        // passed validation never reach the service.
                        zipCode.setZipCode(strings[0].trim());
                        zipCode.setStreetName(strings[1].trim());
                        zipCode.setCityName(strings[2].trim());
                        // The fee cell has passed the code-10 check before parseAmount turns it
                        // into the delivery fee.
                        zipCode.setDeliveryFee(NumberParser.parseAmount(strings[3].trim()));
                        zipCodeList.add(zipCode);
                    }
                    // Rows are sent only when every row passed, and all of them go in one addAll
                    // call.
                    result = getManager(ZipCodeTasks.this).addAll(zipCodeList);
                }
            } catch (IOException e) {
                // Only IOException is caught here; it is logged and marks the run as an IO failure
                // for onComplete.
                status = 1;
                ErrorLogger.log(e);
            }
        }
    }
}
