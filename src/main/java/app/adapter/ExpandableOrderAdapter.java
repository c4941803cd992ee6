/*
 * Shows the current order lines in an expandable list. Each group row is an OrderItem read
 * straight from the shared orderItems list, and each child row is one of that item's modifiers.
 * Taps on a row's name move the highlight and report it to the OrderFragment callback. Plus and
 * minus taps change the item's quantity in place, copy it onto every modifier, stamp the order
 * time and pass the item to the activity's updateOrderItem. Group and child ids are list indexes,
 * so any change to orderItems must be followed by a refresh of the list.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.st.R;

import app.pos.core.DecimalMath;
import app.util.DateTimeUtil;
import app.util.NumberFormatter;
import app.ui.OrderFragment;

import java.util.List;

/**
 * The ordering items on the order screens (BaseOrderActivity): each group is an item, its
 * children are the item's modifiers. A row is selected by a tap on its name (a second tap clears
 * it); the plus and minus buttons change the quantity, and minus at 1 removes the line. Twin of
 * OrderItemAdapter.
 */
public class ExpandableOrderAdapter extends BaseExpandableShopAdapter {

    /**
     * Receives updateOrderItem after every quantity change made from this adapter.
     */
    private final BaseOrderActivity activity;
    /**
     * Held as given, not copied: removeItem deletes from the caller's list, and every group
     * position used here is an index into it.
     */
    private final List<OrderItem> orderItems;
    /**
     * Index of the highlighted group in orderItems; -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    private final OrderFragment callback;

    public ExpandableOrderAdapter(BaseOrderActivity context, OrderFragment callback, List<OrderItem> items) {
        super(context);
        this.activity = context;
        this.orderItems = items;
        this.callback = callback;
    }

    /**
     * At a quantity above 1 the item loses one, e.g. 3 becomes 2 and each modifier is set to 2; at
     * 1 or less the line at position is removed from the list instead.
     */
    private void reduceQty(OrderItem oi, int position) {
        if (oi.getQty() > 1) {
            oi.setQty(oi.getQty() - 1);
            oi.setCurrentOrderTime(DateTimeUtil.now());
            if (oi.getOrderModifiers().size() > 0) {
                for (OrderModifier item : oi.getOrderModifiers()) {
                    item.setQty(oi.getQty());
                }
            }
        } else if (oi.getQty() <= 1) {
            removeItem(position);
        }
        // Runs in both branches, so the activity is also told about a line that was just removed.
        activity.updateOrderItem(oi);

        // Once the last line is gone there is nothing left to select, so the fragment's selection
        // is cleared.
        if (orderItems.size() == 0) {
            callback.clearSelection();
        }
    }

    /**
     * A tap on a row other than the highlighted one moves the highlight there and reports the
     * item; a tap on the highlighted row asks the callback to clear the selection.
     */
    private void selectItem(int groupPosition, OrderItem item) {
        if (selectedPosition != groupPosition) {
            selectedPosition = groupPosition;
            callback.selectItem(item);
        } else {
            callback.clearSelection();
        }
    }

    private void decrementItem(OrderItem item, int groupPosition) {
        // Passing selectedPosition makes selectItem take its second branch, so each minus or plus
        // tap calls callback.clearSelection before the quantity changes.
        selectItem(selectedPosition, item);
        reduceQty(item, groupPosition);
    }

    private void incrementItem(OrderItem item) {
        selectItem(selectedPosition, item);
        addQty(item);
    }

    private void addQty(OrderItem oi) {
        oi.setQty(oi.getQty() + 1);
        // Modifier quantities always follow the item's, so a modifier's price times its quantity
        // stays in step with the line.
        for (OrderModifier item : oi.getOrderModifiers()) {
            item.setQty(oi.getQty());
        }

        oi.setCurrentOrderTime(DateTimeUtil.now());
        activity.updateOrderItem(oi);
    }

    private void removeItem(int position) {
        orderItems.remove(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The selected line, or null.
     */
    public OrderItem getSelectedItem() {
        // Gives null for -1 and for a stale index after lines were removed, e.g. index 2 in a
        // two-line list.
        return selectedPosition >= 0 && selectedPosition < orderItems.size() ? orderItems.get(selectedPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orderItems.get(groupPosition).getOrderModifiers().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position doubles as the id; because positions shift after a removal, hasStableIds
        // reports false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        OrderModifierViewHolder orderModifierViewHolder;
        // Modifier rows share one layout, so a recycled view keeps its holder in the tag and only
        // new views are inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_order_modifier, parent, false);
            orderModifierViewHolder = new OrderModifierViewHolder();
            orderModifierViewHolder.qty = convertView.findViewById(R.id.valNum);
            orderModifierViewHolder.modifierName = convertView.findViewById(R.id.valName);
            orderModifierViewHolder.priceButton =  convertView.findViewById(R.id.btnPrice);
            orderModifierViewHolder.quantityButton = convertView.findViewById(R.id.btnNum);
            orderModifierViewHolder.amount = convertView.findViewById(R.id.valAmount);
            orderModifierViewHolder.clickLayout = convertView.findViewById(R.id.onClickLayout);
            orderModifierViewHolder.rowLayout = convertView.findViewById(R.id.linearLayout);
            orderModifierViewHolder.dividerLine = convertView.findViewById(R.id.end_divider_line);
            convertView.setTag(orderModifierViewHolder);
        } else {
            orderModifierViewHolder = (OrderModifierViewHolder) convertView.getTag();
        }
        final OrderItem item = orderItems.get(groupPosition);
        // A modifier row takes the highlight together with its parent item.
        if (selectedPosition == groupPosition && !item.getOrderModifiers().isEmpty()) {
            orderModifierViewHolder.rowLayout.setBackgroundResource(R.drawable.bg_order_item_select);
        } else {
            orderModifierViewHolder.rowLayout.setBackgroundColor(resources.getColor(android.R.color.white));
        }

        orderModifierViewHolder.quantityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from the list at tap time rather than captured, so the tap acts
                // on whatever line now sits at groupPosition.
                OrderItem orderItem = orderItems.get(groupPosition);
                decrementItem(orderItem, groupPosition);
            }
        });

        orderModifierViewHolder.priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderItem orderItem = orderItems.get(groupPosition);
                incrementItem(orderItem);
            }
        });
        orderModifierViewHolder.modifierName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(groupPosition, orderItems.get(groupPosition));
                notifyDataSetChanged();
            }
        });

        OrderModifier orderModifier = (OrderModifier) getChild(groupPosition, childPosition);


        orderModifierViewHolder.modifierName.setText("--> " + orderModifier.getModifierName());

        // A modifier with price 1.5 and quantity 2 shows 3.0, or -3.0 when its type is 2; a zero
        // price always shows the formatted zero.
        if (orderModifier.getPrice() == 0) {
            orderModifierViewHolder.amount.setText(formatter.format(0d));
        } else {
            double actualAmount = orderModifier.getPrice() * orderModifier.getQty();

            if (orderModifier.getType() == 2) {
                orderModifierViewHolder.amount.setText(formatter.format(-actualAmount));
            } else {
                orderModifierViewHolder.amount.setText(formatter.format(actualAmount));
            }
        }
        //for the last order modifier, display the divider line
        if (item.getOrderModifiers().size() == childPosition + 1) {
            orderModifierViewHolder.dividerLine.setVisibility(View.VISIBLE);
        } else {
            orderModifierViewHolder.dividerLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return orderItems.get(groupPosition).getOrderModifiers().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return orderItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return orderItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final OrderItem item = (OrderItem) getGroup(groupPosition);
        OrderItemViewHolder orderItemViewHolder;
        List<OrderModifier> orderModifiers = item.getOrderModifiers();
        // the layout depends on whether the item has modifiers, so a fresh view is always inflated
        if (orderModifiers.size() > 0) {
            convertView = inflater.inflate(R.layout.adapter_order_item_second, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.adapter_order_item, parent, false);
        }
        orderItemViewHolder = new OrderItemViewHolder();
        orderItemViewHolder.name =  convertView.findViewById(R.id.valName);
        orderItemViewHolder.increaseButton = convertView.findViewById(R.id.ll_increase);
        orderItemViewHolder.decreaseButton = convertView.findViewById(R.id.ll_decrease);
        orderItemViewHolder.qty =  convertView.findViewById(R.id.valNum);
        orderItemViewHolder.amount =convertView.findViewById(R.id.valAmount);
        orderItemViewHolder.price =  convertView.findViewById(R.id.valPrice);
        orderItemViewHolder.remark =  convertView.findViewById(R.id.valRemark);
        orderItemViewHolder.discount =  convertView.findViewById(R.id.valDiscount);

        orderItemViewHolder.itemLayout =  convertView.findViewById(R.id.orderItemLayout);
        orderItemViewHolder.nameLayout =  convertView.findViewById(R.id.layoutName);
        orderItemViewHolder.rightIncreaseIcon = convertView.findViewById(R.id.ivRightIncrease);
        orderItemViewHolder.leftIncreaseIcon = convertView.findViewById(R.id.ivLeftIncrease);
        orderItemViewHolder.dividerView = convertView.findViewById(R.id.item_divider);
        convertView.setTag(orderItemViewHolder);

        boolean isGift = item.isGift();
        orderItemViewHolder.name.setText(item.getItemName());
        double discountAmount = item.getDiscountAmt();
        // With price 10, quantity 3 and discount 6, the line amount is 24 through subtractRounded,
        // the unit price shown is 24 / 3 = 8, and the discount label shows the discount name with
        // the formatted 6.
        if (discountAmount != 0) {
            double amount = DecimalMath.subtractRounded(item.getPrice() * item.getQty(), discountAmount);
            String amountStr = formatter.format(amount);
            orderItemViewHolder.amount.setText(amountStr);
            orderItemViewHolder.discount.setVisibility(View.VISIBLE);
            orderItemViewHolder.discount.setText(item.getDiscountName() + "( - " + formatter.format(item.getDiscountAmt()) + " )");
            orderItemViewHolder.price.setText(formatter.format(amount / item.getQty()));
        } else {
            orderItemViewHolder.amount.setText(formatter.format(item.getQty() * item.getPrice()));
            orderItemViewHolder.price.setText(formatter.format(item.getPrice()));
        }

        // The price view is filled in either branch above; this setting only decides whether it is
        // shown.
        if (settings.isShowPrice()) {
            orderItemViewHolder.price.setVisibility(View.VISIBLE);
        } else {
            orderItemViewHolder.price.setVisibility(View.GONE);
        }

        orderItemViewHolder.qty.setText(NumberFormatter.format(item.getQty()));

        if (selectedPosition == groupPosition) {
            orderItemViewHolder.itemLayout.setBackgroundResource(R.drawable.bg_order_item_select);
        } else {
            orderItemViewHolder.itemLayout.setBackgroundColor(resources.getColor(android.R.color.white));
        }

        if (orderModifiers.size() > 0) {
            orderItemViewHolder.dividerView.setVisibility(View.GONE);
        } else {
            orderItemViewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        // Parts are joined with leading ", " separators, so without the reward part the text
        // starts with a comma, which is handled below.
        String remark = "";
        if (isGift) {
            remark += context.getString(R.string.lbReward) + "("
                    + "-" + NumberFormatter.format(item.getGiftRewardPoint()
                    * item.getQty()) + ")";
        }
        if (item.getStatus() == 2) {
            remark += ", " + resources.getString(R.string.lbHold);
        }
        if (!TextUtils.isEmpty(item.getRemark())) {
            remark += ", " + item.getRemark();
        }
        if (!TextUtils.isEmpty(remark)) {
            orderItemViewHolder.remark.setVisibility(View.VISIBLE);
            // Only the first character is removed, so ", Hold" becomes " Hold" with its space
            // kept.
            if (remark.charAt(0) == ',') {
                remark = remark.substring(1);
            }
            orderItemViewHolder.remark.setText(remark);
        } else {
            orderItemViewHolder.remark.setVisibility(View.GONE);
        }

        // Tapping the name area selects or clears the item and redraws the list, which moves the
        // highlight.
        orderItemViewHolder.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(groupPosition, item);
                notifyDataSetChanged();
            }
        });

        // Gift lines get no plus or minus listeners. Because each group view is freshly inflated,
        // no listener from an earlier non-gift row can remain on them.
        if (isGift) {
            orderItemViewHolder.rightIncreaseIcon.setVisibility(View.GONE);
            orderItemViewHolder.leftIncreaseIcon.setVisibility(View.GONE);
        } else {
            orderItemViewHolder.rightIncreaseIcon.setVisibility(View.VISIBLE);
            orderItemViewHolder.decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decrementItem(item, groupPosition);
                }
            });

            orderItemViewHolder.increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    incrementItem(item);
                }
            });
        }

        return convertView;
    }

    /**
     * No bounds check here; getSelectedItem checks the range when the index is read back.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every modifier row can be tapped and selected, including the last one of each item.
        return true;
    }

    private static class OrderItemViewHolder {
        TextView name;
        LinearLayout increaseButton;
        LinearLayout decreaseButton;
        TextView qty;
        TextView amount;
        TextView price;
        TextView remark;
        TextView discount;
        LinearLayout itemLayout;
        LinearLayout nameLayout;
        ImageView rightIncreaseIcon;
        ImageView leftIncreaseIcon;
        View dividerView;
    }

    private static class OrderModifierViewHolder {
        TextView qty;
        TextView modifierName;
        LinearLayout priceButton;
        LinearLayout quantityButton;
        TextView amount;
        LinearLayout clickLayout;
        LinearLayout rowLayout;
        View dividerLine;
    }
}
