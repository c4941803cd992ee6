package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import java.util.List;

/**
 * The member gifts the customer can redeem with reward points; the chosen count of each gift
 * goes to the result listener.
 */
public class GiftRedeemDialog extends GiftExchangeDialog {

    public GiftRedeemDialog(Context context, List<MemberGift> gifts, Customer customer,
                            List<OrderItem> orderItems, List<Order> orders, boolean paid) {
        super(context, gifts, customer, orderItems, orders, paid);
    }
}
