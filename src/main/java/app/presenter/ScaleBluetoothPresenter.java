/*
 * Holds the scale Bluetooth activity, plus an InvoiceController and a KitchenDisplayService, each
 * built from that activity when the presenter is created. It defines no methods beyond the
 * constructor.
 */
package app.presenter;

import app.controller.InvoiceController;
import app.controller.KitchenDisplayService;

import com.dormevo.restpos.ScaleBluetoothActivity;

public class ScaleBluetoothPresenter extends BasePresenter<ScaleBluetoothActivity> {
    private final ScaleBluetoothActivity activity;
    private final InvoiceController scaleService;
    private final KitchenDisplayService scaleDataService;

    public ScaleBluetoothPresenter(ScaleBluetoothActivity scaleBluetoothActivity) {
        super(scaleBluetoothActivity);
        this.activity = scaleBluetoothActivity;
        this.scaleService = new InvoiceController(scaleBluetoothActivity);
        this.scaleDataService = new KitchenDisplayService(scaleBluetoothActivity);
    }
}
