/*
 * Manages promotion discounts through the server's promotionDiscountService actions. Add, update,
 * delete and fetch end the same way. A reply that passes JsonUtil.isValid with the marker "name"
 * is parsed as a list of PromotionDiscount and returned under "serviceData" with "serviceStatus"
 * set to "1", so each write call hands the caller a list, not a single discount. updateSequence
 * alone stores its raw reply without checking it. Any other reply becomes the status text, and an
 * IOException is logged and leaves the returned map empty.
 */
package app.server;

import android.content.Context;

import app.log.ErrorLogger;
import app.util.JsonUtil;

import com.dormevo.pos.bean.PromotionDiscount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionDiscountService extends BaseService {

	public PromotionDiscountService(Context context) {
		super(context);
	}

	public Map<String, Object> addPromotionDiscount(PromotionDiscount promotionDiscount) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> map = new HashMap<String, Object>();
			// The discount bean is wrapped under "promotionDiscount"; update uses the same shape
			// with a different path.
			map.put("promotionDiscount", promotionDiscount);
			String json = gson.toJson(map);
			String url = serverUrl + "promotionDiscountService/add.action";
			String jsonReturn = httpClient.post(url, json);
			// The "name" marker differs from the "{" used by other services. A passing reply is
			// parsed with the TypeToken list type, and one that is not a JSON array makes Gson
			// throw uncaught.
			if (JsonUtil.isValid(jsonReturn, "name")) {
				Type type = new TypeToken<List<PromotionDiscount>>() {
				}.getType();
				List<PromotionDiscount> list = gson.fromJson(jsonReturn, type);
				serviceMap.put("serviceStatus", "1");
				serviceMap.put("serviceData", list);
			} else {
				serviceMap.put("serviceStatus", jsonReturn);
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

	public Map<String, Object> updatePromotionDiscount(PromotionDiscount promotionDiscount) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("promotionDiscount", promotionDiscount);
			String json = gson.toJson(map);
			String url = serverUrl + "promotionDiscountService/update.action";
			String jsonReturn = httpClient.post(url, json);
			if (JsonUtil.isValid(jsonReturn, "name")) {
				Type type = new TypeToken<List<PromotionDiscount>>() {
				}.getType();
				List<PromotionDiscount> list = gson.fromJson(jsonReturn, type);
				serviceMap.put("serviceStatus", "1");
				serviceMap.put("serviceData", list);
			} else {
				serviceMap.put("serviceStatus", jsonReturn);
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

	public Map<String, Object> deletePromotionDiscount(long promotionDiscountId) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> map = new HashMap<String, Object>();
			// Delete needs only the id, sent as a JSON number under "promotionDiscountId".
			map.put("promotionDiscountId", promotionDiscountId);
			String json = gson.toJson(map);
			String url = serverUrl + "promotionDiscountService/delete.action";
			String jsonReturn = httpClient.post(url, json);
			if (JsonUtil.isValid(jsonReturn, "name")) {
				Type type = new TypeToken<List<PromotionDiscount>>() {
				}.getType();
				List<PromotionDiscount> list = gson.fromJson(jsonReturn, type);
				serviceMap.put("serviceStatus", "1");
				serviceMap.put("serviceData", list);
			} else {
				serviceMap.put("serviceStatus", jsonReturn);
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

	public Map<String, Object> fetchPromotionDiscounts() {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		Gson gson = new Gson();
		try {
			String url = serverUrl + "promotionDiscountService/fetch.action";
			String jsonData = httpClient.get(url);
			if (JsonUtil.isValid(jsonData, "name")) {
				Type type = new TypeToken<List<PromotionDiscount>>() {
				}.getType();
				List<PromotionDiscount> list = gson.fromJson(jsonData, type);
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
	 * The map is sent whole under "sequenceMap", so {"a":1,"b":2} goes out as
	 * {"sequenceMap":{"a":1,"b":2}}; this method does not check the keys or the numbers.
	 */
	public Map<String, Object> updateSequence(Map<String, Integer> map) {
		Map<String, Object> serviceMap = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			Map<String, Object> mapRequest = new HashMap<String, Object>();
			mapRequest.put("sequenceMap", map);
			String jsonRequest = gson.toJson(mapRequest);
			String url = serverUrl + "promotionDiscountService/updateSequence.action";
			String jsonResponse = httpClient.post(url, jsonRequest);
			// No parsing here: even a reply that would pass the "name" check is returned as raw
			// text.
			serviceMap.put("serviceStatus", jsonResponse);
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return serviceMap;
	}

}
