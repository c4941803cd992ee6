/*
 * Both methods post the same body, an object with "startTime" and "endTime", to the inherited
 * serverUrl and differ only in action path. A reply counts as data only when JsonUtil.isValid
 * accepts it with the marker "orderNum". It is then parsed as a list of Order under "serviceData"
 * with "serviceStatus" set to "1". Any other reply becomes the status text, and an IOException
 * leaves the map empty.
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

/**
 * Query kitchen display orders from the server.
 * 
 */
public class KitchenOrderQueryService extends BaseService {

	/**
	 * Constructor.
	 * 
	 * @param context context
	 */
	public KitchenOrderQueryService(Context context) {
		super(context);
	}

	public Map<String, Object> fetchKitchenOrders(String startTime, String endTime) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> mapToServer = new HashMap<String, Object>();
			mapToServer.put("startTime", startTime);
			mapToServer.put("endTime", endTime);
			String jsonRequest = gson.toJson(mapToServer);
			new StringBuilder().append("data to server:").append(jsonRequest);

			String url = serverUrl + "kitchenDisplayOrderService/fetchOrder.action";
			String jsonResponse = httpClient.post(url, jsonRequest);
			new StringBuilder().append("data from server:").append(jsonResponse);
			// The marker here is "orderNum", not the "{" the customer-app services pass, so a
			// reply can pass one check and fail the other.
			if (JsonUtil.isValid(jsonResponse, "orderNum")) {
				Type listType = new TypeToken<List<Order>>() {
				}.getType();
				// Gson needs the TypeToken to build Order beans; a passing reply that is not a
				// JSON array throws from here uncaught.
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
	 * Same request and parsing as fetchKitchenOrders with only the fetchLastOrder action path
	 * changed, so edits to one usually belong in both.
	 */
	public Map<String, Object> fetchLastOrders(String startTime, String endTime) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> mapToServer = new HashMap<String, Object>();
			mapToServer.put("startTime", startTime);
			mapToServer.put("endTime", endTime);
			String jsonRequest = gson.toJson(mapToServer);
			new StringBuilder().append("data to server:").append(jsonRequest);

			String url = serverUrl + "kitchenDisplayOrderService/fetchLastOrder.action";
			String jsonResponse = httpClient.post(url, jsonRequest);
			new StringBuilder().append("data from server:").append(jsonResponse);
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
}
