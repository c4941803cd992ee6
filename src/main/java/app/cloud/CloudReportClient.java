/*
 * Posts JSON requests to the cloud report server, whose base URL comes from PosPreferences, and
 * wraps each reply in a map of the same shape. If the body looks like a JSON object,
 * "serviceStatus" is "1" and "serviceData" holds the parsed Response; otherwise "serviceStatus"
 * holds the raw body. Each method appends its action path to baseUrl, so the stored URL must end
 * with a slash. An IOException is logged and an empty map returned, so callers see a null status
 * and take their error branch.
 */
package app.cloud;

import android.content.Context;

import com.dormevo.pos.bean.Account;
import com.dormevo.pos.bean.Response;
import com.dormevo.pos.bean.SyncBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.server.BaseService;

import app.log.ErrorLogger;
import app.pos.core.PosPreferences;
import app.util.JsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used for communicate with cloud server.
 */
public class CloudReportClient extends BaseService {

    private String baseUrl;

    public CloudReportClient(Context context) {
        super(context);
        baseUrl = new PosPreferences(context).getCloudReportUrl();
    }

    /**
     * Call login service to login cloud.
     */
    public Map<String, Object> login(String email, String password, boolean isMobile) {
        Map<String, Object> data = new HashMap<>();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("email", email);
            params.put("password", password);
            // The isMobile flag is sent under the key "refresh".
            params.put("refresh", isMobile);

            Gson gson = new Gson();
            String jsonRequest = gson.toJson(params);
            String methodName = "syncUpload/login.action";
            String url = baseUrl + methodName;
            String jsonReturn = httpClient.post(url, jsonRequest);
            // Login also needs more than 10 characters, so a short object body such as "{}"
            // becomes the status string instead of being parsed.
            if (JsonUtil.startsWith(jsonReturn, "{") && jsonReturn.length() > 10) {
                Response<Account> r = gson.fromJson(jsonReturn, new TypeToken<Response<Account>>() {
                }.getType());
                data.put("serviceStatus", "1");
                data.put("serviceData", r);
            } else {
                data.put("serviceStatus", jsonReturn);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return data;
    }

    /**
     * Register cloud.
     *
     */
    public Map<String, Object> register(Account account) {
        Map<String, Object> data = new HashMap<>();
        try {
            Map<String, Object> params = new HashMap<>();
            // The whole Account is nested under "account" and serialized by Gson.
            params.put("account", account);

            Gson gson = new Gson();
            String jsonRequest = gson.toJson(params);
            String methodName = "syncUpload/register.action";
            String url = baseUrl + methodName;
            String jsonReturn = httpClient.post(url, jsonRequest);

            if (JsonUtil.startsWith(jsonReturn, "{")) {
                Response<Object> r = gson.fromJson(jsonReturn,
                        new TypeToken<Response<Object>>() {
                        }.getType());
                data.put("serviceStatus", "1");
                data.put("serviceData", r);
            } else {
                data.put("serviceStatus", jsonReturn);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return data;
    }


    /**
     * Request to sync data with cloud service.
     *
     */
    public Map<String, Object> sync(List<SyncBean> syncBeanList) {
        Map<String, Object> data = new HashMap<>();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("syncBeanList", syncBeanList);

            Gson gson = new Gson();
            String jsonRequest = gson.toJson(params);
            String methodName = "syncUpload/sync.action";
            String url = baseUrl + methodName;
            String jsonReturn = httpClient.post(url, jsonRequest);
            // The caller's list is emptied as soon as the request has been sent, whatever the
            // reply, so callers cannot read syncBeanList afterwards.
            syncBeanList.clear();
            params.clear();

            if (JsonUtil.startsWith(jsonReturn, "{")) {
                // The TypeToken keeps the generic type Response<List<SyncBean>>, so Gson builds
                // SyncBean elements rather than maps.
                Type t = new TypeToken<Response<List<SyncBean>>>() {
                }.getType();
                Response<List<SyncBean>> r = gson.fromJson(jsonReturn, t);
                data.put("serviceStatus", "1");
                data.put("serviceData", r);
            } else {
                data.put("serviceStatus", jsonReturn);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return data;
    }

}
