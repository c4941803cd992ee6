/*
 * Collects a reason and a quantity for voiding an order item and passes them to VoidCallback.
 * Tapping a saved reason in the list copies its name into the reason field, and the plus and minus
 * buttons step the quantity. The quantity row is shown only for items with no modifiers, no
 * discount and a quantity other than 1. Even when the row is hidden, the field is prefilled with
 * the item's full quantity, so saving then voids the whole amount.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.format.AmountButtonHelper;
import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.adapter.NoteAdapter;

//取消项目原因
public class VoidItemDialog extends AppDialog implements AdapterView.OnItemClickListener {

	private final List<Note> reasons;//取消原因
	private final OrderItem orderItem;

	//view
	private final EditText reasonEdit;
	private final EditText quantityEdit;
	private final ImageButton addButton;
	private final ImageButton subtractButton;

	private VoidCallback voidCallback;

	public VoidItemDialog(Context context, List<Note> reasons, OrderItem item) {
		super(context, R.layout.dialog_op_void_item_reason);
		
		this.orderItem = item;
		this.reasons = reasons;

		this.reasonEdit = findViewById(R.id.etReason);
		this.quantityEdit = findViewById(R.id.etQuantity);
		this.addButton = findViewById(R.id.addNumber);
		this.subtractButton = findViewById(R.id.subtractNumber);
		LinearLayout voidQtyLayout = findViewById(R.id.voidQtyLayout);

		addButton.setOnClickListener(this);
		subtractButton.setOnClickListener(this);

		//无加料、无折扣且数量不为1时才显示部分取消数量
		if (item.getOrderModifiers().isEmpty() && item.getQty() != 1 && item.getDiscountAmt() == 0) {
			voidQtyLayout.setVisibility(View.VISIBLE);
		} else {
			voidQtyLayout.setVisibility(View.GONE);
		}

		// The quantity is shown with 2 decimal places; for example, 3 is shown in that format.
		quantityEdit.setText(QuantityFormatter.formatQuantity(item.getQty(), 2));
		reasonEdit.setText(item.getCancelReason());

		ListView listView = findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setAdapter(new NoteAdapter(context, reasons));
	}

	private boolean validateVoid(String reason, double quantity) {
		boolean valid = true;
		// A quantity of 0 is rejected as empty.
		if (quantity == 0) {
			String errorMsg = resources.getString(R.string.errorEmpty);
			quantityEdit.setError(errorMsg);
			valid = false;
		} else if (orderItem.getQty() > 1 && quantity > orderItem.getQty()) {
			String errorMsg = resources.getString(R.string.errorNumber);
			quantityEdit.setError(errorMsg);
			valid = false;
		} else {
			// The reason is checked only when the setting requires it and the quantity has passed;
			// the quantity error is cleared so that only the reason is flagged.
			if (settings.isVoidReasonRequired()) {
				if (TextUtils.isEmpty(reason)) {
					String errorMsg = resources.getString(R.string.errorEmpty);
					quantityEdit.setError(null);
					reasonEdit.setError(errorMsg);
					valid = false;
				}
			}
		}
		return valid;
	}

	public void setCallback(VoidCallback callback) {
		this.voidCallback = callback;
	}

	@Override
	public void onClick(View v) {
		if (v == addButton) {
			AmountButtonHelper.increase(quantityEdit);
		} else if (v == subtractButton) {
			AmountButtonHelper.decrease(quantityEdit);
		} else if (v == saveButton) {
			String reason = reasonEdit.getText().toString();
			double quantity = NumberParser.parseQuantity(quantityEdit.getText().toString());
			if (validateVoid(reason, quantity)) {
				// The dialog closes only when a callback is set.
				if (voidCallback != null) {
					voidCallback.onVoid(reason, quantity);
					dismiss();
				}
			}
		}
		// Runs for every click, so the base class still handles its own buttons.
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		reasonEdit.setText(reasons.get(position).getName());
	}

	/**
	 * call back
	 */
	public interface VoidCallback {
		void onVoid(String reason, double quantity);
	}
}
