/*
 * Backs the pages of SettingActivity: invoice and order numbering, service fees, printers, payment
 * gateways and methods, courses, company tax settings and the customer-app account, plus display
 * settings and current devices. Asynchronous calls wrap a ResponseHandler in a ProgressTask (a
 * BackgroundTask for loadSettings) or a SearchCallback in a CallbackTask, all on AsyncTask's
 * thread pool. Results reach the activity through its setter methods. The lower sections mostly
 * forward to those task-starting methods, so a page's method name and the task it runs can differ;
 * follow each chain. Getters read app or PosSettings synchronously.
 */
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import app.controller.PaymentGatewayService;
import app.controller.PaymentMethodService;
import app.helper.PosSettings;
import app.ui.BarTabSettingFragment;
import app.ui.DeliverySettingsFragment;
import app.ui.TakeoutSettingsFragment;
import ui.CourseFragment;

/**
 * The presenter of SettingActivity as its pages call it. Each call starts the matching task,
 * whose result comes back to the activity and from there to the page.
 * <p>
 * The service fee of each order type is saved with its own task, because the activity hands each
 * result to the page of that type: 0 dine-in, 1 take-out, 2 delivery, 3 bar tab (the types of
 * ServiceFeeDialog2 and CompanyDao.updateSetting).
 */
public class SettingPresenter extends BasePresenter<SettingActivity> {

    private final InvoiceController invoiceController;
    private final ServiceFeeService serviceFeeService;
    private final CustomerOrderService customerOrderService;
    private final SettingActivity settingActivity;
    private final SettingController settingService;
    /**
     * Holds the same object as settingActivity; the course tasks use this name and the other tasks
     * use settingActivity.
     */
    private final SettingActivity activity;
    private final PaymentGatewayService paymentGatewayService;
    private final PaymentMethodService paymentMethodService;
    /**
     * The display settings as the pages of other settings read and write them through the
     * presenter.
     */
    private final PosSettings settings;

    /**
     * Every service is built once here, with the activity as its context, and is shared by all
     * tasks the presenter starts.
     */
    public SettingPresenter(SettingActivity settingActivity) {
        super(settingActivity);
        this.settingActivity = settingActivity;
        this.activity = settingActivity;
        this.settingService = new SettingController(settingActivity);
        this.invoiceController = new InvoiceController(settingActivity);
        this.serviceFeeService = new ServiceFeeService(settingActivity);
        this.customerOrderService = new CustomerOrderService(settingActivity);
        this.paymentGatewayService = new PaymentGatewayService(settingActivity);
        this.paymentMethodService = new PaymentMethodService(settingActivity);
        // PosSettings is read and written on the calling thread, with no task.
        this.settings = new PosSettings(settingActivity);
    }

    public void bindCustomerApp(String accountId, String password) {
        // The account and password travel to the callback, and they are written to prefs only when
        // the bind succeeds.
        new CallbackTask(new BindCustomerAppCallback(accountId, password), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void refreshCustomerApp(long companyId, String serviceId) {
        // On status "1" the app restarts through LoginHelper; on any other status nothing is
        // shown.
        new CallbackTask(new RefreshCustomerAppCallback(companyId, serviceId), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void checkCustomerLogin(String username, String password) {
        // The handler calls invoiceController.saveSetting with the two values and overrides no
        // onSuccess, so this class sends no result to the activity.
        new ProgressTask(new CheckCustomerLoginTask(username, password), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadSettings() {
        // Unlike the other calls, this one runs through BackgroundTask. Its handler calls
        // invoiceController.resetSettings and overrides no onSuccess.
        new BackgroundTask(new LoadSettingsTask(), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadCustomerMenu() {
        // First step of a two-task chain: the menu is fetched, and its onSuccess starts the upload
        // task.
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
        // The invoiceType is carried through the task and handed back with the result.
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
        // The three flags are read here on the calling thread when the dialog opens, for items 1,
        // 2 and 3 of the invoice controller.
        boolean isInvoiceVisible = this.invoiceController.isItemEnabled(1);
        boolean isOrderVisible = this.invoiceController.isItemEnabled(2);
        boolean isReceiptVisible = this.invoiceController.isItemEnabled(3);
        TaxSettingsDialog dialog = new TaxSettingsDialog(
                this.settingActivity,
                isInvoiceVisible,
                isOrderVisible,
                isReceiptVisible
        );
        dialog.setListener(new TaxSettingsDialog.TaxSaveListener() {
            @Override
            public void onSave() {
                // Nothing is sent until the dialog calls onSave. The company captured here is both
                // the one saved and the one later passed to refreshCompany.
                new ProgressTask(new SaveCompanyTask(company), SettingPresenter.this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        });
        dialog.show();
    }

    public void reloadSettings(long id) {
        // The id is not used. The call goes straight to the activity's logoutCustomerApp, with no
        // task.
        this.settingActivity.logoutCustomerApp();
    }

    public void loadServerInfo() {
        new CallbackTask(new LoadServerInfoCallback(), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void updateCompany(Company company, int position) {
        new ProgressTask(new UpdateCompanyTask(company, position), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void enableCompany(Object obj, int position) {
        // The Object is cast to Company here on the calling thread, so a non-Company argument
        // throws ClassCastException before any task starts. The same holds for disableCompany and
        // deleteCompany.
        new ProgressTask(new EnableCompanyTask((Company) obj, position), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void disableCompany(Object obj, int position) {
        new ProgressTask(new DisableCompanyTask((Company) obj, position), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteCompany(Object obj, int position) {
        new ProgressTask(new DeleteCompanyTask((Company) obj, position), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveCustomerSetting(String series, String seriesBegin, String seriesEnd) {
        // series, seriesBegin and seriesEnd become the task's invoice, minSeries and maxSeries, in
        // that order.
        new ProgressTask(new saveInvoiceSeriesTask(series, seriesBegin, seriesEnd), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadCustomer(String invoiceNumber) {
        new ProgressTask(new getInvoiceByNumberTask(invoiceNumber), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void resetSettings() {
        // On success the locale is updated and the app restarts.
        new ProgressTask(new ResetSettingsTask(), this.settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void showMenuDetail(CustomerAppMenu customerAppMenu) {
        // Private, and started only from LoadCustomerMenuTask.onSuccess, so an upload always
        // follows a fetch.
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
            return SettingPresenter.this.customerOrderService.uploadMenu(this.menu);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Response response = (Response) map.get("serviceData");
            // The server's message is shown whatever the response's code.
            Toast.makeText(SettingPresenter.this.settingActivity, response.msg, Toast.LENGTH_LONG).show();
        }
    }

    private class LoadSettingsTask extends ResponseHandler {
        public LoadSettingsTask() {
            super(SettingPresenter.this.settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            // Calls the same invoiceController.resetSettings as ResetSettingsTask.
            return SettingPresenter.this.invoiceController.resetSettings();
        }
    }

    private class LoadCustomerMenuTask extends ResponseHandler {
        private LoadCustomerMenuTask() {
            super(SettingPresenter.this.settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.customerOrderService.getCustomerAppMenu();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            CustomerAppMenu menu = (CustomerAppMenu) map.get("serviceData");
            // The fetched menu is passed straight on to the upload, which runs as a second
            // ProgressTask.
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
            // The whole response map reaches setGeneralSettings.
            SettingPresenter.this.settingActivity.setGeneralSettings(map);
        }
    }

    /**
     * The table, area, section and device tasks all call getServiceFeeSummary and differ only in
     * the activity setter they call; loadServiceFees picks one by the page shown.
     */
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
            // This one reports through setPrinterSettings.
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
            // This one reports through setMenuSettings.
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
            // This one reports through setCourseSettings.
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
            // This one reports through setBackupSettings.
            SettingPresenter.this.settingActivity.setBackupSettings(map);
        }
    }

    private class LoadBranchListTask extends ResponseHandler {
        public LoadBranchListTask() {
            super(SettingPresenter.this.settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            // The order-number settings reach setTableSettings.
            return SettingPresenter.this.invoiceController.getOrderNumberPrefs();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            SettingPresenter.this.settingActivity.setTableSettings(map);
        }
    }

    private class LoadPrinterSettingsTask extends ResponseHandler {
        /**
         * A field initializer, which runs after the ResponseHandler constructor; each task gets a
         * new ShopInfoService.
         */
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
            // The shop info map goes to setShopSettings.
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
            // The same type is handed back with the result, so the activity can tell which printer
            // list arrived when several loads overlap.
            return SettingPresenter.this.invoiceController.getPrinters(this.type);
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
            // position is the order type from updateSetting. This task serves type 0 and reports
            // through setCourseCount.
            return SettingPresenter.this.invoiceController.updateCompanySetting(this.company, this.position);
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
            // Same request as UpdateCompanyTask; only the callback, setTaxCount, differs. This
            // task serves type 1.
            return SettingPresenter.this.invoiceController.updateCompanySetting(this.company, this.position);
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
            // Same request again; it reports through setCaptainCount and serves type 3.
            return SettingPresenter.this.invoiceController.updateCompanySetting(this.company, this.position);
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
            // publicStatus holds the int given to enableCompany, which updateSetting passes as
            // type 2. The same value then goes to updateCompanyPublicStatus.
            return SettingPresenter.this.invoiceController.updateCompanySetting(this.company, this.publicStatus);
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
            // Sends the two values through invoiceController.saveSetting.
            return SettingPresenter.this.invoiceController.saveSetting(this.username, this.passowrd);
        }
    }

    private class LoadServerInfoCallback implements SearchCallback {
        private Map<String, Object> map_result;

        public LoadServerInfoCallback() {
        }

        @Override
        public void doInBackground() {
            // Calls customerOrderService.unbindCustomerApp as the background step of clearAccount.
            this.map_result = SettingPresenter.this.customerOrderService.unbindCustomerApp();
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
            // The status must be the String "1". A numeric 1, any other value or a missing status
            // falls through to the generic server-error toast below.
            if ("1".equals(this.map_result.get("serviceStatus"))) {
                Response response = (Response) this.map_result.get("serviceData");
                // Only a code of "1" counts as a successful bind; a null code throws here.
                if (response.code.equals("1")) {
                    // The three prefs are written before validateLicense, so the stored account is
                    // in place when the license check starts.
                    SettingPresenter.this.prefs.putBoolean("isBindCustomerApp", true);
                    SettingPresenter.this.prefs.putString("customerPassword", this.password);
                    SettingPresenter.this.prefs.putString("customerAccount", this.accountId);
                    // data is cast to HashMap; another Map type throws ClassCastException.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) response.data;
                    // companyId arrives as a Double. Math.round turns 1234.0 into 1234L and 1234.6
                    // into 1235L, and a missing key throws NullPointerException on unboxing.
                    long companyId = Math.round(((Double) hashMap.get("companyId")).doubleValue());
                    SettingPresenter.this.settingActivity.validateLicense(this.accountId, companyId);
                }
                // The server message is shown for both accepted and refused binds.
                Toast.makeText(SettingPresenter.this.settingActivity, response.msg, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(SettingPresenter.this.settingActivity, R.string.errorServer, Toast.LENGTH_LONG).show();
        }

        @Override
        public void doInBackground() {
            this.map_result = SettingPresenter.this.customerOrderService.bindAccount(this.accountId, this.password);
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
            // Any status other than "1" leaves the screen as it was, with no message.
            if ("1".equals(this.map_result.get("serviceStatus"))) {
                LoginHelper.restart(SettingPresenter.this.settingActivity);
            }
        }

        @Override
        public void doInBackground() {
            // The companyId and serviceId given to refreshCustomerApp reach bindCustomerApp as id
            // and name, in that order.
            this.map_result = SettingPresenter.this.customerOrderService.bindCustomerApp(this.id, this.name);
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
            return SettingPresenter.this.invoiceController.saveCompany(this.company);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The view is refreshed with the object that was sent, not with one read from the
            // response.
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
            // The response is not read; setGeneralName gets the number as entered.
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
            // The response is not read; the three values are shown again as they were sent.
            SettingPresenter.this.settingActivity.setGeneralText(this.invoice, this.minSeries, this.maxSeries);
        }
    }

    public class ResetSettingsTask extends ResponseHandler {
        public ResetSettingsTask() {
            super(SettingPresenter.this.settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            return SettingPresenter.this.invoiceController.resetSettings();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // Both steps run in onSuccess, the locale update first and then the restart.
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
            // Cast to ArrayList, not List, so a payload of another List type throws
            // ClassCastException.
            ArrayList<Course> courses = (ArrayList<Course>) map.get("serviceData");
            activity.setCourses(courses);
        }

    }

    private class SaveCoursesTask extends ResponseHandler {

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
            // Only a toast: the page's course list is not reloaded from the server.
            Toast.makeText(activity,R.string.msgSavedSuccess,
                    Toast.LENGTH_LONG).show();
        }

    }

    // ---- display settings ----

    public void putInt(String key, int value) {
        // Written straight to PosSettings on the calling thread.
        settings.putInt(key, value);
    }

    public int getSessionPeriod() {
        return settings.getSessionPeriod();
    }

    public int getItemFontSize() {
        return settings.getItemFontSize();
    }

    public int getItemColumns() {
        return settings.getItemColumns();
    }

    public int getTakeOrderLeftWeight() {
        return settings.getTakeOrderLeftWeight();
    }

    public int getTakeOrderRightWeight() {
        return settings.getTakeOrderRightWeight();
    }

    public int getPaymentLeftWeight() {
        return settings.getPaymentLeftWeight();
    }

    public int getPaymentRightWeight() {
        return settings.getPaymentRightWeight();
    }

    public String getExportFolder() {
        return settings.getExportFolder();
    }

    public int getThemeMode() {
        return settings.getTheme();
    }

    public int getLanguage() {
        return settings.getLanguage();
    }

    // ---- menu page: tax, invoice and order numbers ----

    public void showTaxDialog(FragmentManager fragmentManager) {
        // The dialog is built from app.getCompany() through showCompanyDialog.
        showCompanyDialog(app.getCompany());
    }

    /**
     * Loads the invoice number settings; the dialog opens when they arrive.
     */
    public void showInvoiceNumDialog() {
        // LoadSettingsListTask calls invoiceController.getInvoiceNumberPrefs and gives the map to
        // setGeneralSettings.
        loadSettingsList();
    }

    public void showOrderNumDialog() {
        // LoadBranchListTask calls invoiceController.getOrderNumberPrefs and gives the map to
        // setTableSettings.
        loadBranchList();
    }

    public void saveInvoiceNum(String prefix, String num, String suffix) {
        // prefix, num and suffix become saveInvoiceSeries' invoice, minSeries and maxSeries. With
        // ("A", "100", "B") the call is saveInvoiceSeries("A", "100", "B"), and on success
        // setGeneralText("A", "100", "B").
        saveCustomerSetting(prefix, num, suffix);
    }

    public void saveOrderNum(String num) {
        // num goes to invoiceController.getInvoiceByNumber and then, unchanged, to setGeneralName.
        loadCustomer(num);
    }

    // ---- service fees of the order types ----

    /**
     * Loads the service fee list for the page now shown.
     */
    public void loadServiceFees() {
        // The page is read when this is called. The chosen task reports to its fixed setter even
        // if the page changes before the result arrives.
        Fragment page = settingActivity.getDetailFragment();
        // Bar tab goes to the table task and setPrinterSettings; take-out to the device task and
        // setBackupSettings; delivery to the area task and setMenuSettings; CourseFragment to the
        // section task and setCourseSettings. Any other page starts no request.
        if (page instanceof BarTabSettingFragment) {
            loadTableList();
        } else if (page instanceof TakeoutSettingsFragment) {
            loadDeviceList();
        } else if (page instanceof DeliverySettingsFragment) {
            loadAreaList();
        } else if (page instanceof CourseFragment) {
            loadSectionList();
        }
    }

    public void fetchServiceFees() {
        loadServiceFees();
    }

    /**
     * Saves the service fee of one order type, as ServiceFeeDialog2 wrote it into the company.
     */
    public void updateSetting(Object company, int type) {
        // A type outside 0–3 does nothing. Each type reaches updateCompanySetting(company, type)
        // through its own task. For type 2 the path is enableCompany, then EnableCompanyTask, then
        // updateCompanySetting(company, 2), then updateCompanyPublicStatus(2).
        if (type == 0) {
            // Type 0 is cast here; the other types are cast inside the methods they go to.
            updateCompany((com.dormevo.pos.bean.Company) company, type);
        } else if (type == 1) {
            deleteCompany(company, type);
        } else if (type == 2) {
            enableCompany(company, type);
        } else if (type == 3) {
            disableCompany(company, type);
        }
    }

    public void updateServiceFee(Object company, int type) {
        updateSetting(company, type);
    }

    // ---- devices of this terminal ----

    /**
     * Loads the printers of one type; the chooser opens when they arrive.
     */
    public void loadPrinters(int type) {
        // LoadConfigTask calls invoiceController.getPrinters(type) and gives the map and the type
        // to the two-argument setDiscountSettings.
        loadConfigByType(type);
    }

    public void loadPaymentGateways() {
        // The gateway list reaches the one-argument setDiscountSettings.
        new ProgressTask(new LoadPaymentGatewaysTask(), settingActivity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadPaymentMethods() {
        new ProgressTask(new LoadPaymentMethodsTask(), settingActivity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public POSPrinterSetting getCashierPrinter() {
        // Each printer getter returns a blank setting instead of null, so pages can read it
        // without a null check.
        return orEmpty(app.getBillPrinter());
    }

    public POSPrinterSetting getKitchenPrinter() {
        return orEmpty(app.getDefaultPrinter());
    }

    public POSPrinterSetting getOrderPrinter() {
        return orEmpty(app.getCustomerPrinter());
    }

    public POSPrinterSetting getPickupPrinter() {
        return orEmpty(app.getLabelPrinter());
    }

    public PaymentGateway getPaymentGateway() {
        PaymentGateway gateway = app.getPaymentGateway();
        // Same rule as orEmpty: an unset gateway becomes a new blank PaymentGateway.
        return gateway == null ? new PaymentGateway() : gateway;
    }

    /**
     * The reload* methods read the printer of the id just stored in the preferences.
     */
    public void reloadCashierPrinter() {
        app.loadBillPrinter();
    }

    public void reloadKitchenPrinter() {
        app.loadDefaultPrinter();
    }

    public void reloadOrderPrinter() {
        app.loadCustomerPrinter();
    }

    public void reloadPickupPrinter() {
        app.loadLabelPrinter();
    }

    public void reloadPaymentGateway() {
        app.loadPaymentGateway();
    }

    public boolean hasPermission(int objId, int right) {
        // Checked synchronously against app, with no task.
        return app.hasPermission(objId, right);
    }

    // ---- customer app account ----

    public void login(String account, String password) {
        // Runs BindCustomerAppCallback with these two values.
        bindCustomerApp(account, password);
    }

    public void bindAccount(long companyId, String serviceId) {
        // Runs RefreshCustomerAppCallback with companyId and serviceId.
        refreshCustomerApp(companyId, serviceId);
    }

    public void logout(long userId) {
        // Goes through reloadSettings to the activity's logoutCustomerApp.
        reloadSettings(userId);
    }

    public void clearAccount() {
        // Goes through loadServerInfo to customerOrderService.unbindCustomerApp.
        loadServerInfo();
    }

    public void uploadMenu() {
        // Fetches the customer-app menu, then uploads it and shows the server's message.
        loadCustomerMenu();
    }

    /**
     * An unset printer shows as a printer without a name.
     */
    private static POSPrinterSetting orEmpty(POSPrinterSetting printer) {
        // The blank object is new on each call and is not stored into app, so edits to it are not
        // kept there.
        return printer == null ? new POSPrinterSetting() : printer;
    }

    private class LoadPaymentGatewaysTask extends ResponseHandler {
        LoadPaymentGatewaysTask() {
            super(settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            return paymentGatewayService.getGateways();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The result map reaches setDiscountSettings, as the gateway list.
            settingActivity.setDiscountSettings(map);
        }
    }

    private class LoadPaymentMethodsTask extends ResponseHandler {
        LoadPaymentMethodsTask() {
            super(settingActivity);
        }

        @Override
        public Map<String, Object> request() {
            return paymentMethodService.getPaymentMethods();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The payment methods map reaches setPaymentMethods.
            settingActivity.setPaymentMethods(map);
        }
    }
}
