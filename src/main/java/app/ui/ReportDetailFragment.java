/*
 * Dialog fragment that shows a finished report and lets the user print it, email it or export it
 * as CSV. The report list, date range, title, report type and showing type come from the fragment
 * arguments in onCreate, which also fixes currentDate once. onCreateView builds the list and the
 * toolbar. onActivityCreated then fills the header, builds the adapter and creates the
 * PrintDispatcher. Print, email and export all read that same shared state. Print runs through
 * CallbackTask with a PrintCallback on the thread-pool executor; export and email run on the
 * calling thread. Which menu actions appear depends on the report type and on session permissions.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ReportAdapter;
import app.pos.helper.LoginHelper;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;

import app.task.CallbackTask;
import app.task.SearchCallback;
import app.log.DateFormatter;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import app.format.CsvWriter;
import app.util.NumberFormatter;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.restpos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReportDetailFragment extends BaseDialogFragment {

    /**
     * Host set in onAttach. It is the context for toasts, the menu inflater, the cache directory
     * and the dispatcher.
     */
    private Activity activity;
    private View rootView;
    private RecyclerView reportList;
    private TextView companyText;
    private TextView titleText;
    private TextView fromText;
    private TextView toText;
    private TextView dateText;
    private TextView staffText;
    private String fromDate;
    private String toDate;
    /**
     * Captured once in onCreate, so the header, the printout, the email and the CSV footer all
     * show the same timestamp.
     */
    private String currentDate;
    private String reportTitle;
    /**
     * Chooses which permission gates the menu: 1 checks hasPermission(1014, 4), and any other
     * value checks hasPermission(1013, 2).
     */
    private int reportType;
    /**
     * 0 hides the toolbar, and with it the print, email and export actions. Any other value shows
     * it.
     */
    private int showingType;
    private String staffName;
    /**
     * Parcelable list from the arguments, shared by the adapter, the printer, the email and the
     * export. It stays null if no arguments were given.
     */
    private ArrayList<Report> reports;
    private POSPrinterSetting printerSetting;
    /**
     * Created in onActivityCreated; the print and email actions both call it.
     */
    private PrintDispatcher reportSender;


    /**
     * Print work for CallbackTask. execute records the outcome in errorRes, and onError reads it.
     */
    private class PrintCallback implements SearchCallback {

        /**
         * String resource id of the last failure, or 0 after a successful print. A fresh callback
         * is built for each print, so runs do not share this value.
         */
        private int errorRes;

        @Override
        public void onError() {
            // 0 means success or no failure recorded, so no toast is shown.
            if (errorRes != 0) {
                Toast.makeText(activity, errorRes, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void execute() {
            try {
                reportSender.printReport(printerSetting, reports, reportTitle,
                        fromDate, toDate, currentDate, staffName);
                // Reset only after printReport returns without throwing.
                errorRes = 0;
            } catch (Exception e) {
                // The exception is mapped to a message resource for onError and logged.
                errorRes = ErrorCodes.getErrorCode(e);
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Builds a list of CSV rows in memory, writes it to the cache directory and hands the file to
     * an email intent. An empty report list only shows a toast, and nothing is written.
     */
    private void exportReport() {
        if (reports.size() > 0) {
            List<String[]> data = new ArrayList<>();
            // Header: company name, title, from and to, then a blank three-cell separator row.
            data.add(new String[]{company.getName()});
            data.add(new String[]{reportTitle});
            data.add(new String[]{getString(R.string.rpFrom) + fromDate});
            data.add(new String[]{getString(R.string.rpTo) + toDate});
            data.add(new String[]{"", "", ""});
            // loop through the data
            for (Report row : reports) {
                // Each report contributes a name row, then either one "empty" row or one row per
                // item, then a blank separator.
                data.add(new String[]{row.getName()});
                if (row.getReportItems().isEmpty()) {
                    data.add(new String[]{getString(R.string.empty)});
                } else {
                    for (ReportItem r : row.getReportItems()) {
                        // A null item writes a single empty cell as a spacer row.
                        if (r != null) {
                            // Items with id -2 are skipped and write no row.
                            if (r.getId() != -2L) {
                                String name = r.getName();
                                String percentage;
                                String value;
                                // The report id decides the two number columns. Counts and
                                // percentages use 2 places; amounts use the company's decimal
                                // places.
                                switch (row.getId()) {
                                    // Report 19 writes the percentage and the amount.
                                    case 19:
                                        percentage = NumberFormatter.format(r.getPercentage(), 2);
                                        value = NumberFormatter.format(r.getAmount(), company.getDecimalPlace());
                                        break;
                                    // Report 16 writes the count for item 1 and the amount for any
                                    // other item, with no percentage.
                                    case 16:
                                        value = r.getId() == 1L ?
                                                NumberFormatter.format(r.getCount(), 2) :
                                                NumberFormatter.format(r.getAmount(), company.getDecimalPlace());
                                        percentage = "";
                                        break;
                                    // Report 22 writes the count only.
                                    case 22:
                                        value = NumberFormatter.format(r.getCount(), 2);
                                        percentage = "";
                                        break;
                                    // Report 1 writes the percentage with the count, not the
                                    // amount.
                                    case 1:
                                        percentage = NumberFormatter.format(r.getPercentage(), 2);
                                        value = NumberFormatter.format(r.getCount(), 2);
                                        break;
                                    // These reports write the count for item 15 and the amount for
                                    // any other item.
                                    case 10:
                                    case 2:
                                    case 14:
                                    case 12:
                                    case 28:
                                        value = r.getId() == 15L ?
                                                NumberFormatter.format(r.getCount(), 2) :
                                                NumberFormatter.format(r.getAmount(), company.getDecimalPlace());
                                        percentage = "";
                                        break;
                                    // Same as the group above, except that item -1 or an item with
                                    // an empty name writes blank number cells.
                                    case 13:
                                    case 27:
                                        // For example, a report 27 item with id -1 writes its name
                                        // and two blank cells.
                                        if (r.getId() == -1L || TextUtils.isEmpty(name)) {
                                            value = "";
                                            percentage = "";
                                        } else {
                                            value = r.getId() == 15L ?
                                                    NumberFormatter.format(r.getCount(), 2) :
                                                    NumberFormatter.format(r.getAmount(), company.getDecimalPlace());
                                            percentage = "";
                                        }
                                        break;
                                    // Any other report puts the count in the middle column and the
                                    // amount in the last.
                                    default:
                                        percentage = NumberFormatter.format(r.getCount(), 2);
                                        value = NumberFormatter.format(r.getAmount(), company.getDecimalPlace());
                                        break;
                                }
                                data.add(new String[]{name, percentage, value});
                            }
                        } else {
                            data.add(new String[]{""});
                        }
                    }
                }
                data.add(new String[]{"", "", ""});
            }
            // Footer: the report's date and time, then the staff name.
            data.add(new String[]{DateFormatter.format(currentDate, dateFormat, timeFormat)});
            data.add(new String[]{getString(R.string.lbStaffM) + " " + staffName});

            try {
                // The name depends only on fromDate, so a second export for the same start date
                // uses the same path.
                String fileName = activity.getCacheDir().getPath() + "/Report_" + DateFormatter.format(fromDate, "yyyy_MM_dd") + ".csv";
                CsvWriter.write(fileName, null, data);
                // Runs only if the write succeeded. An IOException skips the email and is shown
                // to the user.
                LoginHelper.sendEmail(activity, fileName, new String[]{company.getEmail()}, company.getName() + " - " + getString(R.string.lbReport) + "_" + DateFormatter.format(fromDate, "yyyy_MM_dd"));
            } catch (IOException e) {
                ErrorLogger.log(e);
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // R.string.empty is also the text written for a report with no items.
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs after onCreateView, so the header views exist when they are filled here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The printout and the CSV footer both use this staff name.
        staffName = appSession.getCurrentUser().getAccount();
        printerSetting = appSession.getPrinterSetting();
        reportSender = new PrintDispatcher(activity);

        companyText.setText(company.getName());
        titleText.setText("*** " + reportTitle + " ***");
        dateText.setText(DateFormatter.format(currentDate, dateFormat, timeFormat));
        fromText.setText(DateFormatter.format(fromDate, dateFormat, timeFormat));
        toText.setText(DateFormatter.format(toDate, dateFormat, timeFormat));
        staffText.setText(staffName);
        // Built here from the arguments' list; a null list from missing arguments is passed
        // through unchanged.
        ReportAdapter reportAdapter = new ReportAdapter(reports);
        reportList.setAdapter(reportAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach, and available to onCreateView, which runs later.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the host's options menu call onCreateOptionsMenu as well as the toolbar.
        setHasOptionsMenu(true);

        // Without arguments the dates, title and reports stay null and both type values stay 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromDate = bundle.getString("fromDate");
            toDate = bundle.getString("toDate");
            reportType = bundle.getInt("bundleReportType");
            showingType = bundle.getInt("bundleShowingType");
            reportTitle = bundle.getString("bundleTitle");
            reports = bundle.getParcelableArrayList("bundleReport");
        }
        currentDate = DateTimeUtil.getToday();
    }

    /**
     * Called by the host menu and, from onCreateView, for the toolbar menu. Each time it inflates
     * the menu and removes all three actions when the permission for the report type is missing.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.report, menu);
        if (reportType == 1) {
            if (!appSession.hasPermission(1014, 4)) {
                menu.removeItem(R.id.menu_print);
                menu.removeItem(R.id.menu_export);
                menu.removeItem(R.id.menu_email);
            }
        } else {
            if (!appSession.hasPermission(1013, 2)) {
                menu.removeItem(R.id.menu_print);
                menu.removeItem(R.id.menu_export);
                menu.removeItem(R.id.menu_email);
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_report_detail, container, false);
        //list
        reportList = rootView.findViewById(R.id.recyclerView);
        companyText = rootView.findViewById(R.id.tvCompany);
        titleText = rootView.findViewById(R.id.tvTitle);
        fromText = rootView.findViewById(R.id.end_report_from);
        toText = rootView.findViewById(R.id.end_report_to);
        dateText = rootView.findViewById(R.id.end_report_date);
        staffText = rootView.findViewById(R.id.end_report_staff);
        //list
        reportList = rootView.findViewById(R.id.recyclerView);
        // The list and its settings are fixed here, before onActivityCreated attaches the adapter.
        reportList.setHasFixedSize(true);
        reportList.setLayoutManager(new LinearLayoutManager(activity));
        reportList.setNestedScrollingEnabled(false);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(reportTitle);
        // Showing type 0 hides the toolbar, so the menu is never built or wired for it.
        if (showingType == 0) {
            toolbar.setVisibility(View.GONE);
        } else {
            // Toolbar clicks are routed to onOptionsItemSelected, so toolbar and host menu share
            // one handler.
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onOptionsItemSelected(item);
                }
            });
            // Fills the toolbar's own menu with the same permission filtering as the host menu.
            onCreateOptionsMenu(toolbar.getMenu(), activity.getMenuInflater());
        }


        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_print) {
            // With no enabled printer, only a toast is shown and no task starts.
            if (printerSetting.isEnable()) {
                CallbackTask task = new CallbackTask(new PrintCallback(), activity);
                // The thread-pool executor lets repeated taps run prints in parallel, each with
                // its own callback.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                Toast.makeText(activity, R.string.msgNoReportPrinter, Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.menu_email) {
            // Email goes through the dispatcher with the same shared state the printer uses.
            reportSender.emailReport(company.getEmail(),
                    printerSetting, reports, reportTitle, fromDate, toDate, currentDate, staffName);
        } else if (item.getItemId() == R.id.menu_export) {
            // Export runs on the calling thread, file write included.
            exportReport();
        }
        return super.onOptionsItemSelected(item);
    }
}
