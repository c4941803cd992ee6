/*
 * Builds a confirmation dialog from its layout and exposes the container, confirm and cancel views
 * to subclasses as protected fields. It attaches no click handlers itself, and the private items
 * list starts empty.
 */
package app.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

public class InventoryConfirmDialog extends BaseDialog{

    protected LinearLayout containerLayout;
    protected Button confirmButton;
    protected Button cancelButton;
    private List<String> items;

    public InventoryConfirmDialog(Context context) {
        super(context, R.layout.dialog_inventory_confirm);
        initViews();
    }

    /**
     * Called from the constructor after super has set the layout, so the lookups find the inflated
     * views.
     */
    private void initViews() {
        containerLayout = (LinearLayout)findViewById(R.id.layoutContainer);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        items = new ArrayList<>();
    }

}
