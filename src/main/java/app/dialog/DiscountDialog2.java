/*
 * Edits the discount on one order item, keeping an amount field and a percent field in step and
 * offering preset discounts as grid buttons. The constructor works out the item subtotal from
 * price, quantity and modifiers, then fills the fields, and attaches the text watchers only
 * afterwards. The watchers and preset buttons share state. The percentageText and amountFocused
 * flags stop one field's programmatic update from feeding back into the other, and percentageMode
 * records which field the discount was chosen through. On confirm, validate checks the values and
 * writes them into the OrderItem before any listener is told.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import app.pos.core.DecimalMath;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.st.R;

import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;

import java.util.List;

/**
 * This use to apply discount.
 */
public class DiscountDialog2 extends BaseDialog implements View.OnClickListener {


    /**
     * True when the discount was chosen as a percentage. validate then stores the typed percentage
     * on the item; otherwise it stores 0, which populateFields later reads back as an amount
     * discount.
     */
    private boolean percentageMode;
    private DiscountListener listener;

    private List<Discount> discounts;
    private TextView subtotalText;
    private EditText percentEdit;
    private EditText amountEdit;
    private EditText reasonEdit;
    private OrderItem orderItem;

    private String discountName;
    private double discountAmount;
    private double discountPercent;
    /**
     * Last percent text set by code or accepted from typing. The percent watcher ignores any
     * change whose text equals it, which is how updates from the amount watcher or a preset button
     * are told apart from typing.
     */
    private String percentageText;
    /**
     * Set while the amount field is being typed in; only then does the amount watcher recompute
     * the percentage.
     */
    private boolean amountFocused;
    private double subtotal;

    public DiscountDialog2(Context context, List<Discount> discounts, OrderItem orderItem) {
        super(context, R.layout.dialog_payment_discount);
        setTitle(R.string.titleDiscount);
        this.discounts = discounts;
        this.orderItem = orderItem;

        this.discountAmount = orderItem.getDiscountAmt();
        this.discountName = orderItem.getDiscountName();

        // Subtotal is price times quantity, plus each modifier of type 1 and minus a modifier of
        // any other type, each taken as price times quantity. Example: price 10, qty 2 gives 20; a
        // type 1 modifier at 3 x 1 makes 23; a type 2 modifier at 1 x 2 brings it to 21.
        subtotal = orderItem.getPrice() * orderItem.getQty();
        List<OrderModifier> orderModifierList = orderItem.getOrderModifiers();
        for (OrderModifier orderModifier : orderModifierList) {
            if (orderModifier.getType() == 1) {
                subtotal += orderModifier.getPrice() * orderModifier.getQty();
            } else {
                subtotal -= orderModifier.getPrice() * orderModifier.getQty();
            }
        }
        // An existing discount larger than the subtotal is shown capped at the subtotal.
        if (discountAmount >= subtotal) {
            discountAmount = subtotal;
        }
        // Inserts a blank Discount at the front of the caller's list so grid position 0 is the
        // no-discount button; the presets shift up by one.
        discounts.add(0, new Discount());
        // Views must exist before populateFields sets their text. The watchers are attached last
        // so that this initial text does not trigger any recalculation.
        initViews();
        populateFields();
        bindListeners();

    }

    /**
     * display the data.
     */
    private void populateFields() {

        subtotalText.setText(moneyFormatter.format(subtotal));
        // A stored percentage of 0 means the item carries an amount discount, so the percent shown
        // is derived from the amount and the subtotal. A non-zero value restores percentage mode.
        discountPercent = orderItem.getDiscountPercentage();
        if (discountPercent == 0) {
            discountPercent = DecimalMath.percentageOfTotal(discountAmount, subtotal);
        } else {
            percentageMode = true;
        }

        amountEdit.setText(NumberFormatter.format(discountAmount));
        percentageText = NumberFormatter.formatPercent(discountPercent);
        percentEdit.setText(percentageText);

        reasonEdit.setText(discountName);

    }


    private void bindListeners() {

        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // amountFocused is not cleared when focus leaves; the percent watcher and the
                // preset buttons reset it.
                if (hasFocus) {
                    amountFocused = true;
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String amountText = amountEdit.getText().toString();
                // When the change comes from code, amountFocused was cleared beforehand and the
                // percentage is left alone. Without this guard, the two watchers would keep
                // updating each other.
                if (amountFocused) {
                    percentEdit.setError(null);
                    discountAmount = NumberParser.parseDouble(amountText);
                    discountPercent = DecimalMath.percentageOfTotal(discountAmount, subtotal);
                    // percentageText is set before setText, so the percent watcher sees its own
                    // text and does not recompute the amount.
                    percentageText = NumberFormatter.formatPercent(discountPercent);
                    percentEdit.setText(percentageText);
                    percentageMode = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        percentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String percentTxt = percentEdit.getText().toString();
                double tempPercent = NumberParser.parseDouble(percentTxt);
                // Above 100, the field is flagged and the value is kept so that validate rejects
                // it, but the amount is not recomputed.
                if (tempPercent > 100) {
                    percentEdit.setError(resources.getString(R.string.msgPercentageFailed));
                    percentageText = percentTxt;
                    discountPercent = NumberParser.parseDouble(percentageText);
                } else {
                    // Text equal to percentageText was written by code, so it is skipped. Typed
                    // text switches to percentage mode and recomputes the amount from the
                    // subtotal.
                    if (!percentTxt.equals(percentageText)) {
                        percentageMode = true;
                        // Cleared before amountEdit.setText so the amount watcher ignores that
                        // update.
                        amountFocused = false;
                        percentageText = percentTxt;
                        discountPercent = NumberParser.parseDouble(percentageText);
                        discountAmount = DecimalMath.percentOf(subtotal, discountPercent);
                        amountEdit.setText(NumberFormatter.format(discountAmount));
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Initialize view component.
     */
    private void initViews() {
        Button confirmButton = findViewById(R.id.btnConfirm);
        Button cancelButton = findViewById(R.id.btnCancel);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        GridView gridview = findViewById(R.id.gridview_discount);
        BaseAdapter adapter = new DiscountAdapter();
        gridview.setAdapter(adapter);

        subtotalText = findViewById(R.id.tvSubtotal);
        amountEdit = findViewById(R.id.edtDiscountAmount);
        percentEdit = findViewById(R.id.edtDiscountPer);
        reasonEdit = findViewById(R.id.edtDiscountReason);

        InputFilter[] filters = new InputFilter[2];
        // The percent field is capped at 5 characters, which fits 100.00. Its DecimalInputFilter
        // gets 2, while the amount field's filter uses the base dialog's decimalPlaces and a
        // 13-character cap.
        filters[0] = new InputFilter.LengthFilter(5);
        filters[1] = new DecimalInputFilter(2);
        percentEdit.setFilters(filters);

        filters = new InputFilter[2];
        filters[0] = new InputFilter.LengthFilter(13);
        filters[1] = new DecimalInputFilter(decimalPlaces);

        amountEdit.setFilters(filters);

    }

    /**
     * Validate input textbox.
     *
     * @return true, validate success, other, return false.
     */
    private boolean validate() {
        percentEdit.clearFocus();
        amountEdit.clearFocus();
        // Checks run in order: percent over 100, then amount over subtotal, then a required
        // reason. The reason is needed only for a non-zero amount, so clearing the discount to 0
        // needs none.
        if (discountPercent > 100) {
            percentEdit.setError(resources.getString(R.string.msgPercentageFailed));
            return false;
        }
        if (discountAmount > subtotal) {
            amountEdit.setError(resources.getString(R.string.msgAmountFailed));
            return false;
        }
        discountName = reasonEdit.getText().toString();

        if (TextUtils.isEmpty(discountName) && discountAmount != 0) {
            reasonEdit.setError(resources.getString(R.string.errorEmpty));
            return false;
        }


        List<OrderModifier> orderModifiers = orderItem.getOrderModifiers();
        // The stored percentage is parsed again from the field text rather than taken from
        // discountPercent, and it is kept only in percentage mode.
        String text = percentEdit.getText().toString();
        double percent = NumberParser.parseDouble(text);
        orderItem.setOrderModifiers(orderModifiers);
        orderItem.setDiscountName(discountName);
        // The discount type is set to 3 whichever mode was used.
        orderItem.setDiscountType(3);
        orderItem.setDiscountAmt(discountAmount);

        if (percentageMode) {
            orderItem.setDiscountPercentage(percent);
        } else {
            orderItem.setDiscountPercentage(0);
        }

        return true;
    }

    /**
     * process when finish discount amount.
     */
    private void confirm() {
        // Listeners run only after validate has written the new discount into orderItem; the
        // dialog closes whether or not any listener is set.
        if (!validate()) {
            return;
        }
        if (listener != null) {
            listener.onDiscountApplied();
        }
        // A listener set through the choice dialog's setters gets the discounted item.
        if (choiceListener != null) {
            choiceListener.onResult(orderItem);
        }
        dismiss();
    }

    /**
     * Sets the listener to be called when discount applied.
     *
     * @param listener The listener to use.
     */
    public void setListener(DiscountListener listener) {
        this.listener = listener;
    }

    public interface DiscountListener {
        /**
         * Called when the discount has been applied.
         */
        void onDiscountApplied();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.btnConfirm) {
            confirm();
        }

    }

    private class DiscountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return discounts.size();
        }

        /**
         * Returns the preset's amount rather than the Discount itself.
         */
        @Override
        public Object getItem(int position) {
            Discount d = discounts.get(position);
            return d.getAmount();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DiscountButtonHolder holder;
            // Holder reuse: a recycled row keeps its button in the view tag, so inflation and
            // lookup happen once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_dialog_gridview_item, parent, false);
                holder = new DiscountButtonHolder();
                holder.button = convertView.findViewById(R.id.btnItem);

                convertView.setTag(holder);
            } else {
                holder = (DiscountButtonHolder) convertView.getTag();
            }
            final Discount discount = discounts.get(position);
            // Position 0 is the blank entry added in the constructor. Percentage presets show
            // their amount with 2 decimals and a percent sign, while fixed presets use
            // decimalPlaces.
            if (position == 0) {
                holder.button.setText(resources.getString(R.string.btnNoDiscount));

            } else {
                if (discounts.get(position).isPercentage()) {
                    String text = discount.getReason() + "(" + NumberFormatter.formatDecimal(discount.getAmount(), 2) + "%)";
                    holder.button.setText(text);
                } else {
                    String amountText = NumberFormatter.formatDecimal(discount.getAmount(), decimalPlaces);

                    String text = discount.getReason() + "("
                            + amountText + ")";
                    holder.button.setText(text);
                }
            }


            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing amountFocused keeps the amount watcher quiet during the updates
                    // below. percentageText is also set before percentEdit.setText, so the percent
                    // watcher skips that text.
                    amountFocused = false;
                    reasonEdit.setText(discount.getReason());
                    percentageMode = discount.isPercentage();
                    if (percentageMode) {
                        discountAmount = DecimalMath.percentOf(subtotal, discount.getAmount());
                        discountPercent = discount.getAmount();
                    } else {
                        discountAmount = discount.getAmount();
                        discountPercent = DecimalMath.percentageOfTotal(discountAmount, subtotal);
                    }

                    // A preset larger than the subtotal is capped to the whole subtotal at 100
                    // percent. Example: a subtotal of 20 with a fixed preset of 25 gives amount 20
                    // and 100 percent.
                    if (discountAmount >= subtotal) {
                        discountAmount = subtotal;
                        discountPercent = 100;
                    }
                    percentageText = NumberFormatter.formatPercent(discountPercent);
                    percentEdit.setText(percentageText);
                    amountEdit.setText(NumberFormatter.format(discountAmount));
                    // Restores amountFocused from the real focus, so typing in the amount field
                    // after choosing a preset still updates the percentage.
                    amountFocused = amountEdit.hasFocus();
                }
            });
            return convertView;
        }

        private class DiscountButtonHolder {
            Button button;
        }

    }
}
