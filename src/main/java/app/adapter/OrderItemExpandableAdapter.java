/*
 * Expandable list adapter for the items of an order: each group row is one order item and its
 * children are that item's modifiers. Group rows show quantity, line amount less any discount,
 * name, and a remark built from gift points, status and the item's own remark. They strike through
 * status 4 and highlight the row the owning fragment reports as selected. Child rows show each
 * modifier's name and signed price, follow the parent's strike-through and highlight, and draw a
 * divider after the last modifier. Money is formatted with the base class's currency formatter.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.st.R;

import app.pos.core.DecimalMath;
import app.util.NumberFormatter;
import app.ui.OrderedFragment;

import java.util.List;

/**
 * this is the adapter class for ordered list.
 * 
 */
public class OrderItemExpandableAdapter extends BaseExpandableShopAdapter {
    /**
     * Kept by reference; every count, group and child lookup reads this list directly.
     */
    private final List<OrderItem> orderItems;
    /**
     * Asked for the selected group position each time a group or child row is drawn.
     */
    private final OrderedFragment selectionState;

    /**
     * Group row view references; a new one is built on every group call because group views are
     * not recycled.
     */
    private static class ItemHolder {
        TextView nameText;
        TextView quantityText;
        TextView priceText;
        TextView amountText;
        TextView discountText;
        TextView remarkText;
        LinearLayout layout;
        ImageView leftArrow;
        ImageView rightArrow;
        View dividerView;

    }

    /**
     * Child row view references, stored in the row's tag and reused when a child view is recycled.
     */
    private static class ModifierHolder {
        TextView nameText;
        TextView priceText;
        LinearLayout container;
        View dividerView;

    }

    /**
     * Constructor.
     * 
     * @param context  context
     * @param state    this fragment
     * @param itemList order list
     */
    public OrderItemExpandableAdapter(Context context, OrderedFragment state,
                                      List<OrderItem> itemList) {
        super(context);
        this.orderItems = itemList;
        this.selectionState = state;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ModifierHolder h;
        // Recycled child rows keep their old styling, which is why strike-through, background,
        // price and divider are each set in both branches below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_order_modifier, parent, false);
            h = new ModifierHolder();
            h.nameText = (TextView) convertView.findViewById(R.id.valName);
            h.priceText = (TextView) convertView.findViewById(R.id.valAmount);
            h.container = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            h.dividerView = convertView.findViewById(R.id.end_divider_line);
            convertView.setTag(h);
        } else {
            h = (OrderItemExpandableAdapter.ModifierHolder) convertView.getTag();
        }

        OrderItem orderItem = orderItems.get(groupPosition);
        // status 4 is drawn struck through
        if (orderItems.get(groupPosition).getStatus() == 4) {
            // Flags are ORed in or masked out rather than replaced, so the TextView's other paint
            // flags are kept.
            h.nameText.setPaintFlags(h.nameText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            h.priceText.setPaintFlags(h.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            h.nameText.setPaintFlags(h.nameText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            h.priceText.setPaintFlags(h.priceText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // A child takes the highlight of its selected group; otherwise white is set explicitly so
        // a recycled row loses any earlier highlight.
        if (selectionState.getSelectedPosition() == groupPosition
                && !orderItem.getOrderModifiers().isEmpty()) {
            h.container.setBackgroundResource(R.drawable.bg_order_item_select);
        } else {
            h.container.setBackgroundColor(resources.getColor(android.R.color.white));
        }

        OrderModifier orderModifier = (OrderModifier) getChild(groupPosition, childPosition);
        String name = "--> " + orderModifier.getModifierName();
        h.nameText.setText(name);
        // A zero price skips the quantity multiply and shows a formatted zero.
        if (orderModifier.getPrice() == 0) {
            String priceStr = formatter.format(0.0);
            h.priceText.setText(priceStr);
        } else {
            // Price times quantity, for example 1.50 × 2 = 3.00; type 2 modifiers display as
            // -3.00.
            double price = orderModifier.getPrice() * orderModifier.getQty();
            // type 2 modifiers are subtracted
            if (orderModifier.getType() == 2) {
                price = -price;
            }

            String priceStr = formatter.format(price);
            h.priceText.setText(priceStr);
        }
        // A status 1 group shows a dash in place of every modifier price, matching the dash its
        // own amount shows.
        if (orderItem.getStatus() == 1) {
            h.priceText.setText("-");
        }
        // Divider only under the last modifier: with 3 modifiers it is visible at child position 2
        // and hidden at 0 and 1.
        if (orderItem.getOrderModifiers().size() == childPosition + 1) {
            h.dividerView.setVisibility(View.VISIBLE);
        } else {
            h.dividerView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Number of children is the size of that order item's modifier list; an empty list gives
        // 0.
        return ((OrderItem) getGroup(groupPosition)).getOrderModifiers().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orderItems.get(groupPosition).getOrderModifiers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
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
    public boolean hasStableIds() {
        // Ids are positions, which shift when items are inserted or removed, so they are reported
        // as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ItemHolder holder;
        OrderItem s = orderItems.get(groupPosition);
        final List<OrderModifier> orderModifiers = s.getOrderModifiers();
        // A new view is inflated on every call and convertView is ignored, because the layout
        // differs with whether the item has modifiers.
        if (orderModifiers.size() > 0) {
            convertView = inflater.inflate(R.layout.adapter_order_item_second, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.adapter_order_item, parent, false);
        }
        holder = new OrderItemExpandableAdapter.ItemHolder();

        holder.nameText = (TextView) convertView.findViewById(R.id.valName);
        holder.quantityText = (TextView) convertView.findViewById(R.id.valNum);
        holder.leftArrow = (ImageView) convertView.findViewById(R.id.ivLeftIncrease);
        holder.rightArrow = (ImageView) convertView.findViewById(R.id.ivRightIncrease);
        // Both quantity arrows are hidden on every row of this list.
        holder.leftArrow.setVisibility(View.INVISIBLE);
        holder.rightArrow.setVisibility(View.INVISIBLE);
        holder.amountText = (TextView) convertView.findViewById(R.id.valAmount);
        holder.priceText = (TextView) convertView.findViewById(R.id.valPrice);
        holder.remarkText = (TextView) convertView.findViewById(R.id.valRemark);
        holder.discountText = (TextView) convertView.findViewById(R.id.valDiscount);
        holder.layout = (LinearLayout) convertView.findViewById(R.id.orderItemLayout);
        holder.dividerView = convertView.findViewById(R.id.item_divider);
        convertView.setTag(holder);

        // init value
        double u = s.getQty();
        String uStrs = NumberFormatter.formatQuantity(u, 2);
        holder.quantityText.setText(uStrs);
        // The unit price view is always hidden; only the line amount is shown.
        holder.priceText.setVisibility(View.GONE);
        double discountAmt = s.getDiscountAmt();
        if (discountAmt != 0) {
            // Discounted line amount, for example price 4.00, qty 3 and discount 2.00 gives 12.00
            // − 2.00 = 10.00.
            double price = DecimalMath.subtractRounded(s.getPrice() * s.getQty(), discountAmt);
            String priceStrs = formatter.format(price);
            holder.amountText.setText(priceStrs);
            holder.discountText.setVisibility(View.VISIBLE);
            // The discount label puts the formatted discount amount in parentheses after the
            // discount name.
            String discount = s.getDiscountName() + "( - "
                    + formatter.format(s.getDiscountAmt()) + " )";
            holder.discountText.setText(discount);
        } else {
            // Without a discount the amount is simply quantity times price, for example 3 × 4.00 =
            // 12.00.
            String priceStrs = formatter.format(u * s.getPrice());
            holder.amountText.setText(priceStrs);
        }
        holder.nameText.setText(s.getItemName());

        // remark part
        String remark = "";
        if (s.isGift()) {
            // Gift items begin the remark with the reward label and the points for the whole
            // quantity, for example 50 points each at qty 2 gives 100.
            remark = context.getString(R.string.lbReward) +
                    "(-" + NumberFormatter.formatPoints(s.getGiftRewardPoint() * s.getQty()) + ")";
        }

        // Status 1 also replaces the amount with a dash; statuses 2 and 6 only add a label to the
        // remark.
        if (s.getStatus() == 1) {
            remark += ", " + resources.getString(R.string.lbVoid);
            holder.amountText.setText("-");

        } else if (s.getStatus() == 2) {
            remark += ", " + resources.getString(R.string.lbHold);

        } else if (s.getStatus() == 6) {
            remark += ", " + resources.getString(R.string.lbFire);
        }

        if (!TextUtils.isEmpty(s.getRemark())) {
            remark += ", " + s.getRemark();
        }

        if (!TextUtils.isEmpty(remark)) {
            holder.remarkText.setVisibility(View.VISIBLE);

            // try to trim ","
            if (remark.charAt(0) == ',') {
                remark = remark.substring(1);
            }

            holder.remarkText.setText(remark);
        } else {
            holder.remarkText.setVisibility(View.GONE);
        }

        // status 4 is drawn struck through
        if (s.getStatus() == 4) {
            holder.nameText
                    .setPaintFlags(holder.nameText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.quantityText
                    .setPaintFlags(holder.quantityText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.amountText
                    .setPaintFlags(holder.amountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.remarkText
                    .setPaintFlags(holder.remarkText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.nameText
                    .setPaintFlags(holder.nameText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.quantityText.setPaintFlags(
                    holder.quantityText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.amountText.setPaintFlags(
                    holder.amountText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.remarkText.setPaintFlags(
                    holder.remarkText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // The group highlight depends only on the fragment's selected position, whether or not the
        // item has modifiers.
        if (selectionState.getSelectedPosition() == groupPosition) {
            holder.layout.setBackgroundResource(R.drawable.bg_order_item_select);
        } else {
            holder.layout.setBackgroundColor(resources.getColor(android.R.color.white));
        }

        // Items with modifiers hide their own divider, and their last child row draws it instead.
        if (orderModifiers.size() > 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row accepts selection, so the list reports clicks on modifiers as well as on
        // groups.
        return true;
    }
}
