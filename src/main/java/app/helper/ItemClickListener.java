package app.helper;

import android.view.View;
import android.widget.AdapterView;

/** A list click listener that only needs the position of the row. */
public abstract class ItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClick(position);
        onItemClicked(position);
    }

    public void onItemClick(int position) {
    }

    public void onItemClicked(int position) {
    }
}
