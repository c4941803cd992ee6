/*
 * Builds the device settings screen and routes each row's click. The screen is built from the
 * terminal and device preference resources, each row gets this fragment as its click listener,
 * summaries come from the presenter's current devices, and rows are removed according to
 * permissions. Printer rows ask the navigator for printers of a given type; the list comes back
 * through onPrinterListLoaded, a selection dialog stores the chosen id in the session, the
 * presenter reloads that printer and the summary is redrawn. The report, customer display and
 * scale rows open their own screen or dialog, and the payment-gateway row loads gateways through
 * onPaymentGatewaysLoaded.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.restpos.PrinterActivity;
import com.dormevo.restpos.ScaleBluetoothActivity;
import com.dormevo.restpos.st.R;

import app.dialog.CustomerDisplayDialog;
import app.dialog.PaymentGatewayDialog;
import app.dialog.PrinterSelectDialog;
import app.pos.helper.LoginHelper;
import ui.ChoiceDialog;

import java.util.List;
import java.util.Map;

public class PrinterSettingsFragment extends BasePreferenceFragment {

    private Preference cashierPrinterPref;
    private Preference kitchenPrinterPref;
    private Preference orderPrinterPref;
    private Preference pickUpPrinterPref;
    private Preference customerDisplayPref;
    private Preference reportPrinterPref;
    private Preference scalePref;

    private Preference paymentGatewayPref;

    private void initPreferences() {
        cashierPrinterPref = findPreference("prefPrinterCashier");
        cashierPrinterPref.setOnPreferenceClickListener(this);

        kitchenPrinterPref = findPreference("prefPrinterKitchen");
        kitchenPrinterPref.setOnPreferenceClickListener(this);

        reportPrinterPref = findPreference("prefPrinterReport");
        reportPrinterPref.setOnPreferenceClickListener(this);

        orderPrinterPref = findPreference("prefPrinterOrder");
        orderPrinterPref.setOnPreferenceClickListener(this);

        pickUpPrinterPref = findPreference("prefPrinterPickUp");
        pickUpPrinterPref.setOnPreferenceClickListener(this);

        customerDisplayPref = findPreference("prefCustomerDisplay");
        customerDisplayPref.setOnPreferenceClickListener(this);

        scalePref = findPreference("prefScale");
        scalePref.setOnPreferenceClickListener(this);

        paymentGatewayPref = findPreference("prefPaymentGateway");
        paymentGatewayPref.setOnPreferenceClickListener(this);


        //set printer summary
        cashierPrinterPref.setSummary(presenter.getCashierPrinter().getPrinterName());
        kitchenPrinterPref.setSummary(presenter.getKitchenPrinter().getPrinterName());
        orderPrinterPref.setSummary(presenter.getOrderPrinter().getPrinterName());
        pickUpPrinterPref.setSummary(presenter.getPickupPrinter().getPrinterName());
        paymentGatewayPref.setSummary(presenter.getPaymentGateway().getName());

        // Each row is checked against a different single-bit value under permission code 1019, and
        // rows without that permission are removed from the screen.
        if (!presenter.hasPermission(1019, 1)) {
            preferenceScreen.removePreference(cashierPrinterPref);
        }
        if (!presenter.hasPermission(1019, 2)) {
            preferenceScreen.removePreference(kitchenPrinterPref);
        }
        if (!presenter.hasPermission(1019, 4)) {
            preferenceScreen.removePreference(orderPrinterPref);
        }

        if (!presenter.hasPermission(1019, 128)) {
            preferenceScreen.removePreference(pickUpPrinterPref);
        }


        if (!presenter.hasPermission(1019, 8)) {
            preferenceScreen.removePreference(reportPrinterPref);
        }
        if (!presenter.hasPermission(1019, 32)) {
            preferenceScreen.removePreference(customerDisplayPref);
        }
        if (!presenter.hasPermission(1019, 64)) {
            preferenceScreen.removePreference(scalePref);
        }
        // These two rows are removed whatever the permission result, after their listeners and
        // summaries have already been set.
        preferenceScreen.removePreference(paymentGatewayPref);
        preferenceScreen.removePreference(kitchenPrinterPref);
    }


    /**
     * {@inheritDoc}.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_setting_terminal);
        // The device set-up rows (printers, kitchen displays) stand on this Device page only.
        addPreferencesFromResource(R.xml.preference_setting_device);
        // Both resources are added before the base setup and initPreferences, because
        // findPreference needs the rows to exist.
        super.onCreatePreferences(savedInstanceState, rootKey);

        initPreferences();
    }

    /**
     * printerType chooses the session key and the presenter reload: 1 for receipt, 2 for kitchen,
     * 7 for order and 8 for pickup. Any other type stores nothing but still updates the summary.
     */
    private void showPrinterDialog(final List<POSPrinterSetting> printers, final int printerType) {
        PrinterSelectDialog printerDialog = new PrinterSelectDialog(context, printers, printerType);
        printerDialog.setTitle(getString(R.string.lbSelectDevice));
        printerDialog.setResultListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onResult(Object object) {
                // The dialog result is stored as the selected printer's id; updatePrinterSummary
                // later compares it with each printer's getId.
                int index = (Integer) object;

                if (printerType == 1) {
                    session.putInt("prefPrinterReceiptId", index);
                    presenter.reloadCashierPrinter();
                } else if (printerType == 2) {
                    session.putInt("prefPrinterKitchenId", index);
                    presenter.reloadKitchenPrinter();
                } else if (printerType == 7) {
                    session.putInt("prefPrinterOrderId", index);
                    presenter.reloadOrderPrinter();
                } else if (printerType == 8) {
                    session.putInt("prefPrinterPickupId", index);
                    presenter.reloadPickupPrinter();
                }

                updatePrinterSummary(printers, printerType);
            }
        });
        printerDialog.show();
    }

    /**
     * For types 1, 7 and 8 the saved id is read from the session; any other type keeps -1. The row
     * shows the name of the printer whose id matches, and becomes empty when none matches.
     */
    private void updatePrinterSummary(List<POSPrinterSetting> printers, int printerType) {
        boolean isDefault = true;
        int index = -1;
        if (printerType == 1) {
            index = session.getReceiptPrinterId();
        } else if (printerType == 7) {
            index = session.getOrderPrinterId();
        } else if (printerType == 8) {
            index = session.getPickupPrinterId();
        }
        for (PrinterSetting printer : printers) {
            if (index == printer.getId()) {
                isDefault = false;
                if (printerType == 1) {
                    cashierPrinterPref.setSummary(printer.getPrinterName());
                } else if (printerType == 2) {
                    kitchenPrinterPref.setSummary(printer.getPrinterName());
                } else if (printerType == 7) {
                    orderPrinterPref.setSummary(printer.getPrinterName());
                } else if (printerType == 8) {
                    pickUpPrinterPref.setSummary(printer.getPrinterName());
                }
            }
        }
        if (isDefault) {
            if (printerType == 1) {
                cashierPrinterPref.setSummary("");
            } else if (printerType == 2) {
                kitchenPrinterPref.setSummary("");
            } else if (printerType == 7) {
                orderPrinterPref.setSummary("");
            } else if (printerType == 8) {
                pickUpPrinterPref.setSummary("");
            }
        }
    }


    /**
     * When the dialog returns, the summary is refreshed from the session's customer-display name
     * rather than from the result object.
     */
    private void showCustomerDisplayDialog() {
        CustomerDisplayDialog customerDialog = new CustomerDisplayDialog(context, new app.pos.helper.AppPreferences(context));
        customerDialog.setTitle(getString(R.string.lbSetCustomerDisplay));
        customerDialog.setResultListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onResult(Object object) {
                customerDisplayPref.setSummary(session.getCustomerDisplayName());
            }
        });
        customerDialog.show();
    }

    /**
     * An empty list only shows a toast. Otherwise, after a choice, the id is saved, the presenter
     * reloads the gateway, and the first gateway whose id equals the saved one gives the summary;
     * with no match the summary stays as it was.
     */
    public void onPaymentGatewaysLoaded(Map<String, Object> data) {
        final List<PaymentGateway> serviceData = (List<PaymentGateway>) data.get("serviceData");
        if (serviceData.isEmpty()) {
            Toast.makeText(context, getString(R.string.empty), Toast.LENGTH_LONG).show();
        } else {
            PaymentGatewayDialog gatewayDialog = new PaymentGatewayDialog(context, serviceData);
            gatewayDialog.setTitle(getString(R.string.lbSelectDevice));
            gatewayDialog.setResultListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onResult(Object object) {
                    int index = (Integer) object;
                    session.putInt("prefPaymentGatewayId", index);
                    presenter.reloadPaymentGateway();
                    for (PaymentGateway paymentGateway : serviceData) {
                        if (session.getPaymentGatewayId() == paymentGateway.getId()) {
                            paymentGatewayPref.setSummary(paymentGateway.getName());
                            break;
                        }
                    }
                }
            });
            gatewayDialog.show();
        }
    }

    /**
     * An empty list asks the user to set up a printer; otherwise the selection dialog opens for
     * the same printer type that was requested.
     */
    public void onPrinterListLoaded(Map<String, Object> data, int type) {
        List<POSPrinterSetting> serviceData = (List<POSPrinterSetting>) data.get("serviceData");
        if (serviceData.isEmpty()) {
            Toast.makeText(context, getString(R.string.msgSetupPrinter), Toast.LENGTH_LONG).show();
        } else {
            showPrinterDialog(serviceData, type);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Printer rows pass the same type codes that showPrinterDialog and updatePrinterSummary
        // expect, so the loaded list comes back to the matching row.
        if (preference == cashierPrinterPref) {
            navigator.loadPrinters(1);
        } else if (preference == kitchenPrinterPref) {
            navigator.loadPrinters(2);
        } else if (preference == orderPrinterPref) {
            navigator.loadPrinters(7);
        } else if (preference == pickUpPrinterPref) {
            navigator.loadPrinters(8);
        } else if (preference == reportPrinterPref) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The report printer opens PrinterActivity with printer type 3 and id 30 in the extras
            // instead of using the selection dialog.
            bundle.putInt("printerType", 3);
            bundle.putInt("printerId", 30);
            intent.putExtras(bundle);
            intent.setClass(context, PrinterActivity.class);
            startActivity(intent);
        } else if (preference == customerDisplayPref) {
            showCustomerDisplayDialog();
        } else if (preference == scalePref) {
            LoginHelper.startFeatureActivity("com.dormevo.restpos.feature.scale", ScaleBluetoothActivity.class, context);
        } else if (preference == paymentGatewayPref) {
            navigator.loadPaymentGateways();
        }
        // Returning true marks every click as handled, including clicks on rows that match none of
        // the branches.
        return true;
    }
}
