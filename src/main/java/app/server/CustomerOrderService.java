/*
 * Queries and updates customer-app orders through the server's customerAppOrderService actions.
 * Every method posts a Gson-built JSON object through the inherited httpClient and returns a new
 * map. When the reply passes JsonUtil.isValid with the marker "{", "serviceStatus" is "1" and
 * "serviceData" holds the parsed result; otherwise the raw reply is the status. An IOException is
 * logged and leaves the map empty, while Gson parse errors are not caught here.
 */
package app.server;

import android.content.Context;

import app.log.ErrorLogger;
import app.util.JsonUtil;

import com.dormevo.pos.bean.Order;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerOrderService extends BaseService {

	public CustomerOrderService(Context context) {
		super(context);
	}

	public Map<String, Object> fetchOrders(String fromDate, String toDate, String orderNo, boolean isPreOrder, boolean isRefundOrder) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> mapToServer = new HashMap<String, Object>();
			// The dates and order number are passed through as given; this method neither parses
			// nor checks them.
			mapToServer.put("fromDateTime", fromDate);
			mapToServer.put("endDateTime", toDate);
			mapToServer.put("invoiceNumber", orderNo);
			mapToServer.put("isPreOrder", isPreOrder);
			// The isRefundOrder argument travels under the key "isPreRefund".
			mapToServer.put("isPreRefund", isRefundOrder);

			String jsonRequest = gson.toJson(mapToServer);
			String url = serverUrl + "customerAppOrderService/fetch.action";
			new StringBuilder().append("to server:").append(jsonRequest);
			String jsonResponse = httpClient.post(url, jsonRequest);
			if (JsonUtil.isValid(jsonResponse, "{")) {
				Type listType = new TypeToken<List<Order>>() {
				}.getType();
				List<Order> list = gson.fromJson(jsonResponse, listType);
				serviceMap.put("serviceStatus", "1");
				serviceMap.put("serviceData", list);
			} else {
				serviceMap.put("serviceStatus", jsonResponse);
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

	public Map<String, Object> fetchOrderStatuses(List<Long> orderIdList) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> mapToServer = new HashMap<String, Object>();
			// Order ids go as a JSON array of numbers under "orderIdList".
			mapToServer.put("orderIdList", orderIdList);
			String jsonRequest = gson.toJson(mapToServer);
			String url = serverUrl + "customerAppOrderService/fetchOrderStatus.action";
			new StringBuilder().append("to server:").append(jsonRequest);
			String jsonResponse = httpClient.post(url, jsonRequest);
			new StringBuilder().append("from server:").append(jsonResponse);
			if (JsonUtil.isValid(jsonResponse, "{")) {
				// The reply object is read as id-to-status pairs: Gson turns each JSON key string
				// back into a Long, so a reply {"12":3} yields the entry 12L -> 3.
				Type listType = new TypeToken<Map<Long, Integer>>() {
				}.getType();
				Map<Long, Integer> map = gson.fromJson(jsonResponse, listType);
				serviceMap.put("serviceStatus", "1");
				serviceMap.put("serviceData", map);
			} else {
				serviceMap.put("serviceStatus", jsonResponse);
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

	public Map<String, Object> updateOrderStatuses(List<Order> orderList, boolean isAccept) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> mapToServer = new HashMap<String, Object>();
			mapToServer.put("updateOrderList", orderList);
			// One isAccept value is sent beside the whole list, so it applies to every order in
			// orderList; the reply is read back as a list of Order.
			mapToServer.put("isAccept", isAccept);
			String jsonRequest = gson.toJson(mapToServer);
			String url = serverUrl + "customerAppOrderService/updateOrderStatus.action";
			new StringBuilder().append("to server:").append(jsonRequest);
			String jsonResponse = httpClient.post(url, jsonRequest);
			new StringBuilder().append("from server:").append(jsonResponse);
			if (JsonUtil.isValid(jsonResponse, "{")) {
				Type listType = new TypeToken<List<Order>>() {
				}.getType();
				List<Order> list = gson.fromJson(jsonResponse, listType);
				serviceMap.put("serviceStatus", "1");
				serviceMap.put("serviceData", list);
			} else {
				serviceMap.put("serviceStatus", jsonResponse);
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}
}
