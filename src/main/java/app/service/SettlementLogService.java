/*
 * Reads and deletes member prepaid logs filtered by date range and customer name. The delete runs
 * in a transaction and returns only a status, while the load returns the logs under "serviceData".
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.MemberPrepaidLogDao;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员预充结算日志服务
 */
public class SettlementLogService extends BaseService {
    private final MemberPrepaidLogDao memberPrepaidLogDao = ServiceFactory.memberPrepaidLogDao();

    /**
     * Deletes the prepaid logs that match the date range and customer name.
     */
    public Map<String, Object> deleteSettlementLogs(String startDate, String endDate,
                                                  String customerName) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Returns no data, so the caller reloads through loadSettlementLog to see what
                // remains.
                memberPrepaidLogDao.deleteLogs(startDate, endDate, customerName);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * 加载结算日志
     */
    public Map<String, Object> loadSettlementLog(String startDate, String endDate,
                                                  String customerName) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The logs come straight from queryLogs, using the same three filter values that
                // the delete takes.
                result.put("serviceData", memberPrepaidLogDao.queryLogs(startDate, endDate, customerName));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }
}
