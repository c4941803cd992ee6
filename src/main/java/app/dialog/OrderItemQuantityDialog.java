/*
 * Edits an order item's quantity through a text field with plus and minus buttons. On save, the
 * parsed quantity, if not zero, is written onto the item and the item is passed to the listener.
 * Input is limited to six characters and also filtered by DecimalInputFilter. The add button
 * refuses to step up from a value above 999.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.format.AmountButtonHelper;
import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.locale.DecimalInputFilter;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;

public class OrderItemQuantityDialog extends AppDialog {

  private final OrderItem orderItem;
  private final EditText quantityInput;
  private final ImageView addButton;
  private final ImageView subtractButton;

  public OrderItemQuantityDialog(Context context, OrderItem item) {
    super(context, R.layout.dialog_op_orderitem_quantity);

    setTitle(item.getItemName());

    orderItem = item;
    addButton = findViewById(R.id.addNumber);
    addButton.setOnClickListener(this);
    subtractButton = findViewById(R.id.subtractNumber);
    subtractButton.setOnClickListener(this);
    quantityInput = findViewById(R.id.etQuantity);
    quantityInput.setFilters(
        new InputFilter[] {
          new InputFilter.LengthFilter(6), new DecimalInputFilter(2)
        });
    quantityInput.setText(QuantityFormatter.format(item.getQty()));
  }

  private boolean isQuantityValid() {
    double quantity = NumberParser.parseDouble(quantityInput.getText().toString());
    // This check rejects only a parsed value of exactly zero; it marks the field and keeps the
    // dialog open.
    if (quantity == 0) {
      quantityInput.setError(resources.getString(R.string.errorEmptyAndZero));
      quantityInput.requestFocus();
      return false;
    }

    quantityInput.setError(null);
    return true;
  }

  @Override
  public void onClick(View view) {
    if (view == addButton) {
      double num = NumberParser.parseDouble(quantityInput.getText().toString());
      // The limit is checked before incrementing. A value of 999 is still passed to increment,
      // while 1000 shows the error instead.
      if (num > 999) {
        quantityInput.requestFocus();
        quantityInput.setError(
            String.format(resources.getString(R.string.errorAddNumThree), 999));
      } else {
        AmountButtonHelper.increment(quantityInput);
        quantityInput.setError(null);
      }
    } else if (view == subtractButton) {
      quantityInput.setError(null);
      AmountButtonHelper.decrement(quantityInput);
    } else if (view == saveButton && isQuantityValid()) {
      if (listener != null) {
        // The quantity is written onto the item only when a listener is set, but after a valid
        // save the dialog closes either way.
        orderItem.setQty(NumberParser.parseDouble(quantityInput.getText().toString()));

        //noinspection unchecked
        listener.onResult(orderItem);
      }

      dismiss();
    }
    super.onClick(view);
  }
}
