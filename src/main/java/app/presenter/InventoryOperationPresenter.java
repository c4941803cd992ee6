/*
 * Drives the inventory operation list screen: saving adjustments, counts, purchases and returns
 * with their item lines, and loading operations in full or by a range. Each public method wraps a
 * ResponseHandler in a ProgressTask on AsyncTask's thread pool executor. The handler's request()
 * calls one of five DAOs built in the constructor against the same activity, and its onSuccess
 * reports back through a matching activity method. Which DAO serves which operation does not
 * follow the DAO names, so check the task's request() before changing a DAO. Saving a count, an
 * adjustment or a purchase also finishes the activity; saving a return does not.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.restpos.InventoryOperationListActivity;

import java.util.List;
import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryAdjustDao;
import app.controller.InventoryCheckDao;
import app.controller.InventoryOperationDao;
import app.controller.InventoryQueryDao;
import app.controller.InventoryReturnDao;

public class InventoryOperationPresenter extends BasePresenter<InventoryOperationListActivity> {

    /**
     * This is a strong reference separate from ViewRef's weak view, and it is the one the tasks
     * call back through, so detachView does not stop the callbacks.
     */
    private final InventoryOperationListActivity activity;
    private final InventoryAdjustDao adjustDao;
    private final InventoryCheckDao checkDao;
    private final InventoryReturnDao returnDao;
    private final InventoryOperationDao operationDao;
    private final InventoryQueryDao queryDao;

    public InventoryOperationPresenter(InventoryOperationListActivity context) {
        super(context);
        this.activity = context;
        // All five DAOs share the activity as their context and live as long as this presenter.
        this.adjustDao = new InventoryAdjustDao(activity);
        this.checkDao = new InventoryCheckDao(activity);
        this.returnDao = new InventoryReturnDao(activity);
        this.operationDao = new InventoryOperationDao(activity);
        this.queryDao = new InventoryQueryDao(activity);
    }

    public void saveAdjust(InventoryAdjust adjust, List<InventoryOperationItem> items) {
        SaveInventoryAdjustTask task = new SaveInventoryAdjustTask(adjust, items);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveCheck(InventoryCheck check, List<InventoryOperationItem> items) {
        SaveInventoryCheckTask task = new SaveInventoryCheckTask(check, items);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void savePurchase(InventoryPurchase purchase, List<InventoryOperationItem> items) {
        SaveInventoryPurchaseTask task = new SaveInventoryPurchaseTask(purchase, items);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveReturn(InventoryReturn inventoryReturn, List<InventoryOperationItem> items) {
        SaveInventoryReturnTask task = new SaveInventoryReturnTask(inventoryReturn, items);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Both longs go unchanged to InventoryQueryDao.loadByDate, and the result goes to updateCount,
     * not onServiceData.
     */
    public void loadByDate(long startTime, long endTime) {
        LoadOperationsByDateTask task = new LoadOperationsByDateTask(startTime, endTime);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The stock lines of one category and location (0 for any), to count; they reach the count
     * page through updateCount.
     */
    public void searchItems(long categoryId, long locationId) {
        // categoryId fills loadByDate's startTime and locationId fills its endTime, so the query
        // and its callback are exactly those of loadByDate.
        loadByDate(categoryId, locationId);
    }

    /**
     * The inventory overview (vendors, stock, locations, categories) the operation pages work on.
     */
    public void loadInventory() {
        loadOperations();
    }

    public void loadOperations() {
        LoadOperationsTask task = new LoadOperationsTask();
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class LoadOperationsTask extends ResponseHandler {

        public LoadOperationsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            // The full load is served by InventoryAdjustDao.loadAll, and the whole map goes to
            // onServiceData without being read here.
            return adjustDao.loadAll();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.onServiceData(map);
        }
    }

    /**
     * This task is package-private, unlike its sibling tasks, so other classes in app.presenter
     * can construct it.
     */
    class LoadOperationsByDateTask extends ResponseHandler {
        /**
         * The long constructor arguments are boxed into Long when assigned.
         */
        final Long startTime;
        final Long endTime;

        public LoadOperationsByDateTask(long startTime, long endTime) {
            super(activity);
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public Map<String, Object> request() {
            return queryDao.loadByDate(startTime, endTime);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.updateCount(map);
        }
    }

    private class SaveInventoryReturnTask extends ResponseHandler {
        final InventoryReturn inventoryReturn;
        final List<InventoryOperationItem> items;

        public SaveInventoryReturnTask(InventoryReturn inventoryReturn,
                                       List<InventoryOperationItem> items) {
            super(activity);
            this.inventoryReturn = inventoryReturn;
            this.items = items;
        }

        @Override
        public Map<String, Object> request() {
            // Returns are saved through InventoryReturnDao. This is the only save whose onSuccess
            // leaves the activity open after calling saveReturn.
            return returnDao.saveReturn(inventoryReturn, items);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.saveReturn();
        }
    }

    private class SaveInventoryCheckTask extends ResponseHandler {
        final InventoryCheck check;
        final List<InventoryOperationItem> items;

        public SaveInventoryCheckTask(InventoryCheck check,
                                      List<InventoryOperationItem> items) {
            super(activity);
            this.check = check;
            this.items = items;
        }

        @Override
        public Map<String, Object> request() {
            // Counts are saved through InventoryQueryDao, not InventoryCheckDao.
            return queryDao.saveCheck(check, items);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // setCountItems receives the same list that was just saved, before finish() closes the
            // screen.
            activity.setCountItems(items);
            activity.finish();
        }
    }

    private class SaveInventoryAdjustTask extends ResponseHandler {
        final InventoryAdjust adjust;
        final List<InventoryOperationItem> items;

        public SaveInventoryAdjustTask(InventoryAdjust adjust,
                                       List<InventoryOperationItem> items) {
            super(activity);
            this.adjust = adjust;
            this.items = items;
        }

        @Override
        public Map<String, Object> request() {
            // Adjustments are saved through InventoryOperationDao, and the activity's saveAdjust
            // runs before finish().
            return operationDao.saveAdjust(adjust, items);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.saveAdjust();
            activity.finish();
        }
    }

    private class SaveInventoryPurchaseTask extends ResponseHandler {
        final InventoryPurchase purchase;
        final List<InventoryOperationItem> items;

        public SaveInventoryPurchaseTask(InventoryPurchase purchase,
                                         List<InventoryOperationItem> items) {
            super(activity);
            this.purchase = purchase;
            this.items = items;
        }

        @Override
        public Map<String, Object> request() {
            // Purchases are saved through InventoryCheckDao.
            return checkDao.savePurchase(purchase, items);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.savePurchase();
            activity.finish();
        }
    }
}
