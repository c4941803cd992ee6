/*
 * Adds, updates, deletes and lists inventory vendors through the server's inventoryService
 * actions. Each method builds its URL from the inherited serverUrl and sends its request through
 * httpClient. When the reply passes JsonUtil.isValid with the marker "{", it is parsed as a list
 * of InventoryVendor under "serviceData" with "serviceStatus" set to "1"; otherwise the raw reply
 * is the status. All four read the reply as the same vendor list type, so the write methods hand
 * back a list, not a single vendor. An IOException is logged and leaves the returned map empty.
 */
package app.server;

import android.content.Context;

import app.log.ErrorLogger;
import app.util.JsonUtil;

import com.dormevo.pos.bean.InventoryVendor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryVendorService extends BaseService {
	
	public InventoryVendorService(Context context) {
		super(context);
	}

	public Map<String, Object> addVendor(InventoryVendor vendor) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		String url = serverUrl + "inventoryService/addVendor.action";
		try {
			Gson gson = new Gson();
			Map<String, Object> mapToServer = new HashMap<String, Object>();
			// The whole vendor bean is wrapped under "vendor"; updateVendor sends the same shape
			// to a different action path.
			mapToServer.put("vendor", vendor);
			String jsonRequest = gson.toJson(mapToServer);
			String jsonResponse = httpClient.post(url, jsonRequest);
			if (JsonUtil.isValid(jsonResponse, "{")) {
				Type listType = new TypeToken<List<InventoryVendor>>() {
				}.getType();
				// The TypeToken keeps List<InventoryVendor> at run time for Gson; a passing reply
				// that is not a JSON array makes Gson throw, and only IOException is caught.
				List<InventoryVendor> list = gson.fromJson(jsonResponse, listType);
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

	public Map<String, Object> updateVendor(InventoryVendor vendor) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		String url = serverUrl + "inventoryService/updateVendor.action";
		try {
			Gson gson = new Gson();
			Map<String, Object> mapToServer = new HashMap<String, Object>();
			mapToServer.put("vendor", vendor);
			String jsonRequest = gson.toJson(mapToServer);
			String jsonResponse = httpClient.post(url, jsonRequest);
			if (JsonUtil.isValid(jsonResponse, "{")) {
				Type listType = new TypeToken<List<InventoryVendor>>() {
				}.getType();
				List<InventoryVendor> list = gson.fromJson(jsonResponse, listType);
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

	public Map<String, Object> deleteVendor(InventoryVendor vendor) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		String url = serverUrl + "inventoryService/deleteVendor.action";
		try {
			Gson gson = new Gson();
			Map<String, Object> mapToServer = new HashMap<String, Object>();
			// Only the vendor's id is sent, under "id". The vendor must not be null: getId() runs
			// before any request, and a NullPointerException is not caught here.
			mapToServer.put("id", vendor.getId());
			String jsonRequest = gson.toJson(mapToServer);
			String jsonResponse = httpClient.post(url, jsonRequest);
			if (JsonUtil.isValid(jsonResponse, "{")) {
				Type listType = new TypeToken<List<InventoryVendor>>() {
				}.getType();
				List<InventoryVendor> list = gson.fromJson(jsonResponse, listType);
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

	public Map<String, Object> fetchVendors() {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		String url = serverUrl + "inventoryService/fetchVendor.action";
		try {
			// Listing takes no parameters, so a GET is used; the reply is checked and parsed
			// exactly as for the write calls.
			String jsonResponse = httpClient.get(url);
			Gson gson = new Gson();
			if (JsonUtil.isValid(jsonResponse, "{")) {
				Type listType = new TypeToken<List<InventoryVendor>>() {
				}.getType();
				List<InventoryVendor> list = gson.fromJson(jsonResponse, listType);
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
