/*
 * Posts KooxlOrder orders and sign-ups as JSON to two fixed paths under a caller-supplied baseUrl.
 * Unlike the BaseService subclasses it takes no Context; it uses the shared
 * HttpClient.getInstance() and whatever base address it is given. Both methods read a reply that
 * has a status field as a KooxlResult with serviceStatus "1", and pass any other reply on as
 * serviceStatus.
 */
package app.server;

import com.dormevo.pos.bean.KooxlOrder;
import com.dormevo.pos.bean.KooxlResult;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.util.JsonUtil;
import app.log.ErrorLogger;
import http.HttpClient;

public class KooxlOrderService {

    private final HttpClient httpClient = HttpClient.getInstance();
    private final String baseUrl;

    /**
     * baseUrl is joined directly to paths that begin with a slash, so a value ending in / produces
     * a double slash in the request URL.
     */
    public KooxlOrderService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    //submit order to service
    public Map<String, Object> submitOrder(KooxlOrder kooxlOrder) {
        Map<String, Object> map = new HashMap<>();
        try {
            // The order is flattened field by field into the snake_case keys below, so the JSON
            // body follows these key names rather than the KooxlOrder layout. A field added to the
            // bean is not sent until a put is added here.
            Gson gson = new Gson();

            // put all parameter into hashmap
            Map<String, Object> param = new HashMap<>();
            // kooxl order details
            param.put("email", kooxlOrder.getEmail());
            param.put("password", kooxlOrder.getPassword());
            param.put("order", kooxlOrder.getOrder());
            param.put("created_at", kooxlOrder.getCreated_at());
            param.put("deliver_at", kooxlOrder.getDeliver_at());
            param.put("phone", kooxlOrder.getPhone());
            param.put("address", kooxlOrder.getAddress());
            param.put("notes", kooxlOrder.getNotes());
            param.put("subtotal", kooxlOrder.getSubtotal());
            param.put("total", kooxlOrder.getTotal());
            param.put("tip", kooxlOrder.getTip());
            param.put("payment_type", kooxlOrder.getPayment_type());

            // get json string
            String json = gson.toJson(param);

            // send json to server
            String url = baseUrl + "/fnk_pos_order";
            new StringBuilder().append("to server:").append(json);
            json = httpClient.post(url, json);
            new StringBuilder().append("from server:").append(json);
            // Success is decided only by a status field being present. The value of status inside
            // KooxlResult is not checked here, so callers must read serviceData for the outcome.
            if (JsonUtil.hasField(json, "status")) {
                KooxlResult kooxlResult = gson.fromJson(json, KooxlResult.class);
                map.put("serviceStatus", "1");
                map.put("serviceData", kooxlResult);
            } else {
                map.put("serviceStatus", json);
            }
        } catch (IOException e) {
            // An IOException leaves the map with no serviceStatus key.
            ErrorLogger.log(e);
        }
        return map;
    }

    //sign up a new account
    public Map<String, Object> signUp(String email, String password) {
        Map<String, Object> map = new HashMap<>();
        try {
            Gson gson = new Gson();

            // put all parameter into hashmap
            Map<String, Object> param = new HashMap<>();
            // Only email and password are sent to the signup path; the reply is handled the same
            // way as in submitOrder.
            param.put("email", email);
            param.put("password", password);

            // get json string
            String json = gson.toJson(param);

            // send json to server
            String url = baseUrl + "/fnk_pos_signup";
            new StringBuilder().append("to server:").append(json);
            json = httpClient.post(url, json);
            new StringBuilder().append("from server:").append(json);
            if (JsonUtil.hasField(json, "status")) {
                KooxlResult kooxlResult = gson.fromJson(json, KooxlResult.class);
                map.put("serviceStatus", "1");
                map.put("serviceData", kooxlResult);
            } else {
                map.put("serviceStatus", json);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;
    }
}
