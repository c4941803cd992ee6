// Stand-in for the POS server: the separate program ("posst" web application, port 8080 of the
// server machine) that a terminal in server mode talks to through the app.server clients. That
// program cannot be had here. The stand-in answers the actions those clients call,
// http://<serverIp>:8080/posst/<service>/<op>.action, in the status codes and JSON shapes they
// parse (a JSON reply is the data, any other reply the status: "1" ok, "2"/"3" invalid / not unique
// / no match, "21" stock short, "22" refused, "25" in use, "9" server error). It keeps what is
// posted to it in memory, one list of records per kind, and answers from those records; an
// uploaded terminal database (dataService/uploadDatabase) is kept and its records are taken in.
// It listens on 127.0.0.1 only. The actions the app sends to kitchen displays and customer
// displays (other devices) are not the server's and are not answered here.
package posst;

import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Currency;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;

import static posst.RecordStore.bool;
import static posst.RecordStore.copy;
import static posst.RecordStore.dbl;
import static posst.RecordStore.num;
import static posst.RecordStore.nums;
import static posst.RecordStore.obj;
import static posst.RecordStore.objs;
import static posst.RecordStore.sorted;
import static posst.RecordStore.str;

public class PosServer extends NanoHTTPD {

    /** The port every client names (app.server.BaseService, LoginService, DataService). */
    public static final int PORT = 8080;

    private static final String CONTEXT = "/posst/";
    private static final String OK = "1";
    private static final String NO_MATCH = "3";
    private static final String STOCK_SHORT = "21";
    private static final String REFUSED = "22";
    private static final String IN_USE = "25";
    private static final String SERVER_ERROR = "9";

    /** Order status as the terminals keep it (app.dao.OrderDao). */
    private static final int OPEN = 0;
    private static final int PAID = 1;
    private static final int VOID = 2;
    private static final int REFUNDED = 4;
    private static final int UNPAID = 5;
    private static final int COMBINED = 7;
    private static final int WAITING = 10;
    private static final int DELIVERY = 2;

    private final RecordStore store = new RecordStore();
    /** Settings the server keeps for every terminal, by key. */
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    /** Version of the server's database; only an app of the same version is let in. */
    private int dbVersion = 146;
    private byte[] database;

    public PosServer() {
        this(PORT);
    }

    public PosServer(int port) {
        super("127.0.0.1", port);
    }

    public synchronized void setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
    }

    /** Copies of the records of one kind ("category", "item", "user", "order", ...). */
    public synchronized List<JsonObject> getRecords(String kind) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : copy(store.table(kind))) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    /** The last database uploaded, or null. */
    public synchronized byte[] getDatabase() {
        return database == null ? null : database.clone();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (uri == null || !uri.startsWith(CONTEXT) || !uri.endsWith(".action")) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
        }
        String action = uri.substring(CONTEXT.length(), uri.length() - ".action".length());
        String reply;
        try {
            JsonObject params = new JsonObject();
            if (Method.POST.equals(session.getMethod())) {
                Map<String, String> files = new HashMap<>();
                session.parseBody(files);
                String body = files.get("postData");
                if (body != null && !body.trim().isEmpty()) {
                    JsonElement json = JsonParser.parseString(body);
                    if (json.isJsonObject()) {
                        params = json.getAsJsonObject();
                    }
                }
            }
            synchronized (this) {
                reply = answer(action, params);
            }
        } catch (IOException | ResponseException | RuntimeException e) {
            reply = SERVER_ERROR;
        }
        if (reply == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", reply);
    }

    private String answer(String action, JsonObject p) {
        switch (action) {
            // ---- login and data
            case "loginService/serverReady":
                return OK;
            case "loginService/login":
                return login(obj(p, "user"));
            case "dataService/matchDbVersion":
                return num(p, "appDbVersion") == dbVersion ? OK : "0";
            case "dataService/uploadDatabase":
                return uploadDatabase(obj(p, "zipDatabase"));

            // ---- users
            case "userService/add":
            case "userService/update":
                return saveUser(obj(p, "user"));
            case "userService/delete":
                return deleteAndList("user", num(p, "id"));
            case "userService/fetch":
                return list("user");
            case "userTypeService/add":
                return addUserType(obj(p, "userType"), p.get("permissionIds"));
            case "userTypeService/update":
                save("userType", obj(p, "userType"));
                return userTypes(false);
            case "userTypeService/delete": {
                long id = num(p, "id");
                store.delete("userType", r -> num(r, "id") == id);
                store.delete("rolePermission", r -> num(r, "role") == id);
                return userTypes(false);
            }
            case "userTypeService/fetch":
                return userTypes(bool(p, "allFlag"));
            case "rolePermissionService/fetch":
                return rolePermissions(num(p, "roleId"));
            case "rolePermissionService/save": {
                long role = num(p, "roleId");
                store.delete("rolePermission", r -> num(r, "role") == role);
                for (JsonObject permission : objs(p, "rolePermissions")) {
                    permission.addProperty("role", role);
                    permission.remove("id");
                    store.save("rolePermission", permission);
                }
                return rolePermissions(role);
            }

            // ---- menu
            case "categoryService/save":
                saveCategory(obj(p, "category"));
                return json(categories());
            case "categoryService/saveAll":
                for (JsonObject category : objs(p, "categories")) {
                    saveCategory(category);
                }
                return json(categories());
            case "categoryService/delete": {
                long id = num(p, "categoryId");
                if (categoryInUse(id) || !store.select("item", i -> num(i, "categoryId") == id).isEmpty()) {
                    return IN_USE;
                }
                store.delete("category", r -> num(r, "id") == id);
                return json(categories());
            }
            case "categoryService/clear":
                if (categoryInUse(0)) {
                    return IN_USE;
                }
                store.table("category").clear();
                store.table("item").clear();
                return json(categories());
            case "categoryService/fetch":
            case "categoryService/fetchSummary":
                return json(categories());
            case "categoryService/sort":
                sortCategories(obj(p, "positions"));
                return OK;
            case "kitchenNoteService/save":
            case "kitchenNoteService/update":
                return saveAndList("kitchenNote", obj(p, "kitchenNote"), "sequence", "id");
            case "kitchenNoteService/delete":
                store.delete("kitchenNote", r -> num(r, "id") == num(p, "id"));
                return json(copy(sorted(store.table("kitchenNote"), "sequence", "id")));
            case "kitchenNoteService/fetch":
                return json(copy(sorted(store.table("kitchenNote"), "sequence", "id")));
            case "kitchenNoteService/updateStatuses":
                putSettings("kitchenNoteStatus.", obj(p, "statusMap"));
                settings.put("kitchenNotePrint", String.valueOf(bool(p, "isPrint")));
                return OK;
            case "discountService/add":
            case "discountService/update":
                return saveAndList("discount", obj(p, "discount"));
            case "discountService/delete":
                return deleteAndList("discount", num(p, "id"));
            case "discountService/fetch":
                return list("discount");
            case "serviceFeeService/add":
            case "serviceFeeService/update":
                return saveAndList("serviceFee", obj(p, "serviceFee"));
            case "serviceFeeService/delete":
                return deleteAndList("serviceFee", num(p, "serviceFeeId"));
            case "serviceFeeService/fetch":
                return list("serviceFee");
            case "currencyService/add":
            case "currencyService/update":
                return saveAndList("currency", obj(p, "currency"));
            case "currencyService/delete":
                return deleteAndList("currency", num(p, "currencyId"));
            case "currencyService/fetch":
                return list("currency");
            case "promotionDiscountService/add":
            case "promotionDiscountService/update":
                return saveAndList("promotionDiscount", obj(p, "promotionDiscount"), "sequence", "id");
            case "promotionDiscountService/delete":
                store.delete("promotionDiscount", r -> num(r, "id") == num(p, "promotionDiscountId"));
                return json(copy(sorted(store.table("promotionDiscount"), "sequence", "id")));
            case "promotionDiscountService/fetch":
                return json(copy(sorted(store.table("promotionDiscount"), "sequence", "id")));
            case "promotionDiscountService/updateSequence":
                setSequences("promotionDiscount", obj(p, "sequenceMap"));
                return OK;

            // ---- company and settings
            case "companyService/update":
            case "companySettingService/saveCompany":
            case "companySettingService/updateCompanySetting":
                saveCompany(obj(p, "company"));
                return OK;
            case "companyService/delete": {
                long id = num(obj(p, "company"), "id");
                store.delete("company", r -> id == 0 || num(r, "id") == id);
                return OK;
            }
            case "companySettingService/checkInvoiceNumber": {
                String number = str(p, "invoiceNumber");
                if (!store.select("order", o -> number.equals(str(o, "invoiceNum"))).isEmpty()) {
                    return NO_MATCH;
                }
                settings.put("prefInvoiceNum", number);
                return OK;
            }
            case "companySettingService/resetInvoiceNumber":
                settings.put("prefInvoiceNum", "");
                return OK;
            case "companySettingService/resetOrderNumber":
                settings.put("prefOrderNum", "");
                return OK;
            case "companySettingService/reset":
                settings.clear();
                return OK;
            case "companySettingService/saveInvoiceSeries":
                for (String key : new String[]{"prefInvoiceNumPrefix", "prefInvoiceNumInitial", "prefInvoiceNumSuffix"}) {
                    settings.put(key, str(p, key));
                }
                return OK;
            case "companySettingService/save":
                settings.put(str(p, "key"), str(p, "value"));
                return OK;
            case "companySettingService/fetchInvoiceNumber":
                return settingsJson("prefInvoiceNum", "prefInvoiceNumPrefix", "prefInvoiceNumInitial", "prefInvoiceNumSuffix");
            case "companySettingService/fetchOrderNumber":
                return settingsJson("prefOrderNum", "prefOrderNumInitial");
            case "companySettingService/fetchLocaleSettings": {
                JsonObject answer = new JsonObject();
                for (Map.Entry<String, String> entry : settings.entrySet()) {
                    answer.addProperty(entry.getKey(), entry.getValue());
                }
                answer.addProperty("locale", str(p, "locale"));
                return json(answer);
            }
            case "settingsService/fetch":
                return json(setting("settings." + str(p, "type") + "." + str(p, "key"), str(p, "defaultValue")));
            case "settingsService/save":
                settings.put("settings." + str(p, "type") + "." + str(p, "key"), str(p, "value"));
                return OK;
            case "reportService/fetchSetting":
                return json(setting("report." + str(p, "view") + "." + str(p, "action"), str(p, "data")));
            case "reportService/saveSetting":
                settings.put("report." + str(p, "view") + "." + str(p, "action"), str(p, "data"));
                return OK;

            // ---- printers and kitchen displays
            case "printerService/updateInsertSetting":
            case "printerService/updateInsertLayout":
                merge("printer", obj(p, "posPrinterSetting"));
                return OK;
            case "printerService/fetchPrinterById": {
                JsonObject printer = store.find("printer", "id", num(p, "id"));
                return printer == null ? NO_MATCH : json(withLogoName(printer.deepCopy()));
            }
            case "printerService/fetchPrinterByType": {
                JsonArray printers = new JsonArray();
                for (JsonObject printer : store.select("printer", r -> num(r, "printType") == num(p, "printType"))) {
                    printers.add(withLogoName(printer.deepCopy()));
                }
                return json(printers);
            }
            case "printerService/deleteAll":
                store.delete("printer", r -> num(r, "printType") == num(p, "printType"));
                return OK;
            case "printerService/uploadLogo": {
                JsonObject printer = store.find("printer", "id", num(p, "id"));
                if (printer == null) {
                    return NO_MATCH;
                }
                String key = bool(p, "isLogo") ? "logo" : "bottomImage";
                settings.put("printer." + num(p, "id") + "." + key, str(p, "logo"));
                printer.addProperty(bool(p, "isLogo") ? "logoName" : "bottomImageName", str(p, "logoName"));
                return OK;
            }
            case "printerService/downloadLogo":
                return setting("printer." + num(p, "id") + "." + (bool(p, "isLogo") ? "logo" : "bottomImage"), "");
            case "printerService/deleteLogo": {
                JsonObject printer = store.find("printer", "id", num(p, "id"));
                settings.remove("printer." + num(p, "id") + ".logo");
                if (printer != null) {
                    printer.remove("logoName");
                }
                return OK;
            }
            case "kitchenDisplaySettingService/fetch":
                return list("kitchenDisplay");
            case "kitchenDisplaySettingService/update":
                save("kitchenDisplay", obj(p, "kitchenDisplay"));
                return OK;
            case "kitchenDisplayOrderService/fetchOrder":
                return json(copy(store.select("order", o -> num(o, "status") == OPEN
                        && inRange(str(o, "orderTime"), str(p, "startTime"), str(p, "endTime")))));
            case "kitchenDisplayOrderService/fetchLastOrder": {
                JsonObject last = null;
                for (JsonObject order : store.select("order", o -> num(o, "status") == OPEN
                        && inRange(str(o, "orderTime"), str(p, "startTime"), str(p, "endTime")))) {
                    if (last == null || kdsTime(order).compareTo(kdsTime(last)) >= 0) {
                        last = order;
                    }
                }
                return json(copy(last == null ? new ArrayList<>() : Arrays.asList(last)));
            }

            // ---- customers and members
            case "customerService/add":
            case "customerService/update":
                return saveCustomer(obj(p, "customer"), obj(p, "memberRewardLog"), obj(p, "memberPrepaidLog"));
            case "customerService/addAll":
                for (JsonObject customer : objs(p, "customerList")) {
                    save("customer", customer);
                }
                return list("customer");
            case "customerService/delete":
                store.delete("customer", r -> num(r, "id") == num(p, "customerId"));
                return OK;
            case "customerService/deleteAll":
                store.table("customer").clear();
                return OK;
            case "customerService/fetch":
                return list("customer");
            case "customerZipcodeService/add":
            case "customerZipcodeService/update":
                return saveAndList("customerZipcode", obj(p, "customerZipcode"));
            case "customerZipcodeService/addAll":
                for (JsonObject zipcode : objs(p, "customerZipcodes")) {
                    save("customerZipcode", zipcode);
                }
                return list("customerZipcode");
            case "customerZipcodeService/delete":
                return deleteAndList("customerZipcode", num(p, "id"));
            case "customerZipcodeService/deleteAll":
                store.table("customerZipcode").clear();
                return OK;
            case "customerZipcodeService/fetch":
                return list("customerZipcode");
            case "memberTypeService/add":
            case "memberTypeService/update":
                return saveAndList("memberType", obj(p, "memberType"));
            case "memberTypeService/delete":
                return deleteAndList("memberType", num(p, "id"));
            case "memberTypeService/fetch":
                return list("memberType");
            case "memberGiftService/add":
            case "memberGiftService/update":
                return saveAndList("memberGift", obj(p, "memberGift"));
            case "memberGiftService/delete":
                return deleteAndList("memberGift", num(p, "id"));
            case "memberGiftService/fetch":
                return list("memberGift");
            case "memberGiftService/fetchMenu":
                return json(copy(store.select("memberGift", r -> bool(r, "enable"))));
            case "memberGiftService/replace":
                for (JsonObject gift : objs(p, "deleteGifts")) {
                    store.delete("memberGift", r -> num(r, "id") == num(gift, "id"));
                }
                for (JsonObject gift : objs(p, "addGifts")) {
                    save("memberGift", gift);
                }
                return list("memberGift");
            case "memberGiftService/reset":
                store.table("memberGift").clear();
                return OK;
            case "memberGiftLogService/fetch":
                return json(copy(memberLogs("memberGiftLog", p)));
            case "memberGiftLogService/deleteAll":
                store.table("memberGiftLog").removeAll(memberLogs("memberGiftLog", p));
                return OK;
            case "memberRewardLogService/fetch":
                return json(copy(memberLogs("memberRewardLog", p)));
            case "memberRewardLogService/deleteAll":
                store.table("memberRewardLog").removeAll(memberLogs("memberRewardLog", p));
                return OK;
            case "settlementLogService/fetch":
                return json(copy(settlementLogs(p)));
            case "settlementLogService/save":
                store.table("memberPrepaidLog").removeAll(settlementLogs(p));
                return OK;
            case "giftCardService/add":
                save("giftCard", withTime(obj(p, "giftCard"), "createTime"));
                return giftCards(-1);
            case "giftCardService/update":
                save("giftCard", obj(p, "giftCard"));
                return OK;
            case "giftCardService/updateAll":
                for (JsonObject card : objs(p, "giftCards")) {
                    save("giftCard", card);
                }
                return OK;
            case "giftCardService/delete":
                store.delete("giftCard", r -> num(r, "id") == num(p, "id"));
                return OK;
            case "giftCardService/fetch":
                return giftCards(num(p, "status"));
            case "giftCardLogService/add":
                return addGiftCardLog(obj(p, "giftCardLog"), obj(p, "cashInOut"));
            case "giftCardLogService/fetch":
                return giftCardLogs(num(p, "giftCardId"));

            // ---- expenses
            case "expenseService/add":
            case "expenseService/update": {
                JsonObject expense = withTime(obj(p, "expense"), "time");
                if (p.has("shiftId")) {
                    expense.addProperty("shiftId", num(p, "shiftId"));
                }
                save("expense", expense);
                return json(copy(expenses(p)));
            }
            case "expenseService/delete":
                store.delete("expense", r -> num(r, "id") == num(p, "expenseId"));
                return json(copy(expenses(p)));
            case "expenseService/deleteByDate":
                store.table("expense").removeAll(expenses(p));
                return OK;
            case "expenseService/fetch":
                return json(copy(expenses(p)));
            case "expenseCategoryService/add":
            case "expenseCategoryService/update":
                return saveAndList("expenseCategory", obj(p, "expenseCategory"));
            case "expenseCategoryService/delete":
                return deleteAndList("expenseCategory", num(p, "id"));
            case "expenseCategoryService/fetch":
                return list("expenseCategory");
            case "expenseItemService/add":
            case "expenseItemService/update":
                return saveAndList("expenseItem", obj(p, "expenseItem"));
            case "expenseItemService/delete":
                return deleteAndList("expenseItem", num(p, "id"));
            case "expenseItemService/clear":
                store.table("expenseItem").clear();
                return OK;
            case "expenseItemService/fetch":
                return list("expenseItem");

            // ---- reservations
            case "reservationService/add":
            case "reservationService/update":
                save("reservation", obj(p, "reservation"));
                return reservations(bool(p, "showPastOrder"), 0);
            case "reservationService/fetch":
                return reservations(bool(p, "showPastOrder"), 0);
            case "reservationService/delete":
                store.delete("reservation", r -> num(r, "id") == num(p, "id"));
                return reservations(bool(p, "showPastOrder"), 0);
            case "reservationService/fetchByDay": {
                String today = today();
                return json(copy(sorted(store.select("reservation", r -> num(r, "status") == 0
                        && num(r, "tableId") == num(p, "day")
                        && str(r, "reservedDate").compareTo(today) >= 0), "id")));
            }
            case "reservationService/fetchCustomers":
                return reservationCustomers();
            case "reservationService/fetchTables":
                return tables(parseLong(str(p, "tableArea")), 0);
            case "reservationService/cancel": {
                JsonObject reservation = store.find("reservation", "id", num(p, "id"));
                if (reservation == null) {
                    return NO_MATCH;
                }
                reservation.addProperty("status", 1);
                return OK;
            }

            // ---- orders
            case "orderService/saveOrder":
                return submitOrder(obj(p, "order"), num(p, "inventoryType"), bool(p, "skipStockCheck"), false);
            case "orderService/sendOrder":
                return submitOrder(obj(p, "order"), num(p, "inventoryType"), bool(p, "skipStockCheck"),
                        bool(p, "updateKdsTime"));
            case "orderService/voidOrder": {
                JsonObject order = mergeOrder(obj(p, "order"));
                order.addProperty("status", VOID);
                for (JsonObject item : objs(order, "orderItems")) {
                    if (num(item, "status") != 1) {
                        item.addProperty("status", 1);
                        if (num(p, "inventoryType") != 0) {
                            adjustStock(item, 1);
                        }
                    }
                }
                return json(order);
            }
            case "orderService/voidOrderItem": {
                JsonObject order = mergeOrder(obj(p, "order"));
                JsonObject posted = obj(p, "orderItem");
                JsonObject item = orderItem(order, num(posted, "id"));
                if (item == null) {
                    return NO_MATCH;
                }
                if (num(item, "status") != 1) {
                    item.addProperty("status", 1);
                    item.addProperty("cancelReason", str(posted, "cancelReason"));
                    if (num(p, "inventoryType") != 0) {
                        adjustStock(item, 1);
                    }
                }
                return json(order);
            }
            case "orderService/addOrderItem": {
                JsonObject order = mergeOrder(obj(p, "order"));
                addOrderItem(order, obj(p, "orderItem"));
                return json(order);
            }
            case "orderService/deleteOrderItem": {
                JsonObject order = mergeOrder(obj(p, "order"));
                removeOrderItem(order, num(obj(p, "orderItem"), "id"));
                return json(order);
            }
            case "orderService/updateOrderItem": {
                JsonObject order = mergeOrder(obj(p, "order"));
                addOrderItem(order, obj(p, "orderItem"));
                return json(order);
            }
            case "orderService/updateOrderItems": {
                JsonObject order = mergeOrder(obj(p, "order"));
                for (JsonObject item : objs(p, "orderItems")) {
                    addOrderItem(order, item);
                }
                return json(order);
            }
            case "orderService/changeTable": {
                JsonObject order = mergeOrder(obj(p, "order"));
                JsonObject table = obj(p, "table");
                order.addProperty("tableId", num(table, "id"));
                order.addProperty("tableName", str(table, "name"));
                order.addProperty("logEvent", str(p, "note"));
                return json(order);
            }
            case "orderService/fetchCustomerOrders":
                return json(copy(store.select("order", o -> num(o, "customerId") == num(obj(p, "customer"), "id"))));
            case "orderService/fetchItem":
            case "orderService/fetchItemByType": {
                JsonObject item = store.find("item", "id", num(p, "itemId"));
                if (item == null) {
                    return NO_MATCH;
                }
                item = item.deepCopy();
                if (action.endsWith("ByType")) {
                    String price = num(p, "type") == DELIVERY ? "deliveryPrice" : num(p, "type") == 1 ? "takeOutPrice" : "";
                    if (!price.isEmpty() && dbl(item, price) > 0) {
                        item.addProperty("price", dbl(item, price));
                    }
                }
                return json(item);
            }
            case "orderService/fetch": {
                JsonObject order = store.find("order", "id", num(p, "orderId"));
                return order == null ? NO_MATCH : json(order);
            }
            case "orderService/fetchOrders":
                return json(copy(store.select("order", o -> num(o, "tableId") == num(p, "id") && num(o, "status") == OPEN)));
            case "orderService/fetchTables":
                return tables(num(p, "id"), 0);
            case "orderService/combineOrder": {
                JsonObject from = mergeOrder(obj(p, "fromOrder"));
                JsonObject to = mergeOrder(obj(p, "toOrder"));
                moveItems(from, to);
                from.addProperty("status", COMBINED);
                from.addProperty("logEvent", str(p, "note"));
                return json(to);
            }
            case "orderService/splitOrder": {
                JsonObject order = mergeOrder(obj(p, "order"));
                order.add("orderItems", new JsonArray());
                for (JsonObject item : objs(p, "orderItems")) {
                    addOrderItem(order, item);
                }
                JsonObject newOrder = obj(p, "newOrder");
                newOrder.add("orderItems", new JsonArray());
                newOrder = mergeOrder(newOrder);
                for (JsonObject item : objs(p, "newOrderItems")) {
                    item.remove("id");
                    addOrderItem(newOrder, item);
                }
                return json(copy(Arrays.asList(order, newOrder)));
            }
            case "orderService/mergeOrders": {
                List<JsonObject> orders = objs(p, "orders");
                if (orders.isEmpty()) {
                    return REFUSED;
                }
                JsonObject target = mergeOrder(orders.get(0));
                for (JsonObject other : orders.subList(1, orders.size())) {
                    JsonObject from = mergeOrder(other);
                    moveItems(from, target);
                    from.addProperty("status", COMBINED);
                }
                return json(copy(Arrays.asList(target)));
            }
            case "orderService/moveOrderItem": {
                JsonObject from = mergeOrder(obj(p, "fromOrder"));
                JsonObject to = mergeOrder(obj(p, "toOrder"));
                JsonObject item = removeOrderItem(from, num(obj(p, "orderItem"), "id"));
                if (item == null) {
                    return NO_MATCH;
                }
                addOrderItem(to, item);
                return json(from);
            }
            case "orderService/updateKdsOrderTime":
            case "orderService/updateOrderDetails":
            case "orderService/updateCharges":
            case "orderService/updateOpenOrderStatus":
            case "orderService/updateOrderInfo":
            case "orderService/updateStatus":
                return json(mergeOrder(obj(p, "order")));
            case "tableOrderService/fetchCustomerOrders":
                return json(copy(store.select("order", o -> num(o, "customerId") == num(p, "customerId") && num(o, "status") == OPEN)));
            case "tableOrderService/fetchItemNames": {
                Set<String> names = new LinkedHashSet<>();
                for (JsonObject item : store.table("item")) {
                    names.add(str(item, "name"));
                }
                return gson.toJson(names);
            }
            case "tableOrderService/fetchOrder": {
                List<JsonObject> orders = store.select("order", o -> str(o, "orderNum").equals(str(p, "orderNo")));
                return orders.isEmpty() ? NO_MATCH : json(orders.get(orders.size() - 1));
            }
            case "tableOrderService/fetchTables":
                return tables(num(p, "areaId"), bool(p, "showAll") ? 0 : num(p, "tableId"));
            case "tableOrderService/saveOrderItems":
                for (JsonObject item : objs(p, "orderItems")) {
                    JsonObject order = store.find("order", "id", num(item, "orderId"));
                    if (order != null) {
                        addOrderItem(order, item);
                    }
                }
                return OK;
            case "holdOrderService/hold":
                return holdOrder(obj(p, "order"), str(p, "note"), str(p, "name"));
            case "holdOrderService/fetch": {
                JsonArray holds = new JsonArray();
                for (JsonObject hold : store.table("orderHold")) {
                    JsonObject copy = hold.deepCopy();
                    copy.remove("orderItems");
                    holds.add(copy);
                }
                return json(holds);
            }
            case "holdOrderService/fetchItems": {
                JsonObject hold = store.find("orderHold", "orderHoldId", num(p, "id"));
                return hold == null ? NO_MATCH : json(hold.getAsJsonArray("orderItems"));
            }
            case "holdOrderService/delete":
                store.delete("orderHold", r -> num(r, "orderHoldId") == num(p, "id"));
                return OK;

            // ---- payments and receipts
            case "paymentService/payLater": {
                JsonObject order = obj(p, "order");
                if (isShort(objs(order, "orderItems"), num(p, "module"), bool(p, "allowInventoryQtyMinus"))) {
                    return STOCK_SHORT;
                }
                boolean isNew = store.find("order", "id", num(order, "id")) == null;
                order = mergeOrder(order);
                order.addProperty("status", UNPAID);
                if (isNew && num(p, "module") != 0) {
                    deduct(order);
                }
                return json(order);
            }
            case "paymentService/paymentFullNewOrder": {
                JsonObject order = obj(p, "order");
                if (isShort(objs(order, "orderItems"), num(p, "module"), bool(p, "allowInventoryQtyMinus"))) {
                    return STOCK_SHORT;
                }
                order.remove("id");
                order = mergeOrder(order);
                if (num(p, "module") != 0) {
                    deduct(order);
                }
                return json(paid(order));
            }
            case "paymentService/paymentFullOldOrder": {
                JsonObject order = mergeOrder(obj(p, "order"));
                addPayment(order, obj(p, "orderPayment"));
                return json(paid(order));
            }
            case "paymentService/paymentPartial": {
                JsonObject order = mergeOrder(obj(p, "order"));
                addPayment(order, obj(p, "orderPayment"));
                order.addProperty("partialPayment", true);
                return json(withRecipeMap(order));
            }
            case "paymentService/updatePayment": {
                JsonObject order = obj(p, "order");
                JsonObject stored = mergeOrder(order);
                stored.add("orderPayments", new JsonArray());
                for (JsonObject payment : objs(order, "orderPayments")) {
                    addPayment(stored, payment);
                }
                return json(withRecipeMap(stored));
            }
            case "paymentService/adjustTip": {
                JsonObject payment = obj(p, "orderPayment");
                JsonObject order = store.find("order", "id", num(payment, "orderId"));
                if (order == null) {
                    return NO_MATCH;
                }
                addPayment(order, payment);
                return OK;
            }
            case "paymentService/voidPayment": {
                JsonObject order = mergeOrder(obj(p, "order"));
                long id = num(obj(p, "orderPayment"), "id");
                JsonArray payments = new JsonArray();
                for (JsonObject payment : objs(order, "orderPayments")) {
                    if (num(payment, "id") != id) {
                        payments.add(payment);
                    }
                }
                order.add("orderPayments", payments);
                if (num(order, "status") == PAID) {
                    order.addProperty("status", OPEN);
                }
                return json(order);
            }
            case "paymentService/refund": {
                JsonObject order = mergeOrder(obj(p, "order"));
                refund(order, num(p, "module") != 0);
                return json(order);
            }
            case "paymentService/printReceipt":
            case "paymentService/updatePaymentOrder":
            case "paymentService/updatePaymentTax":
            case "paymentService/updateReceiptNote":
                return json(mergeOrder(obj(p, "order")));
            case "inventoryService/checkInventoryQty":
                return json(shortages(objs(p, "orderItemList"), num(p, "module"), bool(p, "allowInventoryQtyMinus")));
            case "receiptListService/fetch":
                return json(copy(receipts(p)));
            case "receiptListService/fetchOrder": {
                JsonObject order = store.find("order", "id", num(obj(p, "order"), "id"));
                return order == null ? NO_MATCH : json(order);
            }
            case "receiptListService/deleteAll":
                store.delete("order", o -> num(o, "status") != OPEN);
                return OK;
            case "receiptListService/deleteList": {
                List<Long> ids = nums(p, "orderIdList");
                store.delete("order", o -> ids.contains(num(o, "id")));
                return OK;
            }
            case "receiptListService/refundOrder": {
                JsonObject refundOrder = obj(p, "refundOrder");
                JsonObject order = mergeOrder(obj(refundOrder, "order"));
                refundOrder.remove("order");
                refundOrder.addProperty("orderId", num(order, "id"));
                store.save("refundOrder", refundOrder);
                refund(order, num(p, "inventoryModule") != 0);
                return json(order);
            }
            case "reportListService/fetchReport":
            case "reportListService/fetchShiftReport":
                return reports(p);
            case "reportListService/fetchTaxReport":
                return json(copy(store.select("order", o -> (num(o, "status") == PAID || num(o, "status") == REFUNDED)
                        && inRange(str(o, "orderTime"), str(p, "fromDate"), str(p, "toDate")))));

            // ---- delivery
            case "deliveryService/fetch":
                return deliveryInfo();
            case "deliveryService/fetchOrder":
                return json(copy(store.select("order", o -> num(o, "orderType") == DELIVERY
                        && num(o, "deliveryStatus") == num(p, "deliveryStatus")
                        && num(o, "status") != VOID && num(o, "status") != COMBINED)));
            case "deliveryService/fetchReport":
                return json(copy(store.select("order", o -> num(o, "orderType") == DELIVERY
                        && (num(o, "status") == PAID || num(o, "status") == REFUNDED)
                        && inRange(str(o, "orderTime"), str(p, "startDateTime"), str(p, "endDateTime"))
                        && (str(p, "deliveryMan").isEmpty() || str(p, "deliveryMan").equals(str(o, "deliveryMan"))))));
            case "deliveryService/updateStatus":
                for (JsonObject posted : objs(p, "orderList")) {
                    JsonObject order = store.find("order", "id", num(posted, "id"));
                    if (order != null) {
                        order.addProperty("deliveryStatus", num(p, "deliveryStatus"));
                        order.addProperty("deliveryMan", str(p, "deliveryMan"));
                        order.addProperty("deliveryTime", str(p, "time"));
                    }
                }
                return OK;

            // ---- customer app
            case "customerAppService/bindCustomerApp":
                settings.put("customerAppCompanyId", String.valueOf(num(p, "companyId")));
                settings.put("customerAppDeviceId", str(p, "deviceId"));
                return OK;
            case "customerAppService/unbindCustomerApp":
                settings.remove("customerAppCompanyId");
                settings.remove("customerAppDeviceId");
                return OK;
            case "customerAppService/saveOrder": {
                List<JsonObject> saved = new ArrayList<>();
                for (JsonObject order : objs(p, "customerAppOrderList")) {
                    order.addProperty("customerApp", true);
                    if (!order.has("status") || num(order, "status") == OPEN) {
                        order.addProperty("status", WAITING);
                    }
                    saved.add(mergeOrder(order));
                }
                return json(copy(saved));
            }
            case "customerAppService/deletePreOrder":
                store.delete("order", o -> num(o, "id") == num(obj(p, "order"), "id") && num(o, "status") == WAITING);
                return OK;
            case "customerAppService/fetchPreOrder":
                return json(copy(store.select("order", o -> num(o, "status") == WAITING)));
            case "customerAppService/fetchAppMenu":
                return appMenu();
            case "customerAppOrderService/fetch":
            case "customerAppOrderHistoryService/fetch":
                return json(copy(appOrders(p)));
            case "customerAppOrderService/fetchOrderStatus": {
                JsonObject statuses = new JsonObject();
                for (long id : nums(p, "orderIdList")) {
                    JsonObject order = store.find("order", "id", id);
                    if (order != null) {
                        statuses.addProperty(String.valueOf(id), num(order, "status"));
                    }
                }
                return json(statuses);
            }
            case "customerAppOrderService/updateOrderStatus": {
                List<JsonObject> updated = new ArrayList<>();
                for (JsonObject posted : objs(p, "updateOrderList")) {
                    JsonObject order = mergeOrder(posted);
                    order.addProperty("status", bool(p, "isAccept") ? OPEN : VOID);
                    updated.add(order);
                }
                return json(copy(updated));
            }
            case "customerAppOrderHistoryService/delete":
                store.delete("order", o -> bool(o, "customerApp") && num(o, "id") == num(p, "orderId"));
                return OK;
            case "customerAppOrderHistoryService/deleteAll":
                store.delete("order", o -> bool(o, "customerApp") && num(o, "status") != WAITING
                        && inRange(str(o, "orderTime"), str(p, "fromDateTime"), str(p, "endDateTime")));
                return OK;

            // ---- inventory
            case "inventoryService/fetchInventoryDTO": {
                JsonObject dto = new JsonObject();
                dto.add("analysis", copy(store.table("analysis")));
                dto.add("categorys", copy(store.table("inventoryCategory")));
                dto.add("items", copy(store.table("inventoryItem")));
                dto.add("locations", copy(store.table("location")));
                dto.add("vendors", copy(store.table("vendor")));
                return json(dto);
            }
            case "inventoryService/fetchOperationItem":
                return json(copy(store.select("operationItem", r -> num(r, "operationId") == num(p, "id")
                        && num(r, "operationType") == num(p, "operationType"))));
            case "inventoryService/fetchCheck":
                return json(copy(store.select("inventoryCheck", r -> inRange(str(r, "checkDate"), str(p, "fromDate"), str(p, "toDate"))
                        && matches(str(r, "category"), str(p, "categoryName"))
                        && matches(str(r, "location"), str(p, "locationName")))));
            case "inventoryService/fetchCheckItem":
                return checkItems(num(p, "categoryId"), num(p, "locationId"));
            case "inventoryService/addCheck":
                return addCheck(obj(p, "inventoryCheck"), objs(p, "operationItemList"));
            case "inventoryService/deleteCheckList": {
                JsonObject answer = new JsonObject();
                int deleted = 0;
                for (JsonObject check : objs(p, "inventoryCheckList")) {
                    long id = num(check, "id");
                    deleted += store.delete("inventoryCheck", r -> num(r, "id") == id);
                    store.delete("operationItem", r -> num(r, "operationId") == id);
                }
                answer.addProperty("deleted", deleted);
                return json(answer);
            }
            case "inventoryService/addVendor":
            case "inventoryService/updateVendor":
                return saveAndList("vendor", obj(p, "vendor"));
            case "inventoryService/deleteVendor":
                return deleteAndList("vendor", num(p, "id"));
            case "inventoryService/fetchVendor":
                return list("vendor");
            case "inventoryService/addLocation": {
                JsonObject location = new JsonObject();
                location.addProperty("name", str(p, "name"));
                return saveAndList("location", location);
            }
            case "inventoryService/updateLocation":
                return saveAndList("location", obj(p, "location"));
            case "inventoryService/deleteLocation":
                return deleteAndList("location", num(p, "id"));
            case "inventoryService/fetchLocation":
                return list("location");
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- login and database

    /**
     * Staff log in with their password alone: the user with that password, else "3".
     */
    private String login(JsonObject user) {
        String password = str(user, "password");
        for (JsonObject stored : store.table("user")) {
            if (!password.isEmpty() && password.equals(str(stored, "password"))) {
                return json(stored);
            }
        }
        return NO_MATCH;
    }

    /**
     * The request names the terminal's database file ({"path": ...}). The file is read and kept;
     * a file that is not an SQLite database is refused ("22"). Its records replace the server's.
     */
    private String uploadDatabase(JsonObject file) {
        File dbFile = new File(str(file, "path"));
        byte[] bytes;
        try {
            InputStream in = new FileInputStream(dbFile);
            try {
                bytes = new byte[(int) dbFile.length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return SERVER_ERROR;
        }
        byte[] header = "SQLite format 3".getBytes(StandardCharsets.US_ASCII);
        if (bytes.length < header.length || !Arrays.equals(header, Arrays.copyOf(bytes, header.length))) {
            return REFUSED;
        }
        database = bytes;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            store.load(db, "user", "rest_user", User.class);
            store.load(db, "userType", "rest_user_type", UserType.class);
            store.load(db, "rolePermission", "rest_role_permission", RolePermission.class);
            store.load(db, "category", "rest_category", Category.class);
            store.load(db, "item", "rest_item", Item.class);
            store.load(db, "table", "rest_table", Table.class);
            store.load(db, "company", "rest_company", Company.class);
            store.load(db, "customer", "rest_customer", Customer.class);
            store.load(db, "customerZipcode", "rest_customer_zipcode", CustomerZipcode.class);
            store.load(db, "currency", "rest_currency", Currency.class);
            store.load(db, "discount", "rest_discount", Discount.class);
            store.load(db, "serviceFee", "rest_service_fee", ServiceFee.class);
            store.load(db, "kitchenNote", "rest_kitchen_note", KitchenNote.class);
            store.load(db, "kitchenDisplay", "rest_kitchen_display", KitchenDisplay.class);
            store.load(db, "memberType", "rest_member_type", MemberType.class);
            store.load(db, "memberGift", "rest_member_gift", MemberGift.class);
            store.load(db, "expenseCategory", "rest_expense_category", ExpenseCategory.class);
            store.load(db, "expenseItem", "rest_expense_item", ExpenseItem.class);
            store.load(db, "giftCard", "rest_gift_card", GiftCard.class);
            store.load(db, "promotionDiscount", "rest_promotion_discount", PromotionDiscount.class);
            store.load(db, "reservation", "rest_reservation", Reservation.class);
            store.load(db, "printer", "rest_printer", POSPrinterSetting.class);
            store.load(db, "vendor", "inventory_vendor", InventoryVendor.class);
            store.load(db, "location", "inventory_location", com.dormevo.pos.bean.Field.class);
            store.load(db, "inventoryCategory", "inventory_category", com.dormevo.pos.bean.Field.class);
            store.load(db, "inventoryItem", "inventory_item", InventoryItem.class);
            store.load(db, "analysis", "inventory_analysis", InventoryAnalysis.class);
        } finally {
            db.close();
        }
        return OK;
    }

    // ---------------------------------------------------------------- users

    /**
     * Account and password must be given ("2"), and no other user may have the password ("3").
     */
    private String saveUser(JsonObject user) {
        if (str(user, "account").isEmpty() || str(user, "password").isEmpty()) {
            return "2";
        }
        long id = num(user, "id");
        if (!store.select("user", u -> num(u, "id") != id && str(u, "password").equals(str(user, "password"))).isEmpty()) {
            return NO_MATCH;
        }
        store.save("user", user);
        return list("user");
    }

    private String addUserType(JsonObject userType, JsonElement permissionIds) {
        save("userType", userType);
        if (permissionIds != null && permissionIds.isJsonArray()) {
            int sequence = 0;
            for (JsonElement functionId : permissionIds.getAsJsonArray()) {
                JsonObject permission = new JsonObject();
                permission.addProperty("role", num(userType, "id"));
                permission.addProperty("functionId", functionId.getAsLong());
                permission.addProperty("functionValue", 1);
                permission.addProperty("sequence", sequence++);
                store.save("rolePermission", permission);
            }
        }
        return userTypes(false);
    }

    /** Without all, the administrator type (id 0) is left out. */
    private String userTypes(boolean all) {
        return json(copy(sorted(store.select("userType", t -> all || num(t, "id") > 0), "id")));
    }

    private String rolePermissions(long role) {
        return json(copy(sorted(store.select("rolePermission", r -> num(r, "role") == role), "sequence", "id")));
    }

    // ---------------------------------------------------------------- menu

    /** The category is kept without its items; the items go to the item records under its id. */
    private void saveCategory(JsonObject category) {
        if (category == null) {
            return;
        }
        JsonElement items = category.remove("itemList");
        store.save("category", category);
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    JsonObject record = item.getAsJsonObject();
                    record.addProperty("categoryId", num(category, "id"));
                    store.save("item", record);
                }
            }
        }
    }

    /** The categories in their order, each with its items in their order. */
    private JsonArray categories() {
        JsonArray categories = new JsonArray();
        for (JsonObject category : sorted(store.table("category"), "sequence", "id")) {
            JsonObject copy = category.deepCopy();
            long id = num(category, "id");
            copy.add("itemList", copy(sorted(store.select("item", i -> num(i, "categoryId") == id), "sequence", "id")));
            categories.add(copy);
        }
        return categories;
    }

    /** Items of the category (of any category for 0) on an open order. */
    private boolean categoryInUse(long categoryId) {
        for (JsonObject order : store.select("order", o -> num(o, "status") == OPEN)) {
            for (JsonObject item : objs(order, "orderItems")) {
                if (categoryId == 0 || num(item, "categoryId") == categoryId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Category id (as text), or else name, to its position. */
    private void sortCategories(JsonObject positions) {
        if (positions == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : positions.entrySet()) {
            for (JsonObject category : store.table("category")) {
                if (entry.getKey().equals(String.valueOf(num(category, "id"))) || entry.getKey().equals(str(category, "name"))) {
                    category.addProperty("sequence", entry.getValue().getAsInt());
                }
            }
        }
    }

    private void setSequences(String kind, JsonObject sequences) {
        if (sequences == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : sequences.entrySet()) {
            JsonObject record = store.find(kind, "id", parseLong(entry.getKey()));
            if (record != null) {
                record.addProperty("sequence", entry.getValue().getAsInt());
            }
        }
    }

    // ---------------------------------------------------------------- company and settings

    private void saveCompany(JsonObject company) {
        if (company == null) {
            return;
        }
        if (num(company, "id") <= 0 && !store.table("company").isEmpty()) {
            company.addProperty("id", num(store.table("company").get(0), "id"));
        }
        merge("company", company);
    }

    private String setting(String key, String defaultValue) {
        String value = settings.get(key);
        return value == null ? defaultValue : value;
    }

    private String settingsJson(String... keys) {
        JsonObject answer = new JsonObject();
        for (String key : keys) {
            answer.addProperty(key, setting(key, ""));
        }
        return json(answer);
    }

    private void putSettings(String prefix, JsonObject values) {
        if (values != null) {
            for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
                settings.put(prefix + entry.getKey(), entry.getValue().getAsString());
            }
        }
    }

    /** A printer is always answered with its logo name, empty when it has none. */
    private static JsonObject withLogoName(JsonObject printer) {
        if (!printer.has("logoName")) {
            printer.addProperty("logoName", "");
        }
        return printer;
    }

    // ---------------------------------------------------------------- customers and members

    private String saveCustomer(JsonObject customer, JsonObject rewardLog, JsonObject prepaidLog) {
        save("customer", customer);
        for (Object[] log : new Object[][]{{"memberRewardLog", rewardLog}, {"memberPrepaidLog", prepaidLog}}) {
            JsonObject record = (JsonObject) log[1];
            if (record != null) {
                record.addProperty("customerId", num(customer, "id"));
                if (!record.has("customerName")) {
                    record.addProperty("customerName", str(customer, "name"));
                }
                if (!record.has("customerPhone")) {
                    record.addProperty("customerPhone", str(customer, "tel"));
                }
                store.save((String) log[0], withTime(record, "operationTime"));
            }
        }
        return list("customer");
    }

    private List<JsonObject> memberLogs(String kind, JsonObject p) {
        String namePhone = str(p, "namePhone");
        return store.select(kind, r -> inRange(str(r, "operationTime"), str(p, "startDateTime"), str(p, "endDateTime"))
                && (matches(str(r, "customerName"), namePhone) || matches(str(r, "customerPhone"), namePhone)));
    }

    private List<JsonObject> settlementLogs(JsonObject p) {
        return store.select("memberPrepaidLog", r -> inRange(str(r, "operationTime"), str(p, "startDate"), str(p, "endDate"))
                && matches(str(r, "customerName"), str(p, "customerName")));
    }

    /** Status 1: cards with a balance; 0: cards without; anything else: all. Newest first. */
    private String giftCards(long status) {
        List<JsonObject> cards = store.select("giftCard", c -> status == 1 ? dbl(c, "balance") > 0
                : status != 0 || dbl(c, "balance") <= 0);
        List<JsonObject> newestFirst = sorted(cards, "id");
        java.util.Collections.reverse(newestFirst);
        return json(copy(newestFirst));
    }

    /** The log carries the card's balance after the transaction, which the card takes. */
    private String addGiftCardLog(JsonObject log, JsonObject cashInOut) {
        store.save("giftCardLog", withTime(log, "transactionTime"));
        JsonObject card = store.find("giftCard", "id", num(log, "giftCardId"));
        if (card != null) {
            card.addProperty("balance", dbl(log, "balance"));
        }
        if (cashInOut != null) {
            store.save("cashInOut", cashInOut);
        }
        return giftCardLogs(num(log, "giftCardId"));
    }

    private String giftCardLogs(long giftCardId) {
        return json(copy(store.select("giftCardLog", r -> num(r, "giftCardId") == giftCardId)));
    }

    private String deliveryInfo() {
        JsonObject dto = new JsonObject();
        Set<String> cities = new LinkedHashSet<>();
        Set<String> streets = new LinkedHashSet<>();
        Set<String> zipCodes = new LinkedHashSet<>();
        Set<String> names = new LinkedHashSet<>();
        Set<String> phones = new LinkedHashSet<>();
        for (JsonObject zipcode : store.table("customerZipcode")) {
            addText(cities, str(zipcode, "cityName"));
            addText(streets, str(zipcode, "streetName"));
            addText(zipCodes, str(zipcode, "zipCode"));
        }
        for (JsonObject customer : store.table("customer")) {
            addText(names, str(customer, "name"));
            addText(phones, str(customer, "tel"));
        }
        dto.add("cityList", gson.toJsonTree(cities));
        dto.add("customerList", copy(store.table("customer")));
        dto.add("customerZipcodeList", copy(store.table("customerZipcode")));
        dto.add("nameList", gson.toJsonTree(names));
        dto.add("phoneList", gson.toJsonTree(phones));
        dto.add("streetList", gson.toJsonTree(streets));
        dto.add("zipCodeList", gson.toJsonTree(zipCodes));
        return json(dto);
    }

    private static void addText(Set<String> set, String text) {
        if (!text.isEmpty()) {
            set.add(text);
        }
    }

    // ---------------------------------------------------------------- expenses and reservations

    private List<JsonObject> expenses(JsonObject p) {
        String name = str(p, "name");
        return store.select("expense", r -> inRange(str(r, "time"), str(p, "startDate"), str(p, "endDate"))
                && (matches(str(r, "itemName"), name) || matches(str(r, "categoryName"), name)));
    }

    /** Booked reservations (of one table, or all for 0) by day, from today on unless showPast. */
    private String reservations(boolean showPast, long tableId) {
        String today = today();
        Map<String, List<JsonObject>> days = new LinkedHashMap<>();
        List<JsonObject> booked = store.select("reservation", r -> num(r, "status") == 0
                && (tableId == 0 || num(r, "tableId") == tableId)
                && (showPast || str(r, "reservedDate").compareTo(today) >= 0));
        booked.sort((a, b) -> (str(a, "reservedDate") + str(a, "reservedTime")).compareTo(str(b, "reservedDate") + str(b, "reservedTime")));
        for (JsonObject reservation : booked) {
            List<JsonObject> day = days.get(str(reservation, "reservedDate"));
            if (day == null) {
                day = new ArrayList<>();
                days.put(str(reservation, "reservedDate"), day);
            }
            day.add(withCustomer(reservation.deepCopy()));
        }
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, List<JsonObject>> day : days.entrySet()) {
            answer.add(day.getKey(), copy(day.getValue()));
        }
        return json(answer);
    }

    /** The stored customer with the reservation's phone, else one made from the reservation. */
    private JsonObject withCustomer(JsonObject reservation) {
        List<JsonObject> customers = store.select("customer", c -> !str(c, "tel").isEmpty()
                && str(c, "tel").equals(str(reservation, "phone")));
        JsonObject customer;
        if (customers.isEmpty()) {
            customer = new JsonObject();
            customer.addProperty("name", str(reservation, "name"));
            customer.addProperty("tel", str(reservation, "phone"));
            customer.addProperty("email", str(reservation, "email"));
        } else {
            customer = customers.get(0).deepCopy();
        }
        reservation.add("customer", customer);
        return reservation;
    }

    private String reservationCustomers() {
        JsonArray customers = new JsonArray();
        Set<String> phones = new LinkedHashSet<>();
        for (JsonObject reservation : store.select("reservation", r -> num(r, "status") == 0)) {
            if (phones.add(str(reservation, "phone"))) {
                customers.add(withCustomer(reservation.deepCopy()).get("customer"));
            }
        }
        return json(customers);
    }

    // ---------------------------------------------------------------- tables and orders

    /**
     * The tables of a group (all for 0; one table for tableId), each with the state of its open
     * orders.
     */
    private String tables(long groupId, long tableId) {
        String today = today();
        JsonArray tables = new JsonArray();
        for (JsonObject table : sorted(store.table("table"), "sequence", "id")) {
            long id = num(table, "id");
            if ((groupId > 0 && num(table, "tableGroupId") != groupId) || (tableId > 0 && id != tableId)) {
                continue;
            }
            JsonObject copy = table.deepCopy();
            List<JsonObject> open = store.select("order", o -> num(o, "tableId") == id && num(o, "status") == OPEN);
            double amount = 0;
            int persons = 0;
            for (JsonObject order : open) {
                amount += dbl(order, "amount");
                persons += num(order, "personNum");
            }
            copy.addProperty("open", !open.isEmpty());
            copy.addProperty("amount", amount);
            copy.addProperty("personNum", persons);
            if (!open.isEmpty()) {
                copy.addProperty("orderTime", str(open.get(0), "orderTime"));
                copy.addProperty("waiterName", str(open.get(0), "waiterName"));
                copy.addProperty("customerName", str(open.get(0), "customerName"));
            }
            copy.addProperty("reserved", !store.select("reservation", r -> num(r, "status") == 0
                    && num(r, "tableId") == id && today.equals(str(r, "reservedDate"))).isEmpty());
            tables.add(copy);
        }
        return json(tables);
    }

    /**
     * Stock is checked unless skipped; a shortage is answered with the short items ("21" by the
     * client). Otherwise the order is kept (a new one numbered) and its stock taken.
     */
    private String submitOrder(JsonObject order, long inventoryType, boolean skipStockCheck, boolean updateKdsTime) {
        List<JsonObject> newItems = new ArrayList<>();
        for (JsonObject item : objs(order, "orderItems")) {
            if (num(item, "id") <= 0) {
                newItems.add(item);
            }
        }
        if (!skipStockCheck) {
            JsonObject shortages = shortages(newItems, inventoryType, false);
            if (shortages.size() > 0) {
                return json(shortages);
            }
        }
        JsonObject stored = mergeOrder(order);
        if (updateKdsTime) {
            stored.addProperty("kdsOrderTime", now());
        }
        if (inventoryType != 0) {
            for (JsonObject item : newItems) {
                adjustStock(item, -1);
            }
        }
        return json(withRecipeMap(stored));
    }

    /**
     * Takes the posted order in: a new one is numbered and kept, a stored one takes the posted
     * fields (lists only when the posted ones are not empty). Items and payments get ids.
     */
    private JsonObject mergeOrder(JsonObject posted) {
        if (posted == null) {
            throw new IllegalArgumentException("no order");
        }
        JsonObject stored = store.find("order", "id", num(posted, "id"));
        if (stored == null) {
            stored = new JsonObject();
            stored.add("orderItems", new JsonArray());
            stored.add("orderPayments", new JsonArray());
            for (Map.Entry<String, JsonElement> entry : posted.entrySet()) {
                if (!entry.getKey().equals("orderItems") && !entry.getKey().equals("orderPayments")) {
                    stored.add(entry.getKey(), entry.getValue().deepCopy());
                }
            }
            stored.remove("id");
            if (str(stored, "orderNum").isEmpty()) {
                stored.addProperty("orderNum", nextNumber("prefOrderNum", "prefOrderNumInitial"));
            }
            withTime(stored, "orderTime");
            store.save("order", stored);
        } else {
            for (Map.Entry<String, JsonElement> entry : posted.entrySet()) {
                String key = entry.getKey();
                if (!key.equals("orderItems") && !key.equals("orderPayments") && !key.equals("id") && !key.equals("orderNum")) {
                    stored.add(key, entry.getValue().deepCopy());
                }
            }
        }
        for (JsonObject item : objs(posted, "orderItems")) {
            addOrderItem(stored, item.deepCopy());
        }
        for (JsonObject payment : objs(posted, "orderPayments")) {
            addPayment(stored, payment.deepCopy());
        }
        return stored;
    }

    /** Adds the item to the order, or replaces the order's item with the same id. */
    private void addOrderItem(JsonObject order, JsonObject item) {
        if (item == null) {
            return;
        }
        item.addProperty("orderId", num(order, "id"));
        withTime(item, "orderTime");
        JsonArray items = order.getAsJsonArray("orderItems");
        long id = num(item, "id");
        if (id > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (num(items.get(i).getAsJsonObject(), "id") == id) {
                    items.set(i, item);
                    return;
                }
            }
        } else {
            item.addProperty("id", store.nextId("orderItem", "id"));
        }
        items.add(item);
    }

    private JsonObject orderItem(JsonObject order, long id) {
        for (JsonObject item : objs(order, "orderItems")) {
            if (num(item, "id") == id) {
                return item;
            }
        }
        return null;
    }

    private JsonObject removeOrderItem(JsonObject order, long id) {
        JsonArray items = order.getAsJsonArray("orderItems");
        for (int i = 0; i < items.size(); i++) {
            if (num(items.get(i).getAsJsonObject(), "id") == id) {
                return items.remove(i).getAsJsonObject();
            }
        }
        return null;
    }

    private void moveItems(JsonObject from, JsonObject to) {
        for (JsonObject item : objs(from, "orderItems")) {
            addOrderItem(to, item);
        }
        from.add("orderItems", new JsonArray());
    }

    private void addPayment(JsonObject order, JsonObject payment) {
        if (payment == null) {
            return;
        }
        payment.addProperty("orderId", num(order, "id"));
        withTime(payment, "paymentTime");
        JsonArray payments = order.getAsJsonArray("orderPayments");
        long id = num(payment, "id");
        if (id > 0) {
            for (int i = 0; i < payments.size(); i++) {
                if (num(payments.get(i).getAsJsonObject(), "id") == id) {
                    payments.set(i, payment);
                    return;
                }
            }
        } else {
            payment.addProperty("id", store.nextId("orderPayment", "id"));
        }
        payments.add(payment);
    }

    /** A paid order is closed and gets the next invoice number if it has none. */
    private JsonObject paid(JsonObject order) {
        order.addProperty("status", PAID);
        withTime(order, "endTime");
        if (str(order, "invoiceNum").isEmpty()) {
            order.addProperty("invoiceNum", setting("prefInvoiceNumPrefix", "")
                    + nextNumber("prefInvoiceNum", "prefInvoiceNumInitial") + setting("prefInvoiceNumSuffix", ""));
        }
        return withRecipeMap(order);
    }

    private void refund(JsonObject order, boolean restoreStock) {
        order.addProperty("status", REFUNDED);
        order.addProperty("hasRefund", true);
        order.addProperty("refundTime", now());
        if (restoreStock) {
            for (JsonObject item : objs(order, "orderItems")) {
                if (num(item, "status") != 1) {
                    adjustStock(item, 1);
                }
            }
        }
    }

    /** The stock the order's items took, by item; the server reports it with every payment. */
    private JsonObject withRecipeMap(JsonObject order) {
        if (!order.has("inventoryDishRecipeMap")) {
            order.add("inventoryDishRecipeMap", new JsonObject());
        }
        return order;
    }

    private String holdOrder(JsonObject order, String note, String name) {
        JsonObject hold = new JsonObject();
        hold.addProperty("orderHoldNum", name.isEmpty() ? String.valueOf(store.nextId("orderHoldNum", "id")) : name);
        hold.addProperty("holdNote", note);
        hold.addProperty("holdTime", now());
        hold.addProperty("amount", dbl(order, "amount"));
        hold.addProperty("customerId", num(order, "customerId"));
        if (obj(order, "customer") != null) {
            hold.add("customer", obj(order, "customer"));
        }
        hold.addProperty("staff", str(order, "waiterName"));
        hold.add("orderItems", copy(objs(order, "orderItems")));
        store.save("orderHold", "orderHoldId", hold);
        return OK;
    }

    private List<JsonObject> receipts(JsonObject p) {
        String number = str(p, "orderNumber");
        String waiter = str(p, "waiterName");
        long customerId = num(p, "customerId");
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : store.select("order", o -> num(o, "status") != OPEN && num(o, "status") != WAITING
                && inRange(str(o, "orderTime"), str(p, "startDateTime"), str(p, "endDateTime"))
                && (number.isEmpty() || number.equals(str(o, "orderNum")) || number.equals(str(o, "invoiceNum")))
                && (!bool(p, "isOrderCancel") || num(o, "status") == VOID)
                && (!bool(p, "isOrderRefund") || bool(o, "hasRefund"))
                && (customerId <= 0 || num(o, "customerId") == customerId)
                && (waiter.isEmpty() || waiter.equals(str(o, "waiterName"))))) {
            if (bool(p, "isOrderItemCancel") && objs(order, "orderItems").stream().noneMatch(i -> num(i, "status") == 1)) {
                continue;
            }
            JsonObject copy = order.deepCopy();
            if (!bool(p, "isDetail")) {
                copy.add("orderItems", new JsonArray());
            }
            orders.add(copy);
        }
        return orders;
    }

    private List<JsonObject> appOrders(JsonObject p) {
        String number = str(p, "invoiceNumber");
        return store.select("order", o -> bool(o, "customerApp")
                && inRange(str(o, "orderTime"), str(p, "fromDateTime"), str(p, "endDateTime"))
                && (number.isEmpty() || number.equals(str(o, "invoiceNum")) || number.equals(str(o, "orderNum")))
                && (!bool(p, "isPreOrder") || num(o, "status") == WAITING)
                && (!bool(p, "isPreRefund") || bool(o, "hasRefund")));
    }

    private String appMenu() {
        JsonObject menu = new JsonObject();
        JsonArray categories = new JsonArray();
        for (JsonElement category : categories()) {
            JsonObject copy = category.getAsJsonObject();
            copy.remove("itemList");
            categories.add(copy);
        }
        menu.add("categoryList", categories);
        menu.add("itemList", copy(store.select("item", i -> bool(i, "customerApp"))));
        menu.add("priceScheduleList", copy(store.select("promotionDiscount", d -> bool(d, "customerApp"))));
        menu.add("tableList", copy(store.table("table")));
        return json(menu);
    }

    /**
     * One report for each one asked for (requireReport), named as the terminal names it
     * (reportItemNameConvertMap "30"), holding the sales of the orders paid in the period (of the
     * user when one is named): count, sub total, taxes, service, discount and total, then the
     * amount taken by each payment method.
     */
    private String reports(JsonObject p) {
        String user = str(p, "userName");
        List<JsonObject> orders = store.select("order", o -> (num(o, "status") == PAID || num(o, "status") == REFUNDED)
                && inRange(str(o, "orderTime"), str(p, "fromDate"), str(p, "toDate"))
                && (user.isEmpty() || user.equals(str(o, "cashierName")) || user.equals(str(o, "waiterName"))));
        Map<String, double[]> lines = new LinkedHashMap<>();
        for (String line : new String[]{"count", "subTotal", "tax1Amt", "tax2Amt", "tax3Amt", "serviceAmt", "discountAmt", "amount"}) {
            lines.put(line, new double[2]);
        }
        for (JsonObject order : orders) {
            lines.get("count")[0] += 1;
            lines.get("count")[1] += 1;
            for (String field : new String[]{"subTotal", "tax1Amt", "tax2Amt", "tax3Amt", "serviceAmt", "discountAmt", "amount"}) {
                lines.get(field)[0] += 1;
                lines.get(field)[1] += dbl(order, field);
            }
            for (JsonObject payment : objs(order, "orderPayments")) {
                String method = str(payment, "paymentMethodName");
                double[] line = lines.get(method);
                if (line == null) {
                    line = new double[2];
                    lines.put(method, line);
                }
                line[0] += 1;
                line[1] += dbl(payment, "amount");
            }
        }
        JsonArray names = null;
        JsonObject nameMap = obj(p, "reportItemNameConvertMap");
        if (nameMap != null && nameMap.get("30") != null && nameMap.get("30").isJsonArray()) {
            names = nameMap.getAsJsonArray("30");
        }
        JsonArray reports = new JsonArray();
        JsonElement required = p.get("requireReport");
        if (required != null && required.isJsonArray()) {
            for (int index = 0; index < required.getAsJsonArray().size(); index++) {
                if (!required.getAsJsonArray().get(index).getAsBoolean()) {
                    continue;
                }
                JsonObject report = new JsonObject();
                report.addProperty("id", index);
                report.addProperty("name", names != null && index < names.size() ? names.get(index).getAsString() : String.valueOf(index));
                JsonArray items = new JsonArray();
                int itemId = 0;
                for (Map.Entry<String, double[]> line : lines.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", ++itemId);
                    item.addProperty("reportId", index);
                    item.addProperty("name", line.getKey());
                    item.addProperty("count", line.getValue()[0]);
                    item.addProperty("amount", line.getValue()[1]);
                    items.add(item);
                }
                report.add("reportItems", items);
                reports.add(report);
            }
        }
        return json(reports);
    }

    // ---------------------------------------------------------------- inventory

    /**
     * The items short of stock, by item name: an item whose stock (inventory analysis, by item id
     * or name) is below what the lines ask for. Nothing is short without an inventory module or
     * when minus stock is allowed.
     */
    private JsonObject shortages(List<JsonObject> orderItems, long module, boolean allowMinus) {
        JsonObject shortages = new JsonObject();
        if (module == 0 || allowMinus) {
            return shortages;
        }
        Map<JsonObject, Double> wanted = new LinkedHashMap<>();
        for (JsonObject item : orderItems) {
            JsonObject stock = stockOf(item);
            if (stock != null && num(item, "status") != 1) {
                Double qty = wanted.get(stock);
                wanted.put(stock, (qty == null ? 0 : qty) + dbl(item, "qty"));
            }
        }
        for (Map.Entry<JsonObject, Double> entry : wanted.entrySet()) {
            JsonObject stock = entry.getKey();
            if (entry.getValue() > dbl(stock, "qty")) {
                JsonObject line = new JsonObject();
                line.addProperty("itemName", str(stock, "itemName"));
                line.addProperty("qty", entry.getValue());
                line.addProperty("totalQty", dbl(stock, "qty"));
                line.addProperty("unit", str(stock, "unit"));
                JsonArray lines = new JsonArray();
                lines.add(line);
                shortages.add(str(stock, "itemName"), lines);
            }
        }
        return shortages;
    }

    private boolean isShort(List<JsonObject> orderItems, long module, boolean allowMinus) {
        return shortages(orderItems, module, allowMinus).size() > 0;
    }

    private JsonObject stockOf(JsonObject orderItem) {
        for (JsonObject stock : store.table("analysis")) {
            if ((num(orderItem, "itemId") > 0 && num(stock, "itemId") == num(orderItem, "itemId"))
                    || (!str(stock, "itemName").isEmpty() && str(stock, "itemName").equals(str(orderItem, "itemName")))) {
                return stock;
            }
        }
        return null;
    }

    /** Takes (-1) or gives back (+1) the stock of an order line. */
    private void adjustStock(JsonObject orderItem, int sign) {
        JsonObject stock = stockOf(orderItem);
        if (stock != null) {
            stock.addProperty("qty", dbl(stock, "qty") + sign * dbl(orderItem, "qty"));
        }
    }

    private void deduct(JsonObject order) {
        for (JsonObject item : objs(order, "orderItems")) {
            if (num(item, "status") != 1) {
                adjustStock(item, -1);
            }
        }
    }

    /** The stock items of a category and location (0: any), as lines to count. */
    private String checkItems(long categoryId, long locationId) {
        JsonArray lines = new JsonArray();
        for (JsonObject item : store.select("inventoryItem", i -> (categoryId == 0 || num(i, "categoryId") == categoryId)
                && (locationId == 0 || num(i, "locationId") == locationId))) {
            JsonObject line = new JsonObject();
            line.addProperty("itemId", num(item, "id"));
            line.addProperty("itemName", str(item, "itemName"));
            line.addProperty("unit", str(item, "stockUnit"));
            line.addProperty("category", str(item, "category"));
            line.addProperty("location", str(item, "location"));
            JsonObject stock = stockOf(line);
            line.addProperty("quantity", stock == null ? dbl(item, "qty") : dbl(stock, "qty"));
            lines.add(line);
        }
        return json(lines);
    }

    /** The counted quantity of each line becomes the item's stock. */
    private String addCheck(JsonObject check, List<JsonObject> lines) {
        withTime(check, "checkDate");
        store.save("inventoryCheck", check);
        if (str(check, "number").isEmpty()) {
            check.addProperty("number", String.valueOf(num(check, "id")));
        }
        for (JsonObject line : lines) {
            line.addProperty("operationId", num(check, "id"));
            line.remove("id");
            store.save("operationItem", line);
            JsonObject stock = stockOf(line);
            if (stock == null) {
                stock = new JsonObject();
                stock.addProperty("itemId", num(line, "itemId"));
                stock.addProperty("itemName", str(line, "itemName"));
                stock.addProperty("unit", str(line, "unit"));
                stock.addProperty("category", str(line, "category"));
                stock.addProperty("location", str(line, "location"));
                store.save("analysis", stock);
            }
            stock.addProperty("qty", dbl(line, "checkNum"));
        }
        return json(copy(store.table("analysis")));
    }

    // ---------------------------------------------------------------- helpers

    private void save(String kind, JsonObject record) {
        if (record != null) {
            store.save(kind, record);
        }
    }

    /** Stores the posted fields over the stored record with the same id (a new one without). */
    private void merge(String kind, JsonObject posted) {
        if (posted == null) {
            return;
        }
        JsonObject stored = num(posted, "id") > 0 ? store.find(kind, "id", num(posted, "id")) : null;
        if (stored == null) {
            store.save(kind, posted);
        } else {
            for (Map.Entry<String, JsonElement> entry : posted.entrySet()) {
                stored.add(entry.getKey(), entry.getValue());
            }
        }
    }

    private String list(String kind) {
        return json(copy(sorted(store.table(kind), "id")));
    }

    private String saveAndList(String kind, JsonObject record, String... order) {
        save(kind, record);
        return order.length == 0 ? list(kind) : json(copy(sorted(store.table(kind), order)));
    }

    private String deleteAndList(String kind, long id) {
        store.delete(kind, r -> num(r, "id") == id);
        return list(kind);
    }

    /** The next number of a counter kept in the settings, starting from its initial value. */
    private String nextNumber(String key, String initialKey) {
        long current = parseLong(setting(key, ""));
        long next = current > 0 ? current + 1 : Math.max(1, parseLong(setting(initialKey, "")));
        settings.put(key, String.valueOf(next));
        return String.valueOf(next);
    }

    private static JsonObject withTime(JsonObject record, String field) {
        if (record == null) {
            throw new IllegalArgumentException("no record");
        }
        if (str(record, field).isEmpty()) {
            record.addProperty(field, now());
        }
        return record;
    }

    private static String kdsTime(JsonObject order) {
        return str(order, "kdsOrderTime").isEmpty() ? str(order, "orderTime") : str(order, "kdsOrderTime");
    }

    /** Time text compared as stored ("yyyy-MM-dd HH:mm:ss"); a bound given as a day includes it. */
    private static boolean inRange(String value, String from, String to) {
        if (!from.isEmpty() && value.compareTo(from) < 0) {
            return false;
        }
        return to.isEmpty() || value.substring(0, Math.min(value.length(), to.length())).compareTo(to) <= 0;
    }

    private static boolean matches(String value, String filter) {
        return filter.isEmpty() || value.toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT));
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private String json(JsonElement element) {
        return gson.toJson(element);
    }

    private String json(String text) {
        return gson.toJson(text);
    }
}
