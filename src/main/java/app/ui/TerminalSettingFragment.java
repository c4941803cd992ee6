/*
 * Builds the terminal settings screen, where each device or payment entry shows its current choice
 * as a summary and opens a chooser when tapped. onCreatePreferences inflates the preference XML
 * and binds the entries, fills summaries from the app object and removes entries whose features
 * are not enabled. Taps ask the presenter to load printers, gateways or payment methods, and the
 * public handlers that take the result maps open dialogs. Each choice is stored in prefs under a
 * fixed key, the matching app component is reloaded, and the summary is redrawn.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import app.dialog.BaseDialog3;
import app.dialog.CustomerDisplayDialog;
import app.dialog.PaymentGatewayDialog;
import app.dialog.PaymentMethodDialog;
import app.dialog.PrinterSelectDialog;
import app.helper.ActivityNavigator;
import app.helper.ActivityUtils;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.SettingScaleBluetoothActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TerminalSettingFragment extends BasePreferenceFragment {
    private CheckBoxPreference autoEmailPref;
    private Preference orderPrinterPref;
    private Preference kitchenPrinterPref;
    private Preference customerDisplayPref;
    private Preference paymentGatewayPref;
    private Preference paymentMethodPref;
    private Preference cashierPrinterPref;
    private Preference reportPrinterPref;
    private Preference pickUpPrinterPref;
    private Preference scalePref;

    // printer types: 1 receipt, 2 kitchen, 7 order, 8 pick-up
    private void showPrinterChooser(final List<POSPrinterSetting> serviceData, final int printerType) {
        PrinterSelectDialog dialog = new PrinterSelectDialog(activity, serviceData, printerType);
        dialog.setTitle(getString(R.string.lbSelectDevice));
        dialog.setListener(new BaseDialog3.ResultListener<Integer>() {
            @Override
            public void onResult(Integer printerId) {
                // The dialog result is a printer id; it is stored under the key for this type, and
                // then the app reloads that printer.
                if (printerType == 1) {
                    prefs.putInt("prefPrinterReceiptId", printerId);
                    posApp.reloadReceiptPrinter();
                } else if (printerType == 2) {
                    prefs.putInt("prefPrinterKitchenId", printerId);
                    posApp.reloadKitchenPrinter();
                } else if (printerType == 7) {
                    prefs.putInt("prefPrinterOrderId", printerId);
                    posApp.reloadOrderPrinter();
                } else if (printerType == 8) {
                    prefs.putInt("prefPrinterPickupId", printerId);
                    posApp.reloadPickupPrinter();
                }

                // The summary is recomputed from the stored id rather than set from the dialog
                // result.
                refreshPrinterSummary(serviceData, printerType);
            }
        });
        dialog.show();
    }

    /**
     * Reads the stored id for the type, then scans the list for a printer with that id. On a match
     * the entry shows its name, otherwise the summary is cleared to an empty string; a stored
     * order id of 5 with printers 3 and 5 shows printer 5's name.
     */
    private void refreshPrinterSummary(final List<POSPrinterSetting> serviceData, final int printerType) {
        boolean hasNoPrinter = true;
        int printerId = -1;
        if (printerType == 1) {
            printerId = prefs.getReceiptPrinterId();
        } else if (printerType == 7) {
            printerId = prefs.getOrderPrinterId();
        } else if (printerType == 8) {
            printerId = prefs.getPickupPrinterId();
        }

        // The loop does not stop at a match, so if two printers share the id the later name wins.
        for (PrinterSetting printer : serviceData) {
            if (printerId == printer.getId()) {
                if (printerType == 1) {
                    cashierPrinterPref.setSummary(printer.getPrinterName());
                } else if (printerType == 2) {
                    kitchenPrinterPref.setSummary(printer.getPrinterName());
                } else if (printerType == 7) {
                    orderPrinterPref.setSummary(printer.getPrinterName());
                } else if (printerType == 8) {
                    pickUpPrinterPref.setSummary(printer.getPrinterName());
                }
                hasNoPrinter = false;
            }
        }
        if (hasNoPrinter) {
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

    private void updatePaymentMethodSummary(List<PaymentMethod> serviceData) {

        // ActivityUtils marks which methods are chosen from the stored id list, and the chosen
        // names are then joined with ", " in list order; with two chosen methods A and B the
        // summary reads "A, B", and with none it is empty.
        ActivityUtils.setChosenPaymentMethods(prefs.getPaymentMethodIds(), serviceData);
        String tempList = "";
        for (int i = 0; i < serviceData.size(); i++) {
            PaymentMethod type = serviceData.get(i);
            if (type.isChosen()) {
                // The first name starts the text and later ones get the comma prefix, so no
                // separator leads.
                if (TextUtils.isEmpty(tempList)) {
                    tempList = type.getName();
                } else {
                    tempList += ", " + type.getName();
                }
            }
        }
        paymentMethodPref.setSummary(tempList);

    }

    private void bindPreferences() {

        // Keys must match those in R.xml.preference_setting_terminal, since each entry is
        // dereferenced right after lookup.
        cashierPrinterPref = findPreference("prefPrinterCashier");
        kitchenPrinterPref = findPreference("prefPrinterKitchen");
        reportPrinterPref = findPreference("prefPrinterReport");
        orderPrinterPref = findPreference("prefPrinterOrder");
        pickUpPrinterPref = findPreference("prefPrinterPickUp");
        customerDisplayPref = findPreference("prefCustomerDisplay");
        scalePref = findPreference("prefScale");
        paymentGatewayPref = findPreference("prefPaymentGateway");
        paymentMethodPref = findPreference("prefPaymentMethod");
        autoEmailPref = (CheckBoxPreference) findPreference("prefAutoEmail");

        cashierPrinterPref.setOnPreferenceClickListener(this);
        kitchenPrinterPref.setOnPreferenceClickListener(this);
        reportPrinterPref.setOnPreferenceClickListener(this);
        orderPrinterPref.setOnPreferenceClickListener(this);
        pickUpPrinterPref.setOnPreferenceClickListener(this);
        customerDisplayPref.setOnPreferenceClickListener(this);
        scalePref.setOnPreferenceClickListener(this);
        paymentGatewayPref.setOnPreferenceClickListener(this);
        paymentMethodPref.setOnPreferenceClickListener(this);

        // Summaries start from the printers and gateway the app object currently holds.
        cashierPrinterPref.setSummary(posApp.getReceiptPrinter().getPrinterName());
        kitchenPrinterPref.setSummary(posApp.getKitchenPrinter().getPrinterName());
        orderPrinterPref.setSummary(posApp.getOrderPrinter().getPrinterName());
        pickUpPrinterPref.setSummary(posApp.getPickupPrinter().getPrinterName());
        updatePaymentMethodSummary(posApp.getPaymentMethods());
        paymentGatewayPref.setSummary(posApp.getPaymentGateway().getName());

        // remove the device settings that are not available
        if (!posApp.isEnabled(1019, 1)) {
            preferenceScreen.removePreference(cashierPrinterPref);
        }
        if (!posApp.isEnabled(1019, 2)) {
            preferenceScreen.removePreference(kitchenPrinterPref);
        }
        if (!posApp.isEnabled(1019, 4)) {
            preferenceScreen.removePreference(orderPrinterPref);
        }

        if (!posApp.isEnabled(1019, 128)) {
            preferenceScreen.removePreference(pickUpPrinterPref);
        }
        if (!posApp.isEnabled(1019, 8)) {
            preferenceScreen.removePreference(reportPrinterPref);
        }

        if (!posApp.isEnabled(1019, 32)) {
            preferenceScreen.removePreference(customerDisplayPref);
        }
        if (!posApp.isEnabled(1019, 64)) {
            preferenceScreen.removePreference(scalePref);
        }
        // These four removals run whatever the checks above decided, so the kitchen printer entry
        // never stays on the screen.
        preferenceScreen.removePreference(paymentGatewayPref);
        preferenceScreen.removePreference(paymentMethodPref);
        preferenceScreen.removePreference(autoEmailPref);
        preferenceScreen.removePreference(kitchenPrinterPref);
    }

    private void showCustomerDisplayChooser() {

        // The dialog receives its own AppPreferences built for the activity; once it reports back,
        // the summary is read from prefs.
        CustomerDisplayDialog dialog = new CustomerDisplayDialog(activity, new app.pos.helper.AppPreferences(activity));
        dialog.setTitle(getString(R.string.lbSetCustomerDisplay));
        dialog.setListener(new BaseDialog3.ResultListener() {
            @Override
            public void onResult(Object object) {
                customerDisplayPref.setSummary(prefs.getCustomerDisplay());
            }
        });
        dialog.show();
    }

    public void showPaymentGatewayChooser(final Map<String, Object> result) {
        // The list under "serviceData" is cast unchecked; an empty list shows a toast and no
        // dialog.
        final List<PaymentGateway> serviceData = (List<PaymentGateway>) result.get("serviceData");
        if (serviceData.isEmpty()) {
            Toast.makeText(activity, getString(R.string.empty), Toast.LENGTH_LONG).show();
            return;
        }
        PaymentGatewayDialog dialog = new PaymentGatewayDialog(activity, serviceData);
        dialog.setTitle(getString(R.string.lbSelectDevice));
        dialog.setListener(new BaseDialog3.ResultListener<Integer>() {
            @Override
            public void onResult(Integer gatewayId) {
                // The chosen id is stored and the app gateway is reloaded; then the first gateway
                // whose id equals the stored id supplies the summary, and with no match the
                // summary stays as it was.
                prefs.putInt("prefPaymentGatewayId", gatewayId);
                posApp.reloadPaymentGateway();
                for (PaymentGateway gateway : serviceData) {
                    if (prefs.getPaymentGatewayId() == gateway.getId()) {
                        paymentGatewayPref.setSummary(gateway.getName());
                        break;
                    }
                }
            }
        });
        dialog.show();
    }

    public void showPaymentMethodChooser(final Map<String, Object> result) {
        final List<PaymentMethod> serviceData = (List<PaymentMethod>) result.get("serviceData");
        // Only methods whose isEnable is true are offered; if none are, a toast is shown and no
        // dialog opens.
        final List<PaymentMethod> tempList = new ArrayList<>();
        for (PaymentMethod item : serviceData) {
            if (item.isEnable()) {
                tempList.add(item);
            }
        }
        if (tempList.isEmpty()) {
            Toast.makeText(activity, getString(R.string.empty), Toast.LENGTH_LONG).show();
            return;
        }
        PaymentMethodDialog dialog = new PaymentMethodDialog(activity, tempList);
        dialog.setTitle(getString(R.string.dlgTitlePaymentMethodChoose));
        dialog.setChoiceListener(new PaymentMethodDialog.PaymentMethodChoiceListener() {
            @Override
            public void onChoice(String ids, boolean enable) {
                // The dialog returns the enable flag and the chosen ids as one string. Both are
                // stored before the app reloads its methods, and the summary is rebuilt from the
                // offered list only.
                prefs.putBoolean("prefPaymentMethodEnable", enable);
                prefs.putString("prefPaymentMethodIds", ids);
                posApp.reloadPaymentMethods();
                updatePaymentMethodSummary(tempList);
            }
        });
        dialog.show();
    }

    public void onPrinterServiceData(final Map<String, Object> result, int printerType) {
        // An empty printer list shows a toast asking for printer setup instead of an empty
        // chooser.
        final List<POSPrinterSetting> serviceData = (List<POSPrinterSetting>) result.get("serviceData");
        if (serviceData.isEmpty()) {
            Toast.makeText(activity, getString(R.string.msgSetupPrinter), Toast.LENGTH_LONG).show();
            return;
        }
        showPrinterChooser(serviceData, printerType);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML is added before the superclass call, and bindPreferences runs last, since
        // findPreference can only return entries once they are inflated.
        addPreferencesFromResource(R.xml.preference_setting_terminal);
        super.onCreatePreferences(savedInstanceState, rootKey);
        bindPreferences();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        super.onPreferenceTreeClick(preference);
        if (preference == cashierPrinterPref) {
            // Printer entries pass their type code to the presenter, while the report entry opens
            // SettingPrinterActivity with printerType 3 and printerId 30 in the extras.
            presenter.loadPrinters(1);
        } else if (preference == kitchenPrinterPref) {
            presenter.loadPrinters(2);
        } else if (preference == orderPrinterPref) {
            presenter.loadPrinters(7);
        } else if (preference == pickUpPrinterPref) {
            presenter.loadPrinters(8);
        } else if (preference == reportPrinterPref) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 3);
            bundle.putInt("printerId", 30);
            intent.putExtras(bundle);
            intent.setClass(activity, SettingPrinterActivity.class);
            startActivity(intent);
        } else if (preference == customerDisplayPref) {
            showCustomerDisplayChooser();
        } else if (preference == scalePref) {
            // The scale screen is started through ActivityNavigator with a feature name string and
            // its activity class.
            ActivityNavigator.startFeatureActivity("com.dormevo.restpos.feature.scale", SettingScaleBluetoothActivity.class, activity);
        } else if (preference == paymentGatewayPref) {
            presenter.loadPaymentGateways();
        } else if (preference == paymentMethodPref) {
            presenter.loadPaymentMethods();
        }
        // Returns true for every preference, so the click counts as handled whatever the
        // superclass returned.
        return true;
    }


}
