package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Reservation;
import com.dormevo.restpos.fragment.ReservationFragment;
import com.dormevo.restpos.st.R;

import app.ui.ReservationListFragment;

import app.presenter.ReservationPresenter;

import java.util.List;
import java.util.Map;

/**
 * Master-details screen for reservations.
 */
public class ReservationActivity extends AppBaseActivity<ReservationActivity, ReservationPresenter> {

	private SwitchCompat todaySwitch;
	private boolean todayOnly;
	/**
	 * Fragment manager, used to manage fragments
	 */
	private FragmentManager fragmentManager;

	/**
	 * Reservation detail fragment, shown in the right pane in two-pane mode
	 */
	private ReservationFragment detailFragment;

	/**
	 * Reservation list fragment
	 */
	protected ReservationListFragment listFragment;

	/**
	 * indicate if the activity is in two-pane model
	 */
	private boolean twoPane;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.titleReservation);
		setContentView(R.layout.activity_fragment_left);
		// get instance of fragments
		detailFragment = new ReservationFragment();
		listFragment = new ReservationListFragment();

		// the device is in two pane mode when the right fragment is visible
		View rightFragment = findViewById(R.id.rightFragment);
		// The null check matters because findViewById returns null when the current layout has no
		// rightFragment container; such a layout always gives single-pane mode.
		twoPane = rightFragment != null && rightFragment.getVisibility() == View.VISIBLE;

		// get the fragment manager and add fragments
		fragmentManager = getSupportFragmentManager();
		// This must run after twoPane and fragmentManager are set, because showFragments reads
		// both.
		if (savedInstanceState == null) {
			showFragments();
		} else {
			// the fragment manager restores its fragments and back stack; point the fields at them
			// (on one pane the list may be under the detail, in the back stack)
			listFragment = (ReservationListFragment) fragmentManager.getFragment(savedInstanceState, "reservationList");
			Fragment left = fragmentManager.findFragmentById(R.id.leftFragment);
			if (left instanceof ReservationFragment) {
				detailFragment = (ReservationFragment) left;
			}
			Fragment right = fragmentManager.findFragmentById(R.id.rightFragment);
			if (right instanceof ReservationFragment) {
				detailFragment = (ReservationFragment) right;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		fragmentManager.putFragment(outState, "reservationList", listFragment);
	}

	/**
	 * Show the left and right fragment respectively
	 */
	protected void showFragments() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.leftFragment, listFragment);
		// In single-pane mode the first list transaction also goes on the back stack. A count of 1
		// therefore means only the list is left, which is why the Back and home handlers finish at
		// that count.
		if (twoPane) {
			// add the right fragment if it is in two-pane mode
			transaction.replace(R.id.rightFragment, detailFragment);
		} else {
			// otherwise add the transaction to the back stack
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	/**
	 * refresh the list
	 */
	private void refreshList() {
		listFragment.refreshView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		getMenuInflater().inflate(R.menu.reservation, m);

		MenuItem menuItem = m.findItem(R.id.menu_today);
		View actionView = menuItem.getActionView();
		// The menu item must have an action view that contains R.id.switch_cmp; if either is
		// missing, this throws.
		todaySwitch = (SwitchCompat) actionView.findViewById(R.id.switch_cmp);
		bindTodaySwitch();

		return super.onCreateOptionsMenu(m);
	}

	private void bindTodaySwitch() {
		todaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					todaySwitch.setText(R.string.menuToday);
				} else {
					todaySwitch.setText(R.string.all);
				}
				// The flag and the list fragment's filter are set in the same step, so isTodayOnly
				// always matches what the list shows.
				todayOnly = isChecked;
				listFragment.setFilterEnabled(isChecked);
				bindTodaySwitch();
			}
		});
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see android.app.Activity#onOptionsItemSelected(MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_add) {
			refreshList();
			// A null reservation is stored under "reservation", so the detail fragment opens with
			// no reservation in its arguments.
			showReservationDetail(null);
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			// pop the back stack; finish when it holds one entry or none
			if (fragmentManager.getBackStackEntryCount() > 0) {
				if (fragmentManager.getBackStackEntryCount() == 1) {
					finish();
				}
				fragmentManager.popBackStack();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Pass the reservations to the list fragment.
	 */
	public void showReservationsByDate(Map<String, List<Reservation>> reservations) {
		listFragment.setReservations(reservations);
	}

	/**
	 * Pass the result to the list fragment.
	 */
	public void showReservationList(Map<String, Object> result) {
		listFragment.loadServiceData(result);
	}

	@Override
	public void onBackPressed() {
		// pop the back stack; finish when it holds one entry or none
		if (fragmentManager.getBackStackEntryCount() > 0) {
			if (fragmentManager.getBackStackEntryCount() == 1) {
				finish();
			}
			fragmentManager.popBackStack();
		} else {
			finish();
		}
	}

	public void showSearchResult(Map<String, Object> result, String msg) {
		detailFragment.handleCheckResult(result,msg);
	}

	public void filterByStatus(Map<String, Object> result, int status) {
		detailFragment.showTablePicker(result,status);
	}

	public void filterByKeyword(Map<String, Object> result, String msg) {
		detailFragment.handleUpdateResult(result, msg);
	}

	@Override
	protected ReservationPresenter createPresenter() {
		return new ReservationPresenter(this);
	}

	/**
	 * Present the details of one reservation in right fragment when it is in
	 * two-pane mode and the right fragment is visible, otherwise replace the
	 * left fragment (list) with detail fragment, and move the list fragment
	 * into back stack.
	 *
	 * @param reservation The reservation.
	 */
	public void showReservationDetail(Reservation reservation) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Each call creates a new instance so its arguments can be set before it is added.
		// detailFragment then refers to the fragment on screen, which the result callbacks below
		// use.
		detailFragment = new ReservationFragment();
		Bundle data = new Bundle();
		data.putParcelable("reservation", reservation);
		detailFragment.setArguments(data);
		transaction.replace(twoPane ? R.id.rightFragment : R.id.leftFragment, detailFragment);
		if (!twoPane) {
			// Each detail opened in single-pane mode adds one back-stack entry, so Back returns to
			// the list.
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	public void saveReservation(Map<String, Object> result) {
		detailFragment.handleLoadResult(result);
	}

	public void deleteReservation(Map<String, Object> result) {
		detailFragment.onCustomersLoaded(result);
	}

	/**
	 * This stays false until the switch is first toggled.
	 */
	public boolean isTodayOnly(){
		return todayOnly;
	}

	public boolean isTwoPane() {
		return twoPane;
	}

	/**
	 * The detail fragment's "today mode": with list and detail side by side, a saved reservation
	 * refreshes the list and clears the form; on one pane the detail goes back to the list.
	 */
	public boolean isTodayMode() {
		return twoPane;
	}

	/**
	 * A reservation tapped in the list.
	 */
	public void selectReservation(Reservation reservation) {
		showReservationDetail(reservation);
	}
}
