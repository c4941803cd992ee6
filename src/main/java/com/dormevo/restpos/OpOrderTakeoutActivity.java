/*
 * Runs the takeout order screen on top of the base order activity. It adds a takeout menu strip to
 * the layout and offers a popup menu for keeping, retrieving, clearing, sending as dine-in, or
 * proceeding to a customer. It also handles replies about table transfers. When a table list
 * arrives, the user picks a table, the held order is set to type 0 for that table and handed to
 * the presenter for transfer, and the success reply replaces the held order and refreshes the
 * views.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.dialog.TablePickerDialog2;

import app.helper.ImageMenuCallback;
import app.helper.ActivityNavigator;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.st.R;

import presenter.OrderPresenter;

import app.common.ChoiceDialogs;

import java.util.List;
import java.util.Map;

public class OpOrderTakeoutActivity extends BaseOrderActivity {

	private void refreshView() {
		refreshOrder();
	}

	/**
	 * Dine-in is the only entry filtered here, by its own access check; all other entries always
	 * stay.
	 */
	private void hideUnavailableMenuItems(Menu menu) {
		if (!accessRightChecker.checkAccess(1003, 4)) {
			menu.removeItem(R.id.menuDineIn);
		}
	}

	private void inflateMenuLayout() {
		LinearLayout layout = findViewById(R.id.layoutMenu);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		layoutInflater.inflate(R.layout.inc_menu_takeout_order, layout, true);
		setupOrderViews();
	}

	/**
	 * An order with no items is not placed; a toast is shown instead.
	 */
	private void submitDineIn() {
		if (getOrderItems().size() == 0) {
			Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
		} else {
			presenter.placeOrder();
		}
	}

	@Override
	protected void showPopupMenu(ImageButton leftButton) {
		
		PopupMenu popup = new PopupMenu(this, leftButton);
		// Each call builds, inflates, prunes and shows a new popup. Back navigation is the handler
		// for the home entry.
		popup.setOnMenuItemClickListener(new ImageMenuCallback(menuHost) {
			@Override
			protected void onItemClick(MenuItem item) {
				int itemId = item.getItemId();
				if (itemId == android.R.id.home) {
					onBackPressed();
				} else if (itemId == R.id.menuKeep) {
					keepOrder();
				} else if (itemId == R.id.menuRetrieve) {
					presenter.retrieveOrder();

				} else if (itemId == R.id.menuClear) {
					getOrderItems().clear();
					updateTotals();

				} else if (itemId == R.id.menuDineIn) {
					submitDineIn();

				} else if (itemId == R.id.menuCustomer) {
					if (hasNoUnredeemedGifts()) {
						presenter.proceedOrder();
					} else {
						Toast.makeText(OpOrderTakeoutActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
					}

				}
			}
		});
		popup.getMenuInflater().inflate(R.menu.menu_btn_takeout_order, popup.getMenu());
		hideUnavailableMenuItems(popup.getMenu());
		popup.show();
	}

	@Override
	public void onTableTransferResult(Map<String, Object> map) {
		String status = (String) map.get("serviceStatus");
		if ("1".equals(status)) {
			@SuppressWarnings("unchecked")
			List<Table> tables = (List<Table>) map.get("serviceData");
			TablePickerDialog2 dialog = new TablePickerDialog2(OpOrderTakeoutActivity.this, tables, false);
			dialog.setTitle(R.string.titleSelectTransferTable);
			dialog.setChoiceListener(new ChoiceDialogs.ChoiceListener<Table>() {
				@Override
				public void onChoiceSelected(Table table) {
					// The choice changes the held order in place, and that same object is then
					// sent with the current items, so the table id, type 0 and table name must be
					// set before the transfer call.
					order.setTableId(table.getId());
					order.setOrderType(0);
					order.setTableName(table.getName());
					presenter.transferOrder(order, getOrderItems(), true);
				}
			});
			dialog.show();
		} else if ("10".equals(status)
				|| "11".equals(status)) {
			ActivityNavigator.openLogin(this);
			Toast.makeText(this, R.string.msgLoginAgain, Toast.LENGTH_LONG)
					.show();
		} else if ("9".equals(status)) {
			Toast.makeText(this, R.string.errorServerException, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, R.string.errorServer, Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public void onTransferSuccess(Map<String, Object> map) {
		// The returned order replaces the held one before the title and order views read it. Its
		// items are then passed to ActivityNavigator.notifyOrderItems.
		order = (Order) map.get("serviceData");
		Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
		setTitle(order.getTableName());
		updateOrderViews();
		ActivityNavigator.notifyOrderItems(this, order.getOrderItems());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only a successful customer pick under request code 6, and never calls the base
		// class, so every other result ends here without effect.
		if (resultCode == Activity.RESULT_OK && requestCode == 6) {
			Bundle b = data.getExtras();
			Customer customer = b.getParcelable("bundleCustomer");
			customers.add(customer);
			updateCustomerList(customers, customer);
		}
	}

	@Override
	public void onClick(View v) {
		// Nothing is added to the base class's click handling.
		super.onClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.activity_op_order_take);
		// A takeout that requires a name asks for the customer at once (type 1 orders with status
		// 0 only), right after the layout is set and before the menu views are built.
		if (order.getOrderType() == 1 && shopSettings.isTakeOutRequireName() && order.getStatus() == 0) {
			presenter.proceedOrder();
		}
		// The takeout menu strip is inflated into layoutMenu before setupOrderViews runs, and only
		// after that is the order display refreshed.
		inflateMenuLayout();
		refreshView();
	}
}
