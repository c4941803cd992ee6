/*
 * Shows modifier groups as a grid of category buttons and, below it, the modifiers of the selected
 * group in an expandable list whose children are each modifier's recipe lines. onActivityCreated
 * creates the working lists and asks the activity's presenter for data, and results come back
 * through the public methods that take a map, each reading its list under the "serviceData" key.
 * Recipes are kept in allRecipes and attached to modifiers by matching type 1 and a dish id equal
 * to the modifier id, so recipes and groups can arrive in either order and the list is refiltered
 * when the later one lands. Tapping a recipe line or a modifier's add button opens
 * RecipeEditDialog, whose save or delete is passed to the presenter as mode 1, 2 or 3.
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
import app.presenter.RecipeModifierPresenter;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.InventoryRecipeModifierActivity;
import com.dormevo.restpos.st.R;

import util.GridLayoutHelper;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryRecipeModifierFragment extends BaseFragment {

    /**
     * The recipe list of the modifier whose dialog is open; it is set just before showRecipeDialog
     * and passed to the dialog along with the recipe.
     */
    private List<InventoryDishRecipe> recipes;
    /**
     * allModifiers holds every modifier loaded, and modifiers holds the selected group's subset
     * that the expandable adapter reads; filterModifiers rebuilds it in place, so the adapter
     * keeps the same list object.
     */
    private List<Modifier> modifiers, allModifiers;
    /**
     * Filled in place by showModifierGroups; each group becomes one category button.
     */
    private List<ModifierGroup> modifierGroups;
    /**
     * One id and name per modifier group, in group order; rebuilt by setupCategories and read by
     * CategoryAdapter.
     */
    private List<Field> categoryFields;
    /**
     * Stock items handed to the recipe dialog and cast to ArrayList there, which holds because
     * onActivityCreated creates an ArrayList and loadItems only clears and refills it.
     */
    private List<InventoryItem> items;
    /**
     * Every recipe set up so far; each modifier shows its own (type 1, dish id = modifier id).
     */
    private List<InventoryDishRecipe> allRecipes = new ArrayList<>();

    private InventoryRecipeModifierActivity activity;
    private RecipeModifierPresenter presenter;
    private ExpandableListView expandableListView;
    private ModifierExpandableAdapter modifierAdapter;
    private CategoryAdapter categoryAdapter;
    private GridView categoryGrid;
    /**
     * Id of the group whose modifiers are listed; compared with Modifier.getGroupId when filtering
     * and with each button's id when highlighting.
     */
    private long selectedCategoryId;
    /**
     * Kept across onCreateView calls so the layout and the widget fields found in it are built
     * only once.
     */
    private View rootView;
    private View categoryView;
    private TextView emptyView;
    /**
     * The last mode passed to the presenter on save: 1 for a new recipe, 2 for an edited one.
     */
    private int recipeMode;

    /**
     * Rebuilds the buttons from modifierGroups, selects the first group when there is one, and
     * installs a new adapter and click listener each time; with no groups, selectedCategoryId
     * keeps its earlier value.
     */
    private void setupCategories() {
        categoryFields = new ArrayList<>();
        for (int i = 0; i < modifierGroups.size(); i++) {
            Field f = new Field(modifierGroups.get(i).getId(), modifierGroups.get(i).getName());
            categoryFields.add(f);
        }
        if (categoryFields.size() > 0) {
            selectedCategoryId = categoryFields.get(0).getId();
        }

        categoryAdapter = new CategoryAdapter();
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap selects that group and redraws the buttons so the highlight moves, then
                // makes sure the list adapter exists before refiltering, since filterModifiers
                // notifies it.
                selectedCategoryId = categoryFields.get(position).getId();
                categoryAdapter.notifyDataSetChanged();
                setupExpandableList();
                filterModifiers();
            }
        });
        GridLayoutHelper.setupGrid(activity, categoryGrid, categoryFields.size());
    }

    /**
     * Set up expandable list.
     */
    private void setupExpandableList() {
        // Created only once; later calls leave the existing adapter in place, and filterModifiers
        // updates it by notifying rather than setting a new one.
        if (modifierAdapter == null) {
            modifierAdapter = new ModifierExpandableAdapter();
            expandableListView.setAdapter(modifierAdapter);
            // The default indicators are removed; the row layouts handle expand and collapse
            // through their own click areas.
            expandableListView.setGroupIndicator(null);
            expandableListView.setChildIndicator(null);
            expandableListView.setDividerHeight(1);
        }
    }

    /**
     * filter modifiers by selected category.
     */
    private void filterModifiers() {
        // Example: with modifiers in groups 3, 3 and 5 and group 3 selected, two modifiers remain
        // and both are expanded below. Every caller runs setupExpandableList first, so the adapter
        // exists here.
        modifiers.clear();
        for (Modifier m : allModifiers) {
            if (m.getGroupId() == selectedCategoryId) {
                modifiers.add(m);
            }
        }
        // The adapter is notified in both branches; only the empty view's visibility depends on
        // whether the selected group has any modifiers.
        if (modifiers.size() > 0) {
            modifierAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        } else {
            modifierAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        }
        // Every group is expanded after each filter, so all recipe lines show without a tap.
        for (int i = 0; i < modifiers.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Groups are the filtered modifiers and children are each modifier's recipes as attached by
     * assignRecipes; both ids are simply positions.
     */
    class ModifierExpandableAdapter extends BaseExpandableListAdapter {

        class ChildViewHolder {
            TextView itemName;
            TextView quantity;
            LinearLayout clickLayout;
        }

        class GroupViewHolder {
            TextView itemName;
            TextView addButton;
            LinearLayout clickLayout;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Reads the modifier's recipe list directly, so it must already be set, as
            // assignRecipes does for each modifier it is given.
            return modifiers.get(groupPosition).getRecipes().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_item_child, parent, false);
                holder = new ChildViewHolder();
                holder.itemName = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.quantity = (TextView) convertView.findViewById(R.id.tvQuantity);
                holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.onClickLayout);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            final InventoryDishRecipe r = (InventoryDishRecipe) getChild(groupPosition, childPosition);
            final Modifier m = (Modifier) getGroup(groupPosition);
            holder.itemName.setText(r.getItemName());
            // The unit is appended straight after the formatted quantity, with no space between.
            String quantity = NumberFormatter.format(r.getQty(), 2) + r.getUnit();
            holder.quantity.setText(quantity);

            // Points recipes at this modifier's list before opening the dialog, so the dialog gets
            // the list the tapped recipe belongs to.
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    recipes = m.getRecipes();
                    showRecipeDialog(r);
                }
            });

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return modifiers.get(groupPosition).getRecipes().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return modifiers.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return modifiers.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_item_parent, parent, false);
                holder = new GroupViewHolder();
                holder.itemName = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.addButton = (TextView) convertView.findViewById(R.id.tvAdd);
                holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.onClickLayout);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            final Modifier m = (Modifier) getGroup(groupPosition);

            holder.itemName.setText(m.getName());

            // isExpanded is the state this row was bound with, and the click toggles away from it.
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isExpanded) {
                        expandableListView.collapseGroup(groupPosition);
                    } else {
                        expandableListView.expandGroup(groupPosition, true);
                    }

                }
            });
            holder.addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new recipe carries type 1 and the modifier's id as dish id, the same pair
                    // assignRecipes matches, so once saved and reloaded it lists under this
                    // modifier; onSave picks mode 1 if its id is still 0.
                    InventoryDishRecipe r = new InventoryDishRecipe();
                    r.setTypeId(1);
                    r.setDishId(m.getId());
                    recipes = m.getRecipes();
                    // If the modifier has no recipe list, an empty one is passed to the dialog
                    // instead.
                    if (recipes == null) {
                        recipes = new ArrayList<>();
                    }
                    showRecipeDialog(r);
                }
            });
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * One button per modifier group, read straight from categoryFields.
     */
    public class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categoryFields.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryFields.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryViewHolder holder;
            Field f = categoryFields.get(position);
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(R.layout.adapter_category_item_picker, parent, false);
                holder = new CategoryViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tvName);
                holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.buttonItemLayout);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }

            holder.name.setText(f.getName());

            // The selected group's button gets the selected background and every other button the
            // selector background, redrawn on each notify.
            if (selectedCategoryId == categoryFields.get(position).getId()) {
                holder.buttonLayout.setBackgroundResource(R.drawable.bg_btn_item_selected);
            } else {
                holder.buttonLayout.setBackgroundResource(R.drawable.bg_btn_item_selector);
            }
            return convertView;
        }

        private class CategoryViewHolder {
            TextView name;
            LinearLayout buttonLayout;
        }
    }

    /**
     * @param r recipe
     */
    private void showRecipeDialog(final InventoryDishRecipe r) {
        // The dialog gets the recipe, the list held in recipes and the stock items; its listener
        // passes the result to the presenter and then closes the dialog.
        final RecipeEditDialog dialog = new RecipeEditDialog(activity, r, recipes, (ArrayList<InventoryItem>) items);
        dialog.setTitle(R.string.inventoryModifierRecipeTitle);
        dialog.setListener(new RecipeEditDialog.RecipeEditListener() {
            @Override
            public void onSave(InventoryDishRecipe returnedRecipe) {
                // a recipe without id is new (1), otherwise it is edited (2)
                if (returnedRecipe.getId() == 0) {
                    recipeMode = 1;
                } else {
                    recipeMode = 2;
                }
                presenter.updateRecipe(recipeMode, returnedRecipe);
                dialog.dismiss();
            }

            @Override
            public void onDelete(InventoryDishRecipe returnedRecipe) {
                // Deletion is passed as mode 3, after 1 and 2 for new and edited recipes.
                presenter.updateRecipe(3, returnedRecipe);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces the groups with those under "serviceData" and rebuilds the buttons, leaving the
     * first group selected when there is one. The modifiers are not refiltered here; deleteData
     * calls showAllModifiers next for that.
     */
    public void showModifierGroups(Map<String, Object> map) {
        modifierGroups.clear();
        List<ModifierGroup> data = (List<ModifierGroup>) map.get("serviceData");
        modifierGroups.addAll(data);
        setupCategories();
        if (categoryFields.size() != 0) {
            selectedCategoryId = categoryFields.get(0).getId();
            categoryAdapter.notifyDataSetChanged();
        }

    }

    /**
     * @param map data
     */
    public void showAllModifiers(Map<String, Object> map) {
        // Replaces every modifier with the list under "serviceData". With none, the category row
        // and list are hidden and the empty view shown; otherwise both are shown and the list is
        // refiltered for the selected group. No recipes are attached here, so modifiers keep
        // whatever lists they already hold.
        allModifiers.clear();
        List<Modifier> data = (List<Modifier>) map.get("serviceData");
        allModifiers.addAll(data);
        if (allModifiers.size() == 0) {
            categoryView.setVisibility(View.GONE);
            expandableListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            categoryView.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.VISIBLE);
            setupExpandableList();
            filterModifiers();
        }
    }

    /**
     * Refills items in place, so the list handed to later dialogs stays the same object.
     */
    public void loadItems(Map<String, Object> map) {
        items.clear();
        List<InventoryItem> data = (List<InventoryItem>) map.get("serviceData");
        items.addAll(data);
    }

    /**
     * All the recipes.
     */
    @SuppressWarnings("unchecked")
    public void loadData(Map<String, Object> map) {
        // Replaces allRecipes and re-attaches recipes to every known modifier; if no modifiers
        // have arrived yet nothing is attached, and deleteData attaches them once the groups come
        // in.
        allRecipes = (List<InventoryDishRecipe>) map.get("serviceData");
        assignRecipes(allModifiers);
        if (allModifiers.size() > 0) {
            setupExpandableList();
            filterModifiers();
        }
    }

    /**
     * The stock items a recipe can use.
     */
    public void saveData(Map<String, Object> map) {
        loadItems(map);
    }

    /**
     * The modifier groups, each with its modifiers.
     */
    @SuppressWarnings("unchecked")
    public void deleteData(Map<String, Object> map) {
        // Flattens every group's modifiers into one list, skipping groups whose modifier list is
        // null, and attaches recipes before anything is shown so the children exist when the
        // adapter first reads them. It then reuses showModifierGroups and showAllModifiers by
        // wrapping each list in a new map under "serviceData".
        List<ModifierGroup> groups = (List<ModifierGroup>) map.get("serviceData");
        List<Modifier> groupModifiers = new ArrayList<>();
        for (ModifierGroup group : groups) {
            if (group.getModifiers() != null) {
                groupModifiers.addAll(group.getModifiers());
            }
        }
        assignRecipes(groupModifiers);
        Map<String, Object> groupData = new HashMap<>();
        groupData.put("serviceData", groups);
        showModifierGroups(groupData);
        Map<String, Object> modifierData = new HashMap<>();
        modifierData.put("serviceData", groupModifiers);
        showAllModifiers(modifierData);
    }

    /**
     * The recipes after an add, edit or delete.
     */
    public void updateData(Map<String, Object> map) {
        loadData(map);
    }

    /**
     * Gives each modifier a new list of the recipes that have type 1 and a dish id equal to the
     * modifier id. Example: for modifier 7 and recipes (type 1, dish 7), (type 1, dish 9) and
     * (type 2, dish 7), only the first is attached. A modifier with no match gets an empty list,
     * not null.
     */
    private void assignRecipes(List<Modifier> modifierList) {
        for (Modifier modifier : modifierList) {
            List<InventoryDishRecipe> modifierRecipes = new ArrayList<>();
            for (InventoryDishRecipe recipe : allRecipes) {
                if (recipe.getTypeId() == 1 && recipe.getDishId() == modifier.getId()) {
                    modifierRecipes.add(recipe);
                }
            }
            modifier.setRecipes(modifierRecipes);
        }
    }

    /**
     * Shows the given modifiers without attaching any recipes to them.
     */
    public void refreshModifiers(Map<String, Object> map) {
        showAllModifiers(map);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.inventoryModifierRecipeTitle);
        // The lists are created before the presenter is asked for data, since the result methods
        // clear and refill them.
        modifiers = new ArrayList<>();
        allModifiers = new ArrayList<>();
        modifierGroups = new ArrayList<>();
        items = new ArrayList<>();
        // The presenter comes from the host activity and is asked for recipes, ingredients and
        // recipe types, whose results return through the public map methods above.
        presenter = activity.getPresenter();
        presenter.loadRecipes();
        presenter.loadIngredients();
        presenter.loadRecipeTypes();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be an InventoryRecipeModifierActivity; any other host fails this cast.
        this.activity = (InventoryRecipeModifierActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view built on the first call, so the widget fields and the adapters set on
        // them stay in place when the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_inventory_recipe_item, container, false);
            expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
            categoryGrid = (GridView) rootView.findViewById(R.id.gridView);
            categoryView = rootView.findViewById(R.id.hsvCategory);
            emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        }
        return rootView;
    }
}
