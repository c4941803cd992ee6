/*
 * Base dialog for editing the modifiers of one order item, with subclasses supplying the grid
 * layout through initViews and showModifiers. onActivityCreated reads the item from the arguments,
 * works on the list returned by cloneModifiers, and loads the item's modifier groups from the
 * presenter, narrowing their quantity limits when the item carries its own comma-separated limits.
 * GroupAdapter shows each group with its progress toward the minimum quantity, and ModifierAdapter
 * lists the chosen modifiers with prices. Confirm validates the counts, optionally sorts, writes
 * the list back to the item, notifies the listener and dismisses; reset empties the working list.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.TakeOrderAbstractActivity;
import com.dormevo.restpos.st.R;

import app.util.NumberFormatter;
import app.pos.core.OrderItemHelper;
import app.pos.helper.PosHelper;
import app.presenter.TakeOrderPresenter;

import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class OrderModifierDialog extends BaseDialogFragment
        implements View.OnClickListener {

    /**
     * Host activity, set in onAttach; used for the presenter and as the inflater source for both
     * adapters.
     */
    TakeOrderAbstractActivity activity;
    List<OrderModifier> orderModifiers;
    List<ModifierGroup> modifierGroups;
    OrderItem orderItem;
    GridView categoryGrid;
    GridView modifierGrid;
    GridView selectedGrid;
    private Button confirmButton;
    private Button resetButton;
    ModifierAdapter modifierAdapter;
    GroupAdapter groupAdapter;
    /**
     * Index into modifierGroups of the highlighted group; reset reshows the group at this index,
     * so it must stay in range.
     */
    int selectedIndex;
    /**
     * onClick calls this without a null check, so setListener must be called before the user can
     * confirm.
     */
    public OnConfirmListener listener;
    private TakeOrderPresenter modifierGroupService;
    /**
     * Must be set by onActivityCreated, which looks up the confirm and reset buttons in it.
     */
    View rootView;

    /**
     * Groups with a minimum of 0 or less are skipped; equal min and max need an exact count,
     * otherwise only the minimum is checked. For example min 2 max 2 with 3 chosen fails, and min
     * 1 max 3 with 0 chosen fails; the first failure redraws the group rows and returns false.
     */
    private boolean validateQuantities() {
        for (ModifierGroup group : modifierGroups) {
            int assigned = PosHelper.countModifiersInGroup(orderModifiers, group.getId());
            if (group.getDefaultModifierMinQty() <= 0) continue;
            if (group.getDefaultModifierMinQty() == group.getDefaultModifierMaxQty()) {
                if (assigned != group.getDefaultModifierMinQty()) {
                    groupAdapter.notifyDataSetChanged();
                    return false;
                }
            } else if (assigned < group.getDefaultModifierMinQty()) {
                groupAdapter.notifyDataSetChanged();
                return false;
            }
        }

        return true;
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // The arguments must exist and carry the item under "bundleOrderItem".
        orderItem = args.getParcelable("bundleOrderItem");
        // Edits go to the list from cloneModifiers; the item's own list is replaced only on
        // confirm through setOrderModifiers.
        orderModifiers = OrderItemHelper.cloneModifiers(orderItem.getOrderModifiers());
        modifierGroupService = activity.getPresenter();
        List<ModifierGroup> allGroups = modifierGroupService.getModifierGroups(orderItem.getModifierGroupIds());
        // Per-item limits apply only when both the id list and the minimum list are non-empty; the
        // three comma lists are then split and passed to PosHelper, for example ids "3,5", mins
        // "1,0" and maxs "2,0".
        if (TextUtils.isEmpty(orderItem.getModifierGroupIds()) || TextUtils.isEmpty(orderItem.getModifierGroupMinQtys())) {
            modifierGroups = allGroups;
        } else {
            List<String> minQtys = Arrays.asList(orderItem.getModifierGroupMinQtys().split(","));
            List<String> maxQtys = Arrays.asList(orderItem.getModifierGroupMaxQtys().split(","));
            modifierGroups = PosHelper.applyModifierQtyLimits(allGroups,
                    Arrays.asList(orderItem.getModifierGroupIds().split(",")), minQtys, maxQtys);
        }
        confirmButton = rootView.findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
        resetButton = rootView.findViewById(R.id.btnReset);
        resetButton.setOnClickListener(this);
        // Called last, after the groups and both buttons are ready for the subclass.
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (TakeOrderAbstractActivity) activity;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (validateQuantities()) {
                // Sorting happens only when the display setting enables it, and runs on the
                // working list before it is stored.
                if (displaySettings.isSortEnabled())
                Collections.sort(orderModifiers, new Comparator<OrderModifier>() {
                    @Override
                    public int compare(OrderModifier m1, OrderModifier m2) {
                        // Higher type values sort first; for example a type 2 modifier comes
                        // before a type 1.
                        if (m1.getType() < m2.getType())
                            return 1;
                        else if (m1.getType() > m2.getType())
                            return -1;
                        else {
                            // Equal types fall back to name order from the default-locale
                            // Collator, reduced to -1, 0 or 1.
                            int dif = Collator.getInstance().compare(m1.getModifierName(), m2.getModifierName());
                            if (dif > 0) {
                                return 1;
                            } else if (dif < 0) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }
                });
                orderItem.setOrderModifiers(orderModifiers);
                listener.onConfirm();
                dismiss();
            }
        } else if (v == resetButton) {
            // Cleared in place, so both adapters, which read this same list, see it empty once
            // notified; the current group is then shown again.
            orderModifiers.clear();
            modifierAdapter.notifyDataSetChanged();
            groupAdapter.notifyDataSetChanged();
            showModifiers(modifierGroups.get(selectedIndex));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Called at the end of onActivityCreated to build the subclass's views.
     */
    protected abstract void initViews();

    /**
     * Called on reset with the group at selectedIndex.
     */
    protected abstract void showModifiers(ModifierGroup group2);

    /**
     * One row per modifier group, with the row position as its id.
     */
    class GroupAdapter
            extends BaseAdapter {
        @Override
        public int getCount() {
            return OrderModifierDialog.this.modifierGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return OrderModifierDialog.this.modifierGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupHolder holder;
            // New rows are inflated and their views cached in a GroupHolder tag; text size is
            // applied only at inflation.
            if (convertView == null) {
                convertView = OrderModifierDialog.this.activity.getLayoutInflater().inflate(
                        R.layout.adapter_order_modifier_category_item, parent, false);
                holder = new GroupHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.layoutSelect);
                holder.redNumView = (TextView) convertView.findViewById(R.id.tv_red_num);
                holder.nameView.setTextSize(OrderModifierDialog.this.displaySettings.getTextSize());
                holder.warningView = (TextView) convertView.findViewById(R.id.tv_warning);
                holder.okIcon = (ImageView) convertView.findViewById(R.id.iv_ok);
                holder.alertIcon = (ImageView) convertView.findViewById(R.id.iv_alert);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            ModifierGroup group = OrderModifierDialog.this.modifierGroups.get(position);
            holder.nameView.setText(group.getName());
            if (selectedIndex == position)
                holder.selectLayout.setBackgroundResource(R.drawable.bg_btn_item_selected);
            else
                holder.selectLayout.setBackgroundResource(R.color.transparent);
            // Counters, hint and icons appear only for groups with a positive minimum; others hide
            // all four.
            if (group.getDefaultModifierMinQty() > 0) {
                int selNum = PosHelper.countModifiersInGroup(orderModifiers, group.getId());
                holder.redNumView.setVisibility(View.VISIBLE);
                // Shows the minimum minus the chosen count, which goes negative when more than the
                // minimum are chosen; for example min 2 with 3 chosen gives -1.
                holder.redNumView.setText(NumberFormatter.format(
                        group.getDefaultModifierMinQty() - selNum, 2));

                holder.warningView.setVisibility(View.VISIBLE);
                // The general hint takes max then min; when they are equal the single-value hint
                // replaces it.
                String msg = String.format(getString(R.string.hintModifierQtyLimitLargeSmall),
                        group.getDefaultModifierMaxQty(), group.getDefaultModifierMinQty());
                if (group.getDefaultModifierMinQty() == group.getDefaultModifierMaxQty()) {
                    msg = String.format(getString(R.string.hintModifierQtyLimitEqual),
                            group.getDefaultModifierMinQty());
                }
                holder.warningView.setText(msg);

                // The ok icon appears once the minimum is reached, whatever the maximum.
                if (selNum >= group.getDefaultModifierMinQty()) {
                    holder.alertIcon.setVisibility(View.GONE);
                    holder.okIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.okIcon.setVisibility(View.GONE);
                    holder.alertIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.warningView.setVisibility(View.GONE);
                holder.okIcon.setVisibility(View.GONE);
                holder.alertIcon.setVisibility(View.GONE);
                holder.redNumView.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class GroupHolder {
            TextView nameView;
            TextView redNumView;
            RelativeLayout selectLayout;
            TextView warningView;
            ImageView okIcon;
            ImageView alertIcon;
        }
    }

    /**
     * One row per modifier in the working list, with the row position as its id.
     */
    class ModifierAdapter
            extends BaseAdapter {
        @Override
        public int getCount() {
            return OrderModifierDialog.this.orderModifiers.size();
        }

        @Override
        public Object getItem(int position) {
            return OrderModifierDialog.this.orderModifiers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ModifierHolder holder;

            if (convertView == null) {
                convertView = OrderModifierDialog.this.activity.getLayoutInflater().inflate(
                        R.layout.adapter_order_modifier_item_item, parent, false);
                holder = new ModifierHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);

                holder.nameView.setTextSize(OrderModifierDialog.this.displaySettings.getTextSize());
                holder.priceView.setTextSize(OrderModifierDialog.this.displaySettings.getTextSize());
                convertView.setTag(holder);
            } else {
                holder = (ModifierHolder) convertView.getTag();
            }

            OrderModifier item = OrderModifierDialog.this.orderModifiers.get(position);
            holder.nameView.setText(item.getModifierName());
            // type 2 with a positive price is shown as a deduction
            if (item.getType() == 2 && item.getPrice() > 0.0) {
                holder.priceView.setText("- " + OrderModifierDialog.this.amountFormatter.format(item.getPrice()));
            } else {
                // Every other modifier, or one with a price of zero or less, shows its formatted
                // price as is.
                holder.priceView.setText(OrderModifierDialog.this.amountFormatter.format(item.getPrice()));
            }
            return convertView;
        }

        private class ModifierHolder {
            TextView nameView;
            TextView priceView;
        }
    }

    /**
     * Called on confirm after the item's modifiers have been replaced and before the dialog
     * dismisses.
     */
    public static interface OnConfirmListener {
        public void onConfirm();
    }
}
