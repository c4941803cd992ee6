/*
 * Dialog for setting an order's discount as an amount or as a percentage of the item subtotal,
 * with a grid of preset discounts. The constructor reads the current amount and reason from the
 * order and computes the subtotal. It then binds the views, fills the inputs and only afterwards
 * attaches the text watchers, so filling does not trigger them. The amount and percent inputs are
 * kept in step through their watchers, guarded by userEditing and percentText so that neither
 * re-triggers the other. On confirm, the values are validated and written back to the order before
 * the callback runs.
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
import app.pos.core.ItemPriceUpdater;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;
import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;

import java.util.List;

/**
 * confirm discount dialog.
 */
public class DiscountDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Subtotal of the order items, fixed at construction; every conversion between amount and
     * percent uses it.
     */
    private double subtotal;

    private Button cancelButton;
    private Button confirmButton;
    private EditText amountInput;
    private EditText percentInput;
    private EditText reasonInput;
    private TextView subtotalView;

    private double discountAmount;
    private double discountPercent;
    private String discountReason;
    /**
     * Last percent text written or accepted; the percent watcher compares against it to skip the
     * echo of text the amount watcher or a preset wrote.
     */
    private String percentText;
    /**
     * True when the discount comes from a percentage (typed, preset, or stored on the order); it
     * decides whether confirm stores the percentage or 0.
     */
    private boolean usePercentage;
    /**
     * True while the user types in the amount field; the amount watcher ignores text changes
     * otherwise, such as those written by the percent watcher or a preset button.
     */
    private boolean userEditing;
    private OnDiscountConfirmed callback;
    private List<Discount> discounts;
    private GridView discountGrid;
    private Order order;

    public DiscountDialog(Context context, List<Discount> discounts, Order order) {
        super(context, R.layout.dialog_payment_discount);
        setTitle(R.string.titleDiscount);
        this.discounts = discounts;
        this.order = order;
        discountAmount = order.getDiscountAmt();
        discountReason = order.getDiscountReason();
        List<OrderItem> orderItems = order.getOrderItems();
        subtotal = ItemPriceUpdater.calculateSubtotal(orderItems);
        bindViews();
        fillFromOrder();
        bindListeners();
    }

    private void fillFromOrder() {
        subtotalView.setText(currencyFormat.format(subtotal));
        discountPercent = order.getDiscountPercentage();

        // A stored percentage of 0 means the order holds a plain amount, so the percent is derived
        // from the amount and the subtotal; any other value marks the discount as
        // percentage-based.
        if (discountPercent == 0) {
            discountPercent = DecimalMath.percentageOfTotal(discountAmount, subtotal);
        } else {
            usePercentage = true;
        }

        amountInput.setText(NumberFormatter.formatNumber(discountAmount));
        percentText = NumberFormatter.formatPercent(discountPercent);
        percentInput.setText(percentText);
        reasonInput.setText(discountReason);
    }

    /**
     * label the order items that are not discountable as "Not Discountable".
     */
    private void markNotDiscountable(List<OrderItem> orderItems) {

        for (OrderItem item : orderItems) {
            // items with status 1 are left unlabelled
            if (item.getStatus() != 1 && !item.isDiscountable()) {
                // Only this label is set; discountable items keep whatever discountable name they
                // already carry.
                item.setDiscountableName(context.getString(R.string.lbNotDiscountable));
            }

        }
    }

    private void bindListeners() {
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userEditing = true;
                    // Keeps the soft keyboard shown while the amount field has focus.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

            }
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String amountText = amountInput.getText().toString();

                // Only user typing updates the percent; percentText is set before
                // percentInput.setText, so the percent watcher sees equal text and does nothing.
                if (userEditing) {
                    percentInput.setError(null);
                    discountAmount = NumberParser.parseDouble(amountText);
                    discountPercent = DecimalMath.percentageOfTotal(discountAmount, subtotal);

                    percentText = NumberFormatter.formatPercent(discountPercent);
                    percentInput.setText(percentText);
                    // A typed amount makes the discount amount-based, so confirm will store a
                    // percentage of 0.
                    usePercentage = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        percentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String text = percentInput.getText().toString();

                // check value is great than 100
                if (NumberParser.parseDouble(text) > 100) {
                    percentInput.setError(resources.getString(R.string.msgPercentageFailed));
                    // The over-limit value is still stored but the amount is not recomputed; for
                    // example, "150" sets discountPercent to 150, and validate then rejects it on
                    // confirm.
                    percentText = text;
                    discountPercent = NumberParser.parseDouble(percentText);
                    return;
                }

                if (text.equals(percentText)) {
                    // no need to do anything
                } else {
                    // userEditing is cleared before amountInput.setText, so the amount watcher
                    // does not recompute the percent from the rounded amount.
                    usePercentage = true;
                    userEditing = false;

                    percentText = text;
                    discountPercent = NumberParser.parseDouble(percentText);
                    discountAmount = DecimalMath.percentOf(subtotal, discountPercent);
                    // The amount is shown with the company's decimal places.
                    amountInput.setText(NumberFormatter.formatDecimal(discountAmount, decimalPlaces));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void bindViews() {
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        discountGrid = (GridView) findViewById(R.id.gridview_discount);
        DiscountAdapter adapter = new DiscountAdapter();
        discountGrid.setAdapter(adapter);

        subtotalView = (TextView) findViewById(R.id.tvSubtotal);
        amountInput = (EditText) findViewById(R.id.edtDiscountAmount);
        percentInput = (EditText) findViewById(R.id.edtDiscountPer);
        reasonInput = (EditText) findViewById(R.id.edtDiscountReason);
        // With 2 decimals and 5 characters, 99.99 fits but 100.00 does not; 100 can still be
        // typed.
        percentInput.setFilters(new InputFilter[]{
                // at most 5 characters with 2 decimal places.
                new InputFilter.LengthFilter(5), new DecimalInputFilter(2)});

        amountInput.setFilters(new InputFilter[]{
                // at most 13 characters, decimal places
                // from the company setting.
                new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces)});
    }

    private boolean validate() {
        percentInput.clearFocus();
        amountInput.clearFocus();
        // Checks run in order and stop at the first failure. The reason is read into
        // discountReason only when both numeric checks pass, and it is required only for a
        // non-zero amount, so an amount of 0 with an empty reason passes.
        if (discountPercent > 100) {
            percentInput.setError(resources.getString(R.string.msgPercentageFailed));
            return false;
        } else if (discountAmount > subtotal) {
            amountInput.setError(resources.getString(R.string.msgAmountFailed));
            return false;
        } else if (TextUtils.isEmpty(discountReason = reasonInput.getText().toString()) && discountAmount != 0) {
            reasonInput.setError(resources.getString(R.string.errorEmpty));
            return false;
        }

        return true;
    }

    private void confirm() {
        if (validate()) {
            // The order is changed only when a callback is set; without one, the dialog still
            // closes after a valid confirm but leaves the order untouched.
            if (callback != null) {
                order.setDiscountAmt(discountAmount);
                // Storing 0 for an amount-based discount makes fillFromOrder derive the percent
                // from the amount the next time the dialog opens.
                if (usePercentage) {
                    order.setDiscountPercentage(discountPercent);
                } else {
                    order.setDiscountPercentage(0);
                }
                order.setDiscountReason(discountReason);
                markNotDiscountable(order.getOrderItems());
                callback.onConfirmed();
            }
            dismiss();
        }
    }


    /**
     * setListener, setOnDiscountChangedListener and setEditListener each replace the single
     * callback, so only the last one set is told on confirm.
     */
    public void setListener(OnDiscountConfirmed listener) {
        this.callback = listener;
    }

    /** The payment screens: told after the order's discount is set. */
    public void setOnDiscountChangedListener(final DiscountChangedListener listener) {
        setListener(new OnDiscountConfirmed() {
            @Override
            public void onConfirmed() {
                listener.onDiscountChanged();
            }
        });
    }

    /** The Op payment screen: gets the order whose discount was set. */
    @Override
    public void setEditListener(final app.common.ChoiceDialogs.ChoiceListener listener) {
        // The listener is also passed to ChoiceDialog's own handling, and later receives the same
        // order object that confirm has just updated.
        super.setEditListener(listener);
        setListener(new OnDiscountConfirmed() {
            @Override
            public void onConfirmed() {
                listener.onChoice(order);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnConfirm:
                confirm();
                break;
            default:
                break;
        }
    }

    /**
     * discount confirmed call back.
     */
    public interface OnDiscountConfirmed {
        void onConfirmed();
    }

    public interface DiscountChangedListener {
        void onDiscountChanged();
    }

    /**
     * discount adapter.
     */
    private class DiscountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return discounts.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the preset's amount rather than the Discount itself.
            return discounts.get(i).getAmount();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_gridview_item, viewGroup,
                        false);
                viewHolder = new ViewHolder();
                viewHolder.itemButton = (Button) view.findViewById(R.id.btnItem);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            final Discount discount = discounts.get(i);

            // Position 0 is always labelled as no discount whatever its reason; its amount and
            // type are still applied when it is clicked.
            if (i == 0) {
                viewHolder.itemButton.setText(resources.getString(R.string.btnNoDiscount));
            } else if (discounts.get(i).isPercentage()) {
                // Percentage presets show two decimals and a % sign; amount presets use the
                // company's decimal places.
                String buttonText = discount.getReason() + "(" + NumberFormatter.formatFixed(discount.getAmount(), 2)
                        + "%)";
                viewHolder.itemButton.setText(buttonText);
            } else {
                String buttonText = discount.getReason() + "("
                        + NumberFormatter.formatFixed(discount.getAmount(), decimalPlaces) + ")";
                viewHolder.itemButton.setText(buttonText);
            }

            viewHolder.itemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // userEditing is off while both inputs are rewritten, so the amount watcher
                    // does not recompute the percent; afterwards it is restored to whether the
                    // amount field has focus.
                    userEditing = false;

                    reasonInput.setText(discount.getReason());

                    usePercentage = discount.isPercentage();
                    if (usePercentage) {
                        // The preset fixes one value and derives the other from the subtotal, so a
                        // percentage preset keeps its exact percent.
                        discountAmount = DecimalMath.percentOf(subtotal, discount.getAmount());
                        discountPercent = discount.getAmount();
                    } else {
                        discountAmount = discount.getAmount();
                        discountPercent = DecimalMath.percentageOfTotal(discountAmount, subtotal);
                    }

                    // percentText is set before setText, so the percent watcher skips this change
                    // and leaves usePercentage as chosen here.
                    percentText = NumberFormatter.formatPercent(discountPercent);
                    percentInput.setText(percentText);
                    amountInput.setText(NumberFormatter.formatDecimal(discountAmount, decimalPlaces));
                    userEditing = amountInput.hasFocus();
                }
            });

            return view;
        }

        private class ViewHolder {
            Button itemButton;
        }
    }
}
