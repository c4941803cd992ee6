/*
 * Runs the inventory adjustment screen's data requests. Each public method wraps a ResponseHandler
 * in a ProgressTask started on AsyncTask's thread pool executor, so requests may overlap and
 * finish in any order. A handler's request() makes one service call and returns its result map,
 * and the handler's onSuccess hands that map to a matching activity method. The AdjustPresenter
 * methods forward to the public methods, and saving or deleting ends with the activity reloading.
 * The save and history loads share one InventoryOperationDao, while the single-adjustment and
 * inventory loads build their own service on each run.
 */
package app.presenter;

import presenter.AdjustPresenter;
import android.os.AsyncTask;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.restpos.InventoryAdjustActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CategoryDataManager;
import app.controller.InventoryLookupService;
import app.controller.InventoryOperationDao;

import java.util.List;
import java.util.Map;

/**
 * This Presenter loads and saves all data required for InventoryAdjustActivity.
 */
public class InventoryAdjustTasks extends BasePresenter<InventoryAdjustActivity>
    implements AdjustPresenter {

  private final InventoryAdjustActivity activity;
  /**
   * Built once in the constructor and shared by SaveAdjustmentsTask and LoadAdjustmentsTask; the
   * other handlers create their own service instead.
   */
  private final InventoryOperationDao inventoryService;

  public InventoryAdjustTasks(InventoryAdjustActivity activity) {
    super(activity);
    this.activity = activity;
    inventoryService = new InventoryOperationDao(activity);
  }

  /**
   * Sends a request to save adjustments.
   * @param adjustments the data list
   */
  public void saveAdjustments(List<InventoryAdjust> adjustments) {
    new ProgressTask(new SaveAdjustmentsTask(adjustments), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  /**
   * Sends a request to load adjust history.
   */
  public void loadAdjustments(String startDate, String endDate, String notes) {
    new ProgressTask(new LoadAdjustmentsTask(startDate, endDate, notes), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  /**
   * Opens one stored adjustment by its id, and the result reaches the activity through showData.
   */
  public void loadAdjustment(long id) {
    new ProgressTask(new LoadAdjustmentTask(id), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  @Override
  public void loadAdjusts(String startDate, String endDate, String location) {
    loadAdjustments(startDate, endDate, location);
  }

  /**
   * Deletes the adjustments.
   */
  @Override
  public void deleteAll(List<InventoryAdjust> adjusts) {
    saveAdjustments(adjusts);
  }

  @Override
  public void openAdjust(InventoryAdjust adjust) {
    // Only the id of the given adjustment is sent; what is shown comes from the lookup, not from
    // the object passed in.
    loadAdjustment(adjust.getId());
  }

  /**
   * Sends a request to load inventory items.
   */
  public void loadInventory() {
    new ProgressTask(new LoadInventoryTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  /**
   * Saves the whole list in one request and, once that succeeds, has the activity reload.
   */
  private class SaveAdjustmentsTask extends ResponseHandler {

    private final List<InventoryAdjust> adjustments;

    public SaveAdjustmentsTask(List<InventoryAdjust> adjustments) {
      super(activity);
      this.adjustments = adjustments;
    }

    @Override
    public Map<String, Object> request() {
      return inventoryService.saveAdjustments(adjustments);
    }

    @Override
    public void onSuccess(Map<String, Object> outMap) {
      activity.reload();
    }
  }

  /**
   * Holds the filter values in fields so request() can use them when the task runs, which is after
   * loadAdjustments has already returned.
   */
  private class LoadAdjustmentsTask extends ResponseHandler {

    final String startDate;
    final String endDate;
    final String notes;

    public LoadAdjustmentsTask(String startDate, String endDate, String notes) {
      super(activity);
      this.startDate = startDate;
      this.endDate = endDate;
      this.notes = notes;
    }

    @Override
    public Map<String, Object> request() {
      return inventoryService.loadAdjustments(startDate, endDate, notes);
    }

    @Override
    public void onSuccess(Map<String, Object> outMap) {
      activity.showSaveResult(outMap);
    }
  }

  private class LoadAdjustmentTask extends ResponseHandler {

    final long id;
    final InventoryLookupService itemService;

    public LoadAdjustmentTask(long id) {
      super(activity);
      this.id = id;
      // A new InventoryLookupService is made for each lookup rather than kept on the presenter.
      itemService = new InventoryLookupService(activity);
    }

    @Override
    public Map<String, Object> request() {
      return itemService.lookup(id, 2);
    }

    @Override
    public void onSuccess(Map<String, Object> outMap) {
      activity.showData(outMap);
    }
  }

  /**
   * 后台任务：加载库存数据
   */
  private class LoadInventoryTask extends ResponseHandler {

    public LoadInventoryTask() {
      super(activity);
    }

    @Override
    public Map<String, Object> request() {
      // The CategoryDataManager is built inside request(), so each load gets its own instance; the
      // result goes to showLocations.
      CategoryDataManager categoryService = new CategoryDataManager(activity);
      return categoryService.loadInventoryItems();
    }

    @Override
    public void onSuccess(Map<String, Object> outMap) {
      activity.showLocations(outMap);
    }
  }
}
