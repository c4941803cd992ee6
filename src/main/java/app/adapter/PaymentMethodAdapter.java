/*
 * Lists payment methods as checkable labels, each showing the method's name and checked when that
 * method is marked as the default. getView builds a row once with the inflater from
 * BaseShopAdapter and caches its CheckedTextView in a tagged holder. On each call it sets the name
 * and check state from the method at that position.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * The adapter class for the payment list.
 */
public class PaymentMethodAdapter extends BaseShopAdapter {
    private List<PaymentMethod> paymentMethods;

    /**
     * @param context        context.
     * @param paymentMethods payment method list.
     */
    public PaymentMethodAdapter(Context context, List<PaymentMethod> paymentMethods) {
        super(context);
        this.paymentMethods = paymentMethods;

    }

    /**
     * Set payment method data.
     *
     * @param paymentMethods payment method list.
     */
    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        // Only the reference changes; the list redraws after notifyDataSetChanged.
        this.paymentMethods = paymentMethods;
    }

    @Override
    public int getCount() {
        return paymentMethods.size();
    }

    @Override
    public Object getItem(int position) {
        return paymentMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentMethodHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_payment_method, parent, false);
            holder = new PaymentMethodHolder();
            holder.checkedLabel = (CheckedTextView) convertView.findViewById(R.id.ckTextView);
            convertView.setTag(holder);
        } else {
            holder = (PaymentMethodHolder) convertView.getTag();
        }

        PaymentMethod paymentMethod = (PaymentMethod) getItem(position);
        holder.checkedLabel.setText(paymentMethod.getName());
        // The check follows isBeDefault alone, so every method flagged as default shows checked,
        // and none do if none is flagged; tapping a row does not change it here.
        holder.checkedLabel.setChecked(paymentMethod.isBeDefault());
        return convertView;
    }

    /**
     * Caching class of payment method view
     */
    private static class PaymentMethodHolder {
        CheckedTextView checkedLabel;
    }
}
