/*
 * Collects a reason and a quantity for voiding an order item. The reason can be typed or picked
 * from a list of Note entries. The quantity starts at the item's full quantity and can be stepped
 * with the add and subtract buttons. Confirm parses the quantity, runs validate, and passes the
 * reason and quantity to the optional listener before closing.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.adapter.NoteAdapter;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.util.EditTextUtils;
import app.util.NumberFormatter;
import app.format.NumberParser;

/**
 * dialog to get void item reason.
 */
public class VoidItemReasonDialog extends BaseDialog
  implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Button confirmButton;
    private Button cancelButton;

    private EditText reasonInput;
    private EditText qtyInput;

    private ImageButton addButton;
    private ImageButton subtractButton;

    private List<Note> reasons;
    private OrderItem item;
    private OnVoidConfirmListener listener;

    public VoidItemReasonDialog(Context context,
      List<Note> notes, OrderItem orderItem) {
        super(context, R.layout.dialog_void_item_reason);
        item = orderItem;
        reasons = notes;
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        reasonInput = (EditText) findViewById(R.id.etReason);
        qtyInput = (EditText) findViewById(R.id.valQuantity);
        addButton = (ImageButton) findViewById(R.id.addNumber);
        subtractButton = (ImageButton) findViewById(R.id.subtractNumber);

        LinearLayout voidQtyLayout = (LinearLayout) findViewById(R.id.voidQtyLayout);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        addButton.setOnClickListener(this);
        subtractButton.setOnClickListener(this);

        // The quantity row is hidden when the item has modifiers, a quantity of exactly 1, or a
        // non-zero discount; such items keep the prefilled full quantity. An item with quantity 3,
        // no modifiers and no discount shows the row.
        if (!item.getOrderModifiers().isEmpty()
          || item.getQty() == 1 || item.getDiscountAmt() != 0){
            voidQtyLayout.setVisibility(View.GONE);
        }else {
            voidQtyLayout.setVisibility(View.VISIBLE);
        }

        qtyInput.setText(NumberFormatter.formatDecimal(item.getQty(), 2));
        reasonInput.setText(item.getCancelReason());
        ListView view = (ListView) findViewById(R.id.listView);
        view.setOnItemClickListener(this);
        view.setAdapter(new NoteAdapter(context, reasons));

    }

    /**
     * Checks in order. A quantity of zero gives the empty error, and a quantity above the item's
     * own, when that is more than 1, gives the number error. A reason is required only when the
     * void-reason setting is on, and the quantity error is cleared before the reason error is
     * shown. For an item of quantity 4, an entry of 0 or 5 fails and 2 passes.
     */
    private boolean validate(String reason, double qty) {
        if (qty == 0) {
            qtyInput.setError(resources.getString(R.string.errorEmpty));
            return false;
        } else if (item.getQty() > 1 && qty > item.getQty()) {
            String error = resources.getString(R.string.errorNumber);
            qtyInput.setError(error);
            return false;
        }
        if (settings.isVoidReason() && TextUtils.isEmpty(reason)) {
            qtyInput.setError(null);
            reasonInput.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        return true;
    }

    public void setListener(OnVoidConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            EditTextUtils.increase(qtyInput);
        } else if (v == subtractButton) {
            EditTextUtils.decrease(qtyInput);
        } else if (v == confirmButton) {
            String reason = reasonInput.getText()
              .toString();
            String quantity = qtyInput.getText()
              .toString();
            double qty = NumberParser.parseNumber(quantity);
            // Without a listener, a valid confirm neither reports nor closes.
            if (validate(reason, qty) && listener != null) {
                listener.onConfirm(reason, qty);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Replaces any typed reason with the name of the tapped note.
        Note r = reasons.get(pos);
        reasonInput.setText(r.getName());
    }

    public interface OnVoidConfirmListener {

        /**
         * @param reason reason of cancellation
         */
        void onConfirm(String reason, double qty);
    }

}
