package app.server;

import android.content.Context;

import app.log.ErrorLogger;
import app.pos.core.ItemIdsUtil;
import app.util.JsonUtil;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ReportService class is used to retrieve data of report from server. It
 * wraps the HTTP client.
 */
public class ReportService extends BaseService {

    /**
     * Create an instance.
     *
     */
    public ReportService(Context context) {
        super(context);
    }

    /**
     * Load the reports, or the shift reports of the given user.
     *
     * @param requireReport which reports are required
     * @param reportIds    report item names to convert
     * @param fromDate     start date of report
     * @param toDate       end date of report
     * @param moduleInventory enable inventory module
     * @param isOpenBeerModule sent as the retail flag
     * @param user current user, or null for the full report
     * @return service return message
     */
    public Map<String, Object> fetchShiftReport(boolean[] requireReport, Map<Integer, String[]> reportIds, String fromDate, String toDate, int moduleInventory, boolean isOpenBeerModule,User user) {

        // Callers read three outcomes from this map. serviceStatus "1" comes with a List<Report>
        // under serviceData. serviceStatus holds the raw server text when JsonUtil.isValid rejects
        // it for "name". The map is empty after an IOException, which is only logged.
        Map<String, Object> out = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<>();
            // Gson serializes the boolean array as a JSON array in its given order.
            map.put("requireReport", requireReport);
            map.put("reportItemNameConvertMap", ItemIdsUtil.toNameConvertMap(reportIds));
            map.put("fromDate", fromDate);
            map.put("toDate", toDate);
            map.put("inventoryModule", moduleInventory);
            map.put("isRetail", isOpenBeerModule);
            // A null user leaves userName out of the request entirely rather than sending it as
            // null.
            if(user != null){
                map.put("userName",user.getAccount());
            }
            String jsonRequest = gson.toJson(map);
            String url = serverUrl + "reportListService/fetchShiftReport.action";
            // The same request body goes to either endpoint; only a null user switches from the
            // shift report to the full report.
            if(user == null){
                url = serverUrl + "reportListService/fetchReport.action";
            }
            String jsonData = httpClient.post(url, jsonRequest);
            if (JsonUtil.isValid(jsonData, "name")) {
                Type type = new TypeToken<List<Report>>() {
                }.getType();
                List<Report> list = gson.fromJson(jsonData, type);
                out.put("serviceStatus", "1");
                out.put("serviceData", list);
            } else {
                out.put("serviceStatus", jsonData);
            }
            return out;
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return out;
    }

    /**
     * fetchTaxReport.
     *
     * @param fromDate     start date of report
     * @param toDate       end date of report
     * @param orderType    order type of report
     * @return service return message
     */
    public Map<String, Object> fetchTaxReport(String fromDate, String toDate, int orderType) {
        // Same result map contract as fetchShiftReport, except the response is checked against "{"
        // and parsed as a List<Order>.
        Map<String, Object> out = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<>();
            map.put("fromDate", fromDate);
            map.put("toDate", toDate);
            // orderType travels as a JSON number.
            map.put("orderType", orderType);
            String jsonRequest = gson.toJson(map);
            String url = serverUrl + "reportListService/fetchTaxReport.action";
            new StringBuilder().append("to server:").append(jsonRequest);
            String jsonData = httpClient.post(url, jsonRequest);
            new StringBuilder().append("from server:").append(jsonData);
            if (JsonUtil.isValid(jsonData, "{")) {
                Type type = new TypeToken<List<Order>>() {
                }.getType();
                List<Order> list = gson.fromJson(jsonData, type);
                out.put("serviceStatus", "1");
                out.put("serviceData", list);
            } else {
                out.put("serviceStatus", jsonData);
            }
            return out;
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return out;
    }
}
