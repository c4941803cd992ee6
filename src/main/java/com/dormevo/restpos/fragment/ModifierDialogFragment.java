/*
 * Shows a modifier picker for one ordered item, with three grids: the modifier groups, the
 * modifiers of the selected group, and the modifiers already chosen. It builds on
 * OrderModifierDialog, whose groups, selectedIndex and modifiers list of chosen OrderModifier
 * entries all three grids share. Tapping a modifier adds an OrderModifier, and tapping a chosen
 * one removes it. Both actions rebind the current group, so each modifier's shown quantity is
 * recounted from the chosen list.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BaseListAdapter;
import app.format.QuantityFormatter;
import app.helper.ActivityUtils;

public class ModifierDialogFragment extends OrderModifierDialog {

	/**
	 * Adapter for the middle grid; it is created only when there are groups and is rebound by
	 * onGroupSelected.
	 */
	private ModifierItemAdapter modifierAdapter2;



	@Override
	public void setupViews() {

		groupGrid = (GridView) rootView.findViewById(R.id.gridview_category);
		modifierGrid = (GridView) rootView.findViewById(R.id.gridview_item);
		selectedGrid = (GridView) rootView.findViewById(R.id.gridview_choose_item);


        TextView dlgTitle = rootView.findViewById(R.id.dlgTitle);
        dlgTitle.setText(orderItem.getItemName());

		groupAdapter = new ModifierGroupAdapter();
		groupGrid.setAdapter(groupAdapter);
		groupGrid.setSelection(selectedIndex);
		// With no groups, neither this adapter nor the group click handler is set up.
		if (groups.size() > 0) {
			modifierAdapter2 = new ModifierItemAdapter(activity);
			modifierAdapter2.bindModifierGroup(groups.get(selectedIndex));
			modifierGrid.setAdapter(modifierAdapter2);
			groupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectedIndex = position;
					groupAdapter.notifyDataSetChanged();
					onGroupSelected(groups.get(selectedIndex));
				}
			});
		}

		modifierAdapter = new ModifierAdapter();
		selectedGrid.setAdapter(modifierAdapter);
		// Removing a chosen entry and then rebinding the current group recounts the quantities, so
		// that modifier's shown count drops.
		selectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				modifiers.remove(position);
				modifierAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();
                onGroupSelected(groups.get(selectedIndex));
			}
		});

	}

	@Override
	protected void onGroupSelected(ModifierGroup modifierGroup) {
		modifierAdapter2.bindModifierGroup(modifierGroup);
		modifierAdapter2.notifyDataSetChanged();
	}

	/**
	 * The view returned by super is not used; any views already in the container are cleared, and
	 * appConfig picks the vertical or horizontal layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (container != null) {
			container.removeAllViews();
		}
		if (appConfig.isVerticalLayout()) {
			rootView = inflater.inflate(R.layout.dialog_fragment_takeorder_modifier_vertical, container, false);
		} else {
			rootView = inflater.inflate(R.layout.dialog_fragment_takeorder_modifier_horizental, container, false);
		}
		return rootView;
	}

	class ModifierItemAdapter extends BaseListAdapter {

        private ModifierGroup modifierGroup;
        private List<Modifier> modifiers = new ArrayList<Modifier>();

        class ItemViewHolder {
			TextView nameView,priceView, qtyView;
			RelativeLayout itemLayout, clickLayout;
		}

		ModifierItemAdapter(BaseOrderActivity activity) {
			super(activity);

		}

		/**
		 * Resets every modifier's orderQty to 0, then adds the qty of each chosen OrderModifier
		 * with the same modifier id. For example, chosen entries for id 5 with qty 1 and 2 give
		 * that modifier orderQty 3; modifiers not chosen show 0.
		 */
		void bindModifierGroup(ModifierGroup modifierGroup) {
            this.modifierGroup = modifierGroup;
            this.modifiers = modifierGroup.getModifiers();
            // sum up the quantities already ordered for each modifier
            for (Modifier m : modifiers) {
                m.setOrderQty(0.0);
                for (OrderModifier om : ModifierDialogFragment.this.modifiers) {
                    if (om.getModifierId() == m.getId()) {
                        double qty = m.getOrderQty() + om.getQty();
                        m.setOrderQty(qty);
                    }
                }
            }
		}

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
		public View getView(int position, View view, ViewGroup parent) {
			ItemViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.adapter_order_modifier_item_item, parent, false);
				holder = new ItemViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                holder.clickLayout = (RelativeLayout) view.findViewById(R.id.rl_click_change);
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.ll_all_item);
                holder.priceView = (TextView) view.findViewById(R.id.tv_price);
                holder.qtyView = (TextView) view.findViewById(R.id.tv_num);
				holder.nameView.setTextSize(appConfig.getTextSize());
                holder.priceView.setTextSize(appConfig.getTextSize());
                holder.qtyView.setTextSize(appConfig.getTextSize());
				view.setTag(holder);
			} else {
				holder = (ItemViewHolder) view.getTag();
			}

            Modifier posModifier = (Modifier) getItem(position);
            holder.nameView.setText(posModifier.getName());
            // Type 2 modifiers with a positive price get a leading minus, so a price of 1.5 shows
            // as "- " plus its formatted value; all other prices show only formatted.
            if(posModifier.getType()==2 && posModifier.getPrice()>0){
                holder.priceView.setText("- "+ amountFormatter.format(posModifier.getPrice()));
            }else{
                holder.priceView.setText(amountFormatter.format(posModifier.getPrice()));
            }
            // A zero count leaves the quantity blank; otherwise it shows as x followed by the
            // formatted count.
            if(posModifier.getOrderQty()!=0){
                holder.qtyView.setText("x"+ QuantityFormatter.format(posModifier.getOrderQty()));
            }else{
                holder.qtyView.setText("");
            }

            //if it's default group and reach max qty, then disable this items.
            if(modifierGroup.getDefaultModifierMinQty()>0 &&
                    ActivityUtils.countGroupModifiers(ModifierDialogFragment.this.modifiers, modifierGroup.getId()) == modifierGroup.getDefaultModifierMaxQty()){
                holder.itemLayout.setBackgroundColor(resources.getColor(R.color.disable_grey));
                holder.clickLayout.setVisibility(View.GONE);
            }else{
                holder.itemLayout.setBackgroundColor(resources.getColor(R.color.white));
                holder.clickLayout.setVisibility(View.VISIBLE);
                // A new listener is set on every bind, because a recycled row may now show a
                // different modifier.
                holder.clickLayout.setOnClickListener(new ModifierClickListener(posModifier,holder));
            }
			return view;
		}

        class ModifierClickListener implements android.view.View.OnClickListener{
            private final Modifier modifier;

            ModifierClickListener(Modifier modifier, ItemViewHolder holder){
                this.modifier = modifier;
            }
            @Override
            public void onClick(View v) {
                // This increment is recomputed by onGroupSelected, which recounts from the chosen
                // list that now holds the new entry. Before that, the group grid gets a fresh
                // adapter and the same selection.
                modifier.setOrderQty(modifier.getOrderQty() + 1);
                ModifierDialogFragment.this.modifiers.add(ActivityUtils.createOrderModifier(orderItem,modifier));
                modifierAdapter.notifyDataSetChanged();
                groupAdapter = new ModifierGroupAdapter();
                groupGrid.setAdapter(groupAdapter);
                groupGrid.setSelection(selectedIndex);
                onGroupSelected(groups.get(selectedIndex));
            }
        };

	}

}
