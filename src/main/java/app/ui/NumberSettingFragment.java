/*
 * Helpers for invoice and order number settings: each dialog shows the number currently in use,
 * and saving clears the running number so the new initial value takes over.
 */
package app.ui;

import android.text.TextUtils;

import app.dialog.BaseDialog3;
import app.dialog.InvoiceNumberDialog;
import app.dialog.OrderNumberDialog;

import com.dormevo.restpos.st.R;

import java.util.Map;

public abstract class NumberSettingFragment extends BasePreferenceFragment {

    public void showInvoiceNumberDialog(Map<String, Object> settingMap) {
        // All four values are cast to String, so the map must hold strings or null under these
        // keys.
        String existingInvoice = (String) settingMap.get("prefInvoiceNum");
        String existingPrefix = (String) settingMap.get("prefInvoiceNumPrefix");
        String existingInitial = (String) settingMap.get("prefInvoiceNumInitial");
        String existingSuffix = (String) settingMap.get("prefInvoiceNumSuffix");
        String curNumberText;
        // An empty running number falls back to the initial one: prefix INV-, initial 100 and an
        // empty suffix show INV-100.
        if (TextUtils.isEmpty(existingInvoice)) {
            curNumberText = String.format(getString(R.string.msgCurrentNumber), existingPrefix + existingInitial + existingSuffix);
        } else {
            curNumberText = String.format(getString(R.string.msgCurrentNumber), existingPrefix + existingInvoice + existingSuffix);
        }
        InvoiceNumberDialog dialog =
                new InvoiceNumberDialog(settingActivity, existingPrefix, existingInitial, existingSuffix, curNumberText);
        dialog.setSaveListener(new InvoiceNumberDialog.SaveListener() {
            @Override
            public void onSave(String prefix, String initial, String suffix) {
                numberSaver.saveInvoiceNumber(prefix, initial, suffix);
            }
        });
        dialog.show();
    }

    public void showOrderNumberDialog(Map<String, Object> settingMap) {
        String existingOrderNumber = (String) settingMap.get("prefOrderNum");
        String initialNumber = (String) settingMap.get("prefOrderNumInitial");
        String curNumberText;
        // Same fallback as for invoices: with no running order number, the initial number is
        // shown.
        if (TextUtils.isEmpty(existingOrderNumber)) {
            curNumberText = String.format(getString(R.string.msgCurrentNumber), initialNumber);
        } else {
            curNumberText = String.format(getString(R.string.msgCurrentNumber), existingOrderNumber);
        }
        OrderNumberDialog dialog = new OrderNumberDialog(settingActivity, initialNumber, curNumberText);
        dialog.setListener(new BaseDialog3.ResultListener<String>() {
            @Override
            public void onResult(String initial) {
                numberSaver.saveOrderNumber(initial);
            }
        });
        dialog.show();
    }

    public void saveInvoiceNumber(String prefix, String initial, String suffix) {
        // Clearing prefInvoiceNum first makes showInvoiceNumberDialog fall back to the new initial
        // value.
        dbHelper.setString("prefInvoiceNum", "");
        dbHelper.setString("prefInvoiceNumPrefix", prefix);
        dbHelper.setString("prefInvoiceNumInitial", initial);
        dbHelper.setString("prefInvoiceNumSuffix", suffix);
    }

    public void saveOrderNumber(String initial) {
        // As for invoices, clearing the running number makes the new initial value the one shown.
        dbHelper.setString("prefOrderNum", "");
        dbHelper.setString("prefOrderNumInitial", initial);
    }
}
