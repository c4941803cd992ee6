/*
 * Prints an order's items to kitchen printers on IntentService's worker thread, routing them
 * through PrintDispatcher with the app's default printer and its printer settings. Intent extras
 * fill the fields, then one print call runs. A PrinterException is logged with the failing
 * printer's details and stored as a failed PrintJob through PrintJobDao. Its message is then
 * mapped to a string resource and shown as a long toast on the main thread. An intent with no
 * extras does nothing.
 */
package com.dormevo.restpos;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;

import app.controller.PrintJobDao;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import app.pos.core.OrderItemHelper;
import app.pos.helper.PosHelper;

import app.util.DateTimeUtil;
import app.log.ErrorLogger;

import java.util.List;

import locale.LocaleContextWrapper;

public class PrintingKitchenService extends IntentService {

	private List<OrderItem> orderItems;
	private Order order;
	private int actionType;
	/**
	 * String resource id of the last failure message, or 0 after a successful print. Because it is
	 * a field, it persists between intents handled by the same instance.
	 */
	private int errorCode = 0;
	private PrintDispatcher printer;
	private boolean isReprint;
	private PrintJobDao printJobStore;

	public PrintingKitchenService() {
		super("PrintingKitchenService");
	}

	/**
	 * Records a failed print as a PrintJob with a fresh id, the current date and time joined by a
	 * space, and status 2. printItemName holds the joined order item ids, and type is the intent's
	 * actionType.
	 */
	private void savePrintJob(Long orderId, String printItemName, String tableName, String orderNo, int type,
							  String errorResult) {
		PrintJob printJob = new PrintJob();
		printJob.setPrintJobId(DateTimeUtil.newId());
		printJob.setOrderId(orderId);
		printJob.setOrderItemIds(printItemName);
		printJob.setTableName(tableName);
		printJob.setInvoiceNumber(orderNo);
		printJob.setTime(DateTimeUtil.getCurrentDate() + " " + DateTimeUtil.getCurrentTime());
		printJob.setType(type);
		printJob.setStatus(2);
		printJob.setRemark(errorResult);
		printJobStore.insert(printJob);
	}

	private void showToast(final int str) {
		final PrintingKitchenService pService = this;
		// onHandleIntent runs on a worker thread while toasts need the main thread, so the toast
		// is posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(pService, str, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context means resources looked up through this service, such as toast
		// text and printer type names, resolve through the wrapped context.
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final Bundle extras = intent.getExtras();
		if (extras != null) {
			// get data value from bundle
			actionType = extras.getInt("actionType");
			order = extras.getParcelable("bundleOrder");
			isReprint = extras.getBoolean("isReprint");
			orderItems = extras.getParcelableArrayList("bundleOrderItem");
			printer = new PrintDispatcher(this);
			POSApp app = POSApp.getInstance();
			printJobStore = new PrintJobDao(this);

			try {
				printer.printOrderItemsByPrinter(app.getDefaultPrinter(), app.getPrinterSettings(), order, orderItems,
						isReprint);
				// Reset here so a code left from an earlier failed intent does not raise a toast
				// after a successful print.
				errorCode = 0;
			} catch (PrinterException e) {
				errorCode = ErrorCodes.toMessageRes(e);
				// Log
				PrinterSetting printerSetting = e.getSetting();
				printerSetting.setPrinterTypeName(PosHelper.getPrinterTypeName(this, printerSetting.getPrinterType()));
				ErrorLogger.logException(e, new String[][]{{"Printer info-Fail", printerSetting.toString()}});
				// Generate the print job
				String printResult = e.getSetting().getPrinterName() + "(" + e.getLocalizedMessage() + ")";
				String printerItemName = OrderItemHelper.joinIds(orderItems);
				savePrintJob(order.getId(), printerItemName, order.getTableName(), order.getInvoiceNum(), actionType,
						printResult);
			}
			if (errorCode != 0) {
				showToast(errorCode);
			}
		}
	}

}
