package app.adapter;

import android.content.Context;

import com.dormevo.pos.bean.Order;

import java.util.List;

/**
 * The delivery order grid of the OpDeliveryManageActivity tabs: DeliveryOrderAdapter under the
 * names those fragments use. A tap flips a card's selection; selected is checkedStates.
 */
public class OrderGridAdapter extends DeliveryOrderAdapter {

    public boolean[] selected;

    public OrderGridAdapter(Context context, List<Order> orders) {
        super(context, orders);
        selected = checkedStates;
    }

    public void toggleChecked(int position, boolean checked) {
        setItemSelected(position, checked);
    }

    public void setSelected(int position, boolean checked) {
        setItemSelected(position, checked);
    }
}
