/*
 * Shows the items of one order during splitting, in a RecyclerView with one row per item, each
 * with name, quantity, line price and one sub-row per modifier. The host activity must implement
 * SplitOrderHost, which supplies the selected order index and item index. The row matching both
 * indexes is highlighted and shows a split icon. Tapping that icon opens a guest-count dialog
 * filled with the order's person count, and the chosen number is passed back to the host's
 * splitByGuests. Voided items, with status 1, show a void label, a dash for quantity and no
 * prices.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import androidx.appcompat.app.AppCompatActivity;
import com.dormevo.restpos.st.R;

import app.dialog.PersonNumDialog;
import app.pos.core.DecimalMath;
import parser.PersonNumParser;
import ui.ChoiceDialog;
import app.util.NumberFormatter;

import java.util.List;

public class SplitOrderAdapter extends BaseRecyclerAdapter<SplitOrderAdapter.SplitOrderViewHolder> {

    /**
     * The activity passed in, cast to SplitOrderHost; a host that does not implement it makes the
     * constructor throw a ClassCastException.
     */
    private final SplitOrderHost activity;

    private final List<OrderItem> orderItems;

    private final Order order;

    /**
     * This adapter's position among the split orders; it is compared with the host's getOrderIndex
     * to decide the highlight.
     */
    final int splitIndex;

    public static class SplitOrderViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView priceView;
        TextView qtyView;
        LinearLayout modifierLayout;
        LinearLayout allLayout;
        ImageView splitIcon;

        public SplitOrderViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            priceView = itemView.findViewById(R.id.tvPrice);
            qtyView = itemView.findViewById(R.id.tvQty);
            modifierLayout = itemView.findViewById(R.id.layoutModifier);
            allLayout = itemView.findViewById(R.id.llAll);
            splitIcon = itemView.findViewById(R.id.ivSplit);
        }
    }

    public SplitOrderAdapter(AppCompatActivity activity, Order order, List<OrderItem> orderItems,
                             int orderIndex) {
        super(activity);
        this.activity = (SplitOrderHost) activity;
        this.order = order;
        this.orderItems = orderItems;
        this.splitIndex = orderIndex;
    }

    @Override
    protected SplitOrderViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_split_order_item, parent, false);
        return new SplitOrderViewHolder(view);
    }

    @Override
    protected void bindHolder(final SplitOrderViewHolder holder, int i) {
        // A row is highlighted only when the host's selected order is this adapter's order and its
        // selected item is this row; the else branch resets recycled rows.
        if (activity.getOrderIndex() == splitIndex && activity.getItemIndex() == i) {
            holder.allLayout.setBackgroundResource(R.drawable.bg_order_item_select);
            holder.splitIcon.setVisibility(View.VISIBLE);
        } else {
            holder.allLayout.setBackgroundResource(R.color.transparent);
            holder.splitIcon.setVisibility(View.GONE);
        }
        OrderItem item = orderItems.get(i);
        String priceStr, nameStr, qtyStr;

        nameStr = item.getItemName();
        // If have discount
        if (item.getDiscountAmt() != 0) {
            // Get Currency price and disc amount
            double orderPrice = DecimalMath.subtractRounded(item.getPrice() * item.getQty(), item.getDiscountAmt());
            priceStr = CurrencyFormatHelper.format(orderPrice);
        } else {
            holder.priceView.setText(CurrencyFormatHelper.format(item.getQty() * item.getPrice()));
            priceStr = CurrencyFormatHelper.format(item.getQty() * item.getPrice());
        }
        qtyStr = NumberFormatter.format(item.getQty(), 2);
        // if item is voided
        if (item.getStatus() == 1) {
            nameStr += "(" + activity.getString(R.string.lbVoid) + ")";
            qtyStr = "-";
            priceStr = "";
        }
        // set item name,price,qty view
        holder.nameView.setText(nameStr);
        holder.priceView.setText(priceStr);
        holder.qtyView.setText(qtyStr);
        // clean modifier layout
        holder.modifierLayout.removeAllViews();
        // add modifier view
        if (!item.getOrderModifiers().isEmpty()) {
            for (OrderModifier modifier : item.getOrderModifiers()) {
                View view = LayoutInflater.from(context).inflate(R.layout.adapter_split_order_modifier, holder.modifierLayout, false);
                TextView nameView = view.findViewById(R.id.name);
                TextView qtyView = view.findViewById(R.id.tvQty);
                TextView priceView = view.findViewById(R.id.tvPrice);
                nameView.setText(modifier.getModifierName());
                qtyView.setVisibility(View.INVISIBLE);
                String priceString = "";
                // Modifiers of a voided item are shown with an empty price.
                if (item.getStatus() != 1) {
                    // Type 1 or a zero price shows a plain amount, and any other type gets a
                    // leading minus; for example, price 0.5, quantity 2 and type 2 show "-"
                    // followed by the formatted 1.0.
                    if (modifier.getType() == 1 || modifier.getPrice() == 0) {
                        priceString = CurrencyFormatHelper.format(modifier.getPrice() * modifier.getQty());
                    } else {
                        priceString = "-" + CurrencyFormatHelper.format(modifier.getPrice() * modifier.getQty());
                    }
                }
                priceView.setText(priceString);
                holder.modifierLayout.addView(view);
            }
        }
        // The handler is replaced on each bind, and it reads the order and host through the static
        // accessors when clicked.
        holder.splitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonNumDialog numDialog = new PersonNumDialog(context, String.valueOf(getOrder(SplitOrderAdapter.this).getPersonNum()));
                numDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onChoice(Object obj) {
                        // The dialog hands back a String, which PersonNumParser turns into the
                        // guest count.
                        int num = PersonNumParser.parse((String) obj);
                        getActivity(SplitOrderAdapter.this).splitByGuests(num);
                    }
                });
                numDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderItems.size();
    }

    /**
     * Static accessors that let the anonymous listeners reach the host and the order.
     */
    static SplitOrderHost getActivity(SplitOrderAdapter adapter) {
        return adapter.activity;
    }

    static Order getOrder(SplitOrderAdapter adapter) {
        return adapter.order;
    }
}
