/*
 * Drives the add/edit form for a single retail item hosted by MgrItemRetailActivity: it lays out
 * and wires the widgets, fills them from an Item and writes edits back before handing the item to
 * the activity's ItemDataService for add, update or delete. The lifecycle sets the order. onAttach
 * stores the activity, onCreateView builds the views, and onActivityCreated reads default colours,
 * printers, tax names and locations before it either asks the service to load the stored item or
 * calls setItem(null) for a new one. setItem fills the views and keeps a clone as the baseline for
 * hasChanges. Pickers, the crop flow and button clicks mutate the shared item field and the
 * background and font colour strings in between.
 */
package app.itemedit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.MgrItemRetailActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;
import com.google.android.material.chip.Chip;
import com.soundcloud.android.crop.Crop;

import app.service.ItemDataService;

import app.helper.ActivityUtils;
import app.helper.ImageMenuCallback;
import app.helper.PermissionUtil;

import app.format.AmountButtonHelper;
import app.format.BarCodeUtil;
import app.format.CameraUtil;
import app.format.ColorUtil;
import app.format.NumberParser;
import app.format.QuantityFormatter;

import app.pos.core.OrderItemHelper;
import app.settings.SerializeUtils;

import app.log.ErrorLogger;

import app.locale.DecimalInputFilter;
import app.locale.FileUtils;

import dialog.ConfirmDialog;
import dialog.DialogCallbacks;
import dialog.MultiChoiceCallbacks;
import dialog.MultiChoiceDialog;
import dialog.SingleChoiceDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for every wired widget and routes each click by comparing view
 * identity in onClick; the focus listener method has an empty body.
 */
public class MgrItemRetailEditFragment extends BaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * Row id taken from the fragment arguments; 0 means a new item is being created, and any other
     * value is passed to itemService.load in onActivityCreated.
     */
    private long localId;

    private TextView backgroundLabel;
    private TextView fontLabel;
    private TextView priceLabel;
    private TextView nameLabel;

    private EditText nameEdit;
    private EditText categoryEdit;
    private EditText priceEdit;
    private EditText costEdit;
    private EditText qtyEdit;
    private EditText warnQtyEdit;
    private EditText printerEdit;
    private EditText barCode1Edit;
    private EditText barCode2Edit;
    private EditText barCode3Edit;
    private EditText taxEdit;
    private EditText locationEdit;
    private EditText memberPrice1Edit;
    private EditText memberPrice2Edit;
    private EditText memberPrice3Edit;

    private Chip askPriceChip;
    private Chip askQuantityChip;
    private Chip stopSaleChip;
    private Chip discountableChip;
    private Chip scaleChip;
    private Chip barCodeIncludePriceChip;
    private Chip hideInfoChip;
    private Chip displayImageChip;

    private ImageButton qtyAddButton;
    private ImageButton qtySubtractButton;
    private ImageButton warnQtyAddButton;
    private ImageButton warnQtySubtractButton;
    private ImageButton priceAddButton;
    private ImageButton priceSubtractButton;
    private ImageButton costAddButton;
    private ImageButton costSubtractButton;
    private ImageButton memberPrice1AddButton;
    private ImageButton memberPrice2AddButton;
    private ImageButton memberPrice3AddButton;
    private ImageButton memberPrice1SubtractButton;
    private ImageButton memberPrice2SubtractButton;
    private ImageButton memberPrice3SubtractButton;

    private Button saveButton;
    private Button deleteButton;
    private Button duplicateButton;
    private Button backgroundButton;
    private Button fontColorButton;
    private Button previewButton;
    private Button defaultColorButton;

    private TableRow unitRow;

    private SwitchCompat enableSwitch;
    /**
     * Working background colour as text; ColorUtil.parseColor turns it into an int whenever a
     * button or label is painted, and collectItemFields copies it to the item.
     */
    private String background;
    /**
     * Filled from a colour resource in onActivityCreated and used for new items and by the default
     * colour button.
     */
    private String defaultBackground;
    private String fontColor;
    private String defaultFontColor;

    private Spinner unitSpinner;

    private MgrItemRetailActivity activity;
    private ItemDataService itemService;
    /**
     * Working copy of the item being edited; pickers set some of its fields directly and
     * collectItemFields copies the rest from the widgets.
     */
    private Item item;
    /**
     * Clone taken at the end of setItem, used as the baseline that hasChanges compares against.
     */
    private Item originalItem;
    /**
     * Assigned only when the inventory type is 1; the location row, its click listener and the
     * location lookups are reached only in that mode.
     */
    private List<Field> locations;

    /**
     * Parallel to printerIds: index i in both lists refers to the same printer, and choosePrinters
     * relies on that to turn dialog ticks into ids.
     */
    private List<String> printerNames;
    private List<Integer> printerIds;
    /**
     * Names of the configured taxes only, so its length can be below 3; taxSlots maps each entry
     * back to its fixed position in taxChecked.
     */
    private String[] taxNames;
    /**
     * Always length 3, with one entry per tax slot (tax1, tax2, tax3), built in setItem from the
     * item's tax ids.
     */
    private boolean[] taxChecked;
    /**
     * Maps a tax dialog index to a slot in taxChecked; for example, with only tax1 and tax3 named
     * it holds [0, 2].
     */
    private List<Integer> taxSlots;

    private ImageView itemImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and can hide the list-only menu entries.
        setHasOptionsMenu(true);
        Bundle b = getArguments();
        if (b != null) {
            // getLong returns 0 when the key is absent, which then selects the new-item path.
            localId = b.getLong("localId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_mgr_item_edit_retail,
                container, false);

        backgroundLabel = rootView.findViewById(R.id.tvBackground);
        fontLabel = rootView.findViewById(R.id.tvFont);
        nameLabel = rootView.findViewById(R.id.tvName);
        priceLabel = rootView.findViewById(R.id.tvPrice);
        priceAddButton = rootView.findViewById(R.id.addNumber);
        priceAddButton.setOnClickListener(this);
        priceSubtractButton = rootView.findViewById(R.id.subtractNumber);
        priceSubtractButton.setOnClickListener(this);

        memberPrice1Edit = rootView.findViewById(R.id.etMemberPrice1);
        memberPrice2Edit = rootView.findViewById(R.id.etMemberPrice2);
        memberPrice3Edit = rootView.findViewById(R.id.etMemberPrice3);
        memberPrice1AddButton = rootView.findViewById(R.id.priceOneAddNumber);
        memberPrice1AddButton.setOnClickListener(this);
        memberPrice2AddButton = rootView.findViewById(R.id.priceTwoAddNumber);
        memberPrice2AddButton.setOnClickListener(this);
        memberPrice3AddButton = rootView.findViewById(R.id.priceThreeAddNumber);
        memberPrice3AddButton.setOnClickListener(this);
        memberPrice1SubtractButton = rootView.findViewById(R.id.priceOneSubtractNumber);
        memberPrice1SubtractButton.setOnClickListener(this);
        memberPrice2SubtractButton = rootView.findViewById(R.id.priceTwoSubtractNumber);
        memberPrice2SubtractButton.setOnClickListener(this);
        memberPrice3SubtractButton = rootView.findViewById(R.id.priceThreeSubtractNumber);
        memberPrice3SubtractButton.setOnClickListener(this);

        qtyAddButton = rootView.findViewById(R.id.qtyAddNumber);
        qtyAddButton.setOnClickListener(this);
        qtySubtractButton = rootView.findViewById(R.id.qtySubtractNumber);
        qtySubtractButton.setOnClickListener(this);

        warnQtyAddButton = rootView.findViewById(R.id.warnQtyAddNumber);
        warnQtyAddButton.setOnClickListener(this);
        warnQtySubtractButton = rootView.findViewById(R.id.warnQtySubtractNumber);
        warnQtySubtractButton.setOnClickListener(this);

        costAddButton = rootView.findViewById(R.id.costAddNumber);
        costAddButton.setOnClickListener(this);
        costSubtractButton = rootView.findViewById(R.id.costSubtractNumber);
        costSubtractButton.setOnClickListener(this);

        backgroundButton = rootView.findViewById(R.id.btnBackground);
        backgroundButton.setOnClickListener(this);
        fontColorButton = rootView.findViewById(R.id.btnFontColor);
        fontColorButton.setOnClickListener(this);
        previewButton = rootView.findViewById(R.id.btnPreview);
        defaultColorButton = rootView.findViewById(R.id.btnColorDefault);
        defaultColorButton.setOnClickListener(this);

        saveButton = rootView.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        deleteButton = rootView.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        duplicateButton = rootView.findViewById(R.id.btnDuplicate);
        duplicateButton.setOnClickListener(this);

        nameEdit = rootView.findViewById(R.id.etItemName);
        categoryEdit = rootView.findViewById(R.id.etItemCategory);
        categoryEdit.setOnClickListener(this);
        priceEdit = rootView.findViewById(R.id.etPrice);
        costEdit = rootView.findViewById(R.id.etCost);
        qtyEdit = rootView.findViewById(R.id.etQty);
        warnQtyEdit = rootView.findViewById(R.id.etWarnQty);

        printerEdit = rootView.findViewById(R.id.etWristbandPrinter);
        printerEdit.setOnClickListener(this);
        // The printer row is hidden here, but printerEdit still gets its click listener and is
        // still filled by bindItemToViews.
        rootView.findViewById(R.id.trWristbandPrinter).setVisibility(View.GONE);

        barCode1Edit = rootView.findViewById(R.id.etBarCode1);
        barCode2Edit = rootView.findViewById(R.id.etBarCode2);
        barCode3Edit = rootView.findViewById(R.id.etBarCode3);
        // Each barcode field consumes hardware Enter key events (see EnterKeyListener), so the
        // field's default editor action is skipped for them.
        barCode1Edit.setOnEditorActionListener(new EnterKeyListener());
        barCode2Edit.setOnEditorActionListener(new EnterKeyListener());
        barCode3Edit.setOnEditorActionListener(new EnterKeyListener());

        taxEdit = rootView.findViewById(R.id.etTax);
        taxEdit.setOnClickListener(this);

        askPriceChip = rootView.findViewById(R.id.chipAskPrice);
        askQuantityChip = rootView.findViewById(R.id.chipAskQuantity);
        hideInfoChip = rootView.findViewById(R.id.chipHideInfo);
        displayImageChip = rootView.findViewById(R.id.chipDisplayItemImage);
        scaleChip = rootView.findViewById(R.id.chipScale);
        scaleChip.setOnClickListener(this);
        barCodeIncludePriceChip = rootView.findViewById(R.id.chipBarcodeIncludePrice);
        barCodeIncludePriceChip.setOnClickListener(this);
        unitSpinner = rootView.findViewById(R.id.spUnit);
        // The chip is hidden here, yet updateScaleFields still enables or disables it and
        // collectItemFields still saves its checked state.
        barCodeIncludePriceChip.setVisibility(View.GONE);
        stopSaleChip = rootView.findViewById(R.id.chipStopSale);
        stopSaleChip.setOnClickListener(this);
        discountableChip = rootView.findViewById(R.id.chipDiscountable);
        discountableChip.setOnClickListener(this);
        itemImageView = rootView.findViewById(R.id.ivItemImage);
        itemImageView.setOnClickListener(this);

        // The same watcher type goes on name and price so the preview labels follow either edit,
        // but only once the item has an image.
        nameEdit.addTextChangedListener(new PriceTextWatcher());
        priceEdit.addTextChangedListener(new PriceTextWatcher());

        enableSwitch = rootView.findViewById(R.id.cbEnable);
        // Only the switch label changes here; the enable flag reaches the item in saveItem.
        enableSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            enableSwitch.setText(R.string.enable);
                        } else {
                            enableSwitch.setText(R.string.disable);
                        }
                    }
                });

        // extra features to show
        TableRow rowBarCode1 = rootView.findViewById(R.id.tr_barcode);
        TableRow rowBarCode2 = rootView.findViewById(R.id.tr_barcode2);
        TableRow rowBarCode3 = rootView.findViewById(R.id.tr_barcode3);
        // When barcodes are disabled the rows are hidden and validateInput also skips every
        // barcode check.
        if (!preferences.isBarcodeEnabled()) {
            rowBarCode1.setVisibility(View.GONE);
            rowBarCode2.setVisibility(View.GONE);
            rowBarCode3.setVisibility(View.GONE);
        }
        if (!company.isTaxEnable()) {
            rootView.findViewById(R.id.rowTax).setVisibility(View.GONE);
        }

        TableRow trWarnQty = rootView.findViewById(R.id.trWarnQty);
        TableRow trInventoryMsg = rootView.findViewById(R.id.trInventoryManageMsg);
        TableRow rowLocation = rootView.findViewById(R.id.rowLocation);
        unitRow = rootView.findViewById(R.id.trUnit);
        // The unit row stays hidden, but collectItemFields still reads unitSpinner whenever the
        // scale chip is checked.
        unitRow.setVisibility(View.GONE);

        locationEdit = rootView.findViewById(R.id.etLocation);
        // Inventory type 1 shows the location row and a message, and makes cost and quantity
        // read-only with their step buttons hidden; a restriction check can hide the location row
        // and message again.
        if (preferences.getInventoryType() == 1) {
            trInventoryMsg.setVisibility(View.VISIBLE);
            rowLocation.setVisibility(View.VISIBLE);
            locationEdit.setOnClickListener(this);
            costEdit.setEnabled(false);
            qtyEdit.setEnabled(false);
            costAddButton.setVisibility(View.GONE);
            costSubtractButton.setVisibility(View.GONE);
            qtyAddButton.setVisibility(View.GONE);
            qtySubtractButton.setVisibility(View.GONE);
            if (PermissionUtil.isRestricted(1022)) {
                rowLocation.setVisibility(View.GONE);
                trInventoryMsg.setVisibility(View.GONE);
            }

        } else {
            // In the other inventory mode the stop-sale chip and warning quantity row are hidden
            // when stock is hidden, and location is never shown.
            if (preferences.isStockHidden()) {
                stopSaleChip.setVisibility(View.GONE);
                trWarnQty.setVisibility(View.GONE);
            }
            rowLocation.setVisibility(View.GONE);
            trInventoryMsg.setVisibility(View.GONE);
        }

        // A restricted access check hides the three member price layouts and the gift chip.
        if (accessChecker.isRestricted(11201)) {
            rootView.findViewById(R.id.layMemberPrice1).setVisibility(View.GONE);
            rootView.findViewById(R.id.layMemberPrice2).setVisibility(View.GONE);
            rootView.findViewById(R.id.layMemberPrice3).setVisibility(View.GONE);
            rootView.findViewById(R.id.chipGift).setVisibility(View.GONE);
        }

        // Hidden regardless of the access check above, so the gift chip is never visible.
        rootView.findViewById(R.id.chipGift).setVisibility(View.GONE);

        // Price, member prices and cost are limited to 13 characters and to decimalPlace digits
        // after the separator; quantity and warning quantity get no filter.
        priceEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)
        });
        memberPrice1Edit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)
        });
        memberPrice2Edit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)
        });
        memberPrice3Edit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)
        });
        costEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)
        });
        return rootView;
    }



    /**
     * Deletion runs only through the dialog's confirm callback, and the message is formatted with
     * the item's current name.
     */
    private void confirmDelete() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(String
                .format(activity.getString(R.string.dlgTitleConfirmDelete),
                        item.getName()));
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                itemService.delete(item.getId());
            }
        });
        confirmDialog.showDialog();
    }

    /**
     * The form is validated and copied into the same item object, whose id is then reset to 0 so
     * the service treats it as new; after this the fragment's item keeps id 0.
     */
    private void duplicateItem() {
        //validate item: name, price etc cannot be empty
        if (validateInput()) {
            collectItemFields();
            item.setId(0L);
            itemService.add(item);
        }
    }

    /**
     * Linear search of locations by id; the int argument widens to compare with the field id, and
     * an id that is not found gives an empty string.
     */
    private String findFieldName(int id) {
        for (Field f : locations) {
            if (f.getId() == id) {
                return f.getName();
            }
        }
        return "";
    }

    /**
     * An empty value or "0" means no printer and shows the no-print label; any other value is
     * turned into names using the activity's printer list.
     */
    private String formatPrinterIds(String printerIds) {
        String printerNames;
        if (TextUtils.isEmpty(printerIds) || printerIds.equals("0")) {
            printerNames = activity.getString(R.string.lbNoPrint);
        } else {
            printerNames = SerializeUtils.toPrinterNames(printerIds, activity.getPrinters());
        }
        return printerNames;
    }

    /**
     * Reads the chip's current checked state. Scale mode enables the price-in-barcode chip and
     * disables the ask price and ask quantity chips and the three member price fields; otherwise
     * these are reversed. It is called both after binding and on each scale chip click.
     */
    private void updateScaleFields() {
        if (scaleChip.isChecked()) {
            barCodeIncludePriceChip.setEnabled(true);
            askPriceChip.setEnabled(false);
            askQuantityChip.setEnabled(false);
            memberPrice1Edit.setEnabled(false);
            memberPrice2Edit.setEnabled(false);
            memberPrice3Edit.setEnabled(false);
        } else {
            barCodeIncludePriceChip.setEnabled(false);
            askPriceChip.setEnabled(true);
            askQuantityChip.setEnabled(true);
            memberPrice1Edit.setEnabled(true);
            memberPrice2Edit.setEnabled(true);
            memberPrice3Edit.setEnabled(true);
        }
    }

    /**
     * An id of 0 routes to add and any other id routes to update; the enable flag is copied from
     * the switch only here, not in collectItemFields.
     */
    private void saveItem() {
        if (validateInput()) {
            collectItemFields();
            if (item.getId() == 0) {
                item.setEnable(enableSwitch.isChecked());
                itemService.add(item);
            } else {
                item.setEnable(enableSwitch.isChecked());
                itemService.update(item);
            }
        }
    }

    /**
     * Names are copied in list order, so the index returned by the dialog selects the same
     * Category in the captured list.
     */
    private void chooseCategory() {

        final List<Category> categories = activity.getCategories();
        String[] categoryNames = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            categoryNames[i] = categories.get(i).getName();
        }
        SingleChoiceDialog dialog = new SingleChoiceDialog(activity, categoryNames);
        dialog.setDialogTitle(R.string.titleChooseCategory);
        dialog.setSelectionListener(new DialogCallbacks.SelectionListener<Integer>() {

            @Override
            public void onSelected(Integer index) {
                Category c = categories.get(index);
                // Only the category id is stored on the item; the edit text just shows the chosen
                // name.
                item.setCategoryId(c.getId());
                categoryEdit.setText(c.getName());
            }
        });
        dialog.showDialog();
    }

    /**
     * Builds the name array in the same order as locations, so the selected index maps straight
     * back to a Field.
     */
    private void chooseLocation() {

        String[] locationNames = new String[locations.size()];
        for (int i = 0; i < locations.size(); i++) {
            locationNames[i] = locations.get(i).getName();
        }
        SingleChoiceDialog dialog = new SingleChoiceDialog(activity, locationNames);
        dialog.setDialogTitle(R.string.inventoryLocationTitle);
        dialog.setSelectionListener(new DialogCallbacks.SelectionListener<Integer>() {

            @Override
            public void onSelected(Integer index) {
                Field field = locations.get(index);
                // The Field id is narrowed to int because the item stores location ids as int.
                item.setLocationId((int) field.getId());
                locationEdit.setText(field.getName());
            }
        });
        dialog.showDialog();
    }

    private void choosePrinters() {
        final String[] printers = new String[printerNames.size()];
        for (int i = 0; i < printerNames.size(); i++) {
            printers[i] = printerNames.get(i);
        }

        // Pre-ticks each printer whose id appears in the item's stored printer id string, matched
        // by position in printerIds.
        boolean[] itemPrinterAssignment = ActivityUtils.toCheckedArray(item.getPrinterIds(), printerIds);
        MultiChoiceDialog multiChoiceDialog = new MultiChoiceDialog(activity, printers,
                itemPrinterAssignment);
        multiChoiceDialog.setDialogTitle(R.string.titleChoosePrinter);
        multiChoiceDialog.setItemSelectedCallback(new MultiChoiceCallbacks.ItemSelectedCallback<boolean[]>() {
            @Override
            public void onItemsSelected(boolean[] checked) {
                // Names and ids are joined with a trailing comma that is trimmed below. For
                // example, ticking printers A (id 3) and B (id 7) gives "A,B" as the label and
                // "3,7" as the stored ids.
                StringBuilder keyBuilder = new StringBuilder();
                StringBuilder valueBuilder = new StringBuilder();
                for (int i = 0; i < printers.length; i++) {
                    if (checked[i]) {
                        keyBuilder.append(printers[i]);
                        keyBuilder.append(",");
                        valueBuilder.append(printerIds.get(i));
                        valueBuilder.append(",");
                    }
                }
                String printerValue = valueBuilder.toString();
                String printerName = keyBuilder.toString();
                // Testing only the name string works because names and ids are appended together,
                // so both are empty or both are not.
                if (!TextUtils.isEmpty(printerName)) {
                    printerName = printerName
                            .substring(0, printerName.lastIndexOf(","));
                    printerValue = printerValue.substring(0,
                            printerValue.lastIndexOf(","));
                    item.setPrinterIds(printerValue);
                } else {
                    // With nothing ticked an empty id string is stored, which formatPrinterIds
                    // later shows as the no-print label, the same as "0".
                    item.setPrinterIds(printerValue);
                    printerName = activity.getString(R.string.lbNoPrint);
                }
                printerEdit.setText(printerName);
            }
        });
        multiChoiceDialog.showDialog();
    }

    private void chooseTax() {

        // The dialog shows only named taxes, so its ticks are gathered from taxChecked through
        // taxSlots.
        boolean[] dialogChecked = new boolean[taxNames.length];
        for (int i = 0; i < taxNames.length; i++) {
            dialogChecked[i] = taxChecked[taxSlots.get(i)];
        }
        MultiChoiceDialog multiChoiceDialog = new MultiChoiceDialog(activity, taxNames,
                dialogChecked);
        multiChoiceDialog.setDialogTitle(R.string.titleChooseTax);
        multiChoiceDialog.setItemSelectedCallback(new MultiChoiceCallbacks.ItemSelectedCallback<boolean[]>() {
            @Override
            public void onItemsSelected(boolean[] selected) {
                // The result is written into a copy so that slots absent from the dialog keep
                // their previous state. With taxSlots [0, 2], dialog index 1 updates slot 2 and
                // slot 1 is untouched.
                boolean[] checked = taxChecked.clone();
                for (int i = 0; i < selected.length && i < taxSlots.size(); i++) {
                    checked[taxSlots.get(i)] = selected[i];
                }
                taxChecked = checked;
                String tax = "";
                // Each slot maps to a fixed tax id (1, 2 or 3) or 0, and the label joins the names
                // of the set slots with ", ".
                if (checked[0]) {
                    item.setTax1Id(1);
                    tax = company.getTax1Name();
                } else {
                    item.setTax1Id(0);
                }

                if (checked[1]) {
                    if (!TextUtils.isEmpty(tax)) {
                        tax = tax + ", " + company.getTax2Name();
                    } else {
                        tax = company.getTax2Name();
                    }
                    item.setTax2Id(2);
                } else {
                    item.setTax2Id(0);
                }

                if (checked[2]) {
                    if (!TextUtils.isEmpty(tax)) {
                        tax = tax + ", " + company.getTax3Name();
                    } else {
                        tax = company.getTax3Name();
                    }
                    item.setTax3Id(3);
                } else {
                    item.setTax3Id(0);
                }
                taxEdit.setText(tax);
            }
        });
        multiChoiceDialog.showDialog();

    }

    //pick background color for the item

    private void pickBackgroundColor() {
        // A picked colour is stored as text in background and painted on the background button,
        // the preview button and the label; cancelling leaves everything unchanged.
        yuku.ambilwarna.OnColorPickedListener backgroundColorListener = new yuku.ambilwarna.OnColorPickedListener() {
            @Override
            public void onColorPicked(yuku.ambilwarna.ColorPickerDialog dialog, String selectedColor) {
                int color = ColorUtil.parseColor(selectedColor);
                background = selectedColor;
                backgroundButton.setBackgroundColor(color);
                previewButton.setBackgroundColor(color);
                backgroundLabel.setText(selectedColor);
            }

            @Override
            public void onCancel(yuku.ambilwarna.ColorPickerDialog dialog) {
            }
        };

        // The transaction is not committed here; it is handed to show, which commits it.
        FragmentTransaction manager = activity.getSupportFragmentManager().beginTransaction();
        // The dialog opens on the colour currently held in background.
        yuku.ambilwarna.ColorPickerDialog colorDialog = yuku.ambilwarna.ColorPickerDialog.newInstance(ColorUtil.parseColor(background));
        colorDialog.setOnColorPickedListener(backgroundColorListener);
        colorDialog.show(manager, "color_picker_dialog");
    }

    /**
     * Resets both working colours to the defaults read in onActivityCreated and repaints every
     * colour swatch, preview and label to match.
     */
    private void previewColors() {
        background = defaultBackground;
        fontColor = defaultFontColor;

        backgroundButton.setBackgroundColor(ColorUtil.parseColor(background));
        fontColorButton.setBackgroundColor(ColorUtil.parseColor(fontColor));
        previewButton.setBackgroundColor(ColorUtil.parseColor(background));
        previewButton.setTextColor(ColorUtil.parseColor(fontColor));
        nameLabel.setTextColor(ColorUtil.parseColor(fontColor));
        priceLabel.setTextColor(ColorUtil.parseColor(fontColor));
        backgroundLabel.setText(background);
        fontLabel.setText(fontColor);

    }

    /**
     * Mirrors pickBackgroundColor for the text colour; the picked value also recolours the name
     * and price preview labels.
     */
    private void pickFontColor() {
        yuku.ambilwarna.OnColorPickedListener fontColorListener = new yuku.ambilwarna.OnColorPickedListener() {
            @Override
            public void onColorPicked(yuku.ambilwarna.ColorPickerDialog dialog, String selectedColor) {
                int selectcolor = ColorUtil.parseColor(selectedColor);
                fontColor = selectedColor;
                fontColorButton.setBackgroundColor(selectcolor);
                previewButton.setTextColor(selectcolor);
                nameLabel.setTextColor(selectcolor);
                priceLabel.setTextColor(selectcolor);
                fontLabel.setText(selectedColor);
            }

            @Override
            public void onCancel(yuku.ambilwarna.ColorPickerDialog dialog) {
            }
        };

        FragmentTransaction manager = activity.getSupportFragmentManager().beginTransaction();
        // Unlike the background picker, this dialog is created with an explicit theme.
        yuku.ambilwarna.ColorPickerDialog colorDialog = yuku.ambilwarna.ColorPickerDialog.newInstance(ColorUtil.parseColor(fontColor), R.style.AppTheme);
        colorDialog.setOnColorPickedListener(fontColorListener);
        colorDialog.show(manager, "color_picker_dialog");

    }

    /**
     * Copies chip states, colours, text fields and parsed numbers into item. Category, location,
     * printers, taxes, image and enable are not touched here, because their pickers or saveItem
     * set them directly.
     */
    private void collectItemFields() {
        item.setAskPrice(askPriceChip.isChecked());
        item.setAskQuantity(askQuantityChip.isChecked());
        item.setHideInfo(hideInfoChip.isChecked());
        item.setDisplayPicture(displayImageChip.isChecked());
        item.setScale(scaleChip.isChecked());
        item.setPriceEmbed(barCodeIncludePriceChip.isChecked());
        // The unit is kept only for scale items; any other item gets an empty unit.
        if (scaleChip.isChecked()) {
            item.setUnit(unitSpinner.getSelectedItem().toString());
        } else {
            item.setUnit("");
        }
        item.setStopSale(stopSaleChip.isChecked());
        item.setDiscountable(discountableChip.isChecked());

        item.setBackground(background);
        item.setFontColor(fontColor);

        item.setName(nameEdit.getText().toString());
        item.setPrice(NumberParser.parse(priceEdit.getText().toString()));

        item.setMemberPrice1(NumberParser.parse(memberPrice1Edit.getText().toString()));
        item.setMemberPrice2(NumberParser.parse(memberPrice2Edit.getText().toString()));
        item.setMemberPrice3(NumberParser.parse(memberPrice3Edit.getText().toString()));
        item.setCost(NumberParser.parse(costEdit.getText().toString()));
        item.setQty(NumberParser.parse(qtyEdit.getText().toString()));
        item.setWarnQty(NumberParser.parse(warnQtyEdit.getText().toString()));
        item.setBarCode1(barCode1Edit.getText().toString());
        item.setBarCode2(barCode2Edit.getText().toString());
        item.setBarCode3(barCode3Edit.getText().toString());
    }

    /**
     * Fills every widget from item and paints the colour previews from the background and
     * fontColor fields, so setItem must assign those fields first.
     */
    private void bindItemToViews() {
        nameEdit.setText(item.getName());
        // The category text comes from the activity's current category, not from item's category
        // id.
        categoryEdit.setText(activity.getCategory().getName());
        if (preferences.getInventoryType() == 1) {
            locationEdit.setText(OrderItemHelper.getLocationName(item.getLocationId(), locations));
        }
        // Money fields use decimalPlace digits, while quantity and warning quantity below always
        // use 2.
        priceEdit.setText(
                QuantityFormatter.format(item.getPrice(), decimalPlace));
        memberPrice1Edit.setText(
                QuantityFormatter.format(item.getMemberPrice1(), decimalPlace));
        memberPrice2Edit.setText(
                QuantityFormatter.format(item.getMemberPrice2(), decimalPlace));
        memberPrice3Edit.setText(
                QuantityFormatter.format(item.getMemberPrice3(), decimalPlace));
        askPriceChip.setChecked(item.isAskPrice());
        askQuantityChip.setChecked(item.isAskQuantity());
        hideInfoChip.setChecked(item.isHideInfo());
        displayImageChip.setChecked(item.isDisplayPicture());
        scaleChip.setChecked(item.isScale());
        // Runs after the scale chip is set so that the dependent fields match the loaded value.
        updateScaleFields();
        barCodeIncludePriceChip.setChecked(item.isPriceEmbed());
        stopSaleChip.setChecked(item.getStopSale());
        costEdit.setText(
                QuantityFormatter.format(item.getCost(), decimalPlace));
        qtyEdit.setText(QuantityFormatter.format(item.getQty(), 2));
        warnQtyEdit.setText(QuantityFormatter.format(item.getWarnQty(), 2));

        barCode1Edit.setText(item.getBarCode1());
        barCode2Edit.setText(item.getBarCode2());
        barCode3Edit.setText(item.getBarCode3());
        printerEdit.setText(formatPrinterIds(item.getPrinterIds()));

        enableSwitch.setChecked(item.isEnable());
        discountableChip.setChecked(item.isDiscountable());

        // Builds the tax label from the stored ids in slot order, the same way chooseTax builds
        // it.
        String tax = "";
        if (item.getTax1Id() == 1) {
            tax = company.getTax1Name();
        }

        if (item.getTax2Id() == 2) {
            if (!TextUtils.isEmpty(tax)) {
                tax = tax + ", " + company.getTax2Name();
            } else {
                tax = company.getTax2Name();
            }
        }

        if (item.getTax3Id() == 3) {
            if (!TextUtils.isEmpty(tax)) {
                tax = tax + ", " + company.getTax3Name();
            } else {
                tax = company.getTax3Name();
            }
        }

        taxEdit.setText(tax);

        // In inventory mode this replaces the location text set near the top of this method with
        // the name found in locations.
        if (preferences.getInventoryType() == 1) {
            locationEdit.setText(findFieldName(item.getLocationId()));
        }

        byte[] itemImage = item.getImage();
        // An item without image bytes leaves the image view as it is.
        if (itemImage != null) {
            itemImageView
                    .setImageBitmap(BitmapFactory.decodeByteArray(itemImage, 0, itemImage.length));
        }

        backgroundButton.setBackgroundColor(ColorUtil.parseColor(background));
        fontColorButton.setBackgroundColor(ColorUtil.parseColor(fontColor));
        previewButton.setBackgroundColor(ColorUtil.parseColor(background));
        previewButton.setTextColor(ColorUtil.parseColor(fontColor));
        nameLabel.setTextColor(ColorUtil.parseColor(fontColor));
        priceLabel.setTextColor(ColorUtil.parseColor(fontColor));
        backgroundLabel.setText(background);
        fontLabel.setText(fontColor);

    }

    /**
     * The add action starts the camera if one exists, first requesting the camera permission
     * (request code 200) when it has not been granted; the update action opens an image picker.
     * Both are started on the activity, so their results arrive there.
     */
    private void showImageMenu() {
        //pop up the image menu
        PopupMenu popup = new PopupMenu(activity, itemImageView);
        popup.setOnMenuItemClickListener(new ImageMenuCallback(resources) {
            @Override
            protected void onItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menuAdd) {
                    if (CameraUtil.hasCamera()) {
                        if (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            String[] p = new String[]{Manifest.permission.CAMERA};
                            ActivityCompat.requestPermissions(activity, p, 200);
                        } else {
                            Intent captureIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // Request code 301 identifies the capture result in the activity's
                            // result handling.
                            activity.startActivityForResult(captureIntent,
                                    301);
                        }
                    } else {
                        Toast.makeText(activity, R.string.lbNoCamera, Toast.LENGTH_LONG).show();
                    }
                } else if (item.getItemId() == R.id.menuUpdate) {
                    Crop.pickImage(activity);
                } else if (item.getItemId() == R.id.menuDelete) {
                    // Qualified with the fragment because the menu callback parameter is also
                    // named item.
                    MgrItemRetailEditFragment.this.item.setImage(null);
                    itemImageView.setImageResource(R.drawable.ic_camera);

                }
            }
        });

        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        inflater.inflate(R.menu.popup_mgr_item_edit_image, menu);
        // The delete entry is removed when there is no image to delete.
        if (item.getImage() == null) {
            menu.removeItem(R.id.menuDelete);
        }
        popup.show();
    }

    /**
     * The barcode is cleaned first, and an empty result passes. Otherwise it is compared with all
     * three barcodes of every other item from the activity, and the first match focuses the given
     * field, shows an error and returns false.
     */
    private boolean checkBarCodeUnique(String barCode, EditText editText) {
        barCode = BarCodeUtil.clean(barCode);
        if (!TextUtils.isEmpty(barCode)) {
            for (Item item : activity.getItems()) {
                // update mode, check current item
                if (item.getId() != this.item.getId()) {
                    if (barCode.equals(item.getBarCode1())
                            || barCode.equals(item.getBarCode2())
                            || barCode.equals(item.getBarCode3())) {
                        editText.requestFocus();
                        editText.setError(activity.getString(R.string.msgBarCode));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    //validate item: name, price etc cannot be empty
    private boolean validateInput() {
        String name = nameEdit.getText().toString();
        String price = priceEdit.getText().toString();
        String cost = costEdit.getText().toString();
        String qty = qtyEdit.getText().toString();

        String barCode1 = barCode1Edit.getText().toString();
        String barCode2 = barCode2Edit.getText().toString();
        String barCode3 = barCode3Edit.getText().toString();

        if (TextUtils.isEmpty(name)) {
            nameEdit.requestFocus();
            nameEdit.setError(activity.getString(R.string.errorEmpty));
            return false;
        }

        if (TextUtils.isEmpty(price)) {
            priceEdit.requestFocus();
            priceEdit.setError(activity.getString(R.string.errorEmpty));
            return false;
        }

        if (TextUtils.isEmpty(cost)) {
            costEdit.requestFocus();
            costEdit.setError(activity.getString(R.string.errorEmpty));
            return false;
        }
        if (TextUtils.isEmpty(qty)) {
            qtyEdit.requestFocus();
            qtyEdit.setError(activity.getString(R.string.errorEmpty));
            return false;
        }
        // With barcodes enabled, each field must first be unique across other items, and then no
        // two non-empty fields may match. For example "123", "", "123" fails on the third field.
        if (preferences.isBarcodeEnabled()) {

            if (checkBarCodeUnique(barCode1, barCode1Edit)){
                if (checkBarCodeUnique(barCode2, barCode2Edit)){
                    if (checkBarCodeUnique(barCode3, barCode3Edit)){
                        if (!TextUtils.isEmpty(barCode1) && !TextUtils.isEmpty(barCode2)) {
                            if (barCode1.equals(barCode2)) {
                                barCode2Edit.setError(activity.getString(R.string.errorRepeat));
                                return false;
                            }
                        }
                        if (!TextUtils.isEmpty(barCode1) && !TextUtils.isEmpty(barCode3)) {
                            if (barCode1.equals(barCode3)) {
                                barCode3Edit.setError(activity.getString(R.string.errorRepeat));
                                return false;
                            }
                        }
                        if (!TextUtils.isEmpty(barCode2) && !TextUtils.isEmpty(barCode3)) {
                            if (barCode2.equals(barCode3)) {
                                barCode3Edit.setError(activity.getString(R.string.errorRepeat));
                                return false;
                            }
                        }
                    }else {
                        return false;
                    }
                }else {
                    return false;
                }
            }else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    //Send an Intent to Crop Application
    public void cropImage(Uri originalUri) {
        String croppedPath = "//cropImage.jpg";

        Uri outputUri = Uri.fromFile(new File(activity.getCacheDir().getPath() + croppedPath));
        //get height and width from dimension.xml
        int height = (int) resources
                .getDimension(R.dimen.item_grid_column_height);
        int width = (int) resources.getDimension(R.dimen.item_grid_column_width);

        Crop crop = Crop.of(originalUri, outputUri).withAspect(width, height)
                .withMaxSize(width, height);
        // Started on the activity, so the activity receives the result and must pass it to
        // handleCropResult.
        crop.start(activity);
    }

    //The Crop Activity Result
    public void handleCropResult(int resultCode, Intent result) {
        final int RESULT_ERROR = 404;
        if (resultCode == Activity.RESULT_OK) {

            try {
                //read the cropped image from the cache file
                byte[] imageArray = FileUtils.readBytes(
                        activity.getCacheDir().getPath() + "//cropImage.jpg");

                if (imageArray != null) {
                    // if the imageArray size is larger than 64k, show error message
                    if (imageArray.length > 65535) {
                        String message = String.format(
                                activity.getString(R.string.msgErrorImageSize),
                                imageArray.length / 1000 + "KB");
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    } else {
                        //binding the selected image to the item image view and item object
                        item.setImage(imageArray);
                        itemImageView.setImageBitmap(
                                BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length));
                        // The preview labels are refreshed here because the text watchers update
                        // them only while an image is set.
                        nameLabel.setText(nameEdit.getText().toString());
                        priceLabel.setText(
                                currencyFormatter.format(
                                        NumberParser.parse(priceEdit.getText().toString())));
                    }
                }
            } catch (IOException e) {
                ErrorLogger.log(e);
                Toast.makeText(activity, R.string.errorLoadImageFile, Toast.LENGTH_LONG).show();
            }

        } else if (resultCode == RESULT_ERROR) {
            Toast.makeText(activity, Crop.getError(result).getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // returns true if the edited item differs from the one loaded into the form
    public boolean hasChanges() {
        collectItemFields();
        return !originalItem.equals(item);
    }

    /**
     * Needs onActivityCreated to have run first, because it reads the default colours, locations
     * and the activity's current category.
     */
    public void setItem(Item item) {
        if (item == null) {
            // A new item starts enabled and discountable, with default colours and the activity's
            // current category.
            this.item = new Item();
            this.item.setEnable(true);
            this.item.setDiscountable(true);
            background = defaultBackground;
            fontColor = defaultFontColor;

            this.item.setBackground(background);
            this.item.setFontColor(defaultFontColor);

            this.item.setCategoryId(activity.getCategory().getId());
            if (preferences.getInventoryType() == 1) {
                // In inventory mode a new item takes the first location, and no location is set
                // when the list is empty.
                if (locations.size() > 0) {
                    this.item.setLocationId((int) locations.get(0).getId());
                }
            }
            // Delete and duplicate are hidden for new items and shown for existing ones.
            deleteButton.setVisibility(View.GONE);
            duplicateButton.setVisibility(View.GONE);
        } else {
            this.item = item;
            background = item.getBackground();
            // Colours come from the given item so that bindItemToViews paints them.
            fontColor = this.item.getFontColor();

            deleteButton.setVisibility(View.VISIBLE);
            duplicateButton.setVisibility(View.VISIBLE);
        }
        // Slot i is true only when tax id i+1 is stored; chooseTax reads and updates this array.
        taxChecked = new boolean[]{
                this.item.getTax1Id() == 1,
                this.item.getTax2Id() == 2,
                this.item.getTax3Id() == 3
        };
        bindItemToViews();

        // The snapshot is taken after binding, so hasChanges compares against the state shown in
        // the form.
        originalItem = this.item.clone();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.prefItemTitleRetail);

        // The colours are read as strings because the rest of the fragment holds colours as text
        // and parses them with ColorUtil.
        defaultBackground = resources.getString(R.color.white);
        defaultFontColor = resources.getString(R.color.black);

        printerNames = activity.getPrinterNames();
        printerIds = activity.getPrinterIds();
        List<String> taxNamesList = new ArrayList<>();
        taxSlots = new ArrayList<>();

        // Only named taxes are offered, each remembering its slot; with tax1 and tax3 named,
        // taxNames has 2 entries and taxSlots is [0, 2].
        if (!TextUtils.isEmpty(company.getTax1Name())) {
            taxNamesList.add(company.getTax1Name());
            taxSlots.add(0);
        }
        if (!TextUtils.isEmpty(company.getTax2Name())) {
            taxNamesList.add(company.getTax2Name());
            taxSlots.add(1);
        }
        if (!TextUtils.isEmpty(company.getTax3Name())) {
            taxNamesList.add(company.getTax3Name());
            taxSlots.add(2);
        }
        taxNames = taxNamesList
                .toArray(new String[taxNamesList.size()]);
        if (preferences.getInventoryType() == 1) {
            locations = activity.getLocations();
        }

        itemService = activity.getItemDataService();
        // edit existing item
        if (localId != 0) {
            itemService.load(localId);
            // add new item
        } else {
            setItem(null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be MgrItemRetailActivity; any other host throws
        // ClassCastException. The field is set before super runs.
        this.activity = (MgrItemRetailActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (v == backgroundButton) {
            pickBackgroundColor();
        } else if (v == fontColorButton) {
            pickFontColor();
        } else if (v == defaultColorButton) {
            previewColors();
        } else if (v == saveButton) {
            saveItem();
        } else if (v == deleteButton) {
            confirmDelete();
        } else if (v == duplicateButton) {
            duplicateItem();
        } else if (v == qtyAddButton) {
            AmountButtonHelper.add(qtyEdit, decimalPlace);
        } else if (v == qtySubtractButton) {
            AmountButtonHelper.subtract(qtyEdit, decimalPlace);
        } else if (v == warnQtyAddButton) {
            AmountButtonHelper.add(warnQtyEdit, decimalPlace);
        } else if (v == warnQtySubtractButton) {
            AmountButtonHelper.decrement(warnQtyEdit, decimalPlace);
        } else if (v == priceAddButton) {
            AmountButtonHelper.add(priceEdit, decimalPlace);
        } else if (v == priceSubtractButton) {
            AmountButtonHelper.subtract(priceEdit, decimalPlace);
        } else if (v == costAddButton) {
            AmountButtonHelper.add(costEdit, decimalPlace);
        } else if (v == costSubtractButton) {
            AmountButtonHelper.decrement(costEdit, decimalPlace);
        } else if (v == taxEdit) {
            chooseTax();
        } else if (v == locationEdit) {
            chooseLocation();
        } else if (v == categoryEdit) {
            chooseCategory();
        } else if (v == itemImageView) {
            showImageMenu();
        } else if (v == memberPrice1AddButton) {
            AmountButtonHelper.add(memberPrice1Edit, decimalPlace);
        } else if (v == memberPrice1SubtractButton) {
            AmountButtonHelper.decrement(memberPrice1Edit, decimalPlace);
        } else if (v == memberPrice2AddButton) {
            AmountButtonHelper.add(memberPrice2Edit, decimalPlace);
        } else if (v == memberPrice2SubtractButton) {
            AmountButtonHelper.decrement(memberPrice2Edit, decimalPlace);
        } else if (v == memberPrice3AddButton) {
            AmountButtonHelper.add(memberPrice3Edit, decimalPlace);
        } else if (v == memberPrice3SubtractButton) {
            AmountButtonHelper.decrement(memberPrice3Edit, decimalPlace);
        } else if (v == printerEdit) {
            choosePrinters();
        }else if (v == scaleChip) {
            updateScaleFields();
        }
    }

    /**
     * Keeps the name and price preview labels in step with the edit fields, formatting the price
     * through currencyFormatter.
     */
    private class PriceTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the fragment's item, which setItem assigns before bindItemToViews sets text
            // and fires this watcher.
            if (MgrItemRetailEditFragment.this.item.getImage() != null) {
                nameLabel.setText(nameEdit.getText().toString());
                priceLabel.setText(
                        currencyFormatter.format(
                                NumberParser.parse(priceEdit.getText().toString())));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * The menu is already populated by the host; when the list menu is not visible, the list-only
     * actions are hidden while this form is shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (!activity.isListMenuVisible()) {
            menu.findItem(R.id.menu_add).setVisible(false);
            menu.findItem(R.id.menu_tax).setVisible(false);
            menu.findItem(R.id.menu_delete_all).setVisible(false);
            menu.findItem(R.id.menu_export).setVisible(false);
            menu.findItem(R.id.menu_import).setVisible(false);
            menu.findItem(R.id.menu_wristband_printer).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Consumes only hardware key events whose code is Enter; IME actions arrive with a null event
     * and return false, so they keep their default handling.
     */
    private static class EnterKeyListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView editText, int actionId, KeyEvent event) {
            if (event != null) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
            }
            return false;
        }
    }


}
