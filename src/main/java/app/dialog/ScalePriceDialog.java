/*
 * Sells a weighed item by amount: the user types a total amount, and the dialog shows a weight
 * derived from that amount and the item's unit price, followed by the unit. The TextWatcher
 * recomputes the weight after each edit. Save validates the weight and the amount, checks the
 * weight against the maximum for items that stop sale at zero stock, and passes both as strings to
 * the ResultListener.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.st.R;

import app.format.NumberParser;
import app.pos.core.DecimalMath;

public class ScalePriceDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

    public interface ResultListener {
        /**
         * Both values arrive as Strings: weight is the double's string form, and amount is the raw
         * field text.
         */
        void onResult(Object weight,Object amount);
    }

    private Button saveButton;
    private TextView weightView;
    private EditText amountField;
    private Button cancelButton;

    private ResultListener resultListener;
    private double weight;
    private Item item;
    /**
     * The upper limit on weight, enforced only when the item stops sale at zero quantity.
     */
    private double maxWeight;


    public ScalePriceDialog(Context context,Item item,double maxQty) {
        super(context, R.layout.dialog_scale_price_item);
        // The title set here is replaced a few lines down by the item name and its price per unit.
        setTitle(R.string.prefItemTitle);
        this.item = item;
        this.maxWeight = maxQty;
        String priceStr = currencyFormat.format(item.getPrice());
        setTitle(item.getName()+" ("+priceStr+"/"+item.getUnit()+")");


        amountField = findViewById(R.id.et_total_amount);
        amountField.addTextChangedListener(this);
        weightView = findViewById(R.id.tv_total_weight);
        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private boolean validateInput(String amount,String quantity) {
        // quantity is the weight in text form. Its errors go on the weight label, which is
        // computed rather than typed.
        if(TextUtils.isEmpty(quantity) || quantity.equals("0")||quantity.equals(".")) {
            weightView.requestFocus();
            weightView.setError(resources.getString(R.string.errorEmpty));
            return false;
        }else if(TextUtils.isEmpty(amount) ||amount.equals(".") ) {
            amountField.requestFocus();
            amountField.setError(resources.getString(R.string.errorNumber));
            return false;
        }
        if (item.isStopSaleZeroQty()){
            //用兩個權重比較有沒有超賣
            if (NumberParser.toDouble(quantity)>maxWeight){
                weightView.requestFocus();
                weightView.setError(String
                        .format(resources.getString(R.string.msgOverQuantityStopSale),
                                maxWeight));
                return false;
            }
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String amountValue = amountField.getText().toString();
        // Text is grey while the field is empty and black once something is typed.
        amountField.setTextColor(TextUtils.isEmpty(amountValue)? resources.getColor(R.color.grey): resources.getColor(R.color.black));
        // Empty input, 0 and a lone decimal point all reset weight to 0 and clear the label
        // without computing a weight.
        if (TextUtils.isEmpty(amountValue)||amountValue.equals("0") ||amountValue.equals(".") ) {
            weight = 0;
            weightView.setText("");
        }else {
            weight = DecimalMath.divideRatio(NumberParser.parse(amountValue),item.getPrice());
            weightView.setText(weight+item.getUnit());
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            String amountValue = amountField.getText().toString();
            // The weight is validated through its string form as last computed by
            // afterTextChanged, not re-read from the label.
            if(validateInput(amountValue,""+weight)) {
                if (resultListener != null) {
                    // The dialog closes only when a result listener is set.
                    resultListener.onResult(""+weight,amountValue);
                    dismiss();
                }
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

}
