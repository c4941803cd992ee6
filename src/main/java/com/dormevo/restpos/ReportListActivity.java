/*
 * Runs a report screen: a summary list of reports, and a detail view for the report the user
 * picks. onCreate picks the report metadata set from the intent extras, sets the window title, and
 * then puts a ReportSummaryFragment in the content container. showReports and showUsers pass data
 * on to that summary fragment. showReports also keeps the user, so openReportFragment can put the
 * user's account before the detail title. The detail view goes into a side container in two-pane
 * layouts; otherwise it is stacked over the summary with a back-stack entry, which the home button
 * pops.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.helper.ReportColumns;
import app.ui.EmptyViewFragment;

import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.User;
import app.ui.ReportDetailFragment;
import com.dormevo.restpos.fragment.ReportSummaryFragment;
import com.dormevo.restpos.st.R;

import app.presenter.ReportListPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportListActivity extends PosBaseActivity<ReportListActivity, ReportListPresenter> {

    private int reportType;
    private Map<Integer, String[]> reportFieldMap;
    private String[] reportTypeNames;
    public boolean isTwoPane;
    public boolean isDetailShown;
    private FragmentManager fragmentManager;
    private ReportSummaryFragment summaryFragment;
    private String reportTitle;
    private User reportUser;

    @Override
    protected ReportListPresenter createPresenter() {
        return new ReportListPresenter(this);
    }

    private void initFragments() {
        View detailView = findViewById(R.id.detailFragment);
        // Two-pane mode holds only when the layout has a detail container and it is visible; a
        // layout without R.id.detailFragment gives false.
        isTwoPane = detailView != null && detailView.getVisibility() == View.VISIBLE;
        // Starts equal to isTwoPane, and no shown method changes it later.
        isDetailShown = isTwoPane;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        summaryFragment = new ReportSummaryFragment();
        ft.replace(R.id.contentFragment, summaryFragment);
        ft.commit();
    }

    /**
     * show list of reports.
     *
     * @param myData list data.
     */
    public void showReports(List<Report> myData, User u) {
        // Before initFragments runs, summaryFragment is null, so calls made then are dropped and
        // the user is not stored either.
        if (summaryFragment != null) {
            reportUser = u;
            summaryFragment.setReports(myData);
        }
    }

    /**
     * show list of users.
     *
     * @param userList list data.
     */
    public void showUsers(List<User> userList) {
        summaryFragment.setUsers(userList);
    }

    public void showReport(List<Report> myData, User u) {
        showReports(myData, u);
    }

    public void setUsers(List<User> userList) {
        showUsers(userList);
    }

    public String[] getReportTitles() {
        return reportTypeNames;
    }

    public Map<Integer, String[]> getReportTitleMap() {
        return reportFieldMap;
    }

    public void showReportFragment(Fragment f, List<Report> report, String startDate,
            String endDate) {
        openReportFragment(f, report, startDate, endDate);
    }

    public Map<Integer, String[]> getReportFieldMap() {
        return reportFieldMap;
    }

    public String[] getReportTypeNames() {
        return reportTypeNames;
    }

    public int getReportType() {
        return reportType;
    }

    public void openReportFragment(Fragment f, List<Report> report, String startDate,
            String endDate) {
        String title = reportTitle;
        if (reportUser != null) {
            // For example, account "cashier1" gives the title "cashier1 " followed by the base
            // title, for example "cashier1 Individual report".
            title = reportUser.getAccount() + " " + reportTitle;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment detailFm;

        // The report list must not be null. An empty list shows EmptyViewFragment, which gets no
        // arguments.
        if (!report.isEmpty()) {
            detailFm = new ReportDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromDate", startDate);
            bundle.putString("toDate", endDate);
            bundle.putString("bundleTitle", title);
            bundle.putInt("bundleReportType", reportType);
            bundle.putInt("bundleShowingType", 0);
            // The list must be an ArrayList at runtime, or this cast throws ClassCastException.
            bundle.putParcelableArrayList("bundleReport", (ArrayList<? extends Parcelable>) report);
            detailFm.setArguments(bundle);
        } else {
            detailFm = new EmptyViewFragment();
        }
        // In two-pane mode each new detail replaces the previous one, and no back-stack entry is
        // added.
        if (isTwoPane) {
            ft.replace(R.id.detailFragment, detailFm);
        } else {
            // In single-pane mode the caller's fragment f is hidden, not removed, and the
            // transaction is recorded on the back stack. Popping it removes the detail and shows f
            // again.
            ft.hide(f);
            ft.add(R.id.contentFragment, detailFm);
            ft.addToBackStack(null);
        }
        // Allowing state loss lets a commit made after the activity saved its state go through
        // instead of throwing, but the change may be missing after a restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_right);
        fragmentManager = getSupportFragmentManager();

        Bundle b = getIntent().getExtras();
        // Any extras at all select individual mode. If the report-type key is absent, reportType
        // is 0.
        if (b != null) {
            reportType = b.getInt("bundleReportType");
            reportTitle = getString(R.string.pmIndividualReport);
            loadIndividualReportMeta();
        } else {
            reportTitle = getString(R.string.titleReport);
            loadAllReportMeta();
        }
        setTitle(reportTitle);
        // This must run after setContentView, so findViewById can see the layout, and after
        // fragmentManager is assigned.
        initFragments();

    }

    private void loadAllReportMeta() {
        reportTypeNames = ReportColumns.getReportTypeNames();
        reportFieldMap = ReportColumns.getReportFieldMap(resources, posSettings, company);

    }

    private void loadIndividualReportMeta() {
        reportTypeNames = ReportColumns.getIndividualReportTypeNames();
        reportFieldMap = ReportColumns.getIndividualReportFieldMap(resources, posSettings, company);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // There is a back-stack entry only after a single-pane detail was opened; otherwise
            // the home press goes to the superclass.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
