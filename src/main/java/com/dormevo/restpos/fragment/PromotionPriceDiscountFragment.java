/*
 * Edits a price-discount promotion (promotionType 1) on the shared promotion discount form.
 * onCreate sets the type, onCreateView inflates the layout and calls initViews, and
 * onActivityCreated loads promotionDiscount into the form. canSave needs validation, a non-empty
 * item choice and no conflict with the activity's other promotions. checkPermission reports
 * whether the form now differs from originalDiscount. The item picker's result fills the item
 * field and stores the serialized ids on promotionDiscount.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import alert.AlertDialogBuilder;
import dialog.MessageDialog;
import app.settings.SerializeUtils;

import com.dormevo.restpos.PromotionDiscountActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

public class PromotionPriceDiscountFragment extends BasePromotionDiscountFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mgr_promotion_price_discount, container, false);
        this.initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDiscount(promotionDiscount);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        promotionType = 1;
    }

    @Override
    protected boolean canSave() {
        if (validate()) {
            // check that the chosen items are not empty
            String displayItem = chooseItemEdit.getText().toString();
            if (TextUtils.isEmpty(displayItem)) {
                Toast.makeText(activity, R.string.errorEmpty, Toast.LENGTH_LONG).show();
                return false;
            } else {
                fillDiscountFromForm();
                PromotionDiscountActivity context = activity;
                // A non-empty message means the filled discount conflicts with another promotion;
                // it is shown and saving is refused.
                final String overlapMessage = findConflictMessage(context, context.getPromotions(),
                        promotionDiscount, context.getPromotionNames());
                if (!TextUtils.isEmpty(overlapMessage)) {
                    MessageDialog confirmDialog = new AlertDialogBuilder(context);
                    confirmDialog.setMessage(overlapMessage);
                    confirmDialog.show();
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean checkPermission() {
        fillDiscountFromForm();
        // Fills from the form first so the comparison uses the current inputs; true means
        // something changed.
        return !this.originalDiscount.equals(promotionDiscount);
    }

    @Override
    protected void refreshData() {
        bindDiscountToForm();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled picker, leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            List items = data.getExtras().getParcelableArrayList("bundleItemPicker");
            // appendItemNames fills the names and the ids in one pass, one id per picked item.
            long[] itemIds = new long[items.size()];
            StringBuilder itemName = new StringBuilder();
            appendItemNames(items, itemName, itemIds);
            chooseItemEdit.setText(itemName.toString());
            // set the item id string to ui bean
            promotionDiscount.setItemIds(SerializeUtils.serialize(itemIds));
        }
    }
}
