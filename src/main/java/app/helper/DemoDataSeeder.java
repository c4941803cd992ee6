/*
 * Fills a POS SQLite database with starter records, from customers, inventory and company data to
 * menu, printers, user types and preferences. Most rows come from string-array resources whose
 * entries are split on a delimiter and spliced into INSERT statements by field position, so each
 * entry's field count and order must match the code reading it. seedAll and its private helpers
 * write to the constructor's database, while public methods taking a SQLiteDatabase write to their
 * argument. Rows point at ids made by other methods, such as receipt printer 11 and item printer
 * 21 from insertPrinters, so callers choose the order across methods.
 */
package app.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.st.R;

import app.dao.CompanyDao;
import app.format.LanguageCodes;
import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.locale.ArrayUtils;
import app.locale.DbUtils;
import app.log.DateUtil;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DemoDataSeeder {

    /**
     * Target of seedAll, insertPreferences and every private helper except insertPrinterLayout;
     * the public methods with a database parameter use that argument instead.
     */
    private final SQLiteDatabase database;
    private final Context context;
    /**
     * Source of the settings map that insertPreferences copies into rest_preference.
     */
    private final PosSettings preferenceStore;
    /**
     * Taken from the context once and used for every string-array lookup below.
     */
    private final Resources resources;

    /**
     * Only stores references and builds the settings helper; no database work happens until a
     * seeding method is called.
     */
    public DemoDataSeeder(SQLiteDatabase database, Context context) {
        this.context = context;
        this.preferenceStore = new PosSettings(context);
        this.resources = context.getResources();
        this.database = database;
    }

    /**
     * Writes one rest_printer_layout row per map entry, keyed by printerId and the entry's key,
     * with the Boolean value turned into a number by ArrayUtils.boolToInt. The raw map's entries
     * are read as String keys and Boolean values, so callers must pass a map of that shape; an
     * empty map writes nothing.
     */
    private void insertPrinterLayout(SQLiteDatabase db, int printerId, Map mapDisplay) {
        for (Map.Entry<String, Boolean> entry : ((Set<Map.Entry<String, Boolean>>) mapDisplay.entrySet())) {
            String sql = "INSERT INTO rest_printer_layout (printerId, displayKey, displayValue) values (" + printerId + ", '" + entry.getKey()
                    + "', " + ArrayUtils.boolToInt(entry.getValue()) + ")";
            db.execSQL(sql);
        }
    }

    /**
     * Four customers share the two localized address lines and differ in name, phone, email and
     * memberTypeId (1, 0, 2 and 3); each starts with zero expense, prepaid amount and reward
     * points and a delivery fee of 2.
     */
    private void insertDemoCustomers() {
        String sql;
        sql = "INSERT INTO rest_customer(name, address1, address2, address3, zipCode, tel,email,expenseAmount, memberTypeId, prepaidAmount, rewardPoint, deliveryFee) values ('"
                + context.getString(R.string.customerName1) + "','" + context.getString(R.string.lbAddress1) + "','"
                + context.getString(R.string.lbAddress2) + "','','','12345678','12345678@demo.com',0,1,0,0,2)";
        database.execSQL(sql);
        sql = "INSERT INTO rest_customer(name, address1, address2, address3, zipCode, tel,email,expenseAmount, memberTypeId, prepaidAmount, rewardPoint, deliveryFee) values ('"
                + context.getString(R.string.customerName2) + "','" + context.getString(R.string.lbAddress1) + "','"
                + context.getString(R.string.lbAddress2) + "','','','12345679','12345679@demo.com',0,0,0,0,2)";
        database.execSQL(sql);
        sql = "INSERT INTO rest_customer(name, address1, address2, address3, zipCode, tel,email,expenseAmount, memberTypeId, prepaidAmount, rewardPoint, deliveryFee) values ('"
                + context.getString(R.string.customerName3) + "','" + context.getString(R.string.lbAddress1) + "','"
                + context.getString(R.string.lbAddress2) + "','','','12345671','12345671@demo.com',0,2,0,0,2)";
        database.execSQL(sql);
        sql = "INSERT INTO rest_customer(name, address1, address2, address3, zipCode, tel,email,expenseAmount, memberTypeId, prepaidAmount, rewardPoint, deliveryFee) values ('"
                + context.getString(R.string.customerName4) + "','" + context.getString(R.string.lbAddress1) + "','"
                + context.getString(R.string.lbAddress2) + "','','','12345672','12345672@demo.com',0,3,0,0,2)";
        database.execSQL(sql);
    }

    /**
     * Each menuDeliveryAddress entry is split on commas into id, zipcode, cityName, streetName and
     * deliveryFee; id and fee go in unquoted, so they must be numeric literals, and an entry
     * yielding fewer than five fields throws ArrayIndexOutOfBoundsException. A comma inside a city
     * or street name would shift every later field.
     */
    private void insertZipcodes() {
        String sql;
        String[] delivery = resources.getStringArray(R.array.menuDeliveryAddress);
        for (String element : delivery) {
            String[] elementArray = element.split(",");
            sql = "INSERT INTO rest_customer_zipcode(id, zipcode,cityName,streetName,deliveryFee) values ("
                    + elementArray[0] + ",'" + elementArray[1] + "','" + elementArray[2] + "','" + elementArray[3] + "'," + elementArray[4]
                    + ")";
            database.execSQL(sql);
        }
    }

    /**
     * Categories come from id:categoryName entries and items from id:itemName:categoryId entries.
     * All categories are written before any item, so each item's unquoted categoryId can refer to
     * a category row that already exists.
     */
    private void insertExpenses() {
        String sql;
        String[] expenseCategory = resources.getStringArray(R.array.menuExpenseCategory);
        for (String element : expenseCategory) {
            String[] elementArray = element.split(":");
            sql = "INSERT INTO rest_expense_category(id, categoryName) values (" + elementArray[0] + ",'" + elementArray[1] + "')";
            database.execSQL(sql);
        }
        String[] expenseItem = resources.getStringArray(R.array.menuExpenseItem);
        for (String element : expenseItem) {
            String[] elementArray = element.split(":");
            sql = "INSERT INTO rest_expense_item(id, itemName, categoryId) values (" + elementArray[0] + ",'" + elementArray[1] + "',"
                    + elementArray[2] + ")";
            database.execSQL(sql);
        }
    }

    /**
     * Writes two inventory locations, one vendor, a warehouse with id 1, six inventory items,
     * three categories and six analysis rows, and points every existing rest_item row at location
     * 1. The category ids 1 to 3 and location ids 1 and 2 used by items and analysis rows line up
     * with the rows inserted here only if those tables number rows from 1 in insertion order.
     */
    private void insertInventory() {
        String sql;
        // insert inventory menu
        sql = "INSERT INTO inventory_location(name) values ('" + context.getString(R.string.demoLocationA) + "')";
        database.execSQL(sql);
        sql = "INSERT INTO inventory_location(name) values ('" + context.getString(R.string.demoLocationB) + "')";
        database.execSQL(sql);
        sql = "insert into inventory_vendor (contactPerson,companyName,phone,email,address) values ('"
                + context.getString(R.string.demoContactPerson) + "','" + context.getString(R.string.demoSupplierCompany)
                + "','12345678','vendor@company.com','Address')";
        database.execSQL(sql);
        // The explicit id 1 with INSERT OR REPLACE means a row that conflicts on id is replaced
        // rather than making the statement fail.
        sql = "insert or replace into inventory_si_location(id, name) values(1, '" + context.getString(R.string.inventoryWarehouse) + " A')";
        database.execSQL(sql);
        // Only rest_item rows present at this moment change; if insertMenuData has not yet filled
        // rest_item, this update touches no rows.
        sql = "update rest_item set locationId=1";
        database.execSQL(sql);
        // Items A and B sit in category 1 at location 1 and item C in category 2 at location 2,
        // each with a purchase-to-stock rate of 1 and warmQty 10.
        sql = "INSERT INTO inventory_item(itemName,purchaseUnit,stockUnit,purchaseStockRate,warmQty,categoryId,locationId) values('"
                + context.getString(R.string.demoItemA) + "','" + context.getString(R.string.demoUnit) + "','"
                + context.getString(R.string.demoUnit) + "',1,10,1,1)";
        database.execSQL(sql);
        sql = "INSERT INTO inventory_item(itemName,purchaseUnit,stockUnit,purchaseStockRate,warmQty,categoryId,locationId) values('"
                + context.getString(R.string.demoItemB) + "','" + context.getString(R.string.demoUnit) + "','"
                + context.getString(R.string.demoUnit) + "',1,10,1,1)";
        database.execSQL(sql);
        sql = "INSERT INTO inventory_item(itemName,purchaseUnit,stockUnit,purchaseStockRate,warmQty,categoryId,locationId) values('"
                + context.getString(R.string.demoItemC) + "','" + context.getString(R.string.demoUnit) + "','"
                + context.getString(R.string.demoUnit) + "',1,10,2,2)";
        database.execSQL(sql);

        // The remaining three items, two of them named from the retail order strings, share
        // category 3 and location 1.
        sql = "INSERT INTO inventory_item(itemName,purchaseUnit,stockUnit,purchaseStockRate,warmQty,categoryId,locationId) values('"
                + context.getString(R.string.demoItemA2) + "','" + context.getString(R.string.demoUnit) + "','"
                + context.getString(R.string.demoUnit) + "',1,10,3,1)";
        database.execSQL(sql);
        sql = "INSERT INTO inventory_item(itemName,purchaseUnit,stockUnit,purchaseStockRate,warmQty,categoryId,locationId) values('"
                + context.getString(R.string.retailOrderItemName2) + "','" + context.getString(R.string.demoUnit) + "','"
                + context.getString(R.string.demoUnit) + "',1,10,3,1)";
        database.execSQL(sql);
        sql = "INSERT INTO inventory_item(itemName,purchaseUnit,stockUnit,purchaseStockRate,warmQty,categoryId,locationId) values('"
                + context.getString(R.string.retailOrderItemName3) + "','" + context.getString(R.string.demoUnit) + "','"
                + context.getString(R.string.demoUnit) + "',1,10,3,1)";
        database.execSQL(sql);

        // These three categories are the ones the category ids 1 to 3 in the items above refer to,
        // though they are written after those items.
        sql = "INSERT INTO inventory_category(name) values ('" + context.getString(R.string.demoCategoryA) + "')";
        database.execSQL(sql);
        sql = "INSERT INTO inventory_category(name) values ('" + context.getString(R.string.demoCategoryB) + "')";
        database.execSQL(sql);
        sql = "INSERT INTO inventory_category(name) values ('" + context.getString(R.string.demoCategoryC) + "')";
        database.execSQL(sql);

        // For every analysis row amount equals cost times qty: 10 × 100 = 1000 for item A, 20 ×
        // 100 = 2000 for item B and 10 × 10 = 100 for each of the other four. itemId 1 to 6
        // follows the order the inventory items were inserted.
        sql = "INSERT INTO inventory_analysis(itemId,itemName,unit,cost,qty,amount,locationId,categoryId) values(1,'" + context.getString(R.string.demoItemA) + "','" + context
                .getString(R.string.demoUnit) + "',10,100,1000,1,1)";
        database.execSQL(sql);
        sql = "INSERT INTO inventory_analysis(itemId,itemName,unit,cost,qty,amount,locationId,categoryId) values(2,'" + context.getString(R.string.demoItemB) + "','" + context
                .getString(R.string.demoUnit) + "',20,100,2000,1,1)";
        database.execSQL(sql);
        sql = "INSERT INTO inventory_analysis(itemId,itemName,unit,cost,qty,amount,locationId,categoryId) values(3,'" + context.getString(R.string.demoItemC) + "','" + context
                .getString(R.string.demoUnit) + "',10,10,100,2,2)";
        database.execSQL(sql);
        sql = "INSERT INTO inventory_analysis(itemId,itemName,unit,cost,qty,amount,locationId,categoryId) values(4,'" + context.getString(R.string.demoItemA2) + "','" + context
                .getString(R.string.demoUnit) + "',10,10,100,1,3)";
        database.execSQL(sql);
        sql = "INSERT INTO inventory_analysis(itemId,itemName,unit,cost,qty,amount,locationId,categoryId) values(5,'" + context.getString(R.string.retailOrderItemName2) + "','" + context
                .getString(R.string.demoUnit) + "',10,10,100,1,3)";
        database.execSQL(sql);
        sql = "INSERT INTO inventory_analysis(itemId,itemName,unit,cost,qty,amount,locationId,categoryId) values(6,'" + context.getString(R.string.retailOrderItemName3) + "','" + context
                .getString(R.string.demoUnit) + "',10,10,100,1,3)";
        database.execSQL(sql);

    }

    /**
     * Builds the default company, applies the country defaults, then overwrites its currency with
     * the currencyData entry chosen by the device's country. The entry's first two comma-separated
     * fields form "code(symbol)", so an entry starting "ABC,$" gives "ABC($)". The result goes
     * through CompanyDao.update, not an insert; insertCompany is the method here that inserts the
     * company row, with id 1.
     */
    private void setupCompany() {
        Company company = PosDefaults.createDefaultCompany(context);
        PosDefaults.applyCountryDefaults(company, context);
        // The index from LanguageCodes.countryToId must fall within currencyData, or the array
        // lookup below throws.
        int index = LanguageCodes.countryToId(Locale.getDefault().getCountry());
        String[] currency = resources.getStringArray(R.array.currencyData)[index].split(",");
        company.setCurrency(currency[0] + "(" + currency[1] + ")");
        saveCompany(company);
    }

    /**
     * Three member types: the one named by demoRewardCard earns rewards with rewardPointUnit 5,
     * the discount card carries discountId 1 and the member card memberPriceId 1; none is prepaid.
     */
    private void insertMemberTypes() {
        String sql;
        sql = "INSERT INTO rest_member_type(name,discountId,memberPriceId,isPrepaid,isReward,rewardPointUnit) values ('"
                + context.getString(R.string.demoRewardCard) + "',0,0,0,1,5)";
        database.execSQL(sql);
        sql = "INSERT INTO rest_member_type(name,discountId,memberPriceId,isPrepaid,isReward,rewardPointUnit) values ('"
                + context.getString(R.string.lbDiscountCard) + "',1,0,0,0,1)";
        database.execSQL(sql);
        sql = "INSERT INTO rest_member_type(name,discountId,memberPriceId,isPrepaid,isReward,rewardPointUnit) values ('"
                + context.getString(R.string.demoMemberCard) + "',0,1,0,0,1)";
        database.execSQL(sql);
    }

    /**
     * A new CompanyDao over the constructor's database is made on each call.
     */
    private void saveCompany(Company company) {
        CompanyDao companyDao = new CompanyDao(database);
        companyDao.update(company);
    }

    /**
     * Every currencyData entry is split on commas into code, symbol, description and isDefault;
     * the first three are quoted and isDefault is copied raw, so it must be a numeric literal, and
     * any entry with fewer than four fields throws.
     */
    public void insertCurrencies(SQLiteDatabase db) {
        String sql;
        String[] array = resources.getStringArray(R.array.currencyData);
        for (String element : array) {
            String[] elementArray = element.split(",");
            sql = "INSERT INTO rest_currency(currencyCode, currencySymbol, currencyDesc, isDefault) values ('" + elementArray[0] + "','" + elementArray[1] + "','"
                    + elementArray[2] + "'," + elementArray[3] + ")";
            db.execSQL(sql);
        }
    }

    /**
     * Writes the default company as row id 1 on the given database, taking every column from
     * PosDefaults.createDefaultCompany; unlike setupCompany it applies no country defaults or
     * local currency. includeServiceFeeDineIn is fixed at 1, itemPriceIncludeTax and
     * serviceFeeIdDineIn are written as quoted text, and taxEnable as an unquoted number.
     */
    public void insertCompany(SQLiteDatabase demoDb) {
        Company company = PosDefaults.createDefaultCompany(context);
        String sql = "INSERT INTO rest_company(id, name, address1, address2, tel, email, tax1, tax1Name, tax2, tax2Name,tax3, tax3Name, itemPriceIncludeTax, serviceFeeIdDineIn, includeServiceFeeDineIn, currency, decimalPlace, timeIn, timeOut, taxEnable, currencyPosition, gratuityPercentage1, gratuityPercentage2, gratuityPercentage3, taxNumber) values (1,'"
                + company.getName() + "', '" + company.getAddress1() + "', '" + company.getAddress2() + "', '" + company.getTel() + "', '"
                + company.getEmail() + "', " + company.getTax1() + ", '" + company.getTax1Name() + "', " + company.getTax2() + ", '" + company.getTax2Name()
                + "', " + company.getTax3() + ", '" + company.getTax3Name() + "', '" + QuantityFormatter.boolToInt(company.isItemPriceIncludeTax())
                + "','" + company.getServiceFeeIdDineIn() + "' ,1, '" + company.getCurrency() + "', " + company
                .getDecimalPlace() + ", '" + company.getTimeIn() + "', '" + company.getTimeOut() + "', " + QuantityFormatter
                .boolToInt(company.isTaxEnable()) + ", " + company.getCurrencyPosition() + ", "
                + company.getGratuityPercentage1() + ", " + company.getGratuityPercentage2() + ", " + company.getGratuityPercentage3()
                + ", '" + company.getTaxNumber() + "')";
        demoDb.execSQL(sql);
    }


    /**
     * Seeds the non-menu data on the constructor's database in a fixed order: a payment gateway
     * row with enable 0, member types, customers, zip codes, gift cards, expenses, inventory, the
     * company, PosDefaults.prepareDefaults and last the preference copy. Member types go in before
     * the customers whose memberTypeId refers to them. Nothing here opens a transaction, so a
     * failing statement leaves the rows already written in place.
     */
    public void seedAll() {
        String sql;
        sql = "INSERT INTO rest_payment_gateway(id, name, type, url, authenticationKey, registerId, enable) values (1, 'Dejavoo Gateway', 1,'https://spinpos.net/spin/', 'YOUR_AUTHENTICATION_KEY', 'YOUR_REGISTER_ID', 0)";
        database.execSQL(sql);
        // insert default member type
        insertMemberTypes();
        // insert demo customers
        insertDemoCustomers();
        // insert demo delivery address
        insertZipcodes();
        // insert demo gift card
        String[] gift = resources.getStringArray(R.array.menuGiftCard);
        // Each menuGiftCard entry is split on commas; fields 1, 3, 4 and 5 become cardNumber,
        // balance, operator and note, fields 0 and 2 are not read, and createTime is the current
        // DateUtil.getDateTime() value. balance is copied unquoted, so it must be numeric; the
        // text fields are wrapped in double quotes.
        for (String element : gift) {
            String[] elementArray = element.split(",");
            sql = "INSERT INTO rest_gift_card(cardNumber, createTime, balance, operator, note) values (" + "\""
                    + elementArray[1] + "\"" + ",\"" + DateUtil.getDateTime() + "\"," + elementArray[3] + ",\"" + elementArray[4] + "\"," + "\""
                    + elementArray[5] + "\")";
            database.execSQL(sql);
        }
        // insert default expense menu
        insertExpenses();
        // insert default inventory menu
        insertInventory();

        // set up company data with the local currency
        setupCompany();

        PosDefaults.prepareDefaults(context);

        // The last step, so rest_preference receives the exportable settings as they stand after
        // every earlier step.
        insertPreferences();
    }

    /**
     * Fills the menu tables on the given database: one table group, tables, kitchen note groups
     * and notes, categories, six courses, items with stock rows, modifier groups and modifiers,
     * member gifts, service fees and promotions. Items are split on semicolons, promotions on
     * colons and the rest on commas. Ids come from the resource entries, so a second run on the
     * same database writes the same ids again.
     */
    public void insertMenuData(SQLiteDatabase demoDb) {
        String sql;
        //Table table group
        sql = "INSERT INTO rest_table_group(tableGroupId, name, receiptPrinterId) values (1,'" + context.getString(R.string.lbDefaultTableGroup) + "', 11)";
        demoDb.execSQL(sql);

        //Table
        String[] tables = resources.getStringArray(R.array.menuTable);
        // Table entries read id, name, sequence and tableGroupId; a comma inside a name would
        // split it into extra fields and shift the rest.
        for (String element : tables) {
            String[] elementArray = element.split(",");
            sql = "INSERT INTO rest_table(id, name, sequence,tableGroupId) values (" + elementArray[0] + ",\"" + elementArray[1] + "\"," + elementArray[2]
                    + "," + elementArray[3] + ")";
            demoDb.execSQL(sql);
        }
        //Kitchen Note Group
        String[] kitchenNoteGroups = resources.getStringArray(R.array.menuKitchenNoteGroup);
        // Groups are written before notes, whose first field is the groupId; note rows list no id
        // column, so the database numbers them.
        for (String element : kitchenNoteGroups) {
            String[] elementArray = element.split(",");
            sql = "INSERT INTO rest_kitchen_note_group(id, name) values (" + elementArray[0] + ",\"" + elementArray[1] + "\")";
            demoDb.execSQL(sql);
        }
        //Kitchen Note
        String[] kitchenNotes = resources.getStringArray(R.array.menuKitchenNote);
        for (String element : kitchenNotes) {
            String[] elementArray = element.split(",");
            sql = "INSERT INTO rest_kitchen_note( groupId, name) values (" + elementArray[0] + ",\"" + elementArray[1] + "\")";
            demoDb.execSQL(sql);
        }
        //Category
        String[] categories = resources.getStringArray(R.array.menuCategory);
        for (String element : categories) {
            String[] elementArray = element.split(",");
            sql = "INSERT INTO rest_category(id, name,sequence) values (" + elementArray[0] + ",\"" + elementArray[1] + "\"," + elementArray[2] + ")";
            demoDb.execSQL(sql);
        }
        //Course
        for (int i = 1; i < 7; i++) {
            sql = "INSERT INTO rest_course(name) values ('" + context.getString(R.string.lbCourse) + " " + i + "')";
            demoDb.execSQL(sql);
        }

        //Item
        String[] itemList = resources.getStringArray(R.array.menuItem);
        // Field 0 is the category id, 1 the item id, 2 the name, 3 the price, 5 the sequence, 7
        // the modifier group and 9 the kitchen note group; field 8 fills both modifierGroupMinQty
        // and modifierGroupMaxQty, so the two are equal. printerId is always 21, tax1Id and
        // kitchenDisplayIds always 1.
        for (String item : itemList) {
            new StringBuilder().append("data:").append(item);
            String[] elementArray;
            // A limit of -1 keeps trailing empty fields, so indexes up to 9 exist even when the
            // last fields of an entry are blank. Field 4 is read by no column; field 6 is the unit.
            elementArray = item.split(";", -1);
            sql = "INSERT INTO rest_item(categoryid, id, name, price, printerId, sequence, modifierGroupId, modifierGroupMinQty, modifierGroupMaxQty, tax1Id,kitchenDisplayIds,kitchenNoteGroupId) values ("
                    + elementArray[0] + "," + elementArray[1] + ",\"" + elementArray[2] + "\"," + elementArray[3] + "," + "21," + elementArray[5]
                    + ",'" + elementArray[7] + "','" + elementArray[8] + "','" + elementArray[8] + "'," + "1" + ",1, '" + elementArray[9] + "')";
            new StringBuilder().append("insert:").append(sql);
            demoDb.execSQL(sql);
            // The unit is set in a second statement with bound arguments; nullif turns a blank
            // field 6 into NULL, so an entry with an empty unit gets NULL rather than an empty
            // string.
            demoDb.execSQL("UPDATE rest_item SET unit = nullif(?, '') WHERE id = ?", new Object[]{elementArray[6], elementArray[1]});
        }

        //Item Stock
        String[] itemListStock = resources.getStringArray(R.array.menuItem);
        // Reads menuItem again and gives every item id a rest_item_qty row with qty 0, one stock
        // row per item inserted above.
        for (String item : itemListStock) {
            String[] elementArray;
            elementArray = item.split(";", -1);
            sql = "INSERT INTO rest_item_qty(id, qty) values (" + elementArray[1] + ",0)";
            demoDb.execSQL(sql);
        }

        //Modifier Group
        String[] modifierGroup = resources.getStringArray(R.array.menuModifierGroup);
        // Modifier group entries read id, name and sequence.
        for (String element : modifierGroup) {
            String[] elementArray = element.split(",");
            sql = "INSERT INTO rest_modifier_group(id, name, sequence) values (" + elementArray[0] + ",\"" + elementArray[1] + "\"," + elementArray[2]
                    + ")";
            demoDb.execSQL(sql);
        }

        //Modifier
        String[] modifier = resources.getStringArray(R.array.menuModifier);
        // Modifier entries read groupId, name, price and type; price and type are unquoted and no
        // id column is listed, so the database numbers the rows.
        for (String element : modifier) {
            String[] elementArray = element.split(",");
            sql = "INSERT INTO rest_modifier(groupId, name, price, type) values (" + elementArray[0] + ",\"" + elementArray[1] + "\"," + elementArray[2]
                    + "," + elementArray[3] + ")";
            demoDb.execSQL(sql);
        }

        //Member Gift
        String[] memberGifts = resources.getStringArray(R.array.menuMemberGiftArray);
        // Member gift entries read id, name, rewardPoint, enable and itemId; itemId is meant to
        // match an item id from menuItem.
        for (String store : memberGifts) {
            String[] elementArray = store.split(",");
            sql = "INSERT INTO rest_member_gift(id, name, rewardPoint, enable, itemId) values (" + elementArray[0] + ",\"" + elementArray[1] + "\","
                    + elementArray[2] + "," + elementArray[3] + "," + elementArray[4] + ")";
            demoDb.execSQL(sql);
        }

        //Subcharge
        String[] subcharge = resources.getStringArray(R.array.menuSubcharge);
        // Service fee entries read id, name, isPercentage and amount; here the name goes in single
        // quotes instead of double.
        for (String store : subcharge) {
            String[] elementArray = store.split(",");
            sql = "INSERT INTO rest_service_fee(id, name, isPercentage, amount) values (" + elementArray[0] + ",'" + elementArray[1] + "',"
                    + elementArray[2] + "," + elementArray[3] + ")";
            demoDb.execSQL(sql);
        }

        //Promotion
        String[] menuPromotionPriceDiscount = resources.getStringArray(R.array.menuPromotionPriceDiscount);
        // Field 0 is both the promotion id and the switch key picking the daily time window, and
        // fields 2 to 18 fill enable through discountItemType in order, with 12 to 15 quoted.
        // split without a limit drops trailing empty fields, so an entry whose last fields are
        // blank yields fewer than 19 and throws ArrayIndexOutOfBoundsException.
        for (String item : menuPromotionPriceDiscount) {
            String[] elementArray;
            elementArray = item.split(":");
            // An entry starting "2:" gets startTime 11:00 and endTime 14:00, while one starting
            // "5:" falls to the default. In every branch startDate and endDate are both the
            // seeding day from DateUtil.getDate().
            switch (elementArray[0]) {
                case "1":
                    // start00:00-end05:59
                    sql = "INSERT INTO rest_promotion_discount(id, name, startDate, endDate, startTime, endTime, enable, amtRate, requireQuantity, sun, mon, tue, wed, thu, fri, sat, itemIds, itemNames, itemDiscountIds, itemDiscountNames, discountType, promotionType, discountItemType) values ("
                            + elementArray[0] + ",'" + elementArray[1] + "','" + DateUtil.getDate() + "','" + DateUtil
                            .getDate() + "','00:00','05:59'," + elementArray[2] + "," + elementArray[3] + ","
                            + elementArray[4] + "," + elementArray[5] + "," + elementArray[6] + "," + elementArray[7] + ","
                            + elementArray[8] + "," + elementArray[9] + "," + elementArray[10] + "," + elementArray[11]
                            + ",'" + elementArray[12] + "','" + elementArray[13] + "','" + elementArray[14]
                            + "','" + elementArray[15] + "'," + elementArray[16] + "," + elementArray[17] + ","
                            + elementArray[18] + ")";
                    break;
                case "2":
                    // start11:00-end14:00
                    sql = "INSERT INTO rest_promotion_discount(id, name, startDate, endDate, startTime, endTime, enable, amtRate, requireQuantity, sun, mon, tue, wed, thu, fri, sat, itemIds, itemNames, itemDiscountIds, itemDiscountNames, discountType, promotionType, discountItemType) values ("
                            + elementArray[0] + ",'" + elementArray[1] + "','" + DateUtil.getDate() + "','"
                            + DateUtil.getDate() + "','11:00','14:00'," + elementArray[2] + "," + elementArray[3] + ","
                            + elementArray[4] + "," + elementArray[5] + "," + elementArray[6] + "," + elementArray[7] + ","
                            + elementArray[8] + "," + elementArray[9] + "," + elementArray[10] + "," + elementArray[11]
                            + ",'" + elementArray[12] + "','" + elementArray[13] + "','" + elementArray[14]
                            + "','" + elementArray[15] + "'," + elementArray[16] + "," + elementArray[17] + ","
                            + elementArray[18] + ")";
                    break;
                case "3":
                    // start14:00-end17:30
                    sql = "INSERT INTO rest_promotion_discount(id, name, startDate, endDate, startTime, endTime, enable, amtRate, requireQuantity, sun, mon, tue, wed, thu, fri, sat, itemIds, itemNames, itemDiscountIds, itemDiscountNames, discountType, promotionType, discountItemType) values ("
                            + elementArray[0] + ",'" + elementArray[1] + "','" + DateUtil.getDate() + "','"
                            + DateUtil.getDate() + "','14:00','17:30'," + elementArray[2] + "," + elementArray[3] + ","
                            + elementArray[4] + "," + elementArray[5] + "," + elementArray[6] + "," + elementArray[7] + ","
                            + elementArray[8] + "," + elementArray[9] + "," + elementArray[10] + "," + elementArray[11]
                            + ",'" + elementArray[12] + "','" + elementArray[13] + "','" + elementArray[14]
                            + "','" + elementArray[15] + "'," + elementArray[16] + "," + elementArray[17] + ","
                            + elementArray[18] + ")";
                    break;
                // Any id other than 1, 2 or 3 covers the whole day, 00:00 to 23:59.
                default:
                    sql = "INSERT INTO rest_promotion_discount(id, name, startDate, endDate, startTime, endTime, enable, amtRate, requireQuantity, sun, mon, tue, wed, thu, fri, sat, itemIds, itemNames, itemDiscountIds, itemDiscountNames, discountType, promotionType, discountItemType) values ("
                            + elementArray[0] + ",'" + elementArray[1] + "','" + DateUtil.getDate() + "','"
                            + DateUtil.getDate() + "','00:00','23:59'," + elementArray[2] + "," + elementArray[3] + ","
                            + elementArray[4] + "," + elementArray[5] + "," + elementArray[6] + "," + elementArray[7] + ","
                            + elementArray[8] + "," + elementArray[9] + "," + elementArray[10] + "," + elementArray[11]
                            + ",'" + elementArray[12] + "','" + elementArray[13] + "','" + elementArray[14]
                            + "','" + elementArray[15] + "'," + elementArray[16] + "," + elementArray[17] + ","
                            + elementArray[18] + ")";
                    break;
            }
            demoDb.execSQL(sql);
        }
    }

    /**
     * Writes eleven printers with fixed ids 11, 32, 31, 30, 21, 22, 23, 24, 25, 26 and 41, each
     * from a PosDefaults.createPrinterSetting template and followed by its layout rows, then six
     * disabled kitchen displays. Some templates are reused for several rows and changed between
     * inserts, so the statement order decides which values each row gets.
     */
    public void insertPrinters(SQLiteDatabase demoDb) {
        String sql;

        //insert printers
        POSPrinterSetting p0= PosDefaults.createPrinterSetting(context,1);
        // Printer 11, from template 1, is the only row that writes enableDrawer, converted with
        // NumberParser.boolToInt, and its logoName is fixed as '11logo.jpg'.
        sql = "INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, commInitial, commCut, commDrawer, commBeep, enable, logoName, header, footer, fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, displayBarCode, lang, model, enableDrawer) values ("
                + "11,'" + p0.getPrinterName() + "','" + p0.getIp() + "'," + p0.getPort() + "," + p0.getPrintType() + ","
                + p0.getPaperWidth() + ",'" + p0.getCommInitial() + "','" + p0.getCommCut() + "','" + p0.getCommDrawer()
                + "','" + p0.getCommBeep() + "'," + QuantityFormatter.boolToInt(p0.isEnable()) + "," + "'11logo.jpg','" + p0
                .getHeader() + "','" + p0.getFooter() + "'," + p0.getFontSize() + "," + p0.getConnType() + ","
                + p0.getPrintNum() + ","+ p0.getMarginTop()+","+ p0.getMarginBottom()+","+ p0.getMarginLeft()+","
                + p0.getMarginRight() + ", "+ p0.getPrinterType() + ", " +  QuantityFormatter.boolToInt(p0.isDisplayBarCode()) + ","
                + p0.getLang() + ",'" + p0.getModel() + "', " + NumberParser.boolToInt(p0.isEnableDrawer()) + ")";
        demoDb.execSQL(sql);
        // insertMenuData's table group names this id as its receipt printer.
        insertPrinterLayout(demoDb, 11, PosDefaults.getKitchenDisplayOptions());

        POSPrinterSetting p2= PosDefaults.createPrinterSetting(context,7);
        // Printer 32, from template 7, has empty logo, header and footer and takes its layout from
        // getBillDisplayOptions.
        sql = "INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, commInitial, commCut, commDrawer, commBeep, enable, logoName, header, footer, fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, displayBarCode, lang, model) values ("
                +"32,'" + p2.getPrinterName() + "','" + p2.getIp()+"',"+p2.getPort()+","+p2.getPrintType() +"," +p2.getPaperWidth() + ",'"+ p2.getCommInitial()
                + "','" + p2.getCommCut() + "','" + p2.getCommDrawer() + "','" + p2.getCommBeep() + "'," +QuantityFormatter.boolToInt(p2.isEnable()) + "," + "'','','',"
                + p2.getFontSize() + ","+p2.getConnType()+"," +p2.getPrintNum()+"," + p2.getMarginTop()+","+ p2.getMarginBottom()+","+ p2.getMarginLeft()+"," + p2.getMarginRight() + ","+ p2.getPrinterType() + ", "+   QuantityFormatter.boolToInt(p2.isDisplayBarCode())+ ","  + p2.getLang() + ",'" + p2.getModel() + "')";
        demoDb.execSQL(sql);
        insertPrinterLayout(demoDb,32,PosDefaults.getBillDisplayOptions());


        POSPrinterSetting p3= PosDefaults.createPrinterSetting(context,8);
        new StringBuilder().append("setupRestaurantPrinter: ").append(p3.getHeader());
        // Printer 31, from template 8, keeps the template header but writes an empty logo and
        // footer.
        sql = "INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, commInitial, commCut, commDrawer, commBeep, enable, logoName, header, footer, fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, displayBarCode, lang, model) values (31,'"
                + p3.getPrinterName() + "','" + p3.getIp() + "'," + p3.getPort() + "," + p3.getPrintType() + ","
                + p3.getPaperWidth() + ",'" + p3.getCommInitial() + "','" + p3.getCommCut() + "','" + p3.getCommDrawer()
                + "','" + p3.getCommBeep() + "'," + QuantityFormatter.boolToInt(p3.isEnable()) + "," + "'','" + p3.getHeader()
                + "'," + "''," + p3.getFontSize() + "," + p3.getConnType() + "," + p3.getPrintNum() + "," + p3.getMarginTop() + ","
                + p3.getMarginBottom() + "," + p3.getMarginLeft() + "," + p3.getMarginRight() + ","+ p3.getPrinterType() + ", "
                + QuantityFormatter.boolToInt(p3.isDisplayBarCode()) + "," + p3.getLang() + ",'" + p3.getModel() + "')";
        demoDb.execSQL(sql);
        insertPrinterLayout(demoDb,31,PosDefaults.getHiddenDisplayOptions());

        POSPrinterSetting p4 = PosDefaults.createPrinterSetting(context,3);
        // Printer 30, from template 3, writes empty logo, header and footer; it and printer 31
        // both use getHiddenDisplayOptions.
        sql = "INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, commInitial, commCut, commDrawer, commBeep, enable, logoName, header, footer, fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, displayBarCode, lang, model) values (30,'"
                + p4.getPrinterName() + "','" + p4.getIp() + "'," + p4.getPort() + "," + p4.getPrintType() + ","
                + p4.getPaperWidth() + ",'" + p4.getCommInitial() + "','" + p4.getCommCut() + "','" + p4.getCommDrawer()
                + "','" + p4.getCommBeep() + "'," + QuantityFormatter.boolToInt(p4.isEnable()) + "," + "'','','',"
                + p4.getFontSize() + ","+p4.getConnType()+"," +p4.getPrintNum()+"," + p4.getMarginTop()+","+ p4.getMarginBottom()+","+ p4.getMarginLeft()+"," + p4.getMarginRight() + ","+ p4.getPrinterType() + ", "+   QuantityFormatter.boolToInt(p4.isDisplayBarCode()) + "," + p4.getLang() + ",'" + p4.getModel() + "')";
        demoDb.execSQL(sql);
        insertPrinterLayout(demoDb, 30, PosDefaults.getHiddenDisplayOptions());

        POSPrinterSetting p5 = PosDefaults.createPrinterSetting(context,2);
        // Printer 21, from template 2, is the printerId insertMenuData gives every item. Its
        // insert lists no logoName, header, footer or displayBarCode, so those columns take the
        // table's default.
        sql = "INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, commInitial, commCut, commDrawer, commBeep, enable, fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, lang, model) values (21,'"
                + p5.getPrinterName() + "','" + p5.getIp() + "'," + p5.getPort() + "," + p5.getPrintType() + ","
                + p5.getPaperWidth() + ",'" + p5.getCommInitial() + "','" + p5.getCommCut() + "','" + p5.getCommDrawer()
                + "','" + p5.getCommBeep() + "'," + QuantityFormatter.boolToInt(p5.isEnable()) + "," + p5.getFontSize() + ","+p5.getConnType()+"," +p5.getPrintNum()+"," + p5.getMarginTop()+","+ p5.getMarginBottom()+","+ p5.getMarginLeft() +"," + p5.getMarginRight() + ", "+ p5.getPrinterType() + "," + p5.getLang() + ",'" + p5.getModel() + "')";
        demoDb.execSQL(sql);
        insertPrinterLayout(demoDb, 21, PosDefaults.getOrderDisplayOptions());

        // Printer 22 copies p5's values under the lbBarTab name.
        sql = "INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, commInitial, commCut, commDrawer, commBeep, enable, fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, lang, model) values (22,'"
                + context.getString(R.string.lbBarTab) + "','" + p5.getIp() + "'," + p5.getPort() + "," + p5.getPrintType() + ","
                + p5.getPaperWidth() + ",'" + p5.getCommInitial() + "','" + p5.getCommCut() + "','" + p5.getCommDrawer()
                + "','" + p5.getCommBeep() + "'," + QuantityFormatter.boolToInt(p5.isEnable()) + "," + p5.getFontSize() + ","+p5.getConnType()+"," +p5.getPrintNum()+"," + p5.getMarginTop()+","+ p5.getMarginBottom()+","+ p5.getMarginLeft() +"," + p5.getMarginRight() + ", "+ p5.getPrinterType() + "," + p5.getLang() + ",'" + p5.getModel() + "')";
        demoDb.execSQL(sql);
        insertPrinterLayout(demoDb, 22, PosDefaults.getOrderDisplayOptions());

        // default setting for label printer
        p5.setMarginTop(4);
        p5.setMarginBottom(2);
        p5.setMarginLeft(2);
        p5.setMarginRight(2);
        p5.setFontSize(23);
        p5.setPaperHeight(36);
        p5.setLabelFormat(true);
        p5.setFooter(context.getString(R.string.lbRestaurantName));
        sql = "INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, paperHeight, commInitial, commCut, commDrawer, commBeep, enable, footer, fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, lang, model, labelFormat) values (23,'"
                + context.getString(R.string.lbPrinterLabel) + "','" + p5.getIp() + "'," + p5.getPort() + "," + p5.getPrintType() + ","
                + p5.getPaperWidth() + "," +p5.getPaperHeight()+ ",'" + p5.getCommInitial() + "','" + p5.getCommCut() + "','" + p5.getCommDrawer()
                + "','" + p5.getCommBeep() + "'," + QuantityFormatter.boolToInt(p5.isEnable()) + ",'" + p5.getFooter()
                + "'," + p5.getFontSize() + ","+p5.getConnType()+"," +p5.getPrintNum()+"," + p5.getMarginTop()+","+ p5.getMarginBottom()+","+ p5.getMarginLeft() +"," + p5.getMarginRight() + ", "+ p5.getPrinterType() + "," + p5.getLang() + ",'" + p5.getModel() + "',"
                + QuantityFormatter.boolToInt(p5.isLabelFormat()) + ")";
        demoDb.execSQL(sql);
        insertPrinterLayout(demoDb, 23, PosDefaults.getReceiptDisplayOptions());


        // default setting for order printer
        POSPrinterSetting p6 = PosDefaults.createPrinterSetting(context,2);
        sql = "INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, commInitial, commCut, commDrawer, commBeep, enable, fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, lang, model) values (24,'"
                + p6.getPrinterName() + " 4','" + p6.getIp() + "'," + p6.getPort() + "," + p6.getPrintType() + ","
                + p6.getPaperWidth() + ",'" + p6.getCommInitial() + "','" + p6.getCommCut() + "','" + p6.getCommDrawer()
                + "','" + p6.getCommBeep() + "'," + QuantityFormatter.boolToInt(p6.isEnable()) + "," + p6.getFontSize() + ","+p6.getConnType()+"," +p6.getPrintNum()+"," + p6.getMarginTop()+","+ p6.getMarginBottom()+","+ p6.getMarginLeft() +"," + p6.getMarginRight() + ", "+ p6.getPrinterType() + "," + p6.getLang() + ",'" + p6.getModel() + "')";
        demoDb.execSQL(sql);
        insertPrinterLayout(demoDb, 24, PosDefaults.getOrderDisplayOptions());

        sql = "INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, commInitial, commCut, commDrawer, commBeep, enable, fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, lang, model) values (25,'"
                + p6.getPrinterName() + " 5','" + p6.getIp() + "'," + p6.getPort() + "," + p6.getPrintType() + ","
                + p6.getPaperWidth() + ",'" + p6.getCommInitial() + "','" + p6.getCommCut() + "','" + p6.getCommDrawer()
                + "','" + p6.getCommBeep() + "'," + QuantityFormatter.boolToInt(p6.isEnable()) + "," + p6.getFontSize() + ","+p6.getConnType()+"," +p6.getPrintNum()+"," + p6.getMarginTop()+","+ p6.getMarginBottom()+","+ p6.getMarginLeft() +"," + p6.getMarginRight() + ", "+ p6.getPrinterType() + "," + p6.getLang() + ",'" + p6.getModel() + "')";
        demoDb.execSQL(sql);
        insertPrinterLayout(demoDb, 25, PosDefaults.getOrderDisplayOptions());

        sql = "INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, commInitial, commCut, commDrawer, commBeep, enable, fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, lang, model) values (26,'"
                + p6.getPrinterName() + " 6','" + p6.getIp() + "'," + p6.getPort() + "," + p6.getPrintType() + ","
                + p6.getPaperWidth() + ",'" + p6.getCommInitial() + "','" + p6.getCommCut() + "','" + p6.getCommDrawer()
                + "','" + p6.getCommBeep() + "'," + QuantityFormatter.boolToInt(p6.isEnable()) + "," + p6.getFontSize() + ","+p6.getConnType()+"," +p6.getPrintNum()+"," + p6.getMarginTop()+","+ p6.getMarginBottom()+","+ p6.getMarginLeft() +"," + p6.getMarginRight() + ", "+ p6.getPrinterType() + "," + p6.getLang() + ",'" + p6.getModel() + "')";
        demoDb.execSQL(sql);
        insertPrinterLayout(demoDb, 26, PosDefaults.getOrderDisplayOptions());

        // Set after printers 24 to 26 are written, so only printer 41 gets font 23; unlike printer
        // 23 it keeps the template margins and footer and writes no paperHeight or labelFormat.
        p6.setFontSize(23);
        sql = "INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, commInitial, commCut, commDrawer, commBeep, enable, footer,fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, lang, model) values (41,'"
                + context.getString(R.string.lbPrinterLabel) + "','" + p6.getIp() + "'," + p6.getPort() + "," + p6.getPrintType() + ","
                + p6.getPaperWidth() + ",'" + p6.getCommInitial() + "','" + p6.getCommCut() + "','" + p6.getCommDrawer()
                + "','" + p6.getCommBeep() + "'," + QuantityFormatter.boolToInt(p6.isEnable()) + ","
                + "'" + p6.getFooter() + "'," + p6.getFontSize() + ","
                + p6.getConnType() + "," + p6.getPrintNum() + "," + p6.getMarginTop() + ","
                + p6.getMarginBottom() + "," + p6.getMarginLeft() + "," + p6.getMarginRight()
                + ", " + p6.getPrinterType() + "," + p6.getLang() + ",'" + p6.getModel() + "')";
        demoDb.execSQL(sql);
        insertPrinterLayout(demoDb, 41, PosDefaults.getReceiptDisplayOptions());

        // default setting for kitchen display
        sql = "INSERT INTO rest_kitchen_display(id, name, ip,enable) values (1,'" + context.getString(R.string.lbKitchenDisplay) + " 1','',0)";
        demoDb.execSQL(sql);
        sql = "INSERT INTO rest_kitchen_display(id, name, ip,enable) values (2,'" + context.getString(R.string.lbKitchenDisplay) + " 2','',0)";
        demoDb.execSQL(sql);
        sql = "INSERT INTO rest_kitchen_display(id, name, ip,enable) values (3,'" + context.getString(R.string.lbKitchenDisplay) + " 3','',0)";
        demoDb.execSQL(sql);
        sql = "INSERT INTO rest_kitchen_display(id, name, ip,enable) values (4,'" + context.getString(R.string.lbKitchenDisplay) + " 4','',0)";
        demoDb.execSQL(sql);
        sql = "INSERT INTO rest_kitchen_display(id, name, ip,enable) values (5,'" + context.getString(R.string.lbKitchenDisplay) + " 5','',0)";
        demoDb.execSQL(sql);
        sql = "INSERT INTO rest_kitchen_display(id, name, ip,enable) values (6,'" + context.getString(R.string.lbKitchenDisplay) + " 6','',0)";
        demoDb.execSQL(sql);
    }

    /**
     * Writes the PosDefaults user types only when rest_user_type exists in db; otherwise it
     * returns without writing, so it can be called on a schema without that table. Each row takes
     * id, name and firstPage from its UserType.
     */
    public void insertUserTypes(SQLiteDatabase db) {
        String sql;
        List<UserType> userTypeArray;
        boolean hasUserTypeTable = DbUtils.tableExists(db, "rest_user_type");
        if (hasUserTypeTable) {
            userTypeArray = PosDefaults.createUserTypes(context);
            for (UserType userType : userTypeArray) {
                sql = "INSERT INTO rest_user_type(id,name,firstPage) values(" + userType.getId()
                        + ",'" + userType.getName() + "'," + userType.getFirstPage() + ")";
                db.execSQL(sql);
            }
        }
    }

    public void doNothing(SQLiteDatabase db){

    }

    /**
     * Copies every exportable setting into rest_preference through SQLiteDatabase.replace, which
     * runs INSERT OR REPLACE, so a row that conflicts on a unique column is replaced instead of
     * failing. One ContentValues is cleared and reused per entry, and the value is joined to "",
     * so a null setting is stored as the text "null".
     */
    public void insertPreferences(){
        Map<String, String> m = preferenceStore.getExportableSettings();
        ContentValues v = new ContentValues();
        for (Map.Entry<String, String> entry : m.entrySet()) {
            v.clear();
            v.put("keyName", entry.getKey());
            v.put("keyValue", "" + entry.getValue());
            database.replace("rest_preference", null, v);
        }

    }
}
