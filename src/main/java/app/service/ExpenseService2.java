/*
 * Keeps a list of expense items that can be added to, updated, deleted one at a time, cleared, or
 * read in full. Every method builds a result map that the task fills with "serviceStatus" set to
 * "1" and, except for clearExpenses, the full expense list under "serviceData". Add, delete and
 * update run through runInTransaction and re-read the whole table in the same task. This lets the
 * caller redraw the list from the reply. Clearing and reading use the runner's plain run.
 */
package app.service;

import com.dormevo.pos.bean.ExpenseItem;

import app.dao.AsyncRunner;
import app.dao.ExpenseItemDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpenseService2 extends BaseService {

    /**
     * Taken once from the inherited runner. Java finishes the BaseService constructor before this
     * body runs, so the runner is set up by then.
     */
    private final ExpenseItemDao expenseDao;

    public ExpenseService2() {
        expenseDao = runner.expenseItemDao();
    }

    /**
     * The insert and the findAll share one transaction task, so serviceData holds every stored
     * expense including the new one. The returned map has entries only once the runner has
     * executed the task.
     */
    public Map<String, Object> addExpense(final ExpenseItem expenseItem) {
        final Map<String, Object> result = new HashMap<String, Object>();

        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                expenseDao.insert(expenseItem);
                List<ExpenseItem> expenseList = expenseDao.findAll();

                result.put("serviceData", expenseList);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * The id is passed straight to the DAO delete, then the remaining rows are re-read and
     * returned under serviceData.
     */
    public Map<String, Object> deleteExpense(final int id) {
        final Map<String, Object> result = new HashMap<String, Object>();

        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                expenseDao.delete(id);
                List<ExpenseItem> expenseList = expenseDao.findAll();

                result.put("serviceData", expenseList);
                result.put("serviceStatus", "1");
            }
        });

        return result;
    }

    /**
     * Unlike the other writes this uses run rather than runInTransaction, and the reply carries
     * only the status, with no serviceData.
     */
    public Map<String, Object> clearExpenses() {
        final Map<String, Object> result = new HashMap<String, Object>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                expenseDao.clear();
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> getExpenses() {
        final Map<String, Object> result = new HashMap<String, Object>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                List<ExpenseItem> expenseList = expenseDao.findAll();
                result.put("serviceData", expenseList);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Follows the same update-then-reload shape as addExpense: the update and the findAll run in
     * one transaction task, and the full list comes back under serviceData.
     */
    public Map<String, Object> updateExpense(final ExpenseItem expenseItem) {
        final Map<String, Object> result = new HashMap<String, Object>();

        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                expenseDao.update(expenseItem);
                List<ExpenseItem> categoryList = expenseDao.findAll();

                result.put("serviceData", categoryList);
                result.put("serviceStatus", "1");
            }
        });

        return result;
    }
}
