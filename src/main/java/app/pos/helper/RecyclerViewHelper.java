/*
 * Gives a RecyclerView a linear list layout in the given orientation, with dividers in the same
 * orientation; setupVerticalList is the vertical shorthand.
 */
package app.pos.helper;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHelper {

  public static void setupList(Context context, RecyclerView recyclerView, int orientation) {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
    linearLayoutManager.setOrientation(orientation);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(linearLayoutManager);
    // Each call adds another divider decoration, so setting up one view twice draws its dividers
    // twice.
    recyclerView.addItemDecoration(new DividerItemDecoration(context, orientation));
    recyclerView.setItemViewCacheSize(0);
  }

  public static void setupVerticalList(RecyclerView recyclerView, Context context) {
    setupList(context, recyclerView, LinearLayoutManager.VERTICAL);
  }
}
