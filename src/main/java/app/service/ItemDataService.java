package app.service;

import com.dormevo.pos.bean.Item;

import java.util.Map;

/**
 * What the retail item list and editor ask of the retail item screen: load the items, load,
 * store and remove one item, and save the order of a category's items.
 */
public interface ItemDataService {

    /**
     * The categories with their items come back to the screen.
     */
    void loadItems();

    void load(long itemId);

    void add(Item item);

    void update(Item item);

    void delete(long itemId);

    /**
     * Item id (as text) to sequence.
     */
    void updateItemSequence(Map<String, Integer> sequences);
}
