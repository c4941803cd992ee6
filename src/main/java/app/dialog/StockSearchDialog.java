/*
 * Looks up stock items and shows their details, by barcode or by name depending on settings. The
 * item list and the follow-up action come from the launching activity's presenter. A retail order
 * activity's presenter gets addStockItem; otherwise the take-order presenter gets loadItemInfo.
 * Either way, this dialog is passed along, and showItem is its public entry for filling the
 * details. In barcode mode, Enter or the search button scans the list for a matching code; in name
 * mode, an auto-complete list picks the item. showItemDetail fills the labels and hides rows whose
 * value is empty.
 */
package app.dialog;

import android.app.Activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.OpOrderTakeRetailActivity;
import com.dormevo.restpos.TakeOrderAbstractActivity;

import app.presenter.TakeOrderPresenter;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.adapter.ItemSearchAdapter;
import app.format.ConfirmClickListener;
import app.format.QuantityFormatter;
import presenter.OrderPresenter;

public class StockSearchDialog extends BaseDialog {

  private final LayoutInflater inflater;
  /**
   * Supplies the tax-enabled flag and the three tax rates used by showItemDetail.
   */
  private final Company company;
  private final OrderPresenter retailController;
  private final AutoCompleteTextView nameSearch;
  private final EditText barcodeEdit;
  private final TextView itemNameText;
  private final TextView itemPriceText;
  private final TextView itemInventoryText;
  private final TextView itemBarcodeText;
  private final TextView itemBarcode2Text;
  private final TextView itemBarcode3Text;
  private final TextView taxText;
  private final TextView memberPrice1Text;
  private final TextView memberPrice2Text;
  private final TextView memberPrice3Text;
  private final ImageView itemImage;
  private final TextView barcodeLabel;
  private final TextView barcode2Label;
  private final TextView barcode3Label;
  private final TextView taxLabel;
  private final TextView memberPrice1Label;
  private final TextView memberPrice2Label;
  private final TextView memberPrice3Label;
  private final Button searchButton;
  private final Activity activity;
  private final TakeOrderPresenter takeOrderPresenter;
  /**
   * The item list shared by the barcode scan and the name adapter.
   */
  private final List<Item> items;

  public StockSearchDialog(final Context context, String barcode) {
    super(context, R.layout.dialog_op_stock_search);

    // The context must be an Activity: it is cast here and used for the inflater, the
    // auto-complete adapter and toasts.
    activity = (Activity) context;
    company = posApp.getCompany();

    //get the controller from the activity which launched this dialog
    retailController = context instanceof OpOrderTakeRetailActivity ? ((OpOrderTakeRetailActivity) context).getPresenter() : null;
    // When the context is a retail order activity, retailController is set and takes priority
    // everywhere. takeOrderPresenter is used only when retailController is null, so one of the two
    // must be available.
    takeOrderPresenter = context instanceof TakeOrderAbstractActivity ? ((TakeOrderAbstractActivity) context).getPresenter() : null;

    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    barcodeEdit = (EditText) findViewById(R.id.etBarcode);
    itemImage = (ImageView) findViewById(R.id.itemImage);
    nameSearch = (AutoCompleteTextView) findViewById(R.id.autoNameSearch);
    itemNameText = (TextView) findViewById(R.id.item_name);
    itemPriceText = (TextView) findViewById(R.id.item_price);
    itemInventoryText = (TextView) findViewById(R.id.item_inventory);
    itemBarcodeText = (TextView) findViewById(R.id.item_barcode);
    itemBarcode2Text = (TextView) findViewById(R.id.item_barcode2);
    itemBarcode3Text = (TextView) findViewById(R.id.item_barcode3);
    memberPrice1Text = (TextView) findViewById(R.id.item_member_price1);
    memberPrice2Text = (TextView) findViewById(R.id.item_member_price2);
    memberPrice3Text = (TextView) findViewById(R.id.item_member_price3);
    taxText = (TextView) findViewById(R.id.item_tax);


    barcodeLabel = (TextView) findViewById(R.id.tv_item_barcode);
    barcode2Label = (TextView) findViewById(R.id.tv_item_barcode2);
    barcode3Label = (TextView) findViewById(R.id.tv_item_barcode3);
    memberPrice1Label = (TextView) findViewById(R.id.tv_item_member_price1);
    memberPrice2Label = (TextView) findViewById(R.id.tv_item_member_price2);
    memberPrice3Label = (TextView) findViewById(R.id.tv_item_member_price3);
    taxLabel = (TextView) findViewById(R.id.tv_item_tax);

    searchButton = (Button) findViewById(R.id.btn_search);
    // The search button runs the same lookup as Enter, but only for non-empty trimmed input and
    // through ConfirmClickListener's onConfirm.
    searchButton.setOnClickListener(new ConfirmClickListener(resources) {
      @Override
      protected void onConfirm() {
        final String barcode = barcodeEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(barcode)) {
          searchBarcode(barcode);
        }
      }
    });
    // Items are read once here, and every later search uses this list.
    items = retailController != null ? retailController.getItems() : takeOrderPresenter.getItems();

    // Initialize dialog UI
    if (settings.isItemUseBarcode()) {
      // use barcode; hide name auto complete text view
      nameSearch.setVisibility(View.GONE);

      // set key listener for the barcode text view
      barcodeEdit.setOnKeyListener(new BarcodeKeyListener());

      // A barcode passed in is only placed in the field; the lookup waits for Enter or the search
      // button.
      if (!TextUtils.isEmpty(barcode)) {
        barcodeEdit.setText(barcode);
      }

    } else {
      // the top view where search using barcode
      View layoutBarcodeSearch = findViewById(R.id.layoutBarcodeSearch);

      // Only the labels are hidden here; showItemDetail shows them again for any barcode the item
      // has.
      layoutBarcodeSearch.setVisibility(View.GONE);
      barcodeLabel.setVisibility(View.GONE);
      barcode2Label.setVisibility(View.GONE);
      barcode3Label.setVisibility(View.GONE);

      // set adapter
      ItemSearchAdapter itemAdapter = new ItemSearchAdapter(activity,
          R.layout.adapter_spinner_search, items);

      nameSearch.setAdapter(itemAdapter);


      // Choosing a suggestion adds that item itself, not a clone, and then clears the text for the
      // next search.
      nameSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          final Item selectedItem = (Item) parent.getItemAtPosition(position);
          addItem(selectedItem);
          nameSearch.setText("");
        }
      });

    }


  }


  // clear the barcode input
  private void clearBarcodeEdit() {
    this.barcodeEdit.getText().clear();
  }

  /**
   * Routes the item to whichever presenter is present, passing this dialog along.
   */
  private void addItem(Item i) {
    if (retailController != null) {
      retailController.addStockItem(i, this);
    } else {
      takeOrderPresenter.loadItemInfo(i, this);
    }
  }


  private class BarcodeKeyListener implements View.OnKeyListener {


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      // Only check key down event
      if (event.getAction() == KeyEvent.ACTION_UP) {
        // Returning false for key-up lets that event pass on. Only the down event triggers the
        // search, so one Enter press searches once.
        return false;
      }
      final String code = barcodeEdit.getText().toString().trim();

      if (keyCode == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(code)) {
        // searchBarcode always returns true, so the Enter key is consumed here.
        return searchBarcode(code);
      }

      return false;
    }


  }

  /**
   * Scans items in order and takes the first one whose barcode 1, 2 or 3 equals the input exactly.
   */
  private boolean searchBarcode(String barcode) {
    Item selectedItem = null;
    for (Item i : items) {
      if (!TextUtils.isEmpty(i.getBarCode1()) || !TextUtils.isEmpty(i.getBarCode2()) || !TextUtils
          .isEmpty(i.getBarCode3())) {
        if (barcode.equals(i.getBarCode1()) || barcode.equals(i.getBarCode2()) || barcode.equals
            (i.getBarCode3())) {
          // A clone carries the matched code in barcode1, so the Item in items keeps its own.
          selectedItem = i.clone();
          // For example, input "B2" matching an item with barcodes "A1", "B2" and "" gives a clone
          // whose barcode1 is "B2".
          selectedItem.setBarCode1(barcode);
          break;
        }
      }
    }
    if (selectedItem != null) {
      addItem(selectedItem);
    } else {
      Toast.makeText(activity, activity.getString(R.string.msgNotFindItem), Toast.LENGTH_LONG)
          .show();
    }
    // The field is cleared whether or not a match was found, ready for the next scan.
    clearBarcodeEdit();
    return true;
  }


  @Override
  public void dismiss() {
    settings.isItemUseBarcode();
    super.dismiss();
  }

  /**
   * Each call hides the image and sets every optional row to visible or gone, so rows from a
   * previously shown item do not linger.
   */
  public void showItemDetail(Item i) {
    itemImage.setVisibility(View.GONE);
    final String name = i.getName();
    final String barcode = i.getBarCode1();
    final String barcode2 = i.getBarCode2();
    final String barcode3 = i.getBarCode3();
    // Detect which member price is set
    String mprice1 = "";
    String mprice2 = "";
    String mprice3 = "";

    // Only one member price is shown: the first non-zero one among 1, 2 and 3. Prices 0, 3.50 and
    // 4.00 show only the second row.
    if (!(i.getMemberPrice1() == 0)) {
      mprice1 = moneyFormatter.format(i.getMemberPrice1());
    } else {
      if (!(i.getMemberPrice2() == 0)) {
        mprice2 = moneyFormatter.format(i.getMemberPrice2());
      } else {
        if (!(i.getMemberPrice3() == 0)) {
          mprice3 = moneyFormatter.format(i.getMemberPrice3());
        }
      }
    }
    String tax = "";

    // Tax shows only when tax is enabled for the company. The item's highest set tax id wins (3,
    // then 2, then 1), and the company rate for it is shown with 3 decimals plus "%".
    if (company.isTaxEnable()) {
      if (i.getTax3Id() != 0) {
        tax = QuantityFormatter.formatDecimal(company.getTax3(), 3);
      } else if (i.getTax2Id() != 0) {
        tax = QuantityFormatter.formatDecimal(company.getTax2(), 3);
      } else if (i.getTax1Id() != 0) {
        tax = QuantityFormatter.formatDecimal(company.getTax1(), 3);
      }
    }
    if (TextUtils.isEmpty(tax)) {
      taxText.setVisibility(View.GONE);
      taxLabel.setVisibility(View.GONE);
    } else {
      taxLabel.setVisibility(View.VISIBLE);
      taxText.setVisibility(View.VISIBLE);
      taxText.setText(tax + "%");
    }

    // An empty name leaves the previous item's name in place.
    if (!TextUtils.isEmpty(name)) {
      itemNameText.setText(name);
    }
    itemPriceText.setText(moneyFormatter.format(i.getPrice()));
    itemInventoryText.setText(QuantityFormatter.formatDecimal(i.getQty(), 2));

    if (!TextUtils.isEmpty(barcode)) {
      itemBarcodeText.setVisibility(View.VISIBLE);
      barcodeLabel.setVisibility(View.VISIBLE);
      itemBarcodeText.setText(barcode);
    } else {
      itemBarcodeText.setVisibility(View.GONE);
      barcodeLabel.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(barcode2)) {
      itemBarcode2Text.setVisibility(View.VISIBLE);
      barcode2Label.setVisibility(View.VISIBLE);
      itemBarcode2Text.setText(barcode2);
    } else {
      itemBarcode2Text.setVisibility(View.GONE);
      barcode2Label.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(barcode3)) {
      itemBarcode3Text.setVisibility(View.VISIBLE);
      barcode3Label.setVisibility(View.VISIBLE);
      itemBarcode3Text.setText(barcode3);
    } else {
      itemBarcode3Text.setVisibility(View.GONE);
      barcode3Label.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(mprice1)) {
      memberPrice1Text.setVisibility(View.VISIBLE);
      memberPrice1Label.setVisibility(View.VISIBLE);
      memberPrice1Text.setText(mprice1);

    } else {
      memberPrice1Text.setVisibility(View.GONE);
      memberPrice1Label.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(mprice2)) {
      memberPrice2Text.setVisibility(View.VISIBLE);
      memberPrice2Label.setVisibility(View.VISIBLE);
      memberPrice2Text.setText(mprice2);
    } else {
      memberPrice2Text.setVisibility(View.GONE);
      memberPrice2Label.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(mprice3)) {
      memberPrice3Text.setVisibility(View.VISIBLE);
      memberPrice3Label.setVisibility(View.VISIBLE);
      memberPrice3Text.setText(mprice3);

    } else {
      memberPrice3Text.setVisibility(View.GONE);
      memberPrice3Label.setVisibility(View.GONE);
    }
  }



  /**
   * The item found, with its stock, as the presenter read it.
   */
  public void showItem(Item item) {
    showItemDetail(item);
  }
}
