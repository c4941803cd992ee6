package app.controller;

import android.content.Context;

import app.service.PrintJobService;

import com.dormevo.pos.bean.PrintJob;

import java.util.List;
import java.util.Map;

/**
 * The print job queue the printing services and the table screen share, kept in the local
 * database.
 */
public class PrintJobDao extends BaseController {

    private final PrintJobService remotePrintJobService;

    public PrintJobDao(Context context) {
        super(context);
        remotePrintJobService = new PrintJobService();
    }

    /**
     * The jobs matching the condition, e.g. "status=0"; null gives every job.
     */
    public List<PrintJob> findByCondition(String condition) {
        return remotePrintJobService.getPrintJobs(condition);
    }

    public List<PrintJob> getPrintJobList(String condition) {
        return remotePrintJobService.getPrintJobs(condition);
    }

    public void insert(PrintJob printJob) {
        remotePrintJobService.addPrintJob(printJob);
    }

    public Map<String, Object> loadPrintJobOrders(Map<Long, PrintJob> printJobMap) {
        return remotePrintJobService.getPrintJobsByIds(printJobMap);
    }

    public List<PrintJob> updatePrintJobs(Map<Long, PrintJob> printJobMap) {
        return remotePrintJobService.syncPrintJobs(printJobMap);
    }

    public void updatePrintedItems(long printJobId, String orderItemIds) {
        remotePrintJobService.updatePrintJobStatus(printJobId, orderItemIds);
    }
}
