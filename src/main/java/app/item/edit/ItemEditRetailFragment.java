/*
 * Shows a form for creating or editing one retail item, then writes the edited values back into
 * that item and passes it to the presenter for an add or an update. Lifecycle order matters:
 * onAttach stores the host activity, onCreate reads the default color strings, onCreateView binds
 * every widget and hides rows based on settings, and onActivityCreated installs input filters,
 * builds the tax and location lists, and finally calls setItem, which uses all of these. After
 * that, showItem copies the shared item into the widgets, and the choosers and picker callbacks
 * write straight back into item or into the background and fontColor fields. saveItem asks
 * validateInput to check the inputs and copy them into item before the presenter is called. Image
 * choices leave through the host activity and return through the public startCrop and
 * onCropResult.
 */
package app.item.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.MgrItemRetailActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import app.adapter.PopupMenuAdapter;
import androidx.core.content.ContextCompat;
import app.presenter.MgrItemRetailPresenter;
import app.pos.helper.FunctionPermissions2;

import app.log.ErrorLogger;

import app.locale.DecimalInputFilter;
import app.locale.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ui.ChoiceDialog;
import dialog.ConfirmDialog;
import dialog.MultiChoiceDialog;
import dialog.SingleChoiceDialog;

import util.BarCodeUtils;
import util.CameraUtils;
import util.ColorUtils;
import app.util.EditTextUtils;
import app.util.NumberFormatter;
import app.format.NumberParser;

import androidx.core.app.ActivityCompat;

import yuku.ambilwarna.ColorPickerDialog;
import yuku.ambilwarna.OnColorPickedListener;

import com.soundcloud.android.crop.Crop;

/**
 * Fragment to manage Item edit.
 */
public class ItemEditRetailFragment extends BaseFragment implements View.OnFocusChangeListener {

    /**
     * Holds the image-action popup built by showImageMenu; its list click handler dismisses it
     * after every choice.
     */
    private PopupWindow categoryPopup;
    private View rootView;

    private EditText nameInput;
    private EditText priceInput;
    private EditText memberPrice1Input;
    private EditText memberPrice2Input;
    private EditText memberPrice3Input;
    private EditText costInput;
    private EditText qtyInput;
    private EditText warnQtyInput;
    private EditText barCode1Input;
    private EditText barCode2Input;
    private EditText barCode3Input;
    private TableRow barCodeRow;
    private TableRow barCode2Row;
    private TableRow barCode3Row;
    private EditText categoryInput;
    private EditText locationInput;
    private SwitchCompat enableSwitch;
    private TextView fontColorValue;

    private TableRow warnQtyRow;
    private TableRow inventoryMsgRow;
    private TableRow stopSaleRow;
    private TableRow locationRow;

    private ImageButton qtyAddButton;
    private ImageButton qtySubtractButton;
    private ImageButton warnQtyAddButton;
    private ImageButton warnQtySubtractButton;
    private ImageButton priceAddButton;
    private ImageButton priceSubtractButton;
    private ImageButton memberPrice1AddButton;
    private ImageButton memberPrice2AddButton;
    private ImageButton memberPrice3AddButton;
    private ImageButton memberPrice1SubtractButton;
    private ImageButton memberPrice2SubtractButton;
    private ImageButton memberPrice3SubtractButton;
    private ImageButton costAddButton;
    private ImageButton costSubtractButton;

    private Button deleteButton;
    private Button duplicateButton;

    /**
     * Assigned only when POS mode is 1, so it stays null in other modes; getFieldNameById and
     * chooseLocation iterate it and are reached only in that mode.
     */
    private List<Field> fieldList;

    private EditText taxInput;
    private CheckBox priceEmbedCheck;
    private CheckBox askPriceCheck;
    private CheckBox askQuantityCheck;
    private CheckBox hideInfoCheck;
    private CheckBox displayPictureCheck;
    private CheckBox scaleCheck;
    private CheckBox stopSaleCheck;
    private CheckBox discountableCheck;

    private Spinner unitSpinner;
    /**
     * Always three entries in tax 1, 2, 3 order, with an empty string where the company has no
     * name, so index i lines up with the item's tax slot i+1.
     */
    private String[] taxNames;
    /**
     * Rebuilt by setItem from the item's tax ids, so the tax dialog opens with the item's current
     * taxes ticked.
     */
    private boolean[] taxChecked;

    private ImageView itemImageView;

    /**
     * The item under edit, shared by every method here. A new item has id 0, and saveItem uses
     * that to pick add or update. The choosers, the image handlers and duplicateItem write into it
     * straight away, while validateInput writes the form fields only on save.
     */
    private Item item;

    private MgrItemRetailActivity activity;
    private MgrItemRetailPresenter itemService;

    private TextView backgroundColorValue;
    private Button backgroundButton;
    private Button fontColorButton;
    private Button colorDefaultButton;
    private Button previewButton;
    private Button saveButton;
    private TextView namePreview;
    private TextView pricePreview;

    /**
     * Default and current colors are kept as strings, the form in which they are stored on the
     * item; defaults are read in onCreate and current values come from the item, the defaults or
     * the picker dialogs.
     */
    private String defaultBackground;
    private String defaultFontColor;
    private String background;
    private String fontColor;
    /**
     * Id of the first location in fieldList, set in onActivityCreated; it stays 0 when the mode is
     * not 1 or the list is empty, and is used as the default location of a new item.
     */
    private long locationId;
    private TableRow unitRow;

    /**
     * Deletes by id through the presenter only after the user confirms; cancelling leaves the item
     * and the form unchanged.
     */
    private void confirmDelete() {
        // show dialog to let user to confirm
        ConfirmDialog myDialog = new ConfirmDialog(activity);
        String string = getString(R.string.dlgTitleConfirmDelete);
        // The confirm title resource is a format string and receives the item's name as its
        // argument.
        myDialog.setMessage(String.format(string, item.getName()));
        myDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                itemService.deleteItem(item.getId());
            }
        });
        myDialog.show();
    }

    /**
     * Resetting the id to 0 makes the next save go through addItem, so the current form becomes a
     * new record and the stored one is left alone. Delete and duplicate are hidden because the
     * copy has no stored id yet.
     */
    private void duplicateItem() {
        item.setId(0);
        deleteButton.setVisibility(View.GONE);
        duplicateButton.setVisibility(View.GONE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Linear scan that returns the name of the first location with a matching id, or "" when none
     * matches, which leaves the location box blank; fieldList must be non-null.
     */
    private String getFieldNameById(int id) {
        for (Field field : fieldList) {
            if (field.getId() == id) {
                return field.getName();
            }
        }
        return "";
    }

    /**
     * Save the edited Item.
     */
    private void saveItem() {
        // validateInput both checks the form and copies it into item; when it fails it returns
        // before any field is copied, so item keeps its previous values.
        boolean isValid = validateInput();
        if (isValid) {
            // Id 0 marks an item never stored (new, or made by duplicateItem), so it is added; any
            // other id updates the existing record. The enabled flag is copied here rather than in
            // validateInput.
            if (item.getId() == 0) {
                item.setEnable(enableSwitch.isChecked());
                itemService.addItem(item);
            } else {
                item.setEnable(enableSwitch.isChecked());
                itemService.updateItem(item);
            }
        }
    }

    /**
     * Keeps the name and price labels of the tile preview in step with typing, but only while the
     * item has an image; without one the labels stay blank, as the image removal path and
     * onSaveSuccess leave them.
     */
    private class PreviewTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (item.getImage() != null) {
                namePreview.setText(nameInput.getText().toString());
                // The price text is parsed back to a number and reformatted, so typing "12.5"
                // shows the inherited formatter's rendering of 12.5 rather than the raw text.
                double price = NumberParser.parse(priceInput.getText().toString());
                pricePreview.setText(numberFormatter.format(price));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Do nothing
        }
    }

    /**
     * Attached to the three barcode inputs. An editor action that arrives as an Enter key event is
     * reported as handled, so its default handling does not run; IME actions with a null event
     * return false and proceed normally.
     */
    private static class EnterKeyListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            return false;
        }
    }

    /**
     * Choose a category to this Item.
     */
    private void chooseCategory() {
        final List<Category> categories = activity.getCategoryList();
        String[] categoryArray = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            categoryArray[i] = categories.get(i).getName();
        }
        SingleChoiceDialog myDialog;
        myDialog = new SingleChoiceDialog(activity, categoryArray);

        myDialog.setTitle(R.string.chooseCategory);
        myDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(Object obj) {
                int position = (Integer) obj;
                Category category = categories.get(position);
                // The category is written into item at once, before any save; only its name is
                // shown in the form.
                item.setCategoryId(category.getId());
                categoryInput.setText(category.getName());
            }
        });
        myDialog.show();
    }

    /**
     * Choose an inventory location to this Item.
     */
    private void chooseLocation() {
        // Same pattern as chooseCategory, but over fieldList, so the returned position indexes the
        // location list.
        String[] array = new String[fieldList.size()];
        for (int i = 0; i < fieldList.size(); i++) {
            array[i] = fieldList.get(i).getName();
        }
        SingleChoiceDialog myDialog;
        myDialog = new SingleChoiceDialog(activity, array);

        myDialog.setTitle(R.string.inventoryLocationTitle);
        myDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(Object obj) {
                int position = (Integer) obj;
                Field field = fieldList.get(position);
                // The location id is narrowed to int because Item stores it as an int.
                item.setLocationId((int) field.getId());
                locationInput.setText(field.getName());
            }
        });
        myDialog.show();
    }

    /**
     * Choose a tax to this Item.
     */
    private void chooseTax() {
        // The dialog returns a boolean array indexed like taxNames. Position 0, 1 or 2 sets the
        // tax id to the slot number 1, 2 or 3 when ticked and to 0 when not, and the ticked names
        // are joined with ", ".
        MultiChoiceDialog myDialog;
        myDialog = new MultiChoiceDialog(activity, taxNames, taxChecked);

        myDialog.setTitle(R.string.chooseTax);
        myDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(Object obj) {
                boolean[] checked = (boolean[]) obj;
                String checkedTaxName = "";

                if (checked[0]) {
                    item.setTax1Id(1);
                    checkedTaxName = company.getTax1Name();
                } else {
                    item.setTax1Id(0);
                }
                if (checked[1]) {
                    // The empty check prevents a leading separator; for example, with only taxes 2
                    // and 3 ticked and names A and B, the text becomes "A, B" rather than ", A,
                    // B".
                    if (!TextUtils.isEmpty(checkedTaxName)) {
                        checkedTaxName = checkedTaxName + ", " + company.getTax2Name();
                    } else {
                        checkedTaxName = company.getTax2Name();
                    }
                    item.setTax2Id(2);
                } else {
                    item.setTax2Id(0);
                }
                if (checked[2]) {
                    if (!TextUtils.isEmpty(checkedTaxName)) {
                        checkedTaxName = checkedTaxName + ", " + company.getTax3Name();
                    } else {
                        checkedTaxName = company.getTax3Name();
                    }
                    item.setTax3Id(3);
                } else {
                    item.setTax3Id(0);
                }

                taxInput.setText(checkedTaxName);

            }
        });
        myDialog.show();
    }

    /**
     * Pick a color for item background.
     */
    private void pickBackgroundColor() {
        OnColorPickedListener onColorPickedListener = new OnColorPickedListener() {

            @Override
            public void onColorPicked(ColorPickerDialog colorPicker, String message) {
                int colorCode = ColorUtils.parseColor(message);
                background = message;

                backgroundButton.setBackgroundColor(colorCode);
                previewButton.setBackgroundColor(colorCode);
                backgroundColorValue.setText(message);

            }

            @Override
            public void onCancel(ColorPickerDialog dialog) {
                // Do nothing
            }
        };

        // The dialog is shown through a new transaction from the activity's fragment manager under
        // a fixed tag, the same tag pickFontColor uses.
        FragmentTransaction fm = activity.getSupportFragmentManager().beginTransaction();
        int c = ColorUtils.parseColor(background);
        ColorPickerDialog colorPickerDialog = ColorPickerDialog.newInstance(c);

        colorPickerDialog.setOnColorPickedListener(onColorPickedListener);
        colorPickerDialog.show(fm, "color_picker_dialog");

    }

    /**
     * Restores both default strings and repaints every swatch, preview and label that showItem and
     * the pickers touch. The item itself keeps its colors until the next save copies these fields.
     * Called by the default-colors button and after a successful save.
     */
    private void resetColors() {
        background = defaultBackground;
        fontColor = defaultFontColor;
        backgroundButton.setBackgroundColor(ColorUtils.parseColor(background));
        fontColorButton.setBackgroundColor(ColorUtils.parseColor(fontColor));
        previewButton.setBackgroundColor(ColorUtils.parseColor(defaultBackground));
        previewButton.setTextColor(ColorUtils.parseColor(defaultFontColor));
        namePreview.setTextColor(ColorUtils.parseColor(defaultFontColor));
        pricePreview.setTextColor(ColorUtils.parseColor(defaultFontColor));
        fontColorValue.setText(defaultFontColor);
        backgroundColorValue.setText(defaultBackground);

    }

    /**
     * Mirrors pickBackgroundColor for the text color: a pick stores the string in fontColor and
     * recolors the swatch plus the text of the preview button and both preview labels. This dialog
     * is also created with the app theme.
     */
    private void pickFontColor() {
        OnColorPickedListener onColorPickedListener = new OnColorPickedListener() {

            @Override
            public void onColorPicked(ColorPickerDialog colorPicker, String message) {
                int colorCode = ColorUtils.parseColor(message);
                fontColor = message;

                fontColorButton.setBackgroundColor(colorCode);
                previewButton.setTextColor(colorCode);
                namePreview.setTextColor(colorCode);
                pricePreview.setTextColor(colorCode);
                fontColorValue.setText(message);

            }

            @Override
            public void onCancel(ColorPickerDialog dialog) {
                // Do nothing
            }
        };

        FragmentTransaction fm = activity.getSupportFragmentManager().beginTransaction();
        int c = ColorUtils.parseColor(fontColor);

        ColorPickerDialog colorPickerDialog = ColorPickerDialog.newInstance(c, R.style.AppTheme);

        colorPickerDialog.setOnColorPickedListener(onColorPickedListener);
        colorPickerDialog.show(fm, "color_picker_dialog");

    }

    /**
     * Display this item.
     */
    private void showItem() {
        nameInput.setText(item.getName());
        // The category text comes from the activity's selected category, not from the item's
        // category id.
        categoryInput.setText(activity.getSelectedCategory().getName());

        if (settingDataStore.getPosMode() == 1) {
            // Writes the default location name first; the block further down overwrites it with
            // the item's own location, and that later value is what stays on screen.
            locationInput.setText(getFieldNameById((int) locationId));
        }
        // Prices and cost are formatted with the inherited decimalPlace, while quantity and
        // warning quantity always use two decimals.
        priceInput.setText(NumberFormatter.format(item.getPrice(), decimalPlace));
        memberPrice1Input.setText(NumberFormatter.format(item.getMemberPrice1(), decimalPlace));
        memberPrice2Input.setText(NumberFormatter.format(item.getMemberPrice2(), decimalPlace));
        memberPrice3Input.setText(NumberFormatter.format(item.getMemberPrice3(), decimalPlace));
        askPriceCheck.setChecked(item.isAskPrice());
        askQuantityCheck.setChecked(item.isAskQuantity());
        hideInfoCheck.setChecked(item.isHideInfo());
        displayPictureCheck.setChecked(item.isDisplayPicture());
        scaleCheck.setChecked(item.isScale());

        // Scale items enable price embedding and show the unit row, and turn off ask price, ask
        // quantity and the member prices; onClick repeats this block when the box is toggled, so
        // any change must go into both copies.
        if (scaleCheck.isChecked()) {
            priceEmbedCheck.setEnabled(true);
            unitRow.setVisibility(View.VISIBLE);
            askPriceCheck.setEnabled(false);
            askQuantityCheck.setEnabled(false);
            memberPrice1Input.setEnabled(false);
            memberPrice2Input.setEnabled(false);
            memberPrice3Input.setEnabled(false);
        } else {
            priceEmbedCheck.setEnabled(false);
            unitRow.setVisibility(View.GONE);
            askPriceCheck.setEnabled(true);
            askQuantityCheck.setEnabled(true);
            memberPrice1Input.setEnabled(true);
            memberPrice2Input.setEnabled(true);
            memberPrice3Input.setEnabled(true);
        }
        priceEmbedCheck.setChecked(item.isPriceEmbed());
        stopSaleCheck.setChecked(item.getStopSale());

        costInput.setText(NumberFormatter.format(item.getCost(), decimalPlace));
        qtyInput.setText(NumberFormatter.format(item.getQty(),2));
        warnQtyInput.setText(NumberFormatter.format(item.getWarnQty(),2));

        barCode1Input.setText(item.getBarCode1());
        barCode2Input.setText(item.getBarCode2());
        barCode3Input.setText(item.getBarCode3());

        enableSwitch.setChecked(item.isEnable());
        discountableCheck.setChecked(item.isDiscountable());

        // Builds the same comma-joined tax text that chooseTax produces, checking each slot
        // against its own number 1, 2 or 3.
        String taxString = "";
        if (item.getTax1Id() == 1) {
            taxString = company.getTax1Name();
        }
        if (item.getTax2Id() == 2) {
            if (!TextUtils.isEmpty(taxString)) {
                taxString = taxString + ", " + company.getTax2Name();
            } else {
                taxString = company.getTax2Name();
            }
        }
        if (item.getTax3Id() == 3) {
            if (!TextUtils.isEmpty(taxString)) {
                taxString = taxString + ", " + company.getTax3Name();
            } else {
                taxString = company.getTax3Name();
            }
        }
        taxInput.setText(taxString);

        // Overwrites the default location text with the item's own location; an id that matches no
        // location shows as blank.
        if (settingDataStore.getPosMode() == 1) {
            String locationString = getFieldNameById(item.getLocationId());
            locationInput.setText(locationString);

        }

        byte[] image = item.getImage();
        // The image is held as encoded bytes and decoded for display; with no image the view keeps
        // whatever it last showed, and the camera icon is restored only by the remove choice or
        // onSaveSuccess.
        if (image != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            itemImageView.setImageBitmap(bitmap);
        }
        backgroundButton.setBackgroundColor(ColorUtils.parseColor(background));
        fontColorButton.setBackgroundColor(ColorUtils.parseColor(fontColor));
        previewButton.setBackgroundColor(ColorUtils.parseColor(background));
        previewButton.setTextColor(ColorUtils.parseColor(fontColor));
        namePreview.setTextColor(ColorUtils.parseColor(fontColor));
        pricePreview.setTextColor(ColorUtils.parseColor(fontColor));

        backgroundColorValue.setText(background);
        fontColorValue.setText(fontColor);

    }

    /**
     * Builds a popup list beside the image whose entries come from one of two string arrays,
     * chosen by whether the item already has an image. Position 0 takes a photo, 1 picks from the
     * gallery and 2 removes the image; position 2 can only be clicked when the chosen array has a
     * third entry.
     */
    private void showImageMenu() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View menuView = inflater.inflate(R.layout.simple_list, null);
        final ListView listView = (ListView) menuView.findViewById(R.id.listView);

        String[] menuArray;

        if (item.getImage() != null) {
            menuArray = resources.getStringArray(R.array.itemImageHas);
        } else {
            menuArray = resources.getStringArray(R.array.itemImage);
        }

        PopupMenuAdapter arrayAdapter = new PopupMenuAdapter(activity, menuArray);

        // attaching data adapter to list view
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (CameraUtils.hasCamera()) {

                        // Without the camera permission the click only requests it, with request
                        // code 200, and ends without opening the camera, so the user must choose
                        // again once it is granted.
                        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                            //Request permission
                            String [] permArray = new String[1];
                            permArray[0]= Manifest.permission.CAMERA;
                            ActivityCompat.requestPermissions(activity, permArray, 200);
                        }else {
                            Intent imageCaptureIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // The capture result is delivered to the host activity under request
                            // code 301, not to this fragment.
                            activity.startActivityForResult(imageCaptureIntent, 301);
                        }

                    } else {
                        Toast.makeText(activity, R.string.lbNoCamera, Toast.LENGTH_LONG).show();
                    }
                } else if (position == 1) {
                    // pick picture from gallery
                    Crop.pickImage(activity);
                } else if (position == 2) {
                    // Clearing the image also blanks the preview labels, because
                    // PreviewTextWatcher fills them only while an image exists.
                    item.setImage(null);
                    itemImageView.setImageResource(R.drawable.ic_camera);
                    namePreview.setText("");
                    pricePreview.setText("");
                }
                // Runs after every branch, including the permission request and the no-camera
                // toast, so the popup always closes on a click.
                categoryPopup.dismiss();
            }
        });
        categoryPopup = new PopupWindow(activity);
        categoryPopup.setContentView(menuView);
        // The fixed width of 250 pixels also places the popup, whose left edge is the image's
        // screen x minus that width; for example, an image at x 600 gives a popup at x 350, level
        // with the image's top.
        categoryPopup.setWidth(250);
        categoryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        categoryPopup.setFocusable(true);
        int[] itemPos = new int[2];
        itemImageView.getLocationOnScreen(itemPos);
        categoryPopup.showAtLocation(itemImageView, Gravity.NO_GRAVITY,
                itemPos[0] - categoryPopup.getWidth(), itemPos[1]);
        categoryPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Normalizes the code first; an empty result always passes. Otherwise the code is compared
     * with every barcode slot of every other item, skipping items with the same id as this one. On
     * the first match it focuses the field, sets the hint error and returns false.
     */
    private boolean checkBarCodeUnique(String barCode, EditText barCodeInput) {
        barCode = BarCodeUtils.normalize(barCode);
        if (!TextUtils.isEmpty(barCode)) {
            for (Item i : activity.getAllItems()) {
                if (i.getId() != item.getId()) {
                    if (barCode.equals(i.getBarCode1()) || barCode.equals(i.getBarCode2()) || barCode.equals(i.getBarCode3())) {
                        barCodeInput.requestFocus();
                        barCodeInput.setError(getString(R.string.msgBarCodeHint));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Works in two phases: the checks come first and return false at the first failure, with focus
     * and an error on that field; only when all pass are the widget values copied into item. Name,
     * price, cost and quantity must be non-empty, while the member prices and warning quantity are
     * parsed as they stand.
     */
    private boolean validateInput() {

        String nameStr = nameInput.getText().toString();
        String priceStr = priceInput.getText().toString();
        String memberPrice1Str = memberPrice1Input.getText().toString();
        String memberPrice2Str = memberPrice2Input.getText().toString();
        String memberPrice3Str = memberPrice3Input.getText().toString();
        String costStr = costInput.getText().toString();
        String qtyStr = qtyInput.getText().toString();
        String warnQtyStr = warnQtyInput.getText().toString();
        String barCode1Str = barCode1Input.getText().toString();
        String barCode2Str = barCode2Input.getText().toString();
        String barCode3Str = barCode3Input.getText().toString();




        if (TextUtils.isEmpty(nameStr)) {
            nameInput.requestFocus();
            nameInput.setError(getString(R.string.errorEmpty));
            return false;
        }
        if (TextUtils.isEmpty(priceStr)) {
            priceInput.requestFocus();
            priceInput.setError(getString(R.string.errorEmpty));
            return false;
        }
        if (TextUtils.isEmpty(costStr)) {
            costInput.requestFocus();
            costInput.setError(getString(R.string.errorEmpty));
            return false;
        }
        if (TextUtils.isEmpty(qtyStr)) {
            qtyInput.requestFocus();
            qtyInput.setError(getString(R.string.errorEmpty));
            return false;
        }

        // Barcode checks run only when barcodes are enabled. The barcode values are still copied
        // below in either case, holding whatever showItem loaded.
        if (settingDataStore.isBarCodeEnabled()) {

            // The && chain stops at the first conflicting field, so only that field receives focus
            // and an error.
            boolean isUnique = checkBarCodeUnique(barCode1Str, barCode1Input)
                    && checkBarCodeUnique(barCode2Str, barCode2Input)
                    && checkBarCodeUnique(barCode3Str, barCode3Input);

            if (!isUnique) {
                return false;
            }

            // Checks within this item compare the raw strings, not the normalized ones, and mark
            // the later field without requesting focus; for example, equal codes in fields 1 and 3
            // put the error on field 3.
            if (!TextUtils.isEmpty(barCode1Str) && !TextUtils.isEmpty(barCode2Str)) {
                if (barCode1Str.equals(barCode2Str)) {
                    barCode2Input.setError(getString(R.string.error_repeat));
                    return false;
                }
            }
            if (!TextUtils.isEmpty(barCode1Str) && !TextUtils.isEmpty(barCode3Str)) {
                if (barCode1Str.equals(barCode3Str)) {
                    barCode3Input.setError(getString(R.string.error_repeat));
                    return false;
                }
            }
            if (!TextUtils.isEmpty(barCode2Str) && !TextUtils.isEmpty(barCode3Str)) {
                if (barCode2Str.equals(barCode3Str)) {
                    barCode3Input.setError(getString(R.string.error_repeat));
                    return false;
                }
            }

        }

        item.setAskPrice(askPriceCheck.isChecked());
        item.setAskQuantity(askQuantityCheck.isChecked());
        item.setHideInfo(hideInfoCheck.isChecked());
        item.setDisplayPicture(displayPictureCheck.isChecked());
        item.setScale(scaleCheck.isChecked());
        item.setPriceEmbed(priceEmbedCheck.isChecked());
        // A unit is stored only for scale items; for other items it is cleared to "", whatever the
        // spinner shows.
        if (scaleCheck.isChecked()) {
            item.setUnit(unitSpinner.getSelectedItem().toString());
        } else {
            item.setUnit("");
        }
        item.setStopSale(stopSaleCheck.isChecked());

        item.setDiscountable(discountableCheck.isChecked());

        // Picked colors reach the item only here, so closing the form without saving leaves the
        // item's colors unchanged.
        item.setBackground(background);
        item.setFontColor(fontColor);

        item.setName(nameStr);
        item.setPrice(NumberParser.parse(priceStr));
        item.setMemberPrice1(NumberParser.parse(memberPrice1Str));
        item.setMemberPrice2(NumberParser.parse(memberPrice2Str));
        item.setMemberPrice3(NumberParser.parse(memberPrice3Str));
        item.setCost(NumberParser.parse(costStr));
        item.setQty(NumberParser.parse(qtyStr));
        item.setWarnQty(NumberParser.parse(warnQtyStr));
        // Barcodes are stored as typed; normalization is applied only for the uniqueness lookup.
        item.setBarCode1(barCode1Str);
        item.setBarCode2(barCode2Str);
        item.setBarCode3(barCode3Str);
        return true;
    }

    /**
     * Crops the picked image into a fixed cache file whose path onCropResult reads back, so the
     * two paths must stay identical. Both the aspect ratio and the maximum size come from the item
     * grid cell dimensions, so the result fits an item tile.
     */
    public void startCrop(Uri uri) {

        File cacheFile = new File(activity.getCacheDir().getPath() + "//cropImage.jpg");
        Uri destinationUri = Uri.fromFile(cacheFile);

        int height = (int) resources.getDimension(R.dimen.item_grid_column_height);
        int width = (int) resources.getDimension(R.dimen.item_grid_column_width);

        Crop.of(uri, destinationUri)
            .withAspect(width, height)
            .withMaxSize(width, height)
            .start(activity);
    }

    /**
     * Only RESULT_OK and the crop library's error code are handled; any other result, such as a
     * cancel, leaves the item unchanged. A null byte array from the read also does nothing.
     */
    public void onCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                byte[] imageByte = FileUtils.readBytes(activity.getCacheDir().getPath() + "//cropImage.jpg");

                if (imageByte != null) {
                    // Images over 65535 bytes are rejected with a toast showing the size in
                    // thousands of bytes; for example, 80000 bytes reads "80KB" and the item keeps
                    // its previous image.
                    if (imageByte.length > 65535) {
                        String error = String.format(getString(R.string.msgErrorImageSize), (imageByte.length / 1000) + "KB");
                        Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                    } else {
                        item.setImage(imageByte);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                        itemImageView.setImageBitmap(bitmap);
                        // The preview labels are filled here because PreviewTextWatcher only
                        // updates them on text changes once an image exists.
                        namePreview.setText(nameInput.getText().toString());
                        double price = NumberParser.parse(priceInput.getText().toString());
                        pricePreview.setText(numberFormatter.format(price));
                    }
                }
            } catch (IOException e) {
                // A failed read is logged and reported, and the item's image is left unchanged.
                ErrorLogger.log(e);
                Toast.makeText(activity, R.string.errorLoadImageFile, Toast.LENGTH_LONG).show();
            }

        } else if (resultCode == Crop.RESULT_ERROR) {

            // The error toast shows the message of the throwable that Crop extracts from the
            // result intent.
            Throwable e = Crop.getError(data);
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * A null argument starts a new item that is enabled and discountable, takes the activity's
     * selected category and, in POS mode 1, the default location; delete and duplicate are hidden.
     * Otherwise the passed object itself becomes item, so direct writes made by the choosers and
     * by saving land on that same instance, and its colors replace the current color fields.
     */
    public void setItem(Item orgItem) {
        if (orgItem == null) {
            item = new Item();
            item.setEnable(true);
            item.setDiscountable(true);
            item.setCategoryId(activity.getSelectedCategory().getId());
            if (settingDataStore.getPosMode() == 1) {
                item.setLocationId((int) locationId);
            }
            deleteButton.setVisibility(View.GONE);
            duplicateButton.setVisibility(View.GONE);
        } else {
            item = orgItem;
            background = orgItem.getBackground();
            fontColor = orgItem.getFontColor();
            deleteButton.setVisibility(View.VISIBLE);
            duplicateButton.setVisibility(View.VISIBLE);
        }
        // Tax ticks are derived from the ids so that chooseTax's dialog starts from the item's
        // current taxes.
        boolean[] tempTaxStatus = {item.getTax1Id() == 1, item.getTax2Id() == 2,
                item.getTax3Id() == 3};
        this.taxChecked = tempTaxStatus;
        // Needs every widget bound and the color fields set, so it can only run after onCreateView
        // and the setup in onActivityCreated.
        showItem();
    }

    /**
     * Confirms the save, asks the activity to refresh its fragments, and clears the image view,
     * previews and colors. The item field and the other inputs are not reset here.
     */
    public void onSaveSuccess() {
        int toastId;
        toastId = R.string.msgSavedSuccess;

        Toast.makeText(activity, toastId, Toast.LENGTH_LONG).show();
        activity.refreshFragments();
        itemImageView.setImageResource(R.drawable.ic_camera);
        namePreview.setText("");
        pricePreview.setText("");
        resetColors();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Everything below relies on onAttach having stored activity and on onCreate having read
        // the default colors.
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.prefItemTitleRetail);
        itemService = activity.getPresenter();

        // Fills colors still unset with the defaults before setItem runs; an existing item then
        // replaces them with its own values.
        if (background == null) {
            background = defaultBackground;
        }
        if (fontColor == null) {
            fontColor = defaultFontColor;
        }

        // Price, member-price and cost inputs are limited to 13 characters and given
        // DecimalInputFilter set to decimalPlace; quantity inputs get no filter here.
        priceInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)});
        memberPrice1Input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)});
        memberPrice2Input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)});
        memberPrice3Input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)});
        costInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)});

        // An empty placeholder is added for each missing name so the list always has three entries
        // and chooseTax can index checked[0..2] safely.
        List<String> taxNameList = new ArrayList<>();
        if (!TextUtils.isEmpty(company.getTax1Name())) {
            taxNameList.add(company.getTax1Name());
        } else {
            taxNameList.add("");
        }
        if (!TextUtils.isEmpty(company.getTax2Name())) {
            taxNameList.add(company.getTax2Name());
        } else {
            taxNameList.add("");
        }
        if (!TextUtils.isEmpty(company.getTax3Name())) {
            taxNameList.add(company.getTax3Name());
        } else {
            taxNameList.add("");
        }
        taxNames = new String[taxNameList.size()];
        taxNameList.toArray(taxNames);

        if (settingDataStore.getPosMode() == 1) {
            fieldList = activity.getLocationList();
            // With an empty location list, locationId stays 0.
            if (fieldList.size() > 0) {
                locationId = fieldList.get(0).getId();
            }
        }

        // Loads the activity's selected item, or a blank new one when that is null; all the state
        // prepared above must exist first.
        setItem(activity.getSelectedItem());
    }

    @Override
    public void onAttach(Activity context) {
        // The host must be a MgrItemRetailActivity, or this cast throws ClassCastException; every
        // other method reaches the presenter and the lists through this field.
        activity = (MgrItemRetailActivity) context;
        super.onAttach(context);
    }

    /**
     * One dispatcher for every view registered with setOnClickListener(this), matched by identity.
     * Registered views without a branch, such as price embed, stop sale and discountable, do
     * nothing here; their state is read only when saving.
     */
    @Override
    public void onClick(View v) {
        if (v == backgroundButton) {
            pickBackgroundColor();
        } else if (v == fontColorButton) {
            pickFontColor();
        } else if (v == colorDefaultButton) {
            resetColors();
        } else if (v == saveButton) {
            saveItem();
        } else if (v == deleteButton) {
            confirmDelete();
        } else if (v == duplicateButton) {
            duplicateItem();
        } else if (v == qtyAddButton) {
            EditTextUtils.addNumber(qtyInput, decimalPlace);
        } else if (v == qtySubtractButton) {
            EditTextUtils.subtractNumber(qtyInput, decimalPlace);
        } else if (v == warnQtyAddButton) {
            EditTextUtils.addNumber(warnQtyInput, decimalPlace);
        } else if (v == warnQtySubtractButton) {
            EditTextUtils.subtractNumberDigits(warnQtyInput, decimalPlace);
        } else if (v == priceAddButton) {
            EditTextUtils.addNumber(priceInput, decimalPlace);
        } else if (v == priceSubtractButton) {
            EditTextUtils.subtractNumber(priceInput, decimalPlace);
        } else if (v == costAddButton) {
            EditTextUtils.addNumber(costInput, decimalPlace);
        } else if (v == costSubtractButton) {
            EditTextUtils.subtractNumberDigits(costInput, decimalPlace);
        } else if (v == taxInput) {
            chooseTax();
        } else if (v == locationInput) {
            chooseLocation();
        } else if (v == categoryInput) {
            chooseCategory();
        } else if (v == itemImageView) {
            showImageMenu();
        } else if (v == memberPrice1AddButton) {
            EditTextUtils.addNumber(memberPrice1Input, decimalPlace);
        } else if (v == memberPrice1SubtractButton) {
            EditTextUtils.subtractNumberDigits(memberPrice1Input, decimalPlace);
        } else if (v == memberPrice2AddButton) {
            EditTextUtils.addNumber(memberPrice2Input, decimalPlace);
        } else if (v == memberPrice2SubtractButton) {
            EditTextUtils.subtractNumberDigits(memberPrice2Input, decimalPlace);
        } else if (v == memberPrice3AddButton) {
            EditTextUtils.addNumber(memberPrice3Input, decimalPlace);
        } else if (v == memberPrice3SubtractButton) {
            EditTextUtils.subtractNumberDigits(memberPrice3Input, decimalPlace);
        } else if (v == scaleCheck) {
            // Same enable and visibility rules as the scale block in showItem; keep the two in
            // step.
            if (scaleCheck.isChecked()) {
                priceEmbedCheck.setEnabled(true);
                unitRow.setVisibility(View.VISIBLE);
                askPriceCheck.setEnabled(false);
                askQuantityCheck.setEnabled(false);
                memberPrice1Input.setEnabled(false);
                memberPrice2Input.setEnabled(false);
                memberPrice3Input.setEnabled(false);
            } else {
                priceEmbedCheck.setEnabled(false);
                unitRow.setVisibility(View.GONE);
                askPriceCheck.setEnabled(true);
                askQuantityCheck.setEnabled(true);
                memberPrice1Input.setEnabled(true);
                memberPrice2Input.setEnabled(true);
                memberPrice3Input.setEnabled(true);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        // The defaults are read as strings so they share the string form of picked colors and can
        // be parsed by ColorUtils like them.
        defaultBackground = getString(R.color.white);
        defaultFontColor = getString(R.color.black);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // In single-pane mode the list-level actions are hidden while editing; the menu must
        // already contain those items, or findItem returns null.
        if (!activity.isDualPaneMode()) {
            // hide all categories and items related menu actions
            menu.findItem(R.id.menu_add).setVisible(false);
            menu.findItem(R.id.menu_tax).setVisible(false);
            menu.findItem(R.id.menu_delete_all).setVisible(false);
            menu.findItem(R.id.menu_export).setVisible(false);
            menu.findItem(R.id.menu_import).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Binds the widgets and registers click handling, then hides rows according to settings:
     * barcode rows when barcodes are off, the tax row when tax is off, location rows outside mode
     * 1, and the gift and member-price sections under the shown conditions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mgr_item_edit_retail, container, false);

        backgroundColorValue = (TextView) rootView.findViewById(R.id.backgroundValue);
        fontColorValue = (TextView) rootView.findViewById(R.id.fontValue);
        namePreview = (TextView) rootView.findViewById(R.id.tvName);
        pricePreview = (TextView) rootView.findViewById(R.id.tvPrice);

        priceAddButton = (ImageButton) rootView.findViewById(R.id.addNumber);
        priceAddButton.setOnClickListener(this);

        priceSubtractButton = (ImageButton) rootView.findViewById(R.id.subtractNumber);
        priceSubtractButton.setOnClickListener(this);

        memberPrice1Input = (EditText) rootView.findViewById(R.id.memberPrice1);
        memberPrice2Input = (EditText) rootView.findViewById(R.id.memberPrice2);
        memberPrice3Input = (EditText) rootView.findViewById(R.id.memberPrice3);

        memberPrice1AddButton = (ImageButton) rootView
                .findViewById(R.id.priceOneAddNumber);
        memberPrice1AddButton.setOnClickListener(this);

        memberPrice2AddButton = (ImageButton) rootView
                .findViewById(R.id.priceTwoAddNumber);
        memberPrice2AddButton.setOnClickListener(this);

        memberPrice3AddButton = (ImageButton) rootView
                .findViewById(R.id.priceThreeAddNumber);
        memberPrice3AddButton.setOnClickListener(this);

        memberPrice1SubtractButton = (ImageButton) rootView
                .findViewById(R.id.priceOneSubtractNumber);
        memberPrice1SubtractButton.setOnClickListener(this);

        memberPrice2SubtractButton = (ImageButton) rootView
                .findViewById(R.id.priceTwoSubtractNumber);
        memberPrice2SubtractButton.setOnClickListener(this);

        memberPrice3SubtractButton = (ImageButton) rootView
                .findViewById(R.id.priceThreeSubtractNumber);
        memberPrice3SubtractButton.setOnClickListener(this);

        qtyAddButton = (ImageButton) rootView.findViewById(R.id.qtyAddNumber);
        qtyAddButton.setOnClickListener(this);

        qtySubtractButton = (ImageButton) rootView.findViewById(R.id.qtySubtractNumber);
        qtySubtractButton.setOnClickListener(this);

        warnQtyAddButton = (ImageButton) rootView.findViewById(R.id.warnQtyAddNumber);
        warnQtyAddButton.setOnClickListener(this);

        warnQtySubtractButton = (ImageButton) rootView.findViewById(R.id.warnQtySubtractNumber);
        warnQtySubtractButton.setOnClickListener(this);

        costAddButton = (ImageButton) rootView.findViewById(R.id.costAddNumber);
        costAddButton.setOnClickListener(this);

        costSubtractButton = (ImageButton) rootView.findViewById(R.id.costSubtractNumber);
        costSubtractButton.setOnClickListener(this);

        backgroundButton = (Button) rootView.findViewById(R.id.btnBackground);
        backgroundButton.setOnClickListener(this);

        fontColorButton = (Button) rootView.findViewById(R.id.btnFontColor);
        fontColorButton.setOnClickListener(this);

        previewButton = (Button) rootView.findViewById(R.id.btnPreview);

        colorDefaultButton = (Button) rootView.findViewById(R.id.btnColorDefault);
        colorDefaultButton.setOnClickListener(this);

        saveButton = (Button) rootView.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);

        deleteButton = (Button) rootView.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);

        duplicateButton = (Button) rootView.findViewById(R.id.btnDuplicate);
        duplicateButton.setOnClickListener(this);

        nameInput = (EditText) rootView.findViewById(R.id.valItemName);
        categoryInput = (EditText) rootView.findViewById(R.id.valItemCategory);
        categoryInput.setOnClickListener(this);
        priceInput = (EditText) rootView.findViewById(R.id.valPrice);
        costInput = (EditText) rootView.findViewById(R.id.valCost);
        qtyInput = (EditText) rootView.findViewById(R.id.valQty);
        warnQtyInput = (EditText) rootView.findViewById(R.id.valWarnQty);
        barCode1Input = (EditText) rootView.findViewById(R.id.et_item_number);
        barCode2Input = (EditText) rootView.findViewById(R.id.valBarCode2);
        barCode3Input = (EditText) rootView.findViewById(R.id.valBarCode3);

        barCodeRow = (TableRow) rootView.findViewById(R.id.tr_barcode);
        barCode2Row = (TableRow) rootView.findViewById(R.id.tr_barcode2);
        barCode3Row = (TableRow) rootView.findViewById(R.id.tr_barcode3);
        if (!settingDataStore.isBarCodeEnabled()) {
            barCodeRow.setVisibility(View.GONE);
            barCode2Row.setVisibility(View.GONE);
            barCode3Row.setVisibility(View.GONE);
        }

        // Each barcode field gets its own EnterKeyListener instance, which keeps no state.
        barCode1Input.setOnEditorActionListener(new EnterKeyListener());
        barCode2Input.setOnEditorActionListener(new EnterKeyListener());
        barCode3Input.setOnEditorActionListener(new EnterKeyListener());

        taxInput = (EditText) rootView.findViewById(R.id.valTax);
        taxInput.setOnClickListener(this);

        askPriceCheck = (CheckBox) rootView.findViewById(R.id.cbAskPrice);
        askQuantityCheck = (CheckBox) rootView.findViewById(R.id.cbAskQuantity);
        hideInfoCheck = (CheckBox) rootView.findViewById(R.id.cbHideInfo);
        displayPictureCheck = (CheckBox) rootView.findViewById(R.id.cbDisplayItemImage);
        scaleCheck = (CheckBox) rootView.findViewById(R.id.cbScale);
        scaleCheck.setOnClickListener(this);
        priceEmbedCheck = (CheckBox) rootView.findViewById(R.id.cb_barcode_include_amount);
        priceEmbedCheck.setOnClickListener(this);
        unitSpinner = (Spinner) rootView.findViewById(R.id.sp_unit);
        // The price-embedded barcode row is always hidden, although priceEmbedCheck inside it is
        // still bound, toggled and saved.
        View gramTableRow = rootView.findViewById(R.id.tr_barcode_include_price);
        gramTableRow.setVisibility(View.GONE);

        stopSaleCheck = (CheckBox) rootView.findViewById(R.id.cbStopSale);
        stopSaleCheck.setOnClickListener(this);

        discountableCheck = (CheckBox) rootView.findViewById(R.id.cbDiscountable);
        discountableCheck.setOnClickListener(this);

        itemImageView = (ImageView) rootView.findViewById(R.id.itemImage);
        itemImageView.setOnClickListener(this);

        // Both fields get their own watcher instance; either one refreshes both preview labels.
        nameInput.addTextChangedListener(new PreviewTextWatcher());
        priceInput.addTextChangedListener(new PreviewTextWatcher());

        enableSwitch = (SwitchCompat) rootView.findViewById(R.id.cbEnable);
        // Keeps the switch label matching its state; showItem's setChecked also fires this
        // whenever the state changes.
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

        if (!company.isTaxEnable()) {
            rootView.findViewById(R.id.rowTax).setVisibility(View.GONE);
        }

        warnQtyRow = (TableRow) rootView.findViewById(R.id.trWarnQty);
        stopSaleRow = (TableRow) rootView.findViewById(R.id.trStopSale);
        inventoryMsgRow = (TableRow) rootView.findViewById(R.id.trInventoryManageMsg);

        locationRow = (TableRow) rootView.findViewById(R.id.rowLocation);

        unitRow = (TableRow) rootView.findViewById(R.id.tr_unit);
        // Hidden at first and shown only for scale items, by showItem or the scale checkbox.
        unitRow.setVisibility(View.GONE);
        locationInput = (EditText) rootView.findViewById(R.id.valLoc);

        if (settingDataStore.getPosMode() == 1) {
            inventoryMsgRow.setVisibility(View.VISIBLE);
            locationRow.setVisibility(View.VISIBLE);
            locationInput.setOnClickListener(this);
            // In mode 1 cost and quantity are shown read-only and their steppers are hidden, but
            // validateInput still requires them to be non-empty and saves their text.
            costInput.setEnabled(false);
            qtyInput.setEnabled(false);
            costAddButton.setVisibility(View.GONE);
            costSubtractButton.setVisibility(View.GONE);
            qtyAddButton.setVisibility(View.GONE);
            qtySubtractButton.setVisibility(View.GONE);

            // When this permission check passes, the location row and inventory message shown just
            // above are hidden again.
            if (FunctionPermissions2.isFunctionAllowed(1022)) {
                locationRow.setVisibility(View.GONE);
                inventoryMsgRow.setVisibility(View.GONE);
            }
        } else {
            if (settingDataStore.isSimpleMode()) {
                stopSaleRow.setVisibility(View.GONE);
                warnQtyRow.setVisibility(View.GONE);
            }
            locationRow.setVisibility(View.GONE);
            inventoryMsgRow.setVisibility(View.GONE);
        }

        // The gift section is hidden in every case, so the later hide under the feature check
        // repeats it.
        rootView.findViewById(R.id.layGift).setVisibility(View.GONE);

        if (featureGate.isEnabled(11201)) {
            rootView.findViewById(R.id.layMemberPrice1).setVisibility(View.GONE);
            rootView.findViewById(R.id.layMemberPrice2).setVisibility(View.GONE);
            rootView.findViewById(R.id.layMemberPrice3).setVisibility(View.GONE);
            rootView.findViewById(R.id.layGift).setVisibility(View.GONE);
        }

        return rootView;
    }

}
