package app.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.restpos.st.R;

import app.pos.helper.RecyclerViewHelper;

import java.util.List;

/**
 * Read-only view of one recorded inventory operation: a header (vendor or creator, number), one
 * row per line in recyclerView (the subclass sets the adapter) and the total of the line amounts.
 */
public abstract class InventoryOperationDialog extends BaseDialog {

    protected final List<InventoryOperationItem> items;
    protected final TextView vendorText;
    protected final TextView numberText;
    protected final TextView totalText;
    protected final RecyclerView recyclerView;

    public InventoryOperationDialog(Context context, List<InventoryOperationItem> items) {
        super(context, R.layout.dialog_advance_inventory_record_list);
        this.items = items;
        vendorText = (TextView) findViewById(R.id.tvVendor);
        numberText = (TextView) findViewById(R.id.tvNum);
        totalText = (TextView) findViewById(R.id.tvTotal);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerViewHelper.setupVerticalList(recyclerView, context);
        double total = 0;
        for (InventoryOperationItem item : items) {
            total += item.getAmount();
        }
        totalText.setText(context.getString(R.string.lbTotalM) + currencyFormatter.format(total));
    }
}
