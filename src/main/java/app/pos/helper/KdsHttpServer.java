/*
 * Embedded HTTP server on port 8978 that answers kitchen display requests. serve dispatches on the
 * exact URI path to four handlers, and each handler reads the request body through the "postData"
 * entry that parseBody fills. The cook endpoint passes the raw JSON to the registered
 * OrderListener and answers "1". The three fetch endpoints decode the body into a string map, take
 * kdsId and return a JSON list built by KdsOrderFilter. Unknown paths and failures answer "0" with
 * a 4xx status. The listener has to be set before cook requests arrive.
 */
package app.pos.helper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import app.print.KdsOrderFilter;
import app.util.JsonUtil;
import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

class KdsHttpServer extends NanoHTTPD {
	/**
	 * Set through setOrderListener and called from the server's request handling.
	 */
	private KdsHttpServer.OrderListener orderListener;

	/**
	 * 回调函数
	 */
	public interface OrderListener {
		/**
		 * 接收订单时的回调函数
		 * @param postData post data
		 * @param url 接收url
		 */
		void onOrderReceived(String postData, String url);
	}

	public KdsHttpServer() {
		// The port is fixed; the caller still has to call start().
		super(8978);
	}

	public void setOrderListener(KdsHttpServer.OrderListener listener) {
		this.orderListener = listener;
	}

	@Override
	public Response serve(IHTTPSession session) {
		try {
			String uri = session.getUri();
			// getUri returns the path without the query string, and only these four exact paths
			// are handled.
			switch (uri) {
				case "/posst/kitchenDisplayOrderService/cook.action":
					// 服务端kds订单
					return handleCookRequest(session);
				case "/posst/kitchenDisplayOrderService/fetchHistoryOrder.action":
					// 历史记录
					return handleHistoryOrders(session);
				case "/posst/kitchenDisplayOrderService/fetchCurrentOrder.action":
					// 未完成
					return handleCurrentOrders(session);
				case "/posst/kitchenDisplayOrderService/fetchLastOrder.action":
					// 已完成
					return handleLastOrder(session);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			// Failures while reading the body answer 406 with "0".
			return newFixedLengthResponse(Response.Status.NOT_ACCEPTABLE, "application/json", "0");
		} catch (ResponseException re) {
			re.printStackTrace();
			// A body that cannot be parsed answers 400 with "0". Malformed JSON in the handlers
			// also ends up here.
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "0");
		} catch (JsonParseException jpe) {
			jpe.printStackTrace();
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "0");
		}
		// Any other path falls through to a 400 response.
		return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "0");
	}

	/**
	 * 获取post请求
	 */
	private Response handleCookRequest(IHTTPSession session) throws ResponseException, IOException {
		Map<String, String> files = new HashMap<>();
		// parseBody reads the request body into files, and the JSON payload is taken from its
		// "postData" entry.
		session.parseBody(files);
		String postData = files.get("postData");
		// Only payloads that contain an orderId key reach the listener; any other payload gets 400
		// with "0".
		if (JsonUtil.hasKey(postData, "orderId")) {
			orderListener.onOrderReceived(postData, session.getUri());
			return newFixedLengthResponse(Response.Status.OK, "application/json", "1");
		}
		return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "0");
	}

	/**
	 * 获取未完成订单
	 */
	private Response handleCurrentOrders(IHTTPSession session) throws ResponseException, IOException {
		Map<String, String> files = new HashMap<>();
		session.parseBody(files);
		String postData = files.get("postData");
		Gson gson = new Gson();
		Type type = new TypeToken<Map<String, String>>(){}.getType();
		// Gson returns null for missing or empty input, which is answered with 400. Malformed JSON
		// throws JsonParseException, which serve catches.
		Map<String, String> post = gson.fromJson(postData, type);
		if (post == null) {
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "0");
		}
		// kdsId is null when the key is absent and is passed on unchanged.
		String kdsId = post.get("kdsId");
        KdsOrderFilter kdsOrderFilter = new KdsOrderFilter();
		// Filters the loaded order list down to pending orders for this display.
		String json = gson.toJson(kdsOrderFilter.getPendingOrders(kdsOrderFilter.loadKdsOrders(), kdsId));
		return newFixedLengthResponse(Response.Status.OK, "application/json", json);
	}

	/**
	 * 获取已完成订单
	 */
	private Response handleLastOrder(IHTTPSession session) throws ResponseException, IOException {
		Map<String, String> files = new HashMap<>();
		session.parseBody(files);
		String postData = files.get("postData");
		Gson gson = new Gson();
		Type type = new TypeToken<Map<String, String>>(){}.getType();
		Map<String, String> post = gson.fromJson(postData, type);
		if (post == null) {
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "0");
		}
		String kdsId = post.get("kdsId");
		KdsOrderFilter kdsOrderFilter = new KdsOrderFilter();
		// Reads from the history store, not the current order list, and filters with
		// getKitchenOrders.
		String json = gson.toJson(kdsOrderFilter.getKitchenOrders(kdsOrderFilter.loadKdsHistory(), kdsId));
		return newFixedLengthResponse(Response.Status.OK, "application/json", json);
	}

	/**
	 * 获取历史订单
	 */
	private Response handleHistoryOrders(IHTTPSession session) throws ResponseException, IOException {
		Map<String, String> files = new HashMap<>();
		session.parseBody(files);
		String postData = files.get("postData");
		Gson gson = new Gson();
		Type type = new TypeToken<Map<String, String>>(){}.getType();
		Map<String, String> post = gson.fromJson(postData, type);
		if (post == null) {
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "0");
		}
		String kdsId = post.get("kdsId");
		KdsOrderFilter kdsOrderFilter = new KdsOrderFilter();
		// Filters the current order list down to completed orders for this display.
		String json = gson.toJson(kdsOrderFilter.getCompletedOrders(kdsOrderFilter.loadKdsOrders(), kdsId));
		return newFixedLengthResponse(Response.Status.OK, "application/json", json);
	}
}
