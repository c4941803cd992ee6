/*
 * Shows a list of Field locations with add, edit and delete. The presenter comes from the host
 * IsMgrLocationActivity, and load() is requested once the activity exists. Results come back
 * through showData as a map whose "serviceData" entry holds the list. Tapping a row or the add
 * menu opens InventoryLocationDialog, which hands saves and confirmed deletes back to the
 * presenter.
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

import adapter.LocationAdapter;
import dialog.ConfirmDialog;
import app.dialog.DialogListeners;
import app.dialog.InventoryLocationDialog;
import presenter.LocationPresenter2;

import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.IsMgrLocationActivity;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

public class LocationFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private List<Field> locations;
    private ListView listView;
    private TextView emptyView;
    private IsMgrLocationActivity activity;
    private LocationPresenter2 presenter;


    /**
     * s is null when adding a new location. The dialog also receives the current list alongside
     * the entry.
     */
    private void showEditDialog(final Field s) {
        InventoryLocationDialog dialog = new InventoryLocationDialog(context, s, locations);
        dialog.setOnConfirmListener(new DialogListeners.ItemConfirmListener<Field>() {
            @Override
            public void onConfirm(Field item) {
                presenter.save(item);
            }
        });

        dialog.setOnDeleteListener(new DialogListeners.ActionListener() {
            @Override
            public void onAction() {
                ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                // The location's name is wrapped in quotes and placed into the confirmation
                // message template.
                confirmDialog.setMessageText(String.format(getString(R.string.dlgTitleConfirmDelete), "\"" + s.getName() + "\""));
                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        presenter.delete(s);
                    }
                });
                confirmDialog.showDialog();
            }
        });
        dialog.show();

    }

    public void showData(Map<String, Object> result) {
        // The "serviceData" value must be a List of Field, because the cast is not checked. The
        // list is kept so tapped positions map to the same entries.
        locations = (List<Field>) result.get("serviceData");
        if (locations.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            LocationAdapter locationAdapter = new LocationAdapter(activity, locations);
            listView.setAdapter(locationAdapter);
            // The click listener is set only when rows exist, so an empty result leaves no way to
            // tap a row.
            listView.setOnItemClickListener(this);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must be set before load() runs, so that the result can reach showData.
        presenter = activity.getPresenter();
        presenter.load();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an IsMgrLocationActivity; any other context makes this cast throw.
        this.activity = (IsMgrLocationActivity) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_simple_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_is_mgr_location, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Field s = locations.get(i);
        showEditDialog(s);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem  item) {
        if(item.getItemId()==R.id.menu_add){
            // A null entry opens the dialog in add mode. The result of the base class is still
            // returned.
            showEditDialog(null);
        }
        return super.onOptionsItemSelected(item);
    }
}
