package app.service;

import android.content.Context;

import com.dormevo.pos.bean.Account;
import com.dormevo.pos.bean.Response;
import com.dormevo.restpos.POSApp;

import java.util.Map;

import app.cloud.CloudReportClient;
import app.pos.helper.AppPreferences;

/**
 * The cloud account that the database backups and the cloud report belong to: log in to it and
 * register a new one, through the cloud report service. A login the service accepts is kept in
 * the preferences.
 * <p>
 * serviceStatus is "1" when the service accepted the request, "2" when it answered with a
 * refusal (its message is in "message"), else the transport status of CloudReportClient.
 */
public class AccountService {

    private final Context context;
    private final CloudReportClient client;

    public AccountService() {
        context = POSApp.getInstance();
        client = new CloudReportClient(context);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> login(Account account) {
        Map<String, Object> result = client.login(account.getEmail(), account.getPassword(), false);
        if ("1".equals(result.get("serviceStatus"))) {
            Response<Account> response = (Response<Account>) result.get("serviceData");
            if (response != null && "1".equals(response.code) && response.data != null) {
                Account loggedIn = response.data;
                if (loggedIn.getPassword() == null) {
                    loggedIn.setPassword(account.getPassword());
                }
                new AppPreferences(context).saveCloudReportAccount(loggedIn);
            } else {
                result.put("serviceStatus", "2");
                result.put("message", response == null ? null : response.msg);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> register(Account account) {
        Map<String, Object> result = client.register(account);
        if ("1".equals(result.get("serviceStatus"))) {
            Response<Object> response = (Response<Object>) result.get("serviceData");
            if (response == null || !"1".equals(response.code)) {
                result.put("serviceStatus", "2");
                result.put("message", response == null ? null : response.msg);
            }
        }
        return result;
    }
}
