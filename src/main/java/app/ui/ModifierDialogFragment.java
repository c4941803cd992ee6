/*
 * Modifier picker for an order item, with three grids. The first shows modifier groups, the second
 * shows the modifiers of the selected group, and the third shows the modifiers already chosen.
 * Choosing a group swaps the group shown in the second grid. Tapping a modifier adds an
 * OrderModifier to the shared orderModifiers list, and tapping a chosen one removes it. After each
 * change the adapters are refreshed, and ModifierAdapter.setGroup recounts each modifier's
 * quantity from orderModifiers, the one record of what is picked.
 */
package app.ui;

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
import com.dormevo.restpos.TakeOrderAbstractActivity;
import com.dormevo.restpos.st.R;

import app.adapter.BaseShopAdapter;
import app.pos.helper.PosHelper;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class ModifierDialogFragment extends OrderModifierDialog {

	/**
	 * Adapter for the modifier grid. It stays null when there are no modifier groups, so
	 * showModifiers must not run in that case.
	 */
	private ModifierAdapter modifierAdapter2;

	@Override
	public void initViews() {
		categoryGrid = (GridView) rootView.findViewById(R.id.gridview_category);
		modifierGrid = (GridView) rootView.findViewById(R.id.gridview_item);
		selectedGrid = (GridView) rootView.findViewById(R.id.gridview_choose_item);

		TextView titleView = (TextView) rootView.findViewById(R.id.dlgTitle);
		titleView.setText(orderItem.getItemName());

		groupAdapter = new GroupAdapter();
		categoryGrid.setAdapter(groupAdapter);
		// selectedIndex is also used to index modifierGroups, so it must be a valid group position
		// whenever groups exist.
		categoryGrid.setSelection(selectedIndex);

		if (modifierGroups.size() > 0) {
			modifierAdapter2 = new ModifierAdapter(activity);
			modifierAdapter2.setGroup(modifierGroups.get(selectedIndex));
			modifierGrid.setAdapter(modifierAdapter2);
			categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectedIndex = position;
					groupAdapter.notifyDataSetChanged();
					showModifiers(modifierGroups.get(selectedIndex));
				}
			});
		}

		modifierAdapter = new OrderModifierDialog.ModifierAdapter();
		selectedGrid.setAdapter(modifierAdapter);
		selectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// After the removal, the group grid and the current group's modifiers are redrawn.
				// This recomputes the counts and the max-quantity lock.
				orderModifiers.remove(position);
				modifierAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();
				showModifiers(modifierGroups.get(selectedIndex));
			}
		});
	}

	/**
	 * show all modifier from a group.
	 * 
	 * @param group
	 *            modifiers
	 */
	@Override
	public void showModifiers(ModifierGroup group) {
		// setGroup recomputes the quantities before the redraw, keeping the counts in step with
		// orderModifiers.
		modifierAdapter2.setGroup(group);
		modifierAdapter2.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Views already in the container are cleared before the new layout is inflated.
		if (container != null) {
			container.removeAllViews();
		}

		// The category orientation setting picks the vertical or the horizontal layout. Both must
		// hold the ids that initViews looks up.
		if (preferences.isCategoryOrientation()) {
			rootView = inflater.inflate(R.layout.dialog_fragment_takeorder_modifier_vertical, container, false);
		} else {
			rootView = inflater.inflate(R.layout.dialog_fragment_takeorder_modifier_horizental, container, false);
		}

		return rootView;
	}

	/**
	 * adapter for modifier grid.
	 */
	class ModifierAdapter extends BaseShopAdapter {

		private List<Modifier> modifiers = new ArrayList<>();
		private ModifierGroup selectedGroup;

		public ModifierAdapter(TakeOrderAbstractActivity activity) {
			super(activity);
		}

		/**
		 * Each modifier's quantity is reset to 0, then summed from every OrderModifier with a
		 * matching id. For example, two entries of qty 1 for id 7 give 2. The counts are written
		 * onto the modifier objects that getModifiers returns.
		 */
		public void setGroup(ModifierGroup myModifierGroup) {
			selectedGroup = myModifierGroup;
			modifiers = selectedGroup.getModifiers();
			for (Modifier modifier : modifiers) {
				double qty = 0;
				modifier.setOrderQty(qty);
				for (OrderModifier orderModifier : orderModifiers) {
					if (orderModifier.getModifierId() == modifier.getId()) {
						modifier.setOrderQty(modifier.getOrderQty() + orderModifier.getQty());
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ModifierViewHolder holder;
			// Rows are inflated once and then reused through the holder kept in the tag. Font
			// sizes are set only when a row is created.
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.adapter_order_modifier_item_item, parent, false);
				holder = new ModifierViewHolder();
				holder.nameView = (TextView) rowView.findViewById(R.id.tv_name);
				holder.clickLayout = (RelativeLayout)rowView.findViewById(R.id.rl_click_change);

				holder.allItemLayout = (RelativeLayout)rowView.findViewById(R.id.ll_all_item);

				holder.priceView = (TextView) rowView.findViewById(R.id.tv_price);
				holder.qtyView = (TextView) rowView.findViewById(R.id.tv_num);

				holder.nameView.setTextSize(settings.getItemFontSize());
				holder.priceView.setTextSize(settings.getItemFontSize());
				holder.qtyView.setTextSize(settings.getItemFontSize());

				rowView.setTag(holder);
			} else {
				holder = (ModifierViewHolder) rowView.getTag();
			}
			Modifier modifier = (Modifier) getItem(position);
			holder.nameView.setText(modifier.getName());
			// type 2 with a positive price is shown as a deduction
			if (modifier.getType() == 2 && modifier.getPrice() > 0) {
				holder.priceView.setText("- " + amountFormatter.format(modifier.getPrice()));
			}else {
				holder.priceView.setText(amountFormatter.format(modifier.getPrice()));
			}

			// A zero quantity leaves the label blank; any other quantity is shown with an x
			// prefix.
			if (modifier.getOrderQty() != 0) {
				holder.qtyView.setText("x" + NumberFormatter.formatQuantity(modifier.getOrderQty()));
			} else {
				holder.qtyView.setText("");
			}
			// A group locks when its min is positive and its pick count equals its max. For
			// example, with min 1, max 2 and two picks, every row turns grey and loses its click
			// area. A group with min 0 never locks.
			if (selectedGroup.getDefaultModifierMinQty() > 0
					&& PosHelper.countModifiersInGroup(orderModifiers, selectedGroup.getId())
					== selectedGroup.getDefaultModifierMaxQty()) {
				holder.allItemLayout.setBackgroundColor(resources.getColor(R.color.disable_grey));
				holder.clickLayout.setVisibility(View.GONE);
			} else {
				holder.allItemLayout.setBackgroundColor(resources.getColor(R.color.white));
				holder.clickLayout.setVisibility(View.VISIBLE);
				holder.clickLayout.setOnClickListener(new ModifierClickListener(modifier, holder));
			}

			return rowView;
		}

		public class ModifierViewHolder {
			TextView nameView;
			TextView priceView;
			TextView qtyView;
			RelativeLayout clickLayout;
			RelativeLayout allItemLayout;
		}

		/**
		 * Listener for add modifier.
		 */
		public class ModifierClickListener implements View.OnClickListener {
			private final Modifier modifier;

			public ModifierClickListener(Modifier modifier, ModifierViewHolder holder) {
				this.modifier = modifier;
			}

			@Override
			public void onClick(View v) {
				// Raises the shown count at once, then records a new OrderModifier for the order
				// item.
				modifier.setOrderQty(modifier.getOrderQty() + 1);
				OrderModifier orderModifier = PosHelper.createOrderModifier(orderItem, modifier);
				orderModifiers.add(orderModifier);

				modifierAdapter.notifyDataSetChanged();
				// A fresh group adapter is set and the selection restored. Then setGroup rebuilds
				// the quantities from orderModifiers, so the count now includes the new entry.
				groupAdapter = new GroupAdapter();
				categoryGrid.setAdapter(groupAdapter);
				categoryGrid.setSelection(selectedIndex);
				showModifiers(modifierGroups.get(selectedIndex));
			}
		}
	}
}
