/*
 * Converts item ids between a List<Long>, a long[] and comma-separated text, and turns id lists
 * into joined names. It also maps the display options of a POSPrinterSetting to and from a map
 * keyed by option name. readFlags fills that map and saveFlags writes it back, so a screen can
 * read the map, change values and save them without calling each setter. The overloads of joinIds
 * differ in their return type: List<Integer> gives text, while long[] gives a List<Long>.
 */
package app.pos.core;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item ids of promotions and item pickers in their three forms: the List&lt;Long&gt; a promotion
 * keeps, the long[] the item picker takes in its "bundleItemPicker" extra, and comma-separated
 * text ("3,8,12"); and the names for such ids.
 */
public final class ItemIdsUtil {

    /**
     * Has no instances; all members are static.
     */
    private ItemIdsUtil() {
    }

    public static long[] toIdArray(List<Long> ids) {
        // A null list gives an empty array rather than an exception.
        long[] array = new long[ids == null ? 0 : ids.size()];
        for (int i = 0; i < array.length; i++) {
            // Unboxes each element, so a null element in the list throws NullPointerException.
            array[i] = ids.get(i);
        }
        return array;
    }

    /**
     * Same result as toIdArray.
     */
    public static long[] splitIds(List<Long> ids) {
        return toIdArray(ids);
    }

    public static long[] parseItemIds(List<Long> ids) {
        return toIdArray(ids);
    }

    /** The ids of the items, for the item picker. */
    public static long[] toArrayList(List<Item> items) {
        // Unlike toIdArray, items must not be null; the ids keep the list's order.
        long[] array = new long[items.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = items.get(i).getId();
        }
        return array;
    }

    public static List<Long> toList(long[] ids) {
        List<Long> list = new ArrayList<>();
        // A null array gives an empty list. The result is a new, modifiable ArrayList.
        if (ids != null) {
            for (long id : ids) {
                list.add(id);
            }
        }
        return list;
    }

    public static List<Long> fromIdArray(long[] ids) {
        return toList(ids);
    }

    public static List<Long> joinIds(long[] ids) {
        return toList(ids);
    }

    public static List<Long> joinItemIds(long[] ids) {
        return toList(ids);
    }

    /** The ids as comma-separated text. */
    public static String joinIds(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        // Puts a comma before every id except the first, so [3, 8, 12] gives "3,8,12" and an empty
        // list gives "".
        for (Integer id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /** Appends a value to a comma-separated list ("" and "3" give "3"; "3" and "5" give "3,5"). */
    public static String join(String list, String value) {
        // A null list counts as empty, so null and "5" give "5".
        return list == null || list.isEmpty() ? value : list + "," + value;
    }

    /** The names of the ids joined with ", "; ids without a name are left out. */
    public static String getItemNames(List<Long> ids, Map<Long, String> names) {
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (Long id : ids) {
                // The lookup uses the boxed Long id, so names must be keyed by Long. For ids [3,
                // 8] and names {3: "Tea"} the result is "Tea", with no stray separator.
                String name = names.get(id);
                if (name == null) {
                    continue;
                }
                // The separator is added only once a name is already written, so skipped ids leave
                // no empty entries such as "Tea, , Coffee".
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(name);
            }
        }
        return sb.toString();
    }

    public static String getNames(List<Long> ids, Map<Long, String> names) {
        return getItemNames(ids, names);
    }

    /** The report item names keyed by the text of their id, as the report request sends them. */
    public static Map<String, String[]> toNameConvertMap(Map<Integer, String[]> names) {
        // String.valueOf turns key 7 into "7". The String[] values are put in as the same array
        // objects, so changing one changes it in both maps.
        Map<String, String[]> map = new HashMap<>();
        if (names != null) {
            for (Map.Entry<Integer, String[]> e : names.entrySet()) {
                map.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        return map;
    }

    /**
     * The display options of a printer keyed as the layout screens and PosDefaults name them
     * ("displayTableName", "displayBarcode", ...). displayCategoryName has no field and reads
     * false.
     */
    public static Map<String, Boolean> readFlags(POSPrinterSetting p) {
        Map<String, Boolean> m = new HashMap<>();
        m.put("displayCustomer", p.isDisplayCustomer());
        m.put("displayTableName", p.isDisplayTableName());
        m.put("displayGuestNumber", p.isDisplayGuestNumber());
        m.put("displayInvoiceNumber", p.isDisplayInvoiceNumber());
        m.put("displayOrderNumber", p.isDisplayOrderNumber());
        m.put("displayStaffName", p.isDisplayStaffName());
        m.put("displayOrderTime", p.isDisplayOrderTime());
        m.put("displayTaxNumber", p.isDisplayTaxNumber());
        // Both spellings of the key are written with the same value, so a reader can use either
        // one.
        m.put("displayBarcode", p.isDisplayBarCode());
        m.put("displayBarCode", p.isDisplayBarCode());
        // The key's name differs from the setting it reads: displayTipGuide holds enableTipGuide.
        m.put("displayTipGuide", p.isEnableTipGuide());
        m.put("displayOrderPrice", p.isDisplayOrderPrice());
        m.put("displayItemZeroPrice", p.isDisplayItemZeroPrice());
        // displaySequenceOrder holds isDisplaySequence, and displayPrintSeparate below holds
        // isPrintSeparate; saveFlags uses the same pairs.
        m.put("displaySequenceOrder", p.isDisplaySequence());
        m.put("displayQtyBeforeItem", p.isDisplayQtyBeforeItem());
        m.put("displayCustomerName", p.isDisplayCustomerName());
        m.put("displayCustomerDetail", p.isDisplayCustomerDetail());
        m.put("displayKitchenAmount", p.isDisplayKitchenAmount());
        m.put("displayKitchenNote", p.isDisplayKitchenNote());
        m.put("displayPrintSeparate", p.isPrintSeparate());
        // As with the barcode, both spellings of this key hold one value.
        m.put("displayBothName", p.isDisplayBothNames());
        m.put("displayBothNames", p.isDisplayBothNames());
        // Always false; saveFlags ignores this key, so changing it in the map has no effect.
        m.put("displayCategoryName", false);
        m.put("displaySinglePrice", p.isDisplaySinglePrice());
        m.put("displayItemQty", p.isDisplayItemQty());
        m.put("displayTotalQty", p.isDisplayTotalQty());
        return m;
    }

    public static Map<String, Boolean> getDisplayFields(POSPrinterSetting p) {
        return readFlags(p);
    }

    /** Writes the options of the map that are present back to the printer setting. */
    public static void saveFlags(Map<String, Boolean> m, POSPrinterSetting p) {
        // Only keys present with a non-null value call a setter. A missing key leaves that option
        // of the printer setting unchanged.
        Boolean v;
        if ((v = m.get("displayCustomer")) != null) p.setDisplayCustomer(v);
        if ((v = m.get("displayTableName")) != null) p.setDisplayTableName(v);
        if ((v = m.get("displayGuestNumber")) != null) p.setDisplayGuestNumber(v);
        if ((v = m.get("displayInvoiceNumber")) != null) p.setDisplayInvoiceNumber(v);
        if ((v = m.get("displayOrderNumber")) != null) p.setDisplayOrderNumber(v);
        if ((v = m.get("displayStaffName")) != null) p.setDisplayStaffName(v);
        if ((v = m.get("displayOrderTime")) != null) p.setDisplayOrderTime(v);
        if ((v = m.get("displayTaxNumber")) != null) p.setDisplayTaxNumber(v);
        // The || short-circuits, so "displayBarcode" wins when both spellings are present.
        // {displayBarcode: false, displayBarCode: true} sets false, and the second key is read
        // only when the first is absent.
        if ((v = m.get("displayBarcode")) != null || (v = m.get("displayBarCode")) != null) p.setDisplayBarCode(v);
        if ((v = m.get("displayTipGuide")) != null) p.setEnableTipGuide(v);
        if ((v = m.get("displayOrderPrice")) != null) p.setDisplayOrderPrice(v);
        if ((v = m.get("displayItemZeroPrice")) != null) p.setDisplayItemZeroPrice(v);
        if ((v = m.get("displaySequenceOrder")) != null) p.setDisplaySequence(v);
        if ((v = m.get("displayQtyBeforeItem")) != null) p.setDisplayQtyBeforeItem(v);
        if ((v = m.get("displayCustomerName")) != null) p.setDisplayCustomerName(v);
        if ((v = m.get("displayCustomerDetail")) != null) p.setDisplayCustomerDetail(v);
        if ((v = m.get("displayKitchenAmount")) != null) p.setDisplayKitchenAmount(v);
        if ((v = m.get("displayKitchenNote")) != null) p.setDisplayKitchenNote(v);
        if ((v = m.get("displayPrintSeparate")) != null) p.setPrintSeparate(v);
        // Same precedence as the barcode: "displayBothName" is checked first, and
        // "displayBothNames" is used only when it is absent.
        if ((v = m.get("displayBothName")) != null || (v = m.get("displayBothNames")) != null) p.setDisplayBothNames(v);
        if ((v = m.get("displaySinglePrice")) != null) p.setDisplaySinglePrice(v);
        if ((v = m.get("displayItemQty")) != null) p.setDisplayItemQty(v);
        if ((v = m.get("displayTotalQty")) != null) p.setDisplayTotalQty(v);
    }
}
