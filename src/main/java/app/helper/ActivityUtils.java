package app.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.UserType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.dormevo.restpos.st.R;

import app.format.NumberParser;
import app.pos.helper.AppPreferences;
import app.pos.helper.PosHelper;
import com.dormevo.restpos.POSApp;

/**
 * Helpers of the order-taking, item editing and settings screens: order lines and modifiers
 * (mostly through PosHelper), names for spinners, checked flags for multi-choice dialogs.
 */
public final class ActivityUtils {

    /** Request code of the storage permission request. */
    public static final int REQUEST_STORAGE = 100;

    private ActivityUtils() {
    }

    // ---------- order lines ----------

    public static OrderItem createOrderItem(Category category, Item item, double qty) {
        return PosHelper.createOrderItem(category, item, qty);
    }

    /** A line for a member gift; the caller sets its price to 0 and its reward points. */
    public static OrderItem createGiftItem(Category category, Item item, double qty) {
        return PosHelper.createOrderItem(category, item, qty);
    }

    public static void setItemInfo(OrderItem orderItem, Item item) {
        PosHelper.copyItemToOrderItem(orderItem, item);
    }

    /** The price of the item for the price mode (order type): take-out or delivery price if set. */
    public static double getItemPrice(int priceMode, Item item) {
        return PosHelper.getItemPriceByType(priceMode, item);
    }

    public static OrderModifier createOrderModifier(OrderItem orderItem, Modifier modifier) {
        return PosHelper.createOrderModifier(orderItem, modifier);
    }

    public static int countGroupModifiers(List<OrderModifier> modifiers, long groupId) {
        return PosHelper.countModifiersInGroup(modifiers, groupId);
    }

    public static List<ModifierGroup> applyModifierQtyLimits(List<ModifierGroup> groups, List<String> ids,
                                                             List<String> minQtys, List<String> maxQtys) {
        return PosHelper.applyModifierQtyLimits(groups, ids, minQtys, maxQtys);
    }

    public static List<ModifierGroup> getModifierGroupsForItem(Item item, List<ModifierGroup> groups) {
        return PosHelper.buildSelectedModifierGroups(item, groups);
    }

    public static void setModifierGroups(Item item, List<ModifierGroup> groups) {
        PosHelper.setModifierGroupFields(item, groups);
    }

    /** True when some modifier group of the item must be chosen from ("1,0" has one). */
    public static boolean hasRequiredModifier(String minQtys) {
        if (minQtys == null || minQtys.trim().isEmpty()) {
            return false;
        }
        for (String q : minQtys.split(",")) {
            if (NumberParser.parseInt(q) > 0) {
                return true;
            }
        }
        return false;
    }

    /** Names of the modifier groups of a comma-separated id list, joined with ", ". */
    public static String getModifierNames(String groupIds, Map<Integer, String> groupNames) {
        StringBuilder sb = new StringBuilder();
        if (groupIds != null) {
            for (String id : groupIds.split(",")) {
                String name = groupNames.get(NumberParser.parseInt(id));
                if (name == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(name);
            }
        }
        return sb.toString();
    }

    public static void applyPromotions(List<PromotionDiscount> discounts, boolean reuseDiscounts, List<OrderItem> items) {
        PosHelper.applyPromotions(discounts, reuseDiscounts, items);
    }

    /** True when the promotion runs on that day of the week (Calendar.SUNDAY to SATURDAY). */
    public static boolean isPromotionValid(int weekDay, PromotionDiscount discount) {
        return PosHelper.isDiscountDay(weekDay, discount);
    }

    public static OrderPayment createPayment(Order order, List<PaymentMethod> paymentMethods) {
        return PosHelper.createOrderPayment(order, paymentMethods);
    }

    public static Customer findCustomerByPhone(List<Customer> customers, String phone) {
        return PosHelper.findCustomerByTel(customers, phone);
    }

    // ---------- lists and choices ----------

    public static List<String> toNameList(List<Field> fields) {
        List<String> names = new ArrayList<>();
        for (Field f : fields) {
            names.add(f.getName());
        }
        return names;
    }

    public static List<String> fieldNames(List<Field> fields) {
        return toNameList(fields);
    }

    public static List<String> categoryNames(List<Category> categories) {
        List<String> names = new ArrayList<>();
        for (Category c : categories) {
            names.add(c.getName());
        }
        return names;
    }

    /** Position of the value in the array; 0 (the first entry) when it is not there. */
    public static int indexOf(String[] values, String value) {
        int i = Arrays.asList(values).indexOf(value);
        return Math.max(i, 0);
    }

    /**
     * One flag per id of the list, set when the id is in the comma-separated string ("1,3" with
     * ids 1, 2, 3 gives true, false, true).
     */
    public static boolean[] getCheckedStates(String idString, List<Integer> ids) {
        List<String> chosen = idString == null || idString.isEmpty()
                ? new ArrayList<String>() : Arrays.asList(idString.split(","));
        boolean[] states = new boolean[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            states[i] = chosen.contains(String.valueOf(ids.get(i)));
        }
        return states;
    }

    public static boolean[] toCheckedArray(String idString, List<Integer> ids) {
        return getCheckedStates(idString, ids);
    }

    /** Marks the payment methods whose ids are in the comma-separated string as chosen. */
    public static void setChosenPaymentMethods(String idString, List<PaymentMethod> methods) {
        List<String> chosen = idString == null || idString.isEmpty()
                ? new ArrayList<String>() : Arrays.asList(idString.split(","));
        for (PaymentMethod m : methods) {
            m.setChosen(chosen.contains(String.valueOf(m.getId())));
        }
    }

    /** The user types without the administrator type (id 0), as a new list. */
    public static List<UserType> removeAdminTypes(List<UserType> types) {
        List<UserType> result = new ArrayList<>();
        for (UserType t : types) {
            if (t.getId() != 0) {
                result.add(t);
            }
        }
        return result;
    }

    /** A copy of each permission (with its own detail list), to compare against after edits. */
    public static List<RolePermission> copyPermissions(List<RolePermission> permissions) {
        List<RolePermission> copies = new ArrayList<>();
        for (RolePermission p : permissions) {
            RolePermission c = new RolePermission();
            c.setId(p.getId());
            c.setFunctionId(p.getFunctionId());
            c.setFunctionValue(p.getFunctionValue());
            c.setName(p.getName());
            c.setRole(p.getRole());
            c.setSequence(p.getSequence());
            c.setDetails(new ArrayList<>(p.getDetails()));
            copies.add(c);
        }
        return copies;
    }

    // ---------- screen ----------

    /** How many columns of the given width (pixels) fit across the screen; at least 1. */
    public static int calculateSpanCount(Context context, int columnWidth) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(1, dm.widthPixels / Math.max(columnWidth, 1));
    }

    public static int getColumnCount(Context context, int columnWidth) {
        return calculateSpanCount(context, columnWidth);
    }

    public static void disableButton(View button) {
        button.setEnabled(false);
        button.setAlpha(0.5f);
    }

    /** Asks for the storage permission needed to read and write export files. */
    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    /** Explains that an export folder is needed, then lets the user pick one. */
    public static void chooseFolder(Activity activity) {
        PosHelper.showFolderDialog(activity);
    }

    public static void promptExportFolder(Activity activity) {
        PosHelper.showFolderDialog(activity);
    }

    /** The name of an inventory operation type (1 purchase, 2 return, ...), from simpleInventory. */
    public static String getOperationTypeName(Context context, int operationType) {
        String[] names = context.getResources().getStringArray(R.array.simpleInventory);
        return operationType >= 1 && operationType <= names.length ? names[operationType - 1] : "";
    }

    // ---------- export folder picked with ACTION_OPEN_DOCUMENT_TREE ----------

    /** Keeps access to the picked folder across restarts; returns its URI text, or null. */
    private static String keepFolder(Context context, Intent data) {
        Uri treeUri = data == null ? null : data.getData();
        if (treeUri == null) {
            return null;
        }
        int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.getContentResolver().takePersistableUriPermission(treeUri, flags);
        return treeUri.toString();
    }

    public static void saveFolderUri(Context context, Intent data, PosSettings settings) {
        String uri = keepFolder(context, data);
        if (uri != null) {
            settings.setExportFolderUri(uri);
        }
    }

    public static void saveFolderUri(Context context, Intent data, AppPreferences settings) {
        String uri = keepFolder(context, data);
        if (uri != null) {
            settings.saveExportFolderUri(uri);
        }
    }

    public static void saveExportFolder(Context context, Intent data, PosSettings settings) {
        saveFolderUri(context, data, settings);
    }

    public static void saveExportFolder(Context context, Intent data, AppPreferences settings) {
        saveFolderUri(context, data, settings);
    }

    public static void saveExportLocation(Context context, Intent data, PosSettings settings) {
        saveFolderUri(context, data, settings);
    }

    public static void saveExportLocation(Context context, Intent data, AppPreferences settings) {
        saveFolderUri(context, data, settings);
    }

    public static void saveFolder(Context context, Intent data, PosSettings settings) {
        saveFolderUri(context, data, settings);
    }

    public static void saveFolder(Context context, Intent data, AppPreferences settings) {
        saveFolderUri(context, data, settings);
    }

    /**
     * Prices the items again with the promotions running now (with or without member prices),
     * before the customer's member prices are applied.
     */
    public static void updateItemPrices(Context context, boolean memberPrice, List<OrderItem> items) {
        PosHelper.applyPromotions(POSApp.getInstance().getPromotionDiscounts(), memberPrice, items);
    }
    /** Help: the app's page. */
    public static void openHelp(Activity activity, boolean newTask) {
        app.util.FileChooser.openWebsite(activity);
    }

    /** Feedback: the app's page, where users leave their review. */
    public static void showFeedback(Activity activity, boolean newTask) {
        app.util.FileChooser.openWebsite(activity);
    }

    /** Upgrade to the full or the server version through the purchase flow. */
    public static void startUpgrade(Context context, boolean serverVersion) {
        app.pos.core.PurchaseHelper.startPurchase(context, serverVersion);
    }
}
