/*
 * Maps integer identifiers to SyncBean descriptors, each holding the same identifier, a table
 * name, a bean class and a short value. The private constructor fills the static SparseArray.
 * getSyncBeans and getSyncBean read that array directly, so they see entries only after
 * getInstance has run at least once.
 */
package app.dao;

import android.util.SparseArray;

import com.dormevo.pos.bean.BreakTime;
import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryDishCategory;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.ItemQty;
import com.dormevo.pos.bean.MemberPrepaidLog;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.Preference;
import com.dormevo.pos.bean.SyncBean;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.dormevo.pos.bean.WorkTime;

public class SyncBeanRegistry {

    /**
     * Set inside the constructor, so later getInstance calls return this same object.
     */
    private static SyncBeanRegistry instance;
    /**
     * Static and shared. It stays empty until the constructor runs.
     */
    private static SparseArray<SyncBean> syncBeans = new SparseArray<SyncBean>();

    private SyncBeanRegistry() {
        instance = this;
        // The first SyncBean argument repeats the map key, so a bean carries its own identifier.
        syncBeans.put(1, new SyncBean(1, "rest_company", Company.class, (short) 0));
        syncBeans.put(2, new SyncBean(2, "rest_order", Order.class, (short) 0));
        syncBeans.put(3, new SyncBean(3, "rest_order_item", OrderItem.class, (short) 1));
        syncBeans.put(4, new SyncBean(4, "rest_order_modifier", OrderModifier.class, (short) 2));
        syncBeans.put(5, new SyncBean(5, "rest_order_payment", OrderPayment.class, (short) 1));
        syncBeans.put(6, new SyncBean(6, "inventory_adjust", InventoryAdjust.class, (short) 2));
        syncBeans.put(7, new SyncBean(7, "inventory_analysis", InventoryAnalysis.class,
                (short) 1));
        syncBeans.put(8, new SyncBean(8, "inventory_category", InventoryDishCategory.class,
                (short) 0));
        syncBeans.put(9, new SyncBean(9, "inventory_check", InventoryCheck.class, (short) 2));
        syncBeans.put(10, new SyncBean(10, "inventory_item", InventoryItem.class, (short) 1));
        // inventory_location and inventory_si_location (key 16) both use Field.class. The class
        // alone does not identify the table, so lookups must use the key.
        syncBeans.put(11, new SyncBean(11, "inventory_location", Field.class, (short) 0));
        syncBeans.put(12, new SyncBean(12, "inventory_operation_item",
                InventoryOperationItem.class, (short) 3));
        syncBeans.put(13, new SyncBean(13, "inventory_purchase", InventoryPurchase.class,
                (short) 2));
        syncBeans.put(14, new SyncBean(14, "inventory_recipe", InventoryDishRecipe.class,
                (short) 1));
        syncBeans.put(15, new SyncBean(15, "inventory_return", InventoryReturn.class, (short) 2));
        // SparseArray keeps keys sorted no matter the put order. Iterating by index gives 30 then
        // 32, and keys 28 and 31 have no entry.
        syncBeans.put(32, new SyncBean(32, "inventory_vendor", InventoryVendor.class, (short) 0));
        syncBeans.put(16, new SyncBean(16, "inventory_si_location", Field.class, (short) 0));
        syncBeans.put(17, new SyncBean(17, "inventory_si_operation", InventorySIOP.class,
                (short) 0));
        syncBeans.put(18, new SyncBean(18, "inventory_si_operation_item",
                InventorySIOperationItem.class, (short) 1));
        syncBeans.put(19, new SyncBean(19, "rest_expense", Expense.class, (short) 0));
        syncBeans.put(20, new SyncBean(20, "rest_expense_item", ExpenseItem.class, (short) 2));
        syncBeans.put(21, new SyncBean(21, "rest_expense_category", ExpenseCategory.class,
                (short) 1));
        syncBeans.put(22, new SyncBean(22, "rest_cash_in_out", CashInOut.class, (short) 1));
        syncBeans.put(23, new SyncBean(23, "rest_cash_close_out", CashCloseOut.class, (short) 0));
        syncBeans.put(24, new SyncBean(24, "rest_work_time", WorkTime.class, (short) 0));
        syncBeans.put(25, new SyncBean(25, "rest_break_time", BreakTime.class, (short) 1));
        syncBeans.put(26, new SyncBean(26, "rest_customer", Customer.class, (short) 0));
        syncBeans.put(27, new SyncBean(27, "rest_member_type", MemberType.class, (short) 1));
        syncBeans.put(29, new SyncBean(29, "rest_member_prepaid_log", MemberPrepaidLog.class, (short) 4));
        syncBeans.put(30, new SyncBean(30, "rest_member_reward_log", MemberRewardLog.class, (short) 3));
        syncBeans.put(33, new SyncBean(33, "rest_user", User.class, (short) 1));
        syncBeans.put(34, new SyncBean(34, "rest_user_type", UserType.class, (short) 0));
        syncBeans.put(35, new SyncBean(35, "rest_item", Item.class, (short) 1));
        syncBeans.put(36, new SyncBean(36, "rest_category", Category.class,(short) 0));
        syncBeans.put(37, new SyncBean(37, "rest_item_qty", ItemQty.class,(short) 2));
        syncBeans.put(38, new SyncBean(38, "rest_preference", Preference.class,(short) 2));
    }

    /**
     * Returns the live static array itself. Changes a caller makes to it change the registry for
     * every later lookup.
     */
    public static SparseArray<SyncBean> getSyncBeans() {
        return syncBeans;
    }

    /**
     * The first call builds the instance, which registers every entry. Later calls return the
     * stored one.
     */
    public static SyncBeanRegistry getInstance() {

        if (instance == null) {
            return new SyncBeanRegistry();
        }
        return instance;
    }

    /**
     * Returns null for an unregistered key such as 28, or for any key before getInstance has run.
     */
    public static SyncBean getSyncBean(int identifier) {

        return syncBeans.get(identifier);
    }
}
