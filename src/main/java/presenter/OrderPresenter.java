/*
 * Runs the server side of every action on the order-taking screens and hands each reply back to
 * the activity. Menu getters return on the calling thread. Almost every other action wraps a
 * controller call in a ResponseHandler and starts it through run. deleteHold and releaseTable use
 * a BackgroundTask instead, and nothing reads their reply. In the reply maps, a "serviceStatus" of
 * "1" is treated as success and "serviceData" carries the payload. saveOrder is shared by the
 * send, checkout and transfer paths and decides between creating an order and adding a round to
 * it.
 */
package presenter;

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
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.fragment.EndOfDayDialog;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.async.IpSearchTask;
import app.cloud.BackgroundTask;
import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CustomerService;
import app.controller.DiscountController;
import app.controller.EndDayRepository;
import app.controller.MemberGiftController;
import app.controller.OrderController;
import app.controller.OrderItemController;
import app.controller.OrderItemRepository;
import app.controller.HoldOrderController;
import app.controller.SalesReportService;
import app.controller.ShiftRepository;
import app.dialog.CheckOrderItemDialog;
import app.dialog.ForceClockOutDialog;
import app.dialog.SplitOrderDialog;
import app.dialog.StockSearchDialog;
import app.dialog.WaiterSelectDialog;
import app.helper.ActivityNavigator;
import app.helper.ActivityUtils;
import app.helper.OrderCalculator;
import app.log.DateUtil;
import app.pos.helper.CfdOrderSender;
import app.pos.helper.LoginHelper;
import app.pos.helper.ReportColumns;
import app.print.OrderPrintTask;
import app.settings.OrderUtils;
import app.ui.ReportDetailFragment;
import app.presenter.BasePresenter;
import ui.ChoiceDialog;

/**
 * Presenter of the order-taking screens (BaseOrderActivity and its subclasses, their order and
 * item fragments). Each action wraps a controller call in a ResponseHandler: request() runs off
 * the main thread and onSuccess() hands the result ("serviceData") to the screen. It is the twin
 * of TakeOrderPresenter for the Op screens.
 */
public class OrderPresenter extends BasePresenter<BaseOrderActivity> {

    /**
     * The screen that every callback reports to; handlers read and replace its current order and
     * its ordering item list.
     */
    private final BaseOrderActivity activity;

    /**
     * Serves far more than menu data: saving and sending orders, voiding, moving and merging,
     * tables, users, stock and customer orders all go through this controller.
     */
    private final OrderController menuRepository;
    private final HoldOrderController holdRepository;
    private final CustomerService customerRepository;
    /**
     * Used only by payOrder, for the checkout itself.
     */
    private final OrderItemRepository orderItemRepository;
    /**
     * Serves loading tables and saving the served state of items.
     */
    private final OrderItemController tableRepository;

    /**
     * The end-of-day dialog of the retail screen reports to this presenter while it is shown.
     */
    private EndOfDayDialog endOfDayDialog;

    /**
     * Read once at construction, as TakeOrderPresenter does.
     */
    private final boolean memberPrice;

    public OrderPresenter(BaseOrderActivity context) {
        super(context);
        this.activity = context;
        menuRepository = new OrderController(context);
        holdRepository = new HoldOrderController(context);
        customerRepository = new CustomerService(context);
        orderItemRepository = new OrderItemRepository(context);
        tableRepository = new OrderItemController(context);
        // The member price setting is read only here, so a settings change reaches updateOrder
        // only through a new presenter.
        memberPrice = prefs.isMemberPrice();
    }

    private void run(ResponseHandler handler) {
        // Every handler passed here gets its own progress task on the shared thread pool, so two
        // actions started close together may run at the same time.
        new ProgressTask(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    // ---------------------------------------------------------------------------------------
    // Menu data, read on the calling thread
    // ---------------------------------------------------------------------------------------

    public List<Category> getCategories() {
        // Menu getters call the controller directly, so a slow read holds up the caller's thread.
        return menuRepository.getCategories();
    }

    public List<Item> getItems() {
        return menuRepository.getItems();
    }

    /**
     * The id string goes to the controller as given; it is split into ids there, not in this
     * class.
     */
    public List<ModifierGroup> getModifierGroups(String modifierGroupIds) {
        return menuRepository.getModifierGroups(modifierGroupIds);
    }

    public List<KitchenNote> getKitchenNotes(String kitchenNoteIds) {
        return menuRepository.getKitchenNotes(kitchenNoteIds);
    }

    public Map<Integer, Course> loadCourses() {
        return menuRepository.getCourseMap();
    }

    public List<Discount> getDiscounts() {
        // A new DiscountController is built on each call.
        return new DiscountController(activity).getDiscountList();
    }

    /**
     * Cancel reasons (note type 1).
     */
    public List<Note> getNotes() {
        return menuRepository.getNotes(1);
    }

    /**
     * Void reasons of an item: the same notes as the cancel reasons.
     */
    public List<Note> getVoidReasons() {
        return menuRepository.getNotes(1);
    }

    // ---------------------------------------------------------------------------------------
    // Sending, keeping and retrieving
    // ---------------------------------------------------------------------------------------

    /**
     * Saves the items of the order as it stands: a new order (id 0) is created with them, an
     * existing one gets them as another round. Totals are calculated over all items of the order.
     */
    private Map<String, Object> saveOrder(Order target, List<OrderItem> newItems) {
        // Worked case: a new order (id 0) with 3 items is saved whole. A saved order holding 4
        // sent items plus 2 new ones gets totals over all 6, is sent carrying only the 2, and its
        // order count goes from 1 to 2.
        if (target.getId() == 0) {
            // The order's item list becomes the very list passed in, so the totals and the save
            // see the same lines.
            target.setOrderItems(newItems);
            OrderCalculator.recalculate(target, target.getOrderItems());
            // New orders go to the controller's saveOrder, later rounds to its sendOrder.
            return menuRepository.saveOrder(target);
        } else {
            // A fresh list is built so that the order's own item list stays untouched while the
            // totals are computed.
            List<OrderItem> items = new ArrayList<>();
            items.addAll(target.getOrderItems());
            items.addAll(newItems);
            // Totals must be computed before the item list is cut down to the new items, or the
            // saved totals would cover only this round.
            OrderCalculator.recalculate(target, items);
            // From here on the order carries only the new items, which are the ones saved.
            target.setOrderItems(newItems);
            // Each send of a saved order adds one to its order count; a new order keeps whatever
            // count it already had.
            target.setOrderCount(target.getOrderCount() + 1);
            return menuRepository.sendOrder(target);
        }
    }

    /**
     * Items short of stock (status "21") are listed; other failures show the usual messages.
     */
    private void showSendError(Map<String, Object> result, ResponseHandler handler) {
        // Under status "21" the data is a map from group name to short items rather than an order,
        // hence the cast.
        if ("21".equals(result.get("serviceStatus"))) {
            @SuppressWarnings("unchecked")
            Map<String, List<CheckOrderItem>> groupMap = (Map<String, List<CheckOrderItem>>) result.get("serviceData");
            // Titles and lists are both copied from the same map in its iteration order, so the
            // dialog pairs each title with the list at the same index.
            List<String> titles = new ArrayList<>(groupMap.keySet());
            List<List<CheckOrderItem>> children = new ArrayList<>(groupMap.values());
            new CheckOrderItemDialog(activity, titles, children).show();
        } else {
            handler.showError(result);
        }
    }

    /**
     * The take-order button: the order already holds the ordering items. With a tag the order is
     * kept under that tag instead of being sent.
     */
    public void sendOrder(final Order order, final String tag, final String account) {
        // Any non-null tag, even an empty one, takes the keep path, and nothing is sent.
        if (tag != null) {
            keepOrder(order, tag, account);
            return;
        }
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The waiter name is set on the order before the save, so it is stored with this
                // round.
                order.setWaiterName(account);
                // The ordering items are copied before the reload below replaces the order's item
                // list; without the copy they would be lost and saveOrder would get the sent items
                // instead.
                List<OrderItem> items = new ArrayList<>(order.getOrderItems());
                // An order with id 0 has nothing sent yet and skips the reload.
                if (order.getId() > 0) {
                    // The sent items of a saved order are reloaded so its totals cover them.
                    Map<String, Object> saved = menuRepository.getOrder(order.getId());
                    if ("1".equals(saved.get("serviceStatus"))) {
                        order.setOrderItems(((Order) saved.get("serviceData")).getOrderItems());
                    }
                }
                // saveOrder gets the copied ordering items as the new round while the order holds
                // its sent items, so the totals cover both.
                return saveOrder(order, items);
            }

            @Override
            public void handleResult(Map<String, Object> result) {
                // This override handles the status itself. On success it clears the ordering list,
                // puts the saved order from the reply on the screen and lets onOrderSent follow.
                // On failure it goes to showSendError.
                if ("1".equals(result.get("serviceStatus"))) {
                    activity.getOrderingItems().clear();
                    // The saved order replaces the screen's order before onOrderSent runs, so that
                    // step works on the saved order.
                    activity.setOrder((Order) result.get("serviceData"));
                    activity.onOrderSent();
                } else {
                    showSendError(result, this);
                }
            }
        });
    }

    /**
     * The send button of the ordering list. The reply, whatever its status, goes back to that list,
     * which decides what follows (inventory warning, printing, another page).
     */
    public void sendOrder(final Order order, final List<OrderItem> items, final boolean isFinish) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // initOrderItems prepares the items against the order before they are copied into
                // the save; the copy keeps later changes to the caller's list out of the saved
                // order.
                OrderUtils.initOrderItems(order, items);
                return saveOrder(order, new ArrayList<>(items));
            }

            @Override
            public void handleResult(Map<String, Object> result) {
                // Item status, ordering list and order are updated only on success, but the finish
                // or applyMapUpdate below happens for any status.
                if ("1".equals(result.get("serviceStatus"))) {
                    LoginHelper.updateItemStatus(activity, items);
                    activity.getOrderingItems().clear();
                    activity.setOrder((Order) result.get("serviceData"));
                }
                if (isFinish) {
                    activity.finish();
                } else {
                    activity.applyMapUpdate(result);
                }
            }
        });
    }

    /**
     * The order sent from the ordering list is done: the screen prints it and closes. An order
     * other than the one on the screen is loaded first.
     */
    public void printOrder(final long orderId) {
        // Worked case: with order 42 on the screen, printOrder(42) goes straight to onOrderSent,
        // while printOrder(57) first loads order 57 and puts it on the screen.
        if (activity.getOrder().getId() == orderId) {
            activity.onOrderSent();
            return;
        }
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return menuRepository.getOrder(orderId);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The loaded order replaces the screen's order before onOrderSent runs.
                activity.setOrder((Order) result.get("serviceData"));
                activity.onOrderSent();
            }
        });
    }

    /**
     * The counter screen's send: the ordering items become the order's items and are sent.
     */
    public void submit() {
        // With no ordering items, the toast is the only effect.
        if (activity.getOrderingItems().isEmpty()) {
            Toast.makeText(activity, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
            return;
        }
        Order order = activity.getOrder();
        // The order gets a copy, so clearing the ordering list after a successful send leaves the
        // sent order's items intact.
        order.setOrderItems(new ArrayList<>(activity.getOrderingItems()));
        OrderUtils.initOrderItems(order, order.getOrderItems());
        // The null tag selects sending over keeping; the waiter is the account of the presenter's
        // user.
        sendOrder(order, null, user.getAccount());
    }

    /**
     * Sends the ordering items of the stored order (they go to the kitchen), then opens the payment
     * screen with the whole order read back.
     */
    public void checkoutItems(final List<OrderItem> items) {
        // The order is taken from the screen when the call is made, not when the reply arrives.
        final Order order = activity.getOrder();
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                OrderUtils.initOrderItems(order, items);
                Map<String, Object> result = saveOrder(order, new ArrayList<>(items));
                // After a successful save, the whole order is read back so the payment screen sees
                // every item and not just this round; a failed save is returned as it is.
                return "1".equals(result.get("serviceStatus"))
                        ? menuRepository.getOrder(order.getId()) : result;
            }

            @Override
            public void handleResult(Map<String, Object> result) {
                if ("1".equals(result.get("serviceStatus"))) {
                    // The order sent holds only the new items: they alone go to the kitchen.
                    LoginHelper.printItems(activity, order, order.getOrderItems(), 4, false);
                    // Item status is updated after printing, from the caller's list, whose
                    // elements are the same item objects the save received.
                    LoginHelper.updateItemStatus(activity, items);
                    activity.getOrderingItems().clear();
                    Order saved = (Order) result.get("serviceData");
                    activity.setOrder(saved);
                    // The payment page gets the order as it was read back, with all its items.
                    ActivityNavigator.openPaymentPage(activity, saved);
                } else {
                    showSendError(result, this);
                }
            }
        });
    }

    /**
     * Keeps (holds) the order's items under the note, to be retrieved later.
     */
    public void keepOrder(final Order order, final String note, final String account) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The hold is made from the order as passed; its reply goes unread to onOrderKept.
                return holdRepository.holdOrder(order, note, account);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onOrderKept(result);
            }
        });
    }

    /**
     * The kept orders, offered to be taken back.
     */
    public void retrieveOrders() {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return holdRepository.getHoldOrders();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The whole reply map, not only its data, is handed to the dialog.
                activity.showHoldListDialog(result);
            }
        });
    }

    public void retrieveOrder() {
        // Another name for retrieveOrders.
        retrieveOrders();
    }

    /**
     * Takes a kept order back: its items replace the ordering items and the hold is removed.
     */
    public void selectHold(final OrderHold orderHold) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                Map<String, Object> result = holdRepository.getHoldOrderItems(orderHold.getOrderHoldId());
                // The hold is removed only after its items were read, so a failed read leaves the
                // kept order in place; the removal's own reply is not checked.
                if ("1".equals(result.get("serviceStatus"))) {
                    holdRepository.removeOrderHold(orderHold.getOrderHoldId());
                }
                return result;
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The screen gets both the items reply and the hold it came from.
                activity.restoreHoldOrder(result, orderHold);
            }
        });
    }

    public void deleteHold(final long id) {
        // No onSuccess is given, so nothing on the screen follows the removal.
        new BackgroundTask(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return holdRepository.removeOrderHold(id);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    // ---------------------------------------------------------------------------------------
    // Changes to a sent order
    // ---------------------------------------------------------------------------------------

    /**
     * A saved order whose customer changed: promotions and the member price are applied again to
     * its items, and the order with its items is saved.
     */
    public void updateOrder(final Order order) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The steps run in order: promotions first, then member prices, then totals, so
                // that the saved totals reflect the final item prices.
                ActivityUtils.applyPromotions(activity.getPromotions(), memberPrice, order.getOrderItems());
                OrderUtils.applyMemberPrice(memberPrice, order, order.getOrderItems(),
                        activity.getString(R.string.lbMemberPrice));
                OrderCalculator.recalculate(order, order.getOrderItems());
                return menuRepository.updateOrderDetails(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onOrderUpdated(result);
            }
        });
    }

    /**
     * Saves the order's own fields (person number, totals).
     */
    public void updatePersonNum(final Order order) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Saves only the order's own fields; the delivery time and the waiter choice go
                // through the same call.
                return menuRepository.updateOrderInfo(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onChangeSuccess(result);
            }
        });
    }

    public void updateDeliveryTime(Order order) {
        // The delivery time is one of the order's own fields, so it uses the person number save.
        updatePersonNum(order);
    }

    /**
     * The kitchen display shows the order again from now.
     */
    public void updateKdsTime(final Order order) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return menuRepository.updateKdsOrderTime(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onChangeSuccess(result);
            }
        });
    }

    public void showKdsTime(Order order) {
        // Another name for updateKdsTime.
        updateKdsTime(order);
    }

    /**
     * Prints the bill of the order (print type 7), telling the table the order is to be paid.
     */
    public void notifyPayment(Order order) {
        // Prints with the order's current items and not as a reprint.
        printOrder(order, order.getOrderItems(), 7, false);
    }

    /**
     * Items sent again or later (courses, fired or unheld items): their new state is saved and they
     * go to the kitchen printers.
     */
    public void sendCourseItems(final Order order, final List<OrderItem> items) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The controller saves the items' new state and returns the saved order, which is
                // the one printed below.
                return menuRepository.updateOrderItems(order, items);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                Order saved = (Order) result.get("serviceData");
                // Only the listed items are printed, against the order as returned by the save.
                LoginHelper.printItems(activity, saved, items, 4, false);
                activity.onChangeSucceeded(result);
            }
        });
    }

    public void unholdItems(Order order, List<OrderItem> items) {
        sendCourseItems(order, items);
    }

    /**
     * Cancels (voids) the whole order with the reason set on it.
     */
    public void cancelOrder(final Order order) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The reason must already be on the order; this call adds none.
                return menuRepository.voidOrder(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onOrderCancelled(result);
            }
        });
    }

    /**
     * Price or discount of one sent item changed.
     */
    public void updateItemPrice(final Order order, final OrderItem orderItem) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // No totals are recalculated in this class for a price or discount change.
                return menuRepository.updateOrderItem(order, orderItem);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.applyServiceUpdate(result);
            }
        });
    }

    public void applyDiscount(Order order, OrderItem orderItem) {
        // A discount change is saved the same way as a price change.
        updateItemPrice(order, orderItem);
    }

    /**
     * Voids part or all of a sent item; the void line is passed back to be printed.
     */
    public void voidOrderItem(final Order order, final OrderItem voidItem) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return menuRepository.voidOrderItem(order, voidItem);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.applyItemUpdate(result, voidItem);
            }
        });
    }

    public void deleteOrderItem(final Order order, final OrderItem orderItem) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return menuRepository.removeOrderItem(order, orderItem);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The removed item goes into a one-element list, the shape updateOrderItems takes.
                List<OrderItem> items = new ArrayList<>();
                items.add(orderItem);
                activity.updateOrderItems((Order) result.get("serviceData"), items);
            }
        });
    }

    /**
     * The open orders an item can move to.
     */
    public void transferItem(final long orderId, final OrderItem orderItem) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Shares loadOpenOrders with loadCombineOrders; the current order's id keeps it
                // out of the targets.
                return loadOpenOrders(orderId);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The open orders and the item to move both go to the screen, which offers the
                // targets.
                activity.applyItemChange(result, orderItem);
            }
        });
    }

    /**
     * Moves the item from the current order to the target; the current order is read back.
     */
    public void splitItem(final Order target, final OrderItem orderItem, final Order current) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // After a successful move, the current order is read back so the screen shows it
                // without the moved item; a failed move returns its own reply.
                Map<String, Object> result = menuRepository.moveOrderItem(current, orderItem, target);
                if ("1".equals(result.get("serviceStatus"))) {
                    return menuRepository.getOrder(current.getId());
                }
                return result;
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                List<OrderItem> items = new ArrayList<>();
                items.add(orderItem);
                activity.updateOrderView((Order) result.get("serviceData"), items);
            }
        });
    }

    /**
     * Saves the state of some sent items (served on the table or not); the order is read back.
     */
    public void saveOrderItems(final Order order, final List<OrderItem> items) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Same pattern as a move: the item save first, then a read-back of the order only
                // on success.
                Map<String, Object> result = tableRepository.saveOrderItems(items);
                if ("1".equals(result.get("serviceStatus"))) {
                    return menuRepository.getOrder(order.getId());
                }
                return result;
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.applyOrderUpdate(result);
            }
        });
    }

    /**
     * Orders the same item again: a copy becomes a new ordering line.
     */
    public void duplicateItem(final OrderItem orderItem) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The menu item is read again by its id, so the new line is built from current
                // menu data.
                return menuRepository.getItem(orderItem.getItemId());
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The fields are reset on the passed item object itself after the read: id 0,
                // status 0 and the current time as order time make it an unsent line.
                orderItem.setId(0);
                orderItem.setStatus(0);
                orderItem.setOrderTime(DateUtil.now());
                activity.addItem((Item) result.get("serviceData"), orderItem);
            }
        });
    }

    /**
     * The table is no longer being served from this screen.
     */
    public void releaseTable(final long orderId) {
        final Order order = activity.getOrder();
        // Nothing is done unless the id matches the order on the screen.
        if (order.getId() != orderId) {
            return;
        }
        new BackgroundTask(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The open status is set to 0 on the screen's own order object before the save, so
                // the screen sees the change as well.
                order.setOpenOrderStatus(0);
                return menuRepository.updateOpenOrderStatus(order);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    // ---------------------------------------------------------------------------------------
    // Tables, split, merge
    // ---------------------------------------------------------------------------------------

    /**
     * The tables the order can move to: free tables other than its own.
     */
    public void loadTransferTables(final long tableId, String account) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The table id is cast to int for the controller.
                return tableRepository.loadTables(0, false, (int) tableId);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // the delivery screen takes the tables here, the table order screen in onTableListLoaded
                activity.onOrderMapResult(result);
                activity.onTableListLoaded(result);
            }
        });
    }

    public void loadTransferTables() {
        // Uses the table of the screen's current order and the account of the presenter's user.
        loadTransferTables(activity.getOrder().getTableId(), user.getAccount());
    }

    public void reloadTables() {
        // Reloading is the same call as loading the transfer tables.
        loadTransferTables();
    }

    /**
     * The tables a take-out order can be seated at; the screen reads the status itself.
     */
    public void placeOrder() {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Passes 0 where the transfer list passes the current table id.
                return tableRepository.loadTables(0, false, 0);
            }

            @Override
            public void handleResult(Map<String, Object> result) {
                // Through handleResult the reply reaches the screen whatever its status, and no
                // error is shown here.
                activity.onTableTransferResult(result);
            }
        });
    }

    /**
     * Moves a sent order to another table.
     */
    public void transferTable(final Order order, final Table table, final String account) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The account passed in is sent along with the move.
                return menuRepository.transferTable(order, table, account);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onTransferOrderSucceeded(result);
            }
        });
    }

    /**
     * A take-out order becomes a dine-in order at the table the screen set on it: an unsaved order
     * is saved with its items, a saved one moves to the table.
     */
    public void transferOrder(final Order order, final List<OrderItem> items, final boolean dineIn) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                if (order.getId() == 0) {
                    OrderUtils.initOrderItems(order, items);
                    return saveOrder(order, new ArrayList<>(items));
                }
                // transferTable takes a Table, so one is built from the order's own table id and
                // name; the account is the presenter user's.
                Table table = new Table();
                table.setId((int) order.getTableId());
                table.setName(order.getTableName());
                return menuRepository.transferTable(order, table, user.getAccount());
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The ordering items are cleared after success on both paths, the save and the
                // move.
                activity.getOrderingItems().clear();
                activity.onTransferSuccess(result);
            }
        });
    }

    /**
     * Open orders other than the current one: those without a table and those at open tables.
     */
    private Map<String, Object> loadOpenOrders(long orderId) {
        // Worked case: the current order is 12. Order 15 has no table, table 3 is open with orders
        // 12 and 20, and table 4 is not open. The list becomes 15, 12, 20, and with 12 taken out,
        // 15 and 20 are returned.
        Map<String, Object> result = menuRepository.getOrdersWithItems(0);
        if (!"1".equals(result.get("serviceStatus"))) {
            // If the first read fails, its reply is returned untouched.
            return result;
        }
        @SuppressWarnings("unchecked")
        List<Order> orders = new ArrayList<>((List<Order>) result.get("serviceData"));
        Map<String, Object> tables = menuRepository.getTables(0);
        // If the table list cannot be read, only orders without a table are offered; a failed read
        // for one table just skips that table.
        if ("1".equals(tables.get("serviceStatus"))) {
            @SuppressWarnings("unchecked")
            List<Table> tableList = (List<Table>) tables.get("serviceData");
            for (Table table : tableList) {
                if (table.getId() > 0 && table.isOpen()) {
                    Map<String, Object> tableOrders = menuRepository.getOrdersWithItems(table.getId());
                    if ("1".equals(tableOrders.get("serviceStatus"))) {
                        @SuppressWarnings("unchecked")
                        List<Order> list = (List<Order>) tableOrders.get("serviceData");
                        orders.addAll(list);
                    }
                }
            }
        }
        List<Order> others = new ArrayList<>();
        for (Order order : orders) {
            if (order.getId() != orderId) {
                others.add(order);
            }
        }
        // The first reply map is reused, so its status stays "1" and only its data is replaced by
        // the filtered list.
        result.put("serviceData", others);
        return result;
    }

    public void loadCombineOrders(final long orderId) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return loadOpenOrders(orderId);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onOrderListLoaded(result);
            }
        });
    }

    /**
     * Merges the order into the target; the screen shows the merged order.
     */
    public void combineOrder(final Order order, final Order target, final String account) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The controller merges the two orders, and the screen gets the reply through
                // onTransferSucceeded.
                return menuRepository.combineOrder(order, target, account);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onTransferSucceeded(result);
            }
        });
    }

    /**
     * Splits the order into the new one: the reply lists the orders at the table.
     */
    public void splitOrder(final Order newOrder, final Order order, final List<OrderItem> newItems,
                           final List<OrderItem> items, final SplitOrderDialog dialog, final boolean hasHeldItem) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The new order with its items and the remaining items of the old order go in one
                // call.
                return menuRepository.splitOrder(newOrder, order, newItems, items);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The dialog and the held-item flag are passed through untouched for the screen to
                // use.
                activity.onSplitResult(result, dialog, hasHeldItem);
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // Customers, waiters, staff, gifts
    // ---------------------------------------------------------------------------------------

    public void loadCustomers() {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return customerRepository.getCustomers();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                @SuppressWarnings("unchecked")
                List<Customer> list = (List<Customer>) result.get("serviceData");
                // The list is stored on the screen first and then shown in the customer dialog.
                activity.setCustomers(list);
                activity.showCustomerDialog(list, null);
            }
        });
    }

    public void selectCustomer() {
        // selectCustomer and proceedOrder both load the customers and open the same dialog.
        loadCustomers();
    }

    public void proceedOrder() {
        loadCustomers();
    }

    /**
     * The waiter of the order is chosen among the users and saved.
     */
    public void loadWaiters() {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // All users are offered as waiters; the list is not filtered here.
                return menuRepository.getUsers();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                @SuppressWarnings("unchecked")
                List<User> users = (List<User>) result.get("serviceData");
                WaiterSelectDialog dialog = new WaiterSelectDialog(activity, users);
                dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onChoice(Object obj) {
                        // The order is read from the screen when a waiter is picked, not when the
                        // users were loaded.
                        final Order order = activity.getOrder();
                        order.setWaiterName(((User) obj).getAccount());
                        // The choice starts a second request that saves the order's own fields
                        // with the new waiter, using the same controller call as updatePersonNum.
                        run(new ResponseHandler(activity) {
                            @Override
                            public Map<String, Object> request() {
                                return menuRepository.updateOrderInfo(order);
                            }

                            @Override
                            public void onSuccess(Map<String, Object> result) {
                                activity.onWaiterChanged(result);
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * The staff member who sells the item is chosen among the users.
     */
    public void assignStaff(final OrderItem orderItem) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return menuRepository.getUsers();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                @SuppressWarnings("unchecked")
                List<User> users = (List<User>) result.get("serviceData");
                WaiterSelectDialog dialog = new WaiterSelectDialog(activity, users);
                dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onChoice(Object obj) {
                        // No request is made for the staff choice; the changed item goes to
                        // onItemUpdated.
                        orderItem.setStaffName(((User) obj).getAccount());
                        activity.onItemUpdated(orderItem);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * The member gifts, for the customer to redeem.
     */
    public void redeemGift() {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // A new MemberGiftController is built on each call.
                return new MemberGiftController(activity).getMemberGiftStats();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                @SuppressWarnings("unchecked")
                List list = (List) result.get("serviceData");
                activity.onMemberGiftsLoaded(list);
            }
        });
    }

    public void showReward() {
        redeemGift();
    }

    /**
     * The customer's orders, whose gift lines tell what was already redeemed.
     */
    public void loadMemberGifts(final Customer customer) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return menuRepository.getCustomerOrders(customer);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.redeemGifts(result);
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // Retail: stock search, paying exactly
    // ---------------------------------------------------------------------------------------

    /**
     * Shows the item found in the stock search with its stock.
     */
    public void addStockItem(final Item item, final StockSearchDialog dialog) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The item is read again by its id to get its stock, and the dialog shows that
                // fresh copy.
                return menuRepository.getItemWithStock(item.getId());
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                dialog.showItem((Item) result.get("serviceData"));
            }
        });
    }

    /**
     * Pays the order in full with the default payment, prints the receipt and leaves the screen.
     */
    public void payOrder(final Order order, final OrderPayment orderPayment, final List<OrderItem> orderItemList) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Reward logs are built only for a customer whose member type earns rewards; other
                // orders go straight to checkout.
                Customer customer = order.getCustomer();
                if (customer != null) {
                    MemberType memberType = customer.getMemberType();
                    if (memberType != null && memberType.getIsReward()) {
                        MemberRewardLog paymentLog = buildPaymentLog(customer);
                        // A log with 0 points is not attached to the customer.
                        if (paymentLog.getRewardPoint() != 0) {
                            customer.setPaymentRewardLog(paymentLog);
                        }
                        MemberRewardLog redeemLog = buildRedeemLog(customer, order.getOrderItems());
                        if (redeemLog.getRewardPoint() != 0) {
                            customer.setRedeemRewardLog(redeemLog);
                        }
                    }
                }
                // Whatever logs were attached above are on the order's customer when checkout is
                // called.
                return orderItemRepository.checkout(order, orderPayment);
            }

            /**
             * Points earned: the subtotal over the member type's reward unit, cut to a whole number.
             */
            private MemberRewardLog buildPaymentLog(Customer customer) {
                MemberType memberType = customer.getMemberType();
                // Worked case: a subtotal of 57 with a reward unit of 10 is cut to 5 points, so a
                // customer holding 120 points is logged with 125 remaining.
                int rewardPoint = (int) (order.getSubTotal() / memberType.getRewardPointUnit());
                MemberRewardLog log = new MemberRewardLog();
                log.setRewardPoint(rewardPoint);
                // The operation label comes from the string resources, in the current language.
                log.setOperation(activity.getString(R.string.lbPayment));
                log.setOperationTime(order.getEndTime());
                log.setCustomerId(customer.getId());
                log.setCustomerName(customer.getName());
                log.setMemberTypeName(memberType.getName());
                log.setOperator(order.getCashierName());
                log.setCustomerPhone(customer.getTel());
                // The remaining points are the customer's current points plus those earned; the
                // customer's own point count is not changed here.
                log.setRemainingRewardPoint(customer.getRewardPoint() + rewardPoint);
                return log;
            }

            /**
             * One gift log per redeemed gift line, and a reward log of the points spent.
             */
            private MemberRewardLog buildRedeemLog(Customer customer, List<OrderItem> items) {
                double rewardPoint = 0;
                StringBuilder notes = new StringBuilder();
                List<MemberGiftLog> giftLogs = new ArrayList<>();
                for (OrderItem orderItem : items) {
                    // Only gift lines whose status is not 1 count.
                    if (orderItem.isGift() && orderItem.getStatus() != 1) {
                        // Each counted line adds two spaces and its item name to the notes.
                        notes.append("  ").append(orderItem.getItemName());
                        MemberGiftLog giftLog = new MemberGiftLog();
                        giftLog.setCustomerId(customer.getId());
                        giftLog.setCustomerName(customer.getName());
                        giftLog.setCustomerPhone(customer.getTel());
                        giftLog.setGiftQty(orderItem.getQty());
                        giftLog.setGiftName(orderItem.getItemName());
                        giftLog.setOperator(order.getCashierName());
                        giftLog.setOperationTime(DateUtil.now());
                        giftLog.setRewardPoint(orderItem.getGiftRewardPoint());
                        giftLog.setMemberTypeName(customer.getMemberType().getName());
                        giftLogs.add(giftLog);
                        // Worked case: 2 of a gift worth 30 points add 60, so a customer holding
                        // 120 points is logged at -60 with 60 remaining.
                        rewardPoint += orderItem.getGiftRewardPoint() * orderItem.getQty();
                    }
                }
                // The gift log list is set on the customer on every call, as an empty list when no
                // gift line counts.
                customer.setMemberGiftLogList(giftLogs);
                MemberRewardLog log = new MemberRewardLog();
                log.setCustomerId(customer.getId());
                // The redeem log takes the current time, while the payment log takes the order's
                // end time.
                log.setOperationTime(DateUtil.now());
                log.setRemainingRewardPoint(customer.getRewardPoint() - rewardPoint);
                // The spent points are stored as a negative number.
                log.setRewardPoint(-rewardPoint);
                log.setOperator(order.getCashierName());
                log.setOperation(activity.getString(R.string.btnRedeem));
                log.setCustomerName(customer.getName());
                log.setMemberTypeName(customer.getMemberType().getName());
                log.setCustomerPhone(customer.getTel());
                log.setNotes(notes.toString());
                return log;
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The drawer and the receipt both need a receipt printer that is present and
                // enabled; without one neither happens.
                if (activity.getReceiptPrinter() != null && activity.getReceiptPrinter().isEnable()) {
                    if (order.isOpenDrawer()) {
                        // The drawer opens only when the order asks for it.
                        LoginHelper.openCashDrawer(activity, activity.getReceiptPrinter());
                    }
                    // Print mode "1" prints no receipt; the drawer still opens.
                    if (!"1".equals(prefs.getPrintMode())) {
                        // Print type 0 and no reprint flag are passed, with the caller's item list
                        // rather than the order's.
                        LoginHelper.printTicket(activity, order, orderItemList, 0, false);
                    }
                }
                // The customer display, the cleared order state and the navigation follow whether
                // or not anything was printed.
                CfdOrderSender.sendOrderToCfd(prefs, order);
                LoginHelper.clearOrderState(activity);
                // When the setting is on, the screen returns to login; otherwise it finishes
                // according to the order's type.
                if (prefs.isReturnToLogin()) {
                    LoginHelper.returnToLogin(activity);
                } else {
                    activity.finishOrderByType();
                }
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // Printing and reports
    // ---------------------------------------------------------------------------------------

    /**
     * Prints the items of the order: the print type selects receipt (1), order slip (3), kitchen
     * (4-6) or bill (7).
     */
    public void printOrder(Order order, List<OrderItem> orderItemList, int printType, boolean isReprint) {
        OrderPrintTask task = new OrderPrintTask(activity, order, orderItemList, printType, isReprint);
        // The print task runs inside an IpSearchTask on the thread pool, without a progress task
        // from this class.
        new IpSearchTask(task, activity, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The end-of-day report (0) or the shift report of the logged-in user (other types), from
     * the opening of the day until now.
     */
    public void printShiftReport(final int reportType) {
        run(new ResponseHandler(activity) {
            // Filled in by request and read by onSuccess, which depends on them being set.
            private OperationTime operationTime;
            private String title;

            @Override
            public Map<String, Object> request() {
                // The day's opening record is read first, because every later step needs its open
                // time.
                Map<String, Object> result = new EndDayRepository(activity).loadOperationTime();
                if ("1".equals(result.get("serviceStatus"))) {
                    operationTime = (OperationTime) result.get("serviceData");
                    String[] columnArray;
                    Map<Integer, String[]> reportColumns;
                    // Stays null for the end-of-day report and holds the current user for a shift
                    // report.
                    User currentUser = null;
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
                    // One flag per column key, in the same order as the key array.
                    boolean[] colSet = new boolean[columnArray.length];
                    for (int i = 0; i < columnArray.length; i++) {
                        // Worked case: a shift report with the column keys "a" and "b" checks the
                        // settings "prefReportShift_a" and "prefReportShift_b", giving a two-entry
                        // flag array.
                        String prefix = reportType == 0 ? "prefReportEndDay_" : "prefReportShift_";
                        colSet[i] = prefs.isPrefEnabled(prefix + columnArray[i]);
                    }
                    // The report spans from the day's opening time to now; if the opening record
                    // cannot be read, that reply is returned instead.
                    result = new SalesReportService(activity).getSalesReport(colSet, reportColumns,
                            operationTime.getOpenTime(), DateUtil.now(), prefs.getReportSetting(), false, currentUser);
                }
                return result;
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                List list = (List) result.get("serviceData");
                ReportDetailFragment dialog = new ReportDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("fromDate", operationTime.getOpenTime());
                // The end date is read again when the dialog is built, so it is at or just after
                // the time the report was queried up to.
                bundle.putString("toDate", DateUtil.now());
                bundle.putInt("bundleReportType", reportType);
                bundle.putString("bundleTitle", title);
                bundle.putInt("bundleShowingType", 1);
                // The report rows go into the bundle as an ArrayList of parcelables.
                bundle.putParcelableArrayList("bundleReport", (ArrayList) list);
                dialog.setArguments(bundle);
                // Nothing is printed here; the report is shown in a dialog.
                dialog.show(activity.getSupportFragmentManager(), "dialog");
            }
        });
    }

    public void showShiftReport(int reportType) {
        // showShiftReport and requestReport both lead to the same report dialog.
        printShiftReport(reportType);
    }

    public void requestReport(int reportType) {
        printShiftReport(reportType);
    }

    // ---------------------------------------------------------------------------------------
    // End of day (retail)
    // ---------------------------------------------------------------------------------------

    public void attachView(EndOfDayDialog dialog) {
        // Each end-of-day call replaces the dialog, so callbacks report to whichever dialog was
        // set last.
        this.endOfDayDialog = dialog;
    }

    /**
     * Staff still clocked in are offered to be clocked out; the step passes when that succeeds.
     */
    public void startClock(final EndOfDayDialog dialog) {
        // The dialog is attached before the request so that the callbacks below can reach it.
        attachView(dialog);
        final ShiftRepository shiftRepository = new ShiftRepository(activity);
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return shiftRepository.loadWorkTimes();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                final List workTimes = (List) result.get("serviceData");
                // A null or empty list passes the step at once, with no dialog.
                if (workTimes == null || workTimes.isEmpty()) {
                    endOfDayDialog.showClockPass();
                    return;
                }
                ForceClockOutDialog clockOutDialog = new ForceClockOutDialog(activity, workTimes);
                clockOutDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onChoice(Object obj) {
                        run(new ResponseHandler(activity) {
                            @Override
                            public Map<String, Object> request() {
                                // The whole list that was shown is clocked out, whichever entry
                                // the dialog reports as chosen.
                                return shiftRepository.forceClockOut(workTimes);
                            }

                            @Override
                            public void handleResult(Map<String, Object> resultMap) {
                                if ("1".equals(resultMap.get("serviceStatus"))) {
                                    Toast.makeText(activity, R.string.msgSuccess, Toast.LENGTH_LONG).show();
                                    endOfDayDialog.showClockPass();
                                } else {
                                    // On failure only the toast appears, and the step does not
                                    // pass.
                                    Toast.makeText(activity, R.string.msgFail, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                clockOutDialog.show();
            }
        });
    }

    /**
     * Closes the business day by the current user at the current time.
     */
    public void endDay(final EndOfDayDialog dialog) {
        attachView(dialog);
        final EndDayRepository endDayRepository = new EndDayRepository(activity);
        run(new ResponseHandler(activity) {
            private OperationTime operationTime;

            @Override
            public Map<String, Object> request() {
                Map<String, Object> result = endDayRepository.loadOperationTime();
                if ("1".equals(result.get("serviceStatus"))) {
                    operationTime = (OperationTime) result.get("serviceData");
                    // The close staff and close time are set on the loaded record before it is
                    // saved; a failed load is returned without saving.
                    operationTime.setCloseStaff(app.getCurrentUser().getAccount());
                    operationTime.setCloseTime(DateUtil.now());
                    result = endDayRepository.saveOperationTime(operationTime);
                }
                return result;
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The message shows the record as saved, with its close staff and time.
                endOfDayDialog.showEndDayMessage(operationTime);
            }
        });
    }
}
