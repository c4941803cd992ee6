/*
 * Lazily created singleton that owns the kitchen display HTTP server. Construction starts the
 * server on port 8978, stores the port in preferences and registers the order listener. Each
 * received order is parsed and sent to KdsCookService.updateKdsCook. When serviceStatus is "1",
 * the manager plays the notification sound for action 1, sends the local broadcast
 * "broadcastKDSCook" and refreshes cook status. stopServer stops the server.
 */
package app.pos.helper;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.dormevo.pos.bean.KDSCook;
import com.dormevo.restpos.POSApp;

import app.controller.KdsCookService;
import app.pos.core.PosPreferences;
import app.log.ErrorLogger;

import java.io.IOException;
import java.util.Map;

/**
 * KDS功能管理类
 */
public class KdsManager {

    /**单例*/
    private static KdsManager instance;
    private final POSApp app;
    private KdsHttpServer server;
    private static Ringtone ringtone;

    private KdsManager(final POSApp app) {
        this.app = app;
        PosPreferences pref = new AppPreferences(app);
        if (server == null) {
            try {
                server = new KdsHttpServer();
                // 先重置监听端口
                pref.setPort("");
                if (!server.isAlive()) {
                    server.start();
                }
                pref.setPort("8978");
                // 设置订单监听器
                server.setOrderListener(new KdsHttpServer.OrderListener() {
                    @Override
                    public void onOrderReceived(String postData, String url) {
                        // Runs inside the server's request handling each time a valid cook request
                        // arrives.
                        KDSCook kdsCook = PosHelper.parseKdsCook(postData);
                        handleCook(kdsCook);
                    }
                });
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
    }

    private void handleCook(KDSCook cook) {
        // 检查服务端状态
        KdsCookService service = new KdsCookService(this.app);
        Map<?, ?> res = service.updateKdsCook(cook);
        // Only "serviceStatus" is read from the result, as a String. Any other value skips the
        // sound, the broadcast and the refresh.
        String status = (String) res.get("serviceStatus");
        if ("1".equals(status)) {
            // action 为 1 时播放提示音
            if (cook.getAction() == 1) {
                playRingtone();
            }

            // 发送广播
            Intent intent = new Intent("broadcastKDSCook");
            // A local broadcast reaches only receivers registered inside this app.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.app).sendBroadcast(intent);
            LoginHelper.refreshCookStatus(this.app);
        }
    }

    /**
     * The first call creates the manager and starts the server. Later calls return that same
     * instance and ignore their argument.
     */
    public static KdsManager getInstance(POSApp app) {
        if (instance == null) {
            instance = new KdsManager(app);
        }
        return instance;
    }

    private void playRingtone() {
        Uri ret = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (ret == null) {
            return;
        }
        // Kept in the static field and replaced on every play.
        ringtone = RingtoneManager.getRingtone(this.app.getApplicationContext(), ret);
        if (ringtone == null) {
            return;
        }
        ringtone.play();
    }

    /**
     * Does nothing when there is no server or it is not running.
     */
    public void stopServer() {
        if (server != null && server.isAlive()) {
            server.stop();
        }
    }
}
