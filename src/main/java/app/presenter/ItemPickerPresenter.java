/*
 * Loads a summary from SummaryService off the UI thread and gives its serviceData list to
 * MgrItemPickerActivity as categories. loadItems starts a ProgressTask on AsyncTask's thread pool,
 * and the inner task reaches the presenter's fields through the static accessors.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.SummaryService;

import com.dormevo.restpos.MgrItemPickerActivity;

import java.util.List;
import java.util.Map;

public class ItemPickerPresenter extends BasePresenter<MgrItemPickerActivity> {

    private final MgrItemPickerActivity activity;
    private final SummaryService dataManager;

    public ItemPickerPresenter(MgrItemPickerActivity activity) {
        super(activity);
        this.activity = activity;
        this.dataManager = new SummaryService(activity);
    }

    public void loadItems() {
        new ProgressTask(new ItemPickerLoadTask(),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    static MgrItemPickerActivity activityOf(ItemPickerPresenter ItemPickerPresenter) {
        return ItemPickerPresenter.activity;
    }

    static SummaryService dataManagerOf(ItemPickerPresenter ItemPickerPresenter) {
        return ItemPickerPresenter.dataManager;
    }

    private class ItemPickerLoadTask extends ResponseHandler {

        public ItemPickerLoadTask() {
            super(activityOf(ItemPickerPresenter.this));
        }

        @Override
        public Map<String, Object> request() {

            return dataManagerOf(ItemPickerPresenter.this).getSummary();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The raw List in serviceData is passed to setCategories as is, with no element type
            // check and no copy made here.
            List categories = (List) result.get("serviceData");
            activityOf(ItemPickerPresenter.this).setCategories(categories);
        }
    }

}
