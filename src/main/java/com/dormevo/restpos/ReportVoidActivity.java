/*
 * Hosts a VoidReportFragment and forwards work to it. onCreate installs the fragment, updateOrders
 * hands it the orders delivered to this activity, and the options menu drives its export and
 * sorting. Each sort key keeps its own direction flag, flipped on every tap, and sortType records
 * the key chosen last.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.fragment.VoidReportFragment;
import com.dormevo.restpos.st.R;

import app.presenter.VoidReportPresenter;

import java.util.List;

/**
 * Fragment host for void report.
 */
public class ReportVoidActivity extends PosBaseActivity<ReportVoidActivity, VoidReportPresenter> {
	/**
	 * Sort key code passed to the fragment: 0 order number, 1 order time, 2 amount.
	 */
	public int sortType = 0;
	/**
	 * Flags start true and are flipped before use, so the first tap on a sort item sorts with
	 * false and the second with true.
	 */
	private boolean sortOrderTimeAsc = true;
	private boolean sortAmountAsc = true;
	private boolean sortOrderNumAsc = true;
	private VoidReportFragment reportFragment;

	@Override
	protected VoidReportPresenter createPresenter() {
		return new VoidReportPresenter(this);
	}

	public void updateOrders(List<Order> orders) {
		// reportFragment is created in onCreate, so this relies on onCreate having run.
		reportFragment.setOrders(orders);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		setTitle(R.string.titleReportVoid);
		// close keyboard
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// fragment
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		reportFragment = new VoidReportFragment();
		ft.replace(R.id.contentFragment, reportFragment);
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.void_report, menu);
		// check access right,if not have export access, hide export item.
		if (!posApp.hasPermission(1012,
				64)) {
			// Export is hidden when posApp.hasPermission returns false for the given codes, so
			// users without it cannot trigger exportReport.
			menu.findItem(R.id.menu_export)
					.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_export) {
			reportFragment.exportReport();
		} else if (item.getItemId() == R.id.menu_sort_by_order_time) {
			sortType = 1;
			sortOrderTimeAsc = !sortOrderTimeAsc;
			reportFragment.sortOrders(sortType, sortOrderTimeAsc);
		} else if (item.getItemId() == R.id.menu_sort_by_order_num) {
			sortType = 0;
			sortOrderNumAsc = !sortOrderNumAsc;
			reportFragment.sortOrders(sortType, sortOrderNumAsc);
		} else if (item.getItemId() == R.id.menu_sort_by_amount) {
			sortType = 2;
			sortAmountAsc = !sortAmountAsc;
			reportFragment.sortOrders(sortType, sortAmountAsc);
		}
		return super.onOptionsItemSelected(item);
	}
}
