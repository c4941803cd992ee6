/*
 * Serves the invoice and order number settings, company setting writes and printer lists, choosing
 * LocalInvoiceSettings and PrinterService when AppConfig.isServerMode() is true. In remote mode,
 * calls go to CompanySettingService and PrinterSettingService, but several methods call no service
 * at all. Instead they read or write AppConfig preferences directly, or just return a map holding
 * "serviceStatus" set to "1". getInvoiceStrings and isItemEnabled always use the remote settings
 * service regardless of mode.
 */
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
 * Invoice and order number settings, company settings and the printer lists of the setting screens.
 */
public class InvoiceController extends BaseController {
    private final LocalInvoiceSettings localInvoice;
    private final CompanySettingService remoteInvoice;
    private final UserService remoteUsers;
    private final LocalUser localUsers;
    private final PrinterService localPrinters;
    private final PrinterSettingService remotePrinters;

    public InvoiceController(Context context) {
        super(context);
        localInvoice = new LocalInvoiceSettings(context);
        remoteInvoice = new CompanySettingService();
        remoteUsers = new UserService();
        localUsers = new LocalUser(context);
        localPrinters = new PrinterService(context);
        remotePrinters = new PrinterSettingService();
    }

    /**
     * Resets the settings through whichever backend the mode selects; the number preferences are
     * reset separately below.
     */
    public Map<String, Object> resetSettings() {
        if (AppConfig.isServerMode()) {
            return localInvoice.resetSettings();
        } else {
            return remoteInvoice.resetSettings();
        }
    }

    /**
     * type picks which group of printers is removed. The local store deletes all of that type,
     * while the remote call deletes the printer setting for it.
     */
    public Map<String, Object> deletePrinters(int type) {
        if (AppConfig.isServerMode()) {
            return localPrinters.deleteAllPrinters(type);
        } else {
            return remotePrinters.deletePrinterSetting(type);
        }
    }

    public Map<String, Object> getInvoiceNumberPrefs() {
        Map<String, Object> msgMap;
        if (AppConfig.isServerMode()) {
            msgMap = localInvoice.getInvoiceNumberPrefs();
        } else {
            msgMap = new HashMap<>();
            // In remote mode the map is built from AppConfig preferences, under the same
            // "prefInvoiceNum..." keys a caller reads in server mode.
            msgMap.put("prefInvoiceNum", AppConfig.getInvoiceNum());
            msgMap.put("prefInvoiceNumPrefix", AppConfig.getInvoiceNumPrefix());
            msgMap.put("prefInvoiceNumInitial", AppConfig.getInvoiceNumInitial());
            msgMap.put("prefInvoiceNumSuffix", AppConfig.getInvoiceNumSuffix());
            // The status is the string "1", not an int, matching the other hand-built maps in this
            // class.
            msgMap.put("serviceStatus", "1");
        }
        return msgMap;
    }

    public Map<String, String> getInvoiceStrings() {
        // No mode check: the strings always come from CompanySettingService as a Map<String,
        // String>.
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

    public Map<String, Object> getPrinters(int type) {
        if (AppConfig.isServerMode()) {
            return localPrinters.fetchPrinterByType(type);
        } else {
            return remotePrinters.getPrinterSettingItems(type);
        }
    }

    /**
     * Always asks the remote settings service, even in server mode.
     */
    public boolean isItemEnabled(int id) {
        return remoteInvoice.isItemEnabled(id);
    }

    public Map<String, Object> resetInvoiceNumber() {
        if (AppConfig.isServerMode()) {
            return localInvoice.resetInvoiceNumber();
        } else {
            // In remote mode the counter is cleared by setting the preference to an empty string,
            // not by removing it. The caller then gets a success map with no other data.
            AppConfig.setPreference("prefInvoiceNum", "");
            Map<String, Object> msgMap = new HashMap<>();
            msgMap.put("serviceStatus", "1");
            return msgMap;
        }
    }

    public Map<String, Object> resetOrderNumber() {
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
     * In remote mode nothing is sent or stored: prefix, separator and suffix are not used, and
     * only the success map comes back.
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
        // This fresh map is what remote mode returns; server mode replaces it with the local
        // store's result.
        Map<String, Object> msgMap = new HashMap<>();
        if (AppConfig.isServerMode()) {
            // The language code must contain at least one "_". A code such as "en_US" splits into
            // ["en", "US"], but a code without "_" leaves one element, and languages[1] throws
            // ArrayIndexOutOfBoundsException.
            String[] languages = LanguageUtils.toLocaleCode(AppConfig.getLanguage()).split("_");
            // Only the first two parts are used; a third part, if any, is dropped.
            Locale locale = new Locale(languages[0], languages[1]);
            msgMap = localInvoice.getLocaleSettings(locale);
        } else {
            msgMap.put("serviceStatus", "1");
        }
        return msgMap;
    }

    /**
     * In remote mode no lookup happens and the map holds only "serviceStatus", so callers find no
     * invoice data in it.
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
     * The key and value go to saveSetting unchanged.
     */
    public Map<String, Object> saveSetting(String key, String value) {
        if (AppConfig.isServerMode()) {
            return localInvoice.saveSetting(key, value);
        } else {
            return remoteInvoice.saveSetting(key, value);
        }
    }

    /**
     * type is passed through with the company to tell the backend which setting to update.
     */
    public Map<String, Object> updateCompanySetting(Company company, int type) {
        if (AppConfig.isServerMode()) {
            return localInvoice.updateCompanySetting(company, type);
        } else {
            return remoteInvoice.updateCompanySetting(company, type);
        }
    }

    public Map<String, Object> saveCompany(Company company) {
        if (AppConfig.isServerMode()) {
            return localInvoice.saveCompany(company);
        } else {
            return remoteInvoice.saveCompany(company);
        }
    }

    /**
     * The printers of one type: the same call as getPrinters.
     */
    public Map<String, Object> getDevices(int type) {
        return getPrinters(type);
    }

    /**
     * Clears the printers of one type before the printer option changes: the same call as
     * deletePrinters.
     */
    public Map<String, Object> applyDeviceSetting(int type) {
        return deletePrinters(type);
    }
}
