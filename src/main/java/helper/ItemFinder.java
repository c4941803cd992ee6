package helper;

import android.text.TextUtils;

import com.dormevo.pos.bean.Item;

import java.util.List;

/**
 * Finds the item a typed or scanned code stands for: the first item whose barcode (first, second
 * or third) is the code, else the first whose name is the code, ignoring case.
 */
public final class ItemFinder {

    private ItemFinder() {
    }

    public static Item find(List<Item> items, String code) {
        if (items == null || TextUtils.isEmpty(code)) {
            return null;
        }
        String value = code.trim();
        for (Item item : items) {
            if (value.equals(item.getBarCode1()) || value.equals(item.getBarCode2())
                    || value.equals(item.getBarCode3())) {
                return item;
            }
        }
        for (Item item : items) {
            if (item.getName() != null && item.getName().trim().equalsIgnoreCase(value)) {
                return item;
            }
        }
        return null;
    }
}
