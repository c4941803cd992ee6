/*
 * Service that, on each start, runs a print pass on a new thread and shows a silent foreground
 * notification. The pass fetches course orders, picks the items whose course delay has elapsed,
 * prints them per order, reports the printed items to the server, and finally sets an alarm for
 * the next pass. Separately, a local broadcast receiver registered for "broadcastPrinterSuccess"
 * forwards order items reported as printed to the same server update. Server replies are maps read
 * by the "serviceStatus" and "serviceData" keys, where "1" means success.
 */
package com.dormevo.restpos;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import app.service.CourseService;
import app.service.OrderService;

import androidx.core.content.ContextCompat;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;
import com.dormevo.restpos.st.R;

import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import common.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.print.receipt.PrintDispatcher;
import printing.PrinterErrors;

import app.pos.helper.CoursePrintAlarmHelper;
import app.pos.helper.PosHelper;

/**
 * CoursePrintService prints the order items whose course delay has passed
 * and schedules its next run one minute later.
 */
public class CoursePrintService extends Service {
    /**
     * The same instance must be kept so onDestroy can unregister what onCreate registered.
     */
    private PrintSuccessReceiver printReceiver;

    /**
     * Fetches course orders and sends order item updates. Both calls return a status map.
     */
    private OrderService orderApi;

    /**
     * Supplies the map from course id to Course, which gives each course's delay in minutes.
     */
    private CourseService courseSource;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        new StringBuilder().append("===current time===").append(DateTimeUtil.getCurrentDateTime());
        orderApi = new OrderService(this);
        courseSource = new CourseService(this);

        IntentFilter statusIntentFilter = new IntentFilter(
                "broadcastPrinterSuccess");
        // Instantiates the receiver for printed order items
        printReceiver = new PrintSuccessReceiver();
        // Registers the receiver and its intent filter
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(printReceiver, statusIntentFilter);

    }

    @Override
    public void onDestroy() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(printReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        // The pass prints and calls the server, so it runs off the thread that delivers onStart. A
        // new thread is started on every start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // monitor order
                doPrintPass(CoursePrintService.this);
            }
        }).start();

        // The channel has sound, lights and vibration turned off. The notification below also
        // clears sound and sets a zero vibration pattern for older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("WnOPOS_channel_course",
                    "WnOPOS", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("no sound");
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.enableVibration(false);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        Intent notificationIntent = new Intent(this, LoginActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this, "WnOPOS_channel_course")
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(this, R.color.standalone_color))
                .setContentTitle(getString(R.string.prefMonitorCourseTitle))
                .setOngoing(true)
                .setShowWhen(false)
                .setVibrate(new long[]{0L})
                .setSound(null)
                .setContentIntent(pendingIntent)
                .build();
        // Foreground id 3 keeps this notification apart from the backup service's id 2.
        startForeground(3, notification);
    }

    /**
     * Static helper that only delegates to the instance's print pass.
     */
    static void doPrintPass(CoursePrintService printService) {
        printService.printPendingOrders();
    }

    // Broadcast receiver for order items reported as printed
    private class PrintSuccessReceiver extends BroadcastReceiver {

        // Called when the BroadcastReceiver gets an Intent it's registered to receive
        @Override
        public void onReceive(Context context, Intent intent) {

            // If Intent contains order items, send them to the server
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The key must match the one the sender used when it filled the extras.
                ArrayList<OrderItem> orderItems = extras.getParcelableArrayList("bundleOrderItem");
                sendBundledItems(CoursePrintService.this, orderItems);
            }
        }
    }

    private void printPendingOrders() {
        // When the status is not "1", nothing is printed, but the next pass is still scheduled at
        // the end.
        Map<String, Object> serviceMap = orderApi.fetchCourseOrders();

        String serviceStatus = (String) serviceMap.get("serviceStatus");

        if ("1".equals(serviceStatus)) {
            // "serviceData" is expected to hold a list of Order when the status is "1".
            List<Order> orders = (List<Order>) serviceMap.get("serviceData");
            Map<Integer, Course> courseMap = courseSource.getCourseMap();
            POSApp application = POSApp.getInstance();
            PrintDispatcher zPrinterFactory = new PrintDispatcher(this);
            for (Order order : orders) {
                List<OrderItem> orderItems = order.getOrderItems();

                List<OrderItem> bundleOrderItems = new ArrayList<>();
                for (OrderItem item : orderItems) {
                    // Each item's course id is expected to have an entry in courseMap.
                    Course course = courseMap.get(item.getCourseId());
                    // Example: an item ordered at 12:00 in a 15-minute course is due at 12:15. A
                    // pass at 12:14 leaves it out, and a pass at 12:15 or later includes it.
                    if (TimeUtil.addMinutes(item.getOrderTime(), course.getMinute())
                            <= System.currentTimeMillis()) {
                        bundleOrderItems.add(item);
                    }
                }
                try {
                    zPrinterFactory.printOrderItemsByPrinter(application.getPrinterConfig(),
                            application.getReceiptConfig(), order, bundleOrderItems, false);
                    // Items are reported only after printing succeeded. A PrinterException skips
                    // this call for that order, and the loop moves on to the next order.
                    sendOrderItems(bundleOrderItems);
                } catch (PrinterException e) {
                    // Shown through the main looper, since this code runs on the print pass
                    // thread.
                    showToast(PrinterErrors.getMessageRes(e));
                    // add printer information to the exception before logging it
                    PrinterSetting printerSetting = e.getSetting();
                    // The readable printer type name is filled in before logging, so the logged
                    // setting shows it.
                    printerSetting.setPrinterTypeName(
                            PosHelper.getPrinterTypeName(this, printerSetting.getPrinterType()));
                    ErrorLogger.logWithInfo(e, new String[][]{
                            {"Printer info-Fail", printerSetting.toString()}});
                }
            }
        }

        // 60000 ms is one minute counted from the end of the pass, not from its start.
        CoursePrintAlarmHelper.scheduleCoursePrint(this, Calendar.getInstance().getTimeInMillis() + 60000L);
    }

    private void showToast(final int messageResId) {
        // Posting to the main looper lets callers on any thread, such as the pass thread or the
        // receiver, show a toast.
        Handler handler = new Handler(Looper.getMainLooper());
        CoursePrintService service = CoursePrintService.this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(service, messageResId, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Static entry used by the inner receiver. It only delegates to sendOrderItems.
     */
    static void sendBundledItems(CoursePrintService printService, List<OrderItem> bundleOrderItems){
        printService.sendOrderItems(bundleOrderItems);
    }

    /**
     * A null reply is ignored. Status "9" shows the server exception message, any other status
     * except "1" shows the general server error, and "1" shows nothing.
     */
    private void sendOrderItems(List<OrderItem> orderItems) {
        Map<String, Object> serviceMap = orderApi.updateOrderItems(orderItems);
        if (serviceMap != null){
            String serviceStatus = (String) serviceMap.get("serviceStatus");
            if (!"1".equals(serviceStatus)) {
                if ("9".equals(serviceStatus)) {
                    showToast(R.string.errorServerException);
                } else {
                    showToast(R.string.errorServer);
                }
            }
        }
    }

}
