/*
 * Edits the quantity and unit cost of one inventory purchase item, then writes them back into the
 * item together with their product as the amount. The base class decides when validateValues and
 * collectValues run. Here validation only rejects empty fields, and parsing happens in
 * collectValues.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.restpos.st.R;

import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.locale.DecimalInputFilter;

//添加购买
public class InventoryPurchaseDialog extends InventoryItemDialog2 {

  //view
  private final EditText qtyEdit;
  private final EditText priceEdit;

  public InventoryPurchaseDialog(final Context context, final InventorySIOperationItem item) {
    super(context, R.layout.dialog_is_purchase, item);
    setTitle(R.string.pmInventoryPurchase);

    qtyEdit = findViewById(R.id.etQty);
    priceEdit = findViewById(R.id.etPrice);

 //设置小数位
    qtyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9),
                    new DecimalInputFilter(2)});//2小数
    priceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                    new DecimalInputFilter(decimals)});

    //更新界面数据
    qtyEdit.setText(QuantityFormatter.formatNumber(item.getQty()));
    priceEdit.setText(QuantityFormatter.formatCost(item.getCost(), decimals));

  }

  @Override
  protected boolean validateValues() {
    // Returns at the first empty field, so only one error is shown at a time, quantity first.
    if (TextUtils.isEmpty(qtyEdit.getText().toString())) {
      qtyEdit.setError(resources.getString(R.string.errorEmpty));
      return false;
    }

    if (TextUtils.isEmpty(priceEdit.getText().toString())) {
      priceEdit.setError(resources.getString(R.string.errorEmpty));
      return false;
    }

    return true;
  }

  @Override
  protected void collectValues() {
    item.setQty(NumberParser.parseNumber(qtyEdit.getText().toString()));
    item.setCost(NumberParser.parseNumber(priceEdit.getText().toString()));
    // The amount is recomputed from the parsed values; for example, qty 2.5 and cost 4 give an
    // amount of 10.
    item.setAmount(item.getQty() * item.getCost());
  }

}
