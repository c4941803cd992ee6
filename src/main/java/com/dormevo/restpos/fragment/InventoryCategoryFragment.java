/*
 * Shows inventory categories in a list and lets the user add, rename or delete one through an edit
 * dialog, handing each change to the presenter owned by the host activity. The first load is
 * requested when the activity is created, and the presenter answers through onFieldsLoaded. After
 * a save, onFieldSaved asks for a fresh load, so the list is redrawn from presenter data rather
 * than edited locally. onAttach has to run before onActivityCreated, because the activity
 * reference is set there.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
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

import adapter.InventoryCategoryAdapter;
import app.dialog.CallbackDialog;
import app.dialog.EditFieldDialog2;
import app.presenter.InventoryCategoryPresenter;

import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.InventoryCategoryActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Display inventory category list.
 */
public class InventoryCategoryFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {


    private TextView emptyView;
    private ListView listView;
    /**
     * Backing list shared with the adapter; once the adapter exists it is cleared and refilled in
     * place, so notifyDataSetChanged sees the new rows.
     */
    private ArrayList<Field> fields;
    private InventoryCategoryAdapter adapter;
    private InventoryCategoryActivity activity;
    private InventoryCategoryPresenter presenter;

    /**
     * The first call builds the adapter over fields and wires row clicks; later calls only notify,
     * since the adapter already holds the same list object.
     */
    private void updateList() {
        if (adapter == null) {
            adapter = new InventoryCategoryAdapter(activity, fields);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // Operation codes passed to the presenter: 1 = add, 2 = update, 3 = delete
    private void showFieldDialog(final Field field) {
        EditFieldDialog2 dialog = new EditFieldDialog2(activity, field.getName());
        dialog.setTitle(R.string.inventoryCategoryTitle);
        dialog.setValueListener(new CallbackDialog.ValueListener<String>() {
            @Override
            public void onValue(String text) {
                // The name is written into the same Field instance before it is sent, so a listed
                // row carries the new name even before the reload arrives.
                field.setName(text);
                // An id of 0 is treated as not yet stored, so it is added; any other id is
                // updated.
                if (field.getId() == 0) {
                    presenter.loadField(1, field);
                } else {
                    presenter.loadField(2, field);
                }
            }
        });
        // Delete is offered only for records that already have an id.
        if (field.getId() != 0) {
            dialog.enableDelete();
            dialog.setActionListener(new CallbackDialog.ActionListener() {
                @Override
                public void onAction() {
                    presenter.loadField(3, field);
                }
            });
        }
        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.inventoryCategoryTitle);
        presenter = activity.getPresenter();
        // Created before loadFields so the callback has a list to fill.
        fields = new ArrayList<>();
        presenter.loadFields();
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host is not an InventoryCategoryActivity.
        this.activity = (InventoryCategoryActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the add item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_list_inventory_category, container, false);
        listView = (ListView) layout.findViewById(R.id.listView);
        emptyView = (TextView) layout.findViewById(R.id.emptyView);
        return layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions line up with fields because the adapter was built on that same list.
        Field record = fields.get(position);
        showFieldDialog(record);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // A fresh Field goes through the add branch of the dialog callback.
            Field f = new Field();
            showFieldDialog(f);
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unchecked")
    public void onFieldsLoaded(Map<String, Object> map) {
        fields.clear();
        fields.addAll((ArrayList<? extends Field>) map.get("serviceData"));
        // An empty result shows the empty view instead of a blank list.
        if (fields.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        updateList();
    }

    public void onFieldSaved(Map<String, Object> map) {
        presenter.loadFields();
    }


}
