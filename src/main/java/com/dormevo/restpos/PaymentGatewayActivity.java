/*
 * Lists payment gateways and lets the user edit or delete one. The presenter loads the list and
 * calls onGatewaysLoaded or onGatewaysReloaded with a map whose serviceData entry is the list, and
 * updateList then shows it. Tapping a row opens PaymentGatewayDialog2, whose choice goes to
 * presenter.checkGateway and whose delete action is a DeleteGatewayAction; ConfirmDeleteGateway
 * sends this screen's deletions to presenter.deleteGateway.
 */
package com.dormevo.restpos;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.restpos.st.R;

import app.dialog.CashDiscountDialog;
import app.dialog.PaymentGatewayDialog2;

import app.presenter.PaymentGatewayPresenter;

import app.adapter.BaseShopAdapter;

import ui.ChoiceDialog;

import java.util.List;
import java.util.Map;

/**
 * This activity is for viewing the payment gateway list.
 *
 */
public class PaymentGatewayActivity extends
        AppBaseActivity<PaymentGatewayActivity, PaymentGatewayPresenter>
        implements AdapterView.OnItemClickListener {

    private ListView listView;
    private GatewayAdapter adapter;
    private List<PaymentGateway> gateways;

    @Override
    protected PaymentGatewayPresenter createPresenter() {
        return new PaymentGatewayPresenter(this);
    }

    public void onGatewaysLoaded(Map<String, Object> map) {
        // Unchecked cast: the serviceData entry must be a list of PaymentGateway, and updateList
        // needs it non-null.
        gateways = (List<PaymentGateway>) map.get("serviceData");

        updateList();
    }

    public void onGatewaysReloaded(Map<String, Object> map) {
        // Handled exactly as the first load.
        gateways = (List<PaymentGateway>) map.get("serviceData");

        updateList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        setTitle(R.string.lbPaymentGateway);

        initListView();

        // Loading starts after initListView, so the list view exists when the presenter's callback
        // runs updateList.
        presenter.loadGateways();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_setting, menu);
        // The add item is taken out of this screen's menu after inflating add_setting.
        menu.removeItem(R.id.menu_add);
        return super.onCreateOptionsMenu(menu);
    }

    private void updateList() {
        // The adapter is created on the first result and reused afterwards, swapping in the new
        // list and notifying the view.
        if (adapter == null) {
            adapter = new GatewayAdapter(this, gateways);
            listView.setAdapter(adapter);
        } else {
            adapter.setGateways(gateways);
            adapter.notifyDataSetChanged();
        }

        TextView emptyView = (TextView) findViewById(R.id.emptyView);
        // The empty-state text shows only when the list has no gateways.
        if (gateways.size() > 0) {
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
        // The row position indexes gateways directly, which matches the adapter because both hold
        // the same list.
        final PaymentGateway gateway = gateways.get(position);
        PaymentGatewayDialog2 dialog = new PaymentGatewayDialog2(this, gateway);
        dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(Object object) {
                PaymentGateway gateway = (PaymentGateway) object;
                presenter.checkGateway(gateway);
            }
        });
        dialog.setDeleteAction(new DeleteGatewayAction(this, gateway));
        dialog.show();
    }

    private void showAddDialog() {
        // A null gateway opens the dialog without an existing entry; its result is saved rather
        // than checked, and no delete action is attached.
        PaymentGatewayDialog2 dialog = new PaymentGatewayDialog2(this, null);
        dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(Object object) {
                PaymentGateway gateway = (PaymentGateway) object;
                presenter.saveGateway(gateway);
            }
        });
        dialog.show();
    }

    private void showSettingsDialog() {
        CashDiscountDialog dialog = new CashDiscountDialog(this);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        } else if (item.getItemId() == R.id.menu_setting) {
            showSettingsDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This class is listview adapter.
     *
     */
    public static class GatewayAdapter extends BaseShopAdapter {

        /**
         * Holds the caller's list; setGateways only swaps the reference, so notifyDataSetChanged
         * must follow, as updateList does.
         */
        private List<PaymentGateway> gateways;

        public GatewayAdapter(Context c, List<PaymentGateway> list) {
            super(c);
            this.gateways = list;
        }

        public void setGateways(List<PaymentGateway> list) {
            this.gateways = list;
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
            // The row id is the position, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            GatewayViewHolder holder;
            // General ListView optimization code.
            if (view == null) {
                // A row view is inflated only when none is recycled; parent supplies layout params
                // while false leaves attaching to the ListView, and the holder caches the name
                // view in the tag.
                view = inflater.inflate(R.layout.adapter_list_item, parent,
                        false);
                holder = new GatewayViewHolder();

                holder.nameView = (TextView) view.findViewById(R.id.name);

                view.setTag(holder);
            } else {
                // Recycled rows reuse the cached holder instead of looking the view up again.
                holder = (GatewayViewHolder) view.getTag();
            }

            final PaymentGateway result = (PaymentGateway) getItem(position);

            holder.nameView.setText(result.getName());

            return view;
        }

        /**
         * Static class contain all the view in ListView.
         *
         */
        private static class GatewayViewHolder {
            TextView nameView;
        }
    }
}
