/*
 * Stores and reads a report setting on the POS server's report service, addressed by view and
 * action with a data string. Both calls send the same three parameters; only fetchSetting decodes
 * its reply, as a String, while saveSetting passes null as the type.
 */
package app.server;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Server-mode twin of app.service.ReportService2: the same operations, run by the POS server at
 * serverUrl + "reportService/<op>.action".
 */
public class LocalStatistic extends BaseService {

    private static final Type STRING = new TypeToken<String>() {
    }.getType();

    public LocalStatistic(Context context) {
        super(context);
    }

    public Map<String, Object> loadReport(String view, String action, String data) {
        return call("reportService/fetchSetting.action", params("view", view, "action", action, "data", data), STRING);
    }

    public Map<String, Object> saveReport(String view, String action, String data) {
        return call("reportService/saveSetting.action", params("view", view, "action", action, "data", data), null);
    }
}
