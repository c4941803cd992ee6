/*
 * Dialog for entering the quantity (weight) sold of an item, either typed or read from a Bluetooth
 * scale, and for showing the resulting total price. Typing runs afterTextChanged, which recomputes
 * the total and sets unitPrice from the item. The get button reads a weight and writes it into the
 * quantity input. On save, the quantity and the unit price are validated and passed as text to the
 * OnScaleConfirmed listener.
 */
package app.dialog;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.pos.core.ReflectUtils;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.st.R;
import app.format.NumberParser;

public class ScaleWeightDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

    private Item item;
    /**
     * Set from item.getPrice() only when afterTextChanged sees a usable quantity, so it stays null
     * until then.
     */
    private Double unitPrice;

    private EditText quantityInput;
    private TextView totalPriceView;
    private Button cancelButton;
    private Button saveButton;
    private Button getButton;
    /**
     * Stock limit, checked on save only when the item has stopSaleZeroQty set.
     */
    private double maxQuantity;
    private OnScaleConfirmed listener;

    public ScaleWeightDialog(Context context, Item item, double maxQuantity) {
        super(context, R.layout.dialog_scale_weight_item);
        this.item = item;
        this.maxQuantity = maxQuantity;
        String currencySign = currencyFormat.format(item.getPrice());
        // The title reads the item name, then, in brackets, the formatted price, a slash and the
        // unit.
        setTitle(item.getName() + " (" + currencySign + "/" + item.getUnit() + ")");
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        getButton = (Button) findViewById(R.id.btnGet);
        quantityInput = (EditText) findViewById(R.id.valQuantity);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        getButton.setOnClickListener(this);
        quantityInput.addTextChangedListener(this);
        // Setting empty text fires afterTextChanged once, which greys the input and clears the
        // total.
        quantityInput.setText("");
    }


    private boolean validateQuantity(String price, String quantity) {
        // Only the exact texts empty, "0" and "." count as no quantity; the quantity check runs
        // before the price check.
        if (TextUtils.isEmpty(quantity) || quantity.equals("0") || quantity.equals(".")) {
            quantityInput.setError(resources.getString(R.string.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(price) || price.equals(".")) {
            totalPriceView.setError(resources.getString(R.string.errorNumber));
            return false;
        } else {
            //if stopSaleZeroQty turn on,then check if exceed stock.
            if (item.isStopSaleZeroQty()) {
                // For example, with maxQuantity 2.5 a quantity of "3" fails, and the message is
                // formatted with 2.5.
                if (NumberParser.parseDouble(quantity) > maxQuantity) {
                    String overQuantityMsg = String.format(resources.getString(R.string.msgOverQuantityStopSale), maxQuantity);
                    quantityInput.setError(overQuantityMsg);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String quantityStr = quantityInput.getText().toString();
        quantityInput.setTextColor(resources.getColor(TextUtils.isEmpty(quantityStr) ? R.color.grey : R.color.black));
        // Uses the same empty test as validateQuantity, so the total is blank whenever save would
        // reject the quantity as empty.
        if (TextUtils.isEmpty(quantityStr) || quantityStr.equals("0") || quantityStr.equals(".")) {
            totalPriceView.setText("");
        } else {
            double quantity = NumberParser.parseDouble(quantityStr);
            unitPrice = item.getPrice();
            // For example, a price of 4 and a quantity of "1.5" show the formatted total of 6.
            double totalPrice = unitPrice * quantity;
            totalPriceView.setText(currencyFormat.format(totalPrice));
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    public void setListener(OnScaleConfirmed listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == getButton) {
            //get scale weight info
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Without a Bluetooth adapter no weight can be read, so only a toast is shown.
            if (mBluetoothAdapter == null) {
                Toast.makeText(context, R.string.noBluetooth, Toast.LENGTH_LONG).show();
            } else {
                if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {//蓝牙被关闭时强制打开
                    mBluetoothAdapter.enable();
                }
                // The scale's name comes from the "device" key of the private "Bluetooth"
                // preferences; an empty value means no scale is set.
                SharedPreferences sp = context.getSharedPreferences("Bluetooth", Context.MODE_PRIVATE);
                String address = sp.getString("device", "");
                if (TextUtils.isEmpty(address)) {
                    Toast.makeText(context, R.string.settingScale, Toast.LENGTH_LONG).show();
                } else {
                    String price = totalPriceView.getText().toString();
                    double scaleTotalPrice = item.getPrice();
                    String unitWeight = ReflectUtils.readWeight(address);

                    // A result of "-1" is treated as a failed read and leaves the quantity
                    // untouched.
                    if (unitWeight.equals("-1")) {
                        Toast.makeText(context, R.string.checkScale, Toast.LENGTH_LONG).show();
                    } else {
                        // multiply the unit price by the weight read from the scale
                        double scaleUnitWeight = NumberParser.parseDouble(unitWeight);
                        // This setText runs afterTextChanged, which writes price times weight; the
                        // next line then writes the same unit price times the weight.
                        quantityInput.setText(unitWeight);
                        totalPriceView.setText(currencyFormat.format(scaleTotalPrice * scaleUnitWeight));
                    }
                }
            }
        }
        if (v == saveButton) {
            String quantity = quantityInput.getText().toString();
            //validate
            if (!validateQuantity(unitPrice + "", quantity)) {
                return;
            }
            // Without a listener, the dialog stays open after a valid save.
            if (listener != null) {
                listener.onConfirmed(quantity, unitPrice + "");
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    public interface OnScaleConfirmed {
        /**
         * Both arguments are strings: the raw quantity text and the unit price as text.
         */
        void onConfirmed(Object quantity, Object unitPrice);
    }

}
