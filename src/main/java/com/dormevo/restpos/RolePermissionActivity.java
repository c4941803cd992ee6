package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.st.R;

import app.ui.RolePermissionEditFragment;
import app.ui.RolePermissionFragment;

import app.presenter.RolePermissionPresenter;

import java.util.List;
import java.util.Map;

/**
 * Master-details screen for role permissions.
 */
public class RolePermissionActivity extends AppBaseActivity<RolePermissionActivity, RolePermissionPresenter> {

	/**
	 * fragment manager, use to manage fragment
	 */
	private FragmentManager fragmentManager;

	/**
	 * Role list fragment, shown in the left pane.
	 */
	private RolePermissionFragment listFragment;
	/**
	 * Permission detail fragment, shown in the right pane in
	 * two pane mode.
	 */
	private RolePermissionEditFragment detailFragment;

	/**
	 * indicate if the activity is in two pane model or not
	 */
	private boolean twoPane;

	private List<UserType> userTypes;

	@Override
	protected RolePermissionPresenter createPresenter() {
		return new RolePermissionPresenter(this);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setTitle(R.string.prefUserPermissionTitle);
		setContentView(R.layout.activity_fragment_left);
		listFragment = new RolePermissionFragment();
		detailFragment = new RolePermissionEditFragment();

		// the activity is in two pane mode when the right fragment is visible
		View rightFragment = findViewById(R.id.rightFragment);
		twoPane = rightFragment != null && rightFragment.getVisibility() == View.VISIBLE;

		// get fragment manager
		fragmentManager = getSupportFragmentManager();

		// No fragment is shown until the roles arrive through setUserTypes, so both containers
		// stay empty until then.
		presenter.loadRoles();
	}

	public void setUserTypes(Map<String, Object> result) {
		// The result must hold a List<UserType> under "serviceData"; a missing entry leaves
		// userTypes null.
		userTypes = (List<UserType>) result.get("serviceData");
		// Every reload of roles replaces the list and, in two-pane mode, resets the right pane to
		// the current detailFragment.
		showListFragments();
	}

	public List<UserType> getUserTypes() {
		return userTypes;
	}

	public RolePermissionPresenter getRolePermissionPresenter() {
		return presenter;
	}

	/**
	 * Present the details of one permission in right fragment when it is in two pane mode
	 * and the right fragment is visible, otherwise replace the left fragment (list)
	 * with detail fragment, and move the list fragement into back stack.
	 * 
	 * @param permissionId permission id
	 */
	public void showPermissionDetail(int permissionId) {
		// start a transaction of fragment manager
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Bundle arguments = new Bundle();
		arguments.putInt("bundlePermission", permissionId);
		// A new instance is created per call so its arguments can be set before it is added; later
		// savePermission and deletePermission calls reach this instance.
		detailFragment = new RolePermissionEditFragment();
		detailFragment.setArguments(arguments);
		// replace right fragment with detail fragment (in two-pane mode),
		// otherwise replace left fragement with detail fragment;
		transaction.replace(twoPane ? R.id.rightFragment : R.id.leftFragment, detailFragment);
		if (!twoPane) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}


	public boolean isTwoPane() {
		return twoPane;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// In two-pane mode, or when nothing can be popped, the home button falls through to the
		// superclass.
		if (item.getItemId() == android.R.id.home && !twoPane) {
			// for home button, if there are something in backstack list, than restore it
			if (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStack();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Show the left and right fragement respectively
	 */
	public void showListFragments() {

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.leftFragment, listFragment);
		// Unlike the detail transaction, this one is not put on the back stack, so Back with an
		// empty stack finishes from the list.
		if (twoPane) {
			// add right fragment if it is in two pane mode
			transaction.replace(R.id.rightFragment, detailFragment);
		}
		transaction.commit();
	}

	public void showRolePermissions(Map<String, Object> result) {
		detailFragment.loadData(result);
	}

	public void showSavedPermissions(Map<String, Object> result) {
		detailFragment.reloadData(result);
	}

	@Override
	public void onBackPressed() {
		// Two-pane transactions never add back-stack entries, so Back simply finishes.
		if (twoPane) {
			finish();
		} else {
			if (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStack();
			} else {
				finish();
			}
		}
	}
}
