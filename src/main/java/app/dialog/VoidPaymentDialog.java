/*
 * Lists an order's payments, each row showing the payment method name and the paid amount in the
 * currency format, and lets the user void one. Tapping a row opens a confirmation that names the
 * method. On confirm the payment goes to the PaymentVoidListener if one is set, otherwise to the
 * inherited choice listener, and the dialog closes. With neither listener set, confirming does
 * nothing and the dialog stays open.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;

import java.util.List;

public class VoidPaymentDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    public interface PaymentVoidListener {
        void onPaymentVoided(OrderPayment payment);
    }

    private PaymentVoidListener listener;

    /**
     * The adapter uses the same list, so a click position indexes the same payment that the row
     * shows.
     */
    private List<OrderPayment> orderPayments;

    public VoidPaymentDialog(Context context, List<OrderPayment> payments) {
        super(context, R.layout.dialog_void_payment);
        this.orderPayments = payments;

        ListView listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        listView.setAdapter(new PaymentAdapter(this.context, orderPayments));
    }

    public void setListener(PaymentVoidListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Declared final so the confirm callback below can capture it.
        final OrderPayment payment = orderPayments.get(position);

        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setMessage(resources.getString(R.string.msgVoidPayment)+"\n"+payment.getPaymentMethodName());
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The specific listener takes precedence, so only one of the two listeners is
                // notified.
                if (listener != null) {
                    listener.onPaymentVoided(payment);
                    dismiss();
                } else if (choiceListener != null) {
                    // Callers that set the common choice listener get the payment the same way.
                    choiceListener.onChoice(payment);
                    dismiss();
                }
            }
        });
        confirmDialog.show();
    }

    private class PaymentAdapter extends BaseAdapter {
        private final LayoutInflater LInflater;
        private List<OrderPayment> payments;

        public PaymentAdapter(Context context, List<OrderPayment> paymentList) {
            payments = paymentList;
            LInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return payments.size();
        }

        @Override
        public Object getItem(int i) {
            return payments.get(i);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, since each row is identified by its place in the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
            // only when no old row is given. A reused row gets fresh text for its new position.
            if (convertView == null) {
                convertView = LInflater.inflate(R.layout.adapter_dialog_void_payment, parent, false);
                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.valName);
                holder.amountView = convertView.findViewById(R.id.valAmount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OrderPayment item = (OrderPayment) getItem(position);
            holder.nameView.setText(item.getPaymentMethodName());
            holder.amountView.setText(currencyFormat.format(item.getPaidAmt()));
            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            TextView amountView;
        }

    }

}
