package app.settings;

import com.dormevo.pos.bean.Item;

import java.util.Comparator;

/** Menu items by their sequence, then by name. */
public class ItemComparator implements Comparator<Item> {

    @Override
    public int compare(Item a, Item b) {
        int c = Integer.compare(a.getSequence(), b.getSequence());
        return c != 0 ? c : String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
    }
}
