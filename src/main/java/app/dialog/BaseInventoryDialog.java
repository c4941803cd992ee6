/*
 * Gives subclasses their own names for the creator and number views and the currency formatter,
 * which the parent dialog already holds.
 */
package app.dialog;

import android.content.Context;
import android.widget.TextView;

import com.dormevo.pos.bean.InventoryOperationItem;

import app.format.CurrencyFormatter;

import java.util.List;

/**
 * Read-only view of one recorded stock document whose header names its creator.
 */
public abstract class BaseInventoryDialog extends InventoryOperationDialog {

    protected final TextView creatorView;
    protected final TextView numberView;
    protected final CurrencyFormatter formatter;

    public BaseInventoryDialog(Context context, List<InventoryOperationItem> items) {
        super(context, items);
        creatorView = vendorText;
        numberView = numberText;
        formatter = currencyFormatter;
    }
}
