/*
 * Presenter behind the take-order screens: each public action builds a ResponseHandler whose
 * request() calls one of the controllers, and whose onSuccess() or handleResult() passes the
 * returned map back to the activity. Most handlers run through a ProgressTask started on
 * AsyncTask's thread pool executor; submitOrder and printOrder use an IpSearchTask, and
 * removeOrderHold uses a BackgroundTask. Result maps carry a "serviceStatus" string, where "1" is
 * the success value checked here, and a "serviceData" value that each callback casts to the type
 * it expects. The four controllers and the member-price flag are created once in the constructor
 * and shared by every task, while the shift, end-of-day and report tasks make their own sources.
 * The methods in the trailing groups only forward to these actions under the names the different
 * take-order screens call.
 */
package app.presenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.CheckOrderItem;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderHold;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.TakeOrderAbstractActivity;
import com.dormevo.restpos.st.R;

import app.cloud.BackgroundTask;
import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CustomerService;
import app.controller.DiscountController;
import app.controller.EndDayRepository;
import app.controller.MemberGiftController;
import app.controller.OrderController;
import app.controller.OrderItemRepository;
import app.controller.HoldOrderController;
import app.controller.SalesReportService;
import app.controller.ShiftRepository;
import app.dialog.CheckOrderItemDialog;
import app.dialog.ForceClockOutDialog;
import app.dialog.OrderSplitDialog2;
import app.dialog.StockSearchDialog;
import app.dialog.TableNumberDialog3;
import app.dialog.WaiterSelectDialog;
import app.pos.core.ItemPriceUpdater;
import app.pos.helper.CfdOrderSender;
import app.pos.helper.LoginHelper;
import app.helper.OrderCalculator;
import app.pos.helper.PosHelper;
import app.pos.helper.ReportColumns;
import app.print.OrderPrintTask;
import app.ui.EndOfDayFragment;
import app.ui.ReportDetailFragment;
import app.task.SearchCallback;
import app.log.DateFormatter;
import app.util.DateTimeUtil;
import app.async.IpSearchTask;
import ui.ChoiceDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every task-based public method returns as soon as its task is started. Results arrive later
 * through the activity's callbacks, so a caller must not expect the order or the screen to have
 * changed when the call returns.
 */
public class TakeOrderPresenter extends BasePresenter<TakeOrderAbstractActivity> {

    /**
     * Kept with its concrete activity type next to the context given to the base class. Every
     * dialog, Toast, string lookup and screen callback in this class goes through this one object.
     */
    private final TakeOrderAbstractActivity activity;

    /**
     * Handles most order work: menu data, tables, users, saving and sending orders, splitting,
     * moving, transferring, voiding and merging, and item updates.
     */
    private final OrderController menuRepository;
    /**
     * Used only for held orders: holding, listing, loading the items of a hold and removing a
     * hold.
     */
    private final HoldOrderController orderRepository;
    /**
     * Used only by loadTableInfo, to list customers.
     */
    private final CustomerService tableRepository;
    /**
     * Used by sendToKitchen to submit items and by checkout to record the payment.
     */
    private final OrderItemRepository orderItemRepository;

    /**
     * Read from the preferences only once, in the constructor, so a later change to that setting
     * is not seen by this presenter. recalculateOrder passes it to both the promotion step and the
     * price-rule step.
     */
    private final boolean memberPrice;

    public TakeOrderPresenter(TakeOrderAbstractActivity context) {
        super(context);
        this.activity = context;

        // All four controllers are built from the same activity and live as long as the presenter.
        // The handlers below share them rather than making their own.
        menuRepository = new OrderController(context);
        orderRepository = new HoldOrderController(context);
        tableRepository = new CustomerService(context);
        orderItemRepository = new OrderItemRepository(context);

        memberPrice = prefs.isMemberPrice();
    }

    public List<KitchenNote> getKitchenNotes(String lang) {
        // Runs on the caller's thread and returns the controller's list directly, unlike the
        // task-based methods that report through callbacks. getCategories, getModifierGroups,
        // getNotes, getItems and getCourses work the same way.
        return menuRepository.getKitchenNotes(lang);
    }

    public List<Category> getCategories() {
        return menuRepository.getCategories();
    }

    public List<ModifierGroup> getModifierGroups(String lang) {
        return menuRepository.getModifierGroups(lang);
    }

    public void loadOrder(final long orderId) {
        // Fetches the order together with its items and passes the whole map to onOrderLoaded. The
        // anonymous handler reaches the presenter's fields through the static accessors near the
        // end of the class.
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return getMenuRepository(TakeOrderPresenter.this).getOrdersWithItems(orderId);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                getActivity(TakeOrderPresenter.this).onOrderLoaded(result);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    public void loadOrderItem(final long orderId, final OrderItem orderItem) {
        // Makes the same order-with-items request as loadOrder, but sends the map to
        // onItemPriceUpdate together with the item the caller passed in.
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return getMenuRepository(TakeOrderPresenter.this).getOrdersWithItems(orderId);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                getActivity(TakeOrderPresenter.this).onItemPriceUpdate(result, orderItem);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    public void transferTable(long orderId) {
        // First step of a table transfer: loads the tables for this order and shows a picker. Only
        // the user's choice starts transferOrderToTable, and dismissing the dialog transfers
        // nothing.
        SelectTableTask priceUpdateTask = new SelectTableTask(orderId);
        ProgressTask task = new ProgressTask(priceUpdateTask, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class SelectTableTask extends ResponseHandler {
        private final long orderId;

        SelectTableTask(long orderId) {
            super(activity);
            this.orderId = orderId;
        }

        @Override
        public Map<String, Object> request() {
            // getTables gets the order id here, while loadOrderList and fetchTables pass 0.
            return menuRepository.getTables(orderId);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            @SuppressWarnings("unchecked")
            List<Table> tableList = (List<Table>) result.get("serviceData");
            // The table dialog receives false as its third argument and is titled for a transfer.
            TableNumberDialog3 dialog = new TableNumberDialog3(activity, tableList, false);
            dialog.setTitle(R.string.selectTransferTable);
            dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onChoice(Object obj) {
                    // The order to move is read from the activity when the user picks, not when
                    // the task started. The staff name is the account of the user field, which
                    // this class does not declare.
                    Table table = (Table) obj;
                    transferOrderToTable(activity.getOrder(), table, user.getAccount());
                }
            });
            dialog.show();
        }
    }

    public void loadOrderList() {
        LoadOrderListTask task = new LoadOrderListTask();
        ProgressTask progressTask = new ProgressTask(task, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class LoadOrderListTask extends ResponseHandler {

        LoadOrderListTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            // Same getTables(0L) request as fetchTables. The raw map goes to onOrderListLoaded,
            // and the screen takes what it needs from it.
            return menuRepository.getTables(0L);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.onOrderListLoaded(result);
        }
    }


    public void loadOrderForEdit(final long orderId) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Loads the order by id without the combined item request that loadOrder uses. The
                // result goes to onOrderPatched.
                return getMenuRepository(TakeOrderPresenter.this).getOrder(orderId);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                getActivity(TakeOrderPresenter.this).onOrderPatched(result);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    public void loadCustomerOrder(final Customer customer) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Loads the orders of the given customer and passes the map to onGiftsRedeemed.
                // loadCustomerOrders forwards to this method.
                return getMenuRepository(TakeOrderPresenter.this).getCustomerOrders(customer);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                getActivity(TakeOrderPresenter.this).onGiftsRedeemed(result);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    public void loadOrderForPrint(final long orderId) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Same getOrder request as loadOrderForEdit, but the screen opens the result
                // through openSavedOrder. refreshOrder forwards here.
                return getMenuRepository(TakeOrderPresenter.this).getOrder(orderId);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                getActivity(TakeOrderPresenter.this).openSavedOrder(result);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public List<Note> getNotes() {
        // getNotes is called with the fixed argument 1. loadCancelReasons returns this same list.
        return menuRepository.getNotes(1);
    }

    public void loadShiftDetails(EndOfDayFragment callback) {
        // Loads the work times and offers a force clock-out dialog. The fragment is told of the
        // change only after a successful clock-out.
        ShiftDetailsTask task = new ShiftDetailsTask(callback);
        ProgressTask progressTask = new ProgressTask(task, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class ShiftDetailsTask extends ResponseHandler  {

        private final EndOfDayFragment callback;
        private final ShiftRepository shiftRepository;

        ShiftDetailsTask(EndOfDayFragment callback) {
            super(activity);
            this.callback = callback;
            // Each shift task creates its own ShiftRepository; the clock-out handler built inside
            // onSuccess reuses it.
            this.shiftRepository = new ShiftRepository(activity);
        }

        @Override
        public Map<String, Object> request() {
            return shiftRepository.loadWorkTimes();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The list is final because the clock-out handler created later inside the listener
            // still reads it.
            final List workTimes = (List) result.get("serviceData");
            ForceClockOutDialog dialog = new ForceClockOutDialog(activity, workTimes);
            dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {

                @Override
                public void onChoice(Object obj) {
                    // forceClockOut runs in request() of its own task. Its status "1" decides
                    // between the success and failure messages.
                    ResponseHandler clockOutHandler = new ResponseHandler(activity) {
                        @Override
                        public Map<String, Object> request() {
                            return shiftRepository.forceClockOut(workTimes);
                        }

                        @Override
                        public void handleResult(Map<String, Object> resultMap) {
                            if ("1".equals(resultMap.get("serviceStatus"))) {
                                Toast.makeText(activity, R.string.msgSuccess, Toast.LENGTH_LONG).show();
                                callback.showClockPending();
                            } else {
                                Toast.makeText(activity, R.string.msgFail, Toast.LENGTH_LONG).show();
                            }
                        }
                    };
                    // Starts a second ProgressTask from within the first task's callback, so the
                    // user sees a new progress step for the clock-out itself.
                    new ProgressTask(clockOutHandler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            });
            dialog.show();

        }
    }

    public void checkDayClosed(EndOfDayFragment callback) {
        // Runs exactly the same day-open check; there is no separate closed-day request.
        checkDayOpen(callback);
    }

    public void checkDayOpen(EndOfDayFragment callback) {
        DayOpenCheckTask task = new DayOpenCheckTask(callback);
        ProgressTask progressTask = new ProgressTask(task, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class DayOpenCheckTask extends ResponseHandler  {

        private final EndOfDayFragment callback;
        private final ShiftRepository shiftRepository;

        DayOpenCheckTask(EndOfDayFragment callback) {
            super(activity);
            this.callback = callback;
            this.shiftRepository = new ShiftRepository(activity);
        }

        @Override
        public Map<String, Object> request() {
            return shiftRepository.checkDayOpen();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // serviceData must hold a Boolean here, because the unboxing cast throws if it is null
            // or of another type. A false reply shows the clock-pending state, and true changes
            // nothing on screen.
            boolean isSuccess = (boolean) result.get("serviceData");
            if (!isSuccess) {
                callback.showClockPending();
            }
        }
    }

    public void saveOrder(final Order order, final List<OrderItem> items, final String notes) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The order of steps matters: item prices are updated on the list before it is
                // attached to the order, and both happen before holdOrder. This way the held order
                // carries the updated prices.
                ItemPriceUpdater.updateOrderItemPrices(order, items);
                order.setOrderItems(items);
                // The hold is recorded with the notes and the account of the user field, which
                // this class does not declare.
                return getOrderRepository(TakeOrderPresenter.this).holdOrder(order, notes, user.getAccount());
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                getActivity(TakeOrderPresenter.this).finishOrder();
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void openOrder(Order order) {
        OpenOrderTask priceUpdateTask = new OpenOrderTask(order);
        ProgressTask task = new ProgressTask(priceUpdateTask, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class OpenOrderTask extends ResponseHandler {
        private final Order order;

        OpenOrderTask(Order order) {
            super(activity);
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            // Status 2 is written into the caller's Order object before the update call, so that
            // object keeps the new value even if the update fails.
            order.setOpenOrderStatus(2);
            return menuRepository.updateOpenOrderStatus(order);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            getActivity(TakeOrderPresenter.this).onOrderChanged(result);
        }
    }

    public void printOrder(Order order, List<OrderItem> orderItemList, int printType, boolean isReprint) {
        // No database step happens here. The print task is wrapped in an IpSearchTask that
        // receives false as its third argument, the same value submitOrder passes.
        final OrderPrintTask task = new OrderPrintTask(activity, order, orderItemList,printType, isReprint);
        IpSearchTask mainTask = new IpSearchTask(task, activity, false);
        mainTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadCurrentOrder() {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Lists the held orders for showHoldList. retrieveOrder forwards here, and
                // loadOrderHold then restores one of the listed holds.
                return getOrderRepository(TakeOrderPresenter.this).getHoldOrders();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                getActivity(TakeOrderPresenter.this).showHoldList(result);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadOrderHold(OrderHold orderHold) {
        OrderHoldLoadTask task = new OrderHoldLoadTask(orderHold);
        ProgressTask progressTask = new ProgressTask(task, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class OrderHoldLoadTask extends ResponseHandler  {

        private final OrderHold orderHold;

        OrderHoldLoadTask(OrderHold hold) {
            super(activity);
            this.orderHold = hold;
        }

        @Override
        public Map<String, Object> request() {
            // Only the hold's id is sent. The hold object itself is passed back to onHoldRestored
            // along with the loaded items.
            return orderRepository.getHoldOrderItems(orderHold.getOrderHoldId());
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            getActivity(TakeOrderPresenter.this).onHoldRestored(result, orderHold);
        }
    }

    /**
     * prepare() builds the order and saves or sends it; complete() prints kitchen tickets and
     * updates the screen. The resultMap field carries prepare's result into complete(), so
     * complete() depends on prepare() having run first.
     */
    public void submitOrder(final Order target, final List<OrderItem> newItems, final boolean isFinish) {
        IpSearchTask task = new IpSearchTask(new SearchCallback() {
            private Map<String, Object> resultMap;

            @Override
            public void prepare() {
                // There are three cases. An order of type 4 with status 10 is reset to status 0
                // and saved whole with only the new items. An order with id 0 has never been saved
                // and is saved the same way. Any other order already exists, so the new items go
                // out as another round.
                if (target.getOrderType() == 4 && target.getStatus() == 10) {
                    target.setStatus(0);
                    target.setOrderItems(newItems);
                    OrderCalculator.recalculate(target, target.getOrderItems());
                    resultMap = menuRepository.saveOrder(target);
                } else if (target.getId() == 0) {
                    target.setOrderItems(newItems);
                    OrderCalculator.recalculate(target, target.getOrderItems());
                    resultMap = menuRepository.saveOrder(target);
                } else {
                    // Totals cover the old and new items together, but only the new items stay on
                    // the order that sendOrder gets. Example: a saved order with 3 items and
                    // orderCount 1 receives 2 more; the totals cover 5 items, the order sent
                    // carries 2, and orderCount becomes 2. The caller's Order object keeps only
                    // the new items afterwards.
                    List<OrderItem> items = new ArrayList<>();
                    items.addAll(target.getOrderItems());
                    items.addAll(newItems);
                    OrderCalculator.recalculate(target, items);
                    target.setOrderItems(newItems);
                    target.setOrderCount(target.getOrderCount() + 1);
                    resultMap = menuRepository.sendOrder(target);
                }
            }

            @Override
            public void complete() {
                // Tickets print only when the status is "1". Whatever the status, the code below
                // still finishes or updates the screen.
                if ("1".equals(resultMap.get("serviceStatus"))) {
                    // Item statuses are updated from the new items the caller passed in, not from
                    // the returned order.
                    LoginHelper.updateItemStatus(activity, newItems);
                    // The tickets use the order returned by the service, not target, so their
                    // items come from the reply.
                    Order order = (Order) resultMap.get("serviceData");
                    List<OrderItem> items = order.getOrderItems();
                    List<OrderItem> activeItems = new ArrayList<>();
                    // With split-by-course on and order type 0, only items with no course (course
                    // id 0) or whose course has 0 minutes go on this ticket. Example: items in a
                    // 0-minute course, a 15-minute course and no course produce a ticket with the
                    // first and last items only.
                    if (prefs.isSplitByCourse()
                            && order.getOrderType() == 0) {
                        for (OrderItem item : items) {
                            if (item.getCourseId() == 0) {
                                activeItems.add(item);
                            } else {
                                Course course = activity.getCourseMap().get(item.getCourseId());
                                if (course.getMinute() == 0) {
                                    activeItems.add(item);
                                }
                            }
                        }
                    } else {
                        activeItems.addAll(items);
                    }

                    List<OrderItem> printItems = new ArrayList<>();
                    // Unless the show-all-items preference is on, items with status 2 are left off
                    // the ticket.
                    if (prefs.isShowAllItems()) {
                        printItems.addAll(activeItems);
                    } else {
                        for (OrderItem item : activeItems) {
                            if (item.getStatus() != 2) {
                                printItems.add(item);
                            }
                        }
                    }
                    // Order type 10 prints nothing. Any other type prints a type-4 ticket with the
                    // filtered items, without marking it as a reprint.
                    if (order.getOrderType() != 10) {
                        LoginHelper.printTicket(activity, order, printItems, 4, false);
                        // For order types 0 and 3, when the end-time preference and the print
                        // setting are both on, the order's end time is set to now. A type-2 ticket
                        // then prints with every returned item, not with the course- or
                        // status-filtered list.
                        if ((order.getOrderType() == 0 || order.getOrderType() == 3)
                                && prefs.isPrintEndTime() && app.getPrintSetting().isEnable()) {
                            order.setEndTime(DateTimeUtil.now());
                            LoginHelper.printTicket(activity, order, items, 2, false);
                        }
                    }
                }
                // isFinish closes the activity. Otherwise onOrderDataUpdate gets the raw result
                // map, even when the status was not "1".
                if (isFinish) {
                    activity.finish();
                } else {
                    activity.onOrderDataUpdate(resultMap);
                }
            }
        }, activity,false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void splitOrder(Order oldOrder, Order otherOrder, List<OrderItem> oldItems, List<OrderItem> otherItems, OrderSplitDialog2 callback, boolean remove) {
        // The remove flag takes no part in the split request. It is stored and handed back with
        // the dialog to onOrderSplit.
        SplitOrderTask mainTask = new SplitOrderTask(oldOrder, otherOrder, oldItems, otherItems, callback, remove);
        ProgressTask task = new ProgressTask(mainTask, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class SplitOrderTask extends ResponseHandler {
        private final Order sourceOrder;
        private final Order targetOrder;
        private final List<OrderItem> sourceItems;
        private final List<OrderItem> targetItems;
        private final OrderSplitDialog2 callback;
        private final boolean flag;

        SplitOrderTask(Order oldOrder, Order newOrder, List<OrderItem> oldItems, List<OrderItem> newOrderItems, OrderSplitDialog2 callback, boolean flag) {
            super(activity);
            this.sourceOrder = oldOrder;
            this.targetOrder = newOrder;
            this.sourceItems = oldItems;
            this.targetItems = newOrderItems;
            this.callback = callback;
            this.flag = flag;
        }

        @Override
        public Map<String, Object> request() {
            // Both orders and both item lists go to the controller in one call, and onOrderSplit
            // gets its single result map.
            return menuRepository.splitOrder(sourceOrder, targetOrder, sourceItems, targetItems);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            getActivity(TakeOrderPresenter.this).onOrderSplit(result, callback, flag);
        }
    }

    public void moveOrderItem(final Order oldOrder, final OrderItem orderItem, final Order newOrder) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The move runs in one controller call with the source order, the item and the
                // destination order.
                return menuRepository.moveOrderItem(oldOrder, orderItem, newOrder);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The moved item is wrapped in a one-element list because onOrderPreview takes a
                // list; it is shown with the order returned from the move.
                List<OrderItem> orderItems = new ArrayList<>();
                orderItems.add(orderItem);
                Order order = (Order) result.get("serviceData");
                getActivity(TakeOrderPresenter.this).onOrderPreview(order, orderItems);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    public void transferOrderToTable(Order source, Table target, String staff) {
        TransferTableTask priceUpdateTask = new TransferTableTask(source, target, staff);
        ProgressTask task = new ProgressTask(priceUpdateTask, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class TransferTableTask extends ResponseHandler {
        private final Order order;
        private final Table table;
        private final String staffName;
        TransferTableTask(Order order, Table table, String staffName) {
            super(activity);
            this.order = order;
            this.table = table;
            this.staffName = staffName;
        }

        @Override
        public Map<String, Object> request() {
            // staffName is passed through unchanged; the table picker in transferTable supplies
            // the user field's account.
            return menuRepository.transferTable(order, table, staffName);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            getActivity(TakeOrderPresenter.this).onTableTransferred(result);
        }
    }

    public void recalculateOrder(final Order order) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Three steps run on the order's own item list, in this order: promotions from the
                // screen's promotion discounts, then the member price rule labelled with the
                // memberPrice string, then the totals. The totals come last so they are computed
                // from the prices the two earlier steps set, and only then is the order saved.
                // updateCustomer forwards here.
                PosHelper.applyPromotions(getActivity(TakeOrderPresenter.this).getPromotionDiscounts(), isMemberPrice(TakeOrderPresenter.this), order.getOrderItems());
                ItemPriceUpdater.applyPriceRule(isMemberPrice(TakeOrderPresenter.this), order, order.getOrderItems(), getActivity(TakeOrderPresenter.this).getString(R.string.memberPrice));
                OrderCalculator.recalculate(order, order.getOrderItems());
                return menuRepository.updateOrderDetails(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                getActivity(TakeOrderPresenter.this).onOrderRecalculated(result);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void changeOrder(Order order) {
        ChangeOrderTask priceUpdateTask = new ChangeOrderTask(order);
        ProgressTask task = new ProgressTask(priceUpdateTask, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class ChangeOrderTask extends ResponseHandler {
        private final Order order;
        ChangeOrderTask(Order order) {
            super(activity);
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            // Saves the order's status. Success only shows a Toast and does not refresh the
            // screen.
            return menuRepository.updateOrderStatus(order);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            Toast.makeText(activity, R.string.changeSuccess, Toast.LENGTH_LONG).show();
        }
    }

    public void cancelOrderItems(final Order order, final List<OrderItem> items) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Same controller call as returnOrderItems; the two differ only in their callback.
                // Here the returned order and the caller's item list go to setOrderItems, and
                // updateOrderItems forwards to this method.
                return menuRepository.updateOrderItems(order, items);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                Order order = (Order) result.get("serviceData");
                getActivity(TakeOrderPresenter.this).setOrderItems(order, items);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadOrderForPayment(Order order) {
        SubmitOrderTask priceUpdateTask = new SubmitOrderTask(order);
        ProgressTask task = new ProgressTask(priceUpdateTask, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class SubmitOrderTask extends ResponseHandler {
        private final Order order;

        SubmitOrderTask(Order order) {
            super(activity);
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            // Updates the order's kitchen-display time. On success, item statuses are updated from
            // this order's items before onOrderChanged runs. updateKdsTime makes the same call but
            // reports through onChangeSuccess.
            return menuRepository.updateKdsOrderTime(order);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            LoginHelper.updateItemStatus(activity, this.order.getOrderItems());
            getActivity(TakeOrderPresenter.this).onOrderChanged(result);
        }
    }

    public void deleteOrderItem(final Order order, final OrderItem orderItem) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // deleteOrderItem, returnItem and removeItem each make a different controller call
                // but all report through onSummaryUpdate.
                return getMenuRepository(TakeOrderPresenter.this).deleteOrderItem(order, orderItem);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                getActivity(TakeOrderPresenter.this).onSummaryUpdate(result);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void returnOrderItems(final Order order, final List<OrderItem> items) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return menuRepository.updateOrderItems(order, items);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The returned order is shown through onOrderPreview with the caller's item list,
                // not with the items from the reply.
                Order order = (Order) result.get("serviceData");
                getActivity(TakeOrderPresenter.this).onOrderPreview(order, items);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void voidOrder(Order order) {
        PrintOrderTask priceUpdateTask = new PrintOrderTask(order);
        ProgressTask task = new ProgressTask(priceUpdateTask, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class PrintOrderTask extends ResponseHandler {
        private final Order order;

        PrintOrderTask(Order order) {
            super(activity);
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            // Calls updateCharges on the order and reports the result through onOrderPrinted.
            return menuRepository.updateCharges(order);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            getActivity(TakeOrderPresenter.this).onOrderPrinted(result);
        }
    }

    public void printReport(int type) {

        // A type of 0 builds the end-of-day report, and any other value builds the shift report
        // for the current user. The result is shown in a report dialog; nothing is sent to a
        // printer here. showShiftReport forwards to this method.
        ReportTask priceUpdateTask = new ReportTask(type);
        ProgressTask task = new ProgressTask(priceUpdateTask, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class ReportTask extends ResponseHandler {
        private final int reportType;
        /**
         * Each report task creates its own end-of-day and sales-report sources.
         */
        private final EndDayRepository reportRepository = new EndDayRepository(activity);
        private final SalesReportService reportDataSource = new SalesReportService(activity);
        /**
         * request() sets operationTime and title, and onSuccess() reads them, so onSuccess relies
         * on request having loaded the operation time.
         */
        private OperationTime operationTime;
        private String title;
        ReportTask(int reportType) {
            super(activity);
            this.reportType = reportType;
        }

        @Override
        public Map<String, Object> request() {
            Map<String, Object> resultMap = reportRepository.loadOperationTime();
            if ("1".equals(resultMap.get("serviceStatus"))) {
                operationTime = (OperationTime) resultMap.get("serviceData");
                String[] columnArray;
                Map<Integer, String[]> reportColumns;
                User currentUser = null;
                // Each branch picks a title, a list of column keys and a column map built from the
                // resources, the company field and the preferences. Only the shift branch fills
                // currentUser.
                if (reportType == 0) {
                    title = activity.getString(R.string.titleEndOfDay);
                    columnArray = ReportColumns.getReportPrefKeys();
                    reportColumns = ReportColumns.getReportColumnMap(activity.getResources(), company, prefs);
                } else {
                    currentUser = app.getCurrentUser();
                    title = activity.getString(R.string.reportShiftTitle);
                    columnArray = ReportColumns.getShiftPrefKeys();
                    reportColumns = ReportColumns.getShiftReportColumnMap(activity.getResources(), company, prefs);
                }
                // There is one flag per column key, in key order. For a key K, the preference read
                // is prefReportEndDay_K for the end-of-day report and prefReportShift_K for the
                // shift report. The flags are passed with the column map to getSalesReport.
                boolean[] colSet = new boolean[columnArray.length];
                for (int i = 0; i < columnArray.length; i++) {
                    if (reportType == 0) {
                        colSet[i] = prefs.isPrefEnabled("prefReportEndDay_" + columnArray[i]);
                    } else {
                        colSet[i] = prefs.isPrefEnabled("prefReportShift_" + columnArray[i]);
                    }
                }

                // The report range runs from the operation's open time to now. currentUser stays
                // null for the end-of-day report and is the logged-in user for the shift report.
                resultMap = reportDataSource.getSalesReport(colSet, reportColumns, operationTime.getOpenTime(), DateTimeUtil.now(), prefs.getReportSetting(), false,  currentUser);

            }
            // If the operation time did not load with status "1", that first map is returned
            // unchanged and no report request is made.
            return resultMap;
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List list = (List) result.get("serviceData");
            ReportDetailFragment dialog = new ReportDetailFragment();
            Bundle bundle = new Bundle();
            // The dialog receives its range, type, title and rows through the Bundle, and its
            // showing type is 1. toDate is read from the clock again at this point.
            bundle.putString("fromDate", operationTime.getOpenTime());
            bundle.putString("toDate", DateTimeUtil.now());
            bundle.putInt("bundleReportType", reportType);
            bundle.putString("bundleTitle", title);
            bundle.putInt("bundleShowingType", 1);
            // The raw cast requires serviceData to be an ArrayList of Parcelable rows.
            bundle.putParcelableArrayList("bundleReport", (ArrayList) list);
            dialog.setArguments(bundle);
            dialog.show(activity.getSupportFragmentManager(), "dialog");
        }
    }

    public void cancelOrder(Order order) {
        CancelOrderTask cancelOrderTask = new CancelOrderTask(order);
        ProgressTask task = new ProgressTask(cancelOrderTask, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class CancelOrderTask extends ResponseHandler {
        private final Order order;
        CancelOrderTask(Order order) {
            super(activity);
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            // Calls the controller's voidOrder and tells the screen through onOrderCancelled,
            // without passing on the result map.
            return menuRepository.voidOrder(order);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            getActivity(TakeOrderPresenter.this).onOrderCancelled();
        }
    }

    public void updateOrderItem(final Order order, final OrderItem orderItem) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // A single item update; onItemExtraUpdate receives the map together with the item
                // the caller passed in.
                return menuRepository.updateOrderItem(order, orderItem);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                getActivity(TakeOrderPresenter.this).onItemExtraUpdate(result, orderItem);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void assignWaiter() {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Lists users for the waiter picker. The choice is saved only through the
                // follow-up reloadOrder task.
                return getMenuRepository(TakeOrderPresenter.this).getUsers();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                @SuppressWarnings("unchecked")
                List<User> userList = (List<User>) result.get("serviceData");
                WaiterSelectDialog d = new WaiterSelectDialog(getActivity(TakeOrderPresenter.this), userList);
                d.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onChoice(Object obj) {
                        // The chosen user's account becomes the waiter name on the screen's
                        // current order, and that order is then saved through reloadOrder.
                        User user = (User) obj;
                        getActivity(TakeOrderPresenter.this).getOrder().setWaiterName(user.getAccount());
                        reloadOrder(getActivity(TakeOrderPresenter.this).getOrder());
                    }
                });
                d.show();
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void reloadOrder(Order order) {
        ReloadOrderTask priceUpdateTask = new ReloadOrderTask(order);
        ProgressTask task = new ProgressTask(priceUpdateTask, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    private class ReloadOrderTask extends ResponseHandler {
        private final Order order;
        ReloadOrderTask(Order order) {
            super(activity);
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            // The same updateOrderInfo call that updatePersonNum and updateOrder use; here the
            // callback is onReceiptLoaded.
            return menuRepository.updateOrderInfo(order);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            getActivity(TakeOrderPresenter.this).onReceiptLoaded(result);
        }
    }

    public void sendToKitchen(final List<OrderItem> orderItemList) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Submits the given items and reads the status directly in handleResult below, so
                // every status value reaches this handler.
                return getOrderItemRepository(TakeOrderPresenter.this).submitItems(orderItemList);
            }

            @Override
            public void handleResult(Map<String, Object> result) {
                // Status "1" resets the order view. "21" shows the returned item groups. "10" and
                // "11" send the user back to login with a message. "9" shows a server-exception
                // message, and any other value a general server error.
                String serviceStatus = (String) result.get("serviceStatus");
                if ("1".equals(serviceStatus)) {
                    getActivity(TakeOrderPresenter.this).resetOrderView();
                } else if ("21".equals(serviceStatus)) {
                    Map<String, List<CheckOrderItem>> groupMap = (Map<String, List<CheckOrderItem>>) result.get("serviceData");
                    // The titles and child lists are copied from the keySet and values of the same
                    // map, which iterate in the same order, so the i-th title matches the i-th
                    // list.
                    ArrayList<String> title = new ArrayList<>(groupMap.keySet());
                    ArrayList<List<CheckOrderItem>> child = new ArrayList<>(groupMap.values());
                    CheckOrderItemDialog dialog = new CheckOrderItemDialog(getActivity(TakeOrderPresenter.this), title, child);
                    dialog.show();
                } else if ("10".equals(serviceStatus) || "11".equals(serviceStatus)) {
                    LoginHelper.returnToLogin(getActivity(TakeOrderPresenter.this));
                    Toast.makeText(getActivity(TakeOrderPresenter.this), R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
                } else if ("9".equals(serviceStatus)) {
                    Toast.makeText(getActivity(TakeOrderPresenter.this), R.string.errorServerException, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(TakeOrderPresenter.this), R.string.errorServer, Toast.LENGTH_LONG).show();
                }
            }
        };

        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void assignStaff(final OrderItem orderItem) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return menuRepository.getUsers();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                @SuppressWarnings("unchecked")
                List<User> userList = (List<User>) result.get("serviceData");
                WaiterSelectDialog dialog = new WaiterSelectDialog(getActivity(TakeOrderPresenter.this), userList);
                dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onChoice(Object obj) {
                        // The staff name is set on the item object in memory only; no save is made
                        // here. onItemDeleted is then called with that item.
                        User user = (User) obj;
                        orderItem.setStaffName(user.getAccount());
                        getActivity(TakeOrderPresenter.this).onItemDeleted(orderItem);
                    }
                });
                dialog.show();
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void closeDay(EndOfDayFragment callback) {
        // Closes the business day and confirms it with a Toast that shows the close time.
        EndDayTask task = new EndDayTask(callback);
        ProgressTask progressTask = new ProgressTask(task, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class EndDayTask extends ResponseHandler {

        private final EndOfDayFragment callback;
        private final EndDayRepository endDayRepository;
        private OperationTime operationTime;

        EndDayTask(EndOfDayFragment callback) {
            super(activity);
            this.callback = callback;
            endDayRepository = new EndDayRepository(activity);
        }

        @Override
        public Map<String, Object> request() {
            // Closing takes two steps: load the current operation time, then stamp the closing
            // staff (the current user's account) and the current time on it and save it. If the
            // load does not return status "1", its map is returned and nothing is saved.
            Map<String, Object> resultMap = endDayRepository.loadOperationTime();
            if ("1".equals(resultMap.get("serviceStatus"))) {
                operationTime = (OperationTime) resultMap.get("serviceData");
                operationTime.setCloseStaff(app.getCurrentUser().getAccount());
                operationTime.setCloseTime(DateTimeUtil.now());
                resultMap = endDayRepository.saveOperationTime(operationTime);
            }
            return resultMap;
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            callback.dismissDialog();
            String msg = activity.getString(R.string.msgEndDay);
            String datetime = operationTime.getCloseTime();
            // The message is msgEndDay, a space, the close time formatted with the region and
            // dateFormat fields, a full stop and a space, then msgEndDayDetail.
            msg = msg + " " + DateFormatter.format(datetime, region, dateFormat) + ". " + activity.getString(R.string.msgEndDayDetail);
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
    }

    public void checkout(final Order order, final OrderPayment orderPayment, final List<OrderItem> orderItemList) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Reward logs are built only for a customer whose member type has rewards turned
                // on. Otherwise checkout runs with just the order and the payment.
                Customer customer = order.getCustomer();
                if (customer != null) {
                    MemberType memberType = customer.getMemberType();

                    if (memberType != null && memberType.getIsReward()) {
                        //construct MemberRewardLog object
                        MemberRewardLog paymentLog = buildPaymentLog(customer, 0);
                        // A log is attached to the customer only when its points are non-zero, so
                        // a zero-point payment or an order without gifts adds no log.
                        if (paymentLog.getRewardPoint() != 0) {
                            customer.setPaymentRewardLog(paymentLog);
                        }

                        //construct redeem gift log
                        MemberRewardLog redeemLog = buildRedeemLog(customer, order.getOrderItems());
                        if (redeemLog.getRewardPoint() != 0) {
                            customer.setRedeemRewardLog(redeemLog);
                        }
                    }
                }

                // The checkout controller receives the order, which still holds the customer with
                // any attached logs, together with the payment.
                return getOrderItemRepository(TakeOrderPresenter.this).checkout(order, orderPayment);
            }

            // Points are the subtotal divided by the member type's reward unit, truncated toward
            // zero. Example: a subtotal of 125.0 with a unit of 10 gives 12 points, so a customer
            // holding 30 points is logged with 42 remaining. With isDelete other than 0 the points
            // stay unset and the label is lbUpdate; checkout always passes 0.
            private MemberRewardLog buildPaymentLog(Customer customer, int isDelete) {
                MemberType memberType = customer.getMemberType();
                double subtotal = order.getSubTotal();
                int rewardPoint = (int) (subtotal / memberType.getRewardPointUnit());
                MemberRewardLog mrLog = null;
                if (rewardPoint >= 0) {
                    mrLog = new MemberRewardLog();
                    if (isDelete == 0) {
                        mrLog.setRewardPoint(rewardPoint);
                        mrLog.setOperation(getActivity(TakeOrderPresenter.this).getString(R.string.lbPayment));
                    } else {
                        mrLog.setOperation(getActivity(TakeOrderPresenter.this).getString(R.string.lbUpdate));
                    }
                    mrLog.setOperationTime(order.getEndTime());
                    mrLog.setCustomerId(customer.getId());
                    mrLog.setCustomerName(customer.getName());
                    mrLog.setMemberTypeName(memberType.getName());
                    mrLog.setOperator(order.getCashierName());
                    mrLog.setCustomerPhone(customer.getTel());
                    double rewardPointRemaining = customer.getRewardPoint();
                    rewardPointRemaining += rewardPoint;
                    mrLog.setRemainingRewardPoint(rewardPointRemaining);
                }
                return mrLog;
            }

            // Each gift item whose status is not 1 adds one gift log and costs its gift points
            // times its quantity. Example: two units of a 50-point gift cost 100, so a customer
            // holding 300 points is logged with -100 and 200 remaining. Each item name is added to
            // the notes after two spaces.
            private MemberRewardLog buildRedeemLog(Customer customer, List<OrderItem> items) {
                double rewardPoint = 0;
                StringBuilder notesList = new StringBuilder();
                List<MemberGiftLog> memberGiftLogList = new ArrayList<>();
                for (OrderItem orderItem : items) {
                    if (orderItem.isGift() && orderItem.getStatus() != 1) {
                        notesList.append("  ").append(orderItem.getItemName());
                        MemberGiftLog giftLog = new MemberGiftLog();
                        giftLog.setCustomerId(customer.getId());
                        giftLog.setCustomerName(customer.getName());
                        giftLog.setCustomerPhone(customer.getTel());
                        giftLog.setGiftQty(orderItem.getQty());
                        giftLog.setGiftName(orderItem.getItemName());
                        giftLog.setOperator(order.getCashierName());
                        giftLog.setOperationTime(DateTimeUtil.now());
                        giftLog.setRewardPoint(orderItem.getGiftRewardPoint());
                        giftLog.setMemberTypeName(customer.getMemberType().getName());
                        memberGiftLogList.add(giftLog);
                        rewardPoint += orderItem.getGiftRewardPoint() * orderItem.getQty();
                    }
                }
                // The gift log list is set on the customer even when no gift item was found.
                customer.setMemberGiftLogList(memberGiftLogList);
                //construct MemberRewardLog object
                double rewardPointRemaining = customer.getRewardPoint();
                MemberRewardLog redeemLog = new MemberRewardLog();
                redeemLog.setCustomerId(customer.getId());
                redeemLog.setOperationTime(DateTimeUtil.now());
                rewardPointRemaining -= rewardPoint;
                redeemLog.setRemainingRewardPoint(rewardPointRemaining);
                redeemLog.setRewardPoint(-rewardPoint);
                redeemLog.setOperator(order.getCashierName());
                redeemLog.setOperation(getActivity(TakeOrderPresenter.this).getString(R.string.btnRedeem));
                redeemLog.setCustomerId(customer.getId());
                redeemLog.setCustomerName(customer.getName());
                redeemLog.setMemberTypeName(customer.getMemberType().getName());
                redeemLog.setCustomerPhone(customer.getTel());
                redeemLog.setNotes(notesList.toString());
                return redeemLog;
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The drawer and the receipt are handled only when the receipt printer is enabled.
                // Print mode "1" skips the receipt but still lets the drawer open.
                if (getActivity(TakeOrderPresenter.this).getReceiptPrinter().isEnable()) {
                    if (order.isOpenDrawer()) {
                        LoginHelper.openCashDrawer(getActivity(TakeOrderPresenter.this), getActivity(TakeOrderPresenter.this).getReceiptPrinter());
                    }
                    if (!prefs.getPrintMode().equals("1")) {
                        LoginHelper.printTicket(getActivity(TakeOrderPresenter.this), order, orderItemList, 0, false);
                    }
                }
                // After printing, the order goes to the customer display, and the screen's order
                // state is cleared before navigation.
                CfdOrderSender.sendOrderFromActivity(getActivity(TakeOrderPresenter.this), prefs, order);

                LoginHelper.clearOrderState(getActivity(TakeOrderPresenter.this));
                // The next screen is the login screen when that preference is on. Otherwise it is
                // the order list when the screen's order has goActivityNumber 5, and the table map
                // for any other value.
                if (prefs.isReturnToLogin()) {
                    LoginHelper.returnToLogin(getActivity(TakeOrderPresenter.this));
                } else {
                    int orderType = getActivity(TakeOrderPresenter.this).getOrder().getGoActivityNumber();
                    if (orderType == 5) {
                        LoginHelper.goToOrderList(getActivity(TakeOrderPresenter.this));
                    } else {
                        LoginHelper.goToTableMap(getActivity(TakeOrderPresenter.this));
                    }
                }
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void mergeOrders(Order sourceOrder, Order targetOrder, String operator) {
        VoidOrderTask priceUpdateTask = new VoidOrderTask(sourceOrder, targetOrder, operator);
        ProgressTask task = new ProgressTask(priceUpdateTask, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class VoidOrderTask extends ResponseHandler {
        private final Order sourceOrder;
        private final Order targetOrder;
        private final String staffName;
        VoidOrderTask(Order fromOrder, Order toOrder, String staffName) {
            super(activity);
            this.targetOrder = toOrder;
            this.sourceOrder = fromOrder;
            this.staffName = staffName;
        }

        @Override
        public Map<String, Object> request() {
            // The source order is recalculated with an empty item list and the target with its own
            // items. The source then takes the target's invoice number as its remark and status 7
            // before the combine. These changes stay on the caller's objects even if the combine
            // fails.
            OrderCalculator.recalculate(sourceOrder, new ArrayList<OrderItem>(0));
            OrderCalculator.recalculate(targetOrder, targetOrder.getOrderItems());
            sourceOrder.setRemark(targetOrder.getInvoiceNum());
            sourceOrder.setStatus(7);
            return menuRepository.combineOrder(sourceOrder, targetOrder, staffName);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The merge result goes to onOrderVoided.
            getActivity(TakeOrderPresenter.this).onOrderVoided(result);
        }
    }

    public void removeOrderHold(long id) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return getOrderRepository(TakeOrderPresenter.this).removeOrderHold(id);
            }

        };
        // Uses a BackgroundTask instead of a ProgressTask, and the handler overrides no onSuccess,
        // so the screen gets no callback. deleteOrderHold forwards here.
        BackgroundTask task = new BackgroundTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void returnItem(final Order order, final OrderItem orderItem) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return menuRepository.returnOrderItem(order, orderItem);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                getActivity(TakeOrderPresenter.this).onSummaryUpdate(result);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    public void removeItem(final Order order, final OrderItem orderItem) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return menuRepository.removeOrderItem(order, orderItem);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                getActivity(TakeOrderPresenter.this).onSummaryUpdate(result);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void addOrderItem(final OrderItem orderItem) {

        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Only the order item's item id is used for the lookup. The full Item from the
                // reply and the original order item are passed together to activity.addOrderItem.
                return menuRepository.getItem(orderItem.getItemId());
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                Item item = (Item) result.get("serviceData");
                activity.addOrderItem(item, orderItem);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public List<Item> getItems() {
        return menuRepository.getItems();
    }

    public Map<Integer, Course> getCourses() {
        // Same map that loadCourses returns, keyed by Integer course id.
        return menuRepository.getCourseMap();
    }

    public void loadTableInfo() {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Loads the customer list, stores it on the screen, then opens the customer picker
                // with null as its second argument. loadCustomers, chooseCustomer and
                // fetchCustomers all end here.
                return getTableRepository(TakeOrderPresenter.this).getCustomers();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                @SuppressWarnings("unchecked")
                List<Customer> list = (List<Customer>) result.get("serviceData");
                getActivity(TakeOrderPresenter.this).setCustomers(list);
                getActivity(TakeOrderPresenter.this).showCustomerSelect(list, null);
            }
        };
        ProgressTask task = new ProgressTask(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public List<Discount> getDiscounts() {
        // A new DiscountController is created on each call, and its list is returned on the
        // caller's thread.
        DiscountController r = new DiscountController(activity);
        return r.getDiscountList();
    }

    public void loadDiscounts() {
        // Loads member gift statistics and passes the raw list to onGiftsLoaded. loadGifts,
        // redeem, redeemGift and fetchGifts all end here.
        LoadDiscountsTask task = new LoadDiscountsTask();
        ProgressTask progressTask = new ProgressTask(task, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class LoadDiscountsTask extends ResponseHandler {
        private final MemberGiftController discountRepository = new MemberGiftController(activity);

        LoadDiscountsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return discountRepository.getMemberGiftStats();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List list = (List) result.get("serviceData");
            activity.onGiftsLoaded(list);
        }
    }

    public void loadItemInfo(final Item item, final StockSearchDialog dialog) {
        ItemInfoTask task = new ItemInfoTask(item, dialog);
        ProgressTask progressTask = new ProgressTask(task, activity);
        progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class ItemInfoTask extends ResponseHandler {
        private final Item item;
        private final StockSearchDialog callback;

        ItemInfoTask(Item item, StockSearchDialog callback) {
            super(activity);
            this.item = item;
            this.callback = callback;
        }

        @Override
        public Map<String, Object> request() {
            // Looks the item up again by id together with its stock, and the stock dialog shows
            // the item from the reply rather than the one it passed in.
            return menuRepository.getItemWithStock(item.getId());
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            Item item = (Item) result.get("serviceData");
            callback.showItem(item);
        }
    }

    /**
     * These static accessors let the anonymous handlers reach the presenter's private fields by
     * passing TakeOrderPresenter.this. They return the same shared instances that direct field
     * access gives.
     */
    static CustomerService getTableRepository(TakeOrderPresenter presenter) {
        return presenter.tableRepository;
    }

    static TakeOrderAbstractActivity getActivity(TakeOrderPresenter presenter) {
        return presenter.activity;
    }

    static OrderItemRepository getOrderItemRepository(TakeOrderPresenter presenter) {
        return presenter.orderItemRepository;
    }

    static OrderController getMenuRepository(TakeOrderPresenter presenter) {
        return presenter.menuRepository;
    }

    static HoldOrderController getOrderRepository(TakeOrderPresenter presenter) {
        return presenter.orderRepository;
    }

    static boolean isMemberPrice(TakeOrderPresenter presenter) {
        return presenter.memberPrice;
    }

    // ---- the names the take-order screens (TakeOrderAbstractActivity) use

    public void loadCustomerOrders(Customer customer) {
        // The result reaches the screen through onGiftsRedeemed.
        loadCustomerOrder(customer);
    }

    /**
     * Removes the hold without any callback to the screen.
     */
    public void deleteOrderHold(long id) {
        removeOrderHold(id);
    }

    /**
     * Items sent again or later (courses, fired or unheld items) are saved with their new state.
     */
    public void updateOrderItems(Order order, List<OrderItem> items) {
        // Goes through cancelOrderItems, so the screen gets setOrderItems with the returned order
        // and this same list.
        cancelOrderItems(order, items);
    }

    /**
     * Keeps the items under the note, to be retrieved later; the screen then leaves the order.
     */
    public void keepOrder(Order order, List<OrderItem> items, String note) {
        // Held through saveOrder, which updates item prices before holding and then calls
        // finishOrder.
        saveOrder(order, items, note);
    }

    /**
     * Returns the same notes list as getNotes.
     */
    public List<Note> loadCancelReasons() {
        return getNotes();
    }

    /**
     * A saved order whose customer changed: promotions and member prices are applied again and
     * the order is saved.
     */
    public void updateCustomer(Order order) {
        // Runs the full promotion, price-rule and totals recalculation; the screen gets
        // onOrderRecalculated.
        recalculateOrder(order);
    }

    public Map<Integer, Course> loadCourses() {
        return getCourses();
    }

    /**
     * Saves the order's own fields (the number of guests).
     */
    public void updatePersonNum(final Order order) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Same updateOrderInfo call as reloadOrder and updateOrder; only the callback,
                // onOrderChanged, differs.
                return menuRepository.updateOrderInfo(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onOrderChanged(result);
            }
        };
        new ProgressTask(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadCustomers() {
        // Also stores the customer list on the screen before showing the picker.
        loadTableInfo();
    }

    public void loadGifts() {
        // Ends in onGiftsLoaded with the member gift statistics.
        loadDiscounts();
    }

    /**
     * Sends the ordering items: a new order is created with them, a saved one gets them as a new
     * round. The reply goes back to the ordering list.
     */
    public void sendOrder(Order order, List<OrderItem> items, boolean isFinish) {
        // The items are copied into a new list before submitOrder. Later changes to the screen's
        // list therefore do not alter what prepare() sends, and the order ends up holding this
        // copy.
        submitOrder(order, new ArrayList<>(items), isFinish);
    }

    /**
     * Saves the ordering items to the order before it is paid; the reply goes back to the
     * ordering list.
     */
    public void saveOrderItems(List<OrderItem> items) {
        // The screen's current order is read at call time. Passing false keeps the screen open and
        // sends the reply to onOrderDataUpdate.
        submitOrder(activity.getOrder(), new ArrayList<>(items), false);
    }

    /**
     * The order sent from the ordering list is done: the saved order opens.
     */
    public void refreshOrder(long orderId) {
        // Reloads the saved order by id and opens it through openSavedOrder.
        loadOrderForPrint(orderId);
    }

    public void selectStaff(OrderItem orderItem) {
        // Shows the user picker; the chosen account is set on this item only.
        assignStaff(orderItem);
    }

    // ---- the names the quick-service, delivery and retail take-order screens use

    /**
     * The kept (held) orders, to be retrieved into the screen.
     */
    public void retrieveOrder() {
        // Lists the holds through showHoldList; loadOrderHold then restores one of them.
        loadCurrentOrder();
    }

    public void chooseCustomer() {
        // Same customer picker as loadTableInfo.
        loadCustomers();
    }

    public void fetchCustomers() {
        loadCustomers();
    }

    public void redeem() {
        // redeem, redeemGift and fetchGifts all load the same gift statistics.
        loadGifts();
    }

    public void redeemGift() {
        loadGifts();
    }

    public void fetchGifts() {
        loadGifts();
    }

    public void showShiftReport(int type) {
        // A type of 0 shows the end-of-day report, and any other value the shift report.
        printReport(type);
    }

    /**
     * Sends the ordering items of the screen's order; the reply goes back to the ordering list.
     */
    public void sendOrder() {
        // Uses the screen's current order and ordering items, and keeps the screen open.
        sendOrder(activity.getOrder(), activity.getOrderingItems(), false);
    }

    /**
     * The tables the screen's order can be moved to; the screen gets them in onTableSelected.
     */
    public void fetchTables() {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Group 0: the tables of every group.
                return menuRepository.getTables(0L);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The raw map goes to onTableSelected; unlike transferTable, no picker is shown
                // here.
                activity.onTableSelected(result);
            }
        };
        new ProgressTask(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Saves the order's own fields (e.g. the delivery arrive date and time); the screen gets the
     * saved order in onOrderUpdated.
     */
    public void updateOrder(final Order order) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Saves through updateOrderInfo only; item prices and totals are not recalculated
                // first.
                return menuRepository.updateOrderInfo(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onOrderUpdated(result);
            }
        };
        new ProgressTask(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the order's items to the kitchen display again with the current time; the screen gets
     * the order in onChangeSuccess.
     */
    public void updateKdsTime(final Order order) {
        ResponseHandler handler = new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return menuRepository.updateKdsOrderTime(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // Item statuses are updated only after the time update succeeds, using the items
                // on the order that was passed in.
                LoginHelper.updateItemStatus(activity, order.getOrderItems());
                activity.onChangeSuccess(result);
            }
        };
        new ProgressTask(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
