/*
 * Works with the server's receiptListService actions to list, fetch, delete and refund orders.
 * Requests are Gson-built JSON objects posted through the inherited httpClient, except
 * deleteAllReceipts, which is a bare GET. The list, fetch and refund calls treat a reply as data
 * only when JsonUtil.isValid accepts it with the marker "orderNum", parsing it into Order beans
 * with "serviceStatus" set to "1". The two delete calls store the raw reply unparsed. An
 * IOException is logged and leaves the returned map empty.
 */
package app.server;

import android.content.Context;

import app.log.ErrorLogger;
import app.util.JsonUtil;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.RefundOrder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiptListService extends BaseService {

	public ReceiptListService(Context context) {
		super(context);
	}

	/**
	 * All nine filters go into one JSON object; customerId is a primitive long and the flags are
	 * primitive booleans, so they are sent on every call whatever the caller means to filter.
	 */
	public Map<String, Object> fetchReceiptList(String startDate, String endDate, String orderNumber,
			boolean isOrderCancel, boolean isOrderItemCancel, boolean isOrderRefund, long customerId, String waiterName,
			boolean isDetail) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> mapToServer = new HashMap<String, Object>();
			mapToServer.put("startDateTime", startDate);
			mapToServer.put("endDateTime", endDate);
			mapToServer.put("orderNumber", orderNumber);
			mapToServer.put("isOrderCancel", isOrderCancel);
			mapToServer.put("isOrderItemCancel", isOrderItemCancel);
			mapToServer.put("isOrderRefund", isOrderRefund);
			mapToServer.put("customerId", customerId);
			mapToServer.put("waiterName", waiterName);
			mapToServer.put("isDetail", isDetail);
			String json = gson.toJson(mapToServer);
			String url = serverUrl + "receiptListService/fetch.action";
			new StringBuilder().append("to server:").append(json);
			String jsonResponse = httpClient.post(url, json);
			// Parsed as a list of Order; a passing reply that is not a JSON array makes Gson
			// throw, which is not caught.
			if (JsonUtil.isValid(jsonResponse, "orderNum")) {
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

	/**
	 * Sends the whole Order under "order" and reads a single Order back, so a passing reply must
	 * be a JSON object, not an array.
	 */
	public Map<String, Object> fetchOrder(Order order) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> mapToServer = new HashMap<String, Object>();
			mapToServer.put("order", order);
			String json = gson.toJson(mapToServer);
			String url = serverUrl + "receiptListService/fetchOrder.action";
			String jsonResponse = httpClient.post(url, json);
			if (JsonUtil.isValid(jsonResponse, "orderNum")) {
				Order order2 = gson.fromJson(jsonResponse, Order.class);
				serviceMap.put("serviceStatus", "1");
				serviceMap.put("serviceData", order2);
			} else {
				serviceMap.put("serviceStatus", jsonResponse);
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

	/**
	 * A GET with no body and no filter; the raw reply is the status.
	 */
	public Map<String, Object> deleteAllReceipts() {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			String url = serverUrl + "receiptListService/deleteAll.action";
			String jsonResponse = httpClient.get(url);
			serviceMap.put("serviceStatus", jsonResponse);
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

	/**
	 * Ids travel as a JSON number array under "orderIdList"; an empty list is still sent.
	 */
	public Map<String, Object> deleteReceipts(List<Long> orderIdList) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> mapToServer = new HashMap<String, Object>();
			mapToServer.put("orderIdList", orderIdList);
			String jsonRequest = gson.toJson(mapToServer);
			String url = serverUrl + "receiptListService/deleteList.action";
			String jsonResponse = httpClient.post(url, jsonRequest);
			serviceMap.put("serviceStatus", jsonResponse);
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

	/**
	 * The inventory module number and the allowMinus flag are boxed and sent beside the refund in
	 * one object; a passing reply is read as a single Order, not a list.
	 */
	public Map<String, Object> refundOrder(RefundOrder refundOrder, int inventoryModule, boolean allowMinus) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> mapToServer = new HashMap<String, Object>();
			mapToServer.put("inventoryModule", Integer.valueOf(inventoryModule));
			mapToServer.put("refundOrder", refundOrder);
			mapToServer.put("allowMinus", Boolean.valueOf(allowMinus));
			String jsonRequest = gson.toJson(mapToServer);
			String url = serverUrl + "receiptListService/refundOrder.action";
			String jsonResponse = httpClient.post(url, jsonRequest);
			if (JsonUtil.isValid(jsonResponse, "orderNum")) {
				Order order2 = gson.fromJson(jsonResponse, Order.class);
				serviceMap.put("serviceStatus", "1");
				serviceMap.put("serviceData", order2);
			} else {
				serviceMap.put("serviceStatus", jsonResponse);
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}
}
