package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.st.R;

import app.locale.DecimalInputFilter;
import app.util.EditTextUtils;
import app.util.NumberFormatter;
import app.format.NumberParser;

/**
 * Dialog that asks for quantity and/or price when an item is added. Each field is hidden unless
 * the item asks for it. Confirm hands back the raw text of both fields.
 */
public class ItemDialog extends BaseDialog implements View.OnClickListener {

    private Item item;


    private EditText quantityEdit;

    private EditText priceEdit;

    private Button confirmButton;
    private Button cancelButton;
    private ImageButton addQuantityButton, subtractQuantityButton;
    private ImageButton addPriceButton, subtractPriceButton;

    private OnItemConfirmListener listener;

    private double maxQuantity;

    /**
     * Constructor
     *
     * @param context
     */
    public ItemDialog(Context context, Item item, double maxQuantity) {
        super(context, R.layout.dialog_item);
        this.item = item;
        this.maxQuantity = maxQuantity;

        setTitle(item.getName());

        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);

        quantityEdit = findViewById(R.id.valQuantity);
        priceEdit = findViewById(R.id.valPrice);
        addQuantityButton = findViewById(R.id.addNumber);
        subtractQuantityButton = findViewById(R.id.subtractNumber);
        // The stepper buttons are hidden, though their click listeners are still registered below.
        addQuantityButton.setVisibility(View.GONE);
        subtractQuantityButton.setVisibility(View.GONE);
        addPriceButton = findViewById(R.id.priceAddNumber);
        subtractPriceButton = findViewById(R.id.priceSubtractNumber);
        addPriceButton.setVisibility(View.GONE);
        subtractPriceButton.setVisibility(View.GONE);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addQuantityButton.setOnClickListener(this);
        subtractQuantityButton.setOnClickListener(this);
        addPriceButton.setOnClickListener(this);
        subtractPriceButton.setOnClickListener(this);

        // Price allows the store's decimal places within 13 characters. Quantity allows 4 decimals
        // within 8 characters.
        priceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});
        quantityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8),
                new DecimalInputFilter(4)});

        // These defaults are what a hidden field returns on confirm: quantity 1 and the item's own
        // price.
        quantityEdit.setText("1");
        priceEdit.setText(NumberFormatter.formatAmount(item.getPrice()));

        LinearLayout layoutPrice = findViewById(R.id.layoutPrice);
        LinearLayout layoutQty = findViewById(R.id.layoutQty);

        if (!item.isAskPrice()) {
            layoutPrice.setVisibility(View.GONE);
        }

        if (!item.isAskQuantity()) {
            layoutQty.setVisibility(View.GONE);
        }

    }

    /**
     * Quantity is checked first, so only one error is shown at a time. Any quantity equal to zero,
     * such as "0.0", is rejected. A price of "0" is accepted.
     */
    private boolean validateInput(String price, String quantity) {

        if (TextUtils.isEmpty(quantity) || quantity.equals("0") || quantity.equals(".")
                || NumberParser.parseDouble(quantity) == 0) {
            quantityEdit.setError(resources.getString(R.string.errorEmpty));
            return false;
        }

        if (TextUtils.isEmpty(price) || price.equals(".")) {
            priceEdit.setError(resources.getString(R.string.errorNumber));
            return false;
        }

        // The stock limit applies only to stop-sale items. Example: with maxQuantity 3, an entry
        // of 4 is rejected.
        if (item.isStopSaleZeroQty()) {
            if (NumberParser.parseDouble(quantity) > maxQuantity) {
                quantityEdit.setError(String.format(
                        resources.getString(R.string.msgOverQuantityStopSale), maxQuantity));
                return false;
            }
        }
        return true;
    }

    /**
     * set listner for confirm button, when confirm button is clicked, the callback method
     * {@link OnItemConfirmListener#onItemConfirmed(Object, Object)}  will notified to other object
     *
     * @param listener {@link OnItemConfirmListener}
     */
    public void setListener(OnItemConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * handles clicks on the dialog's buttons
     */
    @Override
    public void onClick(View view) {
        if (view == addQuantityButton) {
            EditTextUtils.increaseNumber(quantityEdit);
        } else if (view == subtractQuantityButton) {
            EditTextUtils.decreaseNumber(quantityEdit);
            quantityEdit.setError(null);
        } else if (view == addPriceButton) {
            EditTextUtils.increasePrice(priceEdit, decimalPlaces);
            quantityEdit.setError(null);
        } else if (view == subtractPriceButton) {
            EditTextUtils.decreasePrice(priceEdit, decimalPlaces);
            quantityEdit.setError(null);
        } else if (view == confirmButton) {
            String quantity = quantityEdit.getText().toString();
            String price = priceEdit.getText().toString();
            if (validateInput(price, quantity)) {
                // Without a listener, confirm neither reports the values nor closes the dialog.
                if (listener != null) {
                    // Quantity and price are passed as unparsed strings, so the receiver must
                    // parse them.
                    listener.onItemConfirmed(quantity, price);
                    dismiss();
                }
            }
        } else if (view == cancelButton) {
            dismiss();
        }

    }

    /**
     * A listener interface that when implement by caller and set to the dialog,
     * i.e. when confirm button from the dialog is clicked, the callback method
     * will be invoked.
     *
     */
    public interface OnItemConfirmListener {

        /**
         * the callback method while confirm button is clicked
         *
         * @param quantity return by the text field from dialog
         * @param price    return by the text field from dialog
         */
        void onItemConfirmed(Object quantity, Object price);

    }
}
