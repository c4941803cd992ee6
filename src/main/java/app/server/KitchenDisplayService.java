package app.server;

import app.log.ErrorLogger;
import http.HttpClient;

import com.dormevo.pos.bean.KDSOrder;
import com.dormevo.pos.bean.Order;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KitchenDisplayService {

	/**
	 * Every request of this object goes through this one client.
	 */
	private final HttpClient httpClient;
	
	public KitchenDisplayService(){
		this.httpClient = HttpClient.getInstance();
	}

	public Map<String, String> refreshCurrentOrders(String ip, List<Order> currentOrderList) {
		String url = "http://" + ip + "/posst/";
		return postOrders(currentOrderList, url + "kitchenDisplayOrderService/refreshCurrentOrder.action");
	}

	public Map<String, String> refreshHistoryOrders(String ip, List<Order> historyOrderList) {
		String url = "http://" + ip + "/posst/";
		return postOrders(historyOrderList, url + "kitchenDisplayOrderService/refreshHistoryOrder.action");
	}

	/**
	 * Does the same work as postOrders with the refreshLastOrder path, building the URL itself.
	 */
	public Map<String, String> refreshLastOrder(String ip, List<Order> currentOrders) {
		Map<String, String> serviceMap = new HashMap<String, String>();
		try {
			Gson gson = new Gson();
			String jsonRequest = gson.toJson(currentOrders);
			String baseUrl = "http://" + ip + "/posst/";
			String url = baseUrl + "kitchenDisplayOrderService/refreshLastOrder.action";
			new StringBuilder().append("to server:").append(url).append("\n").append(jsonRequest);
			String jsonResponse = httpClient.post(url, jsonRequest);
			serviceMap.put("serviceStatus", jsonResponse);
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

	/**
	 * The list is sent as a bare JSON array, not wrapped in an object, and url must already be the
	 * full action URL.
	 */
	public Map<String, String> postOrders(List<Order> orderList, String url) {
		Map<String, String> serviceMap = new HashMap<String, String>();
		try {
			Gson gson = new Gson();
			String jsonRequest = gson.toJson(orderList);
			new StringBuilder().append("to server:").append(url).append("\n").append(jsonRequest);
			String jsonResponse = httpClient.post(url, jsonRequest);
			serviceMap.put("serviceStatus", jsonResponse);
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

	public Map<String, String> sendOrder(String ip, KDSOrder kdsOrder) {
		Map<String, String> serviceMap = new HashMap<String, String>();
		try {
			Gson gson = new Gson();
			Map<String, Object> mapToServer = new HashMap<String, Object>();
			// Unlike the list calls, the single order goes wrapped under "kdsOrder".
			mapToServer.put("kdsOrder", kdsOrder);
			String jsonRequest = gson.toJson(mapToServer);
			String url = "http://" + ip + "/posst/";
			String urlService = url + "kitchenDisplayOrderService/sendOrder.action";
			new StringBuilder().append("to server:").append(urlService).append("\n").append(jsonRequest);
			String jsonResponse = httpClient.post(urlService, jsonRequest);
			new StringBuilder().append("from server:").append(jsonResponse);
			serviceMap.put("serviceStatus", jsonResponse);
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

}
