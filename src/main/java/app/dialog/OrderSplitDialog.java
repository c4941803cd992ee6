/*
 * Lets the user split an order into two parts by moving quantity, line by line, between `oldItems`
 * (the part that stays) and `newItems` (the part split off). The three lists are index-aligned:
 * position i in `oldItems`, `newItems` and `sourceItems` is the same order line, and `sourceItems`
 * supplies the original quantities used to divide modifier quantities. `SplitAdapter` shows one
 * always-expanded group per old line with its modifiers as children. Its increase and decrease
 * controls call `moveToOld` or `moveToNew`, which mutate both lists in place, rescale discounts
 * and modifiers, refresh the totals and redraw. Pay checks that both sides keep at least one
 * non-zero line, then dismisses and passes both lists to `splitListener`.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.pos.core.DecimalMath;
import app.util.NumberFormatter;

public class OrderSplitDialog extends BaseDialog implements View.OnClickListener {


    /**
     * Lines being split off; mutated in place and must have an entry for every index in
     * `oldItems`.
     */
    private List<OrderItem> newItems;
    /**
     * Lines that stay; they set the group count and supply every row's name, price and modifiers.
     */
    private List<OrderItem> oldItems;
    /**
     * Original lines, only read here: their item and modifier quantities are the base for the
     * modifier rate in each move.
     */
    private List<OrderItem> sourceItems;
    private SplitAdapter adapter;
    private TextView oldTotalText;
    private TextView newTotalText;
    private TextView oldNumText;
    private TextView newNumText;
    private ExpandableListView listView;
    private Button payButton;

    private OnSplitConfirmListener splitListener;

    public OrderSplitDialog(Context context, List<OrderItem> sourceItems, List<OrderItem> oldItems,
                            List<OrderItem> newItems) {
        super(context, R.layout.dialog_split_order_payment);
        this.sourceItems = sourceItems;
        this.oldItems = oldItems;
        this.newItems = newItems;
        initViews();
    }

    /**
     * Quantities count every line, voided ones included, while totals skip voided lines (status
     * 1). Each counted line adds qty*price plus qty*price for each of its modifiers; for example,
     * qty 2 at 5 with a modifier of qty 2 at 1 adds 12. Discount amounts are not subtracted.
     */
    private void updateTotals() {
        double oldQty = 0;
        double oldTotal = 0;
        for (OrderItem i : oldItems) {
            oldQty = oldQty + i.getQty();

            // voided items (status 1) are not counted in the total
            if (i.getStatus() != 1) {
                oldTotal = oldTotal + i.getQty() * i.getPrice();
                for (OrderModifier m : i.getOrderModifiers()) {
                    oldTotal = oldTotal + m.getQty() * m.getPrice();
                }
            }
        }

        double newQty = 0;
        double newTotal = 0;
        for (OrderItem i : newItems) {
            newQty = newQty + i.getQty();
            if (i.getStatus() != 1) {
                newTotal = newTotal + i.getQty() * i.getPrice();
                for (OrderModifier m : i.getOrderModifiers()) {
                    newTotal = newTotal + m.getQty() * m.getPrice();
                }
            }
        }

        oldNumText.setText(NumberFormatter.formatDecimal(oldQty, 2));
        newNumText.setText(NumberFormatter.formatDecimal(newQty, 2));
        oldTotalText.setText(currencyFormat.format(oldTotal));
        newTotalText.setText(currencyFormat.format(newTotal));
    }

    private void initViews() {
        oldNumText = findViewById(R.id.valOldNum);
        oldTotalText = findViewById(R.id.valOldTotal);
        newNumText = findViewById(R.id.valNewNum);
        newTotalText = findViewById(R.id.valNewTotal);

        listView = findViewById(R.id.expandableListView);
        adapter = new SplitAdapter();
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        listView.setChildIndicator(null);
        listView.setDividerHeight(0);
        // Returning true consumes group clicks, so groups can never be collapsed and modifier rows
        // stay visible.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
                return true;
            }
        });

        // Every group is expanded once here, at setup.
        for (int i = 0; i < oldItems.size(); i++) {
            listView.expandGroup(i);
        }

        updateTotals();
        payButton = findViewById(R.id.btnPay);
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == payButton) {
            if (splitListener != null) {

                // A line counts as present on a side only when its quantity is non-zero, whatever
                // its status.
                int countNewItem = 0;
                int countOldItem = 0;
                for (OrderItem i : oldItems) {
                    if (i.getQty() != 0) {
                        countOldItem = countOldItem + 1;
                    }
                }

                for (OrderItem i : newItems) {
                    if (i.getQty() != 0) {
                        countNewItem = countNewItem + 1;
                    }
                }

                // The split-off side must have at least one line, and the remaining side must keep
                // at least one; each failure shows its own toast and leaves the dialog open.
                if (countNewItem == 0) {
                    Toast.makeText(context, context.getString(R.string.msgSelectItem), Toast.LENGTH_LONG).show();
                } else if (countOldItem == 0) {
                    Toast.makeText(context, context.getString(R.string.msgSplitSelectAll), Toast.LENGTH_LONG).show();
                } else {
                    // The dialog is dismissed before the listener receives the mutated lists.
                    dismiss();
                    splitListener.onSplitConfirmed(oldItems, newItems);
                }

            }
        }
    }

    /**
     * A listener interface that when implement by caller and set to the dialog,
     * i.e. when confirm button from the dialog is clicked, the callback method
     * will be invoked.
     *
     */
    public interface OnSplitConfirmListener {

        /**
         * the callback method while confirm button is clicked
         *
         */
        void onSplitConfirmed(List<OrderItem> oldItems, List<OrderItem> newItems);

    }

    /**
     * Without a listener, the pay button does nothing.
     */
    public void setSplitListener(OnSplitConfirmListener splitListener) {
        this.splitListener = splitListener;
    }

    /**
     * Holders are created and tagged on every call, because the adapter always inflates a fresh
     * view rather than reusing `convertView`.
     */
    private class GroupViewHolder {
        TextView nameText;
        TextView numText;
        TextView priceText;
        TextView splitNumText;
        TextView remarkText;
        LinearLayout increaseButton;
        LinearLayout decreaseButton;
        ImageView leftIncreaseIcon;
        ImageView rightIncreaseIcon;
    }

    private class ChildViewHolder {
        TextView nameText;
        TextView priceText;
        LinearLayout increaseButton;
        LinearLayout decreaseButton;
    }

    private class SplitAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children come from the old line's modifiers; the new line is expected to hold its
            // modifiers at the same indexes, since the moves address both sides by index.
            return oldItems.get(groupPosition).getOrderModifiers().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ChildViewHolder childViewHolder;

            // A new view is inflated on every call, so `convertView` is never reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_order_split_child, parent,
                    false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.nameText = convertView.findViewById(R.id.valName);
            childViewHolder.priceText = convertView.findViewById(R.id.valPrice);
            childViewHolder.increaseButton = convertView.findViewById(R.id.btnIncrease);
            childViewHolder.decreaseButton = convertView.findViewById(R.id.btnDecrease);
            convertView.setTag(childViewHolder);

            // `oi` and `oi2` are final so the click listeners below can act on the same index
            // pair.
            final OrderItem oi = oldItems.get(groupPosition);
            final OrderItem oi2 = newItems.get(groupPosition);
            final OrderModifier om = (OrderModifier) getChild(groupPosition, childPosition);

            if (oi.getStatus() == 1) {
                childViewHolder.priceText.setText("-");
            } else {
                childViewHolder.priceText.setText(currencyFormat.format(om.getPrice()));
            }

            // This replaces the text set just above. A zero price shows as a formatted zero, and
            // type 2 modifiers show their price negated; for example, 1.5 is shown as -1.5.
            if (om.getPrice() == 0) {
                childViewHolder.priceText.setText(currencyFormat.format(0));
            } else {
                double price = om.getPrice();
                if (om.getType() == 2) {
                    price = -price;
                }
                childViewHolder.priceText.setText(currencyFormat.format(price));
            }

            // A voided parent line overrides any price with "-".
            if (oi.getStatus() == 1) {
                childViewHolder.priceText.setText("-");
            }
            childViewHolder.nameText.setText("--> " + om.getModifierName());

            // Gift lines get no click listeners, so their quantities cannot be moved.
            if (!oi.isGift()) {
                childViewHolder.increaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Moving back to the old side needs quantity on the new side, and moving
                        // out needs quantity on the old side, so neither side can go negative.
                        if (oi2.getQty() > 0) {
                            OrderItem item = sourceItems.get(groupPosition);
                            moveToOld(oi, oi2, item);
                        }
                    }
                });
                childViewHolder.decreaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (oi.getQty() > 0) {
                            OrderItem item = sourceItems.get(groupPosition);
                            moveToNew(oi, oi2, item);
                        }
                    }
                });
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // The child count comes from the old line only.
            return oldItems.get(groupPosition).getOrderModifiers().size();
        }

        @Override
        public Object getGroup(int groupPosition) {

            return oldItems.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // One group per old line; `newItems` and `sourceItems` must be at least this long.
            return oldItems.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupViewHolder groupViewHolder;

            // Lines with modifiers use a different group layout from lines without them.
            if (oldItems.get(groupPosition).getOrderModifiers().size() > 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_split_item_second, parent,
                        false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_order_split_group, parent,
                        false);
            }
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.nameText = convertView.findViewById(R.id.valName);
            groupViewHolder.numText = convertView.findViewById(R.id.valNum);
            groupViewHolder.remarkText = convertView.findViewById(R.id.valRemark);
            groupViewHolder.priceText = convertView.findViewById(R.id.valPrice);
            groupViewHolder.splitNumText = convertView.findViewById(R.id.valSplitNum);
            groupViewHolder.increaseButton = convertView.findViewById(R.id.btnIncrease);
            groupViewHolder.decreaseButton = convertView.findViewById(R.id.btnDecrease);
            groupViewHolder.leftIncreaseIcon = convertView.findViewById(R.id.ivLeftIncrease);
            groupViewHolder.rightIncreaseIcon = convertView.findViewById(R.id.ivRightIncrease);
            convertView.setTag(groupViewHolder);

            final OrderItem oi = oldItems.get(groupPosition);
            final OrderItem oi2 = newItems.get(groupPosition);

            groupViewHolder.numText.setText(NumberFormatter.formatDecimal(oi.getQty(), 2));
            groupViewHolder.splitNumText.setText(NumberFormatter.formatDecimal(oi2.getQty(), 2));
            groupViewHolder.priceText.setText(currencyFormat.format(oi.getPrice()));
            groupViewHolder.nameText.setText(oi.getItemName());

            // A non-voided gift hides the right icon and shows reward points times quantity as a
            // deduction; for example, 50 points at qty 2 gives "(-100)" after formatting.
            if (oi.isGift() && oi.getStatus() != 1) {
                groupViewHolder.rightIncreaseIcon.setVisibility(View.GONE);

                String temp = context.getString(R.string.lbReward)
                        + "(-" + NumberFormatter.formatAmount(oi.getGiftRewardPoint() * oi.getQty()) + ")";
                groupViewHolder.remarkText.setText(temp);
                groupViewHolder.remarkText.setVisibility(View.VISIBLE);
            } else {
                groupViewHolder.rightIncreaseIcon.setVisibility(View.VISIBLE);
                groupViewHolder.remarkText.setVisibility(View.GONE);
            }

            // A voided line appends the void label to any existing remark and shows "-" as its
            // price. A non-voided gift keeps the reward remark set above; any other line hides the
            // remark.
            if (oi.getStatus() == 1) {
                String remark = oi.getRemark();
                if (TextUtils.isEmpty(remark)) {
                    remark = resources.getString(R.string.lbVoid);
                } else {
                    remark = remark + "," + resources.getString(R.string.lbVoid);
                }

                groupViewHolder.remarkText.setVisibility(View.VISIBLE);
                groupViewHolder.priceText.setText("-");
                groupViewHolder.remarkText.setText(remark);
            } else if (!oi.isGift()) {
                groupViewHolder.remarkText.setVisibility(View.GONE);
            }

            // Same move wiring as the child rows, so tapping a modifier row moves its parent line.
            if (!oi.isGift()) {
                groupViewHolder.increaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (oi2.getQty() > 0) {
                            OrderItem item = sourceItems.get(groupPosition);
                            moveToOld(oi, oi2, item);
                        }
                    }
                });
                groupViewHolder.decreaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (oi.getQty() > 0) {
                            OrderItem item = sourceItems.get(groupPosition);
                            moveToNew(oi, oi2, item);
                        }
                    }
                });
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they are not stable across data changes.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private void moveToOld(OrderItem oi, OrderItem oi2, OrderItem sourceItem) {
            //oi is the old item
            //oi2 is the new item
            double discountPercentage = 0;
            // The discount rate is taken before any quantity changes. It comes from oi's
            // percentage, or else from oi's (or else oi2's) discount amount over that side's line
            // total before the move.
            if (oi.getDiscountPercentage() != 0) {
                discountPercentage = oi.getDiscountPercentage();
            } else if (oi.getDiscountAmt() != 0) {
                discountPercentage = DecimalMath.toPercent(oi.getDiscountAmt(), oi.getPrice() * oi.getQty());
            } else if (oi2.getDiscountAmt() != 0) {
                discountPercentage = DecimalMath.toPercent(oi2.getDiscountAmt(), oi2.getPrice() * oi2.getQty());
            }

            // Moves one unit, or the whole remainder when the new side holds less than 1. For
            // example, new 3 and old 1 become new 2 and old 2, while new 0.5 and old 2 become new
            // 0 and old 2.5.
            if (oi2.getQty() < 1) {
                oi.setQty(oi.getQty() + oi2.getQty());
                oi2.setQty(0);
            } else {
                oi.setQty(oi.getQty() + 1);
                oi2.setQty(oi2.getQty() - 1);
            }
            // Both discount amounts are recomputed from the single rate and each side's price*qty
            // after the move, so the discount follows the quantity.
            if (discountPercentage != 0) {
                oi.setDiscountAmt(DecimalMath.applyPercent((oi.getPrice() * oi.getQty()), discountPercentage));
                oi2.setDiscountAmt(DecimalMath.applyPercent((oi2.getPrice() * oi2.getQty()), discountPercentage));
            }

            // When the new side empties, the old side gets the source modifier quantities copied
            // directly, not computed from the rate. Modifiers whose source quantity is zero are
            // left unchanged in both branches.
            if (oi2.getQty() == 0) {
                for (int i = 0; i < sourceItem.getOrderModifiers().size(); i++) {
                    OrderModifier omSource = sourceItem.getOrderModifiers().get(i);
                    if (omSource.getQty() != 0) {
                        oi.getOrderModifiers().get(i).setQty(omSource.getQty());
                        oi2.getOrderModifiers().get(i).setQty(0);
                    }
                }

            } else {
                // split modifier quantities in proportion to the item quantities
                for (int i = 0; i < sourceItem.getOrderModifiers().size(); i++) {
                    OrderModifier omSource = sourceItem.getOrderModifiers().get(i);
                    if (omSource.getQty() != 0) {
                        // The rate divides by the source quantity. Example: source qty 3
                        // with modifier qty 6 gives rate 2, so old 2 gets 4 and new 1 gets 2.
                        double temp = sourceItem.getQty();
                        double rate = omSource.getQty() / temp;
                        oi2.getOrderModifiers().get(i).setQty(oi2.getQty() * rate);
                        oi.getOrderModifiers().get(i).setQty(oi.getQty() * rate);
                    }
                }
            }

            // Totals are refreshed before the redraw, so the header figures match the new
            // quantities.
            updateTotals();
            notifyDataSetChanged();
        }

        /**
         * The reverse of `moveToOld`, except that the discount rate comes only from the old line's
         * percentage or amount, with no fallback to the new line.
         */
        private void moveToNew(OrderItem oi, OrderItem oi2, OrderItem sourceItem) {
            //oi is the old item
            //oi2 is the new item
            double discountPercentage = 0;
            if (oi.getDiscountPercentage() != 0) {
                discountPercentage = oi.getDiscountPercentage();
            } else if (oi.getDiscountAmt() != 0) {
                discountPercentage = DecimalMath.toPercent(oi.getDiscountAmt(), oi.getPrice() * oi.getQty());
            }

            // For example, old 3 and new 0 become old 2 and new 1, while old 0.25 moves entirely,
            // leaving old 0.
            if (oi.getQty() < 1) {
                oi2.setQty(oi2.getQty() + oi.getQty());
                oi.setQty(0);
            } else {
                oi2.setQty(oi2.getQty() + 1);
                oi.setQty(oi.getQty() - 1);
            }

            if (discountPercentage != 0) {
                oi2.setDiscountAmt(DecimalMath.applyPercent((oi2.getPrice() * oi2.getQty()), discountPercentage));
                oi.setDiscountAmt(DecimalMath.applyPercent((oi.getPrice() * oi.getQty()), discountPercentage));
            }

            // When the old side empties, the new side receives the source modifier quantities
            // unchanged.
            if (oi.getQty() == 0) {
                for (int i = 0; i < sourceItem.getOrderModifiers().size(); i++) {
                    OrderModifier omSource = sourceItem.getOrderModifiers().get(i);
                    if (omSource.getQty() != 0) {
                        oi2.getOrderModifiers().get(i).setQty(omSource.getQty());
                        oi.getOrderModifiers().get(i).setQty(0);
                    }
                }

            } else {
                // split modifier quantities in proportion to the item quantities
                for (int i = 0; i < sourceItem.getOrderModifiers().size(); i++) {
                    OrderModifier omSource = sourceItem.getOrderModifiers().get(i);
                    if (omSource.getQty() != 0) {
                        // For example, a source qty of 4 with modifier qty 4 gives rate 1, so old
                        // 3 gets 3 and new 1 gets 1.
                        double temp = sourceItem.getQty();
                        double rate = omSource.getQty() / temp;
                        oi2.getOrderModifiers().get(i).setQty(oi2.getQty() * rate);
                        oi.getOrderModifiers().get(i).setQty(oi.getQty() * rate);
                    }
                }
            }
            updateTotals();
            notifyDataSetChanged();
        }

    }
}
