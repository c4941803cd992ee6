/*
 * Gives preference fragments shared objects, all set up in onAttach: the application singleton,
 * its company, a settings helper and a currency formatter.
 */
package app.ui;

import android.content.Context;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;

import app.ui.BasePreferenceFragment;
import app.pos.helper.AppPreferences;
import app.format.CurrencyFormatter;

public abstract class BaseAppFragment extends BasePreferenceFragment {
	//app settings
	protected AppPreferences helper;
	//currency format
	protected CurrencyFormatter currencyFormatter;
	//Application
	protected POSApp app;
	//Company
	protected Company company;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		app = POSApp.getInstance();
		company = app.getCompany();
		helper = new AppPreferences(context);
		// Reads the company fetched just above, so getCompany must not return null here.
		// Subclasses may use these fields only after onAttach has run.
		currencyFormatter = new CurrencyFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());
	}
}
