package com.dormevo.restpos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.fragment.EpsonUsbPrinterFragment;
import com.dormevo.restpos.fragment.IpPrinterFragment;
import com.dormevo.restpos.fragment.PrinterEpsonStarUsbFragment;
import com.dormevo.restpos.fragment.PrinterSunmiFragment;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

import app.helper.PosDefaults;
import app.presenter.PrinterPresenter;
import app.print.receipt.ItemTicket;
import app.print.receipt.KitchenReceipt;
import app.print.receipt.OrderImageRenderer;
import app.print.receipt.OrderReceipt2;
import app.print.receipt.OrderReceiptRenderer;
import app.ui.PrinterHeaderFragment;
import app.ui.PrinterLayoutFragment3;
import app.ui.PrinterLayoutFragment4;
import app.ui.PrinterLayoutFragment5;
import app.ui.PrinterLogoFragment;
import app.ui.PrinterPreviewFragment;

/**
 * Edits one printer of the settings screens (the report printer, the kitchen printers): its
 * connection page, its layout page, its logo and a preview of the sample order. Opened with the
 * extras "printerType" (the print type) and "printerId".
 */
public class PrinterActivity extends AppBaseActivity<PrinterActivity, PrinterPresenter> {

    private int printType;
    private int printerId;
    private POSPrinterSetting printerSetting;
    private Bitmap bitmap;
    private boolean savePending;
    private View loadingView;
    private View previewPane;
    private View connectionButton;
    private View layoutButton;
    private View logoButton;
    private PrinterLogoFragment logoFragment;

    @Override
    protected PrinterPresenter createPresenter() {
        return new PrinterPresenter(this);
    }

    public PrinterPresenter getPrinterPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefPrinterSettingTitle);
        setContentView(R.layout.activity_printer);
        loadingView = findViewById(R.id.progressBar);
        previewPane = findViewById(R.id.previewFragment);
        connectionButton = findViewById(R.id.btnPrinterConnection);
        layoutButton = findViewById(R.id.btnPrinterLayout);
        logoButton = findViewById(R.id.btnPrinterLogo);
        connectionButton.setOnClickListener(this);
        layoutButton.setOnClickListener(this);
        logoButton.setOnClickListener(this);

        printType = getIntent().getIntExtra("printerType", 1);
        printerId = getIntent().getIntExtra("printerId", 0);
        presenter.loadPrinters(printerId, printType);
    }

    /**
     * The printer of this screen: the one with the id asked for, or the first of the list for
     * the print types loaded as a list. None found: a new printer of the print type.
     */
    public void onPrintersLoaded(Map<String, Object> map) {
        Object data = map.get("serviceData");
        POSPrinterSetting setting = null;
        if (data instanceof POSPrinterSetting) {
            setting = (POSPrinterSetting) data;
        } else if (data instanceof List && !((List<?>) data).isEmpty()) {
            setting = (POSPrinterSetting) ((List<?>) data).get(0);
        }
        if (setting == null || setting.getId() == 0) {
            setting = PosDefaults.createPrinterSetting(this, printType);
            setting.setId(printerId);
            setting.setPrintType(printType);
            String kitchenName = getIntent().getStringExtra("kitchen");
            if (kitchenName != null) {
                setting.setPrinterName(kitchenName);
            }
        }
        printerSetting = setting;
        hideLoading();
        refreshFragment();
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
            showLayout();
        } else if (v == logoButton) {
            logoFragment = new PrinterLogoFragment();
            showPage(logoFragment);
        }
    }

    /**
     * Shows the connection page of the printer's connection type. The types with no page of
     * their own are set up through the printer adapter page.
     */
    public void refreshFragment() {
        int type = printerSetting.getPrinterType();
        Fragment fragment;
        if (type == 21) {
            fragment = new EpsonUsbPrinterFragment();
        } else if (type == 11 || type == 51) {
            fragment = new PrinterEpsonStarUsbFragment();
        } else if (type == 61) {
            fragment = new PrinterSunmiFragment();
        } else if (type == 10 || type == 20 || type == 31) {
            // Network, Star and Epson LAN printers: SettingPrinterActivity's page with IP and port,
            // for the printer as edited here (the connection type just chosen).
            startActivity(new Intent(getIntent()).setClass(this, SettingPrinterActivity.class)
                    .putExtra("bundlePrinter", printerSetting));
            finish();
            return;
        } else {
            fragment = new IpPrinterFragment();
        }
        showPage(fragment);
    }

    private void showLayout() {
        Fragment fragment;
        if (printType == 1) {
            fragment = new PrinterLayoutFragment4();
        } else if (printType == 7) {
            fragment = new PrinterLayoutFragment3();
        } else if (printType == 8) {
            fragment = new PrinterHeaderFragment();
        } else {
            fragment = new PrinterLayoutFragment5();
        }
        showPage(fragment);
    }

    private void showPage(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundlePrinter", printerSetting);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFragment, fragment).commit();
    }

    public boolean hasPreviewPane() {
        return previewPane != null && previewPane.getVisibility() == View.VISIBLE;
    }

    /**
     * Renders the sample order with the current setting and shows it, beside the page when there
     * is room, otherwise in place of it.
     */
    public void showPreview() {
        bitmap = renderPreview(printerSetting);
        int container = hasPreviewPane() ? R.id.previewFragment : R.id.contentFragment;
        getSupportFragmentManager().beginTransaction().replace(container, new PrinterPreviewFragment()).commit();
    }

    public void preview() {
        showPreview();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The receipt of the sample order as printOrderByType would print it with this setting.
     */
    private Bitmap renderPreview(POSPrinterSetting setting) {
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

    /**
     * A save asked for while a layout page was not shown; the page saves once it has its inputs.
     */
    public boolean isSavePending() {
        return savePending;
    }

    public boolean isSaveRequested() {
        return savePending;
    }

    public boolean isSaveEnabled() {
        return savePending;
    }

    public void savePrinterSetting() {
        savePending = false;
        presenter.savePrinter(printerSetting);
    }

    public void savePrinter() {
        savePrinterSetting();
    }

    public void save() {
        savePrinterSetting();
    }

    public boolean isLoading() {
        return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void onLogoUploaded() {
        if (logoFragment != null) {
            logoFragment.refreshViews();
        }
    }

    public void onLogoCleared() {
        if (logoFragment != null) {
            logoFragment.refreshViews();
        }
    }

    /**
     * @param logoPath where the downloaded image was stored
     */
    public void onLogoDownloaded(String logoPath, boolean isLogo) {
        if (logoFragment != null) {
            logoFragment.updateImage(logoPath, isLogo);
        }
    }
}
