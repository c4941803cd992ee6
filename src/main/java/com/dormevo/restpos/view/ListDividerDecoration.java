package com.dormevo.restpos.view;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/** A thin divider (the theme's list divider) between the rows of a RecyclerView. */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
