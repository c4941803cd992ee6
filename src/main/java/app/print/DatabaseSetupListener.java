package app.print;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.dao.DatabaseManager;
import app.dao.DiscountDao;
import app.dao.PaymentMethodDao;
import app.dao.RolePermissionDao;
import app.dao.UserDao;
import app.helper.DemoDataSeeder;
import app.helper.PosDefaults;
import app.locale.DbUtils;

/**
 * Fills a new restpos.db and brings an older one up to the current schema. Registered with
 * DatabaseManager.setListener before the manager opens the database.
 */
public class DatabaseSetupListener implements DatabaseManager.DatabaseCallback {

    /**
     * Keep equal to the version DatabaseManager.DatabaseHelper opens the database with.
     */
    private static final int DB_VERSION = 146;

    private final Context context;

    public DatabaseSetupListener(Context context) {
        this.context = context;
    }

    /**
     * Seeds a new database: company, currencies, user types, menu, printers and kitchen displays,
     * staff with their role permissions, payment methods and discount reasons, then the demo
     * customers, gift cards, expenses and inventory, the company's country settings and the
     * preference copy. Last comes the rest_version row that upgrades update.
     */
    @Override
    public void onCreate2(SQLiteDatabase db) {
        DemoDataSeeder seeder = new DemoDataSeeder(db, context);
        seeder.insertCompany(db);
        seeder.insertCurrencies(db);
        seeder.insertUserTypes(db);
        seeder.insertMenuData(db);
        seeder.insertPrinters(db);

        UserDao userDao = new UserDao(db);
        for (User user : PosDefaults.createDefaultUsers(context)) {
            userDao.insert(user);
        }
        new RolePermissionDao(db).updateAll(PosDefaults.createDefaultRolePermissions(context));
        PaymentMethodDao paymentMethodDao = new PaymentMethodDao(db);
        for (PaymentMethod method : PosDefaults.createPaymentMethods(context)) {
            paymentMethodDao.add(method);
        }
        DiscountDao discountDao = new DiscountDao(db);
        for (Discount discount : PosDefaults.createDiscountList(context)) {
            discountDao.insert(discount);
        }

        seeder.seedAll();

        db.execSQL("insert or replace into rest_version(tableName, tableVersion) values (?, ?)",
                new Object[]{"rest_db", DB_VERSION});
    }

    /**
     * Rebuilds every table whose definition differs from the current one, keeping the columns
     * both share (DbUtils.migrateTable), and creates missing tables. A user type table created
     * here gets the default user types. The rest_version row is added if an old install lacks it,
     * so the helper's UPDATE finds it.
     */
    @Override
    public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
        SQLiteDatabase scratch = SQLiteDatabase.create(null);
        List<String[]> tables = new ArrayList<>();
        try {
            new DatabaseManager.DatabaseHelper(context).createSchema(scratch);
            Cursor c = scratch.rawQuery("select name, sql from sqlite_master where type='table'"
                    + " and name not like 'sqlite_%' and name<>'android_metadata' order by rowid", null);
            while (c.moveToNext()) {
                tables.add(new String[]{c.getString(0), c.getString(1)});
            }
            c.close();
        } finally {
            scratch.close();
        }
        boolean newUserTypes = !DbUtils.tableExists(db, "rest_user_type");
        for (String[] table : tables) {
            if (!table[1].equals(storedDefinition(db, table[0]))) {
                DbUtils.migrateTable(db, table[1], table[0]);
            }
        }
        if (newUserTypes) {
            new DemoDataSeeder(db, context).insertUserTypes(db);
        }
        db.execSQL("insert or ignore into rest_version(tableName, tableVersion) values (?, ?)",
                new Object[]{"rest_db", oldVersion});
    }

    private static String storedDefinition(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("select sql from sqlite_master where type='table' and name=?", new String[]{table});
        String sql = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return sql;
    }
}
