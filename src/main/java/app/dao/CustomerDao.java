/*
 * Stores customers in rest_customer and, for each customer read, attaches the member type named by
 * memberTypeId from rest_member_type. Single reads go through findOne and the full list through
 * findAll, and both close their cursor before the member type queries run. Writes cover plain
 * insert and update, import matched on phone number, direct updates of the prepaid balance and
 * reward points, and deductPrepaid, which adds a logged prepaid payment back to the stored balance
 * in SQL.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberPrepaidLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Customers (rest_customer).
 */
public class CustomerDao extends BaseDao {

    public CustomerDao(SQLiteDatabase db) {
        super(db);
    }

    public Customer findById(long id) {
        return findOne("select * from rest_customer where id=?", String.valueOf(id));
    }

    public Customer findByTel(String tel) {
        // A null phone number is bound as an empty string, since rawQuery does not accept null
        // bind arguments. When a number appears more than once, the lowest id wins.
        return findOne("select * from rest_customer where tel=? order by id limit 1", tel == null ? "" : tel);
    }

    private Customer findOne(String sql, String arg) {
        Customer customer = null;
        Cursor c = db.rawQuery(sql, new String[]{arg});
        if (c.moveToFirst()) {
            customer = readCustomer(c);
        }
        // The cursor is closed before attachMemberType opens its own. When no row matched,
        // customer stays null, and attachMemberType returns at once for null.
        c.close();
        attachMemberType(customer);
        return customer;
    }

    public List<Customer> findAll() {
        List<Customer> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_customer order by name collate nocase", null);
        while (c.moveToNext()) {
            list.add(readCustomer(c));
        }
        c.close();
        // Member types are attached after the list is built, one query per member, so N members
        // cost N extra queries.
        for (Customer customer : list) {
            attachMemberType(customer);
        }
        return list;
    }

    /**
     * A member carries its member type (discount, member price, prepaid, reward points), which the
     * order and payment screens read from the customer.
     */
    private void attachMemberType(Customer customer) {
        // An id of 0 or less means no member type, and the bean's memberType is left as it was.
        if (customer == null || customer.getMemberTypeId() <= 0) {
            return;
        }
        Cursor c = db.rawQuery("select * from rest_member_type where id=?",
                new String[]{String.valueOf(customer.getMemberTypeId())});
        if (c.moveToFirst()) {
            customer.setMemberType(MemberTypeDao.readMemberType(c));
        }
        c.close();
    }

    /**
     * Distinct non-empty names or phone numbers for the delivery input suggestions. Other column
     * names give an empty list.
     */
    public List<String> listByColumn(String column) {
        // column is pasted into the statement text, because a column name cannot be a bind
        // argument, so only these two names get through. The test ignores case, so "NAME" also
        // passes.
        if (!"name".equalsIgnoreCase(column) && !"tel".equalsIgnoreCase(column)) {
            return new ArrayList<>();
        }
        // For example, column "tel" yields each distinct phone number once, sorted, skipping null
        // and empty values.
        return queryStrings("select distinct " + column + " from rest_customer where " + column
                + " is not null and " + column + "<>'' order by " + column, null);
    }

    public void insert(Customer customer) {
        long id = db.insert("rest_customer", null, values(customer));
        customer.setId(id);
    }

    public void update(Customer customer) {
        db.update("rest_customer", values(customer), "id=?", new String[]{String.valueOf(customer.getId())});
    }

    /**
     * Imported customers are matched by phone number: a known number updates that customer, any
     * other row is added.
     */
    public void importCustomers(List<Customer> customers) {
        for (Customer customer : customers) {
            // A row without a phone number cannot be matched and is always inserted. On a match,
            // the stored id is copied onto the imported bean, so update overwrites that row, every
            // column included.
            Customer existing = android.text.TextUtils.isEmpty(customer.getTel()) ? null : findByTel(customer.getTel());
            if (existing != null) {
                customer.setId(existing.getId());
                update(customer);
            } else {
                insert(customer);
            }
        }
    }

    public void deleteCustomer(long id) {
        db.delete("rest_customer", "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteAllCustomers() {
        db.delete("rest_customer", null, null);
    }

    /**
     * Sets the balance outright instead of adding to it; the caller passes the new amount.
     */
    public void updatePrepaidAmount(double prepaidAmount, long customerId) {
        ContentValues v = new ContentValues();
        v.put("prepaidAmount", prepaidAmount);
        db.update("rest_customer", v, "id=?", new String[]{String.valueOf(customerId)});
    }

    public void updateRewardPoint(double rewardPoint, long customerId) {
        ContentValues v = new ContentValues();
        v.put("rewardPoint", rewardPoint);
        db.update("rest_customer", v, "id=?", new String[]{String.valueOf(customerId)});
    }

    /**
     * Takes back the prepaid payment the customer's prepaid log records for an order that is being
     * settled again: its paid amount returns to the stored prepaid balance. The log itself has no
     * order column, so orderId only names the order in question.
     */
    public void deductPrepaid(Customer customer, long orderId) {
        MemberPrepaidLog log = customer.getMemberPrepaidLog();
        // Nothing happens without a log or a stored customer id.
        if (log == null || customer.getId() <= 0) {
            return;
        }
        // The addition runs in SQL on the stored value, and ifnull treats a null balance as 0, so
        // the bean's own prepaidAmount is neither read nor updated. For example, a balance of 20
        // and a logged payment of 15 leave 35.
        db.execSQL("update rest_customer set prepaidAmount=ifnull(prepaidAmount,0)+? where id=?",
                new Object[]{log.getPaidAmount(), customer.getId()});
    }
    static Customer readCustomer(Cursor c) {
        Customer customer = new Customer();
        customer.setId(getLong(c, "id"));
        customer.setName(getString(c, "name"));
        customer.setAddress1(getString(c, "address1"));
        customer.setAddress2(getString(c, "address2"));
        customer.setAddress3(getString(c, "address3"));
        customer.setZipCode(getString(c, "zipCode"));
        customer.setTel(getString(c, "tel"));
        customer.setEmail(getString(c, "email"));
        customer.setMemberTypeId(getInt(c, "memberTypeId"));
        customer.setPrepaidAmount(getDouble(c, "prepaidAmount"));
        customer.setRewardPoint(getDouble(c, "rewardPoint"));
        customer.setDeliveryFee(getDouble(c, "deliveryFee"));
        return customer;
    }

    static ContentValues values(Customer customer) {
        ContentValues v = new ContentValues();
        // The attached memberType is not saved; only memberTypeId links the row to it.
        v.put("name", customer.getName());
        v.put("address1", customer.getAddress1());
        v.put("address2", customer.getAddress2());
        v.put("address3", customer.getAddress3());
        v.put("zipCode", customer.getZipCode());
        v.put("tel", customer.getTel());
        v.put("email", customer.getEmail());
        v.put("memberTypeId", customer.getMemberTypeId());
        v.put("prepaidAmount", customer.getPrepaidAmount());
        v.put("rewardPoint", customer.getRewardPoint());
        v.put("deliveryFee", customer.getDeliveryFee());
        return v;
    }
}
