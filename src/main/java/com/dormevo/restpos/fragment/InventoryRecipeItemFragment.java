/*
 * Edits which stock items each menu item uses. Data comes in through three methods: saveData takes
 * the categories with their items, loadData takes the recipes, and refreshData takes either the
 * stock items or the recipes. saveData and loadData both rerun assignRecipes and showDishes, so
 * the items get their recipes whichever of the two arrives last. The category strip sets
 * selectedCategoryId, and showDishes lists that category's items in an expandable list with the
 * recipes under each item. Tapping add or a recipe opens RecipeEditDialog, and its save or delete
 * goes back to the presenter.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.RecipeEditDialog;
import app.presenter.InventoryRecipeItemPresenter;
import app.util.NumberFormatter;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.InventoryRecipeItemActivity;
import com.dormevo.restpos.st.R;

import util.GridLayoutHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stock recipes of the menu items: a strip of the menu categories, and under it the items of
 * the chosen category, each with the stock items (and quantities) one sold unit uses. A recipe is
 * added, edited or deleted in a RecipeEditDialog; an item's recipe has type 0.
 */
public class InventoryRecipeItemFragment extends BaseFragment {

    private InventoryRecipeItemActivity activity;
    private InventoryRecipeItemPresenter presenter;

    private List<Category> categories = new ArrayList<>();
    private List<Item> dishes = new ArrayList<>();
    /**
     * Every recipe as loaded; assignRecipes hands each item its own share.
     */
    private List<InventoryDishRecipe> allRecipes = new ArrayList<>();
    /**
     * Refilled in place by refreshData and passed to each RecipeEditDialog as the stock items to
     * choose from.
     */
    private ArrayList<InventoryItem> items = new ArrayList<>();
    /**
     * The recipes of the item whose dialog is opening; the list's click handlers set it just
     * before showRecipeDialog.
     */
    private List<InventoryDishRecipe> recipes;
    /**
     * Stays 0 until the categories arrive, then holds the first category's id, then the last one
     * tapped.
     */
    private long selectedCategoryId;

    private View rootView;
    private View categoryView;
    private GridView categoryGrid;
    private ExpandableListView expandableListView;
    private TextView emptyView;
    private CategoryAdapter categoryAdapter;
    private DishExpandableAdapter dishAdapter;

    /**
     * All the recipes.
     */
    @SuppressWarnings("unchecked")
    public void loadData(Map<String, Object> map) {
        allRecipes = (List<InventoryDishRecipe>) map.get("serviceData");
        // Recipes are reassigned to the items already loaded; if no categories have arrived yet
        // this does nothing, and saveData assigns them later.
        assignRecipes();
        showDishes();
    }

    /**
     * The menu categories with their items.
     */
    @SuppressWarnings("unchecked")
    public void saveData(Map<String, Object> map) {
        categories = (List<Category>) map.get("serviceData");
        if (categories.size() > 0) {
            // The first category starts selected; with none, selectedCategoryId keeps its earlier
            // value and the strip is hidden.
            selectedCategoryId = categories.get(0).getId();
        }
        categoryAdapter = new CategoryAdapter();
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCategoryId = categories.get(position).getId();
                categoryAdapter.notifyDataSetChanged();
                showDishes();
            }
        });
        GridLayoutHelper.setupGrid(activity, categoryGrid, categories.size());
        categoryView.setVisibility(categories.size() > 0 ? View.VISIBLE : View.GONE);
        assignRecipes();
        showDishes();
    }

    /**
     * Either the stock items a recipe can use, or the recipes after an add, edit or delete.
     */
    @SuppressWarnings("unchecked")
    public void refreshData(Map<String, Object> map) {
        List<Object> data = (List<Object>) map.get("serviceData");
        // The kind of list is told by its first element: stock items replace items, and anything
        // else, including an empty list, is taken as recipes and goes to loadData. So an empty
        // answer clears every item's recipes.
        if (data.size() > 0 && data.get(0) instanceof InventoryItem) {
            items.clear();
            for (Object item : data) {
                items.add((InventoryItem) item);
            }
        } else {
            loadData(map);
        }
    }

    private void assignRecipes() {
        // Each item of each category gets a fresh list of the type 0 recipes whose dish id matches
        // its id; an item with none gets an empty list, so getChildrenCount returns 0 for it.
        for (Category category : categories) {
            for (Item dish : category.getItemList()) {
                List<InventoryDishRecipe> dishRecipes = new ArrayList<>();
                for (InventoryDishRecipe recipe : allRecipes) {
                    if (recipe.getTypeId() == 0 && recipe.getDishId() == dish.getId()) {
                        dishRecipes.add(recipe);
                    }
                }
                dish.setRecipes(dishRecipes);
            }
        }
    }

    /**
     * The items of the chosen category, all expanded.
     */
    private void showDishes() {
        // dishes is cleared and refilled in place, so the adapter keeps reading the same list.
        dishes.clear();
        for (Category category : categories) {
            if (category.getId() == selectedCategoryId) {
                dishes.addAll(category.getItemList());
            }
        }
        // The adapter is created on the first call and only refreshed after that. The default
        // indicators are removed, and the group row's own click area expands and collapses the
        // group.
        if (dishAdapter == null) {
            dishAdapter = new DishExpandableAdapter();
            expandableListView.setAdapter(dishAdapter);
            expandableListView.setGroupIndicator(null);
            expandableListView.setChildIndicator(null);
        } else {
            dishAdapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(dishes.size() > 0 ? View.GONE : View.VISIBLE);
        // Every group is expanded after each refresh, so all recipes show at once.
        for (int i = 0; i < dishes.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    private void showRecipeDialog(InventoryDishRecipe recipe) {
        // The dialog gets the opened item's recipes and the stock items loaded so far.
        final RecipeEditDialog dialog = new RecipeEditDialog(activity, recipe, recipes, items);
        dialog.setTitle(R.string.inventoryItemRecipeTitle);
        dialog.setListener(new RecipeEditDialog.RecipeEditListener() {
            @Override
            public void onSave(InventoryDishRecipe returnedRecipe) {
                // A recipe without an id is added (1), one with an id updated (2).
                presenter.saveRecipeItem(returnedRecipe.getId() == 0 ? 1 : 2, returnedRecipe);
                dialog.dismiss();
            }

            @Override
            public void onDelete(InventoryDishRecipe returnedRecipe) {
                // Operation 3 deletes; the dialog closes after either call without waiting for the
                // presenter.
                presenter.saveRecipeItem(3, returnedRecipe);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (InventoryRecipeItemActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again if the view is recreated, so the lookups
        // run only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_inventory_recipe_item, container, false);
            expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
            categoryGrid = (GridView) rootView.findViewById(R.id.gridView);
            categoryView = rootView.findViewById(R.id.hsvCategory);
            emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.inventoryItemRecipeTitle);
        presenter = activity.getPresenter();
        // Three separate loads; the handlers above do not depend on which answer comes first.
        presenter.loadDishes();
        presenter.loadOptions();
        presenter.loadRecipeItems();
    }

    /**
     * Groups are the items of the chosen category, children their recipes.
     */
    private class DishExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return dishes.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return dishes.get(groupPosition).getRecipes().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return dishes.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return dishes.get(groupPosition).getRecipes().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_item_parent, parent, false);
            }
            final Item dish = dishes.get(groupPosition);
            ((TextView) convertView.findViewById(R.id.tvItemName)).setText(dish.getName());
            convertView.findViewById(R.id.onClickLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isExpanded is the state captured when this row was bound; a tap flips it,
                    // and only the expand is animated.
                    if (isExpanded) {
                        expandableListView.collapseGroup(groupPosition);
                    } else {
                        expandableListView.expandGroup(groupPosition, true);
                    }
                }
            });
            convertView.findViewById(R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new recipe gets type 0 and the item's id, so assignRecipes will place it
                    // under this item.
                    InventoryDishRecipe recipe = new InventoryDishRecipe();
                    recipe.setTypeId(0);
                    recipe.setDishId(dish.getId());
                    recipes = dish.getRecipes();
                    showRecipeDialog(recipe);
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_item_child, parent, false);
            }
            final Item dish = dishes.get(groupPosition);
            final InventoryDishRecipe recipe = dish.getRecipes().get(childPosition);
            ((TextView) convertView.findViewById(R.id.tvItemName)).setText(recipe.getItemName());
            ((TextView) convertView.findViewById(R.id.tvQuantity))
                    .setText(NumberFormatter.format(recipe.getQty(), 2) + recipe.getUnit());
            convertView.findViewById(R.id.onClickLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a recipe opens it for editing, together with its item's recipe list.
                    recipes = dish.getRecipes();
                    showRecipeDialog(recipe);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * The category strip; the chosen category is highlighted.
     */
    private class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.adapter_category_item_picker, parent, false);
            }
            Category category = categories.get(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(category.getName());
            LinearLayout buttonLayout = (LinearLayout) convertView.findViewById(R.id.buttonItemLayout);
            // The grid redraws after each tap through notifyDataSetChanged, so only the category
            // matching selectedCategoryId is highlighted.
            buttonLayout.setBackgroundResource(category.getId() == selectedCategoryId
                    ? R.drawable.bg_btn_item_selected : R.drawable.bg_btn_item_selector);
            return convertView;
        }
    }
}
