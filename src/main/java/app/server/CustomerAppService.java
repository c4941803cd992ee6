/*
 * Wraps the server's customerAppService actions. Each method either posts a Gson-built JSON body
 * or sends a bare GET, through the inherited httpClient, to a path appended to serverUrl, and
 * hands back a fresh map. A reply that passes JsonUtil.isValid with the marker "{" is parsed into
 * beans and reported with "serviceStatus" set to "1". Any other reply is put under "serviceStatus"
 * as raw text, and bindCustomerApp, deletePreOrder and unbindCustomerApp store the raw text
 * without checking it. No state is kept between calls, so they may come in any order, and an
 * IOException is logged through ErrorLogger and leaves the returned map empty.
 */
package app.server;

import android.content.Context;

import app.log.ErrorLogger;
import app.util.JsonUtil;

import com.dormevo.pos.bean.CustomerAppMenu;
import com.dormevo.pos.bean.Order;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerAppService extends BaseService {

	private Context context;

	public CustomerAppService(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * bind customer mobile device to branch.
	 * 
	 * @param branchId branch id
	 * @param deviceId device id
	 * @return serviceStatus
	 */
	public Map<String, Object> bindCustomerApp(long branchId, String deviceId) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> map = new HashMap<String, Object>();
			// The branch id is sent under the key "companyId", boxed to Long so Gson writes it as
			// a plain JSON number.
			map.put("companyId", Long.valueOf(branchId));
			map.put("deviceId", deviceId);
			String jsonRequest = gson.toJson(map);
			String url = serverUrl + "customerAppService/bindCustomerApp.action";
			new StringBuilder().append("to server:").append(jsonRequest);
			String jsonResponse = httpClient.post(url, jsonRequest);
			new StringBuilder().append("from server:").append(jsonResponse);
			// The reply is stored unparsed for the caller to interpret; if the post throws
			// IOException this line is skipped and the map comes back empty.
			serviceMap.put("serviceStatus", jsonResponse);

		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

	/**
	 * save customer orders.
	 * 
	 * @param orderList order list
	 * @return serviceStatus
	 */
	public Map<String, Object> saveOrders(List<Order> orderList) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> mapToServer = new HashMap<String, Object>();
			// The orders travel as one JSON object whose only key, "customerAppOrderList", holds
			// the serialized list.
			mapToServer.put("customerAppOrderList", orderList);
			String jsonRequest = gson.toJson(mapToServer);
			String url = serverUrl + "customerAppService/saveOrder.action";
			new StringBuilder().append("to server:").append(jsonRequest);
			String jsonResponse = httpClient.post(url, jsonRequest);
			new StringBuilder().append("from server:").append(jsonResponse);
			// Only a valid reply reports "1"; otherwise the reply text is the status. "serviceData" is
			// present only when the reply passed the check, so its absence is the sign that nothing was parsed.
			if (JsonUtil.isValid(jsonResponse, "{")) {
				// The anonymous TypeToken subclass keeps the generic List<Order> type at run time,
				// which Gson needs to build Order beans rather than untyped maps.
				Type listType = new TypeToken<List<Order>>() {
				}.getType();
				// Only IOException is caught, so a reply that passes the check but is not a JSON
				// array makes Gson throw to the caller.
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

	public Map<String, Object> deletePreOrder(Order order) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> mapToServer = new HashMap<String, Object>();
			// The whole Order bean is sent under "order", not just its id.
			mapToServer.put("order", order);
			String jsonRequest = gson.toJson(mapToServer);
			String url = serverUrl + "customerAppService/deletePreOrder.action";
			new StringBuilder().append("to server:").append(jsonRequest);
			String jsonResponse = httpClient.post(url, jsonRequest);
			new StringBuilder().append("from server:").append(jsonResponse);
			serviceMap.put("serviceStatus", jsonResponse);
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

	/**
	 * fetch the app menu data.
	 * 
	 * @return app menu
	 */
	public Map<String, Object> fetchAppMenu() {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			String url = serverUrl + "customerAppService/fetchAppMenu.action";
			new StringBuilder().append("to server:").append(url);
			String jsonData = httpClient.get(url);
			new StringBuilder().append("from server:").append(jsonData);
			if (JsonUtil.isValid(jsonData, "{")) {
				// The menu is read as one CustomerAppMenu object, not a list.
				CustomerAppMenu appMenu = gson.fromJson(jsonData, CustomerAppMenu.class);
				serviceMap.put("serviceStatus", "1");
				serviceMap.put("serviceData", appMenu);
			} else {
				serviceMap.put("serviceStatus", jsonData);
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

	/**
	 * fetch pre orders list.
	 * 
	 * @return order list
	 */
	public Map<String, Object> fetchPreOrders() {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			String url = serverUrl + "customerAppService/fetchPreOrder.action";
			new StringBuilder().append("to server:").append(url);
			String jsonData = httpClient.get(url);
			new StringBuilder().append("from server:").append(jsonData);
			if (JsonUtil.isValid(jsonData, "{")) {
				Type type = new TypeToken<List<Order>>() {
				}.getType();
				// Same GET-then-parse flow as fetchAppMenu, but the reply is read as a list of
				// Order.
				List<Order> list = gson.fromJson(jsonData, type);
				serviceMap.put("serviceStatus", "1");
				serviceMap.put("serviceData", list);
			} else {
				serviceMap.put("serviceStatus", jsonData);
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

	/**
	 * unbind the branch.
	 * 
	 * @return serviceStatus
	 */
	public Map<String, Object> unbindCustomerApp() {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			String url = serverUrl + "customerAppService/unbindCustomerApp.action";
			new StringBuilder().append("to server:").append(url);
			// The GET carries no body or id, so nothing in this request names the branch being
			// unbound.
			String jsonData = httpClient.get(url);
			new StringBuilder().append("from server:").append(jsonData);
			serviceMap.put("serviceStatus", jsonData);
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

}
