/*
 * Handles each start request on a worker thread by asking UserService for the user at the IP in
 * the extras. It then sends a local "broadcastServerConn" broadcast carrying the original extras
 * plus bundleStatus.
 */
package com.dormevo.restpos;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.controller.UserService;

import java.util.Map;

/**
 * Checks the connection to the server at the given IP and broadcasts the status.
 */
public class ServerConnectionService extends IntentService {

	public ServerConnectionService() {
		super("ServerConnectionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String ip = bundle.getString("bundleIP");
			UserService service = new UserService(this);
			Map<String, Object> result = service.getUser(ip);
			String status = (String) result.get("serviceStatus");
			// Only a serviceStatus of exactly "1" counts as connected; a missing or different
			// status gives false.
			boolean isConnect = "1".equals(status);
			Intent intent1 = new Intent("broadcastServerConn");
			bundle.putBoolean("bundleStatus", isConnect);
			intent1.putExtras(bundle);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
		}
	}

}
