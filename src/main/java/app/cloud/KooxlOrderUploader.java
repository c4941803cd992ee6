/*
 * Sends each given order to a remote order service, one request per order, using the URL and
 * credentials in AppPreferences, then reports the outcome on the main thread. uploadOrders builds
 * a KooxlOrder from each Order, submits it and records accepted orders in successOrders. A
 * rejected order sets FAIL and keeps its result; a reply whose status is not "1" sets ERROR.
 * notifyResult shows at most one toast, for the last failure kind seen, and passes the accepted
 * orders to the listener if one is set.
 */
package app.cloud;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.KooxlOrder;
import com.dormevo.pos.bean.KooxlResult;
import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.st.R;

import app.server.KooxlOrderService;

import app.pos.helper.AppPreferences;

import app.task.SearchCallback;

import util.DateRangeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Upload order to kooxl server
 */
public class KooxlOrderUploader implements SearchCallback {

    public UploadCallback listener;
    private Context context;
    private List<Order> orders;
    private List<Order> successOrders = new ArrayList<>();
    private KooxlOrderService api;
    private Map<String, Object> response;
    private KooxlResult failResult;
    private String status;
    /**
     * Holds the last failure kind across the loop. A later failure overwrites an earlier one, and
     * a success never resets it to SUCCESS.
     */
    private UploadStatus uploadStatus = UploadStatus.SUCCESS;
    private AppPreferences client;

    public KooxlOrderUploader(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
        client = new AppPreferences(context);
    }

    @Override
    public void notifyResult() {
        if (uploadStatus == UploadStatus.FAIL) {
            // failResult holds the result of the last rejected order.
            Toast.makeText(context, failResult.getError(), Toast.LENGTH_LONG).show();
        } else if (uploadStatus == UploadStatus.ERROR) {
            Toast.makeText(context, R.string.error_server, Toast.LENGTH_LONG).show();
        }

        // Accepted orders are reported even when other orders failed, so the listener also
        // receives a partial upload.
        if (!successOrders.isEmpty()) {
            if (listener != null) {
                listener.onUploaded(successOrders);
            }
        }
    }

    @Override
    public void uploadOrders() {
        api = new KooxlOrderService(client.getKooxlUrl());
        for (Order order : orders) {
            KooxlOrder kooxlOrder = new KooxlOrder();
            kooxlOrder.setEmail(client.getKooxlEmail());
            kooxlOrder.setPassword(client.getKooxlPassword());
            kooxlOrder.setOrder(order.getInvoiceNum());

            String created = order.getOrderTime();
            // Without a delivery arrival date, the delivery time falls back to the order time.
            // With one, date and time are joined by a space before formatting.
            String deliver_at = created;
            if (!TextUtils.isEmpty(order.getDeliveryArriveDate())) {
                deliver_at = order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime();
            }

            kooxlOrder.setCreated_at(DateRangeUtil.formatDateTime(created));
            kooxlOrder.setDeliver_at(DateRangeUtil.formatDateTime(deliver_at));
            kooxlOrder.setPhone(order.getCustomerPhone());

            Customer customer = order.getCustomer();
            // Address parts are joined with ", " and empty ones skipped, so "1 Main St", "",
            // "Town", "AB1" gives "1 Main St, Town, AB1"; address1 is used as it is.
            String address = customer.getAddress1();
            if (!TextUtils.isEmpty(customer.getAddress2())) {
                address += ", " + customer.getAddress2();
            }
            if (!TextUtils.isEmpty(customer.getAddress3())) {
                address += ", " + customer.getAddress3();
            }
            if (!TextUtils.isEmpty(customer.getZipCode())) {
                address += ", " + customer.getZipCode();
            }
            kooxlOrder.setAddress(address);
            kooxlOrder.setNotes(order.getReceiptNote());
            kooxlOrder.setSubtotal(order.getSubTotal());
            kooxlOrder.setTotal(order.getAmount());
            // The delivery fee is sent in the tip field.
            kooxlOrder.setTip(order.getDeliveryFee());
            kooxlOrder.setPayment_type(order.getPaymentNameFirst());

            response = api.submitOrder(kooxlOrder);
            status = (String) response.get("serviceStatus");
            // A failed or rejected order does not stop the loop; the remaining orders are still
            // sent.
            if ("1".equals(status)) {
                KooxlResult result = (KooxlResult) response.get("serviceData");
                if ("success".equals(result.getStatus())) {
                    successOrders.add(order);
                } else {
                    uploadStatus = UploadStatus.FAIL;
                    failResult = result;
                }
            } else {
                uploadStatus = UploadStatus.ERROR;
            }

        }
    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    public interface UploadCallback {
        void onUploaded(List<Order> orders);
    }

    public enum UploadStatus {
        SUCCESS,
        FAIL,
        ERROR
    }

}
