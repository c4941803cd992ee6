package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;
import app.task.CallbackTask;
import app.task.SearchCallback;
import app.cloud.BackgroundTask;
import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CustomerOrderService;
import app.controller.InvoiceController;
import app.controller.ServiceFeeService;
import app.controller.ShopInfoService;
import app.dialog.TaxSettingsDialog;
import app.pos.helper.LoginHelper;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.CustomerAppMenu;
import com.dormevo.pos.bean.Response;
import com.dormevo.restpos.SettingActivity;
import com.dormevo.restpos.st.R;
import java.util.HashMap;
import java.util.Map;
import locale.LocaleContextWrapper;
import app.controller.SettingController;
import com.dormevo.pos.bean.Course;
import java.util.ArrayList;
import java.util.List;

public class SettingPresenter extends BasePresenter<SettingActivity> {

    private final InvoiceController invoiceController;
    private final ServiceFeeService serviceFeeService;
    private final CustomerOrderService customerOrderService;
    private final SettingActivity settingActivity;
    private final SettingController settingService;
    private final SettingActivity activity;

    public SettingPresenter(SettingActivity settingActivity) {
        super(settingActivity);
        this.settingActivity = settingActivity;
        this.activity = settingActivity;
        this.settingService = new SettingController(settingActivity);
        this.invoiceController = new InvoiceController(settingActivity);
        this.serviceFeeService = new ServiceFeeService(settingActivity);
        this.customerOrderService = new CustomerOrderService(settingActivity);
    }

    public void bindCustomerApp(String accountId, String password) {
        new CallbackTask(new BindCustomerAppCallback(accountId, password), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void refreshCustomerApp(long companyId, String serviceId) {
        new CallbackTask(new RefreshCustomerAppCallback(companyId, serviceId), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void checkCustomerLogin(String username, String password) {
        new ProgressTask(new CheckCustomerLoginTask(username, password), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadSettings() {
        new BackgroundTask(new LoadSettingsTask(), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadCustomerMenu() {
        new ProgressTask(new LoadCustomerMenuTask(), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadSettingsList() {
        new ProgressTask(new LoadSettingsListTask(), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadBranchList() {
        new ProgressTask(new LoadBranchListTask(), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadPrinterSettings() {
        new ProgressTask(new LoadPrinterSettingsTask(), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadConfigByType(int invoiceType) {
        new ProgressTask(new LoadConfigTask(invoiceType), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadTableList() {
        new ProgressTask(new LoadTableListTask(), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadAreaList() {
        new ProgressTask(new LoadAreaListTask(), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadSectionList() {
        new ProgressTask(new LoadSectionListTask(), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadDeviceList() {
        new ProgressTask(new LoadDeviceListTask(), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void showCompanyDialog(final Company company) {
        boolean isInvoiceVisible = this.invoiceController.isOrderSeriesValid(1);
        boolean isOrderVisible = this.invoiceController.isOrderSeriesValid(2);
        boolean isReceiptVisible = this.invoiceController.isOrderSeriesValid(3);
        TaxSettingsDialog dialog = new TaxSettingsDialog(
                this.settingActivity,
                isInvoiceVisible,
                isOrderVisible,
                isReceiptVisible
        );
        dialog.setListener(new TaxSettingsDialog.TaxSaveListener() {
            @Override
            public void onSave() {
                new ProgressTask(new SaveCompanyTask(company), SettingPresenter.this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        });
        dialog.show();
    }

    public void reloadSettings(long id) {
        this.settingActivity.showSyncFragment();
    }

    public void loadServerInfo() {
        new CallbackTask(new LoadServerInfoCallback(), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void updateCompany(Company company, int position) {
        new ProgressTask(new UpdateCompanyTask(company, position), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void enableCompany(Object obj, int position) {
        new ProgressTask(new EnableCompanyTask((Company) obj, position), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void disableCompany(Object obj, int position) {
        new ProgressTask(new DisableCompanyTask((Company) obj, position), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteCompany(Object obj, int position) {
        new ProgressTask(new DeleteCompanyTask((Company) obj, position), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveCustomerSetting(String series, String seriesBegin, String seriesEnd) {
        new ProgressTask(new saveInvoiceSeriesTask(series, seriesBegin, seriesEnd), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadCustomer(String invoiceNumber) {
        new ProgressTask(new getInvoiceByNumberTask(invoiceNumber), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void resetSettings() {
        new ProgressTask(new ResetSettingsTask(), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void showMenuDetail(CustomerAppMenu customerAppMenu) {
        new ProgressTask(new ShowMenuDetailsTask(customerAppMenu), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class ShowMenuDetailsTask extends ResponseHandler {
        private final CustomerAppMenu menu;

        private ShowMenuDetailsTask(CustomerAppMenu customerAppMenu) {
            super(SettingPresenter.this.settingActivity);
            this.menu = customerAppMenu;
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.customerOrderService.getCustomerMenu(this.menu);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Response response = (Response) map.get("serviceData");
            Toast.makeText(SettingPresenter.this.settingActivity, response.msg, Toast.LENGTH_LONG).show();
        }
    }

    private class LoadSettingsTask extends ResponseHandler {
        public LoadSettingsTask() {
            super(SettingPresenter.this.settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.invoiceController.getInvoiceSettings();
        }
    }

    private class LoadCustomerMenuTask extends ResponseHandler {
        private LoadCustomerMenuTask() {
            super(SettingPresenter.this.settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.customerOrderService.getSalesSummary();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            CustomerAppMenu menu = (CustomerAppMenu) map.get("serviceData");
            SettingPresenter.this.showMenuDetail(menu);
        }
    }

    private class LoadSettingsListTask extends ResponseHandler {
        public LoadSettingsListTask() {
            super(SettingPresenter.this.settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.invoiceController.getInvoiceNumberPrefs();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.setGeneralSettings(map);
        }
    }

    private class LoadTableListTask extends ResponseHandler {
        public LoadTableListTask() {
            super(SettingPresenter.this.settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.serviceFeeService.getServiceFeeSummary();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.setPrinterSettings(map);
        }
    }

    private class LoadAreaListTask extends ResponseHandler {
        public LoadAreaListTask() {
            super(SettingPresenter.this.settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.serviceFeeService.getServiceFeeSummary();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.setMenuSettings(map);
        }
    }

    private class LoadSectionListTask extends ResponseHandler {
        public LoadSectionListTask() {
            super(SettingPresenter.this.settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.serviceFeeService.getServiceFeeSummary();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.setCourseSettings(map);
        }
    }

    private class LoadDeviceListTask extends ResponseHandler {
        public LoadDeviceListTask() {
            super(SettingPresenter.this.settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.serviceFeeService.getServiceFeeSummary();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.setBackupSettings(map);
        }
    }

    private class LoadBranchListTask extends ResponseHandler {
        public LoadBranchListTask() {
            super(SettingPresenter.this.settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.invoiceController.getOrderNumberPrefs();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.setTableSettings(map);
        }
    }

    private class LoadPrinterSettingsTask extends ResponseHandler {
        ShopInfoService mService = new ShopInfoService(SettingPresenter.this.settingActivity);

        public LoadPrinterSettingsTask() {
            super(SettingPresenter.this.settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            return this.mService.getShopInfo();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.setShopSettings(map);
        }
    }

    private class LoadConfigTask extends ResponseHandler {
        private final int type;

        public LoadConfigTask(int type) {
            super(SettingPresenter.this.settingActivity);
            this.type = type;
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.invoiceController.getOrderSeries(this.type);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.setDiscountSettings(map, this.type);
        }
    }

    private class UpdateCompanyTask extends ResponseHandler {
        private final Company company;
        private final int position;

        public UpdateCompanyTask(Company company, int position) {
            super(SettingPresenter.this.settingActivity);
            this.company = company;
            this.position = position;
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.invoiceController.getCompanyInvoices(this.company, this.position);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.setCourseCount(this.position);
        }
    }

    private class DeleteCompanyTask extends ResponseHandler {
        private final Company company;
        private final int position;

        public DeleteCompanyTask(Company company, int position) {
            super(SettingPresenter.this.settingActivity);
            this.company = company;
            this.position = position;
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.invoiceController.getCompanyInvoices(this.company, this.position);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.setTaxCount(this.position);
        }
    }

    private class DisableCompanyTask extends ResponseHandler {
        private final Company company;
        private final int position;

        public DisableCompanyTask(Company company, int position) {
            super(SettingPresenter.this.settingActivity);
            this.company = company;
            this.position = position;
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.invoiceController.getCompanyInvoices(this.company, this.position);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.setCaptainCount(this.position);
        }
    }

    private class EnableCompanyTask extends ResponseHandler {
        private final Company company;
        private final int publicStatus;

        public EnableCompanyTask(Company company, int publicStatus) {
            super(SettingPresenter.this.settingActivity);
            this.company = company;
            this.publicStatus = publicStatus;
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.invoiceController.getCompanyInvoices(this.company, this.publicStatus);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.updateCompanyPublicStatus(this.publicStatus);
        }
    }

    private class CheckCustomerLoginTask extends ResponseHandler {
        private final String username;
        private final String passowrd;

        public CheckCustomerLoginTask(String str, String str2) {
            super(SettingPresenter.this.settingActivity);
            this.username = str;
            this.passowrd = str2;
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.invoiceController.getInvoiceRange(this.username, this.passowrd);
        }
    }

    private class LoadServerInfoCallback implements SearchCallback {
        private Map<String, Object> map_result;

        public LoadServerInfoCallback() {
        }

        @Override
        public void doInBackground() {
            this.map_result = SettingPresenter.this.customerOrderService.getSalesDetails();
        }

        @Override
        public void onPostExecute() {
        }
    }

    private class BindCustomerAppCallback implements SearchCallback {
        private Map<String, Object> map_result;
        private final String accountId;
        private final String password;

        public BindCustomerAppCallback(String accountId, String password) {
            this.accountId = accountId;
            this.password = password;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onPostExecute() {
            if ("1".equals(this.map_result.get("serviceStatus"))) {
                Response response = (Response) this.map_result.get("serviceData");
                if (response.code.equals("1")) {
                    SettingPresenter.this.prefs.putBoolean("isBindCustomerApp", true);
                    SettingPresenter.this.prefs.putString("customerPassword", this.password);
                    SettingPresenter.this.prefs.putString("customerAccount", this.accountId);
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) response.data;
                    long companyId = Math.round(((Double) hashMap.get("companyId")).doubleValue());
                    SettingPresenter.this.settingActivity.validateLicense(this.accountId, companyId);
                }
                Toast.makeText(SettingPresenter.this.settingActivity, response.msg, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(SettingPresenter.this.settingActivity, R.string.errorServer, Toast.LENGTH_LONG).show();
        }

        @Override
        public void doInBackground() {
            this.map_result = SettingPresenter.this.customerOrderService.getOrderMenu(this.accountId, this.password);
        }
    }

    private class RefreshCustomerAppCallback implements SearchCallback {
        private Map<String, Object> map_result;
        private final long id;
        private final String name;

        public RefreshCustomerAppCallback(long id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public void onPostExecute() {
            if ("1".equals(this.map_result.get("serviceStatus"))) {
                LoginHelper.restart(SettingPresenter.this.settingActivity);
            }
        }

        @Override
        public void doInBackground() {
            this.map_result = SettingPresenter.this.customerOrderService.getSalesByTable(this.id, this.name);
        }
    }

    private class SaveCompanyTask extends ResponseHandler {
        private final Company company;

        public SaveCompanyTask(Company company) {
            super(SettingPresenter.this.settingActivity);
            this.company = company;
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.invoiceController.getCompanyInvoiceSettings(this.company);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.refreshCompany(this.company);
        }
    }

    private class getInvoiceByNumberTask extends ResponseHandler {
        private final String invoiceNumber;

        public getInvoiceByNumberTask(String companyInvoice) {
            super(SettingPresenter.this.settingActivity);
            this.invoiceNumber = companyInvoice;
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.invoiceController.getInvoiceByNumber(this.invoiceNumber);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.setGeneralName(this.invoiceNumber);
        }
    }

    private class saveInvoiceSeriesTask extends ResponseHandler {
        private final String invoice;
        private final String minSeries;
        private final String maxSeries;

        public saveInvoiceSeriesTask(String invoice,
                                     String minSeries, String maxSeries) {
            super(SettingPresenter.this.settingActivity);
            this.invoice = invoice;
            this.minSeries = minSeries;
            this.maxSeries = maxSeries;
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.invoiceController.saveInvoiceSeries(this.invoice, this.minSeries, this.maxSeries);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.setGeneralText(this.invoice, this.minSeries, this.maxSeries);
        }
    }

    public class ResetSettingsTask extends ResponseHandler {
        public ResetSettingsTask() {
            super(SettingPresenter.this.settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.invoiceController.getInvoiceSettings();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            LocaleContextWrapper.update(SettingPresenter.this.settingActivity);
            LoginHelper.restart(SettingPresenter.this.settingActivity);
        }
    }

    public void loadCourses() {
        new ProgressTask(new LoadCoursesTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void saveCourses(List<Course> courses) {
        new ProgressTask(new SaveCoursesTask(courses), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    class LoadCoursesTask extends ResponseHandler {

        public LoadCoursesTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return settingService.loadCourses();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            ArrayList<Course> courses = (ArrayList<Course>) map.get("serviceData");
            activity.setCourses(courses);
        }

    }

    private class SaveCoursesTask extends ResponseHandler {

        /**
         * The list is held by reference, so edits made before the request runs are saved too.
         */
        final List<Course> courses;

        public SaveCoursesTask(List<Course> courses) {
            super(activity);
            this.courses = courses;
        }

        @Override
        public Map<String, Object> request() {
            return settingService.saveCourses(courses);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Toast.makeText(activity,R.string.msgSavedSuccess,
                    Toast.LENGTH_LONG).show();
        }

    }

}
