package app.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/** A thin divider (the theme's list divider) between the items of a RecyclerView. */
public class ItemDividerDecoration extends DividerItemDecoration {

    public ItemDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
