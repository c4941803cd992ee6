package com.dormevo.restpos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.st.R;

import app.dialog.EditServiceFeeDialog;

import app.presenter.ServiceFeePresenter;

import ui.ChoiceDialog;

import app.util.NumberFormatter;

import java.util.List;
import java.util.Map;

/**
 * Service fee activity displays list of the current service fees and allows adding,
 * editing and deleting of service fees.
 */
public class ServiceFeeActivity extends AppBaseActivity<ServiceFeeActivity, ServiceFeePresenter>
		implements AdapterView.OnItemClickListener {

	private List<ServiceFee> fees;
	private ListView listView;
	private FeeAdapter feeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list);
		setTitle(R.string.dlgTitleServiceFree);

		bindListView();

		// fees stays null until setFees or updateFees runs; the adapter, and so any clickable row,
		// exists only after that.
		presenter.loadFees();
	}

	@Override
	protected ServiceFeePresenter createPresenter() {
		return new ServiceFeePresenter(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_add) {
			showAddFeeDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same list that refreshAdapter gave the adapter, so row and fee
		// match.
		ServiceFee f = fees.get(position);
		showFeeDialog(f);
	}

	/**
	 * Show the service fee edit dialog.
	 *
	 * @param fee service fee
	 */
	private void showFeeDialog(ServiceFee fee) {
		EditServiceFeeDialog d = new EditServiceFeeDialog(this, fee);
		d.setTitle(R.string.dlgTitleServiceFree);
		d.enableDelete();
		d.setChoiceListener(new ChoiceDialog.ChoiceListener() {
			@Override
			public void onSelected(Object o) {
				ServiceFee fee = (ServiceFee) o;
				presenter.updateFee(fee);
			}
		});
		// The delete action is bound to the fee this dialog was opened for.
		d.setActionCallback(new DeleteListener(this, fee));
		d.show();
	}

	/**
	 * This class is FeeAdapter.
	 */
	private final class FeeAdapter extends BaseAdapter {

		private List<ServiceFee> fees;

		/**
		 * The adapter keeps a reference to the list, not a copy; setFees only swaps that
		 * reference.
		 */
		public FeeAdapter(List<ServiceFee> fees) {
			this.fees = fees;
		}

		public void setFees(List<ServiceFee> fees) {
			this.fees = fees;
		}

		@Override
		public int getCount() {
			return this.fees.size();
		}

		@Override
		public Object getItem(int position) {
			return this.fees.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, so ids change when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			// Recycled rows reuse the holder kept in the view tag instead of looking up their
			// views again.
			if (v == null) {
				LayoutInflater inflater = getLayoutInflater();
				v = inflater.inflate(R.layout.adapter_discount_item, parent, false);
				holder = new ViewHolder();
				holder.nameView = v.findViewById(R.id.name);
				holder.amountView = v.findViewById(R.id.amount);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// get current row data
			ServiceFee f = (ServiceFee) getItem(position);
			holder.nameView.setText(f.getName());
			// A percentage fee of 10 shows as the number formatted by NumberFormatter followed by
			// "%"; other fees use the currency format.
			if (f.isPercentage()) {
				holder.amountView.setText(NumberFormatter.format(f.getAmount()) + "%");
			} else {
				holder.amountView.setText(currencyFormatter.format(f.getAmount()));
			}

			return v;
		}

		/**
		 * This class is ViewHolder, which is cached list item view to
		 * optimize list performance.
		 */
		private class ViewHolder {

			TextView nameView;
			TextView amountView;
		}
	}

	/**
	 * Bind list view.
	 */
	private void bindListView() {
		listView = findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Refresh the adapter after the data has been changed.
	 */
	private void refreshAdapter() {
		// set data adapter for the list
		if (feeAdapter == null) {
			feeAdapter = new FeeAdapter(fees);
			listView.setAdapter(feeAdapter);
		} else {
			feeAdapter.setFees(fees);
			feeAdapter.notifyDataSetChanged();
		}
		TextView emptyView = findViewById(R.id.emptyView);
		// fees must not be null here. An empty list shows the empty view instead.
		if (fees.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Launches the dialog for creating new service fee.
	 */
	private void showAddFeeDialog() {
		// A null fee opens the dialog for a new fee; delete is not enabled here, unlike the edit
		// dialog.
		EditServiceFeeDialog d = new EditServiceFeeDialog(this, null);
		d.setTitle(R.string.dlgTitleServiceFree);
		d.setChoiceListener(new ChoiceDialog.ChoiceListener() {
			@Override
			public void onSelected(Object o) {
				ServiceFee fee = (ServiceFee) o;
				presenter.saveFee(fee);
			}
		});
		d.show();
	}

	/**
	 * Load the list of service fee to the activity screen.
	 *
	 * @param result the result map holding the service fees.
	 */
	public void setFees(Map<String, Object> result) {
		fees = (List<ServiceFee>) result.get("serviceData");
		refreshAdapter();
	}

	/**
	 * Load the list of service fee to the activity screen.
	 *
	 * @param result the result map holding the service fees.
	 */
	public void updateFees(Map<String, Object> result) {
		// This does the same as setFees: it replaces the list and refreshes.
		fees = (List<ServiceFee>) result.get("serviceData");
		refreshAdapter();
	}


}
