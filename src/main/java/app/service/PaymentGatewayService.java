/*
 * Manages payment gateway records through the PaymentGatewayDao from asyncRunner. Insert, delete
 * and update each run in runInTransaction and reply with the whole list from findAll(), read after
 * the change in the same task. listPaymentGateways returns that list in a map under run().
 * getPaymentGateway and getPaymentGatewayList skip the map: their tasks store the result in a
 * field, and the method then returns it.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.PaymentGatewayDao;

import com.dormevo.pos.bean.PaymentGateway;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentGatewayService extends BaseService{

    /**
     * Fetched once from asyncRunner in the constructor and used by every task.
     */
    private final PaymentGatewayDao paymentGatewayManager;
    /**
     * The gateway last stored by getPaymentGateway's task; it is kept between calls and
     * overwritten on the next lookup.
     */
    private PaymentGateway paymentGateway;
    /**
     * The list last stored by getPaymentGatewayList's task, kept and overwritten the same way.
     */
    private List<PaymentGateway> paymentGatewayList;

    public PaymentGatewayService() {
        this.paymentGatewayManager = asyncRunner.getPaymentGatewayDao();
    }


    /**
     * Add paymentGateway.
     */
    public Map<String, Object> savePaymentGateway(final PaymentGateway gateway) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                paymentGatewayManager.insert(gateway);
                // The list is read after the insert in the same task, so the reply is the table as
                // it stands after the change.
                List<PaymentGateway> list = paymentGatewayManager.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", list);
            }
        });
        return result;
    }

    /**
     * Delete the paymentGateway.
     */
    public Map<String, Object> deletePaymentGateway(final int id) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // Delete is by int id; the list read afterwards is what the reply carries.
                paymentGatewayManager.delete(id);
                List<PaymentGateway> list = paymentGatewayManager.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", list);
            }
        });
        return result;
    }


    /**
     * Load payment gateway list.
     */

    public Map<String, Object> listPaymentGateways() {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // Same reply shape as the write methods, but read under run() with no change
                // first.
                List<PaymentGateway> list = paymentGatewayManager.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", list);
            }
        });
        return result;
    }

    /**
     * Load payment gateway.
     *
     * @param id payment type id
     */
    public PaymentGateway getPaymentGateway(final int id) {
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The id is the payment type id from the caller; whatever findById returns
                // replaces the field.
                paymentGateway = paymentGatewayManager.findById(id);
            }
        });
        return paymentGateway;
    }


    /**
     * Load payment gateway list.
     */
    public List<PaymentGateway> getPaymentGatewayList() {
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                paymentGatewayList = paymentGatewayManager.findAll();
            }
        });
        return paymentGatewayList;
    }

    /**
     * Update payment gateway.
     */
    public Map<String, Object> updatePaymentGateway(final PaymentGateway gateway) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                paymentGatewayManager.update(gateway);
                // As with insert and delete, the reread list rather than the updated gateway is
                // the reply.
                List<PaymentGateway> list = paymentGatewayManager.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", list);
            }
        });
        return result;
    }

}
