package helper;

import com.dormevo.pos.bean.Item;

import java.util.List;

/**
 * The item search of the item pickers: see ItemFinder.
 */
public final class ItemSearchHelper {

    private ItemSearchHelper() {
    }

    public static Item findItem(List<Item> items, String keyword) {
        return ItemFinder.find(items, keyword);
    }
}
