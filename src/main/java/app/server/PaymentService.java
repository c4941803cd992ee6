/*
 * Sends payment, refund, receipt and inventory-check requests for orders to the server, one POST
 * per method, each with a JSON body that Gson builds from a small map of the arguments. Most
 * methods find success by looking for a marker in the reply text: "{", "orderNum" or
 * "inventoryDishRecipeMap", depending on the method. On success "serviceStatus" becomes "1" and
 * the decoded Order, or the map of check items, goes under "serviceData". Otherwise the reply text
 * is the status. adjustTip never decodes its reply. An IOException is logged and leaves the
 * returned map empty. The class holds no state beyond the inherited serverUrl and httpClient.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.CheckOrderItem;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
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
public class PaymentService extends BaseService {

    /**
     * The constructor only forwards the context. The serverUrl and httpClient fields used below
     * come from BaseService.
     */
    public PaymentService(Context context) {
        super(context);
    }

    /**
     * Sends the payment under "orderPayment" and stores the server reply unparsed as
     * serviceStatus. Unlike most methods here, it decodes nothing and never sets serviceData.
     */
    public Map<String, Object> adjustTip(OrderPayment orderPayment) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            serviceMap.put("orderPayment", orderPayment);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "paymentService/adjustTip.action";
            String response = httpClient.post(host, data);
            returnObject.put("serviceStatus", response);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return returnObject;
    }

    /**
     * Check if inventory quantity is enough.
     *
     * @param orderItemList orderItemList
     * @param module        module
     * @return if inventory quantity is enough
     */
    public Map<String, Object> checkInventoryQty(List<OrderItem> orderItemList, int module, boolean allowInventoryQtyMinus) {
        // A new map is built per call, so results of separate calls never share entries.
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            // The item list, the module and the allowInventoryQtyMinus flag travel together in one
            // JSON object.
            serviceMap.put("orderItemList", orderItemList);
            serviceMap.put("module", module);
            serviceMap.put("allowInventoryQtyMinus", allowInventoryQtyMinus);
            String data = gson.toJson(serviceMap);
            // This check goes to an inventoryService endpoint, although it sits in this class.
            String host = serverUrl + "inventoryService/checkInventoryQty.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            if (JsonUtil.contains(response, "{")) {
                // The reply is read as a map from string keys to lists of CheckOrderItem. For
                // example, a reply "{}" decodes to an empty map and gives status "1". A reply
                // {"k":[...]} gives "21" and keeps the map as serviceData.
                Map<String, List<CheckOrderItem>> dataMap = gson.fromJson(response, new TypeToken<Map<String, List<CheckOrderItem>>>() {
                }.getType());
                // Only a non-empty map is stored. When the status is "1", the serviceData key is
                // absent.
                if (dataMap.isEmpty()) {
                    serviceStatus = "1";
                } else {
                    // not enough inventory quantity
                    serviceStatus = "21";
                    returnObject.put("serviceData", dataMap);
                }
            } else {
                // A reply without "{" is passed through as the status, so it may be any text the
                // server returns.
                serviceStatus = response;
            }
            returnObject.put("serviceStatus", serviceStatus);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return returnObject;
    }

    /**
     * Send the order to be paid later.
     *
     * @param order order
     * @param module module
     * @return serviceStatus, serviceData
     */
    public Map<String, Object> payLater(Order order, int module, boolean allowInventoryQtyMinus) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            // The order is nested under "order", with module and the inventory flag beside it.
            // paymentFullNewOrder uses the same body shape.
            serviceMap.put("order", order);
            serviceMap.put("module", module);
            serviceMap.put("allowInventoryQtyMinus", allowInventoryQtyMinus);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "paymentService/payLater.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            // Success means the text "orderNum" appears anywhere in the reply. The reply is then
            // decoded into a new Order; the order passed in is left as it was.
            if (JsonUtil.contains(response, "orderNum")) {
                serviceStatus = "1";
                Order order1 = gson.fromJson(response, Order.class);
                returnObject.put("serviceData", order1);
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
     * Pay a new order completely.
     *
     * @param order order
     * @param module module
     * @return serviceStatus, serviceData
     */
    public Map<String, Object> paymentFullNewOrder(Order order, int module, boolean allowInventoryQtyMinus) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            serviceMap.put("order", order);
            serviceMap.put("module", module);
            serviceMap.put("allowInventoryQtyMinus", allowInventoryQtyMinus);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "paymentService/paymentFullNewOrder.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            // The success marker here is "inventoryDishRecipeMap", not "orderNum". A reply that
            // carries an order number but lacks this key is treated as a failure and returned
            // whole as the status.
            if (JsonUtil.contains(response, "inventoryDishRecipeMap")) {
                serviceStatus = "1";
                // Gson builds a fresh Order from the reply, and that object, not the argument, is
                // what the caller receives.
                Order previousOrderBalance = gson.fromJson(response, Order.class);
                returnObject.put("serviceData", previousOrderBalance);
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
     * Pay an existing order completely.
     *
     * @param order      order
     * @param orderPayment orderPayment
     * @return serviceStatus, serviceData
     */
    public Map<String, Object> paymentFullOldOrder(Order order, OrderPayment orderPayment) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            // Unlike the new-order call, no module or inventory flag is sent. The body holds only
            // the order and the single payment under "orderPayment".
            serviceMap.put("order", order);
            serviceMap.put("orderPayment", orderPayment);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "paymentService/paymentFullOldOrder.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            // paymentFullNewOrder, paymentPartial and updatePayment use this same
            // "inventoryDishRecipeMap" test.
            if (JsonUtil.contains(response, "inventoryDishRecipeMap")) {
                serviceStatus = "1";
                Order previousOrderBalance = gson.fromJson(response, Order.class);
                returnObject.put("serviceData", previousOrderBalance);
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
     * Pay an order partially.
     *
     * @param order      order
     * @param orderPayment orderPayment
     * @return serviceStatus, serviceData
     */
    public Map<String, Object> paymentPartial(Order order, OrderPayment orderPayment) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            serviceMap.put("order", order);
            // The body has the same shape as in paymentFullOldOrder, so only the endpoint path
            // separates a partial payment from a full one here.
            serviceMap.put("orderPayment", orderPayment);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "paymentService/paymentPartial.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            if (JsonUtil.contains(response, "inventoryDishRecipeMap")) {
                serviceStatus = "1";
                Order previousOrderBalance = gson.fromJson(response, Order.class);
                returnObject.put("serviceData", previousOrderBalance);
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
     * Update the payment of an order.
     *
     * @param order    order
     * @param oldOrder oldOrder
     * @return serviceStatus, serviceData
     */
    public Map<String, Object> updatePayment(Order order, Order oldOrder) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            serviceMap.put("order", order);
            // The edited order and its earlier state go in one body, under "order" and "oldOrder",
            // so the server receives both together.
            serviceMap.put("oldOrder", oldOrder);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "paymentService/updatePayment.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            if (JsonUtil.contains(response, "inventoryDishRecipeMap")) {
                serviceStatus = "1";
                Order previousOrderBalance = gson.fromJson(response, Order.class);
                returnObject.put("serviceData", previousOrderBalance);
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
     * Print receipt.
     *
     * @param order order
     * @return serviceStatus, serviceData
     */
    public Map<String, Object> printReceipt(Order order) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            serviceMap.put("order", order);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "paymentService/printReceipt.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            // This method, refund and the update and void methods below all use "orderNum" as
            // their success marker.
            if (JsonUtil.contains(response, "orderNum")) {
                serviceStatus = "1";
                Order orderToReturn = gson.fromJson(response, Order.class);
                returnObject.put("serviceData", orderToReturn);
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
     * Refund an order.
     *
     * @param orderToRetern order
     * @param module        module
     * @return serviceStatus
     */
    public Map<String, Object> refund(Order orderToRetern, int module) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            // The orderToRetern parameter is sent under "order" with module beside it. No
            // inventory flag is sent for a refund.
            serviceMap.put("order", orderToRetern);
            serviceMap.put("module", module);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "paymentService/refund.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            if (JsonUtil.contains(response, "orderNum")) {
                serviceStatus = "1";
                Order orderToReturn = gson.fromJson(response, Order.class);
                returnObject.put("serviceData", orderToReturn);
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
     * update payment order.
     *
     * @param order order
     * @return response
     */
    public Map<String, Object> updatePaymentOrder(Order order) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            // The body is just {"order": {...}}. updatePaymentTax and updateReceiptNote send the
            // same shape to their own paths.
            serviceMap.put("order", order);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "paymentService/updatePaymentOrder.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            if (JsonUtil.contains(response, "orderNum")) {
                serviceStatus = "1";
                Order orderToReturn = gson.fromJson(response, Order.class);
                returnObject.put("serviceData", orderToReturn);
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
     * update payment tax of the order.
     *
     * @param order order
     * @return response
     */
    public Map<String, Object> updatePaymentTax(Order order) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            serviceMap.put("order", order);
            String data = gson.toJson(serviceMap);
            // Only the path differs from updatePaymentOrder. The body and the handling of the
            // reply are the same.
            String host = serverUrl + "paymentService/updatePaymentTax.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            if (JsonUtil.contains(response, "orderNum")) {
                serviceStatus = "1";
                Order orderToReturn = gson.fromJson(response, Order.class);
                returnObject.put("serviceData", orderToReturn);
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
     * update order receipt note.
     *
     * @param order order
     * @return response
     */
    public Map<String, Object> updateReceiptNote(Order order) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            serviceMap.put("order", order);
            String data = gson.toJson(serviceMap);
            // This is again the single-order body. A reply without "orderNum" is returned as the
            // status text.
            String host = serverUrl + "paymentService/updateReceiptNote.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            if (JsonUtil.contains(response, "orderNum")) {
                serviceStatus = "1";
                Order orderToReturn = gson.fromJson(response, Order.class);
                returnObject.put("serviceData", orderToReturn);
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
     * void payment.
     *
     * @param order    order
     * @param payment payment
     * @return response
     */
    public Map<String, Object> voidPayment(Order order, OrderPayment payment) {
        Map<String, Object> returnObject = new HashMap<>();
        try {
            Gson gson = new Gson();
            Map<String, Object> serviceMap = new HashMap<>();
            serviceMap.put("order", order);
            // The payment to void goes under "orderPayment", the key that paymentPartial and
            // paymentFullOldOrder also use.
            serviceMap.put("orderPayment", payment);
            String data = gson.toJson(serviceMap);
            String host = serverUrl + "paymentService/voidPayment.action";
            String response = httpClient.post(host, data);
            String serviceStatus;
            if (JsonUtil.contains(response, "orderNum")) {
                serviceStatus = "1";
                Order orderToReturn = gson.fromJson(response, Order.class);
                returnObject.put("serviceData", orderToReturn);
            } else {
                serviceStatus = response;
            }
            returnObject.put("serviceStatus", serviceStatus);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        // The map is empty if the POST threw. A missing serviceStatus, and not any value of it,
        // marks a transport failure.
        return returnObject;
    }

}
