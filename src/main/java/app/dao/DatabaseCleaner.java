/*
 * Wipes whole groups of SQLite tables through the database handle that BaseDao holds. Each of the
 * three methods runs a fixed list of delete calls with a null where clause, which removes every
 * row of each named table. clearOrders also keeps the dining tables but marks them closed. The
 * methods do not call one another, so a caller that wants several groups cleared calls each one.
 */
package app.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseCleaner extends BaseDao {

	/**
	 * The handle is passed to BaseDao, and every method here reaches it through the inherited
	 * database field.
	 */
	public DatabaseCleaner(SQLiteDatabase database) {
		super(database);
	}

	/**
	 * delete all orders and mark all tables as closed
	 */
	public void clearOrders() {
		// The dining tables themselves are kept. Only their isOpen flag is set to 0, so no table
		// still shows as open once the orders below are gone.
		ContentValues initialValues = new ContentValues();
		initialValues.put("isOpen", 0);
		// A null where clause makes the update apply to every row of rest_table.
		database.update("rest_table", initialValues, null, null);
		// A null where clause deletes all rows. This covers orders plus their items, modifiers,
		// payments and split bills.
		database.delete("rest_order", null, null);
		database.delete("rest_order_item", null, null);
		database.delete("rest_order_modifier", null, null);
		database.delete("rest_order_payment", null, null);
		database.delete("rest_split_bill", null, null);
	}

    /**
     * delete all menu
     */
    public void clearMenu() {
        // The table layout (rest_table and rest_table_group) is removed along with categories,
        // items, modifiers, notes, discounts and service fees. Order tables are not touched here.
        database.delete("rest_table", null, null);
        database.delete("rest_table_group", null, null);
        database.delete("rest_category", null, null);
        database.delete("rest_department", null, null);
        database.delete("rest_item", null, null);
        database.delete("rest_item_qty", null, null);
        database.delete("rest_modifier_group", null, null);
        database.delete("rest_modifier", null, null);
        database.delete("rest_kitchen_note_group", null, null);
        database.delete("rest_kitchen_note", null, null);
        database.delete("rest_promotion_discount", null, null);
        database.delete("rest_discount", null, null);
        database.delete("rest_service_fee", null, null);
        database.delete("rest_note", null, null);
    }

	/**
	 * delete all customer, order, expense, work time and inventory data
	 */
	public void clearAll() {

        // Covers customers, member types, gifts and logs, gift cards, held and completed orders,
        // reservations, print jobs, cash records, expenses and work or break time. Menu tables and
        // rest_table rows are left in place, and unlike clearOrders this method does not reset
        // isOpen.
        database.delete("rest_customer", null, null);
		database.delete("rest_member_type", null, null);
		database.delete("rest_member_gift", null, null);
		database.delete("rest_member_prepaid_log", null, null);
		database.delete("rest_member_reward_log", null, null);
		database.delete("rest_member_gift_log", null, null);
		database.delete("rest_customer_zipcode", null, null);
		database.delete("rest_gift_card", null, null);
		database.delete("rest_gift_card_log", null, null);
		database.delete("rest_hold_order", null, null);
		database.delete("rest_hold_order_item", null, null);
		database.delete("rest_hold_order_modifier", null, null);
		database.delete("rest_order", null, null);
		database.delete("rest_order_item", null, null);
		database.delete("rest_order_modifier", null, null);
		database.delete("rest_split_bill", null, null);
		database.delete("rest_order_payment", null, null);
		database.delete("rest_reservation", null, null);
		database.delete("rest_print_job", null, null);
		database.delete("rest_cash_in_out", null, null);
		database.delete("rest_cash_close_out", null, null);
		database.delete("rest_expense", null, null);
		database.delete("rest_expense_item", null, null);
		database.delete("rest_expense_category", null, null);
		database.delete("rest_work_time", null, null);
		database.delete("rest_break_time", null, null);
		// From here on, the inventory tables are cleared: vendors, locations, stock items,
		// operations and the SI operation tables.
		database.delete("inventory_vendor", null, null);
		database.delete("inventory_location", null, null);
		database.delete("inventory_category", null, null);
		database.delete("inventory_item", null, null);
		database.delete("inventory_purchase", null, null);
		database.delete("inventory_return", null, null);
		database.delete("inventory_transfer", null, null);
		database.delete("inventory_adjust", null, null);
		database.delete("inventory_check", null, null);
		database.delete("inventory_operation_item", null, null);
		database.delete("inventory_analysis", null, null);
		database.delete("inventory_recipe", null, null);
		database.delete("inventory_si_operation", null, null);
		database.delete("inventory_si_operation_item", null, null);
		database.delete("inventory_si_location", null, null);
	}

}
