/*
 * Runs the order workflow of a point-of-sale: saving and sending orders with stock checks,
 * combining, splitting, merging, moving items, changing tables, voiding, and menu lookups for
 * items, categories, modifiers and notes. All work goes through one AsyncRunner owned by the
 * instance, whose DAOs are fetched in the constructor. Most writes use runInTransaction;
 * deleteOrderItem, addOrderItem, updateOrderItem and updateCharges use run. Map replies carry
 * "serviceStatus" "1" on success or "21" when a stock check fails, with serviceData holding the
 * failing items. After a write, several methods rebuild the order from the database with loadOrder
 * instead of echoing the caller's object.
 */
package app.service;

import android.content.Context;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.CheckOrderItem;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Department;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;

import app.dao.AsyncRunner;
import app.dao.CategoryDao;
import app.dao.CourseDao;
import app.dao.CustomerDao;
import app.dao.DepartmentDao;
import app.dao.InventoryAnalysisDao;
import app.dao.ItemDao;
import app.dao.OrderStateDao;
import app.dao.KitchenNoteDao;
import app.dao.ModifierDao;
import app.dao.NoteDao;
import app.dao.OrderDao;
import app.dao.OrderDao2;
import app.dao.OrderItemDao;
import app.dao.OrderPaymentDao;
import app.dao.TableDao;
import app.pos.core.OrderItemHelper;
import app.pos.core.PosPreferences;

import app.util.DateTimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderService3 extends BaseService {
    /**
     * Created per service instance. Every DAO below is obtained from it, and every method runs its
     * task through it instead of the inherited runner the other services use.
     */
    private final AsyncRunner transactionRunner;
    /**
     * Handed to OrderItemHelper.assignOrderNumbers whenever saveOrder, splitOrder or mergeOrders
     * numbers an order.
     */
    private final PosPreferences printHelper;

    private final ItemDao itemDao;
    private final OrderItemDao orderItemDao;
    private final NoteDao noteDao;
    private final OrderDao2 orderCheckDao;

    private final CategoryDao categoryDao;
    private final ModifierDao modifierGroupDao;
    private final KitchenNoteDao kitchenNoteDao;
    private final OrderDao orderDao;
    private final OrderDao2 orderPrintDao;
    private final TableDao tableDao;
    private final InventoryAnalysisDao inventoryDao;
    private final CustomerDao customerDao;
    private final OrderStateDao orderEventDao;
    private final DepartmentDao departmentDao;
    private final OrderPaymentDao orderPaymentDao;
    private final CourseDao courseDao;

    /**
     * These are result holders for the list getters. An anonymous task cannot assign a local of
     * the enclosing method, so it writes to these fields and the getter returns the field after
     * the run call. Each call overwrites the last value, and calls on the same instance share
     * these fields.
     */
    private List<Category> categoryList;
    private List<Item> itemList;
    private List<ModifierGroup> modifierGroupList;
    private List<Note> noteList;
    private List<KitchenNote> kitchenNoteList;

    public OrderService3(Context context) {
        transactionRunner = new AsyncRunner();
        printHelper = new PosPreferences(context);

        itemDao = transactionRunner.itemDao();
        orderItemDao = transactionRunner.orderItemDao();
        noteDao = transactionRunner.noteDao();
        orderCheckDao = transactionRunner.orderCheckDao();

        categoryDao = transactionRunner.categoryDao();
        modifierGroupDao = transactionRunner.modifierDao();
        kitchenNoteDao = transactionRunner.kitchenNoteDao();
        orderDao = transactionRunner.orderDao();
        orderPrintDao = transactionRunner.orderCheckDao();
        tableDao = transactionRunner.tableDao();
        inventoryDao = transactionRunner.inventoryAnalysisDao();
        customerDao = transactionRunner.customerDao();
        orderEventDao = transactionRunner.orderStateDao();
        departmentDao = transactionRunner.departmentDao();
        orderPaymentDao = transactionRunner.orderPaymentDao();
        courseDao = transactionRunner.courseDao();
    }

    // Inventory type 2 checks against the inventory; otherwise the item stock is checked unless skipped
    private Map<String, List<CheckOrderItem>> checkStock(List<OrderItem> orderItems, int inventoryType,
                                                         boolean skipStockCheck) {
        // The map starts empty, so a type other than 2 with skipStockCheck true passes with no
        // query. For type 2 the skip flag is ignored and shortages are always looked up. Example:
        // type 1 with skip false calls findStopSaleItems, and type 1 with skip true returns the
        // empty map.
        Map<String, List<CheckOrderItem>> stockMap = new HashMap<String, List<CheckOrderItem>>();
        if (inventoryType == 2) {
            stockMap = orderCheckDao.findShortages(orderItems);
        } else if (!skipStockCheck) {
            stockMap = orderCheckDao.findStopSaleItems(orderItems);
        }
        return stockMap;
    }

    /**
     * Builds the full view of a stored order: the order row, its customer (only when customerId is
     * above zero and the customer is found), its payments and its items. It assumes findById finds
     * the order, because the result is dereferenced directly.
     */
    private Order loadOrder(long orderId) {
        Order order = orderDao.findById(orderId);
        // A customer id of zero or below means no customer, so the customer, phone and member type
        // fields are left as loaded.
        long customerId = order.getCustomerId();
        if (customerId > 0L) {
            Customer customer = customerDao.findById(customerId);
            if (customer != null) {
                order.setCustomer(customer);
                order.setCustomerPhone(customer.getTel());
                order.setOrderMemberType(customer.getMemberTypeId());
            }
        }
        order.setOrderPayments(orderPaymentDao.findByOrderId(order.getId()));
        order.setOrderItems(orderItemDao.findByOrderId(order.getId()));
        return order;
    }

    public Map<String, Object> combineOrder(final Order fromOrder, final Order toOrder, final String note) {
        final Map<String, Object> result = new HashMap<String, Object>();
        // The steps run in this order: fromOrder is saved, stamped with the current end time and
        // closed, and only then are its items transferred to toOrder with the note. toOrder is
        // then marked modified and saved. The reply reloads toOrder, so serviceData shows the
        // items it received.
        transactionRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                orderEventDao.updateOrder(fromOrder);
                fromOrder.setEndTime(DateTimeUtil.getDateTime());
                orderEventDao.closeOrder(fromOrder);
                orderEventDao.transferItems(fromOrder, toOrder, note);
                orderEventDao.updateModified(toOrder.getId());
                orderEventDao.updateOrder(toOrder);
                result.put("serviceStatus", "1");
                result.put("serviceData", loadOrder(toOrder.getId()));
            }
        });
        return result;
    }

    public Map<String, Object> deleteOrderItem(final Order order, final OrderItem orderItem) {
        final Map<String, Object> result = new HashMap<String, Object>();
        // This runs through run, not runInTransaction. serviceData is the order object passed in
        // rather than a reload, so it shows the caller's state and not what the delete left in the
        // database.
        transactionRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                orderEventDao.updateOrder(order);
                orderItemDao.delete(orderItem.getId());
                result.put("serviceData", order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> addOrderItem(final Order order, final OrderItem orderItem) {
        final Map<String, Object> result = new HashMap<String, Object>();
        // The order is saved first, then the single item is inserted. The passed order is returned
        // unchanged, with no reload.
        transactionRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                orderEventDao.updateOrder(order);
                orderItemDao.insert(orderItem);
                result.put("serviceData", order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> fetchItem(final long itemId) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // Returns whatever findById gives for the id, placed in serviceData with status
                // "1".
                result.put("serviceData", itemDao.findById(itemId));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> fetchItemByType(final long itemId, final int type) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The type is passed unchanged to itemDao.find along with the id.
                result.put("serviceData", itemDao.find(itemId, type));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public List<KitchenNote> getKitchenNotes(final String kitchenNoteIds) {
        transactionRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // only digits and commas may reach the where clause
                String ids = kitchenNoteIds == null ? null : kitchenNoteIds.replaceAll("[^0-9,]", "");
                // Example: "3, 7a" is stripped to "3,7", giving id in (3,7). A null argument is
                // concatenated as the text null, and an empty or fully stripped argument gives id
                // in ().
                String where = "id in (" + ids + ")";
                kitchenNoteList = kitchenNoteDao.findByWhere(where);
            }
        });
        return kitchenNoteList;
    }

    public List<Item> getItems() {
        transactionRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The returned list is the field value written here, so it is only current once
                // the task has run.
                itemList = itemDao.findAll();
            }
        });
        return itemList;
    }

    public List<Category> getCategories() {
        transactionRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // Departments and the course map are loaded once before the loop and then looked
                // up for each item, so the per-item work needs no query.
                List<Department> departments = departmentDao.findAll();
                Map<Integer, Course> courseMap = courseDao.findAllAsMap();
                categoryList = categoryDao.findAllWithItems();
                for (Category category : categoryList) {
                    for (Item item : category.getItemList()) {
                        item.setDepartmentName(OrderItemHelper.findDepartmentName(departments, item.getDepartmentId()));
                        // Course id 0 means the item has no course, so it is labelled with its
                        // category's name. Example: an item in category "Drinks" with courseId 0
                        // gets courseName "Drinks".
                        if (item.getCourseId() == 0) {
                            item.setCourseName(category.getName());
                            continue;
                        }
                        // Example: an item with courseId 5 takes course 5's id and name when the
                        // map holds it. If not, it drops to courseId 0 and the category name
                        // below.
                        Course course = courseMap.get(item.getCourseId());
                        if (course != null) {
                            item.setCourseId(course.getId());
                            item.setCourseName(course.getName());
                            continue;
                        }
                        // the item's course no longer exists, fall back to the category
                        item.setCourseId(0);
                        item.setCourseName(category.getName());
                    }
                }
            }
        });
        return categoryList;
    }

    public List<ModifierGroup> getModifierGroups(final String modifierGroupIds) {
        transactionRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The id string goes to findByIds unchanged, unlike getKitchenNotes, which strips
                // it before building a clause.
                modifierGroupList = modifierGroupDao.findByIds(modifierGroupIds);
            }
        });
        return modifierGroupList;
    }

    public List<Note> getNotes(final int type) {
        transactionRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The notes for the given type are stored in noteList, which the method returns
                // after the run call.
                noteList = noteDao.findByType(type);
            }
        });
        return noteList;
    }

    public Map<String, Object> getOrder(final long orderId) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                result.put("serviceStatus", "1");
                // The reply carries the loadOrder view of the order, with customer, payments and
                // items.
                result.put("serviceData", loadOrder(orderId));
            }
        });
        return result;
    }

    public Map<String, Object> getOrdersWithItems(final long id) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // Every order on the table gets its items attached. Unlike loadOrder, no customer
                // or payments are added.
                List<Order> orders = orderDao.findByTableId(id);
                for (Order order : orders) {
                    order.setOrderItems(orderItemDao.findByOrderId(order.getId()));
                }
                result.put("serviceData", orders);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> getTables(final long id, final int type) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The id and type are passed unchanged to findTables, and the result becomes
                // serviceData.
                List<Table> tables = tableDao.findTables(id, type);
                result.put("serviceData", tables);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> getCustomerOrders(final Customer customer) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // Only customer.getId() is used. The orders come back without items attached.
                List<Order> orders = orderDao.findByCustomerId(customer.getId());
                result.put("serviceData", orders);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * The order is written only when the stock check comes back empty. If it does not, nothing is
     * stored and the failing items are returned with status "21". On success the order is
     * numbered, timestamped, inserted with its items, marked modified, and its stock is deducted.
     * Then the recipe map is attached, and the same order object comes back as serviceData.
     */
    public Map<String, Object> saveOrder(final Order order, final int inventoryType, final boolean skipStockCheck) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                Map<String, List<CheckOrderItem>> stockMap = checkStock(order.getOrderItems(), inventoryType,
                        skipStockCheck);
                if (stockMap.isEmpty()) {
                    // Numbers are assigned from the preferences before anything is inserted, so
                    // the stored order row and items carry them.
                    OrderItemHelper.assignOrderNumbers(order, printHelper);
                    order.setOrderTime(DateTimeUtil.getDateTime());
                    // The KDS time copies the order time just set, so both hold the same value for
                    // a new order.
                    order.setKdsOrderTime(order.getOrderTime());
                    order.setUpdateTimeStamp(DateTimeUtil.getTimestamp());
                    // An order of type 4 with status 0 is also saved through orderDao before
                    // insertOrder runs. Every other type and status skips this call.
                    if (order.getOrderType() == 4 && order.getStatus() == 0) {
                        orderDao.save(order);
                    }
                    orderCheckDao.insertOrder(order);
                    // The insert takes order.getId() and runs after insertOrder, so the items are
                    // stored under the order's id.
                    orderItemDao.insertAll(order.getOrderItems(), order.getId(), inventoryType);
                    orderEventDao.updateModified(order.getId());
                    // For inventory type 2, the inventory is deducted and the recipe map is read
                    // from the items. For any other type, item stock is deducted with the skip
                    // flag, and the recipe map is loaded by joined item ids only when the check
                    // was not skipped.
                    if (inventoryType == 2) {
                        inventoryDao.deduct(order.getOrderItems());
                        order.setInventoryDishRecipeMap(orderItemDao.findRecipeMap(order.getOrderItems()));
                    } else {
                        orderItemDao.deductStock(order.getOrderItems(), skipStockCheck);
                        if (!skipStockCheck) {
                            String itemIds = OrderItemHelper.joinItemIds(order.getOrderItems());
                            order.setInventoryDishRecipeMap(orderItemDao.findRecipeMapByIds(itemIds));
                        }
                    }
                    result.put("serviceData", order);
                    result.put("serviceStatus", "1");
                } else {
                    // items that failed the stock check
                    result.put("serviceData", stockMap);
                    // Status "21" means the stock check rejected the order. serviceData then holds
                    // the stock map instead of the order.
                    result.put("serviceStatus", "21");
                }
            }
        });
        return result;
    }

    public Map<String, Object> splitOrder(final Order newOrder, final Order order, final List<OrderItem> newOrderItems,
                                          final List<OrderItem> orderItems) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // Only the new order is numbered here. The existing order keeps the numbers it
                // already has.
                OrderItemHelper.assignOrderNumbers(newOrder, printHelper);
                // orderEventDao.splitOrder receives both orders and both item lists. Both orders
                // are then saved and marked modified.
                orderEventDao.splitOrder(newOrder, order, newOrderItems, orderItems);
                orderEventDao.updateOrder(order);
                orderEventDao.updateOrder(newOrder);
                orderEventDao.updateModified(newOrder.getId());
                orderEventDao.updateModified(order.getId());
                // The reply lists every order on the source order's table, each with its customer
                // and items, so the caller can redraw the whole table. Unlike loadOrder, no
                // payments are attached.
                List<Order> orders = orderDao.findByTableId(order.getTableId());
                for (Order tableOrder : orders) {
                    long customerId = tableOrder.getCustomerId();
                    if (customerId > 0L) {
                        Customer customer = customerDao.findById(customerId);
                        if (customer != null) {
                            tableOrder.setCustomer(customer);
                            tableOrder.setCustomerPhone(customer.getTel());
                            tableOrder.setOrderMemberType(customer.getMemberTypeId());
                        }
                    }
                    tableOrder.setOrderItems(orderItemDao.findByOrderId(tableOrder.getId()));
                }
                result.put("serviceStatus", "1");
                result.put("serviceData", orders);
            }
        });
        return result;
    }

    public Map<String, Object> mergeOrders(final List<Order> orders) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The first order is the merge target, so the list must hold at least one order.
                // An empty list throws IndexOutOfBoundsException before any write.
                Order firstOrder = orders.get(0);
                orderEventDao.prepareMerge(firstOrder);
                orderEventDao.updateOrder(firstOrder);
                // Example: with three orders, index 0 is prepared and saved once. Indexes 1 and 2
                // are each numbered, merged and saved. A single-order list only prepares and saves
                // that order.
                for (int i = 1; i < orders.size(); i++) {
                    Order order = orders.get(i);
                    OrderItemHelper.assignOrderNumbers(order, printHelper);
                    orderEventDao.merge(order);
                    orderEventDao.updateOrder(order);
                }
                // The reply is built from the target order's table, each order with its customer
                // and items but not payments, just as splitOrder builds it.
                List<Order> tableOrders = orderDao.findByTableId(firstOrder.getTableId());
                for (Order tableOrder : tableOrders) {
                    long customerId = tableOrder.getCustomerId();
                    if (customerId > 0L) {
                        Customer customer = customerDao.findById(customerId);
                        if (customer != null) {
                            tableOrder.setCustomer(customer);
                            tableOrder.setCustomerPhone(customer.getTel());
                            tableOrder.setOrderMemberType(customer.getMemberTypeId());
                        }
                    }
                    tableOrder.setOrderItems(orderItemDao.findByOrderId(tableOrder.getId()));
                }
                result.put("serviceStatus", "1");
                result.put("serviceData", tableOrders);
            }
        });
        return result;
    }

    public Map<String, Object> moveOrderItem(final Order fromOrder, final OrderItem orderItem, final Order toOrder) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The item is moved into toOrder. Both orders are then saved and marked modified,
                // and the reply reloads toOrder with its new item.
                orderItemDao.moveItem(toOrder, orderItem);
                orderEventDao.updateOrder(toOrder);
                orderEventDao.updateOrder(fromOrder);
                orderEventDao.updateModified(toOrder.getId());
                orderEventDao.updateModified(fromOrder.getId());
                result.put("serviceData", loadOrder(toOrder.getId()));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> changeTable(final Order order, final Table table, final String note) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The table change and the note go to the DAO in one call. The reply is the
                // reloaded order.
                orderEventDao.changeTable(order, table, note);
                result.put("serviceStatus", "1");
                result.put("serviceData", loadOrder(order.getId()));
            }
        });
        return result;
    }

    public Map<String, Object> updateOrderDetails(final Order order) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The details, the order row and every item are written in one transaction. The
                // passed order is returned as is.
                orderEventDao.saveOrderDetails(order);
                orderEventDao.updateOrder(order);
                orderItemDao.updateAll(order.getOrderItems());
                result.put("serviceData", order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateOrderInfo(final Order order) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // Only saveOrderInfo is called. The order row itself is not saved through
                // updateOrder here.
                orderEventDao.saveOrderInfo(order);
                result.put("serviceData", order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateOrderItem(final Order order, final OrderItem orderItem) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // This runs through run, not runInTransaction. The order is saved before the
                // single item update, and the passed order is returned without a reload.
                orderEventDao.updateOrder(order);
                orderItemDao.update(orderItem);
                result.put("serviceData", order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateKdsOrderTime(final Order order) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The time is set on the object first, so the returned order and the stored value
                // carry the same timestamp.
                order.setKdsOrderTime(DateTimeUtil.getDateTime());
                orderEventDao.updateKdsOrderTime(order.getId(), order.getKdsOrderTime());
                result.put("serviceData", order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateOpenOrderStatus(final Order order) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // Only the id and the open-order status are written.
                orderEventDao.updateOpenOrderStatus(order.getId(), order.getOpenOrderStatus());
                result.put("serviceData", order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateOrderItems(final Order order, final List<OrderItem> orderItems) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // Each item is updated on its own, while the order is marked modified once. An
                // empty list only marks the order modified and reloads it.
                for (OrderItem orderItem : orderItems) {
                    orderItemDao.update(orderItem);
                }
                orderEventDao.updateModified(order.getId());
                result.put("serviceData", loadOrder(order.getId()));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateCharges(final Order order) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The order row is saved only when a minimum charge is set. Example: 0.0 skips the
                // save, while 15.0 saves it before updateCharges.
                if (order.getMinimumChargeSet() > 0.0) {
                    orderEventDao.updateOrder(order);
                }
                orderEventDao.updateCharges(order);
                result.put("serviceData", order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateStatus(final Order order) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                orderEventDao.updateStatus(order);
                result.put("serviceData", order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> voidOrder(final Order order, final int inventoryType) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // Every item copies the order's cancel reason and end time, takes status 1, and is
                // then cancelled one by one.
                orderEventDao.voidOrder(order);
                for (OrderItem orderItem : order.getOrderItems()) {
                    orderItem.setCancelReason(order.getCancelReason());
                    orderItem.setEndTime(order.getEndTime());
                    orderItem.setStatus(1);
                    orderItemDao.cancel(orderItem);
                }
                // Stock is given back the same way it was taken: through the inventory for type 2,
                // and through item stock for any other type.
                if (inventoryType == 2) {
                    inventoryDao.restoreAll(order.getOrderItems());
                } else {
                    orderItemDao.restoreStockAll(order.getOrderItems());
                }
                // The rows kept under orderPrintDao for this order are removed by the order id.
                orderPrintDao.deleteByOrderId(order.getId());
                // The order is reloaded after voiding. The steps match loadOrder: customer when
                // the id is positive and found, then payments and items.
                Order voidedOrder = orderDao.findById(order.getId());
                long customerId = voidedOrder.getCustomerId();
                if (customerId > 0L) {
                    Customer customer = customerDao.findById(customerId);
                    if (customer != null) {
                        voidedOrder.setCustomer(customer);
                        voidedOrder.setCustomerPhone(customer.getTel());
                        voidedOrder.setOrderMemberType(customer.getMemberTypeId());
                    }
                }
                voidedOrder.setOrderPayments(orderPaymentDao.findByOrderId(voidedOrder.getId()));
                voidedOrder.setOrderItems(orderItemDao.findByOrderId(voidedOrder.getId()));
                result.put("serviceData", voidedOrder);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> voidOrderItem(final Order order, final OrderItem orderItem, final int inventoryType) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // The item is cancelled as passed. Unlike voidOrder, its reason, end time and
                // status are not set here.
                orderEventDao.updateOrder(order);
                orderItemDao.cancel(orderItem);
                if (inventoryType == 2) {
                    inventoryDao.restore(orderItem);
                } else {
                    // Stock is restored for this one item, then the order is marked modified and
                    // reloaded for the reply.
                    orderItemDao.restoreStock(orderItem);
                }
                orderEventDao.updateModified(order.getId());
                result.put("serviceData", loadOrder(order.getId()));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> sendOrder(final Order order, final int inventoryType, final boolean skipStockCheck,
                                         final boolean updateKdsTime) {
        final Map<String, Object> result = new HashMap<String, Object>();
        transactionRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                // This sends an existing order, and the items are inserted under its id. Unlike
                // saveOrder, it assigns no numbers and inserts no order row. With type 2,
                // shortages are always checked, whatever skipStockCheck says.
                if (inventoryType == 2) {
                    Map<String, List<CheckOrderItem>> stockMap = orderCheckDao.findShortages(order.getOrderItems());
                    if (stockMap.isEmpty()) {
                        orderEventDao.updateSendStatus(order.getId());
                        orderEventDao.updateOrder(order);
                        // The KDS time is only refreshed when asked for. Otherwise the stored KDS
                        // time stays as it was.
                        if (updateKdsTime) {
                            order.setKdsOrderTime(DateTimeUtil.getDateTime());
                            orderEventDao.updateKdsOrderTime(order.getId(), order.getKdsOrderTime());
                        }
                        orderItemDao.insertAll(order.getOrderItems(), order.getId(), inventoryType);
                        inventoryDao.deduct(order.getOrderItems());
                        orderEventDao.updateModified(order.getId());
                        // The recipe map is read from the items just deducted, as saveOrder does
                        // for type 2.
                        order.setInventoryDishRecipeMap(orderItemDao.findRecipeMap(order.getOrderItems()));
                        result.put("serviceData", order);
                        result.put("serviceStatus", "1");
                    } else {
                        result.put("serviceData", stockMap);
                        // The rejected branch writes nothing and returns the shortage map with
                        // status "21".
                        result.put("serviceStatus", "21");
                    }
                } else {
                    // The map starts empty, so skipStockCheck true lets the send go ahead without
                    // a stop-sale query.
                    Map<String, List<CheckOrderItem>> stockMap = new HashMap<String, List<CheckOrderItem>>();
                    if (!skipStockCheck) {
                        stockMap = orderCheckDao.findStopSaleItems(order.getOrderItems());
                    }
                    if (stockMap.isEmpty()) {
                        orderEventDao.updateSendStatus(order.getId());
                        orderEventDao.updateOrder(order);
                        if (updateKdsTime) {
                            order.setKdsOrderTime(DateTimeUtil.getDateTime());
                            orderEventDao.updateKdsOrderTime(order.getId(), order.getKdsOrderTime());
                        }
                        orderItemDao.insertAll(order.getOrderItems(), order.getId(), inventoryType);
                        orderItemDao.deductStock(order.getOrderItems(), skipStockCheck);
                        orderEventDao.updateModified(order.getId());
                        // Example: with type 1 and skip true, stock is deducted with the skip flag
                        // and no recipe map is attached. With skip false the map is loaded by
                        // joined item ids.
                        if (!skipStockCheck) {
                            String itemIds = OrderItemHelper.joinItemIds(order.getOrderItems());
                            order.setInventoryDishRecipeMap(orderItemDao.findRecipeMapByIds(itemIds));
                        }
                        result.put("serviceData", order);
                        result.put("serviceStatus", "1");
                    } else {
                        result.put("serviceData", stockMap);
                        result.put("serviceStatus", "21");
                    }
                }
            }
        });
        return result;
    }
}
