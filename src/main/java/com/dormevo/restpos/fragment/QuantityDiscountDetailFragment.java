/*
 * Edits a quantity-discount promotion: the item count required and which items the discount
 * covers, alongside the discount fields handled by BasePromotionDiscountFragment. refreshData
 * writes promotionDiscount into the form and fillForm writes the form back. canSave and
 * checkPermission both call fillForm before they read promotionDiscount. canSave checks the base
 * fields, then the required quantity, then conflicts with the host's other promotions. The item
 * picker's result becomes the chosen item names and the serialized item ids on promotionDiscount.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import alert.AlertDialogBuilder;
import app.format.NumberParser;
import app.settings.SerializeUtils;
import dialog.MessageDialog;

import com.dormevo.restpos.PromotionDiscountActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * Quantity-discount promotion form (promotion type 2): buying the required quantity of the chosen
 * items gives the discount on all items, on the amount over it, or on the chosen items.
 */
public class QuantityDiscountDetailFragment extends BasePromotionDiscountFragment {

    private EditText itemNumEdit;
    private RadioButton allItemsRadio;
    private RadioButton overAmountRadio;
    private RadioButton specificItemRadio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the promotion type as 2 before any view or data is set up.
        promotionType = 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_promotion_quantity_discount, container, false);
        // The base initViews runs on the inflated rootView before this form's own fields are
        // looked up.
        initViews();
        itemNumEdit = (EditText) rootView.findViewById(R.id.etItemNum);
        allItemsRadio = (RadioButton) rootView.findViewById(R.id.radioButtonAll);
        overAmountRadio = (RadioButton) rootView.findViewById(R.id.radioButtonOver);
        specificItemRadio = (RadioButton) rootView.findViewById(R.id.radioButtonSpecific);
        allItemsRadio.setOnClickListener(this);
        overAmountRadio.setOnClickListener(this);
        specificItemRadio.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDiscount(promotionDiscount);
    }

    @Override
    public void onClick(View v) {
        // One of the three item choices at a time.
        if (v == allItemsRadio || v == overAmountRadio || v == specificItemRadio) {
            // Each radio is checked only when it is the clicked view, so the other two are
            // cleared; clicks on any other view go to the base handler.
            allItemsRadio.setChecked(v == allItemsRadio);
            overAmountRadio.setChecked(v == overAmountRadio);
            specificItemRadio.setChecked(v == specificItemRadio);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected boolean canSave() {
        if (!validate()) {
            return false;
        }
        String quantity = itemNumEdit.getText().toString();
        // An empty quantity and one that parses to zero are refused with separate messages; e.g.
        // "0" gets errorZero.
        if (TextUtils.isEmpty(quantity)) {
            itemNumEdit.setError(getString(R.string.errorEmpty));
            itemNumEdit.requestFocus();
            return false;
        }
        if (NumberParser.parseDouble(quantity) == 0) {
            itemNumEdit.setError(getString(R.string.errorZero));
            itemNumEdit.requestFocus();
            return false;
        }
        // The error clears only once the quantity passes both checks.
        itemNumEdit.setError(null);
        // The form is copied into promotionDiscount first, as the conflict check reads the edited
        // values from it.
        fillForm();
        PromotionDiscountActivity context = activity;
        String overlapMessage = findConflictMessage(context, context.getPromotions(),
                promotionDiscount, context.getPromotionNames());
        // Any non-empty conflict message blocks the save and is shown in a dialog.
        if (!TextUtils.isEmpty(overlapMessage)) {
            MessageDialog dialog = new AlertDialogBuilder(context);
            dialog.setMessage(overlapMessage);
            dialog.show();
            return false;
        }
        return true;
    }

    @Override
    public boolean checkPermission() {
        fillForm();
        // True when the form differs from originalDiscount, after fillForm has copied the current
        // input in.
        return !this.originalDiscount.equals(promotionDiscount);
    }

    @Override
    protected void refreshData() {
        bindDiscountToForm();
        // The required quantity is a whole number of items.
        itemNumEdit.setText(promotionDiscount.getRequireQuantity() == 0 ? ""
                : (int) promotionDiscount.getRequireQuantity() + "");
        allItemsRadio.setChecked(promotionDiscount.getDiscountItemType() == 0);
        overAmountRadio.setChecked(promotionDiscount.getDiscountItemType() == 1);
        specificItemRadio.setChecked(promotionDiscount.getDiscountItemType() == 2);
    }

    private void fillForm() {
        fillDiscountFromForm();
        promotionDiscount.setRequireQuantity(NumberParser.parseDouble(itemNumEdit.getText().toString()));
        // The checked radio sets the type: over-amount gives 1, specific items 2, and all items or
        // no checked radio 0, matching the values refreshData reads.
        if (overAmountRadio.isChecked()) {
            promotionDiscount.setDiscountItemType(1);
        } else if (specificItemRadio.isChecked()) {
            promotionDiscount.setDiscountItemType(2);
        } else {
            promotionDiscount.setDiscountItemType(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 3 is the item picker.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            List items = data.getExtras().getParcelableArrayList("bundleItemPicker");
            // One id slot per picked item; appendItemNames fills the ids along with the names
            // shown in chooseItemEdit.
            long[] itemIds = new long[items.size()];
            StringBuilder itemName = new StringBuilder();
            appendItemNames(items, itemName, itemIds);
            chooseItemEdit.setText(itemName.toString());
            // Only the serialized ids are stored on promotionDiscount; the names are just
            // displayed.
            promotionDiscount.setItemIds(SerializeUtils.serialize(itemIds));
        }
    }
}
