/*
 * Keeps the print jobs in the local database: listing them per printer, looking them up by id,
 * adding jobs, syncing a batch and updating a job's status. getPrintJobs and syncPrintJobs both
 * write the shared printJobs field inside their task and return it, so the two share one result
 * slot. Writes go through runInTransaction.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.PrintJobDao;
import com.dormevo.pos.bean.PrintJob;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintJobService extends BaseService {

    private final PrintJobDao printJobDao;

    private List<PrintJob> printJobs;

    public PrintJobService() {
        printJobDao = dbHelper.printJobDao();
    }

    /**
     * printerId goes straight to findAll; syncPrintJobs calls the same method with null.
     */
    public List<PrintJob> getPrintJobs(final String printerId) {
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                printJobs = printJobDao.findAll(printerId);
            }
        });
        return printJobs;
    }

    /**
     * The whole map is passed to findByIds, and the jobs it returns come back as "serviceData".
     */
    public Map<String, Object> getPrintJobsByIds(final Map<Long, PrintJob> idsMap) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<PrintJob> printJobs = printJobDao.findByIds(idsMap);
                map.put("serviceStatus", "1");
                map.put("serviceData", printJobs);
            }
        });
        return map;
    }

    public void addPrintJob(final PrintJob printJob) {
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                printJobDao.add(printJob);
            }
        });
    }

    public List<PrintJob> syncPrintJobs(final Map<Long, PrintJob> idsMap) {
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Sync runs before the reread in the same transaction, so the returned list
                // already holds the synced jobs.
                printJobDao.sync(idsMap);
                printJobs = printJobDao.findAll(null);
            }
        });
        return printJobs;
    }

    /**
     * Writes the status string for one job id and returns nothing, so callers get no result to
     * check.
     */
    public void updatePrintJobStatus(final long printJobId, final String status) {
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                printJobDao.updateStatus(printJobId, status);
            }
        });
    }
}
