package adapter;

import android.content.Context;

import app.adapter.SearchItemAdapter;

/**
 * The result list of the item search popup on the order screens: the item names, as the search
 * spinner of the other order screens lists them.
 */
public class SearchResultAdapter extends SearchItemAdapter {

    public SearchResultAdapter(Context context) {
        super(context);
    }
}
