/*
 * Edits invoice and order numbering settings. Each show method reads the current values from a
 * settings map, shows the number now in effect in a dialog, and passes confirmed input to the
 * presenter. The save methods write new values back into the fragment's settings map and blank the
 * running number, so the next dialog shows the new starting value.
 */
package app.ui;

import android.text.TextUtils;

import app.dialog.InvoiceNumDialog;
import app.dialog.OrderNumDialog;
import ui.ChoiceDialog;
import com.dormevo.restpos.st.R;

import java.util.Map;

public abstract class NumberSettingsFragment extends BasePreferenceFragment {


    public void showInvoiceNumDialog(Map<String, Object> settings) {
      final   String prefInvoiceNum = (String) settings.get("prefInvoiceNum");
        final String prefInvoiceNumPrefix = (String) settings.get("prefInvoiceNumPrefix");
        final String prefInvoiceNumInitial = (String) settings.get("prefInvoiceNumInitial");
        final String prefInvoiceNumSuffix = (String) settings.get("prefInvoiceNumSuffix");

        String message;
        // The running number takes precedence over the initial value. For example, prefix "INV-",
        // suffix "" and an empty prefInvoiceNum with initial "100" show "INV-100"; once
        // prefInvoiceNum is "105", the dialog shows "INV-105".
        if (TextUtils.isEmpty(prefInvoiceNum)) {
            message = String.format(getString(R.string.msgCurrentNumber),
                    prefInvoiceNumPrefix + prefInvoiceNumInitial + prefInvoiceNumSuffix);
        } else {
            message = String.format(getString(R.string.msgCurrentNumber),
                    prefInvoiceNumPrefix + prefInvoiceNum + prefInvoiceNumSuffix);
        }

        // The dialog is seeded with the prefix, initial value and suffix, not the running number,
        // so editing starts from the configured start value.
        InvoiceNumDialog invoiceNumDialog = new InvoiceNumDialog(context, prefInvoiceNumPrefix,
                prefInvoiceNumInitial, prefInvoiceNumSuffix, message);
        invoiceNumDialog.setTitle(R.string.dlgTitleInvoiceNum);
        invoiceNumDialog.setListener(new InvoiceNumDialog.OnInvoiceNumListener() {

            @Override
            public void onConfirm(String prefix, String num, String suffix) {
                presenter.saveInvoiceNum(prefix, num, suffix);
            }
        });
        invoiceNumDialog.show();
    }

    public void showOrderNumDialog(Map<String, Object> settings) {
      final   String prefOrderNum = (String) settings.get("prefOrderNum");
        String prefOrderNumInitial = (String) settings.get("prefOrderNumInitial");
        String message;
        // Same rule as for invoices: an empty prefOrderNum falls back to prefOrderNumInitial.
        if (TextUtils.isEmpty(prefOrderNum)) {
            message = String.format(getString(R.string.msgCurrentNumber),
                    prefOrderNumInitial);
        } else {
            message = String.format(getString(R.string.msgCurrentNumber),
                    prefOrderNum);
        }

        OrderNumDialog orderNumDialog = new OrderNumDialog(context, prefOrderNumInitial, message);
        orderNumDialog.setTitle(R.string.dlgTitleOrderNum);
        orderNumDialog.setListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoiceSelected(Object entry) {
                // The order dialog reports its value through a ChoiceListener, so the entry is
                // cast to String before it is saved.
                String num = (String) entry;
                presenter.saveOrderNum(num);
            }
        });
        orderNumDialog.show();
    }

    public void saveInvoiceNumPrefs(String prefix, String initial, String suffix) {
        // Blanking prefInvoiceNum makes the next showInvoiceNumDialog take the empty branch and
        // display prefix + new initial + suffix.
        settings.put("prefInvoiceNum", "");
        settings.put("prefInvoiceNumPrefix", prefix);
        settings.put("prefInvoiceNumInitial", initial);
        settings.put("prefInvoiceNumSuffix", suffix);
    }

    public void saveOrderNumPref(String num) {
        // Blanks prefOrderNum so the new initial value is what the next order dialog shows.
        settings.put("prefOrderNum", "");
        settings.put("prefOrderNumInitial", num);
    }

}
