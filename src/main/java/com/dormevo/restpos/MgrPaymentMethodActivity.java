/*
 * Lists payment methods and adds or edits them through PaymentMethodDialog, with
 * PaymentMethodController as presenter. onCreate binds the views and asks the presenter to load.
 * loadMethods receives the list under "serviceData", stores it and redraws. Tapping a row opens an
 * edit dialog that confirms through update and offers deletion; the add menu item opens an empty
 * dialog that confirms through add. Each row marks whether its method is the default.
 */
package com.dormevo.restpos;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.DialogListeners;
import app.dialog.PaymentMethodDialog;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.st.R;

import app.presenter.PaymentMethodController;

import java.util.List;
import java.util.Map;

import app.adapter.BaseListAdapter;

/**
 * A class that shows PaymentMethods in a list.
 */
public class MgrPaymentMethodActivity extends PosBaseActivity<MgrPaymentMethodActivity, PaymentMethodController>
        implements AdapterView.OnItemClickListener {
    /**
     * The adapter shares this list by reference, and both dialogs receive it too; row positions
     * index straight into it.
     */
    private List<PaymentMethod> paymentMethods;
    private PaymentMethodAdapter adapter;
    private ListView listView;
    private TextView emptyView;

    @Override
    protected PaymentMethodController createPresenter() {
        return new PaymentMethodController(this);
    }

    public void loadMethods(Map<String, Object> map) {
        // The "serviceData" value must be a List of PaymentMethod; the unchecked cast fails only
        // when an element is used.
        paymentMethods = (List<PaymentMethod>) map.get("serviceData");
        showMethods();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);

        setTitle(R.string.prefPaymentMethod);

        emptyView = findViewById(R.id.emptyView);
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        // Called after the views are bound, because loading ends in showMethods, which sets their
        // visibility.
        presenter.loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void showMethods() {
        // Any entries show the list with a new adapter; zero entries hide the list and show
        // emptyView.
        if (paymentMethods.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new PaymentMethodAdapter(this, paymentMethods);
            listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches paymentMethods because the adapter draws that list in order.
        PaymentMethod method = paymentMethods.get(position);
        showEditDialog(method);
    }

    private void showEditDialog(PaymentMethod method) {
        // The edit dialog gets the chosen method plus the whole current list; confirming always
        // calls update, and its action starts DeletePaymentMethodAction.
        PaymentMethodDialog dialog = new PaymentMethodDialog(this, method, paymentMethods);
        dialog.setTitle(R.string.dlgTitlePaymentTypeUpdate);
        dialog.setItemConfirmListener(new DialogListeners.ItemConfirmListener<PaymentMethod>() {
            @Override
            public void onConfirm(PaymentMethod method) {
                presenter.update(method);
            }
        });
        dialog.setActionListener(new DeletePaymentMethodAction(this, method));
        dialog.show();
    }

    private void showAddDialog() {
        // The add dialog starts from a null method, confirms through presenter.add and has no
        // delete action attached.
        PaymentMethodDialog dialog = new PaymentMethodDialog(this, null, paymentMethods);
        dialog.setTitle(R.string.dlgTitlePaymentTypeAdd);
        dialog.setItemConfirmListener(new DialogListeners.ItemConfirmListener<PaymentMethod>() {
            @Override
            public void onConfirm(PaymentMethod method) {
                presenter.add(method);
            }
        });
        dialog.show();
    }

    /**
     * Keeps the list reference it is given; getItemId returns the row position.
     */
    private class PaymentMethodAdapter extends BaseListAdapter {
        private List<PaymentMethod> methods;

        public PaymentMethodAdapter(Context context, List<PaymentMethod> methods) {
            super(context);
            this.methods = methods;
        }

        @Override
        public int getCount() {
            return methods.size();
        }

        @Override
        public Object getItem(int position) {
            return methods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // New rows are inflated once and their CheckedTextView is cached in a ViewHolder
                // tag for reuse when views are recycled.
                convertView = inflater.inflate(R.layout.adapter_mgr_payment_method, parent, false);
                holder = new ViewHolder();
                holder.checkedText = convertView.findViewById(R.id.ckTextView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PaymentMethod item = (PaymentMethod) getItem(position);
            holder.checkedText.setText(item.getName());
            // The check mark mirrors isBeDefault: a method whose isBeDefault is true shows as
            // checked.
            holder.checkedText.setChecked(item.isBeDefault());
            return convertView;
        }

        private static class ViewHolder {
            CheckedTextView checkedText;
        }
    }
}
