/*
 * Static helpers for a restaurant point-of-sale app that turn catalog data (items, categories,
 * modifiers, payment methods) into order objects, validate promotion setups against each other,
 * and format ids, prices and printer settings for display. The promotion checks share one overlap
 * test: two enabled promotions clash only when their date-time spans overlap, their daily time
 * windows overlap, they share a weekday, and they have an item in common. Modifier group
 * selections travel as three parallel comma-separated strings (ids, minimum and maximum
 * quantities) on an item. buildSelectedModifierGroups reads those strings and
 * setModifierGroupFields writes them. Other helpers cover license registration, folder permissions
 * and parsing kitchen display replies.
 */
package app.pos.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.dormevo.license.util.LicenseException;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KDSCook;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.pos.core.OrderItemHelper;
import app.pos.core.PromotionApplier;
import util.DateRangeUtil;
import app.util.FileChooser;
import app.format.NumberParser;
import dialog.ConfirmDialog;
import app.util.JsonUtil;
import license.LicenseChecker;
import licensebean.LicenseInfo;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;

/**
 * This class contains methods that are generally helpful for POS.
 *
 */
public class PosHelper extends OrderItemHelper {
    /**
     * Builds a LicenseInfo from the given codes, with the current time passed as its expiry date,
     * then checks its key and saves it only if the check does not throw. A LicenseException from
     * either call is only logged, so the method returns normally whether or not the license was
     * accepted.
     */
    public static void registerLicense(Context context, String licenseCode, String userCode) {
        long expiryDate = new Date().getTime();
        LicenseInfo licenseInfo = new LicenseInfo(licenseCode, "10001", userCode, expiryDate);
        try {
            LicenseChecker.checkLicense(context, licenseInfo.getLicenseKey());
            LicenseChecker.saveLicense(context, licenseInfo);
        } catch (LicenseException e) {
            ErrorLogger.log(e);
        }
    }
    /**
     * Counts the modifiers whose group id equals groupId, so an empty list gives 0.
     */
    public static int countModifiersInGroup(List<OrderModifier> modifiers, long groupId) {
        int count = 0;
        for (OrderModifier om : modifiers) {
            if (om.getModifierGroupId() == groupId) {
                count++;
            }
        }
        return count;
    }



    /**
     * Show Select folder warning dialog.
     */
    public static void showFolderDialog(final Activity activity) {
        ConfirmDialog warningDialog = new ConfirmDialog(activity);
        warningDialog.setMessageRes(R.string.selectFolderSummary);
        warningDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                FileChooser.selectFolder(activity, null);
            }
        });
        warningDialog.show();
    }

    /**
     * Sends a synthetic touch at view coordinates (0,0): an ACTION_DOWN is dispatched first and
     * the ACTION_UP second, since a view sees a press only as a down followed by an up. A null
     * view is ignored.
     */
    public static void simulateClick(View view) {
        if (view == null) return;
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis() + 100;
        long duration = SystemClock.uptimeMillis() + 200;

        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, 0, 0, 0);

        view.dispatchTouchEvent(MotionEvent.obtain(eventTime, duration, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(motionEvent);
    }

    /**
     * Copies a catalog modifier onto a new order modifier tied to the order item's item id. The
     * modifier quantity is taken from the order item, so a modifier added to a line of 3 starts at
     * qty 3.
     */
    public static OrderModifier createOrderModifier(OrderItem orderItem, Modifier m) {
        OrderModifier orderModifier = new OrderModifier();
        orderModifier.setItemid(orderItem.getItemId());
        orderModifier.setModifierName(m.getName());
        orderModifier.setModifierId(m.getId());
        orderModifier.setQty(orderItem.getQty());
        orderModifier.setPrice(m.getPrice());
        orderModifier.setCost(m.getCost());
        orderModifier.setModifierName(m.getName());
        orderModifier.setType(m.getType());
        orderModifier.setModifierGroupId(m.getGroupId());
        return orderModifier;

    }

    /**
     * Returns a clone of every group in allModifierGroups, in the same order, marking the ones
     * listed in the item's modifier group id string as selected and giving them their min/max
     * quantities. The id, min and max strings are read as parallel lists, so they must hold the
     * same number of entries in the same order. Example: ids "4,7", mins "1,0", maxs "2,3" makes
     * group 7 selected with min 0 and max 3, while a group 5 is returned unselected. Cloning keeps
     * the shared group list unchanged.
     */
    public static List<ModifierGroup> buildSelectedModifierGroups(Item item, List<ModifierGroup> allModifierGroups) {
        List<ModifierGroup> selectedModifierGroups = new ArrayList<>();
        String modifierGroupIds = item.getModifierGroupIds();
        String modifierGroupMinQtys = item.getModifierGroupMinQtys();
        String modifierGroupMaxQtys = item.getModifierGroupMaxQtys();
        String[] selectedGroupIds = null;
        if (!TextUtils.isEmpty(modifierGroupIds)) {
            selectedGroupIds = modifierGroupIds.split(",");
        }
        String[] selectedGroupMinQtys = null;
        if (!TextUtils.isEmpty(modifierGroupMinQtys)) {
            selectedGroupMinQtys = modifierGroupMinQtys.split(",");
        }
        String[] selectedGroupMaxQtys = null;
        if (!TextUtils.isEmpty(modifierGroupMaxQtys)) {
            selectedGroupMaxQtys = modifierGroupMaxQtys.split(",");
        }
        for (int i = 0; i < allModifierGroups.size(); i++) {
            // Clone so setting selection and quantities here does not alter the caller's master
            // list.
            ModifierGroup modifierGroup = allModifierGroups.get(i).clone();
            if (selectedGroupIds != null) {
                for (int j = 0; j < selectedGroupIds.length; j++) {
                    // Ids are compared as strings, so the entries must have no spaces, or " 7"
                    // will not match group 7.
                    if (selectedGroupIds[j].equals(modifierGroup.getId() + "")) {
                        modifierGroup.setSelected(true);
                        if (selectedGroupMinQtys != null) {
                            modifierGroup.setDefaultModifierMinQty(NumberParser.toInt(selectedGroupMinQtys[j]));
                        }
                        if (selectedGroupMaxQtys != null) {
                            modifierGroup.setDefaultModifierMaxQty(NumberParser.toInt(selectedGroupMaxQtys[j]));
                        }
                        // Stop at the first match; a repeated id in the string would only use its
                        // first min/max pair.
                        break;
                    }
                }
            }
            selectedModifierGroups.add(modifierGroup);
        }
        return selectedModifierGroups;
    }

    /**
     * Starts a new order line from a catalog item and its category. Remaining quantity starts
     * equal to qty, price is the item's base price, and discount type is reset to 0. Modifier
     * group, tax, member price, printer and kitchen settings are copied from the item.
     */
    public static OrderItem createOrderItem(Category category, Item item, double qty) {
        OrderItem orderItem = new OrderItem();
        orderItem.setItemId(item.getId());
        orderItem.setItemName(item.getName());
        orderItem.setKitchenItemName(item.getKitchenItemName());
        orderItem.setKitchenDisplayIds(item.getKitchenDisplayIds());
        orderItem.setQty(qty);
        orderItem.setRemainingQty(qty);
        orderItem.setPrice(item.getPrice());
        orderItem.setDepartmentName(item.getDepartmentName());
        orderItem.setCategoryId(category.getId());
        orderItem.setCategoryName(category.getName());
        orderItem.setCategorySequence(category.getSequence());
        orderItem.setCurrentOrderTime(DateTimeUtil.getCurrentDateTime());
        orderItem.setPrinterIds(item.getPrinterIds());
        orderItem.setModifierGroupIds(item.getModifierGroupIds());
        orderItem.setModifierGroupMinQtys(item.getModifierGroupMinQtys());
        orderItem.setModifierGroupMaxQtys(item.getModifierGroupMaxQtys());
        orderItem.setKitchenNoteGroupId(item.getKitchenNoteGroupIds());
        orderItem.setWarn(item.getStopSale());
        orderItem.setWarnQty(item.getWarnQty());
        orderItem.setKitchenNoteMust(item.isKitchenNoteMust());
        orderItem.setCost(item.getCost());
        orderItem.setStopSaleZeroQty(item.isStopSaleZeroQty());
        orderItem.setLocalPrinter(item.isLocalPrinter());
        orderItem.setTax1Id(item.getTax1Id());
        orderItem.setTax2Id(item.getTax2Id());
        orderItem.setTax3Id(item.getTax3Id());
        orderItem.setTakeoutTax1Id(item.getTakeoutTax1Id());
        orderItem.setTakeoutTax2Id(item.getTakeoutTax2Id());
        orderItem.setTakeoutTax3Id(item.getTakeoutTax3Id());
        orderItem.setMemberPrice1(item.getMemberPrice1());
        orderItem.setMemberPrice2(item.getMemberPrice2());
        orderItem.setMemberPrice3(item.getMemberPrice3());
        orderItem.setDiscountable(item.isDiscountable());
        orderItem.setDiscountType(0);
        orderItem.setUnit(item.getUnit());
        orderItem.setCourseId(item.getCourseId());
        orderItem.setCourseName(item.getCourseName());
        return orderItem;
    }

    /**
     * Check if new promotion conflict with enable promotion.
     */
    public static String getConflictMessage(Context context, List<PromotionDiscount> discounts,
            PromotionDiscount discount, Map<Long, String> itemNameMap) {
        // A disabled promotion is never reported as conflicting, so the method returns "" right
        // away.
        if (discount.isEnable()) {
            List<Long> itemIds = discount.getItemIds();
            // For type 3 promotions the ids tested against others are the discounted items rather
            // than the bought items; the other promotion's side always uses getItemIds.
            if (discount.getPromotionType() == 3) {
                itemIds = discount.getItemDiscountIds();
            }
            for (PromotionDiscount anotherDiscount : discounts) {
                // The date-time overlap test checks whether either endpoint of one span falls
                // inside the other span, in both directions, which covers partial overlap and full
                // containment. The daily time windows are tested the same way, and the promotions
                // must share at least one weekday flag. A promotion is skipped when it has the
                // same id as the one being checked.
                if (anotherDiscount.isEnable() && discount.getId() != anotherDiscount.getId()
                        && (DateRangeUtil.isInDateTimeRange(anotherDiscount.getStartDate() + " " + anotherDiscount.getStartTime(),
                                anotherDiscount.getEndDate() + " " + anotherDiscount.getEndTime(),
                                discount.getStartDate() + " " + discount.getStartTime())
                        || DateRangeUtil.isInDateTimeRange(anotherDiscount.getStartDate() + " " + anotherDiscount.getStartTime(),
                                anotherDiscount.getEndDate() + " " + anotherDiscount.getEndTime(),
                                discount.getEndDate() + " " + discount.getEndTime())
                        || DateRangeUtil.isInDateTimeRange(discount.getStartDate() + " " + discount.getStartTime(),
                                discount.getEndDate() + " " + discount.getEndTime(),
                                anotherDiscount.getStartDate() + " " + anotherDiscount.getStartTime())
                        || DateRangeUtil.isInDateTimeRange(discount.getStartDate() + " " + discount.getStartTime(),
                                discount.getEndDate() + " " + discount.getEndTime(),
                                anotherDiscount.getEndDate() + " " + anotherDiscount.getEndTime()))
                        && (DateRangeUtil.isInTimeRange(anotherDiscount.getStartTime(), anotherDiscount.getEndTime(), discount.getStartTime())
                        || DateRangeUtil.isInTimeRange(anotherDiscount.getStartTime(), anotherDiscount.getEndTime(), discount.getEndTime())
                        || DateRangeUtil.isInTimeRange(discount.getStartTime(), discount.getEndTime(), anotherDiscount.getStartTime())
                        || DateRangeUtil.isInTimeRange(discount.getStartTime(), discount.getEndTime(), anotherDiscount.getEndTime()))
                        && hasSameDay(discount, anotherDiscount)) {
                    List<Long> anotherItemIds = anotherDiscount.getItemIds();
                    // The first item found in both lists gives the message, filled with that
                    // item's name and the other promotion's name; later matches are not reported.
                    for (int i = 0; i < itemIds.size(); i++) {
                        if (anotherItemIds.contains(itemIds.get(i))) {
                            return String.format(context.getString(R.string.msgExitItem), itemNameMap.get(itemIds.get(i)),
                                    anotherDiscount.getName());
                        }
                    }
                }
            }
        }
        // Empty string means no conflict was found.
        return "";
    }

    /**
     * Return the name of the first item that is in both the item ids and the item discount ids of the promotion.
     */
    public static String getBuyAndDiscountItemName(PromotionDiscount discount, Map<Long, String> itemNameMap) {
        // Used to spot a promotion whose bought items and discounted items overlap. Example: item
        // ids [3,5] and discount ids [5,9] return the name mapped to 5. An item id missing from
        // itemNameMap returns null, not "".
        List<Long> itemIds = discount.getItemIds();
        List<Long> itemDiscountIds = discount.getItemDiscountIds();
        for (int i = 0; i < itemIds.size(); i++) {
            if (itemDiscountIds.contains(itemIds.get(i))) {
                return itemNameMap.get(itemIds.get(i));
            }
        }
        return "";
    }

    /*
     * The names the promotion editors use for the conflict checks above and below.
     */

    public static String checkPromotionConflict(Context context, List<PromotionDiscount> discounts,
            PromotionDiscount discount, Map<Long, String> itemNameMap) {
        // Delegates unchanged to getConflictMessage.
        return getConflictMessage(context, discounts, discount, itemNameMap);
    }

    public static String findItemConflict(PromotionDiscount discount, Map<Long, String> itemNameMap) {
        return getBuyAndDiscountItemName(discount, itemNameMap);
    }

    public static String findDiscountDiscountConflict(Context context, List<PromotionDiscount> discounts,
            PromotionDiscount discount, Map<Long, String> itemNameMap) {
        // Delegates unchanged to getItemDiscountConflictMessage, which compares only against type
        // 3 promotions.
        return getItemDiscountConflictMessage(context, discounts, discount, itemNameMap);
    }

    public static String checkNormalPromotionConflict(Context context, List<PromotionDiscount> discounts,
            PromotionDiscount discount, Map<Long, String> itemNameMap) {
        // Delegates unchanged to getOtherPromotionConflictMessage, which compares only against
        // promotions not of type 3.
        return getOtherPromotionConflictMessage(context, discounts, discount, itemNameMap);
    }

    /**
     * Check if a promotion conflicts with the enabled promotions of type 3.
     */
    public static String getItemDiscountConflictMessage(Context context, List<PromotionDiscount> discounts,
            PromotionDiscount discount, Map itemNameMap) {
        // Among type 3 promotions, a conflict needs both a discounted item and a bought item in
        // common with the other promotion, after the same date, time and weekday overlap test as
        // getConflictMessage. Example: this promotion buys [1,2] and discounts [8]; another buys
        // [2] and discounts [8,9]. The message then names item 8 and item 2 joined by the
        // localized "and" word.
        if (discount.isEnable()) {
            List<Long> itemIds = discount.getItemIds();
            List<Long> itemDiscountIds = discount.getItemDiscountIds();
            // Only type 3 promotions are copied here, as clones, so the comparison below never
            // mutates the caller's list.
            List<PromotionDiscount> itemDiscounts = new ArrayList<>();
            for (PromotionDiscount e : discounts) {
                if (e.getPromotionType() == 3) {
                    itemDiscounts.add(e.clone());
                }
            }
            for (PromotionDiscount anotherDiscount : itemDiscounts) {
                if (anotherDiscount.isEnable() && discount.getId() != anotherDiscount.getId()
                        && (DateRangeUtil.isInDateTimeRange(anotherDiscount.getStartDate() + " " + anotherDiscount.getStartTime(),
                                anotherDiscount.getEndDate() + " " + anotherDiscount.getEndTime(),
                                discount.getStartDate() + " " + discount.getStartTime())
                        || DateRangeUtil.isInDateTimeRange(anotherDiscount.getStartDate() + " " + anotherDiscount.getStartTime(),
                                anotherDiscount.getEndDate() + " " + anotherDiscount.getEndTime(),
                                discount.getEndDate() + " " + discount.getEndTime())
                        || DateRangeUtil.isInDateTimeRange(discount.getStartDate() + " " + discount.getStartTime(),
                                discount.getEndDate() + " " + discount.getEndTime(),
                                anotherDiscount.getStartDate() + " " + anotherDiscount.getStartTime())
                        || DateRangeUtil.isInDateTimeRange(discount.getStartDate() + " " + discount.getStartTime(),
                                discount.getEndDate() + " " + discount.getEndTime(),
                                anotherDiscount.getEndDate() + " " + anotherDiscount.getEndTime()))
                        && (DateRangeUtil.isInTimeRange(anotherDiscount.getStartTime(), anotherDiscount.getEndTime(), discount.getStartTime())
                        || DateRangeUtil.isInTimeRange(anotherDiscount.getStartTime(), anotherDiscount.getEndTime(), discount.getEndTime())
                        || DateRangeUtil.isInTimeRange(discount.getStartTime(), discount.getEndTime(), anotherDiscount.getStartTime())
                        || DateRangeUtil.isInTimeRange(discount.getStartTime(), discount.getEndTime(), anotherDiscount.getEndTime()))
                        && hasSameDay(discount, anotherDiscount)) {
                    List<Long> anotherItemIds = anotherDiscount.getItemIds();
                    List<Long> anotherItemDiscountIds = anotherDiscount.getItemDiscountIds();
                    // Outer loop looks for a shared discounted item; the inner loop then needs any
                    // shared bought item. The first such pair found is reported.
                    for (int i = 0; i < itemDiscountIds.size(); i++) {
                        if (anotherItemDiscountIds.contains(itemDiscountIds.get(i))) {
                            for (int j = 0; j < itemIds.size(); j++) {
                                if (anotherItemIds.contains(itemIds.get(j))) {
                                    return String.format(context.getString(R.string.msgExitItem),
                                            itemNameMap.get(itemDiscountIds.get(i)) + " " + context.getString(R.string.lbAnd)
                                            + " " + itemNameMap.get(itemIds.get(j)), anotherDiscount.getName());
                                }
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Check if a promotion conflicts with the promotions that are not of type 3.
     */
    public static String getOtherPromotionConflictMessage(Context context, List<PromotionDiscount> discounts,
            PromotionDiscount discount, Map itemNameMap) {
        // Keeps clones of every promotion not of type 3 and runs the general check on them. The
        // enabled test on the promotion itself is done inside getConflictMessage.
        List<PromotionDiscount> otherDiscounts = new ArrayList<>();
        for (PromotionDiscount e : discounts) {
            if (e.getPromotionType() != 3) {
                otherDiscounts.add(e.clone());
            }
        }
        return getConflictMessage(context, otherDiscounts, discount, itemNameMap);
    }

    /**
     * Find a customer by telephone.
     *
     * @param customers a list of customer
     * @param tel       a string represent customer telephone
     * @return Searched customer. Return null if none is found.
     */
    public static Customer findCustomerByTel(List<Customer> customers, String tel) {
        // Returns the first customer whose tel equals the given one. tel must not be null because
        // equals is called on it; customers with a null tel simply do not match.
        for (Customer c : customers) {
            if (tel.equals(c.getTel())) {
                return c;
            }
        }
        return null;
    }

    /**
     * This method return searched TableGroup
     */
    public static TableGroup findTableGroup(List<TableGroup> tgs, TableGroup previousTg) {
        // With no previous group the first group is returned, so tgs must not be empty then.
        // Otherwise the match is by table group id, returning null if that group is gone from the
        // list.
        if (previousTg == null) {
            return tgs.get(0);
        }
        for (TableGroup e : tgs) {
            if (previousTg.getTableGroupId() == e.getTableGroupId()) {
                return e;
            }
        }
        return null;
    }

    /**
     * This method is to get application version name.
     */
    public static String buildVersionText(Activity activity, int version) {
        // Versions 0, 1 and 2 append the basic, advanced or premium label; any other value leaves
        // only the standalone label. The result is the formatted version number, a space, then
        // that label.
        String title = activity.getString(R.string.standaloneVersion);
        if (version == 0) {
            title += activity.getString(R.string.basicVersion);
        } else if (version == 1) {
            title += activity.getString(R.string.advanceVersion);
        } else if (version == 2) {
            title += activity.getString(R.string.premiumnVersion);
        }
        String vName = "13.4.5";
        return String.format(activity.getString(R.string.versionNum), vName) + " " + title;
    }

    /**
     * Get item price by type.
     */
    public static double getItemPriceByType(int type, Item item) {
        // Type 1 uses the take-out price and types 2 and 7 use the delivery price. A price of 0
        // counts as unset and falls back to the base price. Example: base 10.00, delivery 0, type
        // 2 gives 10.00; delivery 12.00, type 7 gives 12.00; any other type gives the base price.
        double price = item.getPrice();
        if (type == 1) {
            if (item.getTakeOutPrice() != 0) {
                price = item.getTakeOutPrice();
            }
        } else if (type == 2 || type == 7) {
            if (item.getDeliveryPrice() != 0) {
                price = item.getDeliveryPrice();
            }
        }
        return price;
    }

    /**
     * This method will convert id "1,2,3,4" to "Id name, Id1 name".
     * Replace id to name. then combine them with ", ".
     */
    public static String joinMappedNames(String commaSeparatedIds, Map<String, String> nameMap) {
        // Only the whole string is trimmed, so ids after the first comma keep any spaces and may
        // not find their key. Example: "1,2" with {1: Tea, 2: Cake} gives "Tea, Cake". An id
        // absent from nameMap is appended as "null" by StringBuilder. Empty or null input gives
        // "".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(commaSeparatedIds)) {
            String[] ids = commaSeparatedIds.trim().split(",");
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i];
                if (i == 0) {
                    sb.append(nameMap.get(id));
                } else {
                    sb.append(", ");
                    sb.append(nameMap.get(id));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Get printer type name.
     */
    public static String getPrinterTypeName(Context context, int printerType) {
        // Each listed printer type code maps to its localized name; any other code returns "".
        String printerTypeName = "";
        if (printerType == 10) {
            printerTypeName = context.getString(R.string.printerTypeStarLan);
        } else if (printerType == 11) {
            printerTypeName = context.getString(R.string.printerTypeStarUsb);
        } else if (printerType == 12) {
            printerTypeName = context.getString(R.string.printerTypeStarBT);
        } else if (printerType == 13) {
            printerTypeName = context.getString(R.string.printerTypeStarBTPortable);
        } else if (printerType == 50) {
            printerTypeName = context.getString(R.string.printerTypeStarBTMPOS);
        } else if (printerType == 51) {
            printerTypeName = context.getString(R.string.printerTypeStarUsbMPOS);
        } else if (printerType == 20) {
            printerTypeName = context.getString(R.string.printerTypeEponLan);
        } else if (printerType == 21) {
            printerTypeName = context.getString(R.string.printerTypeEponUsb);
        } else if (printerType == 22) {
            printerTypeName = context.getString(R.string.printerTypeEponBT);
        } else if (printerType == 30) {
            printerTypeName = context.getString(R.string.printerTypePC);
        } else if (printerType == 60) {
            printerTypeName = context.getString(R.string.printerTypeSunmiBuildinBT);
        } else if (printerType == 61) {
            printerTypeName = context.getString(R.string.printerTypeSunmiBuildinAPI);
        } else if (printerType == 33) {
            printerTypeName = context.getString(R.string.printerTypeOtherUsb);
        } else if (printerType == 32) {
            printerTypeName = context.getString(R.string.printerTypeOtherBT);
        } else if (printerType == 31) {
            printerTypeName = context.getString(R.string.printerTypeOtherLan);
        }
        return printerTypeName;
    }

    /**
     * Return joined other printers names.
     */
    public static String joinOtherPrinterNames(List<POSPrinterSetting> printerSetting, POSPrinterSetting currentPrinterSetting) {
        // Joins the names of every printer setting whose id differs from the current one,
        // separated by ", ". If there are no other printers the result is "".
        String name = "";
        List<POSPrinterSetting> list = new ArrayList<>();
        for (POSPrinterSetting e : printerSetting) {
            if (currentPrinterSetting.getId() != e.getId()) {
                list.add(e);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            // POSPrinterSetting elements are read through their PrinterSetting type to get the
            // printer name.
            PrinterSetting ps = list.get(i);
            if (i == 0) {
                name = ps.getPrinterName();
            } else {
                name += ", " + ps.getPrinterName();
            }
        }
        return name;
    }

    /**
     * check number string have value > 0.
     */
    public static boolean hasPositiveValue(String numberStr) {
        // Returns true as soon as one comma-separated entry is above zero; null or empty input
        // returns false. Each entry must be an integer string, because Integer.parseInt throws
        // NumberFormatException on text such as "1.5" or " 2". Example: "0,0,3" returns true and
        // "0,0" returns false.
        if (!TextUtils.isEmpty(numberStr)) {
            String[] arr = numberStr.split(",");
            for (int i = 0; i < arr.length; i++) {
                double qty = Integer.parseInt(arr[i]);
                if (qty > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * day is a Calendar.DAY_OF_WEEK value, and the promotion's flag for that weekday decides the
     * result. Any value outside SUNDAY to SATURDAY returns false.
     */
    public static boolean isDiscountDay(int day, PromotionDiscount discount) {
        switch (day) {
            case Calendar.SUNDAY:
                return discount.isSun();
            case Calendar.MONDAY:
                return discount.isMon();
            case Calendar.TUESDAY:
                return discount.isTue();
            case Calendar.WEDNESDAY:
                return discount.isWed();
            case Calendar.THURSDAY:
                return discount.isThu();
            case Calendar.FRIDAY:
                return discount.isFri();
            case Calendar.SATURDAY:
                return discount.isSat();
        }
        return false;
    }

    /**
     * True if at least one weekday is enabled on both promotions, for example both active on
     * Friday. Promotions with no weekday in common return false, which stops the conflict checks
     * from reporting them.
     */
    private static boolean hasSameDay(PromotionDiscount discount, PromotionDiscount anotherDiscount) {
        if (discount.isSun() && anotherDiscount.isSun()) {
            return true;
        }
        if (discount.isMon() && anotherDiscount.isMon()) {
            return true;
        }
        if (discount.isTue() && anotherDiscount.isTue()) {
            return true;
        }
        if (discount.isWed() && anotherDiscount.isWed()) {
            return true;
        }
        if (discount.isThu() && anotherDiscount.isThu()) {
            return true;
        }
        if (discount.isFri() && anotherDiscount.isFri()) {
            return true;
        }
        if (discount.isSat() && anotherDiscount.isSat()) {
            return true;
        }
        return false;
    }

    public static void applyPromotions(
        List<PromotionDiscount> discounts, boolean forcePromotion, List<OrderItem> orderItems) {
        // Nothing to apply, so the order items are left as they are and PromotionApplier is not
        // created.
        if (discounts == null || discounts.isEmpty()) {
            return;
        }
        PromotionApplier applier = new PromotionApplier();
        // A new applier is made per call, so no promotion state carries over between calls.
        applier.applyPromotions(forcePromotion, discounts, orderItems);
    }

    public static void takePersistableUri(Activity activity, Intent intent, AppPreferences appPreferences) {
        // Expects the result intent from a folder picker; if it carries no URI nothing is granted
        // or saved.
        final Uri treeUri = intent.getData();
        if (treeUri != null) {
            // 使用 takeFlags 的一部分，请求持久权限
            final int takeFlags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            // The URI is saved as a string so the export folder can be reused later while the
            // persisted permission is held.
            appPreferences.saveExportFolderUri(treeUri.toString());
        }
    }

    /**
     * Writes the selected groups back to the item as three parallel comma-separated strings, the
     * reverse of buildSelectedModifierGroups. Example: selected groups 4 (min 1, max 2) and 7 (min
     * 0, max 3) give "4,7", "1,0" and "2,3". No selected groups gives three empty strings, while a
     * null list leaves the item unchanged.
     */
    public static void setModifierGroupFields(Item item, List<ModifierGroup> allModifierGroups) {
        if (allModifierGroups != null) {
            StringBuilder mgStr = new StringBuilder();
            StringBuilder minQtyStr = new StringBuilder();
            StringBuilder maxQtyStr = new StringBuilder();
            for (int i = 0; i < allModifierGroups.size(); i++) {
                ModifierGroup g = allModifierGroups.get(i);
                if (g.isSelected()) {
                    // The id builder is empty only before the first selected group, so its length
                    // decides when a comma is needed in all three builders.
                    if (mgStr.length() == 0) {
                        mgStr.append(g.getId());
                        minQtyStr.append(g.getDefaultModifierMinQty());
                        maxQtyStr.append(g.getDefaultModifierMaxQty());
                    } else {
                        mgStr.append(",").append(g.getId());
                        minQtyStr.append(",").append(g.getDefaultModifierMinQty());
                        maxQtyStr.append(",").append(g.getDefaultModifierMaxQty());
                    }
                }
            }
            item.setModifierGroupIds(mgStr.toString());
            item.setModifierGroupMinQtys(minQtyStr.toString());
            item.setModifierGroupMaxQtys(maxQtyStr.toString());
        }

    }

    /**
     * Sets the min and max quantities on each group whose id appears in mgIds, using the entry at
     * the same position in minQtys and maxQtys. If the id list and group list differ in size,
     * nothing is changed. The groups are updated in place and the same list is returned.
     */
    public static List<ModifierGroup> applyModifierQtyLimits(List<ModifierGroup> selectedGroups, List<String> mgIds, List<String> minQtys, List<String> maxQtys) {
        if (mgIds.size() == selectedGroups.size()) {
            for (ModifierGroup modifierGroup : selectedGroups) {
                int position = mgIds.indexOf("" + modifierGroup.getId());
                if (position >= 0) {
                    modifierGroup.setDefaultModifierMinQty(NumberParser.toInt(minQtys.get(position)));
                    modifierGroup.setDefaultModifierMaxQty(NumberParser.toInt(maxQtys.get(position)));
                }
            }
        }
        return selectedGroups;
    }

    public static OrderPayment createOrderPayment(Order order, List<PaymentMethod> paymentMethods) {
        // Builds a single payment covering the full order amount, paid by the first payment method
        // marked as default. Side effect: the order's open-drawer flag is set from that method.
        OrderPayment orderPayment = new OrderPayment();
        orderPayment.setOrderId(order.getId());
        for (PaymentMethod e : paymentMethods) {
            // Only the first default method is used; with none, method name and type are left
            // unset and the drawer flag is untouched.
            if (e.isBeDefault()) {
                orderPayment.setPaymentMethodName(e.getName());
                orderPayment.setPaymentMethodType(e.getType());
                order.setOpenDrawer(e.isOpenDrawer());
                break;
            }
        }
        orderPayment.setPaidAmt(order.getAmount());
        orderPayment.setAmount(order.getAmount());
        // The cashier is the user currently logged in to the app.
        orderPayment.setCashierName(POSApp.getInstance().getCurrentUser().getAccount());
        orderPayment.setPaymentTime(DateTimeUtil.getCurrentTimestamp());
        return orderPayment;
    }

    /**
     * Parses a kitchen display reply only when it contains an "orderId" key. The whole JSON is
     * then read as a map of names to KDSCook, and the entry under "kdsCook" is returned. A reply
     * without "orderId", or malformed JSON, which is logged, gives null.
     */
    public static KDSCook parseKdsCook(String result) {
        KDSCook kdsCook = null;
        try {
            Gson gson = new Gson();
            boolean hasOrder = JsonUtil.containsKey(result, "orderId");
            if (hasOrder) {
                Map<String, KDSCook> map = gson.fromJson(result, new TypeToken<HashMap<String, KDSCook>>() {
                }.getType());
                kdsCook = map.get("kdsCook");
            }
        } catch (JsonSyntaxException e) {
            ErrorLogger.log(e);
        }
        return kdsCook;
    }

    /**
     * Refreshes an existing order line from the current catalog item. Quantity, price, category
     * and discount type are kept, while status is reset to 0 and the order time to now, unlike
     * createOrderItem, which sets every field.
     */
    public static void copyItemToOrderItem(OrderItem orderItem, Item item) {
        orderItem.setItemName(item.getName());
        orderItem.setKitchenItemName(item.getKitchenItemName());
        orderItem.setKitchenDisplayIds(item.getKitchenDisplayIds());
        orderItem.setCurrentOrderTime(DateTimeUtil.getCurrentDateTime());
        orderItem.setPrinterIds(item.getPrinterIds());
        orderItem.setModifierGroupIds(item.getModifierGroupIds());
        orderItem.setModifierGroupMinQtys(item.getModifierGroupMinQtys());
        orderItem.setModifierGroupMaxQtys(item.getModifierGroupMaxQtys());
        orderItem.setKitchenNoteGroupId(item.getKitchenNoteGroupIds());
        orderItem.setWarn(item.getStopSale());
        orderItem.setWarnQty(item.getWarnQty());
        orderItem.setKitchenNoteMust(item.isKitchenNoteMust());
        orderItem.setCost(item.getCost());
        orderItem.setStopSaleZeroQty(item.isStopSaleZeroQty());
        orderItem.setLocalPrinter(item.isLocalPrinter());
        orderItem.setTax1Id(item.getTax1Id());
        orderItem.setTax2Id(item.getTax2Id());
        orderItem.setTax3Id(item.getTax3Id());
        orderItem.setTakeoutTax1Id(item.getTakeoutTax1Id());
        orderItem.setTakeoutTax2Id(item.getTakeoutTax2Id());
        orderItem.setTakeoutTax3Id(item.getTakeoutTax3Id());
        orderItem.setMemberPrice1(item.getMemberPrice1());
        orderItem.setMemberPrice2(item.getMemberPrice2());
        orderItem.setMemberPrice3(item.getMemberPrice3());
        orderItem.setDiscountable(item.isDiscountable());
        orderItem.setUnit(item.getUnit());
        orderItem.setStatus(0);
    }
}
