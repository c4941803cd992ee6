/*
 * Edits one menu item in a form. loadItem either builds a new item with defaults or takes an
 * existing one, populateForm copies it into the widgets, and a clone is kept as the baseline that
 * isModified compares against. The choice dialogs for category, course, department, location,
 * printers, kitchen displays, taxes, modifiers and kitchen notes write their ids straight into
 * item as the user picks. readFormIntoItem copies text fields, chips and colors only when saving,
 * copying or checking for changes. The views must exist and onActivityCreated must set tax names,
 * printers and default colors before loadItem reads them.
 */
package com.dormevo.restpos.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Department;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.MgrItemActivity;
import com.dormevo.restpos.st.R;
import com.google.android.material.chip.Chip;
import com.soundcloud.android.crop.Crop;

import dialog.CheckListDialog;
import app.common.ChoiceDialogs;
import dialog.ConfirmDialog;
import dialog.DialogCallbacks;
import dialog.MultiChoiceDialog;
import dialog.SingleChoiceDialog;
import app.format.AmountButtonHelper;
import app.format.CameraUtil;
import app.format.ColorUtil;
import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.helper.ActivityUtils;
import app.helper.ImageMenuCallback;
import app.helper.PermissionUtil;
import app.locale.DecimalInputFilter;
import app.locale.FileUtils;
import app.log.ErrorLogger;
import app.dialog.KitchenNoteSelectDialog;
import app.dialog.ModifierGroupGridDialog;
import app.presenter.ItemPresenter;
import settings.CourseComparator;
import app.pos.core.OrderItemHelper;
import app.settings.SerializeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as a focus listener, but onFocusChange does nothing; all interaction goes through
 * onClick, which the base fragment is given as each view's click listener.
 */
public class ItemEditFragment extends BaseFragment implements View.OnFocusChangeListener {

    /**
     * The item being edited. Dialog callbacks write ids into it at once, while form values reach
     * it only through readFormIntoItem.
     */
    private Item item;
    /**
     * Clone taken at the end of loadItem, after the form is filled; isModified compares the
     * current item against it.
     */
    private Item originalItem;
    /**
     * Taken from the hosting activity in onActivityCreated; it performs the add, update, delete
     * and load-by-id work.
     */
    private ItemPresenter presenter;
    /**
     * Set in onAttach by casting the attached activity, so this fragment works only inside
     * MgrItemActivity.
     */
    private MgrItemActivity activity;
    /**
     * Assigned only when inventory mode is 1; in other modes it stays null and is never read,
     * because every use is guarded by the same mode check.
     */
    private List<Field> locations;

    /**
     * Id from the fragment arguments; non-zero means an existing item is loaded through the
     * presenter, zero means a blank new item.
     */
    private long localId;
    // color
    private String background;
    /**
     * Working color strings. They are shown in the color buttons and copied into item by
     * readFormIntoItem, and they are parsed with ColorUtil wherever a view needs an int.
     */
    private String fontColor;

    // default colors
    private String defaultBackground;
    /**
     * Defaults read from resources in onActivityCreated; used for new items and by the
     * reset-colors button.
     */
    private String defaultFontColor;

    // Button part
    private Button saveButton;
    private Button deleteButton;
    private Button duplicateButton;
    private Button backgroundButton;
    private Button fontColorButton;
    private Button previewButton;
    private Button defaultColorButton;

    private TextView backgroundText;
    private TextView fontText;

    private EditText itemName;
    private EditText categoryEdit;
    private EditText kitchenName;
    private EditText barCodeEdit;
    private EditText priceEdit;
    private EditText memberPrice1Edit;
    private EditText memberPrice2Edit;
    private EditText memberPrice3Edit;
    private EditText takeOutPriceEdit;
    private EditText deliveryPriceEdit;
    private EditText costEdit;
    private EditText qtyEdit;
    private EditText warnQtyEdit;
    private EditText printerEdit;
    private EditText kitchenDisplayEdit;
    private EditText taxEdit;
    private EditText takeoutTaxEdit;
    private EditText modifierEdit;
    private EditText descriptionEdit;
    private EditText kitchenNoteEdit;

    private EditText courseEdit;
    private EditText departmentEdit;
    private EditText locationEdit;
    private Chip askPriceChip;
    private Chip askQuantityChip;
    private SwitchCompat enableSwitch;
    private Chip scaleChip;
    private Chip stopSaleChip;
    private Chip kitchenNoteMustChip;
    private Chip modifierPopupChip;
    private Chip discountableChip;
    private Chip customerAppChip;
    private Chip hideInfoChip;
    private Chip displayItemNumberChip;
    private Chip displayPictureChip;
    private ImageView itemImageView;
    private CheckBox localPrinterCheckBox;

    /**
     * Only the non-empty company tax names, in tax 1, 2, 3 order, so its length can be less than
     * three.
     */
    private String[] taxNames;
    private List<String> printerNames;
    /**
     * Kept in step with printerNames: index i of each list refers to the same printer, and the
     * multi-choice dialog relies on that pairing.
     */
    private List<Integer> printerIds;
    /**
     * Three flags built in loadItem from the tax ids (tax1Id == 1 and so on); they seed the tax
     * dialogs' initial checks.
     */
    private boolean[] taxChecked;
    private boolean[] takeoutTaxChecked;
    /**
     * Built lazily on the first modifier click from the item and the activity's groups, then
     * reused so picks survive reopening the dialog.
     */
    private List<ModifierGroup> modifierGroups;

    private ImageButton addNumberButton;
    private ImageButton subtractNumberButton;
    private ImageButton costAddButton;
    private ImageButton costSubtractButton;
    private ImageButton takeOutAddButton;
    private ImageButton takeOutSubtractButton;
    private ImageButton deliverySubtractButton;
    private ImageButton deliveryAddButton;
    private ImageButton qtyAddButton;
    private ImageButton qtySubtractButton;
    private ImageButton warnQtyAddButton;
    private ImageButton warnQtySubtractButton;

    private ImageButton priceOneAddButton;
    private ImageButton priceTwoAddButton;
    private ImageButton priceThreeAddButton;

    private ImageButton priceOneSubtractButton;
    private ImageButton priceTwoSubtractButton;
    private ImageButton priceThreeSubtractButton;

    /**
     * Asks for confirmation with the item name in the title; nothing is deleted unless the user
     * confirms.
     */
    private void confirmDelete() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(String.format(getString(R.string.dlgTitleConfirmDelete), item.getName()));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                presenter.delete(item);

            }

        });
        dialog.show();
    }

    /**
     * Saves the form as a new item: after validation and reading the form, the id is reset to 0 so
     * the presenter adds a record instead of updating. This changes the id of the item held by the
     * fragment as well.
     */
    private void saveAsCopy() {
        if (validateForm()) {
            // get data from form
            readFormIntoItem();
            item.setId(0);
            presenter.add(item);
        }
    }

    /**
     * Turns a stored id string into display names by building an id-to-name map from the
     * activity's kitchen displays; an empty or null string shows the "no kitchen display" label.
     */
    private String getKitchenDisplayNames(String kitchenDisplayIds) {
        String kitchenDisplayNames;
        if (TextUtils.isEmpty(kitchenDisplayIds)) {
            kitchenDisplayNames = getString(R.string.lbNoKitchenDisplay);
        } else {
            List<KitchenDisplay> kitchenDisplayList = activity.getKitchenDisplays();
            // Sized from the display count to avoid rehashing; it is filled from the same list
            // fetched just above.
            Map<Integer, String> kitchenDisplayMap = new HashMap<Integer, String>(
                    activity.getKitchenDisplays().size());
            for (KitchenDisplay kitchenDisplay : kitchenDisplayList) {
                kitchenDisplayMap.put(kitchenDisplay.getId(), kitchenDisplay.getName());
            }
            kitchenDisplayNames = SerializeUtils.getNames(kitchenDisplayIds, kitchenDisplayMap);
        }
        return kitchenDisplayNames;
    }

    /**
     * An empty or null id string shows the "no kitchen note" label; otherwise the names are
     * resolved through the activity's kitchen note map.
     */
    private String getKitchenNoteNames(String kitchenNoteGroupIds) {
        String kitchenNoteName;
        if (TextUtils.isEmpty(kitchenNoteGroupIds)) {
            kitchenNoteName = getString(R.string.lbNoKitchenNote);
        } else {
            kitchenNoteName = SerializeUtils.getNames(kitchenNoteGroupIds,
                    activity.getKitchenNoteMap());
        }
        return kitchenNoteName;
    }

    private String getPrinterNames(String printerIds) {
        String printerNames;
        // Both an empty string and "0" mean no printer. choosePrinters stores an empty string when
        // nothing is picked.
        if (TextUtils.isEmpty(printerIds) || printerIds.equals("0")) {
            printerNames = getString(R.string.lbNoPrint);
        } else {
            printerNames = SerializeUtils.getNames(printerIds, activity.getPrinterMap());
        }
        return printerNames;
    }

    /**
     * When the scale chip is checked, ask-price, ask-quantity and the three member prices are
     * disabled; unchecking enables them again. It runs from populateForm and on each scale chip
     * click.
     */
    private void updateScaleDependentFields() {
        if (scaleChip.isChecked()) {
            askPriceChip.setEnabled(false);
            askQuantityChip.setEnabled(false);
            memberPrice1Edit.setEnabled(false);
            memberPrice2Edit.setEnabled(false);
            memberPrice3Edit.setEnabled(false);
        } else {
            askPriceChip.setEnabled(true);
            askQuantityChip.setEnabled(true);
            memberPrice1Edit.setEnabled(true);
            memberPrice2Edit.setEnabled(true);
            memberPrice3Edit.setEnabled(true);
        }
    }

    /**
     * Builds two parallel strings from the dialog result: names joined with ", " for display and
     * ids joined with "," for storage. For example, notes 4 "Spicy" and 9 "Mild" give "Spicy,
     * Mild" and "4,9".
     */
    private void showKitchenNotes(List<KitchenNote> kitchenNotes) {
        StringBuilder s1 = new StringBuilder();
        StringBuilder s2 = new StringBuilder();
        for (int i = 0; i < kitchenNotes.size(); i++) {
            KitchenNote kitchenNote = kitchenNotes.get(i);
            if (i == 0) {
                s1.append(kitchenNote.getName());
                s2.append(kitchenNote.getId());
            } else {
                s1.append(", ");
                s1.append(kitchenNote.getName());
                s2.append(",");
                s2.append(kitchenNote.getId());
            }
        }
        String note = s1.toString();
        // An empty selection shows the "no kitchen note" label, while the stored ids become an
        // empty string.
        if (TextUtils.isEmpty(note)) {
            note = getString(R.string.lbNoKitchenNote);
        }
        // Clears any error left by validateForm when a note was required but missing.
        kitchenNoteEdit.setError(null);
        kitchenNoteEdit.setText(note);
        item.setKitchenNoteGroupIds(s2.toString());
    }

    /**
     * Lists only groups whose picked flag is set, and adds the separator only once text already
     * exists, so skipped groups leave no stray commas.
     */
    private void showModifiers(List<ModifierGroup> modifierGroups) {
        StringBuilder s1 = new StringBuilder();
        for (int i = 0; i < modifierGroups.size(); i++) {
            ModifierGroup modifierGroup = modifierGroups.get(i);
            if (modifierGroup.isPicked()) {
                if (s1.length() == 0) {
                    s1.append(modifierGroup.getName());
                } else {
                    s1.append(", ");
                    s1.append(modifierGroup.getName());
                }
            }
        }
        String modifierNames = s1.toString();
        if (TextUtils.isEmpty(modifierNames)) {
            modifierNames = getString(R.string.lbNoModifier);
        }
        // Clears the error validateForm sets when the modifier popup is on but no group is chosen.
        modifierEdit.setError(null);
        modifierEdit.setText(modifierNames);
        // Writes the picked groups into item; the form text above is display only.
        ActivityUtils.setModifierGroups(item, modifierGroups);
    }

    /**
     * Id 0 marks an item not yet stored, so it is added; any other id is updated in place.
     */
    private void save() {
        if (validateForm()) {
            // get data from form
            readFormIntoItem();
            if (item.getId() == 0) {
                presenter.add(item);
            } else {
                presenter.update(item);
            }
        }
    }

    /**
     * Category names are listed in the same order as the activity's categories, so the selected
     * index maps straight back to a Category.
     */
    private void chooseCategory() {
        final List<Category> categories = activity.getCategories();
        String[] categoryNames = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            categoryNames[i] = categories.get(i).getName();
        }
        SingleChoiceDialog dialog = new SingleChoiceDialog(activity, categoryNames);
        dialog.setTitle(R.string.titleChooseCategory);
        dialog.setListener(new DialogCallbacks.SelectionListener<Integer>() {
            @Override
            public void onSelected(Integer index) {
                Category category = categories.get(index);
                item.setCategoryId(category.getId());
                categoryEdit.setText(category.getName());
                // While the item has no course of its own, the course field reads "same category",
                // and it is refreshed here alongside the category.
                if (item.getCourseId() == 0) {
                    courseEdit.setText(R.string.lbSameCategory);
                }
            }

        });
        dialog.show();
    }

    private void chooseCourse() {
        // Copies the map values so they can be sorted with CourseComparator without touching the
        // activity's map.
        final List<Course> courses = new ArrayList(activity.getCourseMap().values());
        Collections.sort(courses, new CourseComparator());
        // One extra slot: position 0 is the "same category" choice, so course i sits at position i
        // + 1.
        String[] courseNames = new String[courses.size() + 1];
        courseNames[0] = getString(R.string.lbSameCategory);
        for (int i = 0; i < courses.size(); i++) {
            courseNames[i + 1] = courses.get(i).getName();
        }
        SingleChoiceDialog dialog = new SingleChoiceDialog(activity, courseNames);
        dialog.setTitle(R.string.titleChooseCourse);
        dialog.setListener(new DialogCallbacks.SelectionListener<Integer>() {
            @Override
            public void onSelected(Integer index) {
                // Index 0 stores course id 0, meaning the course follows the category; other
                // indexes subtract 1 to reach the sorted course list.
                if (index == 0) {
                    item.setCourseId(0);
                    courseEdit.setText(courseNames[0]);
                } else {
                    Course course = courses.get(index - 1);
                    item.setCourseId(course.getId());
                    courseEdit.setText(course.getName());
                }
            }
        });
        dialog.show();
    }

    private void chooseDepartment() {
        final List<Department> departments = activity.getDepartments();
        // The names come from OrderItemHelper and are indexed like departments, which the listener
        // assumes when it maps the index back.
        String[] departmentNames = OrderItemHelper.getDepartmentNames(departments);
        SingleChoiceDialog dialog = new SingleChoiceDialog(activity, departmentNames);
        dialog.setTitle(R.string.prefDepartmentTitle);
        dialog.setListener(new DialogCallbacks.SelectionListener<Integer>() {
            @Override
            public void onSelected(Integer index) {
                Department department = departments.get(index);
                item.setDepartmentId(department.getId());
                departmentEdit.setText(department.getName());
            }

        });
        dialog.show();
    }

    /**
     * Offers every kitchen display with the item's current ones pre-checked, then stores the picks
     * as comma-joined ids.
     */
    private void chooseKitchenDisplays() {
        List<KitchenDisplay> kitchenDisplays = activity.getKitchenDisplays();

        final List<String> names = new ArrayList<>();
        final List<Integer> ids = new ArrayList<>();

        for (int i = 0; i < kitchenDisplays.size(); i++) {
            names.add(kitchenDisplays.get(i).getName());
            ids.add(kitchenDisplays.get(i).getId());
        }
        String[] nameArr = new String[names.size()];

        for (int i = 0; i < names.size(); i++) {
            nameArr[i] = names.get(i);
        }
        // Marks as checked each display whose id appears in the item's stored id string, aligned
        // with the ids list.
        boolean[] chechedStates = ActivityUtils.getCheckedStates(item.getKitchenDisplayIds(), ids);
        MultiChoiceDialog dialog = new MultiChoiceDialog(activity, nameArr, chechedStates);
        dialog.setTitle(R.string.titleChooseKitchen);
        dialog.setListener(new CheckListDialog.ItemSelectedCallback<boolean[]>() {
            @Override
            public void onItemsSelected(boolean[] isSelected) {
                StringBuilder s1 = new StringBuilder();
                StringBuilder s2 = new StringBuilder();
                // Each selected entry is followed by a comma, so both strings end in one trailing
                // comma that is cut off below.
                for (int i = 0; i < nameArr.length; i++) {
                    boolean b = isSelected[i];
                    if (b) {
                        s1.append(nameArr[i]);
                        s1.append(",");
                        s2.append(ids.get(i));
                        s2.append(",");
                    }
                }
                String printerIdStrings = s2.toString();
                String printerNameStrings = s1.toString();
                String kitchenDisplayNames;
                if (!TextUtils.isEmpty(printerNameStrings)) {
                    // Cuts at the last comma to drop the trailing one: picking ids 2 and 5 gives
                    // "2,5," and then "2,5".
                    kitchenDisplayNames = printerNameStrings.substring(0,
                            printerNameStrings.lastIndexOf(","));
                    String kitchenDisplayIds = printerIdStrings.substring(0,
                            printerIdStrings.lastIndexOf(","));
                    item.setKitchenDisplayIds(kitchenDisplayIds);
                } else {
                    // No selection stores null rather than an empty string; getKitchenDisplayNames
                    // treats both as none.
                    item.setKitchenDisplayIds(null);
                    kitchenDisplayNames = getString(R.string.lbNoKitchenDisplay);
                }
                kitchenDisplayEdit.setText(kitchenDisplayNames);
            }

        });
        dialog.show();
    }

    private void chooseLocation() {
        String[] locationName = new String[locations.size()];
        for (int i = 0; i < locations.size(); i++) {
            locationName[i] = locations.get(i).getName();
        }
        SingleChoiceDialog dialog = new SingleChoiceDialog(activity, locationName);
        dialog.setTitle(R.string.inventoryLocationTitle);
        dialog.setListener(new DialogCallbacks.SelectionListener<Integer>() {
            @Override
            public void onSelected(Integer index) {
                Field f = locations.get(index);
                item.setLocationId((int) f.getId());
                locationEdit.setText(f.getName());
            }

        });
        dialog.show();
    }

    /**
     * Works like chooseKitchenDisplays, but names and ids come from the lists loaded in
     * onActivityCreated.
     */
    private void choosePrinters() {
        final String[] nameArr = new String[printerNames.size()];
        for (int i = 0; i < printerNames.size(); i++) {
            nameArr[i] = printerNames.get(i);
        }
        // Pre-checks the printers whose ids are found in the item's stored printer id string,
        // matched by position in printerIds.
        boolean[] chechedStates = ActivityUtils.getCheckedStates(item.getPrinterIds(), printerIds);
        MultiChoiceDialog dialog = new MultiChoiceDialog(activity, nameArr, chechedStates);
        dialog.setTitle(R.string.titleChoosePrinter);
        dialog.setListener(new CheckListDialog.ItemSelectedCallback<boolean[]>() {
            @Override
            public void onItemsSelected(boolean[] isSelected) {
                StringBuilder s1 = new StringBuilder();
                StringBuilder s2 = new StringBuilder();
                for (int i = 0; i < nameArr.length; i++) {
                    boolean b = isSelected[i];
                    if (b) {
                        s1.append(nameArr[i]);
                        s1.append(",");
                        s2.append(printerIds.get(i));
                        s2.append(",");
                    }
                }
                String printerIdStrings = s2.toString();
                String printerNameStrings = s1.toString();
                String printerName;
                if (!TextUtils.isEmpty(printerNameStrings)) {
                    printerName = printerNameStrings.substring(0,
                            printerNameStrings.lastIndexOf(","));
                    // This local shadows the printerIds field; the field is still the list used in
                    // the loop above.
                    String printerIds = printerIdStrings.substring(0,
                            printerIdStrings.lastIndexOf(","));
                    item.setPrinterIds(printerIds);
                } else {
                    // With nothing selected, the id string built above is empty, so the item
                    // stores "" and getPrinterNames shows "no print".
                    item.setPrinterIds(printerIdStrings);
                    printerName = getString(R.string.lbNoPrint);
                }
                printerEdit.setText(printerName);
            }

        });
        dialog.show();
    }

    /**
     * The same as chooseTaxes, but it sets the takeout tax ids and the takeout tax field.
     */
    private void chooseTakeoutTaxes() {
        MultiChoiceDialog dialog = new MultiChoiceDialog(activity, taxNames, takeoutTaxChecked);
        dialog.setTitle(R.string.titleChooseTax);
        dialog.setListener(new CheckListDialog.ItemSelectedCallback<boolean[]>() {
            @Override
            public void onItemsSelected(boolean[] checkedStates) {
                // One flag per named tax: taxes are named in order (TaxSettingsDialog), so the
                // unnamed ones left out after them are unchecked.
                checkedStates = Arrays.copyOf(checkedStates, 3);
                // This local shadows the taxNames array field and builds the display text.
                String taxNames = "";
                // handle tax 1
                if (checkedStates[0]) {
                    taxNames = company.getTax1Name();
                    // Each tax slot stores its own number (1, 2 or 3) when on and 0 when off;
                    // showTaxNames and loadItem test these exact values.
                    item.setTakeoutTax1Id(1);
                } else {
                    item.setTakeoutTax1Id(0);
                }
                // handle tax 2
                if (checkedStates[1]) {
                    // check if there are existing name;
                    if (!TextUtils.isEmpty(taxNames)) {
                        taxNames += ", " + company.getTax2Name();
                    } else {
                        taxNames = company.getTax2Name();
                    }
                    item.setTakeoutTax2Id(2);
                } else {
                    item.setTakeoutTax2Id(0);
                }

                // handle tax 3
                if (checkedStates[2]) {
                    // check if there are existing name;
                    if (!TextUtils.isEmpty(taxNames)) {
                        taxNames += ", " + company.getTax3Name();
                    } else {
                        taxNames = company.getTax3Name();
                    }
                    item.setTakeoutTax3Id(3);
                } else {
                    item.setTakeoutTax3Id(0);
                }
                takeoutTaxEdit.setText(taxNames);
            }
        });
        dialog.show();
    }

    /**
     * Offers the named taxes and stores each slot as its own number or 0. For example, checking
     * taxes 1 and 3 stores ids 1, 0, 3 and shows "name1, name3".
     */
    private void chooseTaxes() {
        MultiChoiceDialog dialog = new MultiChoiceDialog(activity, taxNames, taxChecked);
        dialog.setTitle(R.string.titleChooseTax);
        dialog.setListener(new CheckListDialog.ItemSelectedCallback<boolean[]>() {
            @Override
            public void onItemsSelected(boolean[] checkedStates) {
                // One flag per named tax: taxes are named in order (TaxSettingsDialog), so the
                // unnamed ones left out after them are unchecked.
                checkedStates = Arrays.copyOf(checkedStates, 3);
                // This local shadows the taxNames array field that was passed to the dialog.
                String taxNames = "";
                // handle tax 1
                if (checkedStates[0]) {
                    taxNames = company.getTax1Name();
                    item.setTax1Id(1);
                } else {
                    item.setTax1Id(0);
                }
                // handle tax 2
                if (checkedStates[1]) {
                    // check if there are existing name;
                    if (!TextUtils.isEmpty(taxNames)) {
                        taxNames += ", " + company.getTax2Name();
                    } else {
                        taxNames = company.getTax2Name();
                    }
                    item.setTax2Id(2);
                } else {
                    item.setTax2Id(0);
                }

                // handle tax 3
                if (checkedStates[2]) {
                    // check if there are existing name;
                    if (!TextUtils.isEmpty(taxNames)) {
                        taxNames += ", " + company.getTax3Name();
                    } else {
                        taxNames = company.getTax3Name();
                    }
                    item.setTax3Id(3);
                } else {
                    item.setTax3Id(0);
                }

                taxEdit.setText(taxNames);
            }
        });
        dialog.show();
    }

    /**
     * Opens a color picker seeded with the current background. On a pick it stores the color
     * string and repaints the background button, the preview and the label; cancel leaves
     * everything as it was.
     */
    private void pickBackgroundColor() {
        yuku.ambilwarna.OnColorPickedListener listener = new yuku.ambilwarna.OnColorPickedListener() {
            @Override
            public void onColorPicked(yuku.ambilwarna.ColorPickerDialog dialog, String color) {
                int newColor = ColorUtil.parseColor(color);
                background = color;
                backgroundButton.setBackgroundColor(newColor);
                previewButton.setBackgroundColor(newColor);
                backgroundText.setText(color);
            }

            @Override
            public void onCancel(yuku.ambilwarna.ColorPickerDialog dialog) {

            }
        };

        // The dialog is shown through the activity's fragment manager under a fixed tag that
        // pickFontColor also uses.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        yuku.ambilwarna.ColorPickerDialog dialog = yuku.ambilwarna.ColorPickerDialog.newInstance(ColorUtil.parseColor(background));
        dialog.setOnColorPickedListener(listener);
        dialog.show(ft, "color_picker_dialog");
    }

    /**
     * Restores the default colors in the fields and every color view. item itself receives them
     * only when readFormIntoItem runs.
     */
    private void resetColors() {
        background = defaultBackground;
        fontColor = defaultFontColor;
        backgroundButton.setBackgroundColor(ColorUtil.parseColor(background));
        fontColorButton.setBackgroundColor(ColorUtil.parseColor(fontColor));
        previewButton.setBackgroundColor(ColorUtil.parseColor(background));
        previewButton.setTextColor(ColorUtil.parseColor(fontColor));
        fontText.setText(fontColor);
        backgroundText.setText(background);
    }

    /**
     * The font color counterpart of pickBackgroundColor: it updates the font button, the preview
     * text color and the font label.
     */
    private void pickFontColor() {
        yuku.ambilwarna.OnColorPickedListener listener = new yuku.ambilwarna.OnColorPickedListener() {
            @Override
            public void onColorPicked(yuku.ambilwarna.ColorPickerDialog dialog, String color) {
                int newColor = ColorUtil.parseColor(color);
                fontColor = color;
                fontColorButton.setBackgroundColor(newColor);
                previewButton.setTextColor(newColor);
                fontText.setText(color);
            }

            @Override
            public void onCancel(yuku.ambilwarna.ColorPickerDialog dialog) {

            }
        };

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        yuku.ambilwarna.ColorPickerDialog dialog = yuku.ambilwarna.ColorPickerDialog.newInstance(ColorUtil.parseColor(fontColor));
        dialog.setOnColorPickedListener(listener);
        dialog.show(ft, "color_picker_dialog");
    }

    /**
     * Shared by the normal and takeout tax fields. A slot counts only when its id equals its own
     * number, and the names are joined with ", ". For example, ids 1, 2, 0 show "name1, name2",
     * and all zero shows an empty field.
     */
    private void showTaxNames(int tax1Id, int tax2Id, int tax3Id, Company company,
            EditText taxEdit) {
        String taxNames = "";
        if (tax1Id == 1) {
            taxNames = company.getTax1Name();
        }
        if (tax2Id == 2) {
            if (!TextUtils.isEmpty(taxNames)) {
                taxNames += ", " + company.getTax2Name();
            } else {
                taxNames = company.getTax2Name();
            }
        }
        if (tax3Id == 3) {
            if (!TextUtils.isEmpty(taxNames)) {
                taxNames += ", " + company.getTax3Name();
            } else {
                taxNames = company.getTax3Name();
            }
        }

        taxEdit.setText(taxNames);
    }

    /**
     * Copies every widget-backed value into item. Ids chosen in dialogs, such as category,
     * printers, taxes and modifiers, are already in item and are not touched here.
     */
    private void readFormIntoItem() {
        item.setAskPrice(askPriceChip.isChecked());
        item.setAskQuantity(askQuantityChip.isChecked());
        item.setStopSale(stopSaleChip.isChecked());
        item.setScale(scaleChip.isChecked());
        item.setKitchenNoteMust(kitchenNoteMustChip.isChecked());
        item.setModifierPopup(modifierPopupChip.isChecked());
        item.setDiscountable(discountableChip.isChecked());
        item.setHideInfo(hideInfoChip.isChecked());
        item.setDisplayItemNumber(displayItemNumberChip.isChecked());
        item.setDisplayPicture(displayPictureChip.isChecked());
        item.setCustomerApp(customerAppChip.isChecked());
        item.setLocalPrinter(localPrinterCheckBox.isChecked());

        item.setBackground(background);
        item.setFontColor(fontColor);
        item.setName(itemName.getText().toString());
        item.setDescription(descriptionEdit.getText().toString());
        item.setKitchenItemName(kitchenName.getText().toString());


        // Numeric fields are parsed from their current text; validateForm checks price, member
        // prices and cost for emptiness before save, but quantity, warn quantity, takeout and
        // delivery are not checked.
        item.setPrice(NumberParser.parse(priceEdit.getText().toString()));
        item.setMemberPrice1(NumberParser.parse(memberPrice1Edit.getText().toString()));
        item.setMemberPrice2(NumberParser.parse(memberPrice2Edit.getText().toString()));
        item.setMemberPrice3(NumberParser.parse(memberPrice3Edit.getText().toString()));
        item.setCost(NumberParser.parse(costEdit.getText().toString()));
        item.setQty(NumberParser.parse(qtyEdit.getText().toString()));
        item.setWarnQty(NumberParser.parse(warnQtyEdit.getText().toString()));
        item.setTakeOutPrice(NumberParser.parse(takeOutPriceEdit.getText().toString()));
        item.setDeliveryPrice(NumberParser.parse(deliveryPriceEdit.getText().toString()));

        item.setBarCode1(barCodeEdit.getText().toString());
        item.setEnable(enableSwitch.isChecked());
    }

    /**
     * Writes item and the current color fields into the views. It must run after background and
     * fontColor are set, as loadItem does.
     */
    private void populateForm() {
        itemName.setText(item.getName());
        // The category field shows the activity's default category name, not a name looked up from
        // the item's category id.
        categoryEdit.setText(activity.getDefaultCategory().getName());
        // The location name is filled only in inventory mode 1, the only mode in which locations
        // is loaded.
        if (posDataHelper.getInventoryMode() == 1) {
            String locationName = OrderItemHelper.getLocationName(item.getLocationId(), locations);
            locationEdit.setText(locationName);
        }
        kitchenName.setText(item.getKitchenItemName());

        priceEdit.setText(QuantityFormatter.format(item.getPrice(), decimalPlace));

        memberPrice1Edit.setText(QuantityFormatter.format(item.getMemberPrice1(), decimalPlace));
        memberPrice2Edit.setText(QuantityFormatter.format(item.getMemberPrice2(), decimalPlace));
        memberPrice3Edit.setText(QuantityFormatter.format(item.getMemberPrice3(), decimalPlace));

        askPriceChip.setChecked(item.isAskPrice());
        askQuantityChip.setChecked(item.isAskQuantity());
        scaleChip.setChecked(item.isScale());
        // Called after the scale chip is set so the dependent fields start out enabled or disabled
        // to match it.
        updateScaleDependentFields();
        localPrinterCheckBox.setChecked(item.isLocalPrinter());
        // The local printer box is always hidden here, though it is still read into item.
        localPrinterCheckBox.setVisibility(View.GONE);
        stopSaleChip.setChecked(item.getStopSale());
        kitchenNoteMustChip.setChecked(item.isKitchenNoteMust());
        modifierPopupChip.setChecked(item.isModifierPopup());
        discountableChip.setChecked(item.isDiscountable());
        hideInfoChip.setChecked(item.isHideInfo());
        displayItemNumberChip.setChecked(item.isDisplayItemNumber());
        displayPictureChip.setChecked(item.isDisplayPicture());
        customerAppChip.setChecked(item.isCustomerApp());

        costEdit.setText(QuantityFormatter.format(item.getCost(), decimalPlace));
        takeOutPriceEdit.setText(QuantityFormatter.format(item.getTakeOutPrice(), decimalPlace));
        deliveryPriceEdit.setText(QuantityFormatter.format(item.getDeliveryPrice(), decimalPlace));

        // Quantities always show two decimals, while prices and cost use the configured
        // decimalPlace.
        qtyEdit.setText(QuantityFormatter.format(item.getQty(), 2));
        warnQtyEdit.setText(QuantityFormatter.format(item.getWarnQty(), 2));

        barCodeEdit.setText(item.getBarCode1());
        enableSwitch.setChecked(item.isEnable());

        descriptionEdit.setText(item.getDescription());
        printerEdit.setText(getPrinterNames(item.getPrinterIds()));
        kitchenDisplayEdit.setText(getKitchenDisplayNames(item.getKitchenDisplayIds()));

        showTaxNames(item.getTax1Id(), item.getTax2Id(), item.getTax3Id(), company, taxEdit);
        showTaxNames(item.getTakeoutTax1Id(), item.getTakeoutTax2Id(), item.getTakeoutTax3Id(),
                company, takeoutTaxEdit);

        String modifierStrings = "";
        // An empty modifier id string shows the "no modifier" label; otherwise the ids are turned
        // into names through the activity's group map.
        if (!TextUtils.isEmpty(item.getModifierGroupIds())) {

            Map<Integer, String> modifierGroupMap = activity.getModifierGroupMap();

            modifierStrings = ActivityUtils.getModifierNames(item.getModifierGroupIds(),
                    modifierGroupMap);
        } else {
            modifierStrings = getString(R.string.lbNoModifier);

        }
        modifierEdit.setText(modifierStrings);

        String kitchenNoteGroupNames = getKitchenNoteNames(item.getKitchenNoteGroupIds());
        kitchenNoteEdit.setText(kitchenNoteGroupNames);

        byte[] bitmapData = item.getImage();
        // A stored image is decoded from its bytes; with none, a camera icon invites the user to
        // add one.
        if (bitmapData != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            itemImageView.setImageBitmap(bitmap);
        } else {
            itemImageView.setImageResource(R.drawable.ic_camera);
        }

        // Color data for button
        backgroundButton.setBackgroundColor(ColorUtil.parseColor(background));
        fontColorButton.setBackgroundColor(ColorUtil.parseColor(fontColor));
        previewButton.setBackgroundColor(ColorUtil.parseColor(background));
        previewButton.setTextColor(ColorUtil.parseColor(fontColor));
        fontText.setText(fontColor);
        backgroundText.setText(background);

        // Course id 0 means the course follows the category; any other id is looked up in the
        // activity's course map.
        if (item.getCourseId() == 0) {
            courseEdit.setText(R.string.lbSameCategory);
        } else {
            Course course = activity.getCourseMap().get(item.getCourseId());
            courseEdit.setText(course.getName());
        }
        // Department id 0 leaves the field as it is. The department row is hidden in onCreateView
        // in any case.
        if (item.getDepartmentId() != 0) {
            String departmentName = OrderItemHelper.getDepartmentName(activity.getDepartments(),
                    item.getDepartmentId());
            departmentEdit.setText(departmentName);
        }
    }

    /**
     * Pops up the add, update and delete image menu anchored on the image; delete is removed when
     * the item has no image.
     */
    private void showImageMenu() {
        final PopupMenu popup = new PopupMenu(activity, itemImageView);
        ImageMenuCallback imageMenuCallback = new ImageMenuCallback(resources) {

            @Override
            protected void onItemSelected(MenuItem item) {
                // Inside this callback, item is the MenuItem parameter, so the edited item is
                // reached through ItemEditFragment.this.item.
                if (item.getItemId() == R.id.menuAdd) {
                    if (CameraUtil.isCameraAvailable()) {
                        // Check if the CAMERA permission is already available.
                        int cameraPermissionGranted = androidx.core.content.ContextCompat
                                .checkSelfPermission(activity, Manifest.permission.CAMERA);
                        // Without camera permission it only requests it and the camera is not
                        // opened; the user taps again after granting.
                        if (cameraPermissionGranted != PackageManager.PERMISSION_GRANTED) {
                            // Permission is missing and must be requested.
                            String[] permissions = new String[] { Manifest.permission.CAMERA };
                            // Both the permission request and the camera launch go through the
                            // activity, so their results arrive in the activity's callbacks, not
                            // here.
                            ActivityCompat.requestPermissions(activity, permissions, 200);
                        } else {
                            Intent cameraIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            activity.startActivityForResult(cameraIntent, 301);
                        }

                    } else {
                        Toast.makeText(activity, R.string.lbNoCamera, Toast.LENGTH_LONG).show();
                    }
                } else if (item.getItemId() == R.id.menuUpdate) {
                    // Opens an image picker through the Crop library; the chosen image comes back
                    // to the activity.
                    Crop.pickImage(activity);
                } else if (item.getItemId() == R.id.menuDelete) {
                    // Clears the image on the edited item at once; it is saved on the next save.
                    ItemEditFragment.this.item.setImage(null);
                    itemImageView.setImageResource(R.drawable.ic_camera);
                }
            }
        };
        popup.setOnMenuItemClickListener(imageMenuCallback);
        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        inflater.inflate(R.menu.popup_mgr_item_edit_image, menu);
        // Removed after inflating, so delete appears only when there is an image to delete.
        if (item.getImage() == null) {
            menu.removeItem(R.id.menuDelete);
        }
        popup.show();
    }

    /**
     * Checks required fields in order, and only the first empty one is focused and marked. The
     * category and member price branches return false at once, so the kitchen note and modifier
     * checks below do not run in those cases. The other branches set result and fall through to
     * them.
     */
    private boolean validateForm() {
        boolean result = true;
        String strName = itemName.getText().toString();
        String strCategory = categoryEdit.getText().toString();
        String strPrice = priceEdit.getText().toString();
        String strMemberPrice1 = memberPrice1Edit.getText().toString();
        String strMemberPrice2 = memberPrice2Edit.getText().toString();
        String strMemberPrice3 = memberPrice3Edit.getText().toString();
        String strCost = costEdit.getText().toString();
        String strItemNum = barCodeEdit.getText().toString();

        if (TextUtils.isEmpty(strName)) {
            itemName.requestFocus();
            itemName.setError(getString(R.string.errorEmpty));
            result = false;
        } else if (TextUtils.isEmpty(strCategory)) {
            categoryEdit.requestFocus();
            categoryEdit.setError(getString(R.string.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(strPrice)) {
            priceEdit.requestFocus();
            priceEdit.setError(getString(R.string.errorEmpty));
            result = false;
        } else if (TextUtils.isEmpty(strMemberPrice1)) {
            memberPrice1Edit.requestFocus();
            memberPrice1Edit.setError(getString(R.string.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(strMemberPrice2)) {
            memberPrice2Edit.requestFocus();
            memberPrice2Edit.setError(getString(R.string.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(strMemberPrice3)) {
            memberPrice3Edit.requestFocus();
            memberPrice3Edit.setError(getString(R.string.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(strCost)) {
            costEdit.requestFocus();
            costEdit.setError(getString(R.string.errorEmpty));
            result = false;
        } else if (TextUtils.isEmpty(strItemNum) && displayItemNumberChip.isChecked()) {
            barCodeEdit.requestFocus();
            barCodeEdit.setError(getString(R.string.errorEmpty));
            result = false;
        }
        // Reads the ids already stored in item by the kitchen note dialog, not the field text,
        // which holds a label even when nothing is chosen.
        if (kitchenNoteMustChip.isChecked() && TextUtils.isEmpty(item.getKitchenNoteGroupIds())) {
            kitchenNoteEdit.setError(getString(R.string.lbNoKitchenNote));
            result = false;
        }
        // The modifier check likewise tests the group ids stored in item, because the field can
        // show the "no modifier" label text.
        if (modifierPopupChip.isChecked() && TextUtils.isEmpty(item.getModifierGroupIds())) {
            modifierEdit.setError(null);
            modifierEdit.setError(getString(R.string.lbNoModifier));
            result = false;
        }
        return result;
    }

    /**
     * Starts a crop of the picked image into a fixed file in the cache dir, using the item grid
     * cell's width and height as both the aspect and the maximum size, so the result fits one grid
     * cell.
     */
    public void cropImage(Uri uri) {
        Uri destinationUri = Uri.fromFile(new File(activity.getCacheDir().getPath() + "//cropImage.jpg"));
        int height = (int) resources.getDimension(R.dimen.item_grid_column_height);
        int width = (int) resources.getDimension(R.dimen.item_grid_column_width);
        Crop.of(uri, destinationUri).withAspect(width, height).withMaxSize(width, height)
                .start(activity);
    }

    /**
     * Reads the cropped file from the same cache path that cropImage writes to. An OK result under
     * 65536 bytes becomes the item's image; larger files only show a size message.
     */
    public void handleCropResult(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                byte[] contentByte = FileUtils
                        .readBytes(activity.getCacheDir().getPath() + "//cropImage.jpg");
                if (contentByte != null) {
                    // Larger images are rejected with their size in kilobytes: 70000 bytes shows
                    // as "70KB", since the integer division drops the remainder.
                    if (contentByte.length > 65535) {
                        String s = String.format(getString(R.string.msgErrorImageSize),
                                (contentByte.length / 1000) + "KB");
                        Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
                    } else {
                        item.setImage(contentByte);
                        Bitmap bitmap = BitmapFactory
                                .decodeByteArray(contentByte, 0, contentByte.length);
                        itemImageView.setImageBitmap(bitmap);
                    }
                }
            } catch (IOException e) {
                ErrorLogger.logError(e);
                Toast.makeText(activity, R.string.errorLoadImageFile, Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // For a crop error, the library's error from the result intent is shown as a toast.
            Toast.makeText(activity, Crop.getError(result).getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Has a side effect: it writes the current form into item before comparing it with the clone
     * taken at load time.
     */
    public boolean isModified() {
        readFormIntoItem();
        return !originalItem.equals(item);
    }

    /**
     * Null builds a new item that is enabled and discountable, with default colors, the default
     * category, and the first department and location when they exist. Delete and duplicate are
     * hidden for a new item, as there is nothing stored yet.
     */
    public void loadItem(Item item) {
        if (item == null) {
            this.item = new Item();
            this.item.setEnable(true);
            this.item.setDiscountable(true);
            background = defaultBackground;
            fontColor = defaultFontColor;

            List<Department> departments = activity.getDepartments();
            if (departments.size() > 0) {
                this.item.setDepartmentId(departments.get(0).getId());
            }
            this.item.setCategoryId(activity.getDefaultCategory().getId());
            this.item.setBackground(defaultBackground);
            this.item.setFontColor(defaultFontColor);
            // The location default applies only in inventory mode 1, the only mode in which
            // locations is loaded.
            if (posDataHelper.getInventoryMode() == 1) {
                if (locations.size() > 0) {
                    this.item.setLocationId((int) locations.get(0).getId());
                }
            }
            deleteButton.setVisibility(View.GONE);
            duplicateButton.setVisibility(View.GONE);

        } else {
            this.item = item;
            // An existing item supplies its own colors, which then drive the color views in
            // populateForm.
            background = item.getBackground();
            fontColor = this.item.getFontColor();

            deleteButton.setVisibility(View.VISIBLE);
            duplicateButton.setVisibility(View.VISIBLE);
        }
        // Seeds the tax dialogs: slot i counts as checked only when its id equals i + 1, matching
        // the values the dialogs write.
        taxChecked = new boolean[] { this.item.getTax1Id() == 1, this.item.getTax2Id() == 2,
                this.item.getTax3Id() == 3 };

        takeoutTaxChecked = new boolean[] { this.item.getTakeoutTax1Id() == 1,
                this.item.getTakeoutTax2Id() == 2, this.item.getTakeoutTax3Id() == 3 };

        populateForm();
        // The clone is taken after populateForm so the baseline is the loaded state that
        // isModified compares against.
        originalItem = this.item.clone();
    }

    /**
     * Shows the item in the form; null clears it for a new item.
     */
    public void setItem(Item item) {
        loadItem(item);
    }

    @Override

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.prefItemTitle);

        // Defaults are read before loadItem, which copies them into new items.
        defaultBackground = getString(R.color.white);
        defaultFontColor = getString(R.color.black);

        printerNames = activity.getPrinterNames();
        printerIds = activity.getPrinterIds();

        // Keeps only the non-empty tax names, in order, so the dialog lists just the named taxes;
        // the tax dialogs pad their results back to three slots.
        List<String> tempTaxNames = new ArrayList<>();

        if (!TextUtils.isEmpty(company.getTax1Name())) {
            tempTaxNames.add(company.getTax1Name());
        }
        if (!TextUtils.isEmpty(company.getTax2Name())) {
            tempTaxNames.add(company.getTax2Name());
        }
        if (!TextUtils.isEmpty(company.getTax3Name())) {
            tempTaxNames.add(company.getTax3Name());
        }
        taxNames = tempTaxNames.toArray(new String[tempTaxNames.size()]);

        // Locations are loaded only in inventory mode 1, matching every other use of locations.
        if (posDataHelper.getInventoryMode() == 1) {
            locations = activity.getLocations();
        }

        presenter = activity.getItemPresenter();

        // A stored item is requested from the presenter by its id; otherwise a blank new item is
        // loaded at once.
        if (localId != 0) {
            presenter.loadItemById(localId);
        } else {
            loadItem(null);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        // The cast runs before super so activity is set as soon as attach starts.
        this.activity = (MgrItemActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Dispatches every registered click by comparing view identity; the base handler runs first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backgroundButton) {
            pickBackgroundColor();
        } else if (v == fontColorButton) {
            pickFontColor();
        } else if (v == defaultColorButton) {
            resetColors();
        } else if (v == saveButton) {
            save();
        } else if (v == deleteButton) {
            confirmDelete();
        } else if (v == locationEdit) {
            chooseLocation();
        } else if (v == duplicateButton) {
            saveAsCopy();
        } else if (v == addNumberButton) {
            // Price, takeout, delivery and quantity use decrement; cost, warn quantity and member
            // prices use decrementNoLimit.
            AmountButtonHelper.increment(priceEdit, decimalPlace);
        } else if (v == subtractNumberButton) {
            AmountButtonHelper.decrement(priceEdit, decimalPlace);
        } else if (v == costAddButton) {
            AmountButtonHelper.increment(costEdit, decimalPlace);
        } else if (v == costSubtractButton) {
            AmountButtonHelper.decrementNoLimit(costEdit, decimalPlace);
        } else if (v == takeOutAddButton) {
            AmountButtonHelper.increment(takeOutPriceEdit, decimalPlace);
        } else if (v == takeOutSubtractButton) {
            AmountButtonHelper.decrement(takeOutPriceEdit, decimalPlace);
        } else if (v == deliveryAddButton) {
            AmountButtonHelper.increment(deliveryPriceEdit, decimalPlace);
        } else if (v == deliverySubtractButton) {
            AmountButtonHelper.decrement(deliveryPriceEdit, decimalPlace);
        } else if (v == qtyAddButton) {
            AmountButtonHelper.increment(qtyEdit, decimalPlace);
        } else if (v == qtySubtractButton) {
            AmountButtonHelper.decrement(qtyEdit, decimalPlace);
        } else if (v == warnQtyAddButton) {
            AmountButtonHelper.increment(warnQtyEdit, decimalPlace);
        } else if (v == warnQtySubtractButton) {
            AmountButtonHelper.decrementNoLimit(warnQtyEdit, decimalPlace);
        } else if (v == printerEdit) {
            choosePrinters();
        } else if (v == kitchenDisplayEdit) {
            chooseKitchenDisplays();
        } else if (v == categoryEdit) {
            chooseCategory();
        } else if (v == taxEdit) {
            chooseTaxes();
        } else if (v == takeoutTaxEdit) {
            chooseTakeoutTaxes();
        } else if (v == modifierEdit) {
            // Groups are built once from the item and the activity's list and then reused, so
            // picks made in the dialog are kept between openings.
            if (modifierGroups == null) {
                modifierGroups = ActivityUtils
                        .getModifierGroupsForItem(item, activity.getModifierGroups());
            }
            ModifierGroupGridDialog dialog = new ModifierGroupGridDialog(activity, modifierGroups);
            dialog.setTitle(getString(R.string.prefSelectModifierGroup));
            dialog.setListener(new ChoiceDialogs.ChoiceListener<List<ModifierGroup>>() {
                @Override
                public void onSelected(List<ModifierGroup> md) {
                    // Reads the cached modifierGroups rather than md, so the picked flags shown
                    // come from that shared list.
                    showModifiers(modifierGroups);
                }
            });
            dialog.show();
        } else if (v == kitchenNoteEdit) {
            // The dialog gets the item as well as the note list, so it can reflect the item's
            // current kitchen notes.
            KitchenNoteSelectDialog dialog = new KitchenNoteSelectDialog(activity,
                    activity.getKitchenNoteList(), item);
            dialog.setTitle(getString(R.string.prefSelectKitchenNoteGroup));
            dialog.setListener(new ChoiceDialogs.ChoiceListener<List<KitchenNote>>() {
                @Override
                public void onSelected(List<KitchenNote> s) {
                    showKitchenNotes(s);
                }
            });
            dialog.show();
        } else if (v == itemImageView) {
            showImageMenu();
        } else if (v == scaleChip) {
            updateScaleDependentFields();
        } else if (v == localPrinterCheckBox) {
            // set the printer Edit text to un-editable
            if (localPrinterCheckBox.isChecked()) {
                printerEdit.setEnabled(false);
            } else {
                printerEdit.setEnabled(true);
            }
        } else if (v == priceOneAddButton) {
            AmountButtonHelper.increment(memberPrice1Edit, decimalPlace);
        } else if (v == priceOneSubtractButton) {
            AmountButtonHelper.decrementNoLimit(memberPrice1Edit, decimalPlace);
        } else if (v == priceTwoAddButton) {
            AmountButtonHelper.increment(memberPrice2Edit, decimalPlace);
        } else if (v == priceTwoSubtractButton) {
            AmountButtonHelper.decrementNoLimit(memberPrice2Edit, decimalPlace);
        } else if (v == priceThreeAddButton) {
            AmountButtonHelper.increment(memberPrice3Edit, decimalPlace);
        } else if (v == priceThreeSubtractButton) {
            AmountButtonHelper.decrementNoLimit(memberPrice3Edit, decimalPlace);
        } else if (v == courseEdit) {
            chooseCourse();
        } else if (v == departmentEdit) {
            chooseDepartment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Arguments may be absent; localId then stays 0 and a new item is loaded.
        Bundle extras = getArguments();
        if (extras != null) {
            localId = extras.getLong("localId");
        }
    }

    @Override

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // hide menu items when editing is not allowed
        if (!activity.isEditable()) {
            MenuItem menuItem;
            menuItem = menu.findItem(R.id.menu_add);
            menuItem.setVisible(false);

            menuItem = menu.findItem(R.id.menu_kitchen_printer);
            menuItem.setVisible(false);

            menuItem = menu.findItem(R.id.menu_kitchen_display);
            menuItem.setVisible(false);

            menuItem = menu.findItem(R.id.menu_tax);
            menuItem.setVisible(false);

            menuItem = menu.findItem(R.id.menu_takeout_tax);
            menuItem.setVisible(false);

            menuItem = menu.findItem(R.id.menu_delete_all);
            menuItem.setVisible(false);

            menuItem = menu.findItem(R.id.menu_export);
            menuItem.setVisible(false);

            menuItem = menu.findItem(R.id.menu_modifier);
            menuItem.setVisible(false);

            menuItem = menu.findItem(R.id.menu_kitchenNote);
            menuItem.setVisible(false);

            menuItem = menu.findItem(R.id.menu_department);
            menuItem.setVisible(false);

            menuItem = menu.findItem(R.id.menu_import);
            menuItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds every view and registers this fragment as click listener, then hides rows by tax,
        // inventory mode, access and feature settings, and sets input filters on the money fields.
        View v = inflater.inflate(R.layout.fragment_mgr_item_edit, container, false);
        // AMOUNT BUTTONS
        // Price
        addNumberButton = (ImageButton) v.findViewById(R.id.addNumber);
        addNumberButton.setOnClickListener(this);
        subtractNumberButton = (ImageButton) v.findViewById(R.id.subtractNumber);
        subtractNumberButton.setOnClickListener(this);
        // Cost
        costAddButton = (ImageButton) v.findViewById(R.id.costAddNumber);
        costAddButton.setOnClickListener(this);
        costSubtractButton = (ImageButton) v.findViewById(R.id.costSubtractNumber);
        costSubtractButton.setOnClickListener(this);
        // Takeout
        takeOutAddButton = (ImageButton) v.findViewById(R.id.takeOutAddNumber);
        takeOutAddButton.setOnClickListener(this);
        takeOutSubtractButton = (ImageButton) v.findViewById(R.id.takeOutSubtractNumber);
        takeOutSubtractButton.setOnClickListener(this);
        // Delivery
        deliverySubtractButton = (ImageButton) v.findViewById(R.id.deliverySubtractNumber);
        deliverySubtractButton.setOnClickListener(this);
        deliveryAddButton = (ImageButton) v.findViewById(R.id.deliveryAddNumber);
        deliveryAddButton.setOnClickListener(this);
        // Qty
        qtyAddButton = (ImageButton) v.findViewById(R.id.qtyAddNumber);
        qtyAddButton.setOnClickListener(this);
        qtySubtractButton = (ImageButton) v.findViewById(R.id.qtySubtractNumber);
        qtySubtractButton.setOnClickListener(this);
        // Warn Qty
        warnQtyAddButton = (ImageButton) v.findViewById(R.id.warnQtyAddNumber);
        warnQtyAddButton.setOnClickListener(this);
        warnQtySubtractButton = (ImageButton) v.findViewById(R.id.warnQtySubtractNumber);
        warnQtySubtractButton.setOnClickListener(this);

        // COLOR
        backgroundText = (TextView) v.findViewById(R.id.tvBackground);
        fontText = (TextView) v.findViewById(R.id.tvFont);

        backgroundButton = (Button) v.findViewById(R.id.btnBackground);
        backgroundButton.setOnClickListener(this);
        fontColorButton = (Button) v.findViewById(R.id.btnFontColor);
        fontColorButton.setOnClickListener(this);
        previewButton = (Button) v.findViewById(R.id.btnPreview);
        defaultColorButton = (Button) v.findViewById(R.id.btnColorDefault);
        defaultColorButton.setOnClickListener(this);
        saveButton = (Button) v.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        deleteButton = (Button) v.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        duplicateButton = (Button) v.findViewById(R.id.btnDuplicate);
        duplicateButton.setOnClickListener(this);

        itemName = (EditText) v.findViewById(R.id.etItemName);
        categoryEdit = (EditText) v.findViewById(R.id.etItemCategory);
        categoryEdit.setOnClickListener(this);
        kitchenName = (EditText) v.findViewById(R.id.etKitchenName);

        priceEdit = (EditText) v.findViewById(R.id.etPrice);

        costEdit = (EditText) v.findViewById(R.id.etCost);
        takeOutPriceEdit = (EditText) v.findViewById(R.id.etTakeOutPrice);
        deliveryPriceEdit = (EditText) v.findViewById(R.id.etDeliveryPrice);

        barCodeEdit = (EditText) v.findViewById(R.id.etItemNum);
        // Swallows the enter key in the item number field.
        barCodeEdit.setOnEditorActionListener(new EnterKeyListener());
        printerEdit = (EditText) v.findViewById(R.id.etPrinter);
        printerEdit.setOnClickListener(this);

        localPrinterCheckBox = (CheckBox) v.findViewById(R.id.cbLocalPrinter);
        localPrinterCheckBox.setOnClickListener(this);

        kitchenDisplayEdit = (EditText) v.findViewById(R.id.etKitchenDisplay);
        kitchenDisplayEdit.setOnClickListener(this);
        taxEdit = (EditText) v.findViewById(R.id.etTax);
        taxEdit.setOnClickListener(this);
        takeoutTaxEdit = (EditText) v.findViewById(R.id.etTakeoutTax);
        takeoutTaxEdit.setOnClickListener(this);
        modifierEdit = (EditText) v.findViewById(R.id.etModifier);
        modifierEdit.setOnClickListener(this);

        descriptionEdit = (EditText) v.findViewById(R.id.etDescription);

        kitchenNoteEdit = (EditText) v.findViewById(R.id.etKitchenNote);
        kitchenNoteEdit.setOnClickListener(this);

        askPriceChip = (Chip) v.findViewById(R.id.chipAskPrice);
        askQuantityChip = (Chip) v.findViewById(R.id.chipAskQuantity);
        scaleChip = (Chip) v.findViewById(R.id.chipScale);
        scaleChip.setOnClickListener(this);
        stopSaleChip = (Chip) v.findViewById(R.id.chipStopSale);
        stopSaleChip.setOnClickListener(this);

        itemImageView = (ImageView) v.findViewById(R.id.ivItemImage);
        itemImageView.setOnClickListener(this);

        kitchenNoteMustChip = (Chip) v.findViewById(R.id.chipKitchenNoteMust);
        modifierPopupChip = (Chip) v.findViewById(R.id.chipModifierPopup);
        discountableChip = (Chip) v.findViewById(R.id.chipDiscountable);
        customerAppChip = v.findViewById(R.id.chipCustomerApp);
        hideInfoChip = (Chip) v.findViewById(R.id.chipHideInfo);
        displayItemNumberChip = (Chip) v.findViewById(R.id.chipDisplayItemNum);
        displayPictureChip = (Chip) v.findViewById(R.id.chipDisplayItemImage);

        memberPrice1Edit = (EditText) v.findViewById(R.id.etMemberPrice1);
        memberPrice2Edit = (EditText) v.findViewById(R.id.etMemberPrice2);
        memberPrice3Edit = (EditText) v.findViewById(R.id.etMemberPrice3);

        courseEdit = (EditText) v.findViewById(R.id.etItemCourse);
        courseEdit.setOnClickListener(this);
        departmentEdit = (EditText) v.findViewById(R.id.etItemDepartment);
        departmentEdit.setOnClickListener(this);

        priceOneAddButton = (ImageButton) v.findViewById(R.id.priceOneAddNumber);
        priceOneAddButton.setOnClickListener(this);

        priceTwoAddButton = (ImageButton) v.findViewById(R.id.priceTwoAddNumber);
        priceTwoAddButton.setOnClickListener(this);

        priceThreeAddButton = (ImageButton) v.findViewById(R.id.priceThreeAddNumber);
        priceThreeAddButton.setOnClickListener(this);

        priceOneSubtractButton = (ImageButton) v.findViewById(R.id.priceOneSubtractNumber);
        priceOneSubtractButton.setOnClickListener(this);

        priceTwoSubtractButton = (ImageButton) v.findViewById(R.id.priceTwoSubtractNumber);
        priceTwoSubtractButton.setOnClickListener(this);

        priceThreeSubtractButton = (ImageButton) v.findViewById(R.id.priceThreeSubtractNumber);
        priceThreeSubtractButton.setOnClickListener(this);

        enableSwitch = (SwitchCompat) v.findViewById(R.id.cbEnable);
        // Keeps the switch label matched to its state; the value itself reaches item through
        // readFormIntoItem.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableSwitch.setText(R.string.enable);
                } else {
                    enableSwitch.setText(R.string.disable);
                }
            }
        });

        qtyEdit = (EditText) v.findViewById(R.id.etQty);
        warnQtyEdit = (EditText) v.findViewById(R.id.etWarnQty);
        locationEdit = (EditText) v.findViewById(R.id.etLocation);

        // With tax turned off for the company, both the tax and takeout tax rows are hidden.
        if (!company.isTaxEnable()) {
            View rowTax = v.findViewById(R.id.rowTax);
            rowTax.setVisibility(View.GONE);
            View rowTakeoutTax = v.findViewById(R.id.rowTakeoutTax);
            rowTakeoutTax.setVisibility(View.GONE);
        }

        TableRow trCost = (TableRow) v.findViewById(R.id.trCost);
        TableRow trQty = (TableRow) v.findViewById(R.id.trQty);
        TableRow trWarnQty = (TableRow) v.findViewById(R.id.trWarnQty);
        TableRow trDescription = (TableRow) v.findViewById(R.id.trDescription);
        TableRow trInventoryMsg = (TableRow) v.findViewById(R.id.tInventoryManagerMsg);
        TableRow layLocation = v.findViewById(R.id.rowLocation);

        // In inventory mode 1, cost and quantity are read only, their buttons are hidden, and the
        // location row and message are shown unless feature 1022 is disabled.
        if (posDataHelper.getInventoryMode() == 1) {
            costEdit.setEnabled(false);
            qtyEdit.setEnabled(false);
            costSubtractButton.setVisibility(View.GONE);
            costAddButton.setVisibility(View.GONE);
            qtyAddButton.setVisibility(View.GONE);
            qtySubtractButton.setVisibility(View.GONE);
            trInventoryMsg.setVisibility(View.VISIBLE);
            layLocation.setVisibility(View.VISIBLE);
            locationEdit.setOnClickListener(this);
            if (PermissionUtil.isFeatureDisabled(1022)) {
                layLocation.setVisibility(View.GONE);
                trInventoryMsg.setVisibility(View.GONE);
            }
        } else {
            layLocation.setVisibility(View.GONE);
            trInventoryMsg.setVisibility(View.GONE);
        }
        // Mode 2 hides cost, quantity, warn quantity, stop sale and location, and shows the
        // inventory message.
        if (posDataHelper.getInventoryMode() == 2) {
            trCost.setVisibility(View.GONE);
            trQty.setVisibility(View.GONE);
            trWarnQty.setVisibility(View.GONE);
            stopSaleChip.setVisibility(View.GONE);
            layLocation.setVisibility(View.GONE);
            trInventoryMsg.setVisibility(View.VISIBLE);
        }
        // In mode 0 with simple inventory, stop sale and warn quantity are hidden as well;
        // location and the message are always hidden in this mode.
        if (posDataHelper.getInventoryMode() == 0) {
            if (posDataHelper.isSimpleInventory()) {
                stopSaleChip.setVisibility(View.GONE);
                trWarnQty.setVisibility(View.GONE);
            }
            layLocation.setVisibility(View.GONE);
            trInventoryMsg.setVisibility(View.GONE);
        }

        // Without access 11201, the three member price rows are hidden. They are still validated
        // and read, using whatever populateForm put in them.
        if (app.isAccessDenied(11201)) {
            v.findViewById(R.id.layMemberPrice1).setVisibility(View.GONE);
            v.findViewById(R.id.layMemberPrice2).setVisibility(View.GONE);
            v.findViewById(R.id.layMemberPrice3).setVisibility(View.GONE);
        }
        // With feature 1002 disabled, the delivery price row is hidden and the shared label is
        // relabeled as takeout tax only.
        if (PermissionUtil.isFeatureDisabled(1002)) {
            v.findViewById(R.id.layDeliveryPrice).setVisibility(View.GONE);
            TextView tvDeliveryTakeoutTax = (TextView) v.findViewById(R.id.tvDeliveryTakeoutTax);
            tvDeliveryTakeoutTax.setText(getString(R.string.menuTakeoutTax));
        }

        if (!posDataHelper.isCourseEnabled()) {
            v.findViewById(R.id.trCourse).setVisibility(View.GONE);
        }
        // always hidden
        v.findViewById(R.id.trDepartment).setVisibility(View.GONE);
        customerAppChip.setVisibility(View.GONE);
        trDescription.setVisibility(View.GONE);

        // Each money field takes at most 13 characters and is also filtered by DecimalInputFilter
        // using the configured decimal places.
        priceEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace) });

        memberPrice1Edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace) });
        memberPrice2Edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace) });
        memberPrice3Edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace) });

        takeOutPriceEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace) });

        deliveryPriceEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace) });

        costEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace) });

        return v;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Returns true, meaning handled, only for a real enter key event; editor actions with a null
     * event pass through unhandled.
     */
    private static class EnterKeyListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            /*
             * Consume the "enter" key
             */
            return ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER));
        }
    }
}
