/*
 * Lists currencies for the user to pick one or edit them. The presenter loads data on every resume
 * and sends it back through setCurrencies, which rebuilds the adapter and shows or hides the empty
 * view. Tapping a row returns that currency to the calling activity and closes this one. A long
 * press opens an edit dialog: confirming goes to presenter validation and cancelling deletes the
 * currency. The add menu item opens the same dialog for a new entry.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.CurrencyAdapter;
import app.dialog.CurrencyEditDialog;
import app.presenter.CurrencyPresenter;

import com.dormevo.pos.bean.Currency;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * A simple class to display Currency.
 */
public class CurrencyActivity extends
        AppBaseActivity<CurrencyActivity, CurrencyPresenter>
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Assigned in initListView during onCreate; it must exist before setCurrencies is first
     * called.
     */
    private ListView currencyListView;

    /**
     * Replaced as a whole by setCurrencies and null until then; click positions index into it, so
     * it must be the same list the current adapter shows.
     */
    private List<Currency> currencies;

    /**
     * Removal is left to the presenter; this list is not changed here.
     */
    private void deleteCurrency(Currency word) {
        presenter.delete(word);
    }

    /**
     * Both branches install a fresh adapter, so an empty list still clears rows shown earlier;
     * only the empty view's visibility differs between them.
     */
    private void updateListView() {

        TextView emptyView = findViewById(R.id.emptyView);

        if (currencies.size() > 0) {
            // set empty view GONE
            emptyView.setVisibility(View.GONE);
            // add adapter for currency list
            CurrencyAdapter currencyAdapter =
                    new CurrencyAdapter(this, currencies);
            currencyListView.setAdapter(currencyAdapter);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            currencyListView.setAdapter(new CurrencyAdapter(this, currencies));
        }
    }

    /**
     * This activity is registered for both click kinds, so the row position reaches onItemClick
     * and onItemLongClick below.
     */
    private void initListView() {
        // set listeners on list view
        currencyListView = (ListView) findViewById(R.id.listView);
        currencyListView.setOnItemClickListener(this);
        currencyListView.setOnItemLongClickListener(this);
    }

    private void showAddDialog() {
        // A null currency with mode 1 opens the dialog for a new entry; the long-press path passes
        // the existing currency with mode 2.
        CurrencyEditDialog dialog = new CurrencyEditDialog(this, null, 1);
        dialog.setTitle(R.string.titleCurrencyAdd);
        dialog.setSaveListener(new CurrencyEditDialog.OnCurrencySaved() {

            @Override
            public void onSaved(Currency p) {
                // The new currency goes only to the presenter; nothing is added to the local list
                // here.
                presenter.save(p);
            }
        });
        dialog.show();
    }

    @Override
    protected CurrencyPresenter createPresenter() {
        return new CurrencyPresenter(this);
    }

    /**
     * The presenter delivers its results here: the reference is swapped first, then the list view
     * is redrawn from it.
     */
    public void setCurrencies(List<Currency> currencies) {
        this.currencies = currencies;
        updateListView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set title
        setTitle(R.string.titleCurrency);
        // The layout must provide the listView and emptyView ids used by initListView and
        // updateListView.
        setContentView(R.layout.simple_list);
        initListView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

        // The activity acts as a picker: the chosen Currency is returned under the "currency"
        // extra with RESULT_OK, and the activity then finishes.
        Currency currency = currencies.get(position);

        Intent intent = new Intent();
        intent.putExtra("currency", currency);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {

        final Currency currency = currencies.get(position);
        // The code is captured when the long press happens and passed to validate along with the
        // confirmed currency, so the presenter sees the code as it was before editing.
        final String code = currency.getCode();

        CurrencyEditDialog dialog = new CurrencyEditDialog(this, currency, 2);
        dialog.setTitle(R.string.titleCurrencyUpdate);
        dialog.setConfirmListener(new CurrencyEditDialog.OnCurrencyConfirmed() {

            @Override
            public void onConfirmed(Currency currency) {
                presenter.validate(currency, code);

            }
        });
        // In this dialog the cancel callback deletes the currency that was long-pressed.
        dialog.setCancelListener(new CurrencyEditDialog.OnCurrencyCancelled() {

            @Override
            public void onCancelled() {
                deleteCurrency(currency);
            }
        });
        dialog.show();

        // Returning true consumes the long press, so onItemClick does not also fire and close the
        // screen.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.menu_add == item.getItemId()) {
            showAddDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loading in onResume rather than onCreate refreshes the list each time the activity comes
     * back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        // load data
        presenter.load();
    }


}
