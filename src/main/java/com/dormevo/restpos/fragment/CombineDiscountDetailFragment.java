/*
 * Edits a combination promotion, where buying one set of items discounts another. The base form
 * handles the bought items and the common fields. This fragment adds the discounted-items field
 * and its own item picker. Both item pickers return with request code 3, so pickerTarget, set on
 * each button press, decides whether onActivityResult fills the discounted items or the bought
 * items. canSave checks the form and then refuses to save while an item conflicts, showing the
 * conflict in a dialog.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import alert.AlertDialogBuilder;
import app.settings.SerializeUtils;
import dialog.MessageDialog;

import com.dormevo.restpos.MgrItemPickerActivity;
import com.dormevo.restpos.PromotionDiscountActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * Combination promotion form (promotion type 3): with the chosen items in the order, the discount
 * applies to the discounted items.
 */
public class CombineDiscountDetailFragment extends BasePromotionDiscountFragment {

    private EditText discountItemsEdit;
    private Button chooseDiscountItemButton;
    /**
     * 1: the picker result names the items, 2: the discounted items.
     */
    private int pickerTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        promotionType = 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_promotion_combine_discount, container, false);
        initViews();
        discountItemsEdit = (EditText) rootView.findViewById(R.id.etChooseDiscountItem);
        chooseDiscountItemButton = (Button) rootView.findViewById(R.id.btnChooseDiscountItem);
        chooseDiscountItemButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDiscount(promotionDiscount);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnChooseItem) {
            // Marks the coming picker result as the bought items before the base class handles the
            // press.
            pickerTarget = 1;
            super.onClick(v);
        } else if (v == chooseDiscountItemButton) {
            pickerTarget = 2;
            Intent intent = new Intent();
            // The picker is given the current discounted item ids, serialized under the same key
            // the result comes back with.
            intent.putExtra("bundleItemPicker", SerializeUtils.serialize(promotionDiscount.getItemDiscountIds()));
            intent.setClass(activity, MgrItemPickerActivity.class);
            startActivityForResult(intent, 3);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected boolean canSave() {
        if (!validate()) {
            return false;
        }
        // The discounted items are required, but this check runs only after validate() passes, so
        // errors in the base fields are reported first.
        if (promotionDiscount.getItemDiscountIds().isEmpty()) {
            discountItemsEdit.setError(getString(R.string.errorEmpty));
            discountItemsEdit.requestFocus();
            return false;
        }
        discountItemsEdit.setError(null);
        // The form is copied into promotionDiscount before the conflict checks, so they see the
        // values just entered.
        fillDiscountFromForm();
        PromotionDiscountActivity context = activity;
        // An item may not be both bought and discounted, nor be discounted by another promotion
        // at the same time.
        String conflictItem = getConflictItemName(promotionDiscount, context.getPromotionNames());
        // A conflicting item name takes precedence, and the other promotions are searched only
        // when there is none. For example, a conflict on "Tea" gives msgExitItem filled with "Tea"
        // and the chosen-items label.
        String message = TextUtils.isEmpty(conflictItem) ? findConflictMessage(context,
                context.getPromotions(), promotionDiscount, context.getPromotionNames())
                : String.format(getString(R.string.msgExitItem), conflictItem, getString(R.string.psChooseItem));
        if (!TextUtils.isEmpty(message)) {
            MessageDialog dialog = new AlertDialogBuilder(context);
            dialog.setMessage(message);
            dialog.show();
            return false;
        }
        return true;
    }

    @Override
    public boolean checkPermission() {
        fillDiscountFromForm();
        // Returns true when the form, once copied into promotionDiscount, no longer equals
        // originalDiscount.
        return !this.originalDiscount.equals(promotionDiscount);
    }

    @Override
    protected void refreshData() {
        bindDiscountToForm();
        // Shows the discounted items as names, looked up from their ids in the activity's
        // promotion names.
        discountItemsEdit.setText(SerializeUtils.getItemNames(promotionDiscount.getItemDiscountIds(),
                activity.getPromotionNames()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and results for other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            List items = data.getExtras().getParcelableArrayList("bundleItemPicker");
            // itemIds is sized to the result and filled with the picked ids, while itemName
            // collects their names for display.
            long[] itemIds = new long[items.size()];
            StringBuilder itemName = new StringBuilder();
            appendItemNames(items, itemName, itemIds);
            // Only target 2 fills the discounted items; 1 and an unset 0 fill the bought items.
            if (pickerTarget == 2) {
                discountItemsEdit.setText(itemName.toString());
                promotionDiscount.setItemDiscountIds(SerializeUtils.serialize(itemIds));
            } else {
                chooseItemEdit.setText(itemName.toString());
                promotionDiscount.setItemIds(SerializeUtils.serialize(itemIds));
            }
        }
    }
}
