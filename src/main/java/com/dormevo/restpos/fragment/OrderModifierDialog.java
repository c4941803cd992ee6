/*
 * An abstract dialog for choosing the modifiers of one order item, grouped by modifier group.
 * onCreate reads the item from the "bundleOrderItem" argument and edits the list returned by
 * copyModifiers; the item only gets that list back on confirm. onActivityCreated loads the item's
 * groups from the host's presenter and applies per-item min and max quantities when they are
 * given. It then wires the three buttons and calls setupViews. Subclasses implement setupViews and
 * onGroupSelected using the shared grids, adapters and selectedIndex. Confirm validates, may sort,
 * writes the modifiers back and notifies the listener; reset clears them; cancel just dismisses.
 */
package com.dormevo.restpos.fragment;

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

import presenter.OrderPresenter;
import app.format.QuantityFormatter;
import app.helper.ActivityUtils;
import app.pos.core.OrderItemHelper;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.st.R;

import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class OrderModifierDialog extends WideDialogFragment implements View.OnClickListener {

    View rootView;
    private Button confirmButton;
    private Button resetButton;
    private Button cancelButton;
    /**
     * The position in groups of the group now shown. The group adapter highlights it, and reset
     * reopens it.
     */
    int selectedIndex;
    List<ModifierGroup> groups;
    /**
     * The working modifier list shared by both adapters, the validation and the confirm step.
     */
    List<OrderModifier> modifiers;
    GridView groupGrid;
    GridView modifierGrid;
    GridView selectedGrid;
    BaseOrderActivity activity;
    OrderItem orderItem;
    ModifierGroupAdapter groupAdapter;
    ModifierAdapter modifierAdapter;
    private OrderPresenter controller;
    private OnConfirmListener listener;

    /**
     * A group with a minimum of 0 always passes. If min equals max, the count must match it
     * exactly; otherwise the count must reach min, and max is not checked. Example: min 2, max 2
     * with 3 chosen fails; min 1, max 3 with 5 chosen passes. It stops at the first failing group
     * and redraws the group list before returning false.
     */
    private boolean validateModifiers() {
        for (ModifierGroup group : groups) {
            int selected = ActivityUtils.countGroupModifiers(modifiers, group.getId());
            if (group.getDefaultModifierMinQty() > 0) {
                if (group.getDefaultModifierMinQty() == group.getDefaultModifierMaxQty()) {
                    if (selected != group.getDefaultModifierMinQty()) {
                        groupAdapter.notifyDataSetChanged();
                        return false;
                    }
                } else {
                    if (selected < group.getDefaultModifierMinQty()) {
                        groupAdapter.notifyDataSetChanged();
                        return false;
                    }
                }
            }

        }
        return true;
    }

    /**
     * onClick calls the listener with no null check, so it must be set before confirm is pressed.
     */
    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        controller = activity.getController();
        // Groups are looked up by the item's comma-separated group id string.
        List<ModifierGroup> result = controller.getModifierGroups(orderItem.getModifierGroupIds());
        // Limits are applied only when both the id string and the min string are non-empty. The
        // max string is split as well at that point, so it must be present too.
        if (!TextUtils.isEmpty(orderItem.getModifierGroupIds()) && !TextUtils.isEmpty(orderItem.getModifierGroupMinQtys())) {
            List<String> ids = Arrays.asList(orderItem.getModifierGroupIds().split(","));
            List<String> minQtys = Arrays.asList(orderItem.getModifierGroupMinQtys().split(","));
            List<String> maxQtys = Arrays.asList(orderItem.getModifierGroupMaxQtys().split(","));
            this.groups = ActivityUtils.applyModifierQtyLimits(result, ids, minQtys, maxQtys);
        } else {
            this.groups = result;
        }

        // set up all views
        confirmButton = (Button) rootView.findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
        resetButton = (Button) rootView.findViewById(R.id.btnReset);
        resetButton.setOnClickListener(this);
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        // Runs last, so subclasses can rely on groups and the buttons already being set.
        setupViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseOrderActivity) activity;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (validateModifiers()) {
                // The comparator returns 1 when lhs has the smaller type, so higher type values
                // come first. Within one type, names are in ascending Collator order for the
                // default locale. Example: a type 2 modifier sorts ahead of a type 1 modifier.
                if (preferences.isSortModifier()) {
                    // sort by type, then by name.
                    Collections.sort(modifiers, new Comparator<OrderModifier>() {

                        @Override
                        public int compare(OrderModifier lhs, OrderModifier rhs) {
                            if (lhs.getType() < rhs.getType()) {
                                return 1;
                            }
                            if (lhs.getType() > rhs.getType()) {
                                return -1;
                            }
                            int value = Collator.getInstance().compare(lhs.getModifierName(),
                                    rhs.getModifierName());
                            if (value > 0) {
                                return 1;
                            }
                            if (value < 0) {
                                return -1;
                            }
                            return 0;
                        }
                    });
                }
                // The item only receives the working list here, on a valid confirm. The listener
                // is told afterwards, and then the dialog closes.
                orderItem.setOrderModifiers(modifiers);
                listener.onConfirm();
                dismiss();
            }
        } else if (v == resetButton) {
            // clear up a list and refresh adapter.
            modifiers.clear();
            modifierAdapter.notifyDataSetChanged();
            groupAdapter.notifyDataSetChanged();
            onGroupSelected(groups.get(selectedIndex));
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        orderItem = bundle.getParcelable("bundleOrderItem");
        // The dialog edits the list returned here and writes it to the item only on confirm, so
        // cancel leaves the item as it was.
        modifiers = OrderItemHelper.copyModifiers(orderItem.getOrderModifiers());
    }

    protected abstract void setupViews();

    protected abstract void onGroupSelected(ModifierGroup group);

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * The adapter reads the dialog's groups, modifiers and selectedIndex directly, so
     * notifyDataSetChanged after changing those fields is enough to redraw.
     */
    class ModifierGroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ModifierGroupHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.adapter_order_modifier_category_item, parent, false);
                holder = new ModifierGroupHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
                holder.layoutSelect = (RelativeLayout) convertView.findViewById(R.id.layoutSelect);
                holder.countText = (TextView) convertView.findViewById(R.id.tv_red_num);
                holder.nameText.setTextSize(preferences.getTextSize());

                holder.warningText = (TextView) convertView.findViewById(R.id.tv_warning);
                holder.okIcon = (ImageView) convertView.findViewById(R.id.iv_ok);
                holder.alertIcon = (ImageView) convertView.findViewById(R.id.iv_alert);
                convertView.setTag(holder);
            } else {
                holder = (ModifierGroupHolder) convertView.getTag();
            }

            // set up message
            ModifierGroup category = groups.get(position);
            holder.nameText.setText(category.getName());

            if (selectedIndex == position) {
                holder.layoutSelect.setBackgroundResource(R.drawable.bg_btn_item_selected);
            } else {
                holder.layoutSelect.setBackgroundResource(R.color.transparent);
            }

            // For a group with a minimum, the red counter shows min minus the number chosen.
            // Example: min 3 with 1 chosen shows 2, and min 2 with 3 chosen shows -1. When min
            // equals max the hint uses the equal format; otherwise it gives max, then min. The ok
            // icon shows once the count reaches min, and the alert icon shows before that.
            if (category.getDefaultModifierMinQty() > 0) {
                int selected = ActivityUtils.countGroupModifiers(modifiers, category.getId());
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(QuantityFormatter.formatNumber(category.getDefaultModifierMinQty() - selected, 2));
                holder.warningText.setVisibility(View.VISIBLE);
                String hint = String.format(getString(R.string.hintModifierQtyLimitLargeSmall), category.getDefaultModifierMaxQty(), category.getDefaultModifierMinQty());
                if (category.getDefaultModifierMinQty() == category.getDefaultModifierMaxQty()) {
                    hint = String.format(getString(R.string.hintModifierQtyLimitEqual), category.getDefaultModifierMinQty());
                }
                holder.warningText.setText(hint);
                if (selected >= category.getDefaultModifierMinQty()) {
                    holder.alertIcon.setVisibility(View.GONE);
                    holder.okIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.okIcon.setVisibility(View.GONE);
                    holder.alertIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // A group without a minimum hides all four indicators, because a recycled row may
                // still show them from another group.
                holder.warningText.setVisibility(View.GONE);
                holder.okIcon.setVisibility(View.GONE);
                holder.alertIcon.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ModifierGroupHolder {
            TextView nameText;
            TextView countText;
            TextView warningText;
            ImageView okIcon;
            ImageView alertIcon;
            RelativeLayout layoutSelect;

        }
    }

    class ModifierAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return modifiers.size();
        }

        @Override
        public Object getItem(int position) {
            return modifiers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ModifierItemHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.adapter_order_modifier_item_item, parent, false);
                holder = new ModifierItemHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.nameText.setTextSize(preferences.getTextSize());
                holder.priceText.setTextSize(preferences.getTextSize());
                convertView.setTag(holder);
            } else {
                holder = (ModifierItemHolder) convertView.getTag();
            }

            // set up message
            OrderModifier modifier = modifiers.get(position);
            holder.nameText.setText(modifier.getModifierName());
            // A type 2 modifier with a positive price shows a leading "- " before the amount;
            // every other modifier shows the plain formatted price.
            if (modifier.getType() == 2 && modifier.getPrice() > 0) {
                holder.priceText.setText("- " + currencyFormatter.format(modifier.getPrice()));
            } else {
                holder.priceText.setText(currencyFormatter.format(modifier.getPrice()));
            }

            return convertView;
        }

        private class ModifierItemHolder {
            TextView nameText;
            TextView priceText;
        }
    }

}
