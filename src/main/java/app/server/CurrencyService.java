/*
 * Wraps four currency endpoints on the server. Fetch uses GET, and add, update and delete POST a
 * JSON body that Gson builds. Each method joins the endpoint path to the inherited serverUrl,
 * sends the request through the inherited httpClient and returns a new map holding "serviceStatus"
 * and, on success, "serviceData". All four decode a successful reply as the whole currency list,
 * so a change and the refreshed list arrive in one call. The class keeps no state of its own, and
 * the methods can be called in any order.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.Currency;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.ErrorLogger;
import app.util.JsonUtil;

/**
 *  A common service layer between business layer and the server. All data
 * are fetched from server by using http client. It simply calls methods in the
 * server separately and returns results.
 */
public class CurrencyService extends BaseService {

    /**
     * The serverUrl and httpClient used by every method are not declared here; they come from
     * BaseService.
     */
    public CurrencyService(Context context) {
        super(context);
    }

    /**
     * Fetch all currency.
     *
     * @return allCurrencies, serviceStatus,
     */
    public Map<String, Object> fetchCurrencies() {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            // serverUrl is joined with no separator, so it must end with a slash: a base of
            // ".../api/" gives ".../api/currencyService/fetch.action".
            String host = serverUrl + "currencyService/fetch.action";
            String response = httpClient.get(host);
            String serviceStatus;
            // A reply counts as a success only if it contains the text "code". An empty list "[]"
            // has no such text, so it becomes the status string "[]" and not status "1".
            if (JsonUtil.contains(response, "code")) {
                // The anonymous TypeToken subclass keeps the generic type List<Currency> at
                // runtime, so Gson builds Currency objects. Malformed JSON makes Gson throw an
                // unchecked exception, and the IOException handler below does not catch it.
                List<Currency> currencies = gson.fromJson(response, new TypeToken<List<Currency>>() {
                }.getType());
                serviceStatus = "1";
                returnObject.put("serviceData", currencies);
            } else {
                // On failure the reply text itself becomes the status. serviceStatus is therefore
                // either "1" or whatever the server sent.
                serviceStatus = response;
            }
            returnObject.put("serviceStatus", serviceStatus);
        } catch (IOException e) {
            // A transport failure is only logged. The map comes back with no serviceStatus key, so
            // reading that key gives null.
            ErrorLogger.log(e);
        }
        return returnObject;
    }

    /**
     * Add a currency.
     *
     * @param currency currency
     * @return allCurrencies, serviceStatus
     */
    public Map<String, Object> addCurrency(Currency currency) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            // The currency is nested under "currency", so the body is {"currency": {...}} and not
            // the bare object.
            serviceMap.put("currency", currency);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "currencyService/add.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            // This uses the same success test as fetchCurrencies, and a successful add puts the
            // decoded list in serviceData.
            if (JsonUtil.contains(response, "code")) {
                List<Currency> currencies = gson.fromJson(response, new TypeToken<List<Currency>>() {
                }.getType());
                serviceStatus = "1";
                returnObject.put("serviceData", currencies);
            } else {
                serviceStatus = response;
            }
            returnObject.put("serviceStatus", serviceStatus);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return returnObject;
    }

    /**
     * Update a currency.
     *
     * @param currency currency
     * @return allCurrencies, serviceStatus
     */
    public Map<String, Object> updateCurrency(Currency currency) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            serviceMap.put("currency", currency);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "currencyService/update.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            if (JsonUtil.contains(response, "code")) {
                List<Currency> currencies = gson.fromJson(response, new TypeToken<List<Currency>>() {
                }.getType());
                serviceStatus = "1";
                returnObject.put("serviceData", currencies);
            } else {
                serviceStatus = response;
            }
            returnObject.put("serviceStatus", serviceStatus);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return returnObject;
    }

    /**
     * Delete a currency.
     *
     * @param currencyId currencyId
     * @return allCurrencies, serviceStatus
     */
    public Map<String, Object> deleteCurrency(int currencyId) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            // Only the id is sent, as a JSON number under "currencyId".
            serviceMap.put("currencyId", currencyId);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "currencyService/delete.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            if (JsonUtil.contains(response, "code")) {
                List<Currency> currencies = gson.fromJson(response, new TypeToken<List<Currency>>() {
                }.getType());
                serviceStatus = "1";
                returnObject.put("serviceData", currencies);
            } else {
                serviceStatus = response;
            }
            returnObject.put("serviceStatus", serviceStatus);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return returnObject;
    }
}
