/*
 * Edits one category in a form: its name, its background and font colours, an optional picture and
 * an enabled flag. Colour and picture edits are held in the dialog's own fields and copied onto
 * the category only on Save, which then goes to the choice listener. A picture comes from the
 * camera or the gallery. The host activity passes the chosen image to cropImage, which writes a
 * cropped copy to a fixed cache file. The host then passes the crop result to handleImageResult,
 * which reads that file and shows the picture.
 */
package app.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Category;
import com.dormevo.restpos.st.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;

import app.format.CameraUtil;
import app.format.ColorUtil;
import app.helper.ImageMenuCallback;
import app.locale.FileUtils;
import app.log.ErrorLogger;

/**
 * Adds or edits one category: name, colours (colour picker), picture (camera or gallery, cropped
 * to the size of a category button) and whether it is shown. A null category opens an empty form
 * for a new one; Save hands the category to the choice listener. The host activity passes the
 * picture results on to cropImage and handleImageResult.
 */
public class CategoryEditDialog extends BaseDialog implements View.OnClickListener {

    private final Activity activity;
    private final Category category;
    private final Button saveButton;
    private final Button cancelButton;
    private final Button deleteButton;
    private final Button backgroundButton;
    private final Button fontColorButton;
    private final Button previewButton;
    private final EditText nameEdit;
    private final CheckBox enableCheck;
    private final ImageView imageView;
    /**
     * Pending values shown in the form; the category itself changes only when Save is pressed.
     */
    private String background;
    private String fontColor;
    private byte[] image;

    public CategoryEditDialog(Activity activity, Category category) {
        super(activity, R.layout.dialog_edit_category);
        this.activity = activity;
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        backgroundButton = (Button) findViewById(R.id.btnBackground);
        fontColorButton = (Button) findViewById(R.id.btnFontColor);
        previewButton = (Button) findViewById(R.id.btnPreview);
        nameEdit = (EditText) findViewById(R.id.etName);
        enableCheck = (CheckBox) findViewById(R.id.cbEnable);
        imageView = (ImageView) findViewById(R.id.ivImage);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        fontColorButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        // Delete is offered only after enableDelete.
        deleteButton.setVisibility(View.GONE);

        // A new category starts enabled, with white background and black text taken from colour
        // resources.
        if (category == null) {
            this.category = new Category();
            this.category.setEnable(true);
            background = context.getString(R.color.white);
            fontColor = context.getString(R.color.black);
        } else {
            this.category = category;
            background = category.getBackgroundColor();
            fontColor = category.getFontColor();
            image = category.getImage();
            nameEdit.setText(category.getName());
        }
        enableCheck.setChecked(this.category.isEnable());
        showColors();
        showImage();
    }

    public void enableDelete() {
        deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Crops the picked or taken picture to the size of a category button.
     */
    public void cropImage(Uri uri) {
        // Same fixed cache path that handleImageResult reads, so each crop overwrites the last
        // one.
        Uri destination = Uri.fromFile(new File(activity.getCacheDir().getPath() + "//cropImage.jpg"));
        // Dimensions come back in pixels; using them for both aspect and maximum size yields a
        // picture with the button's proportions and no larger than it.
        int height = (int) resources.getDimension(R.dimen.item_grid_column_height);
        int width = (int) resources.getDimension(R.dimen.item_grid_column_width);
        Crop.of(uri, destination).withAspect(width, height).withMaxSize(width, height).start(activity);
    }

    /**
     * Takes the cropped picture from the cache file cropImage writes; pictures over 65535 bytes
     * are refused.
     */
    public void handleImageResult(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            byte[] bytes;
            try {
                bytes = FileUtils.readBytes(activity.getCacheDir().getPath() + "//cropImage.jpg");
            } catch (IOException e) {
                ErrorLogger.log(e);
                Toast.makeText(activity, R.string.errorLoadImageFile, Toast.LENGTH_LONG).show();
                return;
            }
            // A 70000-byte crop is refused with the size shown as "70KB", since the division by
            // 1000 is an integer one, and the previous picture stays.
            if (bytes.length > 65535) {
                Toast.makeText(activity, String.format(resources.getString(R.string.msgErrorImageSize),
                        (bytes.length / 1000) + "KB"), Toast.LENGTH_LONG).show();
            } else {
                image = bytes;
                showImage();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(activity, Crop.getError(result).getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            String name = nameEdit.getText().toString();
            // An empty name keeps the dialog open and puts focus on the field.
            if (TextUtils.isEmpty(name)) {
                nameEdit.setError(resources.getString(R.string.errorEmpty));
                nameEdit.requestFocus();
                return;
            }
            category.setName(name);
            category.setBackgroundColor(background);
            category.setFontColor(fontColor);
            category.setImage(image);
            category.setEnable(enableCheck.isChecked());
            // The dialog closes after Save even when no listener is set.
            if (listener != null) {
                listener.onChoice(category);
            }
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == deleteButton) {
            // Delete only runs the callback; removing the category is left to it.
            if (callback != null) {
                callback.onAction();
            }
            dismiss();
        } else if (v == backgroundButton) {
            pickColor(true);
        } else if (v == fontColorButton) {
            pickColor(false);
        } else if (v == imageView) {
            showImageMenu();
        }
    }

    private void pickColor(final boolean isBackground) {
        yuku.ambilwarna.OnColorPickedListener colorListener = new yuku.ambilwarna.OnColorPickedListener() {
            @Override
            public void onColorPicked(yuku.ambilwarna.ColorPickerDialog dialog, String color) {
                if (isBackground) {
                    background = color;
                } else {
                    fontColor = color;
                }
                showColors();
            }

            @Override
            public void onCancel(yuku.ambilwarna.ColorPickerDialog dialog) {
            }
        };
        // The colour picker is shown as a fragment, so the activity must be a FragmentActivity or
        // this cast fails.
        FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
        // The picker opens on the colour currently held for the chosen button.
        yuku.ambilwarna.ColorPickerDialog picker = yuku.ambilwarna.ColorPickerDialog.newInstance(ColorUtil.parseColor(isBackground ? background : fontColor));
        picker.setOnColorPickedListener(colorListener);
        picker.show(ft, "color_picker_dialog");
    }

    /**
     * The preview button shows the background and font colours together, as a category button
     * would look.
     */
    private void showColors() {
        backgroundButton.setBackgroundColor(ColorUtil.parseColor(background));
        fontColorButton.setBackgroundColor(ColorUtil.parseColor(fontColor));
        previewButton.setBackgroundColor(ColorUtil.parseColor(background));
        previewButton.setTextColor(ColorUtil.parseColor(fontColor));
    }

    private void showImage() {
        if (image != null) {
            // The stored bytes are decoded each time the picture changes; without a picture a
            // camera icon is shown.
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.ic_camera);
        }
    }

    /**
     * Camera (result 301 after the permission request 200), gallery (Crop.pickImage) or delete.
     */
    private void showImageMenu() {
        PopupMenu popup = new PopupMenu(activity, imageView);
        popup.setOnMenuItemClickListener(new ImageMenuCallback(resources) {
            @Override
            protected void onItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.menuAdd) {
                    if (CameraUtil.isCameraAvailable()) {
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When permission is missing this call only asks for it; the camera is
                            // not started here.
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.CAMERA}, 200);
                        } else {
                            // The captured picture comes back to the host activity under request
                            // code 301.
                            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 301);
                        }
                    } else {
                        Toast.makeText(activity, R.string.lbNoCamera, Toast.LENGTH_LONG).show();
                    }
                } else if (item.getItemId() == R.id.menuUpdate) {
                    Crop.pickImage(activity);
                } else if (item.getItemId() == R.id.menuDelete) {
                    // Only the pending picture is cleared; the category loses its image when Save
                    // is pressed.
                    image = null;
                    showImage();
                }
            }
        });
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.popup_mgr_item_edit_image, menu);
        // Delete is offered only when there is a picture to remove.
        if (image == null) {
            menu.removeItem(R.id.menuDelete);
        }
        popup.show();
    }
}
