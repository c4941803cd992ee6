package adapter;

import android.content.Context;

import com.dormevo.pos.bean.Field;

import java.util.List;

/**
 * The inventory categories, one name a row.
 */
public class InventoryCategoryAdapter extends LocationAdapter {

    public InventoryCategoryAdapter(Context context, List<Field> categories) {
        super(context, categories);
    }
}
