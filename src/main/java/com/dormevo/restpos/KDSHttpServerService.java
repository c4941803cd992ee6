/*
 * Keeps a kitchen display server running as a foreground service. onStartCommand creates the
 * notification channel, moves the service to the foreground with a notification that opens
 * LoginActivity, fetches the KdsManager instance and records in AppPreferences that the server has
 * started. onDestroy stops the server if one was fetched and records that it has stopped. onBind
 * returns null, so the service cannot be bound.
 */
package com.dormevo.restpos;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.pos.helper.AppPreferences;
import app.pos.helper.KdsManager;

import com.dormevo.restpos.st.R;

import androidx.core.app.NotificationCompat;

import androidx.core.content.ContextCompat;

public class KDSHttpServerService
        extends Service {

    private KdsManager httpServer;
    private AppPreferences serverController;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createNotificationChannel2() {
        // Notification channels exist only from Android 8.0 (API 26) on; older versions take their
        // behaviour from the notification's own settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must match the one passed to NotificationCompat.Builder below, or the
            // notification has no valid channel on Android 8.0 and later.
            String id = "W&OPOSKDS";
            String name = "W&O KDS Notifications";
            String description = "no sound";
            // On Android 8.0 and later the channel's low importance, with no sound, lights or
            // vibration, overrides the builder's high priority and default lights below, which
            // apply only to older versions.
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            channel.setSound(null, null);

            channel.enableLights(false);
            channel.enableVibration(false);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            // Creating a channel that already exists does not change its importance, so running
            // this on every start command does no harm.
            notificationManager.createNotificationChannel(channel);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The preferences are created here, not in onStartCommand, so onDestroy can always clear
        // the started flag.
        serverController = new AppPreferences(this);
    }

    @Override
    public void onDestroy() {
        // The server is set only in onStartCommand, so it is null if the service is destroyed
        // before any start command.
        if (httpServer != null) {
            httpServer.stopServer();
        }
        serverController.setKdsServerStart(false);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The channel must exist before startForeground posts a notification on it.
        createNotificationChannel2();

        Intent notificationIntent = new Intent(this, LoginActivity.class);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0, notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification id 1 is used because startForeground does not accept 0; repeated starts
        // update the same notification.
        startForeground(1,
                new NotificationCompat.Builder(this, "W&OPOSKDS")
                        .setContentTitle(getString(R.string.lbKitchenDisplay))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(ContextCompat.getColor(this, R.color.standalone_color))
                        .setContentIntent(pendingIntent)
                        .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setVibrate(new long[]{0L})
                        .setShowWhen(false)
                        .build());

        // The manager is taken from the application instance rather than from this service, so it
        // is not tied to the service object.
        httpServer = KdsManager.getInstance(POSApp.getInstance());
        serverController.setKdsServerStart(true);
        // START_NOT_STICKY means the system does not recreate the service after killing it, so the
        // server stays down until the service is started again.
        return START_NOT_STICKY;
    }

}
