/*
 * Pushes order and payment snapshots to a customer-facing display over HTTP, with each push on a
 * new background thread. Each public entry point returns at once when the customer display
 * preference is off. When no network is reported it shows a toast through the main looper.
 * Otherwise it starts one of four Thread subclasses. Each thread builds a CFDOrder with its own
 * message number, attaches this app's host and port 8080, and posts it to the display's IP on port
 * 8998. The reply goes to handleResponse, which may toast an error. Exceptions inside the threads
 * are logged and never reach the caller.
 */
package app.pos.helper;

import app.helper.OrderCalculator;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.server.HttpCfdClient;
import util.IpAddressUtil;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import app.format.NetworkUtils;

import com.dormevo.pos.bean.CFDOrder;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.TakeOrderAbstractActivity;
import com.dormevo.restpos.st.R;

import java.util.Map;

/**
 * Static-only helper; nothing is cached between calls, so every send rereads preferences and opens
 * a new HttpCfdClient.
 */
public class CfdOrderSender {
    // A missing response or status, or status "0"/"9", is reported as a CFD error
    private static void showServiceError(Map<String, Object> response) {
        // A null map is handled the same as a map with no serviceStatus entry, so a failed or
        // empty reply still produces the error toast.
        Object serviceStatus = response == null ? null : response.get("serviceStatus");
        if (serviceStatus == null || serviceStatus.equals("0") || serviceStatus.equals("9")) {
            // This runs on a worker thread, so the toast is posted to the main looper instead of
            // being shown directly.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(POSApp.getInstance(), R.string.msgCFDError,
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Hands the caller's Order instance itself to the thread, so edits the caller makes after this
     * returns may be seen by the send.
     */
    public static void sendOrderToCfd(AppPreferences pref, Order order) {
        if (!pref.isCustomerDisplayEnabled()) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(POSApp.getInstance())) {
            SendOrderThread sendRequest = new SendOrderThread(pref, order);
            sendRequest.start();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(POSApp.getInstance(), R.string.lanMsgChecking, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * SendNewOrderThread adds items to the order and recalculates it, so it gets a clone rather
     * than the order the caller keeps using.
     */
    public static void sendNewOrderToCfd(AppPreferences pref, Order order, User user) {
        if (!pref.isCustomerDisplayEnabled()) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(POSApp.getInstance())) {
            Order orderDeepClone = order.clone();
            SendNewOrderThread sendRequest = new SendNewOrderThread(pref, orderDeepClone, user);
            sendRequest.start();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(POSApp.getInstance(), R.string.lanMsgChecking, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Needs at least one entry in the order's payments, and get(0) runs on the caller's thread
     * outside any try. The clone's amount is replaced by the order total: a first payment of 30 on
     * a 50 order is sent with amount 50.
     */
    public static void sendPaymentToCfd(AppPreferences pref, Company company, Order order) {
        if (!pref.isCustomerDisplayEnabled()) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(POSApp.getInstance())) {
            OrderPayment orderPayment = order.getOrderPayments().get(0).clone();
            orderPayment.setAmount(order.getAmount());
            SendPaymentThread sendRequest = new SendPaymentThread(pref, company, orderPayment,
                    order);
            sendRequest.start();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(POSApp.getInstance(), R.string.lanMsgChecking, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Unlike the other entry points, the network check and the offline toast use the activity as
     * context, and the payment record is built later inside the thread.
     */
    public static void sendOrderFromActivity(final TakeOrderAbstractActivity activity,
                                             AppPreferences pref, final Order order) {
        if (!pref.isCustomerDisplayEnabled()) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(activity)) {
            SendPaymentAndOrderThread sendRequest = new SendPaymentAndOrderThread(activity,
                    pref, order);
            sendRequest.start();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(activity, R.string.lanMsgChecking, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Builds a "host:port" string, with the port fixed at 8080 and the host from IpAddressUtil. A
     * new AppPreferences is created on each call.
     */
    private static String getServerAddress() {
        POSApp posApp = POSApp.getInstance();
        AppPreferences appPref = new AppPreferences(posApp);
        String serverAddress;
        int serverPort;
        if (appPref.isServerEnabled()) {
            serverAddress = IpAddressUtil.getIpAddress(posApp);
            serverPort = 8080;
        } else {
            serverAddress = IpAddressUtil.getIpAddress(posApp);
            serverPort = 8080;
        }
        return serverAddress + ":" + serverPort;
    }

    /**
     * Sends message 3 with only the order and the server address; no company or display options
     * are attached.
     */
    private static class SendOrderThread extends Thread {
        private AppPreferences settings;
        private Order order;

        SendOrderThread(AppPreferences pref, Order order) {
            this.settings = pref;
            this.order = order;
        }

        public void run() {
            try {
                // The display IP is read when the thread runs, not when it is created, so a
                // preference change in between takes effect.
                String serverAddress = settings.getCustomerDisplayIp() + ":8998";
                CFDOrder cfdOrder = new CFDOrder();
                cfdOrder.setMessage(3);
                cfdOrder.setOrder(order);
                cfdOrder.setServerIpPort(getServerIpPort());
                HttpCfdClient client = new HttpCfdClient(serverAddress);
                Map<String, Object> response = client.send(cfdOrder);
                handleResponse(response);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Company, date and time formats, and the bill printer setting are captured in the constructor
     * on the caller's thread. A settings change after start does not affect this send.
     */
    private static class SendNewOrderThread extends Thread {
        private AppPreferences settings;
        private POSApp posApp;
        private Order order;
        private Company company;
        private POSPrinterSetting printerSetting;
        private String dateFormat;
        private String timeFormat;

        SendNewOrderThread(AppPreferences pref, Order order, User user) {
            this.settings = pref;
            this.order = order;
            this.posApp = POSApp.getInstance();
            this.company = posApp.getCompany();
            this.dateFormat = pref.getDateFormat();
            this.timeFormat = pref.getTimeFormat();
            this.printerSetting = posApp.getBillPrinter();
        }

        public void run() {
            try {
                String serverAddress = settings.getCustomerDisplayIp() + ":8998";
                CFDOrder cfdOrder = new CFDOrder();
                cfdOrder.setMessage(1);
                cfdOrder.setDateFormat(dateFormat);
                cfdOrder.setTimeFormat(timeFormat);
                cfdOrder.setShowVoidOrderItem(settings.isShowVoidOrderItem());
                // With no bill printer configured, printerSetting is null and this call throws.
                // The catch below logs it and nothing is sent.
                cfdOrder.setShowSinglePrice(printerSetting.isDisplaySinglePrice());
                cfdOrder.setShowItemZeroPrice(printerSetting.isDisplayItemZeroPrice());
                cfdOrder.setShowSequence(printerSetting.isDisplaySequence());
                cfdOrder.setShowItemDiscount(settings.isShowItemDiscount());
                cfdOrder.setShowItemQty(printerSetting.isDisplayItemQty());
                cfdOrder.setShowTotalQty(printerSetting.isDisplayTotalQty());
                cfdOrder.setCashDiscountAdd(settings.isCashDiscountAdd());
                // A colon is appended to the label, so a name of "Cash" is sent as "Cash:".
                cfdOrder.setCashDiscountName(settings.getCashDiscountName() + ":");
                cfdOrder.setRetail(false);
                cfdOrder.setCompany(company);
                cfdOrder.setServerIpPort(getServerIpPort());

                // A saved order (id > 0) has its stored items merged into the ordering list so the
                // totals cover both. Example: 2 stored items plus 1 new item gives a calculation
                // over 3. An unsaved order is calculated over its current items only.
                if (order.getId() > 0) {
                    order.getOrderingItems().addAll(order.getOrderItems());
                }
                // Totals are recomputed on the order itself before it is attached, so the display
                // receives figures that match the item list.
                OrderCalculator.calculateOrder(order, order.getOrderingItems());
                cfdOrder.setOrder(order);

                HttpCfdClient client = new HttpCfdClient(serverAddress);
                Map<String, Object> response = client.send(cfdOrder);
                handleResponse(response);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    private static class SendPaymentThread extends Thread {
        private AppPreferences settings;
        private Company company;
        private Order order;
        private OrderPayment orderPayment;

        SendPaymentThread(AppPreferences pref, Company company, OrderPayment orderPayment,
                          Order order) {
            this.settings = pref;
            this.company = company;
            this.order = order;
            this.orderPayment = orderPayment;
        }

        public void run() {
            try {
                String serverAddress = settings.getCustomerDisplayIp() + ":8998";
                CFDOrder cfdOrder = new CFDOrder();
                // Same message number as SendPaymentAndOrderThread; the two differ only in where
                // the payment record comes from.
                cfdOrder.setMessage(2);
                cfdOrder.setCompany(company);
                cfdOrder.setOrderPayment(orderPayment);
                cfdOrder.setOrder(order);
                cfdOrder.setServerIpPort(getServerIpPort());
                HttpCfdClient client = new HttpCfdClient(serverAddress);
                Map<String, Object> response = client.send(cfdOrder);
                handleResponse(response);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Sends a payment that is made up here rather than read from the order, for the activity-based
     * entry point.
     */
    private static class SendPaymentAndOrderThread extends Thread {
        private TakeOrderAbstractActivity activity;
        private AppPreferences settings;
        private Order order;

        SendPaymentAndOrderThread(TakeOrderAbstractActivity activity, AppPreferences pref,
                                  Order order) {
            this.activity = activity;
            this.settings = pref;
            this.order = order;
        }

        public void run() {
            try {
                String serverAddress = settings.getCustomerDisplayIp() + ":8998";
                CFDOrder cfdOrder = new CFDOrder();
                cfdOrder.setMessage(2);
                cfdOrder.setCompany(activity.getCompany());
                OrderPayment payment = new OrderPayment();
                // The activity's current user and company are read on this worker thread at send
                // time.
                payment.setCashierName(activity.getCurrentUser().getAccount());
                payment.setOrderId(order.getId());
                PaymentMethod paymentMethod = new PaymentMethod();
                // The PaymentMethod exists only to carry type 0 into the payment; it is not
                // attached to anything else.
                paymentMethod.setType(0);
                payment.setPaymentMethodType(paymentMethod.getType());
                // Paid equals the order amount and change is zero: a 25.00 order is sent as paid
                // 25.00, change 0.0.
                payment.setPaidAmt(order.getAmount());
                payment.setAmount(order.getAmount());
                payment.setChangeAmt(0.0);
                payment.setPaymentTime(DateTimeUtil.now());
                cfdOrder.setOrderPayment(payment);
                cfdOrder.setServerIpPort(getServerIpPort());
                cfdOrder.setOrder(order);
                HttpCfdClient client = new HttpCfdClient(serverAddress);
                Map<String, Object> response = client.send(cfdOrder);
                handleResponse(response);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Package-private so code outside this class in the package can get the same host:port string
     * the threads send.
     */
    static String getServerIpPort() {
        return getServerAddress();
    }

    /**
     * Called from the worker threads; any toast it triggers is posted to the main looper by
     * showServiceError.
     */
    static void handleResponse(Map<String, Object> response) {
        showServiceError(response);
    }
}
