/*
 * Sets up RecyclerViews as a linear list or a grid, adding ItemDividerDecoration dividers to
 * either.
 */
package app.helper;

import android.content.Context;
import android.content.res.Resources;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.restpos.st.R;

import app.widget.ItemDividerDecoration;

public class RecyclerLayouts {

    /**
     * Apply linear layout.
     */
    private static void applyLinearLayout(Context context, RecyclerView view, int oriention) {
        // Orientation 1 is vertical and 0 horizontal, and the same value goes to the divider. An
        // item view cache size of 0 keeps no detached views for reuse without rebinding.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(oriention);
        view.setHasFixedSize(true);
        view.setLayoutManager(layoutManager);
        view.addItemDecoration(new ItemDividerDecoration(context, oriention));
        view.setItemViewCacheSize(0);
    }

    public static void applyGridLayout(Context context, Resources resources, RecyclerView view, int column) {
        if (column == 0) {
            // A column count of 0 means as many dialog-grid-width columns as
            // ActivityUtils.getColumnCount says fit.
            column = ActivityUtils.getColumnCount(context, (int) resources.getDimension(R.dimen.dialog_grid_column_width));
            new StringBuilder().append("spanCount:").append(column);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, column);
        view.setLayoutManager(gridLayoutManager);
        // Dividers are added for both orientations, 0 and 1. Decorations accumulate, so calling
        // this again on the same view adds another pair.
        view.addItemDecoration(new ItemDividerDecoration(context, 0));
        view.addItemDecoration(new ItemDividerDecoration(context, 1));
    }

    /**
     * Apply vertical list layout.
     */
    public static void applyVerticalList(RecyclerView view, Context context) {
        applyLinearLayout(context, view, 1);
    }
}
