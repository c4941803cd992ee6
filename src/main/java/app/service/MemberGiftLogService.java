/*
 * Reads and deletes member gift logs filtered by date range and customer name. The delete runs in
 * a transaction and returns only a status, while the read returns the logs under "serviceData".
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.MemberGiftLogDao;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员礼品日志服务
 */
public class MemberGiftLogService extends BaseService {
    private final MemberGiftLogDao memberGiftLogDao = ServiceFactory.memberGiftLogDao();

    /**
     * Deletes the gift logs that match the date range and customer name.
     */
    public Map<String, Object> deleteGiftLogs(String startDate, String endDate,
                                               String customerName) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Returns no list, so the caller reloads through getGiftLogs with the same filter
                // to see what remains.
                memberGiftLogDao.deleteLogs(startDate, endDate, customerName);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * 按日期范围和名称加载结算日志
     */
    public Map<String, Object> getGiftLogs(String startDate, String endDate,
                                               String customerName) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The logs come straight from getLogs, filtered by the same three arguments that
                // deleteGiftLogs takes.
                result.put("serviceData", memberGiftLogDao.getLogs(startDate, endDate, customerName));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }
}
