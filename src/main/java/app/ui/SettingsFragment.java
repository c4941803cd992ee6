/*
 * Settings menu that opens the management screens and dialogs for tables, catalogue, notes,
 * promotions, payments, charges, tax and numbering. onCreatePreferences inflates the XML and then
 * runs initPreferences, which looks up each entry by key, attaches this fragment as its click
 * listener and removes the entries the session does not permit. onPreferenceClick maps each
 * remaining entry to an activity launch, a purchase check or a dialog. appSession, prefHelper,
 * context, dialogHelper and fragmentManager are inherited from NumberSettingsFragment and used as
 * given.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.restpos.DiscountActivity;
import com.dormevo.restpos.GratuityActivity;
import com.dormevo.restpos.MgrCategoryActivity;
import com.dormevo.restpos.MgrDepartmentActivity;
import com.dormevo.restpos.MgrItemActivity;
import com.dormevo.restpos.MgrKitchenNoteActivity;
import com.dormevo.restpos.MgrModifierActivity;
import com.dormevo.restpos.MgrTableActivity;
import com.dormevo.restpos.MgrTableGroupActivity;
import com.dormevo.restpos.PaymentMethodActivity;
import com.dormevo.restpos.PromotionCombineDiscountActivity;
import com.dormevo.restpos.PromotionPriceDiscountActivity;
import com.dormevo.restpos.PromotionQuantityDiscountActivity;
import com.dormevo.restpos.ServiceFeeActivity;
import com.dormevo.restpos.VoidReasonActivity;
import com.dormevo.restpos.st.R;

import app.pos.helper.LoginHelper;

public class SettingsFragment extends NumberSettingsFragment {

    /**
     * One field per menu entry, each assigned by key in initPreferences and compared by identity
     * in onPreferenceClick.
     */
    private Preference tablePref, categoryPref, departmentPref, itemPref, modifierPref,
            kitchenNotePref, voidReasonPref;
    private Preference pricePromoPref, quantityDiscountPref, combineDiscountPref, paymentPref,
            discountPref, gratuityPref, serviceFeePref, taxPref, invoiceNumPref, orderNumPref,
            tableGroupPref;

    /**
     * Must run after the XML is added: findPreference returns null for an uninflated key, and the
     * listener calls would then throw. Listeners are attached before removals, so every entry that
     * survives is wired.
     */
    private void initPreferences() {
        tableGroupPref = findPreference("prefTableGroup");
        tablePref = findPreference("prefTable");
        categoryPref = findPreference("prefCategory");
        departmentPref = findPreference("prefDepartment");
        itemPref = findPreference("prefItem");
        modifierPref = findPreference("prefSupp");
        kitchenNotePref = findPreference("prefKitchenNote");
        voidReasonPref = findPreference("prefVoidReason");
        pricePromoPref = findPreference("prefPrice");
        quantityDiscountPref = findPreference("preQuantityDiscount");
        combineDiscountPref = findPreference("prefCombineDiscount");
        paymentPref = findPreference("prefPayment");
        discountPref = findPreference("prefDiscount");
        gratuityPref = findPreference("prefGratuity");
        serviceFeePref = findPreference("prefServiceFee");
        taxPref = findPreference("prefTax");
        invoiceNumPref = findPreference("prefInvoiceNum");
        orderNumPref = findPreference("prefOrderNum");

        tableGroupPref.setOnPreferenceClickListener(this);
        tablePref.setOnPreferenceClickListener(this);
        categoryPref.setOnPreferenceClickListener(this);
        departmentPref.setOnPreferenceClickListener(this);
        itemPref.setOnPreferenceClickListener(this);
        modifierPref.setOnPreferenceClickListener(this);
        kitchenNotePref.setOnPreferenceClickListener(this);
        voidReasonPref.setOnPreferenceClickListener(this);
        pricePromoPref.setOnPreferenceClickListener(this);
        quantityDiscountPref.setOnPreferenceClickListener(this);
        combineDiscountPref.setOnPreferenceClickListener(this);
        paymentPref.setOnPreferenceClickListener(this);
        discountPref.setOnPreferenceClickListener(this);
        gratuityPref.setOnPreferenceClickListener(this);
        serviceFeePref.setOnPreferenceClickListener(this);
        taxPref.setOnPreferenceClickListener(this);
        invoiceNumPref.setOnPreferenceClickListener(this);
        orderNumPref.setOnPreferenceClickListener(this);

        // Each check of permission 1018 passes a different bit (1, 2, 4 up to 128) and removes the
        // entries tied to that bit when the check fails. For example, if only the 2 and 8 checks
        // pass, the table group, table, category, item, modifier and payment entries stay, and the
        // rest go.
        if (!appSession.hasPermission(1018, 2)) {
            prefHelper.removePreference(tableGroupPref);
            prefHelper.removePreference(tablePref);
            prefHelper.removePreference(categoryPref);
            prefHelper.removePreference(departmentPref);
            prefHelper.removePreference(itemPref);
            prefHelper.removePreference(modifierPref);
        }
        if (!appSession.hasPermission(1018, 1)) {
            prefHelper.removePreference(kitchenNotePref);
            prefHelper.removePreference(voidReasonPref);
            prefHelper.removePreference(invoiceNumPref);
            prefHelper.removePreference(orderNumPref);
        }
        if (!appSession.hasPermission(1018, 4)) {
            prefHelper.removePreference(pricePromoPref);
            prefHelper.removePreference(quantityDiscountPref);
            prefHelper.removePreference(combineDiscountPref);
        }
        if (!appSession.hasPermission(1018, 8)) {
            prefHelper.removePreference(paymentPref);
        }
        if (!appSession.hasPermission(1018, 16)) {
            prefHelper.removePreference(discountPref);
        }
        if (!appSession.hasPermission(1018, 32)) {
            prefHelper.removePreference(gratuityPref);
        }
        if (!appSession.hasPermission(1018, 64)) {
            prefHelper.removePreference(serviceFeePref);
        }
        if (!appSession.hasPermission(1018, 128)) {
            prefHelper.removePreference(taxPref);
        }

        // Removes the quantity and combination discount entries when isAllowed returns true for
        // their codes, whatever the bit-4 check decided.
        if (appSession.isAllowed(10802)) {
            prefHelper.removePreference(quantityDiscountPref);
        }
        if (appSession.isAllowed(10803)) {
            prefHelper.removePreference(combineDiscountPref);
        }
        // The department entry is removed for every user, whatever the checks above decided.
        prefHelper.removePreference(departmentPref);
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML is added before super and initPreferences, because both rely on the entries
        // existing.
        addPreferencesFromResource(R.xml.preference_setting_menu);
        super.onCreatePreferences(savedInstanceState, rootKey);
        initPreferences();
    }

    /**
     * Matches by object identity against the fields, launching the entry's screen or showing its
     * dialog. Returns true for every preference.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == tableGroupPref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrTableGroupActivity.class);
            startActivity(intent);
        } else if (preference == tablePref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrTableActivity.class);
            startActivity(intent);
        } else if (preference == categoryPref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrCategoryActivity.class);
            startActivity(intent);
        } else if (preference == departmentPref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrDepartmentActivity.class);
            startActivity(intent);
        } else if (preference == itemPref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrItemActivity.class);
            startActivity(intent);
        } else if (preference == modifierPref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrModifierActivity.class);
            // Only the modifier screen gets a "type" extra, set to 1.
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (preference == kitchenNotePref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrKitchenNoteActivity.class);
            startActivity(intent);
        } else if (preference == voidReasonPref) {
            Intent intent = new Intent();
            intent.setClass(context, VoidReasonActivity.class);
            startActivity(intent);
        } else if (preference == pricePromoPref) {
            // Each promotion entry launches only when its feature key counts as purchased.
            // Otherwise the purchase prompt gets the same key. "model" is 1 for price, 2 for
            // quantity and 3 for combination discounts.
            if (LoginHelper.isPurchased("com.dormevo.restpos.feature.price", context, null)) {
                Intent intent = new Intent();
                intent.putExtra("model", 1);
                intent.setClass(context, PromotionPriceDiscountActivity.class);
                startActivity(intent);
            } else {
                LoginHelper.promptPurchase(context, "com.dormevo.restpos.feature.price");
            }
        } else if (preference == quantityDiscountPref) {
            if (LoginHelper.isPurchased("com.dormevo.restpos.feature.discount.quantity", context, null)) {
                Intent intent = new Intent();
                intent.putExtra("model", 2);
                intent.setClass(context, PromotionQuantityDiscountActivity.class);
                startActivity(intent);
            } else {
                LoginHelper.promptPurchase(context, "com.dormevo.restpos.feature.discount.quantity");
            }
        } else if (preference == combineDiscountPref) {
            if (LoginHelper.isPurchased("com.dormevo.restpos.feature.discount.combination", context, null)) {
                Intent intent = new Intent();
                intent.putExtra("model", 3);
                intent.setClass(context, PromotionCombineDiscountActivity.class);
                startActivity(intent);
            } else {
                LoginHelper.promptPurchase(context, "com.dormevo.restpos.feature.discount.combination");
            }
        } else if (preference == paymentPref) {
            Intent intent = new Intent();
            intent.setClass(context, PaymentMethodActivity.class);
            startActivity(intent);
        } else if (preference == discountPref) {
            Intent intent = new Intent();
            intent.setClass(context, DiscountActivity.class);
            startActivity(intent);
        } else if (preference == gratuityPref) {
            Intent intent = new Intent();
            intent.setClass(context, GratuityActivity.class);
            startActivity(intent);
        } else if (preference == serviceFeePref) {
            // Builds the intent with the constructor; this is equivalent to setClass on an empty
            // intent.
            Intent intent = new Intent(context, ServiceFeeActivity.class);
            startActivity(intent);
        } else if (preference == taxPref) {
            // Tax opens a dialog through dialogHelper with fragmentManager instead of starting an
            // activity. Invoice and order numbering do the same without it.
            dialogHelper.showTaxDialog(fragmentManager);
        } else if (preference == invoiceNumPref) {
            dialogHelper.showInvoiceNumDialog();
        } else if (preference == orderNumPref) {
            dialogHelper.showOrderNumDialog();
        }
        return true;
    }
}
