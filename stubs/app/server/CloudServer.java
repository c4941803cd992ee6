/*
 * Stand-in for the cloud services the POS talks to, which can't be had here:
 * - the restaurant cloud behind the customer ordering app (app.server.CloudService, address in
 *   the setting cloudServerUrl, by default the maker's https://cloud-server.example/api/): the
 *   customer app places orders there; the POS fetches the new ones (company/queryNewOrder),
 *   accepts or rejects them (operate/operateOrder) and reports their delivery
 *   (delivery/deliveryStatus);
 * - the Kooxl delivery service (app.server.KooxlOrderService, address in the setting
 *   prefKooxlUrl): sign-up (fnk_pos_signup) and the orders handed to it (fnk_pos_order);
 * - the cloud report service (app.cloud.CloudReportClient, address in the setting
 *   cloudReportUrl): the tables sent by the sync (syncUpload/sync).
 * It serves on loopback at a free port. The app reaches it when cloudServerUrl is set to
 * getApiUrl(), prefKooxlUrl to getBaseUrl() and cloudReportUrl to getReportUrl(). The customer
 * app's side is served too, over HTTP like the POS's calls: order/placeOrder
 * ({"companyId":..,"order":{..}}) and order/cancelOrder ({"invoiceNum":..}). Everything posted
 * is held in memory and the answers are made from it.
 */
package app.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;

public class CloudServer extends NanoHTTPD {

    /** Customer status of an order the customer cancelled. */
    private static final int CANCELLED = 7;

    private final Gson gson = new Gson();
    /** The orders placed, in the order they came. */
    private final List<JsonObject> orders = new ArrayList<JsonObject>();
    /** Invoice numbers of the orders already handed to the POS. */
    private final Set<String> fetched = new HashSet<String>();
    private final Map<String, String> kooxlAccounts = new HashMap<String, String>();
    private final List<JsonObject> kooxlOrders = new ArrayList<JsonObject>();
    private final List<JsonObject> synced = new ArrayList<JsonObject>();
    private int lastNumber;

    /**
     * Listens on 127.0.0.1 at a free port once started.
     */
    public CloudServer() {
        super("127.0.0.1", 0);
    }

    /**
     * Starts serving and returns the address to put in the setting cloudServerUrl.
     */
    public String startServer() throws IOException {
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return getApiUrl();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    public String getApiUrl() {
        return getBaseUrl() + "/api/";
    }

    public String getReportUrl() {
        return getBaseUrl() + "/reportRestaurant/";
    }

    /** The orders held, as JSON, in the order they were placed. */
    public synchronized List<String> getOrders() {
        List<String> list = new ArrayList<String>();
        for (JsonObject order : orders) {
            list.add(order.toString());
        }
        return list;
    }

    /** The orders handed to the Kooxl service, as JSON. */
    public synchronized List<String> getKooxlOrders() {
        List<String> list = new ArrayList<String>();
        for (JsonObject order : kooxlOrders) {
            list.add(order.toString());
        }
        return list;
    }

    /** The tables the sync sent, as JSON, in the order they came. */
    public synchronized List<String> getSynced() {
        List<String> list = new ArrayList<String>();
        for (JsonObject bean : synced) {
            list.add(bean.toString());
        }
        return list;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        try {
            JsonObject body = readBody(session);
            if ("/api/order/placeOrder".equals(path)) {
                return reply(placeOrder(body));
            } else if ("/api/order/cancelOrder".equals(path)) {
                return reply(cancelOrder(body));
            } else if ("/api/company/queryNewOrder".equals(path)) {
                return reply(queryNewOrder(body));
            } else if ("/api/operate/operateOrder".equals(path)) {
                return reply(operateOrder(body));
            } else if ("/api/delivery/deliveryStatus".equals(path)) {
                return reply(deliveryStatus(body));
            } else if ("/fnk_pos_signup".equals(path)) {
                return reply(kooxlSignUp(body));
            } else if ("/fnk_pos_order".equals(path)) {
                return reply(kooxlOrder(body));
            } else if ("/reportRestaurant/syncUpload/sync".equals(path)) {
                return reply(sync(body));
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "No service at " + path);
        } catch (IOException | ResponseException | JsonSyntaxException | IllegalStateException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    private static JsonObject readBody(IHTTPSession session) throws IOException, ResponseException {
        Map<String, String> files = new HashMap<String, String>();
        session.parseBody(files);
        String text = files.get("postData");
        if (text == null || text.trim().isEmpty()) {
            return new JsonObject();
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * A customer order: it gets the company, the cloud's id and invoice number when it has none,
     * the order time now when it has none, and customer status 1 (new).
     */
    private synchronized JsonObject placeOrder(JsonObject body) {
        JsonObject order = body.getAsJsonObject("order");
        if (order == null || !body.has("companyId")) {
            return result("2", "An order and its company are required", null);
        }
        order = order.deepCopy();
        lastNumber++;
        order.addProperty("companyId", body.get("companyId").getAsLong());
        if (!order.has("id")) {
            order.addProperty("id", lastNumber);
        }
        if (text(order, "invoiceNum") == null) {
            order.addProperty("invoiceNum", String.format(Locale.US, "C%05d", lastNumber));
        }
        if (text(order, "orderTime") == null) {
            order.addProperty("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        }
        if (number(order, "customerOrderStatus") == 0) {
            order.addProperty("customerOrderStatus", 1);
        }
        orders.add(order);
        return result("1", "", order.deepCopy());
    }

    private synchronized JsonObject cancelOrder(JsonObject body) {
        JsonObject order = find(text(body, "invoiceNum"));
        if (order == null) {
            return result("2", "No order " + text(body, "invoiceNum"), null);
        }
        order.addProperty("customerOrderStatus", CANCELLED);
        return result("1", "", order.deepCopy());
    }

    /**
     * The company's orders not yet handed to the POS; from now on they count as handed over.
     */
    private synchronized JsonObject queryNewOrder(JsonObject body) {
        long companyId = body.has("companyId") ? body.get("companyId").getAsLong() : -1;
        JsonArray list = new JsonArray();
        for (JsonObject order : orders) {
            String invoiceNum = text(order, "invoiceNum");
            if (order.get("companyId").getAsLong() == companyId && !fetched.contains(invoiceNum)) {
                fetched.add(invoiceNum);
                list.add(order.deepCopy());
            }
        }
        return result("1", "", list);
    }

    /**
     * The POS accepted or rejected the orders: each held order takes the posted customer status
     * and status, unless the customer cancelled it, in which case the order goes back with
     * status 7. The orders come back as posted.
     */
    private synchronized JsonObject operateOrder(JsonObject body) {
        JsonArray posted = body.has("orders") ? body.getAsJsonArray("orders") : new JsonArray();
        for (JsonElement element : posted) {
            String invoiceNum = text(element.getAsJsonObject(), "invoiceNum");
            if (find(invoiceNum) == null) {
                return result("2", "No order " + invoiceNum, null);
            }
        }
        JsonArray answer = new JsonArray();
        for (JsonElement element : posted) {
            JsonObject order = element.getAsJsonObject().deepCopy();
            JsonObject held = find(text(order, "invoiceNum"));
            if (number(held, "customerOrderStatus") == CANCELLED) {
                order.addProperty("customerOrderStatus", CANCELLED);
            } else {
                held.addProperty("customerOrderStatus", number(order, "customerOrderStatus"));
                held.addProperty("status", number(order, "status"));
            }
            answer.add(order);
        }
        return result("1", "", answer);
    }

    /**
     * The delivery state of the orders (departure or arrival time and delivery status).
     */
    private synchronized JsonObject deliveryStatus(JsonObject body) {
        JsonArray posted = body.has("orders") ? body.getAsJsonArray("orders") : new JsonArray();
        int updated = 0;
        for (JsonElement element : posted) {
            JsonObject order = element.getAsJsonObject();
            JsonObject held = find(text(order, "invoiceNum"));
            if (held == null) {
                return result("2", "No order " + text(order, "invoiceNum"), null);
            }
            for (String field : new String[]{"deliveryStatus", "deliveryTime", "deliveredTime"}) {
                if (order.has(field)) {
                    held.add(field, order.get(field));
                }
            }
            updated++;
        }
        return result("1", updated + " order(s) updated", null);
    }

    private synchronized JsonObject kooxlSignUp(JsonObject body) {
        String email = text(body, "email");
        String password = text(body, "password");
        JsonObject answer = new JsonObject();
        if (email == null || password == null) {
            answer.addProperty("status", "fail");
            answer.addProperty("error", "Email and password are required");
        } else {
            kooxlAccounts.put(email, password);
            answer.addProperty("status", "success");
        }
        return answer;
    }

    private synchronized JsonObject kooxlOrder(JsonObject body) {
        String email = text(body, "email");
        String password = text(body, "password");
        JsonObject answer = new JsonObject();
        if (email == null || password == null || !password.equals(kooxlAccounts.get(email))) {
            answer.addProperty("status", "fail");
            answer.addProperty("error", "Account not accepted");
        } else if (text(body, "order") == null) {
            answer.addProperty("status", "fail");
            answer.addProperty("error", "The order number is required");
        } else {
            JsonObject order = body.deepCopy();
            order.remove("password");
            kooxlOrders.add(order);
            answer.addProperty("status", "success");
        }
        return answer;
    }

    /**
     * The tables of a sync are kept and go back as taken.
     */
    private synchronized JsonObject sync(JsonObject body) {
        JsonArray beans = body.has("syncBeanList") ? body.getAsJsonArray("syncBeanList") : new JsonArray();
        for (JsonElement bean : beans) {
            synced.add(bean.getAsJsonObject().deepCopy());
        }
        return result("1", beans.size() + " table(s) taken", beans);
    }

    private JsonObject find(String invoiceNum) {
        for (JsonObject order : orders) {
            if (invoiceNum != null && invoiceNum.equals(text(order, "invoiceNum"))) {
                return order;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }

    private static int number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    /**
     * The envelope of the cloud's answers (com.dormevo.pos.bean.Response): code, msg, data.
     */
    private static JsonObject result(String code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private Response reply(JsonObject body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", gson.toJson(body));
    }
}
