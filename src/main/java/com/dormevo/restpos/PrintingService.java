/*
 * Runs one print request on IntentService's worker thread, choosing the printer and layout from
 * the actionType extra. Values 0–1 print an order image on the bill printer and 2–3 an order slip
 * on the customer printer. Values 4–6 use per-printer kitchen routing, 7 prints a kitchen ticket
 * and 8 an order on the label printer, and 9 prints a payment on the bill printer. Any other value
 * prints nothing. On a PrinterException the failure is logged, saved as a PrintJob through
 * PrintJobDao, announced with a local broadcast and shown as a toast on the main thread.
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
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;

import app.controller.ItemPrintQueue;
import app.controller.PrintJobDao;
import app.pos.core.OrderItemHelper;
import app.pos.core.PosPreferences;
import app.pos.helper.AppPreferences;
import app.pos.helper.PosHelper;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;

import app.util.DateTimeUtil;
import app.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import locale.LocaleContextWrapper;

public class PrintingService extends IntentService {

	private PrintJobDao printJobStore;

	public PrintingService() {
		super("PrintService");
	}

	/**
	 * save print job.
	 * 
	 * @param orderId order id
	 * @param printItemName order item ids
	 * @param tableName table name
	 * @param orderNo invoice number
	 * @param type print action type
	 * @param errorResult print result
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
		// Intent pass PrintError to receiver
		Intent intent = new Intent("broadcastPrinterFail");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Display toast message.
	 * 
	 * @param str the information
	 */
	private void showToast(final int str) {
		final PrintingService pService = this;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(pService, str, Toast.LENGTH_LONG).show();
			}
		});

	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final Bundle extras = intent.getExtras();
		if (extras != null) {
			// get data value from bundle
			int actionType = extras.getInt("actionType");

			Order order = extras.getParcelable("bundleOrder");
			OrderPayment orderPayment = extras.getParcelable("bundleOrderPayment");
			boolean isReprint = extras.getBoolean("isReprint");
			boolean orderDrawer = extras.getBoolean("enableDrawer");
			List<OrderItem> orderItems = extras.getParcelableArrayList("bundleOrderItem");

			PrintDispatcher printer = new PrintDispatcher(this);
			POSApp app = POSApp.getInstance();
			PosPreferences pp = new AppPreferences(this);
			printJobStore = new PrintJobDao(this);

			// A local variable, so each intent starts at 0. A toast shows only when this request
			// failed and the mapped resource id is nonzero.
			int errorCode = 0;
			try {
				if (actionType == 0 || actionType == 1) {
					if (app.getBillPrinter().isEnable()) {
						// The drawer flag from the enableDrawer extra is set on the clone, not on
						// the setting returned by getBillPrinter.
						POSPrinterSetting printerSetting = app.getBillPrinter().clone();
						printerSetting.setEnableDrawer(orderDrawer);
						printer.printOrderImage(printerSetting, order, orderItems, isReprint);
					}
				} else if (actionType == 2 || actionType == 3) {
					if (app.getCustomerPrinter().isEnable()) {
						printer.printOrderSlip(app.getCustomerPrinter(), order, orderItems);
					}
				} else if (actionType == 4 || actionType == 5 || actionType == 6) {
					// Unlike the other branches there is no isEnable check here. The dispatcher
					// receives the default printer and all printer settings.
					printer.printOrderItemsByPrinter(app.getDefaultPrinter(), app.getPrinterSettings(), order,
							orderItems, isReprint);
					// Reached only when printing did not throw, so items from a failed print are
					// not marked printed.
					new ItemPrintQueue(this).markPrinted(orderItems);
				} else if (actionType == 7) {
					if (app.getLabelPrinter().isEnable()) {
						printer.printKitchenTicket(app.getLabelPrinter(), order, orderItems);
					}
				} else if (actionType == 8) {
					if (app.getLabelPrinter().isEnable()) {
						// With the take-out separate preference on, each item is printed alone.
						// For example, three items give three printOrder calls, each with the same
						// list cleared and refilled with one item.
						if (pp.isTakeOutPrintSeparate()) {
							List<OrderItem> list = new ArrayList<>();
							for (OrderItem item : orderItems) {
								list.clear();
								list.add(item);
								printer.printOrder(app.getLabelPrinter(), order, list);
							}
						} else {
							printer.printOrder(app.getLabelPrinter(), order, orderItems);
						}
					}
				} else if (actionType == 9) {
					if (app.getBillPrinter().isEnable()) {
						POSPrinterSetting printerSetting = app.getBillPrinter().clone();
						// Payment prints always turn the drawer flag off on their clone, whatever
						// the enableDrawer extra says.
						printerSetting.setEnableDrawer(false);
						printer.printPayment(printerSetting, order, orderPayment, orderItems, isReprint);
					}
				}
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
