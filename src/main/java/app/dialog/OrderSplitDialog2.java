/*
 * Lets the user split an order's items into two lists by moving quantities between an "old" side
 * and a "new" side. The constructor merges and sorts the incoming items and keeps them as the
 * original list. initViews builds both sides from that list, keeping full quantities on the old
 * side and zeroing every quantity on the new side. The inner adapter draws one row per old item,
 * with its modifiers as children. Its plus and minus buttons shift item quantity, discount amount
 * and modifier quantities between the old and new items at the same index, then refresh the
 * totals. The save buttons hand both lists to whichever listener is set.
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

import app.pos.core.DecimalMath;
import app.pos.core.OrderItemHelper;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.st.R;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class OrderSplitDialog2 extends BaseDialog implements View.OnClickListener {

    private Button saveAndNewButton;
    private Button saveAndDoneButton;

    /**
     * Merged, sorted items as given. The quantity buttons never write to this list; they read it
     * as the reference for modifier-per-unit ratios and for restoring modifiers when one side
     * empties.
     */
    private List<OrderItem> originalItems;
    /**
     * Items moving to the new side. Index i here pairs with index i in oldItems and originalItems,
     * so all three lists must keep the same length and order.
     */
    private List<OrderItem> newItems;
    /**
     * Items staying on the old side. This is also the adapter's data, so group and child positions
     * index into this list.
     */
    private List<OrderItem> oldItems;

    private SplitAdapter splitAdapter;
    private ExpandableListView groupListView;
    private TextView newNumView, oldNumView, newTotalView, oldTotalView;

    private SaveAndNewListener saveAndNewListener;
    private SaveAndDoneListener saveAndDoneListener;

    public OrderSplitDialog2(Context context, List<OrderItem> items) {
        super(context, R.layout.dialog_order_split);

        // merge items
        items = OrderItemHelper.mergeWithRemarks(items);
        // The merged list becomes originalItems after this sort, so the adapter's row order
        // follows it.
        OrderItemHelper.sortByNameAndStatus(items);

        originalItems = items;
        // These empty lists are replaced inside initViews before anything reads them.
        oldItems = new ArrayList<>();
        newItems = new ArrayList<>();
        initViews();
    }

    /**
     * Recomputes count and total for each side from scratch after every change. Quantities always
     * count, but an item with status 1 (shown as void in its row) adds nothing to the money total;
     * any other item adds qty × price plus each modifier's qty × price. For example, an item of
     * qty 3 at 10.00 with one modifier of qty 3 at 1.00, split 2 to 1, gives 22.00 old and 11.00
     * new.
     */
    private void updateTotals() {

        double oldNum = 0;
        double oldTotal = 0;
        for (OrderItem orderItem : oldItems) {
            oldNum += orderItem.getQty();
            if (orderItem.getStatus() != 1) {
                oldTotal += (orderItem.getQty() * orderItem.getPrice());
                for (OrderModifier oom : orderItem.getOrderModifiers()) {
                    oldTotal += (oom.getQty() * oom.getPrice());
                }
            }
        }

        double newNum = 0;
        double newTotal = 0;
        for (OrderItem orderItem : newItems) {
            newNum += orderItem.getQty();
            if (orderItem.getStatus() != 1) {
                newTotal += (orderItem.getQty() * orderItem.getPrice());

                for (OrderModifier oom : orderItem.getOrderModifiers()) {
                    newTotal += (oom.getQty() * oom.getPrice());
                }
            }
        }

        // Counts show two decimals because quantities are doubles and may be fractional.
        oldNumView.setText(NumberFormatter.formatDecimal(oldNum, 2));
        newNumView.setText(NumberFormatter.formatDecimal(newNum, 2));
        oldTotalView.setText(currencyFormat.format(oldTotal));
        newTotalView.setText(currencyFormat.format(newTotal));
    }

    /**
     * Rebuilds both sides from originalItems and rebinds the list, so calling it again discards
     * any split in progress. It looks views up by id, so it needs the layout set by the super
     * constructor.
     */
    private void initViews() {
        oldItems = OrderItemHelper.cloneOrderItems(originalItems);
        newItems = OrderItemHelper.cloneOrderItems(originalItems);
        oldNumView = (TextView) findViewById(R.id.valOldNum);
        oldTotalView = (TextView) findViewById(R.id.valOldTotal);

        newNumView = (TextView) findViewById(R.id.valNewNum);
        newTotalView = (TextView) findViewById(R.id.valNewTotal);

        groupListView = (ExpandableListView) findViewById(R.id.expandableListView);

        splitAdapter = new SplitAdapter();

        groupListView.setAdapter(splitAdapter);
        groupListView.setGroupIndicator(null);
        groupListView.setChildIndicator(null);
        groupListView.setDividerHeight(0);

        // Returning true consumes group taps, so groups cannot collapse and modifier rows stay
        // visible.
        groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        // Expand every group and start the new items at zero
        for (int i = 0; i < oldItems.size(); i++) {
            groupListView.expandGroup(i);

            // newItems is read with the old list's positions; both are built from the same
            // original list, so the sizes match.
            OrderItem newOrderItem = newItems.get(i);
            // With the new side's item and modifier quantities zeroed, the whole order starts on
            // the old side.
            newOrderItem.setQty(0);

            for (int j = 0; j < newOrderItem.getOrderModifiers().size(); j++) {
                OrderModifier oldOrderModifier = newOrderItem.getOrderModifiers().get(j);
                oldOrderModifier.setQty(0);
            }
        }
        // Totals are computed here so the footer is correct before any button is pressed.
        updateTotals();
        saveAndNewButton = (Button) findViewById(R.id.btnSaveAndNew);
        saveAndDoneButton = (Button) findViewById(R.id.btnSaveAndDone);
        saveAndNewButton.setOnClickListener(this);
        saveAndDoneButton.setOnClickListener(this);

    }

    /**
     * Both buttons hand over the live old and new lists and differ only in the stayInSplitScreen
     * flag: true for save-and-new, false for save-and-done. With no listener set, a tap does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == saveAndNewButton) {
            if (saveAndNewListener != null) {
                saveAndNewListener.onSplit(oldItems, newItems, true);
            }
        } else if (v == saveAndDoneButton) {
            if (saveAndDoneListener != null) {
                saveAndDoneListener.onSplit(oldItems, newItems, false);
            }
        }
    }

    /**
     * Replaces the source list without the merge and sort done in the constructor, then resets
     * both sides so all quantity is on the old side.
     */
    public void setItems(List<OrderItem> items) {
        this.originalItems = items;
        initViews();
    }

    public void setSaveAndDoneListener(SaveAndDoneListener saveAndDoneListener) {
        this.saveAndDoneListener = saveAndDoneListener;
    }

    public void setSaveAndNewListener(SaveAndNewListener saveAndNewListener) {
        this.saveAndNewListener = saveAndNewListener;
    }

    /**
     * Draws oldItems as groups and each item's modifiers as children. The group row also reads the
     * paired newItems entry to show the split count.
     */
    private class SplitAdapter extends BaseExpandableListAdapter {

        public Object getChild(int groupPosition, int childPosition) {
            return oldItems.get(groupPosition).getOrderModifiers().get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Reuses convertView through its tag holder. A modifier of a status 1 item shows "-"
         * instead of a price; a type 2 modifier gets a "-" name prefix and any other type gets
         * "+".
         */
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.adapter_dialog_order_split_child, parent, false);

                holder = new ChildViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.valName);
                holder.priceView = (TextView) convertView.findViewById(R.id.valPrice);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            OrderItem item = oldItems.get(groupPosition);
            OrderModifier unit = item.getOrderModifiers().get(childPosition);

            if (item.getStatus() == 1) {
                holder.priceView.setText("-");
            } else {
                holder.priceView.setText(currencyFormat.format(unit.getPrice()));
            }

            if (unit.getType() == 2) {
                holder.nameView.setText("-" + unit.getModifierName());
            } else {
                holder.nameView.setText("+" + unit.getModifierName());
            }
            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            return oldItems.get(groupPosition).getOrderModifiers().size();
        }

        public Object getGroup(int groupPosition) {
            return oldItems.get(groupPosition);
        }

        public int getGroupCount() {
            return oldItems.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Binds one old item and its paired new item. Fresh button listeners are attached on every
         * bind, because recycled rows would otherwise keep handlers tied to another position.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.adapter_dialog_order_split_group, parent, false);
                holder = new GroupViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.valName);
                holder.numView = (TextView) convertView.findViewById(R.id.valNum);
                holder.remarkView = (TextView) convertView.findViewById(R.id.valRemark);
                holder.priceView = (TextView) convertView.findViewById(R.id.valPrice);
                holder.splitNumView = (TextView) convertView.findViewById(R.id.valSplitNum);
                holder.increaseButton = (LinearLayout) convertView.findViewById(R.id.btnIncrease);
                holder.decreaseButton = (LinearLayout) convertView.findViewById(R.id.btnDecrease);
                holder.leftIncreaseIcon = (ImageView)convertView.findViewById(R.id.ivLeftIncrease);
                holder.rightIncreaseIcon = (ImageView) convertView.findViewById(R.id.ivRightIncrease);

                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            final OrderItem oldItem = oldItems.get(groupPosition);
            final OrderItem newItem = newItems.get(groupPosition);
            holder.numView.setText(NumberFormatter.formatDecimal(oldItem.getQty(), 2));
            holder.splitNumView.setText(NumberFormatter.formatDecimal(newItem.getQty(), 2));
            holder.priceView.setText(currencyFormat.format(oldItem.getPrice()));
            holder.nameView.setText(oldItem.getItemName());


            // Gift and status 1 rows get a remark line and hidden arrow icons. Every other row
            // hides the remark again, since a recycled row may have shown one.
            if(oldItem.isGift()||(oldItem.getStatus() == 1)){
                String str="";

                if(oldItem.isGift()){
                    // Points are qty × gift reward point, so 2 units at 50 points give 100 before
                    // formatting.
                    String point = NumberFormatter.formatPoints(oldItem.getQty()*oldItem.getGiftRewardPoint());
                    str= context.getString(R.string.lbReward)+"(-"+point+")";
                }else if (oldItem.getStatus() == 1) {
                    String remark=oldItem.getRemark();
                    if(TextUtils.isEmpty(remark)){
                        str=resourceStrings.getString(R.string.lbVoid);
                    }else{
                        // An existing remark is shown first, then the void label after a comma.
                        str=remark+","+resourceStrings.getString(R.string.lbVoid);
                    }
                    holder.remarkView.setVisibility(View.VISIBLE);
                    holder.priceView.setText("-");
                }

                holder.leftIncreaseIcon.setVisibility(View.INVISIBLE);
                holder.rightIncreaseIcon.setVisibility(View.INVISIBLE);

                holder.remarkView.setText(str);
                holder.remarkView.setVisibility(View.VISIBLE);
            }else{
                holder.remarkView.setVisibility(View.GONE);
                holder.leftIncreaseIcon.setVisibility(View.VISIBLE);
                holder.rightIncreaseIcon.setVisibility(View.VISIBLE);
            }

            // Moves quantity from the new side back to the old side; nothing happens while the new
            // side is empty.
            holder.increaseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (newItem.getQty() > 0) {

                        // The discount rate is taken from both sides before quantities change. A
                        // stored percentage wins; otherwise the combined discount amount is
                        // converted relative to price × combined qty.
                        double discountPercentage = 0;
                        if (oldItem.getDiscountPercentage() != 0) {
                            discountPercentage = oldItem.getDiscountPercentage();
                        } else if (oldItem.getDiscountAmt() + newItem.getDiscountAmt() != 0) {
                            discountPercentage = DecimalMath.percentageOfTotal(oldItem.getDiscountAmt() + newItem.getDiscountAmt(),oldItem.getPrice() * (oldItem.getQty() + newItem.getQty()));
                        }

                        // If < 1 throw over completely
                        if (newItem.getQty() < 1) {
                            oldItem.setQty(oldItem.getQty() + newItem.getQty());
                            newItem.setQty(0);
                        } else {
                            // Otherwise one whole unit moves per tap, so 2.5 on the new side
                            // becomes 1.5, then 0.5, then 0 on the third tap.
                            newItem.setQty(newItem.getQty() - 1);
                            oldItem.setQty(oldItem.getQty() + 1);
                        }

                        if (discountPercentage != 0) {
                            // Both amounts are recomputed from the one rate against each side's
                            // price × qty after the move, so the discount follows the split. With
                            // a rate of 0 the amounts stay unchanged.
                            newItem.setDiscountAmt(DecimalMath.percentOf(newItem.getPrice() * newItem.getQty(), discountPercentage));
                            oldItem.setDiscountAmt(DecimalMath.percentOf(oldItem.getPrice() * oldItem.getQty(), discountPercentage));
                        }

                        // notifyDataSetChanged below rebinds every row, so these direct updates
                        // are overwritten by the same values.
                        holder.numView.setText(NumberFormatter.formatDecimal(oldItem.getQty(), 2));
                        holder.splitNumView.setText(NumberFormatter.formatDecimal(newItem.getQty(), 2));

                        OrderItem origItem = originalItems.get(groupPosition);
                        // Shift order modifiers based on current and original order modifiers
                        if (newItem.getQty() == 0) {
                            // Once the new side is empty, the old side's modifiers go back to
                            // their original quantities instead of being scaled by the ratio.
                            // Modifiers with an original qty of 0 are skipped in both branches.
                            for (int i = 0; i < origItem.getOrderModifiers().size(); i++) {
                                OrderModifier origOom = origItem.getOrderModifiers().get(i);
                                if(origOom.getQty()!=0) {
                                    // Modifiers are matched by index across the original, old and
                                    // new items, so their lists must share one order.
                                    OrderModifier oldOom = oldItem.getOrderModifiers().get(i);
                                    oldOom.setQty(origOom.getQty());
                                    OrderModifier newOom = newItem.getOrderModifiers().get(i);
                                    newOom.setQty(0);
                                }
                            }
                        } else {
                            for (int i = 0; i < origItem.getOrderModifiers().size(); i++) {
                                OrderModifier origOom = origItem.getOrderModifiers().get(i);
                                if(origOom.getQty()!=0) {
                                    // The ratio is modifiers per original unit. Original qty
                                    // 3 with a modifier qty of 6 gives 2, so each moved unit
                                    // carries 2 modifiers.
                                    double itemOldQty=origItem.getQty();
                                    double ratio = origOom.getQty() / itemOldQty;
                                    OrderModifier newOom = newItem.getOrderModifiers().get(i);
                                    newOom.setQty(newItem.getQty() * ratio);
                                    OrderModifier oldOom = oldItem.getOrderModifiers().get(i);
                                    oldOom.setQty(oldItem.getQty() * ratio);
                                }
                            }
                        }

                        // Totals and all rows refresh after each move so the footer and rows match
                        // the changed items.
                        updateTotals();
                        notifyDataSetChanged();
                    }

                }
            });

            // Mirror of the increase handler: moves quantity from the old side to the new side
            // while the old side has any left.
            holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (oldItem.getQty() > 0) {

                        double discountPercentage = 0;
                        if (oldItem.getDiscountPercentage() != 0) {
                            discountPercentage = oldItem.getDiscountPercentage();
                        } else if (oldItem.getDiscountAmt() != 0) {
                            // Here the rate comes only from the old side's amount against its own
                            // price × qty, taken before quantities change.
                            discountPercentage = DecimalMath.percentageOfTotal(oldItem.getDiscountAmt(),oldItem.getPrice() * oldItem.getQty());
                        }

                        // If < 1 throw over completely
                        if (oldItem.getQty() < 1) {
                            // For example, 0.5 left on the old side moves over entirely and leaves
                            // the old side at 0.
                            newItem.setQty(newItem.getQty() + oldItem.getQty());
                            oldItem.setQty(0);
                        } else {
                            newItem.setQty(newItem.getQty() + 1);
                            oldItem.setQty(oldItem.getQty() - 1);
                        }

                        if (discountPercentage != 0) {
                            newItem.setDiscountAmt(DecimalMath.percentOf(newItem.getPrice() * newItem.getQty(), discountPercentage));
                            oldItem.setDiscountAmt(DecimalMath.percentOf(oldItem.getPrice() * oldItem.getQty(), discountPercentage));
                        }

                        holder.splitNumView.setText(NumberFormatter.formatDecimal(newItem.getQty(), 2));
                        holder.numView.setText(NumberFormatter.formatDecimal(oldItem.getQty(), 2));

                        // copy the order modifiers
                        OrderItem origItem = originalItems.get(groupPosition);
                        // When the old side empties, the new side takes the original modifier
                        // quantities in full.
                        if (oldItem.getQty() == 0) {
                            for (int i = 0; i < origItem.getOrderModifiers().size(); i++) {
                                OrderModifier origOom = origItem.getOrderModifiers().get(i);
                                if(origOom.getQty()!=0) {
                                    OrderModifier newOom = newItem.getOrderModifiers().get(i);
                                    newOom.setQty(origOom.getQty());
                                    OrderModifier oldOom = oldItem.getOrderModifiers().get(i);
                                    oldOom.setQty(0);
                                }
                            }
                        } else {
                            for (int i = 0; i < origItem.getOrderModifiers().size(); i++) {
                                OrderModifier origOom = origItem.getOrderModifiers().get(i);
                                if(origOom.getQty()!=0) {
                                    double itemOldQty=origItem.getQty();
                                    double ratio = origOom.getQty() / itemOldQty;
                                    OrderModifier newOom = newItem.getOrderModifiers().get(i);
                                    newOom.setQty(newItem.getQty() * ratio);
                                    OrderModifier oldOom = oldItem.getOrderModifiers().get(i);
                                    oldOom.setQty(oldItem.getQty() * ratio);
                                }
                            }
                        }
                        updateTotals();
                        notifyDataSetChanged();
                    }
                }
            });

            // The listeners attached above are removed again for these rows. The rule is applied
            // on every bind, including rows recycled from a splittable item.
            if (oldItem.isGift() || (oldItem.getStatus() == 1)) {
                // disable ability for user to split the voided and gift items
                holder.increaseButton.setOnClickListener(null);
                holder.decreaseButton.setOnClickListener(null);
            }

            return convertView;
        }

        /**
         * Ids are positions, which change when the data changes, so they are not declared stable.
         */
        public boolean hasStableIds() {
            return false;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class ChildViewHolder {

            TextView nameView, priceView;
        }

        private class GroupViewHolder {
            TextView nameView, numView,remarkView, priceView, splitNumView;
            LinearLayout increaseButton, decreaseButton;
            ImageView leftIncreaseIcon,rightIncreaseIcon;
        }
    }

    /**
     * Receives the old and new lists, with stayInSplitScreen true, when save-and-new is tapped.
     */
    public interface SaveAndNewListener {

        void onSplit(List<OrderItem> items, List<OrderItem> subItems, boolean stayInSplitScreen);

    }

    /**
     * Receives the same two lists, with stayInSplitScreen false, when save-and-done is tapped.
     */
    public interface SaveAndDoneListener {
        void onSplit(List<OrderItem> items, List<OrderItem> subItems, boolean stayInSplitScreen);
    }

}
