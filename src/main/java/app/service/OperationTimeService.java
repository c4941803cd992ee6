/*
 * Reads and writes business-day records through the operation-time DAO taken from the runner at
 * construction. getLatest reads the newest record, openDay inserts one and updateDay rewrites one.
 * Both writes run in a transaction and return the object passed in as "serviceData".
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.OperationTimeDao;

import com.dormevo.pos.bean.OperationTime;

import java.util.HashMap;
import java.util.Map;

/**
 * The business day: opened at login when no day is open, closed at the end of day. Status "2"
 * when no day was ever opened.
 */
public class OperationTimeService extends BaseService {

    private final OperationTimeDao operationTimeDao;

    public OperationTimeService() {
        operationTimeDao = runner.operationTimeDao();
    }

    public Map<String, Object> getLatest() {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                OperationTime operationTime = operationTimeDao.findLatest();
                // A null from findLatest leaves "serviceData" out entirely, so callers must check
                // for status "2" before reading the data.
                if (operationTime == null) {
                    result.put("serviceStatus", "2");
                } else {
                    result.put("serviceData", operationTime);
                    result.put("serviceStatus", "1");
                }
            }
        });
        return result;
    }

    public Map<String, Object> openDay(final OperationTime operationTime) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The record is inserted as given. No check is made here for a day that is already
                // open.
                operationTimeDao.insert(operationTime);
                result.put("serviceData", operationTime);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateDay(final OperationTime operationTime) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                operationTimeDao.update(operationTime);
                result.put("serviceData", operationTime);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }
}
