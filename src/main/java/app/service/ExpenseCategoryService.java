/*
 * Maintains expense categories. The add, update and delete methods each run in a transaction that
 * ends with findAll, so every reply carries the full category list as it stands after the change.
 * Listing alone runs without a transaction.
 */
package app.service;

import com.dormevo.pos.bean.ExpenseCategory;

import app.dao.AsyncRunner;
import app.dao.ExpenseCategoryDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 费用分类服务
 */
public class ExpenseCategoryService extends BaseService {
    private final ExpenseCategoryDao expenseCategoryDao = ServiceFactory.expenseCategoryDao();

    /**
     * 查询所有费用分类
     */
    public Map<String, Object> listExpenseCategories() {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The list from findAll is returned as the DAO built it, with no further
                // filtering.
                List<ExpenseCategory> categoryList = expenseCategoryDao.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", categoryList);
            }
        });
        return result;
    }

    /**
     * 添加费用分类
     */
    public Map<String, Object> addExpenseCategory(ExpenseCategory expenseCategory) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                expenseCategoryDao.insert(expenseCategory);
                // The insert and the list refresh share one transaction, so the returned
                // categories already include the new one.
                List<ExpenseCategory> categoryList = expenseCategoryDao.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", categoryList);
            }
        });
        return result;
    }

    /**
     * 更新费用分类
     */
    public Map<String, Object> updateExpenseCategory(ExpenseCategory expenseCategory) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                expenseCategoryDao.update(expenseCategory);
                // The list is read after the update, so serviceData reflects the edited category.
                List<ExpenseCategory> categoryList = expenseCategoryDao.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", categoryList);
            }
        });
        return result;
    }

    /**
     * 删除费用分类
     */
    public Map<String, Object> deleteExpenseCategory(int id) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                expenseCategoryDao.delete(id);
                // The list is read again after the delete, so the removed category no longer
                // appears in it.
                List<ExpenseCategory> categoryList = expenseCategoryDao.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", categoryList);
            }
        });
        return result;
    }
}
