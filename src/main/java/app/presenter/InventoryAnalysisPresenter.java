/*
 * Starts the inventory analysis screen's loads, each as a ResponseHandler run by a ProgressTask on
 * the thread pool, and passes the resulting map to one display method of the activity.
 * loadAnalysis fetches from LocationDataManager and shows the map through showCategories.
 * loadOtherAnalysis fetches from CategoryDataManager and shows it through showLocations. The
 * filtered path hands its three arguments unchanged to InventoryAnalysisService.analyze and shows
 * the reply through showAnalysis.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CategoryDataManager;
import app.controller.InventoryAnalysisService;
import app.controller.LocationDataManager;
import com.dormevo.restpos.InventoryAnalysisActivity;

import java.util.Map;

public class InventoryAnalysisPresenter extends BasePresenter<InventoryAnalysisActivity> {
    private final InventoryAnalysisActivity activity;
    private final InventoryAnalysisService analysisService;

    public InventoryAnalysisPresenter(InventoryAnalysisActivity activity) {
        super(activity);
        this.activity = activity;
        // The analysis service is made once per presenter, while the two data managers are made
        // anew for each request.
        this.analysisService = new InventoryAnalysisService(activity);
    }

    public void loadAnalysis() {
        new ProgressTask(new DetailTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadOtherAnalysis() {
        new ProgressTask(new TurnoverTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The stock of a category and a location (names, empty for all); showZero false leaves out
     * the items with no stock.
     */
    public void fetchAnalysis(String category, String location, boolean showZero) {
        // Arguments pass through in order: the first two become FilteredTask's startDate and
        // endDate fields and the flag becomes its option.
        loadFilteredAnalysis(category, location, showZero);
    }

    public void loadFilteredAnalysis(String startDate, String endDate, boolean option) {
        new ProgressTask(new FilteredTask(startDate, endDate, option), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Holds no state of its own; it uses the presenter's activity for both the manager and the
     * display call.
     */
    private class TurnoverTask extends ResponseHandler {
        public TurnoverTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            // A fresh manager is built from the activity on every loadOtherAnalysis call.
            CategoryDataManager categoryDataManager = new CategoryDataManager(activity);
            return categoryDataManager.fetchAll();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.showLocations(map);
        }
    }

    private class DetailTask extends ResponseHandler {
        public DetailTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            // A fresh manager is built from the activity on every loadAnalysis call.
            LocationDataManager locationDataManager = new LocationDataManager(activity);
            return locationDataManager.fetchAll();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.showCategories(map);
        }
    }

    private class FilteredTask extends ResponseHandler {
        /**
         * Captured at construction, so the background request uses the values given to the call
         * that started it.
         */
        final String startDate;
        final String endDate;
        final boolean option;

        public FilteredTask(String startDate, String endDate, boolean option) {
            super(activity);
            this.startDate = startDate;
            this.endDate = endDate;
            this.option = option;
        }

        @Override
        public Map<String, Object> request() {
            return analysisService.analyze(startDate, endDate, option);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.showAnalysis(map);
        }
    }
}
