package com.dormevo.restpos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.fragment.BluetoothPrinterFragment;
import com.dormevo.restpos.fragment.EpsonStarUsbSettingFragment;
import com.dormevo.restpos.fragment.PrinterLanFragment;
import com.dormevo.restpos.fragment.PrinterSettingFragment2;
import com.dormevo.restpos.fragment.StarUsbPrinterFragment;
import com.dormevo.restpos.fragment.SunmiPrinterFragment;
import com.dormevo.restpos.fragment.UsbPrinterFragment;
import com.dormevo.restpos.st.R;

import app.helper.PosDefaults;
import app.presenter.PrinterSettingPresenter;
import app.print.receipt.KitchenReceipt;
import app.print.receipt.ItemTicket;
import app.print.receipt.OrderImageRenderer;
import app.print.receipt.OrderReceipt2;
import app.print.receipt.OrderReceiptRenderer;
import app.ui.LabelLayoutFragment;
import app.ui.PrintFieldFragment;
import app.ui.PrintHeaderFragment;
import app.ui.PrinterBasicFragment;
import app.ui.PrinterLayoutFragment;
import app.ui.PrinterLayoutFragment2;
import app.ui.PrinterSimpleFragment;

/**
 * Edits one printer: its connection page (chosen by the printer's connection type) and its layout
 * page (chosen by its print type), with the receipt preview beside them. Opened with the extras
 * "printerType" (the print type: 1 receipt, 2 kitchen, 3 report, 7 order, 8 pick-up, 9 kitchen
 * label) and "printerId"; without an id a new printer of that print type is edited.
 */
public class SettingPrinterActivity extends AppBaseActivity<SettingPrinterActivity, PrinterSettingPresenter> {

    private int printType;
    private POSPrinterSetting printerSetting;
    private ImageView previewImage;
    private View connectionButton;
    private View layoutButton;
    private boolean savePending;

    @Override
    protected PrinterSettingPresenter createPresenter() {
        return new PrinterSettingPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefPrinterSettingTitle);
        setContentView(R.layout.activity_setting_printer);
        previewImage = findViewById(R.id.printerImage);
        connectionButton = findViewById(R.id.btnPrinterConnection);
        layoutButton = findViewById(R.id.btnPrinterLayout);
        connectionButton.setOnClickListener(this);
        layoutButton.setOnClickListener(this);

        printType = getIntent().getIntExtra("printerType", 1);
        int printerId = getIntent().getIntExtra("printerId", 0);
        if (getIntent().hasExtra("bundlePrinter")) {
            // Handed over by PrinterActivity as edited there.
            onPrinterLoaded(getIntent().getParcelableExtra("bundlePrinter"));
        } else if (printerId > 0) {
            presenter.loadPrinter(printerId);
        } else {
            onPrinterLoaded(null);
        }
    }

    /**
     * A printer not found (or none asked for) is a new printer of this screen's print type.
     */
    public void onPrinterLoaded(POSPrinterSetting setting) {
        if (setting == null || setting.getId() == 0) {
            int printerId = getIntent().getIntExtra("printerId", 0);
            setting = PosDefaults.createPrinterSetting(this, printType);
            setting.setId(printerId);
            setting.setPrintType(printType);
        }
        printerSetting = setting;
        refreshFragment();
    }

    /**
     * A save asked for before the layout page had its inputs; the page saves once it has them.
     */
    public boolean isSavePending() {
        return savePending;
    }

    public void onSaveFinished() {
        savePending = false;
        presenter.savePrinterSetting(printerSetting);
    }

    public POSPrinterSetting getPrinterSetting() {
        return printerSetting;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (printerSetting == null) {
            return;
        }
        if (v == connectionButton) {
            refreshFragment();
        } else if (v == layoutButton) {
            showLayoutPage();
        }
    }

    /**
     * Shows the connection page of the printer's current connection type.
     */
    public void refreshFragment() {
        int type = printerSetting.getPrinterType();
        Fragment fragment;
        if (type == 30) {
            fragment = new PrinterSettingFragment2();
        } else if (type == 12 || type == 13 || type == 22 || type == 32 || type == 50 || type == 60) {
            fragment = new BluetoothPrinterFragment();
        } else if (type == 33) {
            fragment = new UsbPrinterFragment();
        } else if (type == 21) {
            fragment = new EpsonStarUsbSettingFragment();
        } else if (type == 11 || type == 51) {
            fragment = new StarUsbPrinterFragment();
        } else if (type == 61) {
            fragment = new SunmiPrinterFragment();
        } else {
            // 10, 20, 25, 31 and 35 are reached over the network.
            fragment = new PrinterLanFragment();
        }
        showPage(fragment);
    }

    /**
     * Shows the layout page of the printer's print type.
     */
    private void showLayoutPage() {
        Fragment fragment;
        if (printType == 1) {
            fragment = new PrinterLayoutFragment2();
        } else if (printType == 7) {
            fragment = new PrintFieldFragment();
        } else if (printType == 8) {
            fragment = new PrintHeaderFragment();
        } else if (printType == 3) {
            fragment = new PrinterSimpleFragment();
        } else if (printType == 2 || printType == 9) {
            if (printerSetting.isLabelFormat()) {
                fragment = new LabelLayoutFragment();
            } else {
                fragment = new PrinterLayoutFragment();
            }
        } else {
            fragment = new PrinterBasicFragment();
        }
        showPage(fragment);
    }

    private void showPage(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundlePrinter", printerSetting);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFragment, fragment).commit();
        if (isDetailPaneShown()) {
            showPreview();
        }
    }

    /**
     * True when the preview is shown beside the pages.
     */
    public boolean isDetailPaneShown() {
        return previewImage != null && previewImage.getVisibility() == View.VISIBLE;
    }

    /**
     * Renders the sample order as this printer would print it and shows it in the preview.
     */
    public void showPreview() {
        if (previewImage == null || printerSetting == null) {
            return;
        }
        previewImage.setImageBitmap(renderPreview(printerSetting));
    }

    /**
     * The receipt of the sample order as printOrderByType would print it with this setting.
     */
    Bitmap renderPreview(POSPrinterSetting setting) {
        Order order = PosDefaults.createSampleOrder(this);
        if (setting.getPrintType() == 1) {
            return OrderImageRenderer.renderReceipt(this, order, order.getOrderItems(), setting, false);
        } else if (setting.getPrintType() == 3) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            return BitmapFactory.decodeResource(getResources(), R.raw.sample_report, options);
        } else if (setting.getPrintType() == 8) {
            return OrderReceipt2.render(this, order, order.getOrderItems(), setting);
        } else if (setting.getPrintType() == 7) {
            return OrderReceiptRenderer.createOrderBitmap(this, order, order.getOrderItems(), setting);
        } else if (setting.isLabelFormat()) {
            return ItemTicket.print(this, order, order.getOrderItems().get(0), setting, 1, 1);
        }
        return KitchenReceipt.print(this, order, order.getOrderItems(), setting);
    }
}
