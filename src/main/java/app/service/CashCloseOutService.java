package app.service;

import app.dao.AsyncRunner;
import app.dao.CashCloseOutDao;
import app.util.DateTimeUtil;

import com.dormevo.pos.bean.CashCloseOut;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cash drawer sessions. A drawer always has one open session: it is started when first asked for,
 * and closing one starts the next at the closing time with the cash left for it as start amount.
 */
public class CashCloseOutService extends BaseService {

    private final CashCloseOutDao closeOutDao;

    public CashCloseOutService() {
        closeOutDao = new CashCloseOutDao(runner.getDatabase());
    }

    /**
     * The drawer's open session with its cash in/out entries (a type above 0 keeps only that
     * cashInOutType). A drawer that never had a session gets an unsaved one (id 0) starting now,
     * so the screen asks for its start amount.
     */
    public Map<String, Object> getCurrentCloseOut(final int drawerId, final int type) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                CashCloseOut closeOut;
                if (closeOutDao.findOpen(drawerId) == null && closeOutDao.findLastClosed(drawerId) == null) {
                    closeOut = new CashCloseOut();
                    closeOut.setDrawerId(drawerId);
                    closeOut.setStartDate(DateTimeUtil.currentDate());
                    closeOut.setStartTime(DateTimeUtil.currentTime());
                } else {
                    closeOut = openCloseOut(drawerId);
                }
                closeOut.setCashInOutList(closeOutDao.findCashInOuts(closeOut.getId(), type));
                result.put("serviceData", closeOut);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> getCloseOut(final long id) {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                CashCloseOut closeOut = closeOutDao.findById(id);
                if (closeOut != null) {
                    closeOut.setCashInOutList(closeOutDao.findCashInOuts(id, 0));
                }
                result.put("serviceData", closeOut);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> getCloseOuts(final String start, final String end) {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<CashCloseOut> closeOuts = closeOutDao.findByRange(start, end);
                // The history shows and exports each session with its cash in/out entries.
                for (CashCloseOut closeOut : closeOuts) {
                    closeOut.setCashInOutList(closeOutDao.findCashInOuts(closeOut.getId(), 0));
                }
                result.put("serviceData", closeOuts);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> getCashInOuts(final long closeOutId) {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                result.put("serviceData", closeOutDao.findCashInOuts(closeOutId, 0));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * The session's cash in and out, and the cash sales (with their order ids) between start and
     * end, under serviceCashInAmount, serviceCashOutAmount, serviceCashOrderAmount and
     * serviceOrderIdList.
     */
    public Map<String, Object> getCashSummary(final String start, final String end, final long closeOutId) {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                result.put("serviceCashInAmount", closeOutDao.sumCashInOut(closeOutId, 1));
                result.put("serviceCashOutAmount", closeOutDao.sumCashInOut(closeOutId, 2));
                result.put("serviceCashOrderAmount", closeOutDao.sumCashSales(start, end));
                result.put("serviceOrderIdList", closeOutDao.findCashOrderIds(start, end));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Saves the session. Once it carries an end date it is closed: its orders are marked and the
     * drawer's next session starts; serviceData is that next session.
     */
    public Map<String, Object> saveCloseOut(final CashCloseOut closeOut) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                if (closeOut.getId() > 0) {
                    closeOutDao.update(closeOut);
                } else {
                    closeOutDao.insert(closeOut);
                }
                CashCloseOut next = closeOut;
                if (closeOut.getEndDate() != null && !closeOut.getEndDate().isEmpty()) {
                    closeOutDao.closeOrders(closeOut.getId(), closeOut.getOrderIds());
                    next = openCloseOut(closeOut.getDrawerId());
                }
                result.put("serviceData", next);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> deleteCloseOut(final long id) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                closeOutDao.delete(id);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Deletes the sessions started within the range with their entries.
     */
    public Map<String, Object> deleteCloseOuts(final String start, final String end) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                for (CashCloseOut closeOut : closeOutDao.findByRange(start, end)) {
                    closeOutDao.delete(closeOut.getId());
                }
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * The drawer's open session, started now, or where the last one ended, when there is none.
     */
    private CashCloseOut openCloseOut(int drawerId) {
        CashCloseOut closeOut = closeOutDao.findOpen(drawerId);
        if (closeOut == null) {
            CashCloseOut last = closeOutDao.findLastClosed(drawerId);
            closeOut = new CashCloseOut();
            closeOut.setDrawerId(drawerId);
            if (last != null) {
                closeOut.setDrawerName(last.getDrawerName());
                closeOut.setStartDate(last.getEndDate());
                closeOut.setStartTime(last.getEndTime());
                closeOut.setStartAmount(last.getEndAmount());
            } else {
                closeOut.setStartDate(DateTimeUtil.currentDate());
                closeOut.setStartTime(DateTimeUtil.currentTime());
            }
            closeOutDao.insert(closeOut);
        }
        return closeOut;
    }
}
