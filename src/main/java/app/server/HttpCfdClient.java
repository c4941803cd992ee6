package app.server;

import app.log.ErrorLogger;

import com.dormevo.pos.bean.CFDOrder;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import http.HttpClient;

/**
 * Posts order and payment snapshots to a customer-facing display at "host:port" (the address the
 * settings give). The display answers a status code, which comes back as serviceStatus.
 */
public class HttpCfdClient {

    private final HttpClient httpClient = HttpClient.getInstance();
    private final String serverAddress;

    public HttpCfdClient(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public Map<String, Object> send(CFDOrder cfdOrder) {
        Map<String, Object> map = new HashMap<>();
        try {
            String url = "http://" + serverAddress + "/cfd/order.action";
            String json = new Gson().toJson(cfdOrder);
            String response = httpClient.post(url, json);
            map.put("serviceStatus", response == null ? null : response.trim());
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;
    }
}
