/*
 * Builds the first-run defaults of a point-of-sale app. These are a company profile with
 * country-specific tax, gratuity and preference changes, staff users and user types, per-role
 * permission tables, discount reasons, payment methods, printer settings with their display-option
 * maps, and a sample order. Every method is static and builds new objects from Android resources,
 * the device locale or hard-coded values; applyCountryDefaults is the public method that changes
 * an object it is handed, and it also writes preferences. Role ids 0 to 4 tie createUserTypes,
 * createDefaultUsers and buildRolePermissions together, so the three must stay in step. Most
 * display-option getters start from newDisplayOptions' all-false map and switch on only the fields
 * their printout shows.
 */
package app.helper;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.format.NumberParser;
import app.format.SettingsBase;
import app.log.DateUtil;
import app.locale.BasePreferences;
import app.locale.CountryLocales;
import app.locale.FinanceLocale;
import app.settings.AppSettings;
import app.settings.SerializeUtils;
import app.pos.helper.FunctionPermissions;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PosDefaults {
    /**
     * Returns a new array one slot longer with row placed last; the original array is left as it
     * was and only its row references are copied. A null row returns the same rows array
     * unchanged, and a null rows array throws a NullPointerException.
     */
    private static Integer[][] appendRow(Integer[] row, Integer[][] rows) {
        if (rows == null) throw new NullPointerException("can not null");
        if (row == null) return rows;
        Integer[][] arr = new Integer[rows.length + 1][];
        System.arraycopy(rows, 0, arr, 0, rows.length);
        arr[rows.length] = row;
        return arr;
    }

    /**
     * Mutates the given company in place and writes preferences. It does not return a new Company,
     * so the caller must save the company afterwards.
     */
    public static void applyCountryDefaults(Company company, Context context) {
        BasePreferences prefs = new PosSettings(context);
        String country = CountryLocales.getSimCountry(context);
        // The SIM country is tried first and the device locale's country is the fallback. If both
        // are empty, the switch below falls to default and only the locale-driven settings apply.
        if (TextUtils.isEmpty(country)) country = Locale.getDefault().getCountry();
        new StringBuilder().append("country:").append(country);
        FinanceLocale l = CountryLocales.forCountry(country, context);
        // tax
        if (l.getTaxRate() != 0) {
            // Tax is switched on only when the locale reports a non-zero rate. With a zero rate,
            // the company keeps whatever tax fields it already had.
            company.setTaxEnable(true);
            company.setTaxNumber("T000123456789");
            company.setTax1Name(l.getTaxName());
            company.setTax1(l.getTaxRate());
            company.setItemPriceIncludeTax(l.isPriceIncludeTax());
        }
        company.setCurrencyPosition(l.getCurrencyFormat());
        // EU receipt + date format
        prefs.putBoolean("prefEUReceipt", l.isEU());
        // Both preference keys come straight from the FinanceLocale, so they are written for every
        // country, including ones with no case in the switch.
        prefs.putString("prefDateFormat", l.getDateFormat());
        // The country cases run after the locale block and override it, so any field set in both
        // places takes the value from the case.
        switch (country) {
            case "HK":
            case "TW":
                // Gratuity is turned off and all three percentages are zeroed, so a later screen
                // cannot offer a stale default tip. Dine-in service fee is switched on with fee id
                // 1.
                company.setGratuityEnable(false);
                company.setGratuityPercentage1(0);
                company.setGratuityPercentage2(0);
                company.setGratuityPercentage3(0);
                company.setIncludeServiceFeeDineIn(true);
                company.setServiceFeeIdDineIn(1);
                prefs.putBoolean("prefBarTab", false);
                prefs.putBoolean("prefCourse", false);
                prefs.putBoolean("prefHold", false);
                break;
            // The US sets two tax rates, 4 and 4.875, and renames both. It does not call
            // setTaxEnable, so these rates are stored even when the locale block above was
            // skipped.
            case "US":
                company.setTax1Name("State Rate");
                company.setTax2Name("Local Rate");
                company.setTax1(4);
                company.setTax2(4.875);
                company.setIncludeServiceFeeDineIn(false);
                company.setServiceFeeIdDineIn(0);
                break;
            // The same name goes into both tax slots with different rates, 7.7 and 2.5. The
            // dine-in service fee is turned off with id 0.
            case "CH":
                company.setTax1Name("TVA");
                company.setTax2Name("TVA");
                company.setTax1(7.7);
                company.setTax2(2.5);
                company.setIncludeServiceFeeDineIn(false);
                company.setServiceFeeIdDineIn(0);
                break;
            // This case matches the HK/TW gratuity reset but leaves the service fee untouched, and
            // it additionally turns off the delivery preference.
            case "CN":
                company.setGratuityEnable(false);
                company.setGratuityPercentage1(0);
                company.setGratuityPercentage2(0);
                company.setGratuityPercentage3(0);
                prefs.putBoolean("prefBarTab", false);
                prefs.putBoolean("prefDelivery", false);
                prefs.putBoolean("prefCourse", false);
                prefs.putBoolean("prefHold", false);
                break;
            default:
                break;
        }
        new StringBuilder().append("company:").append(company);
    }

    // each rule row: function id, then the permission bits to remove; a 0 removes all of them
    private static java.util.List<RolePermission> buildRolePermissions(Context context,
                                                                       Integer[][] manager, Integer[][] cashier, Integer[][] waiter) {
        // Produces one RolePermission for every user type and every function id from the resource
        // array. With five types and N function ids, that is 5×N rows. Each row's value starts
        // from ALL_PERMISSIONS and is narrowed by the rule table for that role.
        java.util.List<RolePermission> permissionList = new ArrayList<>();
        Resources res = context.getResources();
        int[] functionIds = res.getIntArray(R.array.permissionFunctionIdValue);
        // User types are rebuilt here rather than passed in, so the role ids matched in the switch
        // below must stay in step with createUserTypes.
        List<UserType> userTypeList = createUserTypes(context);
        for (UserType ut : userTypeList) {
            for (int i = 0; i < functionIds.length; i++) {
                final int fid = functionIds[i];
                // This full value is what a role keeps for any function that has no matching rule
                // row. Role 0 never gets a rule table, so it keeps this value for every function.
                int fv = FunctionPermissions.ALL_PERMISSIONS;
                Integer[][] rules = null;
                switch (ut.getId()) {
                    case 1: // manager
                        rules = manager;
                        break;
                    case 2: // cashier
                        rules = cashier;
                        break;
                    case 3: // waiter
                        rules = waiter;
                        break;
                    case 4: // deliveryman
                        // The deliveryman has no rule table. It gets the value 4 for function 1006
                        // and 0 for every other function.
                        if (fid == 1006) {
                            fv = 4;
                        } else {
                            fv = 0;
                        }
                        break;
                    default:
                        break;
                }
                if (rules != null) {
                    // Every row whose first element equals fid is applied, not just the first one.
                    // Duplicate rows clear the same bits again and leave the result the same.
                    for (Integer[] rule : rules) {
                        if (rule[0] == fid) {
                            for (int k = 1; k < rule.length; k++) {
                                // A 0 anywhere after the function id wipes the value to 0 and
                                // stops reading that row. Since bits are only ever cleared, no
                                // later row can bring permissions back.
                                if (rule[k] == 0) {
                                    fv = 0;
                                    break;
                                }
                                // Each listed bit is cleared from the running value. For the
                                // waiter row {1014, 1, 2, 4}, bits 1, 2 and 4 are removed and
                                // every other bit of ALL_PERMISSIONS is kept.
                                fv &= ~rule[k];
                            }
                        }
                    }
                }
                RolePermission permission = new RolePermission();
                permission.setRole(ut.getId());
                permission.setFunctionId(fid);
                permission.setFunctionValue(fv);
                // The sequence is the function's index in the resource array, so rows for every
                // role share the same ordering.
                permission.setSequence(i);
                permissionList.add(permission);
            }
        }
        return permissionList;
    }

    /**
     * Builds an in-memory order with fixed ids, names from resources and consistent totals, plus
     * one cash payment and a customer. Nothing here is saved.
     */
    public static Order createSampleOrder(Context context) {
        Resources res = context.getResources();
        Order order = new Order();
        order.setId(1);
        order.setWaiterName(res.getString(R.string.lbWaiter));
        order.setInvoiceNum("A-00001");
        order.setOrderNum("001");
        order.setTableId(1);
        order.setOrderType(0);
        order.setTableName(res.getString(R.string.tableName));
        // The total of 133 is derived as subtotal 126 minus discount 10, plus tax 7, plus service
        // 10.
        order.setAmount(133);
        order.setPersonNum(2);
        order.setOrderTime(DateUtil.currentDateTime());
        order.setEndTime(DateUtil.currentDateTime());
        // The subtotal is the sum of price × qty over the three items: 50×1 + 38×2 + 0×1 = 126.
        order.setSubTotal(126);
        order.setDiscountAmt(10);
        order.setDiscountReason(res.getString(R.string.lbDiscount));
        order.setTax1Amt(7);
        order.setTax1TotalAmt(133);
        order.setTax1Name(context.getString(R.string.lbTax));
        order.setTaxStatus(1);
        order.setServiceAmt(10);
        order.setKitchenBarcode("6934168921");
        order.setServiceFeeName(res.getString(R.string.lbSurcharge));

        List<OrderItem> items = new ArrayList<>();
        OrderItem item1 = new OrderItem();
        item1.setCategoryName(res.getString(R.string.orderCategoryName));
        item1.setItemName(res.getString(R.string.orderItemName1));
        item1.setKitchenItemName(res.getString(R.string.orderItemKitchenName1));
        item1.setItemId(1);
        item1.setQty(1);
        item1.setPrice(50);
        item1.setSequence(0);
        item1.setOrderTime("2013-09-11 09:01");
        item1.setEndTime("2013-09-11 10:01");
        item1.setKitchenBarcode("6934168921");
        item1.setPrintSeparate("21:0");
        // The item is added to the list before its course and remark are set. This still works
        // because the list holds the same object, so the later setters are visible through it.
        items.add(item1);
        item1.setCourseId(0);
        item1.setCourseName(item1.getCategoryName());
        item1.setRemark(res.getString(R.string.orderItem1KitchenNote));
        OrderItem item2 = new OrderItem();
        item2.setCategoryName(res.getString(R.string.orderCategoryName));
        item2.setItemName(res.getString(R.string.orderItemName2));
        item2.setKitchenItemName(res.getString(R.string.orderItemKitchenName2));
        item2.setItemId(2);
        item2.setQty(2);
        item2.setPrice(38);
        item2.setSequence(0);
        item2.setCourseId(0);
        // The course name is read from item1's category. All three items use the same category
        // resource, so the value matches item2's own category.
        item2.setCourseName(item1.getCategoryName());
        item2.setOrderTime("2013-09-11 09:02");
        item2.setEndTime("2013-09-11 10:02");
        item2.setKitchenBarcode("6934168921");
        item2.setPrintSeparate("21:0");
        items.add(item2);
        OrderItem item3 = new OrderItem();
        item3.setCategoryName(res.getString(R.string.orderCategoryName));
        item3.setItemName(res.getString(R.string.orderItemName3));
        item3.setKitchenItemName(res.getString(R.string.orderItemKitchenName3));
        // The third item reuses item id 2 with a price of 0. Its quantity of 1 adds nothing to the
        // subtotal.
        item3.setItemId(2);
        item3.setQty(1);
        item3.setPrice(0);
        item3.setSequence(0);
        item3.setCourseId(0);
        item3.setCourseName(item1.getCategoryName());
        item3.setOrderTime("2013-09-11 09:02");
        item3.setEndTime("2013-09-11 10:02");
        item3.setKitchenBarcode("6934168921");
        item3.setPrintSeparate("21:0");
        items.add(item3);

        order.setOrderItems(items);

        OrderPayment orderPayment = new OrderPayment();
        orderPayment.setAmount(133);
        // The change of 67 follows from paying 200 against the 133 amount.
        orderPayment.setPaidAmt(200);
        orderPayment.setChangeAmt(67);
        orderPayment.setCashierName(context.getString(R.string.lbManager));
        orderPayment.setPaymentMethodName(context.getString(R.string.lbCash));
        List<OrderPayment> orderPaymentList = new ArrayList<>();
        orderPaymentList.add(orderPayment);
        order.setOrderPayments(orderPaymentList);

        Customer customer = new Customer();
        customer.setAddress1(res.getString(R.string.lbAddress1));
        customer.setAddress2(res.getString(R.string.lbAddress2));
        customer.setName(res.getString(R.string.lbCustomer));
        customer.setTel("12345678");
        order.setCustomer(customer);
        order.setCustomerName(customer.getName());

        return order;
    }

    /**
     * Returns a fresh company with a full-day open window, a 10 percent first tax and three
     * gratuity levels of 10, 15 and 20. It does not call setTaxEnable, and applyCountryDefaults
     * may overwrite the tax and gratuity fields afterwards.
     */
    public static Company createDefaultCompany(Context context) {
        Company company = new Company();
        Resources r = context.getResources();
        company.setId(1);
        company.setName(r.getString(R.string.companyName));
        company.setAddress1("");
        company.setAddress2("");
        company.setEmail("");
        company.setTel("");
        company.setTimeIn("00:00");
        company.setTimeOut("23:59");
        company.setTax1(10);
        company.setTax1Name(r.getString(R.string.lbTax));
        company.setTax2Name("");
        company.setTax3Name("");

        // Amounts are kept to two decimal places by default.
        company.setDecimalPlace(2);
        company.setGratuityEnable(true);
        company.setGratuityPercentage1(10);
        company.setGratuityPercentage2(15);
        company.setGratuityPercentage3(20);
        return company;
    }

    /**
     * Each entry in the resource array must hold at least three comma-separated fields: a name, a
     * double value and an int. An entry with fewer fields throws ArrayIndexOutOfBoundsException.
     */
    public static List<Discount> createDiscountList(Context context) {
        List<Discount> list = new ArrayList<>();
        String[] flds = context.getResources().getStringArray(R.array.menuDiscountReasonArray);
        for (String fld : flds) {
            // The split is a plain comma split, so a name that contains a comma shifts the
            // remaining fields and breaks parsing.
            String[] rs = fld.split(",");
            list.add(new Discount(rs[0], NumberParser.toDouble(rs[1]), NumberParser.toInt(rs[2])));
        }
        return list;
    }

    /**
     * Starts from the all-false base map and turns on order number, staff name, order time,
     * kitchen amount and print-separate. displayOrderPrice is never set here, so it stays false
     * from the base.
     */
    public static Map getReceiptDisplayOptions() {
        Map o = newDisplayOptions();
        o.put("displayCustomer", (Boolean) false);
        o.put("displayTableName", (Boolean) false);
        o.put("displayGuestNumber", (Boolean) false);
        o.put("displayInvoiceNumber", (Boolean) false);
        o.put("displayOrderNumber", (Boolean) true);
        o.put("displayStaffName", (Boolean) true);
        o.put("displayOrderTime", (Boolean) true);
        o.put("displayTaxNumber", (Boolean) false);
        o.put("displayBarcode", (Boolean) false);
        o.put("displayTipGuide", (Boolean) false);
        o.put("displayItemZeroPrice", (Boolean) false);
        o.put("displaySequenceOrder", (Boolean) false);
        o.put("displayQtyBeforeItem", (Boolean) false);
        o.put("displayCustomerName", (Boolean) false);
        o.put("displayCustomerDetail", (Boolean) false);
        o.put("displayKitchenAmount", (Boolean) true);
        o.put("displayPrintSeparate", (Boolean) true);
        o.put("displayBothName", (Boolean) false);
        o.put("displayCategoryName", (Boolean) false);
        o.put("displaySinglePrice", (Boolean) false);
        o.put("displayItemQty", (Boolean) false);
        o.put("displayTotalQty", (Boolean) false);
        return o;
    }

    /**
     * Gives each getter a fresh map holding every shared display key set to false. Callers then
     * only need to switch on the fields they show, and no key is left absent.
     */
    private static Map newDisplayOptions() {
        Map o = new HashMap();
        o.put("displayCustomer", (Boolean) false);
        o.put("displayTableName", (Boolean) false);
        o.put("displayGuestNumber", (Boolean) false);
        o.put("displayInvoiceNumber", (Boolean) false);
        o.put("displayOrderNumber", (Boolean) false);
        o.put("displayStaffName", (Boolean) false);
        o.put("displayOrderTime", (Boolean) false);
        o.put("displayTaxNumber", (Boolean) false);
        o.put("displayBarcode", (Boolean) false);
        o.put("displayTipGuide", (Boolean) false);
        o.put("displayOrderPrice", (Boolean) false);
        o.put("displayItemZeroPrice", (Boolean) false);
        o.put("displaySequenceOrder", (Boolean) false);
        o.put("displayQtyBeforeItem", (Boolean) false);
        o.put("displayCustomerName", (Boolean) false);
        o.put("displayCustomerDetail", (Boolean) false);
        o.put("displayKitchenAmount", (Boolean) false);
        o.put("displayPrintSeparate", (Boolean) false);
        o.put("displayBothName", (Boolean) false);
        o.put("displayCategoryName", (Boolean) false);
        o.put("displaySinglePrice", (Boolean) false);
        o.put("displayItemQty", (Boolean) false);
        o.put("displayTotalQty", (Boolean) false);
        return o;
    }

    /**
     * Builds a printer profile for the given type code. Only codes 1, 2, 3, 7, 8 and 9 get a
     * printer name; any other code keeps the shared header and footer but no name.
     */
    public static POSPrinterSetting createPrinterSetting(Context context, int type) {
        SettingsBase appSettings = new AppSettings(context);
        POSPrinterSetting p = new POSPrinterSetting();
        p.setHeader(context.getString(R.string.lbRestaurantHeader));
        p.setPrintType(type);
        p.setFooter(context.getString(R.string.lbFooter));
        // The type is read back through getPrintType rather than from the argument, so each branch
        // acts on the value as POSPrinterSetting stored it.
        if (p.getPrintType() == 1) {
            p.setPrinterName(context.getString(R.string.lbReceipt));
            p.setEnableDrawer(false);
        } else if (p.getPrintType() == 7) {
            p.setPrinterName(context.getString(R.string.lbOrderPrinter));
        } else if (p.getPrintType() == 8) {
            // Type 8 replaces the header that was set above with the take-out label.
            p.setHeader(context.getString(R.string.lbTakeOutPrinter));
            p.setPrinterName(context.getString(R.string.lbTakeOutPrinter));
        } else if (p.getPrintType() == 3) {
            p.setPrinterName(context.getString(R.string.lbReport));
        } else if (p.getPrintType() == 2) {
            p.setPrinterName(context.getString(R.string.lbKitchen));
        } else if (p.getPrintType() == 9) {
            p.setPrinterName(context.getString(R.string.lbWristband));
        }
        p.setPort(9100);
        p.setCommInitial("1b,40");
        p.setCommCut("1d,56,00");
        p.setCommDrawer("1b,70,00,19,fa");
        p.setCommBeep("1b,42,05,05");
        if (p.getPrintType() == 2) {
            // Type 2 prints with font size 25 and other types with 23. Type 9 overrides this again
            // below with 38.
            p.setFontSize(25);
        } else {
            p.setFontSize(23);
        }
        p.setConnType(0);
        p.setPrintNum(1);
        p.setMarginTop(4);
        p.setMarginBottom(10);
        p.setMarginLeft(2);
        p.setMarginRight(2);
        // Type 9 replaces the paper size, the font and all four margins set above. Every other
        // type keeps those margins and gets a paper width of 48.
        if (p.getPrintType() == 9) {
            p.setPaperWidth(280);
            p.setPaperHeight(30);
            p.setFontSize(38);
            p.setMarginTop(2);
            p.setMarginBottom(2);
            p.setMarginLeft(80);
            p.setMarginRight(2);
        } else {
            p.setPaperWidth(48);
        }
        if (p.getPrintType() == 9) {
            // Type 9 is the only one given printer type 30; every other type gets 31.
            p.setPrinterType(30);
        } else {
            p.setPrinterType(31);
        }
        p.setIp("");
        p.setModel("");
        // The language value is turned into a string by concatenating it with an empty string.
        p.setLang(appSettings.getLanguage() + "");
        // The kitchen option map is copied onto the profile for every printer type, not only the
        // kitchen type.
        Map o = PosDefaults.getKitchenDisplayOptions();
        SerializeUtils.populate(o, p);
        return p;
    }

    /**
     * Builds its own map without going through newDisplayOptions, but uses the same keys, all
     * false. A key added to the base map must therefore also be added here by hand.
     */
    public static Map getHiddenDisplayOptions() {
        Map o = new HashMap();
        o.put("displayCustomer", (Boolean) false);
        o.put("displayTableName", (Boolean) false);
        o.put("displayGuestNumber", (Boolean) false);
        o.put("displayInvoiceNumber", (Boolean) false);
        o.put("displayOrderNumber", (Boolean) false);
        o.put("displayStaffName", (Boolean) false);
        o.put("displayOrderTime", (Boolean) false);
        o.put("displayTaxNumber", (Boolean) false);
        o.put("displayBarcode", (Boolean) false);
        o.put("displayTipGuide", (Boolean) false);
        o.put("displayItemZeroPrice", (Boolean) false);
        o.put("displaySequenceOrder", (Boolean) false);
        o.put("displayOrderPrice", (Boolean) false);
        o.put("displayQtyBeforeItem", (Boolean) false);
        o.put("displayCustomerName", (Boolean) false);
        o.put("displayCustomerDetail", (Boolean) false);
        o.put("displayKitchenAmount", (Boolean) false);
        o.put("displayPrintSeparate", (Boolean) false);
        o.put("displayBothName", (Boolean) false);
        o.put("displayCategoryName", (Boolean) false);
        o.put("displaySinglePrice", (Boolean) false);
        o.put("displayItemQty", (Boolean) false);
        o.put("displayTotalQty", (Boolean) false);
        return o;
    }

    /**
     * The order slip shows table, guest count, order number, staff name, order time and category
     * name. All other shared keys stay false.
     */
    public static Map getOrderDisplayOptions() {
        Map o = newDisplayOptions();
        o.put("displayCustomer", (Boolean) false);
        o.put("displayTableName", (Boolean) true);
        o.put("displayGuestNumber", (Boolean) true);
        o.put("displayInvoiceNumber", (Boolean) false);
        o.put("displayOrderNumber", (Boolean) true);
        o.put("displayStaffName", (Boolean) true);
        o.put("displayOrderTime", (Boolean) true);
        o.put("displayTaxNumber", (Boolean) false);
        o.put("displayBarcode", (Boolean) false);
        o.put("displayTipGuide", (Boolean) false);
        o.put("displayItemZeroPrice", (Boolean) false);
        o.put("displaySequenceOrder", (Boolean) false);
        o.put("displayQtyBeforeItem", (Boolean) false);
        o.put("displayCustomerName", (Boolean) false);
        o.put("displayCustomerDetail", (Boolean) false);
        o.put("displayKitchenAmount", (Boolean) false);
        o.put("displayPrintSeparate", (Boolean) false);
        o.put("displayBothName", (Boolean) false);
        o.put("displayCategoryName", (Boolean) true);
        o.put("displaySinglePrice", (Boolean) false);
        o.put("displayItemQty", (Boolean) false);
        o.put("displayTotalQty", (Boolean) false);
        return o;
    }

    /**
     * The bill shows the invoice number rather than the order number, and it also shows the order
     * price and zero-priced items.
     */
    public static Map getBillDisplayOptions() {
        Map o = newDisplayOptions();
        o.put("displayCustomer", (Boolean) false);
        o.put("displayTableName", (Boolean) true);
        o.put("displayGuestNumber", (Boolean) true);
        o.put("displayInvoiceNumber", (Boolean) true);
        o.put("displayOrderNumber", (Boolean) false);
        o.put("displayStaffName", (Boolean) true);
        o.put("displayOrderTime", (Boolean) true);
        o.put("displayTaxNumber", (Boolean) false);
        o.put("displayBarcode", (Boolean) false);
        o.put("displayTipGuide", (Boolean) false);
        o.put("displayOrderPrice", (Boolean) true);
        o.put("displayItemZeroPrice", (Boolean) true);
        o.put("displaySequenceOrder", (Boolean) false);
        o.put("displayQtyBeforeItem", (Boolean) false);
        o.put("displayCustomerName", (Boolean) false);
        o.put("displayCustomerDetail", (Boolean) false);
        o.put("displayKitchenAmount", (Boolean) false);
        o.put("displayPrintSeparate", (Boolean) false);
        o.put("displayBothName", (Boolean) false);
        o.put("displayCategoryName", (Boolean) false);
        o.put("displaySinglePrice", (Boolean) false);
        o.put("displayItemQty", (Boolean) false);
        o.put("displayTotalQty", (Boolean) false);
        return o;
    }

    /**
     * The kitchen map is the widest set, and it is also the one applied by createPrinterSetting.
     * It adds a displayKitchenNote key that the base map does not have, stored as false.
     */
    public static Map getKitchenDisplayOptions() {
        Map o = newDisplayOptions();
        // Customer, table, guest count, invoice and order numbers, staff, time, tax number,
        // barcode, order price, zero-priced items and the total quantity are switched on.
        o.put("displayCustomer", (Boolean) true);
        o.put("displayTableName", (Boolean) true);
        o.put("displayGuestNumber", (Boolean) true);
        o.put("displayInvoiceNumber", (Boolean) true);
        o.put("displayOrderNumber", (Boolean) true);
        o.put("displayStaffName", (Boolean) true);
        o.put("displayOrderTime", (Boolean) true);
        o.put("displayTaxNumber", (Boolean) true);
        o.put("displayBarcode", (Boolean) true);
        o.put("displayOrderPrice", (Boolean) true);
        o.put("displayTipGuide", (Boolean) false);
        o.put("displayItemZeroPrice", (Boolean) true);
        o.put("displayKitchenNote", (Boolean) false);
        o.put("displaySequenceOrder", (Boolean) false);
        o.put("displayQtyBeforeItem", (Boolean) false);
        o.put("displayCustomerName", (Boolean) false);
        o.put("displayCustomerDetail", (Boolean) false);
        o.put("displayKitchenAmount", (Boolean) false);
        o.put("displayPrintSeparate", (Boolean) false);
        o.put("displayBothName", (Boolean) false);
        o.put("displayCategoryName", (Boolean) false);
        o.put("displaySinglePrice", (Boolean) false);
        o.put("displayItemQty", (Boolean) false);
        o.put("displayTotalQty", (Boolean) true);
        return o;
    }

    /**
     * Declares one rule table per restricted role and hands them to buildRolePermissions. Rows for
     * the same function id are all applied, and a 0 after the id removes that function entirely.
     */
    public static List<RolePermission> createDefaultRolePermissions(Context context) {
        // The manager keeps most permissions: function 1016 is removed, 1006 loses bit 4 and 1015
        // loses bit 1.
        Integer[][] ht_manager = {
                {1006, 4},
                {1016, 0},
                {1015, 1},
        };
        // appendRow places {1012, 0} after the listed rows, so the cashier also loses function
        // 1012 completely.
        Integer[][] ht_cashier = appendRow(new Integer[]{1012, 0}, new Integer[][]{
                {1001, 0},
                {1002, 0},
                {1003, 0},
                {1006, 0},
                {1004, 0},
                {1007, 0},
                {1014, 1, 2, 4},
                {1013, 0},
                {1016, 0},
                {1018, 0},
                {1018, 0},
                {1028, 2},
                {1019, 1, 2, 256, 4, 8, 128, 16, 32, 64},
                {1022, 0},
                {1023, 0},
                {1011, 0},
                {1017, 0},
                {1017, 0},
                {1015, 0},
        });
        // The waiter loses whole functions wherever a row ends in 0, and only the listed bits on
        // 1014, 1028, 1012, 1019 and 1005.
        Integer[][] ht_waiter = {
                {1006, 0},
                {1008, 0},
                {1009, 0},
                {1010, 0},
                {1016, 0},
                {1013, 0},
                {1014, 1, 2, 4},
                {1018, 0},
                {1022, 0},
                {1023, 0},
                {1028, 1, 2, 8},
                {1012, 4, 2, 64, 8, 128},
                {1020, 0},
                {1011, 0},
                {1019, 1, 2, 256, 4, 8, 128, 16},
                {1005, 1},
                {1017, 0},
                {1017, 0},
                {1015, 0},
        };
        return buildRolePermissions(context, ht_manager, ht_cashier, ht_waiter);
    }

    /**
     * The super admin uses id -1 so it cannot clash with the numbered users. Its role is 0, which
     * matches the administrator user type.
     */
    public static User createSuperAdmin(Context context) {
        User u = new User();
        u.setId(-1);
        u.setAccount(context.getString(R.string.lbSuperAdmin));
        u.setPassword("SUPER_ADMIN_PASSWORD");
        u.setRole(0);
        u.setEnable(true);
        return u;
    }

    /**
     * Returns the super admin followed by five users. Each user's id matches its role plus one,
     * and the roles 0 to 4 follow createUserTypes.
     */
    public static List<User> createDefaultUsers(Context context) {
        List<User> list = new ArrayList<>();

        list.add(createSuperAdmin(context));

        User u1 = new User();
        u1.setId(1);
        u1.setAccount(context.getString(R.string.lbAdmin));
        u1.setPassword("000000");
        u1.setRole(0);
        u1.setEnable(true);
        list.add(u1);

        User u2 = new User();
        u2.setId(2);
        u2.setAccount(context.getString(R.string.lbManager));
        u2.setPassword("111111");
        u2.setRole(1);
        u2.setEnable(true);
        list.add(u2);

        User u3 = new User();
        u3.setId(3);
        u3.setAccount(context.getString(R.string.lbCashier));
        u3.setPassword("222222");
        u3.setRole(2);
        u3.setEnable(true);
        list.add(u3);

        User u4 = new User();
        u4.setId(4);
        u4.setAccount(context.getString(R.string.lbWaiter));
        u4.setPassword("333333");
        u4.setRole(3);
        u4.setEnable(true);
        list.add(u4);

        User u5 = new User();
        u5.setId(5);
        u5.setAccount(context.getString(R.string.lbDeliveryMan));
        u5.setRole(4);
        u5.setEnable(true);
        u5.setPassword("444444");
        list.add(u5);
        return list;
    }

    /**
     * Creates five user types with ids 0 to 4, and each type opens on first page 1. These ids are
     * the role keys matched in buildRolePermissions.
     */
    public static List<UserType> createUserTypes(Context context) {
        List<UserType> list = new ArrayList<>();
        UserType t1 = new UserType();
        t1.setId(0);
        t1.setName(context.getString(R.string.lbAdministrator));
        t1.setFirstPage(1);
        list.add(t1);
        UserType t2 = new UserType();
        t2.setId(1);
        t2.setName(context.getString(R.string.lbManager));
        t2.setFirstPage(1);
        list.add(t2);
        UserType t3 = new UserType();
        t3.setId(2);
        t3.setName(context.getString(R.string.lbCashier));
        t3.setFirstPage(1);
        list.add(t3);
        UserType t4 = new UserType();
        t4.setId(3);
        t4.setName(context.getString(R.string.lbWaiter));
        t4.setFirstPage(1);
        list.add(t4);
        UserType t5 = new UserType();
        t5.setId(4);
        t5.setName(context.getString(R.string.lbDeliveryMan));
        t5.setFirstPage(1);
        list.add(t5);
        return list;
    }

    /**
     * The country here comes only from the device locale, unlike applyCountryDefaults, which tries
     * the SIM country first.
     */
    public static List<PaymentMethod> createPaymentMethods(Context context) {
        String cc = Locale.getDefault().getCountry();
        List<PaymentMethod> list = new ArrayList<>();
        // Cash is always added first, so it stays at the head of the list for every country.
        PaymentMethod cash = new PaymentMethod(1, context.getString(R.string.lbCash), 0, true, true, true);
        PaymentMethod mastercard = new PaymentMethod(2, context.getString(R.string.lbMaster), 1, false, true, false);
        PaymentMethod visa = new PaymentMethod(3, context.getString(R.string.lbVisa), 1, false, true, false);
        PaymentMethod debit = new PaymentMethod(4, context.getString(R.string.lbDebitCard), 2, false, true, false);
        PaymentMethod cheque = new PaymentMethod(5, context.getString(R.string.lbCheque), 3, true, true, false);
        PaymentMethod alipay = new PaymentMethod(6, context.getString(R.string.lbAlipay), 2, false, true, false);
        PaymentMethod online = new PaymentMethod(7, context.getString(R.string.lbOnline), 6, false, true, false);
        list.add(cash);
        // China gets Alipay and online payment. The US case, the DE case and every other country
        // get Mastercard, Visa and online payment.
        switch (cc) {
            case "CN":
                list.add(alipay);
                list.add(online);
                break;
            case "US":
                list.add(mastercard);
                list.add(visa);
                list.add(online);
                break;
            case "DE":
            default:
                list.add(mastercard);
                list.add(visa);
                list.add(online);
                break;
        }
        return list;
    }

    /**
     * Constructs AppSettings and discards the instance, so any effect of this call comes from that
     * constructor.
     */
    public static void prepareDefaults(Context context) {
        new AppSettings(context);
    }
}
