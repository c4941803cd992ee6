/*
 * Builds the settings menu and routes each entry to a management screen, a dialog or a helper
 * editor. onCreatePreferences loads the menu from XML, looks up each entry by key and sets this
 * fragment as its click listener. It then removes the entries the user's access rights do not
 * allow. onPreferenceTreeClick compares the clicked preference with the stored fields by identity
 * to choose an action. Three promotion screens also need a feature check first. The shared
 * context, company, settingsHelper, accessControl and preferenceGroup come from
 * NumberSettingFragment.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import app.dialog.BaseDialog3;
import app.dialog.GratuityDialog;
import app.helper.ActivityNavigator;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.MgrCategoryActivity;
import com.dormevo.restpos.MgrDepartmentActivity;
import com.dormevo.restpos.MgrDiscountActivity;
import com.dormevo.restpos.MgrItemActivity;
import com.dormevo.restpos.MgrKitchenNoteActivity;
import com.dormevo.restpos.MgrModifierActivity;
import com.dormevo.restpos.MgrPaymentMethodActivity;
import com.dormevo.restpos.MgrPromotionCombineDiscountActivity;
import com.dormevo.restpos.MgrPromotionPriceDiscountActivity;
import com.dormevo.restpos.MgrPromotionQuantityDiscountActivity;
import com.dormevo.restpos.MgrServiceFeeActivity;
import com.dormevo.restpos.MgrTableActivity;
import com.dormevo.restpos.MgrTableGroupActivity;
import com.dormevo.restpos.MgrVoidReasonActivity;
import com.dormevo.restpos.st.R;

public class SettingFragment extends NumberSettingFragment {

    /**
     * Filled in onCreatePreferences; a removed entry keeps its field but can no longer be clicked.
     */
    private Preference tableGroupPref;
    private Preference tablePref;
    private Preference categoryPref;
    private Preference departmentPref;
    private Preference itemPref;
    private Preference suppPref;
    private Preference kitchenNotePref;
    private Preference voidReasonPref;
    private Preference pricePref;
    private Preference quantityDiscountPref;
    private Preference combineDiscountPref;
    private Preference paymentPref;
    private Preference discountPref;
    private Preference gratuityPref;
    private Preference serviceFeePref;
    private Preference taxPref;
    private Preference invoiceNumPref;
    private Preference orderNumPref;

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Super is called first and its result ignored; this method always returns true, so every
        // click counts as handled.
        super.onPreferenceTreeClick(preference);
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
        } else if (preference == suppPref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrModifierActivity.class);
            // The modifier screen is opened with the extra "type" set to 1.
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (preference == kitchenNotePref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrKitchenNoteActivity.class);
            startActivity(intent);
        } else if (preference == voidReasonPref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrVoidReasonActivity.class);
            startActivity(intent);
        } else if (preference == pricePref) {
            // The price, quantity and combination screens open only if their feature is present;
            // otherwise the user is prompted for that feature.
            if (ActivityNavigator.hasFeature("com.dormevo.restpos.feature.price", context, null)) {
                Intent intent = new Intent();
                intent.setClass(context, MgrPromotionPriceDiscountActivity.class);
                startActivity(intent);
            } else {
                ActivityNavigator.promptFeature(context, "com.dormevo.restpos.feature.price");
            }
        } else if (preference == quantityDiscountPref) {
            if (ActivityNavigator.hasFeature("com.dormevo.restpos.feature.discount.quantity", context, null)) {
                Intent intent = new Intent();
                intent.setClass(context, MgrPromotionQuantityDiscountActivity.class);
                startActivity(intent);
            } else {
                ActivityNavigator.promptFeature(context, "com.dormevo.restpos.feature.discount.quantity");
            }
        } else if (preference == combineDiscountPref) {
            if (ActivityNavigator.hasFeature("com.dormevo.restpos.feature.discount.combination", context, null)) {
                Intent intent = new Intent();
                intent.setClass(context, MgrPromotionCombineDiscountActivity.class);
                startActivity(intent);
            } else {
                ActivityNavigator.promptFeature(context, "com.dormevo.restpos.feature.discount.combination");
            }
        } else if (preference == paymentPref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrPaymentMethodActivity.class);
            startActivity(intent);
        } else if (preference == discountPref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrDiscountActivity.class);
            startActivity(intent);
        } else if (preference == gratuityPref) {
            // Gratuity is edited in a dialog on the shared company, not in a separate screen.
            showCompanyDialog(company);
        } else if (preference == serviceFeePref) {
            // Same result as the setClass form used by the other branches.
            Intent intent = new Intent(context, MgrServiceFeeActivity.class);
            startActivity(intent);
        } else if (preference == taxPref) {
            // Tax, invoice number and order number editing are handed to settingsHelper.
            settingsHelper.editTax(company);
        } else if (preference == invoiceNumPref) {
            settingsHelper.editInvoiceNum();
        } else if (preference == orderNumPref) {
            settingsHelper.editOrderNum();
        }
        return true;
    }

    /**
     * show gratuity setting dialog.
     *
     */
    public void showCompanyDialog(Company company) {
        // When the dialog reports a result, settingsHelper.updateCompany is called with the
        // company given to this method.
        GratuityDialog dialog = new GratuityDialog(context, company);
        dialog.setListener(new BaseDialog3.ResultListener<Company>() {
            @Override
            public void onResult(Company result) {
                settingsHelper.updateCompany(company);
            }
        });
        dialog.show();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be added before the lookups below, because findPreference only finds
        // entries already in the hierarchy.
        addPreferencesFromResource(R.xml.preference_setting_menu);
        super.onCreatePreferences(savedInstanceState, rootKey);
        // Keys must match the XML exactly; a key that is not found gives null, and the listener
        // call below would then throw.
        tableGroupPref = findPreference("prefTableGroup");
        tablePref = findPreference("prefTable");
        categoryPref = findPreference("prefCategory");
        departmentPref = findPreference("prefDepartment");
        itemPref = findPreference("prefItem");
        suppPref = findPreference("prefSupp");
        kitchenNotePref = findPreference("prefKitchenNote");
        voidReasonPref = findPreference("prefVoidReason");
        pricePref = findPreference("prefPrice");
        quantityDiscountPref = findPreference("preQuantityDiscount");
        combineDiscountPref = findPreference("prefCombineDiscount");
        paymentPref = findPreference("prefPayment");
        discountPref = findPreference("prefDiscount");
        gratuityPref = findPreference("prefGratuity");
        serviceFeePref = findPreference("prefServiceFee");
        taxPref = findPreference("prefTax");
        invoiceNumPref = findPreference("prefInvoiceNum");
        orderNumPref = findPreference("prefOrderNum");

        // Every entry gets a click listener, including ones removed below.
        tableGroupPref.setOnPreferenceClickListener(this);
        tablePref.setOnPreferenceClickListener(this);
        categoryPref.setOnPreferenceClickListener(this);
        departmentPref.setOnPreferenceClickListener(this);
        itemPref.setOnPreferenceClickListener(this);
        suppPref.setOnPreferenceClickListener(this);
        kitchenNotePref.setOnPreferenceClickListener(this);
        voidReasonPref.setOnPreferenceClickListener(this);
        pricePref.setOnPreferenceClickListener(this);
        quantityDiscountPref.setOnPreferenceClickListener(this);
        combineDiscountPref.setOnPreferenceClickListener(this);
        paymentPref.setOnPreferenceClickListener(this);
        discountPref.setOnPreferenceClickListener(this);
        gratuityPref.setOnPreferenceClickListener(this);
        serviceFeePref.setOnPreferenceClickListener(this);
        taxPref.setOnPreferenceClickListener(this);
        invoiceNumPref.setOnPreferenceClickListener(this);
        orderNumPref.setOnPreferenceClickListener(this);

        // hide the entries the current user has no access to
        if (!accessControl.hasAccess(1018, 2)) {
            // Access bit 2 controls the six catalog entries: table groups, tables, categories,
            // departments, items and modifiers.
            preferenceGroup.removePreference(tableGroupPref);
            preferenceGroup.removePreference(tablePref);
            preferenceGroup.removePreference(categoryPref);
            preferenceGroup.removePreference(departmentPref);
            preferenceGroup.removePreference(itemPref);
            preferenceGroup.removePreference(suppPref);
        }

        // Access bit 1 controls kitchen notes, void reasons, invoice numbers and order numbers.
        if (!accessControl.hasAccess(1018, 1)) {
            preferenceGroup.removePreference(kitchenNotePref);
            preferenceGroup.removePreference(voidReasonPref);
            preferenceGroup.removePreference(invoiceNumPref);
            preferenceGroup.removePreference(orderNumPref);
        }

        // Access bit 4 controls all three promotion screens.
        if (!accessControl.hasAccess(1018, 4)) {
            preferenceGroup.removePreference(pricePref);
            preferenceGroup.removePreference(quantityDiscountPref);
            preferenceGroup.removePreference(combineDiscountPref);

        }

        // Bits 8, 16, 32, 64 and 128 each control a single entry: payment, discount, gratuity,
        // service fee and tax.
        if (!accessControl.hasAccess(1018, 8)) {
            preferenceGroup.removePreference(paymentPref);
        }

        if (!accessControl.hasAccess(1018, 16)) {
            preferenceGroup.removePreference(discountPref);
        }

        if (!accessControl.hasAccess(1018, 32)) {
            preferenceGroup.removePreference(gratuityPref);
        }

        if (!accessControl.hasAccess(1018, 64)) {
            preferenceGroup.removePreference(serviceFeePref);
        }

        if (!accessControl.hasAccess(1018, 128)) {
            preferenceGroup.removePreference(taxPref);
        }

        // These checks apply on top of the access bits, so a promotion entry can be hidden even
        // when bit 4 is granted.
        if(accessControl.isDisabled(10802)){
            preferenceGroup.removePreference(quantityDiscountPref);
        }

        if(accessControl.isDisabled(10803)){
            preferenceGroup.removePreference(combineDiscountPref);
        }

        // The department entry is removed with no condition, so it never appears even for users
        // with bit 2.
        preferenceGroup.removePreference(departmentPref);
    }
}
