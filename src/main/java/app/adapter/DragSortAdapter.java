package app.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Adapter of a drag-sort list. After a drop the list screen moves the item (remove / insert) and
 * calls the sequence hook, which the screen overrides to renumber and save the list. The screens
 * name the row binding and the sequence hook in several ways; each overrides one name of each, and
 * a call to any name reaches the overridden one.
 */
public abstract class DragSortAdapter<T> extends ItemListAdapter<T> {

    private boolean relayingBind;
    private boolean relayingSequence;

    public DragSortAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public void insert(T item, int position) {
        addItem(item, position);
    }

    public void insertAt(T item, int position) {
        addItem(item, position);
    }

    public void insertItem(T item, int position) {
        addItem(item, position);
    }

    public void remove(int position) {
        removeItem(position);
    }

    public void removeAt(int position) {
        removeItem(position);
    }

    // ---- row binding ----

    @Override
    public void bindItemView(T item, View view) {
        bindItem(item, view);
    }

    public void bindItem(T item, View view) {
        bindView(item, view);
    }

    public void bindView(T item, View view) {
        if (!relayingBind) {
            relayingBind = true;
            try {
                bindItemView(item, view);
            } finally {
                relayingBind = false;
            }
        }
    }

    // ---- the sequence after a drop ----

    public void onReorder() {
        onSequenceChanged();
    }

    public void onSequenceChanged() {
        saveOrder();
    }

    public void saveOrder() {
        saveSequence();
    }

    public void saveSequence() {
        updateSequence();
    }

    public void updateSequence() {
        if (!relayingSequence) {
            relayingSequence = true;
            try {
                onReorder();
            } finally {
                relayingSequence = false;
            }
        }
    }
}
