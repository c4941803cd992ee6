/*
 * Manages the department list. onCreate binds the list and asks the presenter to load, and
 * onDepartmentsLoaded or onDepartmentsUpdated replace the departments field and redraw. Tapping a
 * row opens a single-field name editor that renames the tapped object and passes it to
 * presenter.update. The add dialog builds a new Department from the entered name and passes it to
 * presenter.save. The menu adds a department or asks for confirmation before presenter.deleteAll,
 * and clearDepartments empties the list without a reload.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Department;
import com.dormevo.restpos.st.R;

import app.adapter.DepartmentSpinnerAdapter;
import dialog.ConfirmDialog;
import app.dialog.CallbackDialog;
import app.dialog.EditFieldDialog2;
import app.presenter.DepartmentPresenter;

import java.util.List;
import java.util.Map;

public class MgrDepartmentActivity extends AppBaseActivity<MgrDepartmentActivity, DepartmentPresenter> implements AdapterView.OnItemClickListener {

    private List<Department> departments;

    private ListView listView;
    private DepartmentSpinnerAdapter departmentAdapter;

    @Override
    protected DepartmentPresenter createPresenter() {
        return new DepartmentPresenter(this);
    }

    private void showEditDialog(final Department department) {
        EditFieldDialog2 dialog = new EditFieldDialog2(this, department.getName());
        dialog.setTitle(R.string.prefDepartmentTitle);
        dialog.setValueListener(new CallbackDialog.ValueListener<String>(){
            @Override
            public void onValue(String value) {
                // The tapped Department itself is renamed, not a new object, before it goes to
                // presenter.update.
                department.setName(value);
                presenter.update(department);
            }
        });
        // Delete is offered only when the department has a nonzero id; for id 0 the dialog edits
        // the name but has no delete action.
        if(department.getId()!=0){
            dialog.enableDelete();
            dialog.setActionListener(new DeleteDepartmentAction(this, department));
        }
        dialog.show();
    }

    private void showAddDialog() {
        EditFieldDialog2 dialog = new EditFieldDialog2(this, null);
        dialog.setTitle(R.string.prefDepartmentTitle);
        dialog.setValueListener(new CallbackDialog.ValueListener<String>(){
            @Override
            public void onValue(String name) {
                Department department = new Department();
                department.setName(name);
                presenter.save(department);
            }
        });
        dialog.show();
    }

    private void showDeleteAllDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessageRes(R.string.dlgTitleTableGroupDeleteAll);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.deleteAll();
            }
        });
        dialog.show();
    }
    public void clearDepartments() {
        // Clears the current list in place and redraws, so the empty view appears; departments
        // must already have been loaded.
        departments.clear();
        refreshList();
    }


    private void refreshList() {
        // The adapter is created on the first load only; later loads pass the new list through
        // setDepartments and notify it.
        if (departmentAdapter == null) {
            departmentAdapter = new DepartmentSpinnerAdapter(this, departments);
            listView.setAdapter(departmentAdapter);
        } else {
            departmentAdapter.setDepartments(departments);
            departmentAdapter.notifyDataSetChanged();
        }

        TextView emptyView = (TextView) findViewById(R.id.emptyView);
        // The empty view is shown exactly when the list has no departments.
        if (departments.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
    }


    public void onDepartmentsLoaded(Map<String, Object> objectMap) {
        departments = (List<Department>) objectMap.get("serviceData");
        refreshList();
    }

    public void onDepartmentsUpdated(Map<String, Object> objectMap) {
        departments = (List<Department>) objectMap.get("serviceData");
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_table_list);
        setTitle(R.string.prefDepartmentTitle);
        initListView();
        // The list view must be bound before load, since the load callbacks call refreshList,
        // which uses listView.
        presenter.load();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mgr_department, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showEditDialog(departments.get(position));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        } else if (item.getItemId() == R.id.menu_delete_all) {
            showDeleteAllDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
