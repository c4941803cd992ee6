/*
 * Loads the stored print jobs on a background thread, shows each one not yet printed as a
 * checkable row, and acts on the checked rows. Print loads each job's order and reprints it in its
 * own task; each finished task records the printed items and reloads the list. Done sets the jobs'
 * status to printed, saves them and shows the list the save returns. printJobs mirrors the rows of
 * the list view, so a row's position is also the job's index there.
 */
package dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.PrintJobDao;
import app.dialog.BaseDialog;
import app.dialog.PrintCallback;
import app.pos.core.OrderItemHelper;
import app.print.OrderPrintTask;
import app.task.CallbackTask;
import app.task.SearchCallback;
import controller.OpController;

/**
 * Lists the kitchen print jobs that failed. The checked jobs can be printed again, or be marked
 * as done without printing; the list is shown again after each action. The table screen reloads
 * itself when the dialog is dismissed.
 */
public class PrintJobDialog extends BaseDialog implements PrintCallback, View.OnClickListener {

    private final Context context;
    private final PrintJobDao printJobDao;
    private final ListView listView;
    private final TextView emptyView;
    private final Button printButton;
    private final Button doneButton;
    private final Button closeButton;
    /**
     * Rebuilt by showPrintJobs each time; position i of the list view is element i here, which
     * checkedJobs relies on.
     */
    private List<PrintJob> printJobs = new ArrayList<>();

    /**
     * @param presenter    the table screen's controller; the screen reloads through it when the
     *                     dialog is dismissed
     * @param isRightPanel whether the screen shows its right panel, i.e. is wide enough for a
     *                     wide dialog
     */
    public PrintJobDialog(Context context, OpController presenter, boolean isRightPanel) {
        super(context, R.layout.dialog_print_job);
        this.context = context;
        this.printJobDao = new PrintJobDao(context);
        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);
        printButton = findViewById(R.id.btnPrint);
        doneButton = findViewById(R.id.btnDelete);
        closeButton = findViewById(R.id.btnCancel);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        printButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        Window window = getWindow();
        // Only a wide screen gets a full-width dialog; otherwise the window keeps its default
        // size.
        if (isRightPanel && window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Runs last, once the views and the DAO exist, because the background load ends in
        // showPrintJobs, which uses them.
        loadPrintJobs();
    }

    private void loadPrintJobs() {
        new CallbackTask(new SearchCallback() {
            private List<PrintJob> jobs;

            @Override
            public void doInBackground() {
                // Runs off the main thread on the thread pool; the result is shown only in
                // onPostExecute.
                jobs = printJobDao.getPrintJobList(null);
            }

            @Override
            public void onPostExecute() {
                showPrintJobs(jobs);
            }
        }, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void showPrintJobs(List<PrintJob> jobs) {
        printJobs = new ArrayList<>();
        // Printed jobs (status 1) are left out; the failed (2) and waiting (0) ones are offered.
        for (PrintJob job : jobs) {
            if (job.getStatus() != 1) {
                printJobs.add(job);
            }
        }
        List<String> rows = new ArrayList<>();
        for (PrintJob job : printJobs) {
            // A row reads time, table, '#' with the invoice number, and remark, two spaces apart,
            // skipping null parts; e.g. time 12:30, table T5, invoice 1024 and no remark give
            // "12:30  T5  #1024".
            StringBuilder row = new StringBuilder();
            row.append(job.getTime() == null ? "" : job.getTime());
            if (job.getTableName() != null) {
                row.append("  ").append(job.getTableName());
            }
            if (job.getInvoiceNumber() != null) {
                row.append("  #").append(job.getInvoiceNumber());
            }
            if (job.getRemark() != null) {
                row.append("  ").append(job.getRemark());
            }
            rows.add(row.toString());
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_multiple_choice, rows));
        // The empty view shows when every loaded job was already printed, or when none was loaded.
        emptyView.setVisibility(printJobs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private Map<Long, PrintJob> checkedJobs() {
        // Keyed by print job id in list order; two rows with the same id would keep only the later
        // job.
        Map<Long, PrintJob> map = new LinkedHashMap<>();
        for (int i = 0; i < printJobs.size(); i++) {
            if (listView.isItemChecked(i)) {
                map.put(printJobs.get(i).getPrintJobId(), printJobs.get(i));
            }
        }
        return map;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
            return;
        }
        Map<Long, PrintJob> map = checkedJobs();
        // With nothing checked, Print and Done do nothing and the dialog stays open.
        if (map.isEmpty()) {
            return;
        }
        if (v == printButton) {
            printAgain(map);
        } else if (v == doneButton) {
            // Statuses are set on the in-memory jobs before the map is saved in the background;
            // updatePrintJobs returns the list that is shown next.
            for (PrintJob job : map.values()) {
                job.setStatus(1);
            }
            final Map<Long, PrintJob> doneJobs = map;
            new CallbackTask(new SearchCallback() {
                private List<PrintJob> jobs;

                @Override
                public void doInBackground() {
                    jobs = printJobDao.updatePrintJobs(doneJobs);
                }

                @Override
                public void onPostExecute() {
                    showPrintJobs(jobs);
                }
            }, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * Loads the orders of the jobs and prints each job again with its own print type; a job
     * printed without error is marked printed.
     */
    private void printAgain(final Map<Long, PrintJob> jobs) {
        new ProgressTask(new ResponseHandler(context) {
            @Override
            public Map<String, Object> request() {
                return printJobDao.loadPrintJobOrders(jobs);
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                // The reply carries the loaded jobs under "serviceData"; a job without an order is
                // skipped.
                for (PrintJob job : (List<PrintJob>) map.get("serviceData")) {
                    Order order = job.getOrder();
                    if (order != null) {
                        // Each job prints in its own task on the thread pool, so several jobs can
                        // print at once and finish in any order.
                        new CallbackTask(new JobPrintTask(job, order, order.getOrderItems()), context)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                }
            }
        }, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class JobPrintTask extends OrderPrintTask {
        private final PrintJob printJob;

        JobPrintTask(PrintJob printJob, Order order, List<OrderItem> items) {
            // Each reprint uses the print type stored with its job.
            super(PrintJobDialog.this.context, order, items, printJob.getType(), false);
            this.printJob = printJob;
        }

        @Override
        public void onPostExecute() {
            // errorCode serves as a string resource id for the toast; zero means success.
            if (errorCode != 0) {
                Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
            } else {
                // Only a successful print records the printed item ids for the job.
                printJobDao.updatePrintedItems(printJob.getPrintJobId(), OrderItemHelper.joinIds(items));
            }
            // Reloads after every job, whether it succeeded or not, so with several jobs the list
            // is rebuilt once per finished task.
            loadPrintJobs();
        }
    }
}
