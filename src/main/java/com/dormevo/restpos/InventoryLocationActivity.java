/*
 * Lists inventory locations and lets the user add, rename or delete them through one edit dialog.
 * onCreate binds the views and calls loadLocations. A result map's "serviceData" list replaces the
 * locations and updateList redraws. The dialog picks the presenter code from the location id: 1
 * for id 0, 2 for any other id, and 3 (delete) only for a non-zero id.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.st.R;

import adapter.LocationAdapter;
import app.dialog.CallbackDialog;
import app.dialog.EditFieldDialog2;
import presenter.InventoryLocationPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryLocationActivity extends IaMgrLocationActivity {
    private ListView listView;
    private TextView emptyView;
    /**
     * Null until setLocations runs; each result replaces the whole list rather than merging into
     * it.
     */
    private List<Field> locations;
    private LocationAdapter adapter;


    /**
     * Builds the adapter and click listener once; later calls pass the new list to setItems. The
     * listener reads the field at click time, so it always indexes the current list.
     */
    private void updateList() {
        if (adapter == null) {
            adapter = new LocationAdapter(this, locations);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Field location = locations.get(position);
                    showLocationDialog(location);
                }
            });
        } else {
            adapter.setItems(locations);
            adapter.notifyDataSetChanged();
        }
        // Switches between emptyView and the list by size; a missing "serviceData" entry would
        // leave locations null and throw here.
        if (locations.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        emptyView = (TextView) findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.listView);
    }


    /**
     * Edits one Field in place. The confirmed name is written onto the passed object before the
     * presenter call, so the list row's object changes even before the presenter acts.
     */
    private void showLocationDialog(final Field location) {
        EditFieldDialog2 mDialog = new EditFieldDialog2(this, location.getName());
        mDialog.setTitle(R.string.inventoryLocationTitle);
        mDialog.setValueListener(new CallbackDialog.ValueListener<String>() {
            @Override
            public void onValue(String value) {
                location.setName(value);
                // Example: a Field with id 0 goes out with code 1, while one with id 7 goes out
                // with code 2.
                if (location.getId() == 0) {
                    presenter.changeLocation(1, location);
                } else {
                    presenter.changeLocation(2, location);
                }
            }
        });
        // Delete is offered only for a non-zero id, so a row with id 0 can only be saved.
        if (location.getId() != 0) {
            mDialog.enableDelete();
            mDialog.setActionListener(new CallbackDialog.ActionListener() {
                @Override
                public void onAction() {
                    presenter.changeLocation(3, location);
                }
            });
        }
        mDialog.show();
    }

    @Override
    protected InventoryLocationPresenter createPresenter() {
        return new InventoryLocationPresenter(this);
    }

    public void setLocations(Map<String, Object> map) {
        this.locations = (ArrayList<Field>) map.get("serviceData");
        updateList();
    }

    /**
     * Takes the same path as setLocations, replacing the list and redrawing it.
     */
    public void refreshLocations(Map<String, Object> map) {
        setLocations(map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        setTitle(R.string.inventoryLocationTitle);
        initViews();
        presenter.loadLocations();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // Opens the dialog on a blank Field; its id decides whether saving sends code 1 or
            // code 2.
            showLocationDialog(new Field());
        }
        return super.onOptionsItemSelected(item);
    }
}
