/*
 * Manages printer settings and printer logo images on the server through POST calls with small
 * JSON bodies that Gson builds. The deletes, the logo upload and the two insert updates return the
 * server reply unparsed as "serviceStatus". The two fetch methods decode a reply that contains
 * "logoName" into POSPrinterSetting objects and set status "1". downloadLogo returns the raw reply
 * as "serviceData" with status "1". An IOException is logged and leaves the returned map empty.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.POSPrinterSetting;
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
public class PrinterService extends BaseService {

    /**
     * The constructor only forwards the context. The serverUrl and httpClient fields come from
     * BaseService.
     */
    public PrinterService(Context context) {
        super(context);
    }

    /**
     * @param printType printType
     * @return status;
     */
    public Map<String, Object> deleteAllPrinters(int printType) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            // The print type is sent under "printType", the same key that fetchPrinterByType uses.
            serviceMap.put("printType", printType);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "printerService/deleteAll.action";
            String response = httpClient.post(host, data);
            // The reply is stored untouched, so serviceStatus holds whatever the server sends back
            // for the delete.
            returnObject.put("serviceStatus", response);

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return returnObject;
    }

    /**
     * @param id id
     * @return status;
     */
    public Map<String, Object> deleteLogo(int id) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            // Only the id is sent, as a JSON number under "id".
            serviceMap.put("id", id);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "printerService/deleteLogo.action";
            String response = httpClient.post(host, data);
            returnObject.put("serviceStatus", response);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return returnObject;
    }

    /**
     * Download logo.
     *
     * @param id     id
     * @param isLogo isLogo
     * @return status;
     */
    public Map<String, Object> downloadLogo(int id, boolean isLogo) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            serviceMap.put("id", id);
            // The id and isLogo form the same pair of keys that uploadLogo sends.
            serviceMap.put("isLogo", isLogo);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "printerService/downloadLogo.action";
            String response = httpClient.post(host, data);
            // The raw reply text is the payload, so status "1" is set whenever the POST returns,
            // whatever the body says. Only an IOException leaves both keys out.
            returnObject.put("serviceData", response);
            returnObject.put("serviceStatus", "1");

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return returnObject;
    }

    /**
     * @param id id
     * @return status;
     */
    public Map<String, Object> fetchPrinterById(int id) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            serviceMap.put("id", id);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "printerService/fetchPrinterById.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            // A reply counts as a printer setting only if it contains "logoName". Any other text
            // becomes the status.
            if (JsonUtil.contains(response, "logoName")) {
                // The reply is decoded as one POSPrinterSetting. fetchPrinterByType decodes a list
                // instead.
                POSPrinterSetting posPrinterSetting = gson.fromJson(response, POSPrinterSetting.class);
                serviceStatus = "1";
                returnObject.put("serviceData", posPrinterSetting);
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
     * fetch all printer settings by type.
     *
     * @param printType printType
     * @return printer settings;
     */

    public Map<String, Object> fetchPrinterByType(int printType) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            serviceMap.put("printType", printType);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "printerService/fetchPrinterByType.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            // The marker must appear in at least one element. An empty list "[]" therefore fails
            // the test and comes back as status "[]", not as "1" with an empty list.
            if (JsonUtil.contains(response, "logoName")) {
                List<POSPrinterSetting> posPrinters = gson.fromJson(response, new TypeToken<List<POSPrinterSetting>>() {
                }.getType());
                serviceStatus = "1";
                returnObject.put("serviceData", posPrinters);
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
     * Upload logo.
     *
     * @param id          id
     * @param ipAddress   logo
     * @param hostAddress logo name
     * @param isLogo      isLogo
     * @return status;
     */
    public Map<String, Object> uploadLogo(int id, String ipAddress, String hostAddress, boolean isLogo) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            serviceMap.put("id", id);
            // ipAddress is sent under "logo" and hostAddress under "logoName". The server sees
            // only these key names, not the parameter names.
            serviceMap.put("logo", ipAddress);
            serviceMap.put("logoName", hostAddress);
            serviceMap.put("isLogo", isLogo);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "printerService/uploadLogo.action";
            String response = httpClient.post(host, data);
            returnObject.put("serviceStatus", response);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return returnObject;
    }

    /**
     * update insert layout.
     *
     * @param p printer setting
     * @return status;
     */
    public Map<String, Object> updateInsertLayout(POSPrinterSetting p) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            serviceMap.put("posPrinterSetting", p);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "printerService/updateInsertLayout.action";
            String response = httpClient.post(host, data);
            // The reply is not checked here, so the status text is the only sign of success.
            returnObject.put("serviceStatus", response);

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return returnObject;
    }

    /**
     * update insert setting.
     *
     * @param p printer setting
     * @return status;
     */
    public Map<String, Object> updateInsertSetting(POSPrinterSetting p) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            // The body shape matches updateInsertLayout, so the endpoint path alone separates the
            // two updates.
            serviceMap.put("posPrinterSetting", p);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "printerService/updateInsertSetting.action";
            String response = httpClient.post(host, data);
            // As in the other updates, the reply text becomes serviceStatus unchanged.
            returnObject.put("serviceStatus", response);

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return returnObject;
    }

}
