/*
 * Lists payment methods with add, edit and delete. The presenter loads the list and calls
 * onMethodsLoaded or onMethodsReloaded with a map whose serviceData entry is the list, and
 * updateList shows it. Both dialogs receive the current list and send their result to
 * updatePaymentMethod or savePaymentMethod; only the edit dialog gets a delete button, wired
 * through DeleteMethodAction and ConfirmDeleteMethod to deletePaymentMethod.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.st.R;

import app.adapter.PaymentMethodAdapter;

import app.dialog.PaymentMethodDialog;

import app.presenter.PaymentMethodPresenter;

import ui.ChoiceDialog;

import java.util.List;
import java.util.Map;

/**
 * PaymentType method setting.
 *
 */
public class PaymentMethodActivity extends
        AppBaseActivity<PaymentMethodActivity, PaymentMethodPresenter>
        implements AdapterView.OnItemClickListener {

    private ListView listView;
    private PaymentMethodAdapter adapter;
    private List<PaymentMethod> methods;

    @Override
    protected PaymentMethodPresenter createPresenter() {
        return new PaymentMethodPresenter(this);
    }

    public void onMethodsLoaded(Map<String, Object> map) {
        // Unchecked cast: the serviceData entry must be a list of PaymentMethod, and updateList
        // needs it non-null.
        methods = (List<PaymentMethod>) map.get("serviceData");

        updateList();
    }

    public void onMethodsReloaded(Map<String, Object> map) {
        methods = (List<PaymentMethod>) map.get("serviceData");

        updateList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        setTitle(R.string.prefPaymentMethod);

        initListView();

        // Started after initListView so updateList finds the list view.
        presenter.loadPaymentMethods();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void updateList() {
        // The first result creates the adapter; later results swap the list in and notify.
        if (adapter == null) {
            adapter = new PaymentMethodAdapter(this, methods);
            listView.setAdapter(adapter);
        } else {
            adapter.setPaymentMethods(methods);
            adapter.notifyDataSetChanged();
        }

        TextView emptyView = (TextView) findViewById(R.id.emptyView);
        // The empty-state text shows only for an empty list.
        if (methods.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            final int position, long id) {
        // The position indexes methods directly, the same list the adapter shows.
        final PaymentMethod method = methods.get(position);
        showEditDialog(method);
    }

    private void showEditDialog(final PaymentMethod method) {
        PaymentMethodDialog dialog = new PaymentMethodDialog(this, method, methods);
        dialog.setTitle(R.string.dlgTitlePaymentTypeUpdate);
        // The delete button and delete action are set only when editing an existing method.
        dialog.setupDeleteButton();
        dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(Object object) {
                PaymentMethod method = (PaymentMethod) object;
                presenter.updatePaymentMethod(method);
            }
        });
        dialog.setDeleteAction(new DeleteMethodAction(this, method));
        dialog.show();
    }

    private void showAddDialog() {
        // A null method with the current list opens the add dialog; no delete action is set.
        PaymentMethodDialog dialog = new PaymentMethodDialog(this, null, methods);
        dialog.setTitle(R.string.dlgTitlePaymentTypeAdd);
        dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(Object object) {
                PaymentMethod method = (PaymentMethod) object;
                presenter.savePaymentMethod(method);
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
