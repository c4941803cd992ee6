/*
 * Stores and reads report entries addressed by a view, an action and a data string through the
 * order DAO. Saving runs in a transaction task and returns only the status "1". Loading uses run
 * and puts whatever the DAO's find returns under "serviceData".
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.OrderDao;

import java.util.HashMap;
import java.util.Map;

public class ReportService2 extends BaseService {

    private final OrderDao reportDao;

    public ReportService2() {
        reportDao = runner.orderDao();
    }

    /**
     * The three strings go unchanged to the DAO's update. The reply carries no data.
     */
    public Map<String, Object> saveReport(final String view, final String action, final String data) {
        final Map<String, Object> result = new HashMap<String, Object>();

        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                reportDao.update(view, action, data);
                result.put("serviceStatus", "1");
            }
        });

        return result;
    }

    /**
     * The view, action and data select what find returns, and serviceData holds that value as
     * given.
     */
    public Map<String, Object> loadReport(final String view, final String action, final String data) {
        final Map<String, Object> result = new HashMap<String, Object>();

        runner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                result.put("serviceData", reportDao.find(view, action, data));
                result.put("serviceStatus", "1");
            }
        });

        return result;
    }
}
