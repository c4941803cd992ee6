/*
 * Handles expense records filtered by date range and name. Each write takes the caller's current
 * filter (startDate, endDate, name) and re-runs list with it in the same transaction, so the
 * screen can redraw its filtered rows after the change. deleteExpensesByDate removes by that
 * filter and returns only a status.
 */
package app.service;

import com.dormevo.pos.bean.Expense;

import app.dao.AsyncRunner;
import app.dao.ExpenseDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 费用服务
 */
public class ExpenseService extends BaseService {
    private final ExpenseDao expenseDao = ServiceFactory.expenseDao();

    /**
     * 按日期范围和名称查询费用列表
     */
    public Map<String, Object> listExpenses(String startDate, String endDate, String name) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // All three filter values go to the DAO unchanged; how it treats empty or null
                // values is up to list.
                List<Expense> expenseList = expenseDao.list(startDate, endDate, name);
                result.put("serviceStatus", "1");
                result.put("serviceData", expenseList);
            }
        });
        return result;
    }

    /**
     * 添加费用，返回刷新后的列表
     */
    public Map<String, Object> addExpense(Expense expense, long shiftId,
                                          String startDate, String endDate, String name) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // shiftId is passed to insert along with the expense. updateExpense takes no shift
                // id.
                expenseDao.insert(expense, shiftId);
                // The refresh uses the filter arguments, not the new expense's date. An expense
                // dated outside startDate..endDate is stored but does not appear in serviceData.
                List<Expense> expenseList = expenseDao.list(startDate, endDate, name);
                result.put("serviceStatus", "1");
                result.put("serviceData", expenseList);
            }
        });
        return result;
    }

    /**
     * 删除费用，返回刷新后的列表
     */
    public Map<String, Object> deleteExpense(int expenseId, String startDate, String endDate,
                                              String name) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                expenseDao.delete(expenseId);
                // The refreshed list uses the same filter, so the deleted row drops out of the
                // caller's current view.
                List<Expense> expenseList = expenseDao.list(startDate, endDate, name);
                result.put("serviceStatus", "1");
                result.put("serviceData", expenseList);
            }
        });
        return result;
    }

    /**
     * 更新费用，返回刷新后的列表
     */
    public Map<String, Object> updateExpense(Expense expense, String startDate, String endDate,
                                              String name) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                expenseDao.update(expense);
                // An expense moved outside the filter by this update vanishes from the returned
                // list, though it is still stored.
                List<Expense> expenseList = expenseDao.list(startDate, endDate, name);
                result.put("serviceStatus", "1");
                result.put("serviceData", expenseList);
            }
        });
        return result;
    }

    /**
     * 按日期范围和名称删除费用
     */
    public Map<String, Object> deleteExpensesByDate(String startDate, String endDate,
                                                     String name) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Removes every expense the DAO matches for the range and name and returns no
                // list, so callers reload with listExpenses to see the result.
                expenseDao.deleteByDate(startDate, endDate, name);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }
}
