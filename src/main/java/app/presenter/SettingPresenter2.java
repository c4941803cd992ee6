package app.presenter;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.restpos.SettingActivity;

import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.PaymentGatewayService;
import app.controller.PaymentMethodService;
import app.helper.PosSettings;
import app.ui.BarTabSettingFragment;
import app.ui.DeliverySettingsFragment;
import app.ui.TakeoutSettingsFragment;
import ui.CourseFragment;

/**
 * The presenter of SettingActivity as its pages call it. Each call starts the matching task of
 * SettingPresenter, whose result comes back to the activity and from there to the page.
 * <p>
 * The service fee of each order type is saved with its own task, because the activity hands each
 * result to the page of that type: 0 dine-in, 1 take-out, 2 delivery, 3 bar tab (the types of
 * ServiceFeeDialog2 and CompanyDao.updateSetting).
 */
public class SettingPresenter2 extends SettingPresenter {

    private final SettingActivity settingActivity;
    private final PaymentGatewayService paymentGatewayService;
    private final PaymentMethodService paymentMethodService;
    /**
     * The display settings as the pages of other settings read and write them through the
     * presenter.
     */
    private final PosSettings settings;

    public SettingPresenter2(SettingActivity settingActivity) {
        super(settingActivity);
        this.settingActivity = settingActivity;
        this.paymentGatewayService = new PaymentGatewayService(settingActivity);
        this.paymentMethodService = new PaymentMethodService(settingActivity);
        this.settings = new PosSettings(settingActivity);
    }

    // ---- display settings ----

    public void putInt(String key, int value) {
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
        showCompanyDialog(app.getCompany());
    }

    /**
     * Loads the invoice number settings; the dialog opens when they arrive.
     */
    public void showInvoiceNumDialog() {
        loadSettingsList();
    }

    public void showOrderNumDialog() {
        loadBranchList();
    }

    public void saveInvoiceNum(String prefix, String num, String suffix) {
        saveCustomerSetting(prefix, num, suffix);
    }

    public void saveOrderNum(String num) {
        loadCustomer(num);
    }

    // ---- service fees of the order types ----

    /**
     * Loads the service fee list for the page now shown.
     */
    public void loadServiceFees() {
        Fragment page = settingActivity.getDetailFragment();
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
        if (type == 0) {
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
        loadConfigByType(type);
    }

    public void loadPaymentGateways() {
        new ProgressTask(new LoadPaymentGatewaysTask(), settingActivity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadPaymentMethods() {
        new ProgressTask(new LoadPaymentMethodsTask(), settingActivity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public POSPrinterSetting getCashierPrinter() {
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
        return app.hasPermission(objId, right);
    }

    // ---- customer app account ----

    public void login(String account, String password) {
        bindCustomerApp(account, password);
    }

    public void bindAccount(long companyId, String serviceId) {
        refreshCustomerApp(companyId, serviceId);
    }

    public void logout(long userId) {
        reloadSettings(userId);
    }

    public void clearAccount() {
        loadServerInfo();
    }

    public void uploadMenu() {
        loadCustomerMenu();
    }

    /**
     * An unset printer shows as a printer without a name.
     */
    private static POSPrinterSetting orEmpty(POSPrinterSetting printer) {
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
            settingActivity.setPaymentMethods(map);
        }
    }
}
