package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.GratuityActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CompanyController;

import java.util.Map;

/**
 * Loads and saves all data for GratuityActivity.
 */
public class GratuityTasks extends BasePresenter<GratuityActivity> {

    private final GratuityActivity activity;
    private final CompanyController companyController;

    public GratuityTasks(GratuityActivity activity) {
        super(activity);
        this.activity = activity;
        companyController = new CompanyController(activity);
    }

    /**
     * Sends a request to save the given company.
     *
     * @param company the company to update
     */
    public void saveCompany(Company company) {
        new ProgressTask(new SaveCompanyTask(company), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * An asynchronous task that runs on a background thread to save company.
     */
    private class SaveCompanyTask extends ResponseHandler {

        private final Company company;

        public SaveCompanyTask(Company company) {
            super(activity);
            this.company = company;
        }

        @Override
        public Map<String, Object> request() {
            return companyController.saveCompany(company);
        }

        @Override
        public void onSuccess(Map<String, Object> outMap) {
            // The saved result map is ignored. The activity reloads its percentages, so the screen
            // reflects its own reload after the save.
            activity.loadPercentages();
        }
    }
}
