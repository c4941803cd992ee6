package app.dialog;

import com.dormevo.pos.bean.PrintJob;

import java.util.List;

/**
 * Receives the stored print jobs after they were loaded or printed, so the job list can be shown
 * again.
 */
public interface PrintCallback {

    void showPrintJobs(List<PrintJob> printJobs);
}
