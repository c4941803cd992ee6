package app.pos.core;

import com.dormevo.pos.bean.Item;

import java.util.Comparator;

/** Menu items grouped by category, then by sequence and name within it. */
public class CategoryComparator implements Comparator<Item> {

    @Override
    public int compare(Item a, Item b) {
        int c = Long.compare(a.getCategoryId(), b.getCategoryId());
        if (c == 0) {
            c = Integer.compare(a.getSequence(), b.getSequence());
        }
        return c != 0 ? c : String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
    }
}
