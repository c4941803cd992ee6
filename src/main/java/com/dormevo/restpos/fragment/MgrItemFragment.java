/*
 * Manages the items of one category at a time. A horizontal grid of categories chooses which
 * category's items fill a drag-sortable list, and an autocomplete box searches items across every
 * category. The host MgrItemActivity holds the shared state: the category list, the selected
 * category and its index, and the lookup lists for dialogs. This fragment reads and updates that
 * state, and sends its loads and saves through the activity's ItemMgrPresenter. onAttach must
 * store the activity and onCreateView must find the views before onActivityCreated fetches the
 * presenter and runs setupViews. Most options-menu entries open a choice dialog, join its result
 * into values and pass them to the presenter with the selected category's id.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Department;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.MgrItemActivity;
import com.dormevo.restpos.st.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mobeta.android.dslv.DragSortListView;

import app.adapter.BaseListAdapter;
import app.adapter.ItemSearchAdapter;
import app.adapter.SortableListAdapter;

import app.dialog.CustomerAppSwitchDialog;
import app.dialog.KitchenNoteDialog;
import app.dialog.ModifierGroupDialog;

import ui.ChoiceDialog.ChoiceListener;
import dialog.ConfirmDialog;
import dialog.ConfirmDialog.ConfirmListener;
import dialog.MultiChoiceDialog;
import dialog.SingleChoiceDialog;

import app.pos.core.CategoryComparator;
import app.pos.core.OrderItemHelper;

import app.pos.helper.PosHelper;

import app.presenter.ItemMgrPresenter;

import app.file.FileShareUtil;

import util.ColorUtils;
import app.util.FileChooser;
import util.GridLayoutHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on the category grid; the search handler also calls onItemClick directly,
 * with a null parent and view.
 */
public class MgrItemFragment extends BaseFragment implements OnItemClickListener {

    private View rootView;
    private DragSortListView listView;
    private TextView emptyView;
    private AutoCompleteTextView searchView;
    private GridView categoryGrid;
    private HorizontalScrollView categoryScroll;

    /**
     * Item list of the selected category; it is given to the item adapter and read by position
     * when a row is clicked.
     */
    private List<Item> items;
    private List<Category> categories;
    private MgrItemActivity activity;
    private CategoryAdapter categoryAdapter;
    private SortableListAdapter<Item> itemAdapter;
    /**
     * Notes last passed to confirmKitchenNotes, read when the user confirms.
     */
    private List<KitchenNote> kitchenNotes;
    private ItemMgrPresenter presenter;
    /**
     * Items of every category in one list, ordered by CategoryComparator, used only for search
     * suggestions.
     */
    private ArrayList<Item> allItems;
    /**
     * Horizontal scroll step per category index when a search result jumps to its category; it
     * starts at 0.
     */
    private int itemWidth = 0;

    /**
     * Save the new item order.
     */
    private void updateSequence(Map<String, Integer> sequenceMap) {
        // The map holds each item id as a string, keyed to its new sequence number, as built by
        // the item adapter's initViews.
        presenter.sortItems(sequenceMap);
    }

    /**
     * Refresh select item list order
     */
    public void refreshItems() {
        Parcelable state = listView.onSaveInstanceState();
        listView.onRestoreInstanceState(state);
        presenter.loadItemList();
    }

    /**
     * Select item, add selected background
     */
    public void selectItem(Item item) {
        // Narrows the id to int for the adapter; bindItemView compares each row's id with it to
        // paint the highlight.
        itemAdapter.setSelectedId((int) item.getId());
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * set item Show On Customer App.
     */
    public void setShowOnCustomerApp(boolean isShowOnCustomerApp) {
        presenter.setItemFlag(activity.getSelectedCategory().getId(), isShowOnCustomerApp);
    }

    /**
     * confirm kitchen notes to item.
     */
    public void confirmKitchenNotes(List<KitchenNote> items) {
        // Kept in a field so the confirm callback reads the list when the user confirms.
        this.kitchenNotes = items;
        final ConfirmDialog cd = new ConfirmDialog(activity);
        cd.setMessage(R.string.kitchenNoteAddConfirm);
        cd.setConfirmListener(new ConfirmListener() {

            @Override
            public void onConfirm() {
                // Joins the note ids with commas and no trailing comma: notes with ids 4 and 7
                // give "4,7", and an empty list leaves the builder empty.
                StringBuilder selectedPhrases = new StringBuilder();
                for (int i = 0; i < kitchenNotes.size(); i++) {
                    KitchenNote kitchenNote = kitchenNotes.get(i);
                    if (i == 0) {
                        selectedPhrases.append(kitchenNote.getId());
                    } else {
                        selectedPhrases.append(",").append(kitchenNote.getId());
                    }
                }
                // The builder itself is passed, not a String.
                presenter.setItemNote(activity.getSelectedCategory().getId(), selectedPhrases);
            }
        });
        cd.show();
    }

    /**
     * setup View.
     */
    public void setupViews() {

        // Must run after onAttach and onCreateView, because it reads the activity's categories and
        // fills the views found there.
        categories = activity.getCategoryList();

        categoryAdapter = new CategoryAdapter();
        // Sizes the grid for the number of categories before the adapter is attached.
        GridLayoutHelper.resize(activity, categoryGrid,categories.size());
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(this);

        // Restores the category chosen earlier from the activity's stored index; an index outside
        // the list, including an empty list, throws.
        int index = activity.getSelectedCategoryIndex();
        Category category = categories.get(index);
        activity.setSelectedCategory(category);

        // Shows that category's items; refreshItemList chooses between the list and the empty
        // view.
        items = category.getItemList();
        refreshItemList();

        // Flattens the items of every category into one list, so a search can find an item in any
        // category.
        allItems = new ArrayList<>();
        for (Category cat: categories) {
            allItems.addAll(cat.getItemList());
        }
        Collections.sort(allItems, new CategoryComparator());

        ItemSearchAdapter searchAdapter = new ItemSearchAdapter(activity, R.layout.adapter_spinner_search, allItems);
        searchView.setAdapter(searchAdapter);
        searchView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {

                // Looks for the category whose id matches the item's category id; only the first
                // match is used, and if none matches nothing happens.
                Item item = (Item)parent.getItemAtPosition(position);
                for(int i = 0; i < categories.size(); i++) {
                    Category cat = categories.get(i);

                    if(item.getCategoryId() == cat.getId()){
                        // Scrolls the strip to itemWidth times the category index, so index 3 with
                        // an itemWidth of 120 scrolls to x = 360.
                        categoryScroll.smoothScrollTo(itemWidth * i,0);
                        // Reuses the grid click handler to switch category; that handler reads
                        // only the position, so a null parent and view are fine.
                        MgrItemFragment.this.onItemClick(null,null,i,0);
                        // After the switch, opens the picked item's detail and clears the search
                        // text.
                        presenter.loadItemDetail(item.getId());
                        searchView.setText("");

                        break;
                    }

                }
            }
        });

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter has to be set before setupViews, whose callbacks call it.
        presenter = activity.getPresenter();
        setupViews();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if another activity hosts this fragment; the field is
        // stored before super so later callbacks can use it.
        this.activity = (MgrItemActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // These entries already exist in the menu; this fragment only switches their visibility.
        menu.findItem(R.id.menu_add).setVisible(true);
        menu.findItem(R.id.menu_kitchen_printer).setVisible(true);
        menu.findItem(R.id.menu_kitchen_display).setVisible(true);
        menu.findItem(R.id.menu_delete_all).setVisible(true);
        menu.findItem(R.id.menu_export).setVisible(true);
        menu.findItem(R.id.menu_modifier).setVisible(true);
        menu.findItem(R.id.menu_kitchenNote).setVisible(true);
        menu.findItem(R.id.menu_department).setVisible(true);
        menu.findItem(R.id.menu_import).setVisible(true);
        if (!posApp.hasFunction(1019, 16)) {
            menu.findItem(R.id.menu_kitchen_display).setVisible(false);
        }
        if (company.isTaxEnable()) {
            menu.findItem(R.id.menu_tax).setVisible(true);
            menu.findItem(R.id.menu_takeout_tax).setVisible(true);
        }
        // This later call overrides the earlier setVisible(true), so the department entry ends up
        // hidden.
        menu.findItem(R.id.menu_department).setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_list_mgr_item, container, false);
        categoryScroll = rootView.findViewById(R.id.hsvCategory);
        categoryGrid = rootView.findViewById(R.id.gridview_category);
        listView = rootView.findViewById(R.id.listView);
        emptyView = rootView.findViewById(R.id.emptyView);
        searchView = rootView.findViewById(R.id.etSearch);
        // Suggestions appear after one typed character.
        searchView.setThreshold(1);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
        // The position indexes the same categories list that the grid adapter shows.
        Category category = categories.get(position);

        items = category.getItemList();
        // notifyDataSetChanged only schedules a redraw, so when the grid rebinds it reads the
        // selected index stored below.
        categoryAdapter.notifyDataSetChanged();
        refreshItemList();

        // The activity keeps both values: other handlers read the category, and the grid reads the
        // index to highlight a cell.
        activity.setSelectedCategory(category);
        activity.setSelectedCategoryIndex(position);

    }

    /**
     * Builds a new adapter each time a category is shown; when there are no items it only swaps
     * the list for the empty view.
     */
    private void refreshItemList() {
        if (items.size() > 0) {
            itemAdapter = new SortableListAdapter<Item>(activity, items) {
                @Override
                public void initViews() {
                    // Numbers the items from the top down: with 3 items the first gets 3, the
                    // second 2 and the last 1. Each item's sequence is set, and the map is saved
                    // through the presenter.
                    int size = items.size();
                    Map<String, Integer> sequenceMap = new HashMap<String, Integer>();
                    for (int i = 0; i < items.size(); i++) {
                        String key = "" + items.get(i).getId();
                        int sequence = size - i;
                        sequenceMap.put(key, sequence);
                        items.get(i).setSequence(sequence);
                    }
                    updateSequence(sequenceMap);
                }

                @Override
                public void bindItemView(Item bean, View v) {
                    // Relies on the holder that BaseListAdapter stores as the row's tag.
                    BaseListAdapter.BaseListHolder holder = (BaseListAdapter.BaseListHolder) v.getTag();
                    // selectedId is set by selectItem. Every row is painted one way or the other
                    // because rows are recycled and could keep an old highlight.
                    if (selectedId == bean.getId()) {
                        holder.extraContainer.setBackgroundResource(R.color.item_selected);
                    } else {
                        holder.extraContainer.setBackgroundResource(R.color.transparent);
                    }
                    holder.container.setBackgroundColor(ColorUtils.parseColor(bean.getBackground()));
                    holder.label.setTextColor(ColorUtils.parseColor(bean.getFontColor()));
                    holder.label.setText(bean.getName());
                }
            };
            // Saves the scroll state before the new adapter is set and restores it afterwards, so
            // the scroll position survives the adapter swap when state exists.
            Parcelable state = listView.onSaveInstanceState();
            listView.setAdapter(itemAdapter);
            if (state != null) {
                listView.onRestoreInstanceState(state);
            }
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // A drop removes the row at from, inserts it at to, then calls initViews to renumber and
        // save every item. Moving row 0 to row 2 in a list of 3 gives the moved item sequence 1.
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                if (from != to) {
                    Item item = (Item) itemAdapter.getItem(from);
                    itemAdapter.removeItem(from);
                    itemAdapter.addItem(item, to);
                    itemAdapter.initViews();
                }
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //  Load item detail to interface.
                Item item = items.get(position);
                presenter.loadItemDetail(item.getId());
            }
        });
    }

    /**
     * Stored in each grid cell's tag; category records which category the cell currently shows, so
     * a late image load can tell whether the cell was reused.
     */
    private class CategoryViewHolder {
        TextView nameView;
        RelativeLayout contentLayout;
        RelativeLayout selectLayout;
        Category category;
    }

    /**
     * Grid adapter over the shared categories list, with two view types (with image, without
     * image) so a recycled cell always has the matching layout.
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
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 has an image and type 1 does not; this test must match the layout choice in
            // getView.
            return categories.get(position).getImage() != null ? 0 : 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CategoryViewHolder holder;

            Category category = categories.get(position);
            View view = convertView;
            // The layout is chosen when a view is inflated; a recycled view comes only from a
            // category of the same layout (getItemViewType).
            if (convertView == null) {
                if (category.getImage() != null) {
                    view = activity.getLayoutInflater().inflate(R.layout.adapter_order_category_name,
                            parent, false);
                } else {
                    view = activity.getLayoutInflater().inflate(R.layout.adapter_order_category_without_image,
                            parent, false);
                }

                // The holder caches the looked-up views so later binds of a recycled cell skip
                // findViewById.
                holder = new CategoryViewHolder();
                holder.nameView = view.findViewById(R.id.tvName);
                holder.contentLayout = view.findViewById(R.id.layoutContent);
                holder.selectLayout = view.findViewById(R.id.layoutSelect);
                view.setTag(holder);
            } else {
                holder = (CategoryViewHolder) view.getTag();
            }

            byte[] imageByte = category.getImage();
            // Set before the image load starts, so the callback can compare against it.
            holder.category = category;
            if (category.getImage() != null) {
                final CategoryViewHolder viewHolder = holder;
                Glide.with(activity).asBitmap().load(imageByte).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The cell may be bound to another category before Glide delivers the
                        // bitmap; the result is dropped in that case.
                        if (viewHolder.category != category) {
                            return;
                        }
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        viewHolder.contentLayout.setBackgroundDrawable(drawable);
                    }
                });

                // Cells with an image use white text; cells without one use the category's own
                // background and font colors.
                holder.nameView.setTextColor(resources.getColor(R.color.white));

            } else {
                holder.contentLayout.setBackgroundColor(ColorUtils.parseColor(category.getBackgroundColor()));
                holder.nameView.setTextColor(ColorUtils.parseColor(category.getFontColor()));
            }
            // The text size comes from the settings store, for both layouts.
            holder.nameView.setTextSize(settingDataStore.getTextSize());
            holder.nameView.setText(category.getName());

            // Select category, add selected background
            if (activity.getSelectedCategoryIndex() == position) {
                // Only the cell at the activity's selected index gets the selected background;
                // every other cell is reset to transparent because cells are recycled.
                holder.selectLayout.setBackgroundResource(R.drawable.bg_btn_item_selected);
            } else {
                holder.selectLayout.setBackgroundResource(R.color.transparent);
            }
            return view;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the item editor with no item, for a new item, and clears the list highlight by
        // setting the selected id to -1.
        if (item.getItemId() == R.id.menu_add) {
            activity.showItemFragment(null);
            if (itemAdapter != null) {
                itemAdapter.setSelectedId(-1L);
                itemAdapter.notifyDataSetChanged();
            }
            return true;
        } else if (item.getItemId() == R.id.menu_import) {
            // Opens a file chooser at the configured folder; no result is handled in this method.
            FileChooser.chooseFile(activity, settingDataStore.getFolderPath());
            return true;
        } else if (item.getItemId() == R.id.menu_export) {
            // Export needs a valid folder; otherwise the folder dialog is shown and no items are
            // loaded.
            if (FileShareUtil.isFolderValid(settingDataStore.getFolderPath())) {
                presenter.loadItemsByCategory(activity.getSelectedCategory());
            } else {
                PosHelper.showFolderDialog(activity);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_delete_all) {
            // confirm delete dialog
            confirmDeleteAll();

            return true;
        } else if (item.getItemId() == R.id.menu_kitchen_printer) {
            // show printer dialog
            showKitchenPrinterDialog();
            return true;
        } else if (item.getItemId() == R.id.menu_kitchen_display) {
            // show kitchen display dialog
            showKitchenDisplayDialog();
            return true;
        } else if (item.getItemId() == R.id.menu_tax) {
            // show tax dialog
            showTaxDialog(1);
            return true;
        } else if (item.getItemId() == R.id.menu_takeout_tax) {
            // show takeout tax dialog
            showTaxDialog(2);
            return true;
        } else if (item.getItemId() == R.id.menu_modifier) {
            // show modifier
            List<ModifierGroup> modifierGroupList = new ArrayList<>();
            // The dialog gets clone() of each group rather than the activity's own group objects.
            for (int i = 0; i < activity.getModifierGroupList().size(); i++) {
                ModifierGroup m = activity.getModifierGroupList().get(i);
                modifierGroupList.add(m.clone());
            }

            ModifierGroupDialog modifierGroupDailog = new ModifierGroupDialog(activity, modifierGroupList);
            modifierGroupDailog.setTitle(getString(R.string.prefSelectModifierGroup));
            modifierGroupDailog.setChoiceListener(new ChoiceListener() {

                @Override
                public void onChoice(Object object) {
                    // The dialog returns the group list; confirmModifierGroups uses only the
                    // groups marked selected.
                    List<ModifierGroup> groups = (List<ModifierGroup>) object;
                    confirmModifierGroups(groups);
                }
            });
            modifierGroupDailog.show();
            return true;
        } else if (item.getItemId() == R.id.menu_kitchenNote) {
            // show kitchen notes
            KitchenNoteDialog dialog = new KitchenNoteDialog(activity, activity.getKitchenNoteList(), null);
            dialog.setTitle(getString(R.string.prefSelectKitchenNoteGroup));

            dialog.setChoiceListener(new ChoiceListener() {

                @Override
                public void onChoice(Object object) {
                    // The chosen notes go to the activity, not to the presenter.
                    List<KitchenNote> notes = (List<KitchenNote>) object;
                    activity.updateKitchenNotes(notes);
                }
            });
            dialog.show();

            return true;
        } else if (item.getItemId() == R.id.menu_department) {

            final List<Department> departments = activity.getDepartmentList();
            final String[] displayItems = OrderItemHelper.getDepartmentNames(departments);
            SingleChoiceDialog dialog = new SingleChoiceDialog(activity, displayItems);
            dialog.setTitle(R.string.prefDepartmentTitle);
            dialog.setChoiceListener(new ChoiceListener() {

                @Override
                public void onChoice(Object object) {
                    // The dialog returns a row index, used to look the department up in the same
                    // list.
                    int which = (Integer) object;
                    Department departmentSelected = departments.get(which);
                    presenter.setItemInt(activity.getSelectedCategory().getId(), departmentSelected.getId());
                }
            });
            dialog.show();

            return true;
        } else if (item.getItemId() == R.id.menu_isCustomerApp) {
            // show switch dialog
            CustomerAppSwitchDialog confirmDialog = new CustomerAppSwitchDialog(activity);

            confirmDialog.setTitle(getString(R.string.titleIsCustomerApp));
            confirmDialog.setChoiceListener(new ChoiceListener() {

                @Override
                public void onChoice(Object object) {
                    // The switch result arrives as a Boolean and is passed to the activity.
                    activity.updateTaxVisibility((Boolean) object);
                }
            });
            confirmDialog.show();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void confirmDeleteAll() {
        // confirm dialog
        final ConfirmDialog cd = new ConfirmDialog(activity);
        cd.setMessage(R.string.dlgTitleItemDeleteAll);
        cd.setConfirmListener(new ConfirmListener() {

            @Override
            public void onConfirm() {
                // Runs only after the user confirms, and passes the selected category's id.
                presenter.deleteItemById(activity.getSelectedCategory().getId());
            }
        });
        cd.show();
    }

    private void confirmModifierGroups(final List<ModifierGroup> groups) {
        final ConfirmDialog cd = new ConfirmDialog(activity);
        cd.setMessage(R.string.modifierAddConfirm);
        cd.setConfirmListener(new ConfirmListener() {

            @Override
            public void onConfirm() {

                // Builds three parallel comma lists, one entry per selected group; the length of
                // the id list decides whether a comma goes first. Selected groups id 2 (min 0, max
                // 1) and id 5 (min 1, max 3) give "2,5", "0,1" and "1,3".
                StringBuilder selectedModifierGroupIds = new StringBuilder();
                StringBuilder defaultMinQty = new StringBuilder();
                StringBuilder defaultMaxQty = new StringBuilder();
                ModifierGroup group;
                for (int i = 0; i < groups.size(); i++) {
                    group = groups.get(i);
                    if (group.isSelected()) {
                        if (selectedModifierGroupIds.length() == 0) {
                            selectedModifierGroupIds.append(group.getId());
                            defaultMinQty.append(group.getDefaultModifierMinQty());
                            defaultMaxQty.append(group.getDefaultModifierMaxQty());
                        } else {
                            selectedModifierGroupIds.append(",").append(group.getId());
                            defaultMinQty.append(",").append(group.getDefaultModifierMinQty());
                            defaultMaxQty.append(",").append(group.getDefaultModifierMaxQty());
                        }
                    }
                }

                // The three builders go to the presenter together with the selected category's id.
                presenter.setItemTaxes(activity.getSelectedCategory().getId(), selectedModifierGroupIds, defaultMinQty, defaultMaxQty);
            }
        });
        cd.show();
    }

    /**
     * Kitchen printer dialog.
     */
    private void showKitchenPrinterDialog() {
        // Names and ids are parallel lists: index i of one matches index i of the other.
        final List<String> displayItems = activity.getItemPrinterNames();
        final List<Integer> locationIds = activity.getItemLocationIds();

        // Drops id 41 and its name together, so the two lists stay aligned.
        removeReservedCategory(locationIds, displayItems);

        String[] items = displayItems.toArray(new String[displayItems.size()]);

        // Every row starts unchecked, one flag per remaining location.
        boolean[] checkedItems = new boolean[locationIds.size()];
        for (int i = 0; i < locationIds.size(); i++) {
            checkedItems[i] = false;
        }

        MultiChoiceDialog dialog = new MultiChoiceDialog(activity, items, checkedItems);
        dialog.setTitle(R.string.chooseCategoryPrinter);

        dialog.setChoiceListener(new ChoiceListener() {

            @Override
            public void onChoice(Object object) {

                boolean[] selected = (boolean[]) object;
                // Checked flags are mapped to ids by row index.
                String selectedLocationIds = joinSelectedIds(selected, locationIds);


                presenter.setItemString(activity.getSelectedCategory().getId(), selectedLocationIds);
            }
        });
        dialog.show();
    }

    /**
     * Kitchen display dialog.
     */
    private void showKitchenDisplayDialog() {
        final List<KitchenDisplay> kitchenDisplays = activity.getKitchenDisplayList();

        final List<String> displayItems = new ArrayList<>();
        final List<Integer> ids = new ArrayList<>();
        // Builds parallel name and id lists from the kitchen displays, so a dialog row maps back
        // to its display id.
        for (int i = 0; i < kitchenDisplays.size(); i++) {
            KitchenDisplay location = kitchenDisplays.get(i);
            displayItems.add(location.getName());
            ids.add(location.getId());
        }

        boolean[] checkedItems = new boolean[displayItems.size()];
        for (int i = 0; i < displayItems.size(); i++) {
            checkedItems[i] = false;
        }

        String[] items = new String[displayItems.size()];
        for (int i = 0; i < displayItems.size(); i++) {
            items[i] = displayItems.get(i);
        }

        MultiChoiceDialog dialog = new MultiChoiceDialog(activity, items, checkedItems);
        dialog.setTitle(R.string.chooseKitchen);

        dialog.setChoiceListener(new ChoiceListener() {

            @Override
            public void onChoice(Object object) {

                boolean[] selected = (boolean[]) object;
                // Joins the ids of checked rows with commas, then cuts off the trailing comma:
                // checked ids 3 and 8 give "3,8", and nothing checked gives "".
                StringBuilder selectedids = new StringBuilder();
                for (int i = 0; i < items.length; i++) {
                    if (selected[i]) {
                        selectedids.append(ids.get(i)).append(",");
                    }
                }

                String selectedLocationIds = selectedids.toString();
                if (!TextUtils.isEmpty(selectedLocationIds)) {
                    int end = selectedLocationIds.lastIndexOf(",");
                    selectedLocationIds = selectedLocationIds.substring(0, end);
                }

                presenter.setItemText(activity.getSelectedCategory().getId(), selectedLocationIds);
            }
        });
        dialog.show();
    }

    /**
     * Tax dialog; orderType 1 is in-shop tax, 2 is takeout tax.
     */
    private void showTaxDialog(final int orderType) {

        List<String> displayItems = new ArrayList<String>();
        final List<Integer> taxSlots = new ArrayList<Integer>();
        // Only named taxes become rows, and taxSlots records which tax number each row stands for.
        // With tax 1 unnamed, the rows are tax 2 and tax 3, so taxSlots is [2, 3].
        if (!TextUtils.isEmpty(company.getTax1Name())) {
            displayItems.add(company.getTax1Name());
            taxSlots.add(1);
        }
        if (!TextUtils.isEmpty(company.getTax2Name())) {
            displayItems.add(company.getTax2Name());
            taxSlots.add(2);
        }
        if (!TextUtils.isEmpty(company.getTax3Name())) {
            displayItems.add(company.getTax3Name());
            taxSlots.add(3);
        }
        String[] items = displayItems.toArray(new String[displayItems.size()]);

        boolean[] checkedItems = new boolean[]{false, false, false};
        MultiChoiceDialog dialog = new MultiChoiceDialog(activity, items, checkedItems);

        if (orderType == 1) {
            dialog.setTitle(R.string.chooseCategoryTax);
        } else {
            dialog.setTitle(R.string.chooseCategoryTakeoutTax);
        }

        dialog.setChoiceListener(new ChoiceListener() {

            @Override
            public void onChoice(Object object) {
                // One flag per named tax: taxes are named in order (TaxSettingsDialog), so the
                // unnamed ones left out after them are unchecked.
                boolean[] selected = Arrays.copyOf((boolean[]) object, 3);
                // Each checked row is sent as its tax's own number and an unchecked one as 0;
                // checking tax 1 and tax 3 gives 1, 0, 3.
                int tax1 = 0;
                int tax2 = 0;
                int tax3 = 0;
                // Maps each checked row back through taxSlots: with taxSlots [2, 3] and row 0
                // checked, tax2 becomes 2 and the other two stay 0.
                for (int i = 0; i < taxSlots.size(); i++) {
                    if (selected[i]) {
                        int slot = taxSlots.get(i);
                        if (slot == 1) {
                            tax1 = 1;
                        } else if (slot == 2) {
                            tax2 = 2;
                        } else {
                            tax3 = 3;
                        }
                    }
                }

                // orderType is passed on unchanged with the three values.
                presenter.setItemValues(activity.getSelectedCategory().getId(), tax1, tax2, tax3, orderType);
            }
        });
        dialog.show();
    }

    /**
     * Removes the first entry with id 41 from the ids, and the name at the same index, then stops.
     */
    private void removeReservedCategory(List<Integer> printerIds, List<String> printerNames) {
        for (int i = 0; i < printerIds.size(); i++) {
            Integer category = printerIds.get(i);
            if (category.intValue() == 41) {
                // Passing the Integer object selects List.remove(Object), which removes the first
                // element equal to 41, and that is this index because the loop stops at the first
                // match. The name list is removed by index i.
                printerIds.remove(category);
                printerNames.remove(i);
                break;
            }
        }
    }

    private String joinSelectedIds(boolean[] selected, List<Integer> locationIds) {
        StringBuilder selectedLocationIds = new StringBuilder();
        // Walks locationIds, so selected must hold at least that many flags. Flags [true, false,
        // true] with ids [3, 5, 8] give "3,8".
        for (int i = 0; i < locationIds.size(); i++) {
            if (selected[i]) {
                selectedLocationIds.append(locationIds.get(i)).append(",");
            }
        }
        String locationIdsString = selectedLocationIds.toString();
        if (!TextUtils.isEmpty(locationIdsString)) {
            // Cuts off the trailing comma; an empty result skips this step and "" is returned.
            int end = locationIdsString.lastIndexOf(",");
            locationIdsString = locationIdsString.substring(0, end);
        }
        return locationIdsString;
    }
}
