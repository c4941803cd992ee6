/*
 * Runs table management requests for MgrTableActivity: add, update, two kinds of delete, reorder,
 * loading table groups or one group's tables, and CSV import. The request methods wrap a
 * ResponseHandler in a ProgressTask on AsyncTask.THREAD_POOL_EXECUTOR. Import instead wraps a
 * SearchCallback in a CallbackTask: runInBackground reads and checks the file and sends all rows
 * in one addAll call, and it records the outcome in status for onComplete to report. Adds, updates
 * and deletes that succeed make the activity reload its table groups, while a successful import
 * calls reloadTables. The tasks share the activity and one TableService; LoadTablesTask builds its
 * own TableGroupService.
 */
package app.presenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.TableGroupService;
import app.controller.TableService;
import app.pos.helper.ImportError;
import app.pos.helper.LoginHelper;
import app.task.CallbackTask;
import app.task.SearchCallback;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.MgrTableActivity;
import com.dormevo.restpos.st.R;
import app.log.ErrorLogger;
import dialog.MessageDialog;
import app.format.CsvWriter;
import app.format.NumberParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TableTasks extends BasePresenter<MgrTableActivity> {

    private final TableService manager;
    private final MgrTableActivity activity;

    public TableTasks(MgrTableActivity activity) {
        super(activity);
        this.activity = activity;
        manager = new TableService(activity);
    }

    public void addTable(Object object) {
        // The argument is cast to Table on the caller's thread, so a non-Table argument throws
        // ClassCastException before any task starts.
        new ProgressTask(new AddTableTask((Table) object), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void updateTable(Table table) {
        new ProgressTask(new UpdateTableTask(table), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteTableById(int tableId) {
        new ProgressTask(new DeleteTableByIdTask(tableId), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteTable(Table table) {
        // Only the id is taken from the table. It is widened to long and sent through delete, not
        // deleteById, and both paths handle the result the same way.
        new ProgressTask(new DeleteTableTask(table.getId()), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void updateSequences(Map<String, Integer> tableSequenceMap) {
        // UpdateSequencesTask overrides only request, so its result goes through ResponseHandler's
        // own handling and this class does not notify the activity.
        new ProgressTask(new UpdateSequencesTask(tableSequenceMap), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadTables() {
        new ProgressTask(new LoadTablesTask(), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The tables of the group come back through onTablesLoaded.
     */
    public void loadGroupTables(final int tableGroupId) {
        // This anonymous handler captures the final tableGroupId and uses the outer manager and
        // activity fields directly instead of the static accessors.
        new ProgressTask(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return manager.getTables(tableGroupId);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onTablesLoaded(result);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void importTables(Uri uri, int tableGroupId) {
        // The import job implements SearchCallback rather than extending ResponseHandler, so it
        // runs under CallbackTask, which drives runInBackground and onComplete.
        new CallbackTask(new ImportTablesTask(uri, tableGroupId), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    static MgrTableActivity getActivity(TableTasks tasks) {
        return tasks.activity;
    }

    static TableService getManager(TableTasks tasks) {
        return tasks.manager;
    }

    private class AddTableTask extends ResponseHandler {

        private final Table table;

        public AddTableTask(Table table) {
            super(getActivity(TableTasks.this));
            this.table = table;
        }

        @Override
        public Map<String, Object> request() {
            return getManager(TableTasks.this).add(table);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            getActivity(TableTasks.this).reloadTableGroups();
        }
    }

    private class UpdateTableTask extends ResponseHandler {

        private final Table table;

        public UpdateTableTask(Table table) {
            super(getActivity(TableTasks.this));
            this.table = table;
        }

        @Override
        public Map<String, Object> request() {
            return getManager(TableTasks.this).update(table);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            getActivity(TableTasks.this).reloadTableGroups();
        }
    }

    /**
     * Deletes by int id and handles the response status itself, as DeleteTableTask does.
     */
    private class DeleteTableByIdTask extends ResponseHandler {

        private int tableId;

        public DeleteTableByIdTask(int tableId) {
            super(getActivity(TableTasks.this));
            this.tableId = tableId;
        }

        @Override
        public Map<String, Object> request() {
            return getManager(TableTasks.this).deleteById(tableId);
        }

        /**
         * "1" reloads the table groups, "25" opens a dialog titled with the table-delete failure
         * text, "10" or "11" log out, "9" reports a server exception, and any other or missing
         * status shows the generic server error.
         */
        @Override
        public void handleResult(Map<String, Object> result) {
            String status = (String) result.get("serviceStatus");
            if ("1".equals(status)) {
                getActivity(TableTasks.this).reloadTableGroups();
            } else if ("25".equals(status)) {
                MessageDialog messageDialog = new MessageDialog(getActivity(TableTasks.this));
                messageDialog.setTitleResource(R.string.dlgTitleTableDeleteFail);
                messageDialog.show();
            } else if ("10".equals(status) || "11".equals(status)) {
                LoginHelper.logout(getActivity(TableTasks.this));
                Toast.makeText(getActivity(TableTasks.this), R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                Toast.makeText(getActivity(TableTasks.this), R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(TableTasks.this), R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same status handling as DeleteTableByIdTask, but it keeps the id as a long and calls the
     * service's delete.
     */
    private class DeleteTableTask extends ResponseHandler {

        private final long tableId;

        public DeleteTableTask(long tableId) {
            super(getActivity(TableTasks.this));
            this.tableId = tableId;
        }

        @Override
        public Map<String, Object> request() {
            return getManager(TableTasks.this).delete(tableId);
        }

        @Override
        public void handleResult(Map<String, Object> result) {
            String status = (String) result.get("serviceStatus");
            if ("1".equals(status)) {
                getActivity(TableTasks.this).reloadTableGroups();
            } else if ("25".equals(status)) {
                MessageDialog messageDialog = new MessageDialog(getActivity(TableTasks.this));
                messageDialog.setTitleResource(R.string.dlgTitleTableDeleteFail);
                messageDialog.show();
            } else if ("10".equals(status) || "11".equals(status)) {
                LoginHelper.logout(getActivity(TableTasks.this));
                Toast.makeText(getActivity(TableTasks.this), R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                Toast.makeText(getActivity(TableTasks.this), R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(TableTasks.this), R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the map of table keys to new sequence numbers in one request.
     */
    private class UpdateSequencesTask extends ResponseHandler {

        private final Map<String, Integer> tableSequenceMap;

        public UpdateSequencesTask(Map<String, Integer> tableSequenceMap) {
            super(getActivity(TableTasks.this));
            this.tableSequenceMap = tableSequenceMap;
        }

        @Override
        public Map<String, Object> request() {
            return getManager(TableTasks.this).updateSequence(tableSequenceMap);
        }
    }

    private class LoadTablesTask extends ResponseHandler {

        /**
         * This field hides the outer TableService; table groups come from a separate
         * TableGroupService made for each task.
         */
        private final TableGroupService manager;

        public LoadTablesTask() {
            super(getActivity(TableTasks.this));
            manager = new TableGroupService(getActivity(TableTasks.this));
        }

        @Override
        public Map<String, Object> request() {
            return manager.fetchTableGroups();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            TableTasks.this.activity.onTableGroupsLoaded(result);
        }
    }

    /**
     * Imports tables from a two-column CSV (name, sequence) into one table group. Fields written
     * by runInBackground are read by onComplete afterwards, and a new instance is made for each
     * import, so errors starts empty.
     */
    private class ImportTablesTask implements SearchCallback {

        private final Uri uri;
        private final int tableGroupId;
        private Map<String, Object> result;
        /**
         * Collects header and row problems; onComplete prints every message when status is 2.
         */
        final List<ImportError> errors = new ArrayList<>();
        private String[] header;
        // 0: imported, 1: IO error, 2: format error
        private int status;

        public ImportTablesTask(Uri uri, int tableGroupId) {
            this.uri = uri;
            this.tableGroupId = tableGroupId;
        }

        /**
         * Each data row must have exactly 2 cells. Cell 0 is checked with code 17 and cell 1 with
         * code 12 by ImportError.checkColumnErrors, and a row with the wrong length skips those
         * checks. Messages count data rows from 1 after the header, while ImportError keeps the
         * 0-based index. For example, the third data row with 3 cells is formatted with (3, 3, 2).
         * Returns true only when no error was recorded.
         */
        private boolean validateRows(List<String[]> rows) {
            for (int i = 0; i < rows.size(); i++) {
                String[] errorStrings = rows.get(i);
                if (errorStrings.length != 2) {
                    String errorMessage = String.format(getActivity(TableTasks.this).getString(
                            R.string.msgErrorImportColumnLength), i + 1, errorStrings.length,
                            2);
                    errors.add(new ImportError(i, errorMessage));
                } else {
                    // One-element arrays select which cell indexes each check covers.
                    Integer[] stringColumn = new Integer[]{0};
                    Integer[] numberColumn = new Integer[]{1};
                    ImportError result = ImportError.checkColumnErrors(getActivity(TableTasks.this), i + 1, stringColumn, header,
                            errorStrings, 17);
                    if (result != null) {
                        errors.add(result);
                    }
                    result = ImportError.checkColumnErrors(getActivity(TableTasks.this), i + 1, numberColumn, header,
                            errorStrings, 12);
                    if (result != null) {
                        errors.add(result);
                    }
                }
            }
            // The header check runs before this method and returns early on failure, so errors is
            // empty on entry and this tests only the row errors.
            return errors.size() <= 0;
        }

        @Override
        public void onComplete() {
            // 1 shows the IO error with the file's path, 2 lists all collected format errors, and
            // anything else reports the server's answer to addAll.
            if (status == 1) {
                MessageDialog messageDialog = new MessageDialog(getActivity(TableTasks.this));
                String message = String.format(getActivity(TableTasks.this).getString(
                        R.string.msgIOError), uri.getPath());
                messageDialog.setMessageText(message);
                messageDialog.show();
            } else if (status == 2) {
                MessageDialog messageDialog = new MessageDialog(getActivity(TableTasks.this));
                StringBuilder errorMessage = new StringBuilder();
                // The leading newline separates the msgFormatError text from the first error. For
                // errors A and B, the dialog shows that text followed by "\nA\nB\n".
                errorMessage.append("\n");
                for (ImportError error : errors) {
                    errorMessage.append(error.message);
                    errorMessage.append("\n");
                }
                messageDialog.setMessageText(getActivity(TableTasks.this).getString(R.string.msgFormatError)
                        + errorMessage);
                messageDialog.show();
            } else {
                // result is set only in the branch that calls addAll, which is the branch that
                // leaves status at 0.
                String serverStatus = (String) result.get("serviceStatus");
                if ("1".equals(serverStatus)) {
                    TableTasks.this.activity.reloadTables();
                } else if ("10".equals(serverStatus) || "11".equals(serverStatus)) {
                    LoginHelper.logout(getActivity(TableTasks.this));
                    Toast.makeText(getActivity(TableTasks.this), R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
                } else if ("9".equals(serverStatus)) {
                    Toast.makeText(getActivity(TableTasks.this), R.string.errorServerException, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(TableTasks.this), R.string.errorServer, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void runInBackground() {
            try {
                List<String[]> allElements = CsvWriter.read(getActivity(TableTasks.this), uri);
                // remove(0) takes the header out, so allElements holds only data rows afterwards.
                // An empty file yields a zero-length header, which fails the next check with the
                // values (1, 0, 2).
                header = allElements.isEmpty() ? new String[0] : allElements.remove(0);
                // A header problem is reported as row 1 with index 0, and no data rows are
                // checked.
                if (header.length != 2) {

                    String errorMessage = String.format(getActivity(TableTasks.this).getString(
                            R.string.msgErrorImportColumnLength), 1, header.length,
                            2);
                    errors.add(new ImportError(0, errorMessage));

                    status = 2;
                } else if (!validateRows(allElements)) {
                    status = 2;
                } else {
                    List<Table> tableList = new ArrayList<>();
                    for (String[] strings : allElements) {
                        Table table = new Table();
                        table.setName(strings[0]);
                        // Cell 1 has already passed the code-12 check in validateRows before it is
                        // parsed as the sequence.
                        int sequence = NumberParser.parseInt(strings[1]);
                        table.setSequence(sequence);
                        table.setTableGroupId(tableGroupId);
                        tableList.add(table);
                    }
                    // Rows are sent only when every row passed, and all of them go in one addAll
                    // call. A file with just a header sends an empty list.
                    result = getManager(TableTasks.this).addAll(tableList);
                }
            } catch (IOException e) {
                // Only IOException is caught here; it sets status 1 for onComplete and is logged.
                status = 1;
                ErrorLogger.log(e);
            }
        }
    }
}
