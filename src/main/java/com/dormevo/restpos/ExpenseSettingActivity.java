package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.restpos.st.R;

import app.adapter.ExpenseCategoryAdapter;
import app.dialog.ExpenseCategoryDialog;
import app.presenter.ExpenseSettingController;
import dialog.ConfirmDialog;
import ui.ChoiceDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Expense categories and their items, as one expandable list: add a category from the menu, edit
 * or delete one by a long press, add an item from its category's row, edit or delete an item by
 * tapping it, delete all items from the menu.
 */
public class ExpenseSettingActivity extends AppBaseActivity<ExpenseSettingActivity, ExpenseSettingController> {

    private ExpandableListView listView;
    private ExpenseCategoryAdapter adapter;
    private List<ExpenseCategory> categories = new ArrayList<>();
    private List<ExpenseItem> expenseItems = new ArrayList<>();

    @Override
    protected ExpenseSettingController createPresenter() {
        return new ExpenseSettingController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_setting);
        setTitle(R.string.expenseCategory);
        listView = (ExpandableListView) findViewById(R.id.expandableListView);
        adapter = new ExpenseCategoryAdapter(this, categories, expenseItems);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                showItemDialog((ExpenseItem) adapter.getChild(groupPosition, childPosition), categories.get(groupPosition));
                return true;
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                long packed = listView.getExpandableListPosition(position);
                if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    return false;
                }
                showCategoryDialog(categories.get(ExpandableListView.getPackedPositionGroup(packed)));
                return true;
            }
        });
        presenter.loadAllCategories();
        presenter.loadAllItems();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_deleteall, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showCategoryDialog(null);
        } else if (item.getItemId() == R.id.menu_delete_all) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage(R.string.msgconfirmDeleteAll);
            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    presenter.clearItems();
                }
            });
            confirmDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds (category null) or renames a category; an existing one can also be deleted.
     */
    private void showCategoryDialog(final ExpenseCategory category) {
        ExpenseCategoryDialog dialog = new ExpenseCategoryDialog(this, category == null ? "" : category.getCategoryName());
        dialog.setTitle(R.string.expenseCategory);
        if (category == null) {
            dialog.hideDeleteButton();
        } else {
            dialog.showDeleteButton();
        }
        dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(Object name) {
                if (category == null) {
                    ExpenseCategory newCategory = new ExpenseCategory();
                    newCategory.setCategoryName((String) name);
                    presenter.saveCategory(newCategory);
                } else {
                    category.setCategoryName((String) name);
                    presenter.updateCategory(category);
                }
            }
        });
        dialog.setActionCallback(new ChoiceDialog.ActionCallback() {
            @Override
            public void onAction() {
                dialog.dismiss();
                presenter.deleteCategory((int) category.getId());
            }
        });
        dialog.show();
    }

    /**
     * Adds (item null) an item to the category or renames an item; an existing one can also be
     * deleted.
     */
    public void showItemDialog(final ExpenseItem item, final ExpenseCategory category) {
        final ExpenseCategoryDialog dialog = new ExpenseCategoryDialog(this, item == null ? "" : item.getItemName());
        dialog.setTitle(R.string.expenseItem);
        if (item == null) {
            dialog.hideDeleteButton();
        } else {
            dialog.showDeleteButton();
        }
        dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(Object name) {
                if (item == null) {
                    ExpenseItem newItem = new ExpenseItem();
                    newItem.setItemName((String) name);
                    newItem.setCategoryId(category.getId());
                    presenter.saveItem(newItem);
                } else {
                    item.setItemName((String) name);
                    presenter.updateItem(item);
                }
            }
        });
        dialog.setActionCallback(new ChoiceDialog.ActionCallback() {
            @Override
            public void onAction() {
                dialog.dismiss();
                presenter.deleteItem((int) item.getId());
            }
        });
        dialog.show();
    }

    public void showCategories(List<ExpenseCategory> categories) {
        this.categories = categories;
        adapter.setCategories(categories);
        adapter.notifyDataSetChanged();
    }

    public void setExpenseItems(List<ExpenseItem> expenseItems) {
        this.expenseItems = expenseItems;
        adapter.setExpenseItems(expenseItems);
        adapter.notifyDataSetChanged();
    }

    public void showExpenseItems(List<ExpenseItem> expenseItems) {
        setExpenseItems(expenseItems);
    }

    public void updateExpenseItems(List<ExpenseItem> expenseItems) {
        setExpenseItems(expenseItems);
    }

    public void refreshExpenseItems(List<ExpenseItem> expenseItems) {
        setExpenseItems(expenseItems);
    }

    public void clearExpenseItems() {
        setExpenseItems(new ArrayList<ExpenseItem>());
    }
}
