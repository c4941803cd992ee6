package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalInvoiceSettings;
import app.server.LocalUser;
import app.server.PrinterService;
import app.service.CompanySettingService;
import app.service.PrinterSettingService;
import app.service.UserService;

import com.dormevo.pos.bean.Company;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.util.LanguageUtils;

/**
 * The InvoiceController.
 */
public class InvoiceController extends BaseController {
    /**
     * Each feature uses a pair of backends: the app.server types in server mode, the app.service
     * types otherwise. Both are built here whatever the mode, and the mode is checked again on
     * every call.
     */
    private final LocalInvoiceSettings localInvoice;
    private final CompanySettingService remoteInvoice;
    private final UserService remoteTaxSettings;
    private final LocalUser localTaxSettings;
    private final PrinterService localOrderSeries;
    private final PrinterSettingService remoteOrderSeries;

    public InvoiceController(Context context) {
        super(context);
        localInvoice = new LocalInvoiceSettings(context);
        remoteInvoice = new CompanySettingService();
        remoteTaxSettings = new UserService();
        localTaxSettings = new LocalUser(context);
        localOrderSeries = new PrinterService(context);
        remoteOrderSeries = new PrinterSettingService();
    }

    /**
     * Calls resetSettings on whichever backend the current mode selects.
     */
    public Map<String, Object> getInvoiceSettings() {
        if (AppConfig.isServerMode()) {
            return localInvoice.resetSettings();
        } else {
            return remoteInvoice.resetSettings();
        }
    }

    public Map<String, Object> getInvoiceSeries(int orderId) {
        if (AppConfig.isServerMode()) {
            return localOrderSeries.deleteAllPrinters(orderId);
        } else {
            return remoteOrderSeries.deletePrinterSetting(orderId);
        }
    }

    /**
     * Outside server mode the map is filled from AppConfig under the pref* keys, plus
     * serviceStatus "1". A fresh map is built on each call.
     */
    public Map<String, Object> getInvoiceNumberPrefs() {
        Map<String, Object> msgMap;
        if (AppConfig.isServerMode()) {
            msgMap = localInvoice.getInvoiceNumberPrefs();
        } else {
            msgMap = new HashMap<>();
            msgMap.put("prefInvoiceNum", AppConfig.getInvoiceNum());
            msgMap.put("prefInvoiceNumPrefix", AppConfig.getInvoiceNumPrefix());
            msgMap.put("prefInvoiceNumInitial", AppConfig.getInvoiceNumInitial());
            msgMap.put("prefInvoiceNumSuffix", AppConfig.getInvoiceNumSuffix());
            msgMap.put("serviceStatus", "1");
        }
        return msgMap;
    }

    /**
     * Always uses the company setting service and never checks the mode.
     */
    public Map<String, String> getInvoiceStrings() {
        return remoteInvoice.getSettings();

    }

    public Map<String, Object> getOrderNumberPrefs() {
        Map<String, Object> msgMap;
        if (AppConfig.isServerMode()) {
            msgMap = localInvoice.getOrderNumberPrefs();
        } else {
            msgMap = new HashMap<>();
            msgMap.put("prefOrderNum", AppConfig.getOrderNum());
            msgMap.put("prefOrderNumInitial", AppConfig.getOrderNumInitial());
            msgMap.put("serviceStatus", "1");
        }
        return msgMap;
    }

    public Map<String, Object> getOrderSeries(int orderId) {
        if (AppConfig.isServerMode()) {
            return localOrderSeries.fetchPrinterByType(orderId);
        } else {
            return remoteOrderSeries.getPrinterSettingItems(orderId);
        }
    }

    /**
     * Always asks the company setting service, in either mode.
     */
    public boolean isOrderSeriesValid(int orderSeriesId) {
        return remoteInvoice.isItemEnabled(orderSeriesId);
    }

    /**
     * Outside server mode this sets the stored invoice number to an empty string and reports
     * serviceStatus "1" without checking the write.
     */
    public Map<String, Object> getInvoiceNumberStatus() {
        if (AppConfig.isServerMode()) {
            return localInvoice.resetInvoiceNumber();
        } else {
            AppConfig.setPreference("prefInvoiceNum", "");
            Map<String, Object> msgMap = new HashMap<>();
            msgMap.put("serviceStatus", "1");
            return msgMap;
        }
    }

    /**
     * Same as the invoice case, but for prefOrderNum.
     */
    public Map<String, Object> getOrderNumberStatus() {
        if (AppConfig.isServerMode()) {
            return localInvoice.resetOrderNumber();
        } else {
            AppConfig.setPreference("prefOrderNum", "");
            Map<String, Object> msgMap = new HashMap<>();
            msgMap.put("serviceStatus", "1");
            return msgMap;
        }
    }

    /**
     * Only server mode passes prefix, separator and suffix on. The other branch ignores them and
     * returns only serviceStatus "1".
     */
    public Map<String, Object> saveInvoiceSeries(String prefix, String separator, String suffix) {
        if (AppConfig.isServerMode()) {
            return localInvoice.saveInvoiceSeries(prefix, separator, suffix);
        } else {
            Map<String, Object> msgMap = new HashMap<>();
            msgMap.put("serviceStatus", "1");
            return msgMap;
        }
    }

    public Map<String, Object> getLocaleSettings() {
        Map<String, Object> msgMap = new HashMap<>();
        if (AppConfig.isServerMode()) {
            // The locale code needs at least one underscore. For example, "en_US" gives
            // Locale("en", "US"); a code without one makes languages[1] throw.
            String[] languages = LanguageUtils.toLocaleCode(AppConfig.getLanguage()).split("_");
            Locale locale = new Locale(languages[0], languages[1]);
            // This replaces the empty map built above, so serviceStatus is added only in the other
            // branch.
            msgMap = localInvoice.getLocaleSettings(locale);
        } else {
            msgMap.put("serviceStatus", "1");
        }
        return msgMap;
    }

    /**
     * Outside server mode the number is not looked up; the result holds only serviceStatus "1".
     */
    public Map<String, Object> getInvoiceByNumber(String invoiceNumber) {
        if (AppConfig.isServerMode()) {
            return localInvoice.getInvoiceByNumber(invoiceNumber);
        } else {
            Map<String, Object> msgMap = new HashMap<>();
            msgMap.put("serviceStatus", "1");
            return msgMap;
        }
    }

    /**
     * Start and end go to saveSetting unchanged.
     */
    public Map<String, Object> getInvoiceRange(String start, String end) {
        if (AppConfig.isServerMode()) {
            return localInvoice.saveSetting(start, end);
        } else {
            return remoteInvoice.saveSetting(start, end);
        }
    }

    public Map<String, Object> getCompanyInvoices(Company company, int invoiceCount) {
        if (AppConfig.isServerMode()) {
            return localInvoice.updateCompanySetting(company, invoiceCount);
        } else {
            return remoteInvoice.updateCompanySetting(company, invoiceCount);
        }
    }

    public Map<String, Object> getCompanyInvoiceSettings(Company company) {
        if (AppConfig.isServerMode()) {
            return localInvoice.saveCompany(company);
        } else {
            return remoteInvoice.saveCompany(company);
        }
    }

    /**
     * The printers of one type: the same call as getOrderSeries.
     */
    public Map<String, Object> getDevices(int type) {
        return getOrderSeries(type);
    }

    /**
     * Clears the printers of one type before the printer option changes: the same call as
     * getInvoiceSeries.
     */
    public Map<String, Object> applyDeviceSetting(int type) {
        return getInvoiceSeries(type);
    }
}
