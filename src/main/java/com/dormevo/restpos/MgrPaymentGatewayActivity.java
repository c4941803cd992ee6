/*
 * Lists payment gateways and edits them through dialogs, with PaymentGatewayController as
 * presenter. onCreate binds the list and empty views and asks the presenter to load. loadGateways
 * receives a map whose "serviceData" entry is the gateway list, stores it and redraws. Tapping a
 * row opens PaymentGatewayDialog2 for that gateway: confirming sends it to add or update, and its
 * action runs DeleteGatewayAction. The settings menu item opens CashDiscountDialog.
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
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.DialogListeners;
import app.dialog.PaymentGatewayDialog2;
import app.dialog.CashDiscountDialog;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.restpos.st.R;

import app.presenter.PaymentGatewayController;

import java.util.List;
import java.util.Map;

import app.adapter.BaseListAdapter;

/**
 * A class that shows payment gateways in a list.
 *
 */
public class MgrPaymentGatewayActivity extends PosBaseActivity<MgrPaymentGatewayActivity, PaymentGatewayController>
        implements AdapterView.OnItemClickListener {
    /**
     * The adapter holds this same list by reference, and onItemClick indexes it by row position,
     * so both must see the same list.
     */
    private List<PaymentGateway> gateways;
    private MgrPaymentGatewayActivity.PaymentGatewayAdapter adapter;
    private ListView listView;
    private TextView emptyView;

    @Override
    protected PaymentGatewayController createPresenter() {
        return new PaymentGatewayController(this);
    }

    public void loadGateways(Map<String, Object> map) {
        // The cast is unchecked: the "serviceData" value must be a List of PaymentGateway, or a
        // ClassCastException appears when an element is read later.
        gateways = (List<PaymentGateway>) map.get("serviceData");
        showGateways();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);

        setTitle(R.string.lbPaymentGateway);
        emptyView = findViewById(R.id.emptyView);
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        // Loading starts only after the views are bound, because loadGateways leads to
        // showGateways, which touches emptyView and listView.
        presenter.loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_setting, menu);
        // The add item from add_setting is removed right after inflation, so this screen shows
        // that menu without it.
        menu.removeItem(R.id.menu_add);
        return super.onCreateOptionsMenu(menu);
    }

    private void showGateways() {
        // A non-empty list hides emptyView and attaches a freshly built adapter; an empty list
        // shows emptyView and hides the list instead.
        if (gateways.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new PaymentGatewayAdapter(this, gateways);
            listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showGatewayDialog(null);
            return true;
        } else if (item.getItemId() == R.id.menu_setting) {
            showSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Show setting dialog.
     */
    private void showSettings() {
        CashDiscountDialog dialog = new CashDiscountDialog(this);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into gateways because the adapter renders that list in order.
        PaymentGateway gateway = gateways.get(position);
        showGatewayDialog(gateway);
    }

    private void showGatewayDialog(PaymentGateway gateway) {
        PaymentGatewayDialog2 dialog = new PaymentGatewayDialog2(this, gateway);
        dialog.setItemConfirmListener(new DialogListeners.ItemConfirmListener<PaymentGateway>() {
            @Override
            public void onConfirm(PaymentGateway gateway) {
                // An id of 0 marks a gateway that has not been stored yet: id 0 goes to
                // presenter.add, and any other id, such as 5, goes to presenter.update.
                if (gateway.getId() == 0) {
                    presenter.add(gateway);
                } else {
                    presenter.update(gateway);
                }
            }
        });
        // The dialog's action opens a confirm-delete dialog for the same gateway the dialog was
        // opened with.
        dialog.setActionListener(new DeleteGatewayAction(this, gateway));
        dialog.show();
    }

    /**
     * Renders one gateway name per row from the list it was given; it keeps that reference rather
     * than a copy.
     */
    static class PaymentGatewayAdapter extends BaseListAdapter {
        private List<PaymentGateway> gateways;

        PaymentGatewayAdapter(Context context, List<PaymentGateway> gateways) {
            super(context);
            this.gateways = gateways;
        }

        @Override
        public int getCount() {
            return gateways.size();
        }

        @Override
        public Object getItem(int position) {
            return gateways.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they shift whenever the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its name TextView is stored in a ViewHolder tag; recycled
            // rows read the tag back and skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_list_item, parent, false);
                holder = new ViewHolder();
                holder.nameText = convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PaymentGateway item = (PaymentGateway) getItem(position);
            holder.nameText.setText(item.getName());
            return convertView;
        }

        private static class ViewHolder {
            TextView nameText;
        }
    }
}
