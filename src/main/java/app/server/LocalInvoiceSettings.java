/*
 * Sends company, setting, invoice number and order number operations to the POS server's
 * companySettingService actions. Every method that uses call passes null as the reply type. The
 * three fetch methods use callForMap instead, so their replies become entries of the returned map.
 * Each method builds its arguments with params under fixed names.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.Company;

import java.util.Locale;
import java.util.Map;

/**
 * Server-mode twin of app.service.CompanySettingService, plus the invoice and order number
 * settings the server keeps for every terminal, at serverUrl + "companySettingService/<op>.action".
 */
public class LocalInvoiceSettings extends BaseService {

    public LocalInvoiceSettings(Context context) {
        super(context);
    }

    /**
     * The number is sent as a string under invoiceNumber, and the result is the map that call
     * returns.
     */
    public Map<String, Object> getInvoiceByNumber(String invoiceNumber) {
        return call("companySettingService/checkInvoiceNumber.action", params("invoiceNumber", invoiceNumber), null);
    }

    public Map<String, Object> resetInvoiceNumber() {
        // This reset and the two after it send no arguments; only the action path differs.
        return call("companySettingService/resetInvoiceNumber.action", null, null);
    }

    public Map<String, Object> resetOrderNumber() {
        return call("companySettingService/resetOrderNumber.action", null, null);
    }

    public Map<String, Object> resetSettings() {
        return call("companySettingService/reset.action", null, null);
    }

    public Map<String, Object> saveCompany(Company company) {
        return call("companySettingService/saveCompany.action", params("company", company), null);
    }

    public Map<String, Object> saveInvoiceSeries(String prefix, String initial, String suffix) {
        // The three parts of the series go under the prefInvoiceNum names that
        // getInvoiceNumberPrefs reads back.
        return call("companySettingService/saveInvoiceSeries.action", params("prefInvoiceNumPrefix", prefix, "prefInvoiceNumInitial", initial, "prefInvoiceNumSuffix", suffix), null);
    }

    public Map<String, Object> saveSetting(String key, String value) {
        // One key and value pair per request, both sent as strings.
        return call("companySettingService/save.action", params("key", key, "value", value), null);
    }

    public Map<String, Object> updateCompanySetting(Company company, int type) {
        // The int type goes along with the company under the name type.
        return call("companySettingService/updateCompanySetting.action", params("company", company, "type", type), null);
    }

    /**
     * The reply is a JSON object of the prefInvoiceNum* values; they are put into the result next
     * to serviceStatus.
     */
    public Map<String, Object> getInvoiceNumberPrefs() {
        return callForMap("companySettingService/fetchInvoiceNumber.action", null);
    }

    public Map<String, Object> getOrderNumberPrefs() {
        // Uses callForMap like the invoice fetch, so the reply's fields become entries of the
        // result.
        return callForMap("companySettingService/fetchOrderNumber.action", null);
    }

    public Map<String, Object> getLocaleSettings(Locale locale) {
        // The Locale object itself is sent as the locale parameter.
        return callForMap("companySettingService/fetchLocaleSettings.action", params("locale", locale));
    }
}
