/*
 * Prints a bitmap passed in the intent's EXTRA_STREAM extra as a raw image on the app's bill
 * printer, on IntentService's worker thread. A PrinterException is logged with the failing
 * printer's setting and type name, and its message resource is toasted on the main thread. Unlike
 * the order print services, no print job is saved.
 */
package com.dormevo.restpos;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;

import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import app.pos.helper.PosHelper;

import app.log.ErrorLogger;

import locale.LocaleContextWrapper;

public class PrintingMintService extends IntentService {

	private Bitmap bitmap;
	/**
	 * String resource id from the last failure, or 0. It is reset on success so a stale code from
	 * an earlier intent does not toast again.
	 */
	private int errorCode = 0;
	private PrintDispatcher printer;

	public PrintingMintService() {
		super("PrintingMintService");
	}

	/**
	 * Display toast message.
	 * 
	 * @param str the information
	 */
	private void showToast(final int str) {
		final PrintingMintService pService = this;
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
			bitmap = extras.getParcelable(Intent.EXTRA_STREAM);

			printer = new PrintDispatcher(this);
			POSApp app = POSApp.getInstance();

			try {
				// The bill printer is used here without checking whether it is enabled.
				POSPrinterSetting printerSetting = app.getBillPrinter();
				printer.printRawBitmap(printerSetting, bitmap);
				errorCode = 0;
			} catch (PrinterException e) {
				errorCode = ErrorCodes.toMessageRes(e);
				// Log
				PrinterSetting printerSetting = e.getSetting();
				printerSetting.setPrinterTypeName(PosHelper.getPrinterTypeName(this, printerSetting.getPrinterType()));
				ErrorLogger.logException(e, new String[][]{{"Printer info-Fail", printerSetting.toString()}});
			}
			if (errorCode != 0) {
				showToast(errorCode);
			}
		}
	}
}
