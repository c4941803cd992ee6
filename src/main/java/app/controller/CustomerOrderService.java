/*
 * Routes customer-app work (table binding, menus and customer orders) to one of three clients.
 * Methods that check the mode call AppSettings.isCloudMode() on every call, so a mode switch takes
 * effect on the next call on the same instance. bindAccount, updateDeliveryStatus, fetchNewOrders
 * and uploadMenu skip the check and always use the CloudService. Each result is the client's map,
 * returned as it comes.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import app.server.CloudService;
import app.server.CustomerAppService;
import app.service.CustomerAppMenuService;

import com.dormevo.pos.bean.CustomerAppMenu;
import com.dormevo.pos.bean.Order;

import java.util.List;
import java.util.Map;

public class CustomerOrderService extends BaseController {

    private final CloudService localOrderReportService;
    private final CustomerAppService localSalesService;
    private final CustomerAppMenuService remoteSalesService;

    /**
     * Read once when the controller is built, so a shop id changed in AppSettings later is not
     * seen by this instance. It is passed on only by processCustomerOrders outside cloud mode.
     */
    private final int shopId = AppSettings.getShopId();

    public CustomerOrderService(Context context) {
        super(context);
        localOrderReportService = new CloudService(context);
        localSalesService = new CustomerAppService(context);
        remoteSalesService = new CustomerAppMenuService(context);
    }

    public Map<String, Object> bindAccount(String orderId, String ref) {
        return localOrderReportService.bindAccount(orderId, ref);
    }

    public Map<String, Object> bindCustomerApp(long tableId, String tableName) {
        if (AppSettings.isCloudMode()) {
            return localSalesService.bindCustomerApp(tableId, tableName);
        }
        return remoteSalesService.deleteCompany(tableId);
    }

    public Map<String, Object> updateDeliveryStatus(List<Order> orders) {
        return localOrderReportService.updateDeliveryStatus(orders);
    }

    public Map<String, Object> submitOrder(Order order) {
        if (AppSettings.isCloudMode()) {
            return localSalesService.deletePreOrder(order);
        }
        return remoteSalesService.saveCustomerOrder(order);
    }

    public Map<String, Object> getCustomerAppMenu() {
        if (AppSettings.isCloudMode()) {
            return localSalesService.fetchAppMenu();
        }
        return remoteSalesService.getCustomerAppMenu();
    }

    public Map<String, Object> fetchNewOrders(long orderId) {
        return localOrderReportService.fetchNewOrders(orderId);
    }

    public Map<String, Object> getCustomerOrders() {
        if (AppSettings.isCloudMode()) {
            return localSalesService.fetchPreOrders();
        }
        return remoteSalesService.getCustomerOrders();
    }

    public Map<String, Object> processCustomerOrders(List<Order> orders) {
        if (AppSettings.isCloudMode()) {
            return localSalesService.saveOrders(orders);
        }
        // Only this branch sends the shop id; the cloud branch passes just the orders.
        return remoteSalesService.processCustomerOrders(orders, shopId);
    }

    public Map<String, Object> unbindCustomerApp() {
        if (AppSettings.isCloudMode()) {
            return localSalesService.unbindCustomerApp();
        }
        // Outside cloud mode no client is called and the result is null, not an empty map, so
        // callers must check for null before reading keys.
        return null;
    }

    public Map<String, Object> uploadMenu(CustomerAppMenu customerAppMenu) {
        return localOrderReportService.uploadLocalData(customerAppMenu);
    }
}
