/*
 * Runs a pick, crop and upload cycle for two images of one POSPrinterSetting read from the
 * fragment arguments. A tap on either image records the target in the static isLogoSelected flag
 * and opens the picker. onActivityResult sends a successful pick to cropImage and any crop result
 * to handleCropResult; on success, that method stores the file name on the setting and asks the
 * presenter to upload it. refreshViews shows placeholders or requests downloads of existing
 * images, and updateImage puts a file on screen and syncs the delete button and loading indicator.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.PrinterActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;
import com.soundcloud.android.crop.Crop;

import app.presenter.PrinterPresenter;

import java.io.File;

/*
    Lets the user pick and crop the printer's logo and bottom image.
 */
public class PrinterLogoFragment extends BaseFragment {

    private PrinterActivity printerActivity;

    /**
     * Static, so every instance of this fragment shares one flag. It carries the logo-or-bottom
     * choice from the tap through to the later crop results.
     */
    static private boolean isLogoSelected = true;
    private int imageWidth;

    private String storageDir;
    private POSPrinterSetting printerSetting;
    private Button deleteButton;
    private ImageView logoView;
    private ImageView bottomImageView;

    private TextView logoHint;
    private TextView bottomHint;
    private PrinterPresenter printerService;

    private void cropImage(Uri source) {
        String bitmapName;
        if (isLogoSelected) {
            // The name depends only on the setting's id and the target, so each new crop for the
            // same target writes to the same file. For example, id 5 gives "5logo.jpg" or
            // "5bottomImage.jpg" inside storageDir.
            bitmapName = printerSetting.getId() + "logo.jpg";
        } else {
            bitmapName = printerSetting.getId() + "bottomImage.jpg";
        }
        Uri destination = Uri.fromFile(new File(storageDir, bitmapName));
        Crop.of(source, destination).withAspect(imageWidth, imageWidth).start(printerActivity);

    }

    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            String fileName;
            if (isLogoSelected) {
                // Rebuilds the same name cropImage used, so the setting points at the file the
                // cropper just wrote. The flag must not change between the two steps.
                fileName = printerSetting.getId() + "logo.jpg";
                printerSetting.setLogoName(fileName);
            } else {
                fileName = printerSetting.getId() + "bottomImage.jpg";
                printerSetting.setBottomImageName(fileName);
            }
            printerService.uploadLogo(printerSetting, fileName, isLogoSelected);

        } else if (resultCode == Crop.RESULT_ERROR) {
            // crop failed
            Toast.makeText(printerActivity, Crop.getError(result).getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void showImage(String imagePath, boolean isLogo) {
        Drawable d = Drawable.createFromPath(imagePath);
        ImageView targetView;
        TextView hintView;

        if (isLogo) {
            targetView = logoView;
            hintView = logoHint;
        } else {
            targetView = bottomImageView;
            hintView = bottomHint;
        }

        // A missing file shows the camera placeholder and its hint. The drawable loaded above is
        // used only when the file exists.
        if (!(new File(imagePath)).exists()) {
            targetView.setImageResource(R.drawable.ic_camera);
            hintView.setVisibility(View.VISIBLE);
        } else {
            targetView.setImageDrawable(d);
            hintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is set before refreshViews, which may already call it to request
        // downloads. storageDir must be set before any crop starts.
        printerService = printerActivity.getPrinterPresenter();
        imageWidth = printerSetting.getBitmapWidth();
        deleteButton.setOnClickListener(this);
        logoView.setOnClickListener(this);
        bottomImageView.setOnClickListener(this);

        // cropped images are saved in the app's files directory
        storageDir = printerActivity.getFilesDir().getPath();

        refreshViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // 9162: image picked, 6709: image cropped
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            // Only a successful pick starts a crop. A crop result with any code goes to
            // handleCropResult, which acts only on success or error.
            cropImage(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode, result);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        printerActivity = (PrinterActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnDeleteLogo:
                printerService.clearLogo(printerSetting);
                break;
            case R.id.logoImage:
                isLogoSelected = true;
                Crop.pickImage(printerActivity);
                break;
            case R.id.bottomImage:
                isLogoSelected = false;
                Crop.pickImage(printerActivity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // The fragment needs arguments carrying a "bundlePrinter" parcelable, since later
            // steps read printerSetting without a null check.
            printerSetting = b.getParcelable("bundlePrinter");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_printer_logo,
                container, false);
        deleteButton = (Button) root.findViewById(R.id.btnDeleteLogo);
        logoView = (ImageView) root.findViewById(R.id.logoImage);
        bottomImageView = (ImageView) root.findViewById(R.id.bottomImage);
        logoHint = (TextView) root.findViewById(R.id.logoHint);
        bottomHint = (TextView) root.findViewById(R.id.bottomHint);

        return root;
    }

    /**
     * Shows the given image and updates the delete button.
     *
     * @param imagePath path of the image file.
     * @param isLogo    true for the logo, false for the bottom image.
     */
    public void updateImage(String imagePath, boolean isLogo) {
        showImage(imagePath, isLogo);

        // The button shows while either name is set and hides only when both are empty. For
        // example, a logo name with no bottom image keeps it visible.
        if (TextUtils.isEmpty(printerSetting.getBottomImageName())
                && TextUtils.isEmpty(printerSetting.getLogoName())) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        if (printerActivity.isLoading()) {
            printerActivity.hideLoading();
        }
    }

    /**
     * Shows the printer's logo and bottom image, or placeholders where none is set.
     */
    public void refreshViews() {
        // A set name is not read from disk here. Instead the presenter is asked to download it,
        // with true for the logo and false for the bottom image.
        if (TextUtils.isEmpty(printerSetting.getLogoName())) {
            logoView.setImageResource(R.drawable.ic_camera);
            logoHint.setVisibility(View.VISIBLE);
        } else {
            printerService.downloadLogo(printerSetting, true);
        }

        if (TextUtils.isEmpty(printerSetting.getBottomImageName())) {
            bottomImageView.setImageResource(R.drawable.ic_camera);
            bottomHint.setVisibility(View.VISIBLE);
        } else {
            printerService.downloadLogo(printerSetting, false);
        }

        // Only hides the button; making it visible again is left to updateImage.
        if (TextUtils.isEmpty(printerSetting.getBottomImageName())
                && TextUtils.isEmpty(printerSetting.getLogoName())) {
            deleteButton.setVisibility(View.GONE);
        }
        if (printerActivity.isLoading()) {
            printerActivity.hideLoading();
        }

    }
}
