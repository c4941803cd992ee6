/*
 * Saves or deletes the company record for CompanyActivity. Each call wraps a handler in a
 * ProgressTask on AsyncTask's thread pool, and the handler's request() calls the CompanyController
 * built in the constructor. On success, a save closes the screen with finish() and a delete runs
 * LoginHelper.logout.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CompanyController;
import app.pos.helper.LoginHelper;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.CompanyActivity;

import java.util.Map;

public class CompanyPresenter extends BasePresenter<CompanyActivity> {

    private final CompanyController companyService;
    private final CompanyActivity activity;

    public CompanyPresenter(CompanyActivity activity) {
        super(activity);
        this.activity = activity;
        // One controller serves both tasks for the life of the presenter.
        this.companyService = new CompanyController(activity);
    }

    public void saveCompany(Company company) {
        new ProgressTask(new SaveCompanyTask(company), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void deleteCompany(Company company) {
        new ProgressTask(new DeleteCompanyTask(company), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    private class SaveCompanyTask extends ResponseHandler {

        private final Company company;

        public SaveCompanyTask(Company company) {
            super(activity);
            this.company = company;
        }

        @Override
        public Map<String, Object> request() {
            return companyService.saveCompany(company);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The save response is not read; closing the screen is the only effect.
            activity.finish();
        }

    }

    private class DeleteCompanyTask extends ResponseHandler {

        private final Company company;

        public DeleteCompanyTask(Company company) {
            super(activity);
            this.company = company;
        }

        @Override
        public Map<String, Object> request() {
            return companyService.deleteCompany(company);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // A delete does not just close the screen: it takes the logout path, with this
            // activity as the context.
            LoginHelper.logout(activity);
        }

    }

}
