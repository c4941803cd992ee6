/*
 * Shows the host activity's inventory locations in a list and lets the user add, edit or delete
 * one through dialogs. The host must be an IaMgrLocationActivity: onAttach keeps it,
 * onActivityCreated takes its LocationPresenter and calls load, and results come back through
 * showLocations. showLocations stores the list that both item clicks and the location dialog read.
 * Saving and deleting are handed to the presenter rather than done here.
 */
package com.dormevo.restpos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.DialogListeners;
import app.dialog.InventoryLocationDialog;

import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.IaMgrLocationActivity;
import com.dormevo.restpos.st.R;

import presenter.LocationPresenter;
import dialog.ConfirmDialog;
import adapter.LocationAdapter;

import java.util.List;
import java.util.Map;

public class InventoryLocationFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private IaMgrLocationActivity activity;
    private ListView listView;
    private TextView emptyView;
    private LocationPresenter presenter;
    private List<Field> locations;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        activity = (IaMgrLocationActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the add action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_is_mgr_location, parent, false);
        listView = (ListView) view.findViewById(R.id.listView);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onAttach and onCreateView, so activity and both views exist before load can
        // lead to showLocations.
        presenter = activity.getPresenter();
        presenter.load();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_simple_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // A null location opens the dialog for a new entry; onItemClick passes an existing one
            // for editing.
            showLocationDialog(null);
        }
        return super.onOptionsItemSelected(item);
    }

    private void showLocationDialog(final Field location) {
        // The dialog gets the current list as well as the item being edited.
        InventoryLocationDialog dialog = new InventoryLocationDialog(context, location, locations);
        dialog.setItemConfirmListener(new DialogListeners.ItemConfirmListener<Field>() {
            @Override
            public void onItemConfirm(Field item) {
                presenter.saveLocation(item);
            }
        });
        dialog.setActionListener(new DialogListeners.ActionListener() {
            @Override
            public void onDelete() {
                ConfirmDialog dlg = new ConfirmDialog(activity);
                // The name is wrapped in double quotes before it goes into the confirmation text,
                // e.g. Pantry becomes "Pantry".
                String name = "\"" + location.getName() + "\"";
                String message = String.format(getString(R.string.dlgTitleConfirmDelete), name);
                dlg.setMessage(message);
                dlg.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Deletion only happens after this second confirmation, never directly
                        // from the location dialog.
                        presenter.deleteLocation(location);
                    }
                });
                dlg.show();
            }
        });
        dialog.show();
    }

    public void showLocations(Map<String, Object> map) {
        // The list is read from the "serviceData" entry of the map; an empty list shows the empty
        // view and hides the list without replacing the old adapter.
        locations = (List<Field>) map.get("serviceData");
        if (locations.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A new adapter is built on every non-empty result, and the click listener is attached
            // only when there is at least one row.
            LocationAdapter adapter = new LocationAdapter(activity, locations);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes straight into the same list the adapter was built from.
        Field location = locations.get(i);
        showLocationDialog(location);
    }
}
