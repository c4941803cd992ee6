/*
 * Shows the list of discounts and lets the user add, edit or delete them through dialogs, while
 * DiscountPresenter loads and stores them. onCreate sets up the list view and then calls
 * presenter.load. New data enters through setDiscounts, which stores the list and refreshes the
 * adapter: it creates the adapter on the first call and swaps its list on later ones. Tapping a
 * row opens an edit dialog that saves through presenter.update or passes deletion to
 * DeleteConfirm, and the add menu item opens the same dialog empty and saves through
 * presenter.save.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Discount;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.widget.Chooser;

import app.util.NumberUtil;

import app.dialog.EditDiscountDialog;

import app.presenter.DiscountPresenter;

public class DiscountActivity extends AppBaseActivity<DiscountActivity, DiscountPresenter> implements
        AdapterView.OnItemClickListener {


    private ListView listView;
    private DiscountAdapter adapter;
    /**
     * Null until setDiscounts runs; refreshList reads its size and onItemClick indexes it, so both
     * depend on that call.
     */
    private List<Discount> discounts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        setTitle(R.string.titleDiscount);

        initListView();

        // Comes after initListView, because if setDiscounts is called during load, refreshList
        // needs listView to exist already.
        presenter.load();
    }

    private void initListView() {
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
    }

    private void refreshList() {
        if (adapter == null) {
            adapter = new DiscountAdapter(discounts);
            listView.setAdapter(adapter);
        } else {
            // BaseAdapter does not watch the list, so without this notification the ListView would
            // keep the old row count and rows.
            adapter.updateDiscounts(discounts);
            adapter.notifyDataSetChanged();
        }

        // The empty view is shown only for an empty list: with 0 discounts it becomes VISIBLE, and
        // with 3 it becomes GONE.
        TextView emptyView = findViewById(R.id.emptyView);
        if (discounts.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected DiscountPresenter createPresenter() {
        return new DiscountPresenter(this);
    }

    public void setDiscounts(List<Discount> discounts) {
        this.discounts = discounts;
        refreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                showAddDialog();
                // Returning true consumes the event, so the base class never sees the add item.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showAddDialog() {
        // Passing null makes the dialog start with no discount; onSave hands back an Object, which
        // is cast to Discount before being saved.
        EditDiscountDialog dialog = new EditDiscountDialog(this, null);
        dialog.setTitle(R.string.dlgTitleDiscountAdd);
        dialog.setOnSaveListener(new Chooser.OnSaveListener() {
            @Override
            public void onSave(Object o) {
                Discount discount = (Discount) o;
                presenter.save(discount);
            }
        });
        dialog.show();
    }

    private void showEditDialog(Discount discount) {
        EditDiscountDialog dialog = new EditDiscountDialog(this, discount);
        dialog.setTitle(R.string.dlgCheckDiscount);
        // Edit mode and the delete listener are set only on this path, so the add dialog has no
        // delete action.
        dialog.setEditMode();
        dialog.setOnSaveListener(new Chooser.OnSaveListener() {
            @Override
            public void onSave(Object o) {
                Discount discount = (Discount) o;
                presenter.update(discount);
            }
        });
        // DeleteConfirm receives this activity and the clicked discount, so its confirmation
        // message names that discount's reason.
        dialog.setOnDeleteListener(new DeleteConfirm(this, discount));
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the activity's list, which is the same list the adapter displays
        // because both are set together through setDiscounts.
        showEditDialog(discounts.get(position));
    }

    private final class DiscountAdapter extends BaseAdapter {

        /**
         * Replaced rather than copied by updateDiscounts, so it always refers to the activity's
         * current list.
         */
        private List<Discount> discounts;

        DiscountAdapter(List<Discount> discounts) {
            this.discounts = discounts;
        }

        void updateDiscounts(List<Discount> discounts) {
            this.discounts = discounts;
        }

        @Override
        public int getCount() {
            return discounts.size();
        }

        @Override
        public Object getItem(int position) {
            return discounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, not an identifier stored in the discount.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is offered; the holder is kept in the
            // view's tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = getLayoutInflater()
                        .inflate(R.layout.adapter_discount_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nameView = convertView.findViewById(R.id.name);
                viewHolder.amountView = convertView.findViewById(R.id.amount);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Discount discount = (Discount) getItem(position);
            viewHolder.nameView.setText(discount.getReason());
            // A percentage discount shows NumberUtil's formatting of the amount followed by "%",
            // for example 10 becomes the formatted 10 plus a percent sign. Any other discount is
            // shown through formatter with no sign added.
            if (discount.isPercentage()) {
                viewHolder.amountView.setText(NumberUtil.format(discount.getAmount()) + "%");
            } else {
                viewHolder.amountView.setText(formatter.format(discount.getAmount()));
            }
            return convertView;
        }

        /**
         * Holds the two text views of one row; they are found once when the row is inflated and
         * reused each time the row is bound.
         */
        private class ViewHolder {
            TextView nameView;
            TextView amountView;
        }

    }

}
