/*
 * Serves the customer-facing menu and customer orders from the local database. getCustomerAppMenu
 * gathers the company, items, the categories those items use, modifier groups, modifiers, price
 * schedules, tables and table groups into one CustomerAppMenu. The order methods read orders with
 * their items, save one order, or sort incoming orders into updates and inserts by status and
 * order type. Every method runs its DAO work in a task given to dbHelper.run and answers through a
 * map with "serviceStatus" set to "1". The DAOs are all fetched from dbHelper in the constructor,
 * and the given Context is used only to build contextHelper.
 */
package app.service;

import android.content.Context;

import app.dao.AsyncRunner;
import app.dao.CategoryDao;
import app.dao.CompanyDao;
import app.dao.ServiceFeeDao;
import app.dao.ItemDao;
import app.dao.OrderStateDao;
import app.dao.ModifierDao;
import app.dao.ModifierGroupDao;
import app.dao.OrderDao;
import app.dao.OrderDao2;
import app.dao.OrderItemDao;
import app.dao.PromotionDiscountDao;
import app.dao.TableDao;
import app.dao.TableGroupDao;
import app.pos.core.PosPreferences;
import com.dormevo.pos.bean.CustomerAppMenu;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerAppMenuService extends BaseService {

    private final TableDao tableService;
    private final TableGroupDao tableGroupService;
    private CompanyDao companyService;
    private final CategoryDao categoryService;
    private final ItemDao itemService;
    private final ModifierGroupDao modifierGroupService;
    private final ModifierDao modifierService;
    private final PromotionDiscountDao priceScheduleService;
    private final ServiceFeeDao discountService;
    private final OrderDao2 orderStatusService;
    private final OrderStateDao orderProcessService;
    private final OrderDao orderService;
    private final OrderItemDao orderItemService;
    private final PosPreferences contextHelper;

    public CustomerAppMenuService(Context context) {
        companyService = dbHelper.companyDao();
        tableService = dbHelper.tableDao();
        tableGroupService = dbHelper.tableGroupDao();
        categoryService = dbHelper.categoryDao();
        itemService = dbHelper.itemDao();
        modifierGroupService = dbHelper.modifierGroupDao();
        modifierService = dbHelper.modifierDao();
        priceScheduleService = dbHelper.promotionDiscountDao();
        discountService = dbHelper.serviceFeeDao();
        orderService = dbHelper.orderDao();
        orderItemService = dbHelper.orderItemDao();
        contextHelper = new PosPreferences(context);
        orderStatusService = dbHelper.orderDao2();
        orderProcessService = dbHelper.orderStateDao();
    }

    public Map<String, Object> getCustomerAppMenu() {
        Map<String, Object> map = new HashMap<>();
        final CustomerAppMenu customerAppMenu = new CustomerAppMenu();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                customerAppMenu.setCompany(companyService.find());
                // Items must be set before the category step below, which reads them back through
                // getItemList.
                customerAppMenu.setItemList(itemService.findAll());
                // Only categories that at least one item belongs to are loaded: ids are collected
                // without repeats, so items in categories 3, 5 and 3 give [3, 5] to findByIds.
                List<Long> categoryIds = new ArrayList<>();
                for (Item item : customerAppMenu.getItemList()) {
                    if (!categoryIds.contains(item.getCategoryId())) {
                        categoryIds.add(item.getCategoryId());
                    }
                }
                customerAppMenu.setCategoryList(categoryService.findByIds(categoryIds));
                customerAppMenu.setModifierGroupList(modifierGroupService.findAll());
                customerAppMenu.setModifierList(modifierService.findAll());
                customerAppMenu.setPriceScheduleList(priceScheduleService.findAll());
                customerAppMenu.setTableList(tableService.findAll());
                customerAppMenu.setTableGroupList(tableGroupService.findAll());
            }
        });
        // Status and data are put after dbHelper.run returns, outside the task, unlike the other
        // methods in this class.
        map.put("serviceStatus", "1");
        map.put("serviceData", customerAppMenu);
        return map;
    }
    /**
     * Deletes the company row by id; the map carries only the status, with no refreshed data.
     */
    public Map<String, Object> deleteCompany(final long companyId) {
        Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                companyService.delete(companyId);
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }
    public Map<String, Object> getCustomerOrders() {
        Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<Order> orderList = orderService.findAll();
                // Each order gets its items from a separate findByOrderId query, one query per
                // order.
                for (Order order : orderList) {
                    order.setOrderItems(orderItemService.findByOrderId(order.getId()));
                }
                map.put("serviceStatus", "1");
                map.put("serviceData", orderList);
            }
        });
        return map;
    }
    /**
     * customerType is passed on to insertAll for the items of each order that is inserted.
     */
    public Map<String, Object> processCustomerOrders(final List<Order> orderList, final int customerType) {
        Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                for (Order order : orderList) {
                    int orderStatus = order.getCustomerOrderStatus();
                    // An order goes to updateOrder unless its status is 1 or it is type 4 with
                    // status 2. For example, status 2 with type 5 is updated, while status 1 with
                    // type 5 and status 2 with type 4 fall to the insert branch.
                    if (orderStatus != 1
                            && (order.getOrderType() != 4
                                || orderStatus != 2)) {
                        orderProcessService.updateOrder(order);
                    } else {
                        // Types 5 and 6 are inserted with their items and then set to status 10 by
                        // id. Type 4 is inserted without that step. Any other type that reaches
                        // this branch, such as status 1 with type 3, is left untouched.
                        if (order.getOrderType() == 5
                                || order.getOrderType() == 6) {
                            // The order row is inserted before its items, which are tied to it
                            // through order.getId().
                            orderStatusService.insertOrder(order);
                            orderItemService.insertAll(order.getOrderItems(), order.getId(), customerType);
                            orderProcessService.updateOrderStatus(order.getId(), 10);
                        } else if (order.getOrderType() == 4) {
                            orderStatusService.insertOrder(order);
                            orderItemService.insertAll(order.getOrderItems(), order.getId(), customerType);
                        }
                    }
                }
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }
    /**
     * Hands the whole order to orderService.save and answers with the status only.
     */
    public Map<String, Object> saveCustomerOrder(final Order customerOrder) {
        Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                orderService.save(customerOrder);
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }
}
