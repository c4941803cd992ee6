/*
 * Backs the customer detail screen. Each public method wraps one ResponseHandler subclass, or for
 * users a SearchCallback, in a task run on AsyncTask's thread pool, and onSuccess passes the
 * service data to the CustomerDetailView that the activity implements. The CustomerController and
 * ReceiptPresenter methods at the end only forward to these entry points, so the view can drive
 * the presenter through either interface. Customer changes go through CustomerService, order and
 * user lookups through ReceiptListController, and member types through MemberTypeController. Most
 * handlers that change a customer close the screen with saveAndClose once the change succeeds.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import app.cloud.BackgroundTask;
import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CustomerController;
import app.controller.CustomerService;
import app.controller.MemberTypeController;
import app.controller.ReceiptListController;
import app.pos.helper.LoginHelper;
import app.task.CallbackTask;
import app.task.SearchCallback;
import app.format.NumberParser;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberPrepaidLog;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.CustomerDetailActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerDetailPresenter extends BasePresenter<CustomerDetailActivity> implements CustomerController, ReceiptPresenter {
    /**
     * Held as a plain Activity so the constructor can take more than one activity type. view is
     * the same object cast to CustomerDetailView.
     */
    private final Activity activity;
    private final CustomerDetailView view;
    private final CustomerService customerService;
    private final ReceiptListController memberService;
    private final MemberTypeController memberTypeService;

    /**
     * activity is a CustomerDetailActivity or an OpCustomerDetailActivity.
     */
    public CustomerDetailPresenter(Activity activity) {
        super(activity);
        this.activity = activity;
        // The cast throws ClassCastException at construction if the activity does not implement
        // CustomerDetailView.
        this.view = (CustomerDetailView) activity;
        this.customerService = new CustomerService(activity);
        // One ReceiptListController serves user lists, order detail and receipt search alike.
        this.memberService = new ReceiptListController(activity);
        this.memberTypeService = new MemberTypeController(activity);
    }

    /**
     * The customer and its prepaid log are sent together, and the screen closes on success.
     */
    public void recharge(Customer currentCustomer, final MemberPrepaidLog prepaidLog) {
        RechargeTask rechargeTask = new RechargeTask(currentCustomer, prepaidLog);
        ProgressTask progressTask = new ProgressTask(rechargeTask, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Adds the customer through the service. On success it returns the customer to the caller in
     * the result extra bundleCustomer.
     */
    public void selectCustomer(Customer customer) {
        AddCustomerTask selectCustomerTask = new AddCustomerTask(customer);
        ProgressTask progressTask = new ProgressTask(selectCustomerTask, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Runs DeleteCustomerTask, which deletes the customer and handles the service status itself.
     */
    public void removeCustomer(long customerId) {
        DeleteCustomerTask deleteCustomerTask = new DeleteCustomerTask(customerId);
        ProgressTask progressTask = new ProgressTask(deleteCustomerTask, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveCustomer(String name, String phone, String email, boolean isSelection, boolean isFirst, boolean isLast, long customerType, String address, boolean hasOrderHistory) {
        SaveCustomerTask saveCustomerTask = new SaveCustomerTask(name, phone, email, isSelection, isFirst, isLast, customerType, address, hasOrderHistory);
        ProgressTask progressTask = new ProgressTask(saveCustomerTask, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Started with BackgroundTask rather than ProgressTask.
     */
    public void loadCustomers() {
        LoadCustomersTask loadCustomersTask = new LoadCustomersTask();
        BackgroundTask backgroundTask = new BackgroundTask(loadCustomersTask, activity);
        backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadOrderHistory(Order order) {
        LoadOrderTask loadOrderTask = new LoadOrderTask(order);
        ProgressTask progressTask = new ProgressTask(loadOrderTask, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * CallbackTask runs a SearchCallback. fetchUsers fills the users field, and showUsers hands
     * that field to the view.
     */
    public void loadUsers() {
        LoadUsersCallback usersCallback = new LoadUsersCallback();
        CallbackTask callbackTask = new CallbackTask(usersCallback, activity);
        callbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadMemberTypes() {
        LoadMemberTypesTask loadMemberTypesTask = new LoadMemberTypesTask();
        ProgressTask progressTask = new ProgressTask(loadMemberTypesTask, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void updateRewardPoints(Customer customerToUpdate, String rewardText) {
        UpdateRewardTask updateRewardTask = new UpdateRewardTask(customerToUpdate, rewardText);
        ProgressTask progressTask = new ProgressTask(updateRewardTask, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void redeemReward(Customer customerToRedeem, MemberRewardLog rewardLog) {
        RedeemRewardTask redeemRewardTask = new RedeemRewardTask(customerToRedeem, rewardLog);
        ProgressTask progressTask = new ProgressTask(redeemRewardTask, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class LoadCustomersTask extends ResponseHandler {
        public LoadCustomersTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return customerService.getCustomers();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            List<Customer> customers = (List<Customer>) map.get("serviceData");
            view.setCustomers(customers);
        }
    }

    private class LoadUsersCallback implements SearchCallback {
        /**
         * Set by fetchUsers and read by showUsers, so showUsers must run after fetchUsers or the
         * view receives null.
         */
        private List<User> users;

        @Override
        public void showUsers() {
            view.setUsers(users);
        }

        @Override
        public void fetchUsers() {
            users = memberService.getUsers();
        }
    }

    private class LoadOrderTask extends ResponseHandler {
        private final Order order;

        public LoadOrderTask(Order order) {
            super(activity);
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            return memberService.getOrderDetail(order);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Order refund = (Order) map.get("serviceData");
            view.showOrderDetail(refund);
        }
    }

    /**
     * Keeps nine values and passes them in the same order to memberService.searchReceipts. The
     * returned orders become the view's order history.
     */
    private class SaveCustomerTask extends ResponseHandler {
        private final String name;
        private final String phone;
        private final String email;
        private final boolean isSelection;
        private final boolean isFirst;
        private final boolean isLast;
        private final long customerType;
        private final String address;
        private final boolean hasOrderHistory;

        public SaveCustomerTask(String name, String phone, String email, boolean isSelection, boolean isFirst, boolean isLast, long customerType, String address, boolean hasOrderHistory) {
            super(activity);
            this.name = name;
            this.phone = phone;
            this.email = email;
            this.isSelection = isSelection;
            this.isFirst = isFirst;
            this.isLast = isLast;
            this.customerType = customerType;
            this.address = address;
            this.hasOrderHistory = hasOrderHistory;
        }

        @Override
        public Map<String, Object> request() {
            return memberService.searchReceipts(name, phone, email, isSelection, isFirst, isLast, customerType, address, hasOrderHistory);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            List<Order> orders = (List<Order>) map.get("serviceData");
            view.setOrderHistory(orders);
        }
    }

    /**
     * Overrides handleResult rather than onSuccess, so it sees every service status and maps each
     * one to an action itself.
     */
    private class DeleteCustomerTask extends ResponseHandler {
        private final long customerId;

        public DeleteCustomerTask(long customerId) {
            super(activity);
            this.customerId = customerId;
        }

        @Override
        public Map<String, Object> request() {
            return customerService.deleteCustomer(customerId);
        }

        @Override
        public void handleResult(Map<String, Object> map) {
            String serviceStatus = (String) map.get("serviceStatus");
            // Status "1" closes the screen and "25" toasts msgOrderUse. "10" or "11" logs out and
            // asks for a new login, and "9" reports a server exception. Any other value, null
            // included, shows the general server error; calling equals on the literal keeps null
            // from throwing.
            if ("1".equals(serviceStatus)) {
                view.saveAndClose();
            } else if ("25".equals(serviceStatus)) {
                Toast.makeText(activity, R.string.msgOrderUse, Toast.LENGTH_LONG).show();
            } else if ("10".equals(serviceStatus) || "11".equals(serviceStatus)) {
                // The logout runs first, and the toast still uses the same activity as its
                // context.
                LoginHelper.logout(activity);
                Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
            } else if ("9".equals(serviceStatus)) {
                Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }
    }

    private class AddCustomerTask extends ResponseHandler {
        private final Customer customer;

        public AddCustomerTask(Customer customer) {
            super(activity);
            this.customer = customer;
        }

        @Override
        public Map<String, Object> request() {
            return customerService.addCustomer(customer);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The extra carries the customer object that was sent, not anything read from the
            // response map.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("bundleCustomer", customer);
            activity.setResult(Activity.RESULT_OK, resultIntent);
            view.saveAndClose();
        }
    }

    private class UpdateRewardTask extends ResponseHandler {
        private final Customer customer;
        private final String rewardText;

        public UpdateRewardTask(Customer customerToUpdate, String rewardText) {
            super(activity);
            this.customer = customerToUpdate;
            this.rewardText = rewardText;
        }

        @Override
        public Map<String, Object> request() {
            // The parse runs inside request, and the caller's customer object is changed in place
            // before the update is sent.
            customer.setRewardPoint(NumberParser.parse(rewardText));
            return customerService.updateCustomer(customer);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            view.saveAndClose();
        }
    }

    private class RedeemRewardTask extends ResponseHandler {
        private final Customer updateCustomer;
        private final MemberRewardLog rewardLog;

        public RedeemRewardTask(Customer customerToRedeem, MemberRewardLog rewardLog) {
            super(activity);
            this.updateCustomer = customerToRedeem;
            this.rewardLog = rewardLog;
        }

        @Override
        public Map<String, Object> request() {
            return customerService.addRewardLog(updateCustomer, rewardLog);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
        }
    }

    private class LoadMemberTypesTask extends ResponseHandler {
        /**
         * Package-private and overwritten on every success. The filtered list, not this field,
         * reaches the view.
         */
        List<MemberType> memberTypes;

        public LoadMemberTypesTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return memberTypeService.getMemberTypes();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            memberTypes = (List<MemberType>) map.get("serviceData");
            List<MemberType> filteredTypes = new ArrayList<>();
            // Types whose name equals the demoPrepaidCard string are dropped. Example: types A,
            // demo and B give A and B to the view. A type with a null name throws here.
            String demoTypeName = activity.getString(R.string.demoPrepaidCard);
            for (MemberType type : memberTypes) {
                if (!type.getName().equals(demoTypeName)) {
                    filteredTypes.add(type);
                }
            }
            view.setMemberTypes(filteredTypes);
        }
    }

    private class RechargeTask extends ResponseHandler {
        private final Customer customer;
        private final MemberPrepaidLog prepaidLog;

        public RechargeTask(Customer currentCustomer, MemberPrepaidLog prepaidLog) {
            super(activity);
            this.customer = currentCustomer;
            this.prepaidLog = prepaidLog;
        }

        @Override
        public Map<String, Object> request() {
            return customerService.recharge(customer, prepaidLog);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            view.saveAndClose();
        }
    }

    /**
     * load only fetches member types. Customers and users are loaded by their own calls.
     */
    @Override
    public void load() {
        loadMemberTypes();
    }

    @Override
    public void addCustomer(Customer customer) {
        // Forwards to selectCustomer, which performs the add.
        selectCustomer(customer);
    }

    @Override
    public void updateCustomer(Customer customer, String rewardPoint) {
        // The reward text is passed on unparsed and is parsed later inside
        // UpdateRewardTask.request.
        updateRewardPoints(customer, rewardPoint);
    }

    @Override
    public void deleteCustomer(long customerId) {
        // Forwards to removeCustomer, whose task handles every service status itself.
        removeCustomer(customerId);
    }

    @Override
    public void saveRewardLog(Customer customer, MemberRewardLog rewardLog) {
        redeemReward(customer, rewardLog);
    }

    @Override
    public void fetchUsers() {
        // Goes through the CallbackTask path rather than a ResponseHandler.
        loadUsers();
    }

    @Override
    public void fetchOrders(String startDate, String endDate, String invoiceNum, boolean showCancel,
                            boolean showCancelItem, boolean showRefund, long customerId, String staffAccount,
                            boolean showAll) {
        // Forwards the nine order-search arguments to saveCustomer strictly by position.
        saveCustomer(startDate, endDate, invoiceNum, showCancel, showCancelItem, showRefund, customerId,
                staffAccount, showAll);
    }

    @Override
    public void fetchOrderDetail(Order order) {
        loadOrderHistory(order);
    }
}
