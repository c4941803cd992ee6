package app.adapter;

/**
 * The split bill screen as its adapters see it (SplitOrderActivity, OpOrderSplitActivity): which
 * item of which split order is selected, and splitting that item among a number of guests.
 */
public interface SplitOrderHost {

    int getOrderIndex();

    void setOrderIndex(int orderIndex);

    int getItemIndex();

    void setItemIndex(int itemIndex);

    void splitByGuests(int guests);

    String getString(int resId);
}
