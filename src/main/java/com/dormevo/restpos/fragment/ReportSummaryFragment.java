package com.dormevo.restpos.fragment;

import com.dormevo.pos.bean.Report;

import java.util.List;

/**
 * The criteria pane of the report list: the date range, staff and report checklist of
 * ReportCriteriaFragment, receiving the reports the host loaded for it.
 */
public class ReportSummaryFragment extends ReportCriteriaFragment {

    /**
     * Shows the reports of the last search.
     */
    public void setReports(List<Report> reports) {
        showReport(reports);
    }
}
