/*
 * Keeps one process-wide handle on the restpos.db SQLite database and shares a single connection
 * among callers by counting opens and releases. initializeInstance2 builds the singleton and its
 * DatabaseHelper, and getInstance then hands it out. Each openDatabase is balanced by one release,
 * while forceClose drops every outstanding open at once. DatabaseHelper creates the full schema at
 * version 146 on a new file, and on an older file it passes migration to the static
 * DatabaseCallback inside a transaction, tracking progress in the prefDBVersion preference. The
 * callback must be registered through setListener before the first open, because onCreate and
 * onUpgrade both call it.
 */
package app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.pos.core.PosPreferences;
import app.pos.pref.PreferencesEditor;

/**
 * Singleton holder for the shared helper and connection; every public instance method is
 * synchronized, so open, release and forceClose never interleave on the count.
 */
public class DatabaseManager {

    /**
     * Null until initializeInstance2 runs; from then on getInstance returns this same object on
     * every call.
     */
    private static DatabaseManager instance;
    /**
     * Static so DatabaseHelper's onCreate and onUpgrade can reach it. Both call it without a null
     * check, so setListener has to run before the database is first opened.
     */
    private static DatabaseCallback listener;
    /**
     * Static and assigned only by the constructor, which runs once because initializeInstance2
     * checks instance first.
     */
    private static SQLiteOpenHelper helper;
    /**
     * The connection last returned by openDatabase. It is null until the first open and stays a
     * closed object after release or forceClose, which openDatabase detects through isOpen.
     */
    private SQLiteDatabase db;
    /**
     * Number of openDatabase calls not yet matched by release; the connection closes when this
     * falls back to zero.
     */
    private int openCount;

    /**
     * Private, so the only way to build a manager is initializeInstance2.
     */
    private DatabaseManager(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Synchronized together with initializeInstance2, so a caller never sees a half-set instance.
     * It throws instead of creating lazily because creation needs a Context, which this method
     * does not take.
     */
    public static synchronized DatabaseManager getInstance() {
        if (null == instance) {
            throw new IllegalStateException(
                    DatabaseManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Later calls are ignored, even with a different Context, so the first Context passed is the
     * one the helper keeps.
     */
    public static synchronized void initializeInstance2(Context context) {
        if (instance == null) {
            // The context goes straight into DatabaseHelper, which stores it for writing
            // preferences.
            instance = new DatabaseManager(context);
        }
    }

    /**
     * Not synchronized. It replaces any earlier callback, and the next onCreate or onUpgrade uses
     * the new one.
     */
    public static void setListener(DatabaseCallback listenerInterface) {
        listener = listenerInterface;
    }

    /**
     * Closes only when the last holder lets go. With two opens outstanding, the first release
     * drops openCount from 2 to 1 and leaves the connection open, and the second reaches 0 and
     * closes it. Each openDatabase must be matched by exactly one release.
     */
    public synchronized void release() {
        if (--openCount == 0) {
            db.close();

        }
    }

    /**
     * Closes the connection even while other callers still hold it. The next openDatabase sees
     * openCount 0, raises it to 1 and gets a fresh connection from the helper.
     */
    public synchronized void forceClose() {
        openCount = 0;
        db.close();

    }

    // Reference-counted: the first caller opens the database, reopened if it was closed elsewhere
    public synchronized SQLiteDatabase openDatabase() {
        // Example: after forceClose, openCount goes from 0 to 1 and the first branch reopens. If
        // two holders are active (count 2) but the connection was closed elsewhere, the isOpen
        // check reopens it and resets the count to 1.
        openCount++;
        if (openCount == 1) {
            // getWritableDatabase is where SQLiteOpenHelper runs onCreate or onUpgrade when the
            // file is new or older than version 146, so the listener must already be set when this
            // line runs.
            db = helper.getWritableDatabase();

        }
        if (!db.isOpen()) {
            openCount = 1;
            db = helper.getWritableDatabase();
        }
        return db;
    }

    /**
     * SQLiteOpenHelper compares version 146 with the version stored in the file and calls
     * onCreate, onUpgrade or neither on the first getWritableDatabase.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Used to build the PosPreferences that records the database version.
         */
        private final Context mContext;

        public DatabaseHelper(Context context) {
            // The null cursor factory selects SQLite's default cursors. Three values must change
            // together: the 146 here, the prefDBVersion value written by onCreate and the
            // tableVersion written by onUpgrade.
            super(context, "restpos.db", null, 146);
            this.mContext = context;
        }

        /**
         * Issues one CREATE TABLE per table without IF NOT EXISTS, so running it on a database
         * that already holds any of these tables throws an SQLException at the first one and stops
         * there. Integer columns with defaults of 0 or 1 act as flags, colors default to
         * eight-digit hex text, and times are stored as text.
         */
        private void createTables(SQLiteDatabase db) {
            // Create company table
            db.execSQL("CREATE TABLE rest_company (id integer primary key , name text, logoName text, address1 text, " + "address2 text, tel text, email text, "
                    + "tax1 real, tax1Name text, tax2 real, tax2Name text, tax3 real, tax3Name text, itemPriceIncludeTax integer," + "serviceAfterTax integer, deliveryAfterTax integer,discountAfterTax integer, taxNumber text, "
                    + "serviceFeeIdDineIn integer, includeServiceFeeDineIn integer, serviceFeeIdTakeOut integer, " + "includeServiceFeeTakeOut integer, serviceFeeIdDelivery integer, includeServiceFeeDelivery integer,"
                    + " serviceFeeIdBarTab integer, includeServiceFeeBarTab integer, "
                    + "currency text, currencyPosition integer, decimalSeparator text, decimalPlace integer, timein text, timeout text,"
                    + " taxEnable integer default 0, gratuityPercentage1 real, gratuityPercentage2 real, gratuityPercentage3 real)");

            // Create Currency table
            db.execSQL("CREATE TABLE rest_currency (id integer primary key, currencyCode text, currencySymbol text, currencyDesc text," + " isDefault integer)");

            // Create operation time table
            db.execSQL("CREATE TABLE rest_operation_time (id integer primary key , openTime text, openStaff text, closeTime text, closeStaff)");

            // Create Customer table
            db.execSQL("CREATE TABLE rest_customer ( id integer primary key autoincrement, name text, address1 text, address2 text, address3 text,"
                    + "zipCode text, tel text, email text, expenseAmount real, memberTypeId integer default 0, prepaidAmount real default 0, rewardPoint real default 0, deliveryFee real)");

            // zipcode is NOT NULL and UNIQUE, so inserting a row with no zipcode, or with a
            // zipcode already present, raises a constraint error instead of adding a second row.
            db.execSQL("CREATE TABLE rest_customer_zipcode (id integer primary key autoincrement, zipcode text NOT NULL UNIQUE, cityName text, streetName text, deliveryFee real)");

            // Create user table
            db.execSQL("CREATE TABLE rest_user ( id integer primary key, account text, password text, role integer, hourlyPay real)");

            // Create user_type table
            db.execSQL("CREATE TABLE rest_user_type (id integer primary key, name text, firstPage integer default 0)");

            // Create rolepermission table
            db.execSQL("CREATE TABLE rest_role_permission (id integer primary key, role integer, functionId integer, functionValue integer, sequence integer default 0)");

            // Create table table
            db.execSQL("CREATE TABLE rest_table (id integer primary key, name text, num integer, tableGroupId integer, isOpen integer default 0, sequence integer default 0, description text)");

            // Create tableGroup table
            db.execSQL("CREATE TABLE rest_table_group (tableGroupId integer primary key, name text,receiptPrinterId integer default 11)");

            // Create department table
            db.execSQL("CREATE TABLE rest_department (id integer primary key, name text)");

            // Create category table
            db.execSQL("CREATE TABLE rest_category (id integer primary key, name text, sequence integer default 0, enable integer default 1,"
                    + "backgroundColor text default '#ffffffff', fontColor text default '#ff000000', image blob)");

            // Create Item table
            db.execSQL("CREATE TABLE rest_item (id integer primary key autoincrement, departmentid integer, categoryid integer, name text,kitchenItemName text,price real, "
                    + "cost real default 0, takeOutPrice real default 0, deliveryPrice real default 0, barCode text,barCode2 text,barCode3 text,enable integer default 1, picture text, background text default '#ffffffff', fontColor text default '#ff000000', "
                    + "description text, localPrinter integer default 0, printerId text, kitchenDisplayIds text, sequence integer default 0, tax1Id integer, tax2Id integer,tax3Id integer,"
                    + "takeoutTax1Id integer, takeoutTax2Id integer,takeoutTax3Id integer, modifierGroupId text, modifierGroupMinQty text, modifierGroupMaxQty text, kitchenNoteGroupId text, isWarn integer,"
                    + "warnQty real, askPrice integer, askQuantity integer,kitchenNoteMust integer, modifierPopup integer, stopSaleZeroQty integer, image blob,scale integer,"
                    + "memberPrice1 real,memberPrice2 real,memberPrice3 real, discountable integer default 1, locationId integer, purchasePrice real, isCustomerApp integer default 1," +
                    " isHideInfo integer, unit text," +
                    " priceEmbed integer, courseId integer, displayPicture integer default 1, displayItemNumber integer default 0, " +
                    "modifierGroupQty text, modifierGroupMoreQty integer default 0, modifierMaximum integer, modifierMinimum integer, modifierMust integer)");

            // Create Item Qty table
            db.execSQL("CREATE TABLE rest_item_qty (id integer primary key, qty real)");

            // Create modifier group
            db.execSQL("CREATE TABLE rest_modifier_group (id integer primary key, name text, defaultModifierMinQty integer, "
                    + "defaultModifierMaxQty integer, sequence integer default 0, miniQty integer,defaultModifierQty integer)");

            // Create modifier
            db.execSQL(
                    "CREATE TABLE rest_modifier (id integer primary key, groupId integer, name text, price real, cost real default 0, type integer, " + "qty real, required integer, sequence integer default 0)");

            // Create course table
            db.execSQL("CREATE TABLE rest_course (id integer primary key, name text, minutes integer)");

            // Create printer table
            db.execSQL("CREATE TABLE rest_printer (id integer primary key, printerName text, ip text, port integer, hostingIp text, serviceName text, "
                    + "btName text, usbName text, model text, connType integer, printType integer, paperWidth integer, paperHeight integer, " + "commInitial text, commTitleSize text, commCut text,"
                    + "commDrawer text, commBeep text, printNum integer, displayTableName integer default 1, displayStaffName integer default 1, " + "displayOrderNumber integer default 1,"
                    + " displayInvoiceNumber integer default 1, displayOrderTime integer default 1, displayTaxNumber integer default 0, enable integer, enableTipGuide integer, "
                    + "displayBarCode integer default 0, showCancelItem integer,  " + "enableBeep integer, enableDrawer integer, isRasterImage integer, labelFormat integer, "
                    + "printSeparate integer, displayGuestNumber integer default 1, displayBothNames integer default 0,"
                    + " displayCategoryName integer default 0, displayCustomerInfo integer default 1, displayItemZeroPrice integer default 1, "
                    + "logoName text, header text, footer text, fontSize integer, " + "marginTop integer, marginBottom integer, marginLeft integer, marginRight integer, printerType integer, " + "lang text default '0', posDeviceId text, bottomImageName text)");

            // Holds a reduced copy of rest_printer's connection, command, font and margin columns,
            // without its layout and display flags.
            db.execSQL("CREATE TABLE rest_printer_setting_local (id integer primary key, printerName text, ip text, port integer, hostingIp text, serviceName text, "
                    + "btName text, usbName text, model text, connType integer, paperWidth integer, " + "commInitial text, commTitleSize text, commCut text,"
                    + "commDrawer text, commBeep text, " +
                    "enableBeep integer, fontSize integer, " + "marginTop integer, " +
                    "marginBottom integer, marginLeft integer, marginRight integer, enable integer)");

            // Create PrinterLayout table
            db.execSQL("CREATE TABLE rest_printer_layout (id integer primary key, printerId integer, displayKey text, displayValue integer)");

            // Create order table
            db.execSQL("CREATE TABLE rest_order (id integer primary key, orderTime text, endTime text, customerId integer, customerName text, orderNum text,"
                    + "invoiceNum text, tableId integer, tableName text, personNum integer, status integer, openOrderStatus integer, printReceipt integer, remark text, "
                    + "waiterName text, cashierName text, cancelReason text, cancelPerson text, minimumCharge real, subTotal real, " + "discountAmt real, serviceAmt real, rounding real, "
                    + "tax1Amt real, tax1TotalAmt real, tax1Name text, tax2Amt real, tax2TotalAmt real, tax2Name text, tax3Amt real, tax3TotalAmt real, tax3Name text, deliveryFee real, serviceFeeName text, servicePercentage real,"
                    + "discountReason text,discountPercentage real, amount real, minimumChargeType integer, minimumChargeSet real, " + "processFee real, cashDiscount real, splitType integer default 0, receiptNote text, orderCount integer default 0,"
                    + "receiptPrinterId integer,deliveryStatus integer default 0,deliveryTime text,deliveriedTime text,deliveryman text, deliveryArriveDate text, "
                    + "deliveryArriveTime text, customerPhone text, orderType integer, orderMemberType integer," +
                    "refundReason text, taxStatus integer, customerOrderStatus integer, refundTime text, kitchenBarcode text," +
                    " hasRefund integer default 0, hasVoidItem integer default 0, hasAllItemServed integer default 0, hasAllItemCooked integer default 0," +
                    " hasCookedItem integer default 0, hasHoldItem integer default 0, hasFiredItem integer default 0, updateTimeStamp text, " +
                    "cashCloseOutId integer default 0, kdsOrderTime text, transactionTime text, transactionReason text)");

            // Create orderPayment table
            db.execSQL("CREATE TABLE rest_order_payment (id integer primary key, orderId integer, amount real, paidAmt real, changeAmt real,"
                    + " paymentTime text, paymentMethodName text, paymentMethodType integer," + " cashierName text, giftCardId integer, gratuityName text, gratuityPercentage integer, gratuityAmount integer default 0, gratuityNote text," +
                    " transactionRequestId text, acntLast4 text, authorisedAmount real, authCode text, cardType text, cardHolder text, paymentGatewayId integer)");

            // Create Order Item table
            db.execSQL("CREATE TABLE rest_order_item (id integer primary key, orderId integer, billId integer default 0, departmentName text, "
                    + "categoryName text, categorySequence integer, itemId integer, itemName text,kitchenItemName text, " + "kitchenCount integer default 0, price real, cost real default 0, qty real, remark text, " +
                    "orderTime text, endTime text, cancelReason text, status integer, discountable integer default 1, " + "discountAmt real, discountPercentage real, discountName text, discountType integer default 0, isGift integer," +
                    " giftRewardPoint real, kitchenBarcode text,localPrinter integer default 0,  " + "printerIds text," +
                    " printSeparate text, " + "sequence integer, unit text, courseId integer, courseName text, staffName text)");

            // Create Order Modifier Item
            db.execSQL("CREATE TABLE rest_order_modifier (id integer primary key, orderId integer, itemId integer, orderItemId integer,"
                    + "modifierId integer, modifierName text, price real, cost real, qty real, type integer, discountAmt real)");

            // Create order hold table
            db.execSQL("CREATE TABLE rest_hold_order ( orderHoldId integer primary key, orderHoldNum text, amount real, holdTime text, customerId integer, holdNote text, staff text)");

            // Held orders live apart from rest_order. Their items point to the hold through
            // orderHoldId, not orderId.
            db.execSQL("CREATE TABLE rest_hold_order_item ( orderItemHoldId integer primary key,orderHoldId integer, departmentName text, "
                    + "categoryName text, categorySequence integer, itemId integer, itemName text, kitchenItemName text, price real, cost real, qty real, remark text, " +
                    "orderTime text, endTime text, status integer, discountable integer default 1, discountAmt real, discountPercentage real, discountName text, " +
                    "discountType integer default 0, isGift integer, giftRewardPoint real, courseId integer, courseName text)");

            // Each held modifier links to both its hold (orderHoldId) and its held item
            // (orderItemHoldId), mirroring orderId and orderItemId in rest_order_modifier.
            db.execSQL("CREATE TABLE rest_hold_order_modifier (orderModifierHoldId integer primary key, orderHoldId integer, orderItemHoldId integer, "
                    + "itemId integer, modifierId integer, modifierName text, price real, cost real, qty real, type integer)");

            // Create discount table
            db.execSQL("CREATE TABLE rest_promotion_discount ( id integer primary key, name text, startDate text, endDate text, startTime text, endTime text, "
                    + "enable int, amtRate real, requireQuantity real, sun integer, mon integer, tue integer, wed integer, "
                    + "thu integer, fri integer, sat integer, itemIds text,itemNames text, itemDiscountIds text, itemDiscountNames text," +
                    "discountType integer, promotionType integer default 1, discountItemType integer default 0, isCustomerApp integer, sequence integer default 0 )");

            // Create splitBill table
            db.execSQL("CREATE TABLE rest_split_bill (id integer primary key, orderId integer, amount real, isPaid integer)");

            // Create discountName table
            db.execSQL("CREATE TABLE rest_discount (id integer primary key autoincrement, reason text, isPercentage integer, amount real)");

            // Create service fee table
            db.execSQL("CREATE TABLE rest_service_fee (id integer primary key autoincrement, name text, isPercentage integer, amount real)");

            // Create note table
            db.execSQL("CREATE TABLE rest_note (id integer primary key, name text, type integer)");

            // Create payment method table
            db.execSQL(
                    "CREATE TABLE rest_payment_method (id integer primary key, name text, type integer, rounding real, openDrawer integer, beDefault integer default 0, enable integer default 1, roundType integer)");

            // Create cashInOut table
            db.execSQL("CREATE TABLE rest_cash_in_out (id integer primary key, closeOutId integer ,amount real, tranxType integer, date text, time text, note text, "
                    + "cashInOutType integer, staffName text)");

            //Create kitchen note group
            db.execSQL("CREATE TABLE rest_kitchen_note_group (id integer primary key autoincrement, name text, sequence integer default 0)");

            //Create kitchen_note table
            db.execSQL("CREATE TABLE rest_kitchen_note (id integer primary key, groupId integer, name text, sequence integer default 0)");

            //Create reserve reservation
            db.execSQL("CREATE TABLE rest_reservation (id integer primary key, name text, phone text, email text, notes text, guestNumber integer, "
                    + "tableId integer, tableName text, reservedDate text, reservedTime text, status integer)");

            // Create rest_cash_close_out table
            db.execSQL("CREATE TABLE rest_cash_close_out (id integer primary key, startDate text, startTime text,  " + "inAmount real, outAmount real, cashSaleAmount real, " + "endDate text, endTime text, "
                    + "startAmount real,cashExpected real, endCashTotal real, endAmount real, overShortAmount real, " + "note text, waiterName text, drawerName text, drawerId integer)");

            // Create gift card table
            db.execSQL("CREATE TABLE rest_gift_card (id integer primary key autoincrement, cardNumber text, createTime text, balance real, operator text," + " note text)");

            // Create gift card adjust log table
            db.execSQL(
                    "CREATE TABLE rest_gift_card_log (id integer primary key autoincrement, transactionTime text, transactionType integer, " + "amount real, balance real, giftCardId integer, payInOut integer," +
                            " note text, operator text)");

            // Create expense category table
            db.execSQL("CREATE TABLE rest_expense_category (id integer primary key, categoryName text)");

            // Create expense item table
            db.execSQL("CREATE TABLE rest_expense_item (id integer primary key, itemName text,categoryId integer)");

            // Create table expense
            db.execSQL("CREATE TABLE rest_expense (id integer primary key, itemName text, categoryName text," + "time text,amount real,remark text, staffName text)");

            // Create kitchen display table
            db.execSQL("CREATE TABLE rest_kitchen_display (id integer primary key, name text, ip text, enable integer)");

            // Create Work Time table
            db.execSQL("CREATE TABLE rest_work_time ( id integer primary key, userId integer, userName text,punchIn text,punchOut text,punchStatus integer, hourlyPay real)");

            // Create break time table
            db.execSQL("CREATE TABLE rest_break_time ( id integer primary key, workId integer, startBreakTime text, endBreakTime text)");

            // Create print_job table
            db.execSQL("CREATE TABLE rest_print_job (printJobId integer primary key autoincrement, orderId integer, orderItemIds text, "
                    + "tableName text, orderNumber text, time text, type integer,status integer ,cashDraw integer default 0, remark text)");

            // Create member_type table
            db.execSQL("CREATE TABLE rest_member_type (id integer primary key autoincrement, name text, discountId int, memberPriceId int, isPrepaid boolean,  isReward boolean, rewardPointUnit real )");
            // MemberPrepaidLogDao reads and writes these columns. id is autoincrement, so inserts
            // leave it out.
            db.execSQL("CREATE TABLE rest_member_prepaid_log (id integer primary key autoincrement, customerId integer, customerName text, customerPhone text, memberTypeName text, "
                    + "depositAmount real, paidAmount real, remainingAmount real, payMethodName text, operation text, " + "operationTime text, operator text, notes text)");

            // Create member_reward_log table
            db.execSQL("CREATE TABLE rest_member_reward_log (id integer primary key autoincrement, customerId integer, customerName text, customerPhone text, memberTypeName text, "
                    + " rewardPoint real, remainingRewardPoint real, operation text, operationTime text, operator text, notes text)");

            // Create member_gift table
            db.execSQL("CREATE TABLE rest_member_gift (id integer primary key autoincrement, name text, rewardPoint real ,enable boolean, itemId integer)");
            // Create member_gift_qty_log table
            db.execSQL("CREATE TABLE rest_member_gift_log (id integer primary key autoincrement, customerId integer, customerName text, customerPhone text, memberTypeName text , giftName text , rewardPoint real, operation text ,operationTime text, giftQty real)");
            // inventory
            db.execSQL("CREATE TABLE inventory_category (id integer primary key autoincrement, name text)");
            // The inventory tables use autoincrement ids and refer to each other through plain
            // integer columns such as categoryId, locationId and operationId, with no foreign key
            // constraints declared.
            db.execSQL("CREATE TABLE inventory_vendor (id integer primary key autoincrement, contactPerson text, companyName text, phone text, email text, address text)");
            db.execSQL("CREATE TABLE inventory_location (id integer primary key autoincrement, name text)");
            // purchaseStockRate sits next to purchaseUnit and stockUnit, so each item carries both
            // units and one rate between them.
            db.execSQL("CREATE TABLE inventory_item (id integer primary key autoincrement ," +
                    "itemName text,purchaseUnit text,stockUnit text,purchaseStockRate real,warmQty real,categoryId integer,locationId integer)");
            // Each row stores its categoryId and locationId directly, so it can be filtered
            // without joining inventory_item.
            db.execSQL("CREATE TABLE inventory_analysis (id integer primary key autoincrement, itemId integer,itemName text,unit text,cost real,qty real,amount real,locationId integer,categoryId integer)");
            db.execSQL("CREATE TABLE inventory_purchase (id integer primary key autoincrement, number text,vendorName text,purchaseDate text,creator text,remark text)");
            // One item table serves several operation tables: each row carries both operationId
            // and operationType, and its numeric columns are declared float.
            db.execSQL("CREATE TABLE inventory_operation_item (id integer primary key autoincrement, itemId integer,itemName text,unit text,quantity float,unitPrice float,amount float,checkNum float,operationId integer,operationType integer)");
            db.execSQL("CREATE TABLE inventory_transfer (id integer primary key autoincrement, number text,transferDate text,fromLocation text,toLocation text,creator text,remark text)");
            db.execSQL("CREATE TABLE inventory_return (id integer primary key autoincrement, number text,vendorName text,returnDate text,creator text,remark text)");
            db.execSQL("CREATE TABLE inventory_adjust (id integer primary key autoincrement, number text,adjustDate text,amount real,location text,creator text,remark text)");
            db.execSQL("CREATE TABLE inventory_check (id integer primary key autoincrement, number text,checkDate text,amount real,location text,creator text,remark text,category text)");
            // Ties an inventory itemId to a dishId with a qty and unit per row; typeId is stored
            // as a separate integer.
            db.execSQL("create table inventory_recipe (id integer primary key autoincrement,itemId integer,itemName text,unit text,qty real,dishId integer,typeId integer)");
            // Header table for the si operations, whose items in the next table join back through
            // operationId.
            db.execSQL("create table inventory_si_operation (id integer primary key autoincrement, operationNum text, operationDate text, operator text, vendor text, operationType integer, amount real, remark text)");
            db.execSQL("create table inventory_si_operation_item (id integer primary key autoincrement, operationId integer, itemName text, qty real, price real, cost real, checkQty real, amount real)");
            db.execSQL("create table inventory_si_location (id integer primary key autoincrement, name text)");

            // enable defaults to 0, so a new gateway row is disabled until it is set.
            db.execSQL("CREATE TABLE rest_payment_gateway (id integer primary key autoincrement, name text, type integer, url text, authenticationKey text, registerId text, enable integer default 0)");

            // Generic key and value store in which keyValue is text, whatever type the setting
            // has.
            db.execSQL("CREATE TABLE rest_preference (id integer primary key, keyName text, keyValue text)");
            // Create rest_version table
            db.execSQL("CREATE TABLE rest_version (tableName text primary key, tableVersion integer default 0)");
        }

        /**
         * Creates every current table on the given database. The upgrade callback runs it on a
         * scratch database to get the current table definitions.
         */
        public void createSchema(SQLiteDatabase db) {
            // Runs the same table list as onCreate without calling the listener or writing the
            // version preference.
            createTables(db);
        }

        /**
         * SQLiteOpenHelper calls this on a new file inside its own transaction. Tables are created
         * before onCreate2 so the callback can fill them, and prefDBVersion is written only after
         * both steps have returned.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
            listener.onCreate2(db);
            // 记录当前版本
            PreferencesEditor prefper = new PosPreferences(mContext);
            prefper.putInt("prefDBVersion", 146);

        }

        /**
         * Called when the stored version is below 146. prefDBVersion is set to oldVersion before
         * migrating and to newVersion only after the transaction ends. If onUpgrade2 throws,
         * setTransactionSuccessful and the final write are skipped, and the preference keeps
         * oldVersion. Example: upgrading from 140 to 146, the preference reads 140 while
         * onUpgrade2 runs and 146 afterwards.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            new StringBuilder().append("==begin===oldVersion=").append(oldVersion).append(", newVersion=").append(newVersion);
            // 记录当前版本
            PreferencesEditor prefper = new PosPreferences(mContext);
            prefper.putInt("prefDBVersion", oldVersion);

            // Nested inside the transaction SQLiteOpenHelper already holds, so the migration and
            // the version row commit only when that outer transaction ends successfully.
            db.beginTransaction();
            listener.onUpgrade2(db,oldVersion,newVersion);
            // 更新rest_version 表
            db.execSQL("UPDATE rest_version SET tableVersion = 146 where tableName = 'rest_db'");
            db.setTransactionSuccessful();
            // After setTransactionSuccessful, this marks only the nested level as successful; the
            // commit itself waits for the helper's outer transaction.
            db.endTransaction();
            // 记录当前版本
            prefper.putInt("prefDBVersion", newVersion);
            new StringBuilder().append("===end=====oldVersion:").append(oldVersion).append(" new version:").append(146);
        }

    }

    /**
     * Supplies the schema work DatabaseHelper leaves to the application: onCreate2 runs on a new
     * database once every table exists, and onUpgrade2 runs inside an open transaction with the
     * old and new version numbers.
     */
    public interface  DatabaseCallback{

        void onCreate2(SQLiteDatabase db);

        /**
         * Receives the database with a transaction already begun by onUpgrade, which ends that
         * transaction itself afterward.
         */
        void onUpgrade2(SQLiteDatabase db,int oldVersion, int newVersion);

    }
}
