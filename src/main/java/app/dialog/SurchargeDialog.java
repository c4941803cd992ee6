package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.ServiceFee;

import java.util.List;

import ui.ChoiceDialog;

/**
 * Picks the order's surcharge (service fee) from the shop's fees. Entry 0 is the no-surcharge
 * choice the payment screens put first. A percentage fee is stored as the order's service
 * percentage (the calculator works out the amount), a fixed fee as its service amount. The order
 * goes to the listener; the caller recalculates it.
 */
public class SurchargeDialog extends ChoiceDialog {

    private final Order order;
    private final List<ServiceFee> serviceFees;

    public SurchargeDialog(Context context, Order order, List<ServiceFee> serviceFees) {
        super(context, names(serviceFees));
        this.order = order;
        this.serviceFees = serviceFees;
        setTitle(com.dormevo.restpos.st.R.string.lbSurcharge);
        setSingleChoice();
        setCheckedItem(selectedIndex());
    }

    private static CharSequence[] names(List<ServiceFee> fees) {
        CharSequence[] names = new CharSequence[fees.size()];
        for (int i = 0; i < fees.size(); i++) {
            names[i] = fees.get(i).getName();
        }
        return names;
    }

    private int selectedIndex() {
        if (order.getServicePercentage() == 0 && order.getServiceAmt() == 0) {
            return 0;
        }
        for (int i = 1; i < serviceFees.size(); i++) {
            if (serviceFees.get(i).getName() != null
                    && serviceFees.get(i).getName().equals(order.getServiceFeeName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onItemChosen(int position) {
        if (position == 0) {
            order.setServiceFeeName("");
            order.setServicePercentage(0);
            order.setServiceAmt(0);
        } else {
            ServiceFee fee = serviceFees.get(position);
            order.setServiceFeeName(fee.getName());
            if (fee.isPercentage()) {
                order.setServicePercentage(fee.getAmount());
                order.setServiceAmt(0);
            } else {
                order.setServicePercentage(0);
                order.setServiceAmt(fee.getAmount());
            }
        }
        if (listener != null) {
            listener.onChoice(order);
        }
        dismiss();
    }
}
