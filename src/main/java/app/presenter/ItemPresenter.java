package app.presenter;

import com.dormevo.pos.bean.Item;

import java.util.Map;

/**
 * What the item editor and the item list ask of the item screen's presenter: store, remove and
 * load one item, reload the lists and save the order of a category's items.
 */
public interface ItemPresenter {

    void add(Item item);

    void update(Item item);

    void delete(Item item);

    /**
     * Loads the item and shows it in the open editor.
     */
    void loadItemById(long itemId);

    void reload();

    /**
     * Item id (as a string) to sequence.
     */
    void saveSequence(Map<String, Integer> sequenceMap);
}
