/*
 * Runs the retail order-taking screen on top of the base order activity. It looks up the
 * quick-search and drawer buttons, hides buttons and popup-menu entries according to access
 * checks, shop settings and simple mode, and sends each menu choice to a screen, report, print job
 * or card-terminal settlement. Quick search either launches a barcode scan or opens a stock search
 * dialog directly. The scan comes back through onActivityResult under request code 20, where its
 * text seeds a stock search. Returning from settings under request code 10 restarts this activity
 * with the current order put into the intent, so the rebuilt screen keeps it.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.dialog.StockSearchDialog;

import app.helper.ImageMenuCallback;
import app.helper.ActivityNavigator;
import app.helper.PermissionUtil;
import app.pos.helper.DejaPayClient;

import app.log.ErrorLogger;

import app.format.EmailSender;

import app.ui.PaymentProcessDialog;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.restpos.fragment.EndOfDayDialog;
import com.dormevo.restpos.st.R;
import com.dvmms.dejapay.exception.DejavooThrowable;

import alert.AlertDialogBuilder;
import dialog.MessageDialog;

import app.payment.DejavooCallback;

import com.dvmms.dejapay.models.DejavooTransactionResponse;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import task.AsyncCsvTask;

import print.PrintJobBuilder;

public class OpOrderTakeRetailActivity extends BaseOrderActivity {
	private Button quickSearchButton;
	private Button drawerButton;

	/**
	 * Prunes the freshly inflated popup menu in place. An item is removed when its access check
	 * fails or when a setting or restriction rules it out, and some items are removed with no
	 * condition at all. The simple-mode block runs last and may remove menuCustomer a second time;
	 * removeItem does nothing when the id is already gone.
	 */
	private void hideUnavailableMenuItems(Menu menu) {
		if (!accessRightChecker.checkAccess(1016, 1)) {
			menu.removeItem(R.id.menuDatabase);
		}

		if (PermissionUtil.isRestricted(1012) || !accessRightChecker.checkAccess(1012, 4)) {
			menu.removeItem(R.id.menuRefund);
		}

		menu.removeItem(R.id.menuPurchase);
		menu.removeItem(R.id.menuEmail);
		menu.removeItem(R.id.menuEmail);

		if (!accessRightChecker.checkAccess(1013, 1)) {
			menu.removeItem(R.id.menuReport);
		}

		if (!shopSettings.isShiftEnabled() || !accessRightChecker.checkAccess(1013, 4)) {
			menu.removeItem(R.id.menuEndOfDay);
		}

		if (!accessRightChecker.checkAccess(1014, 1)) {
			menu.removeItem(R.id.menuReportStaff);
		}

		if (!taxConfig.isTaxEnable() || !accessRightChecker.checkAccess(1015, 1)) {
			menu.removeItem(R.id.menuReportTax);
		}

		if (!shopSettings.isShiftEnabled() || !accessRightChecker.checkAccess(1014, 8)) {
			menu.removeItem(R.id.menuReportShift);
		}

		if (!accessRightChecker.checkAccess(1011, 1)) {
			menu.removeItem(R.id.menuTimeClock);
		}

		if (!accessRightChecker.checkAccess(1009, 1)) {
			menu.removeItem(R.id.menuPayInOut);
		}

		if (!accessRightChecker.checkAccess(1008, 1)) {
			menu.removeItem(R.id.menuExpense);
		}

		if (!accessRightChecker.checkAccess(1012, 1)) {
			menu.removeItem(R.id.menuReceipt);
		}

		// Inventory appears only with inventory module 1 and the feature not restricted.
		if (PermissionUtil.isRestricted(1022) || shopSettings.getInventoryManageModule() != 1) {
			menu.removeItem(R.id.menuInventory);
		}

		// Pay later depends on two separate checks, the checker's own restriction test and the
		// application-wide access check, and is removed if either one denies it.
		if (accessRightChecker.isRestricted(12101) || !POSApp.getInstance().checkAccess(1020, 1)) {
			menu.removeItem(R.id.menuPayLater);
		}

		if (!accessRightChecker.checkAccess(1010, 2)) {
			menu.removeItem(R.id.menuCustomer);
		}

		if (PermissionUtil.isRestricted(1027)) {
			menu.removeItem(R.id.menuMember);
		}

		if (PermissionUtil.isRestricted(1028)) {
			menu.removeItem(R.id.menuGiftCard);
		}

		menu.removeItem(R.id.menuSettlement);
		menu.removeItem(R.id.menuSettlementAll);

		if (!accessRightChecker.checkAccess(1005, 1)) {
			menu.removeItem(R.id.menuDrawer);
		}

		if (isSimpleMode) {
			menu.removeItem(R.id.menuKeep);
			menu.removeItem(R.id.menuCustomer);
		}
	}

	private void openSettings() {
		ActivityNavigator.openSettingsForResult(this, 10);
	}

	/**
	 * With barcode scanning enabled, this launches the ZXing scanner on camera 0 for every code
	 * format, with beep, barcode image and locked orientation, and waits for request code 20.
	 * Otherwise it skips the camera and opens the stock search dialog with an empty query.
	 */
	private void startCardScan() {
		if (shopSettings.isBarcodeScanEnabled()) {
			IntentIntegrator builder = new IntentIntegrator(this);
			builder.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
			builder.setCameraId(0);
			builder.setBeepEnabled(true);
			builder.setBarcodeImageEnabled(true);
			builder.setOrientationLocked(true);
			Intent intent = builder.createScanIntent();
			startActivityForResult(intent, 20);
		} else {
			new StockSearchDialog(OpOrderTakeRetailActivity.this, "").show();
		}
	}

	/**
	 * Sends a settle request to each enabled gateway in turn without waiting for replies, so
	 * several requests can be in flight at once. Each one gets its own non-cancelable progress
	 * dialog, all added under the same tag. Each callback dismisses its own dialog and shows a
	 * toast naming that gateway with a success or failure message.
	 */
	private void settleAllGateways() {
		for (final PaymentGateway gateway : accessRightChecker.getPaymentGateways()) {
			if (gateway.isEnable()) {
				final PaymentProcessDialog processDialog = PaymentProcessDialog
						.newInstance(getString(R.string.msgTerminal));
				processDialog.setCancelable(false);
				getSupportFragmentManager().beginTransaction()
						.add(processDialog, "loadingFragment").commit();
				DejaPayClient dejavooClient = new DejaPayClient(gateway);
				dejavooClient.createGatewayClient().send(dejavooClient.buildSettleRequest(),
						new DejavooCallback<DejavooTransactionResponse>() {

							@Override
							public void onError(DejavooThrowable throwable) {
								// UI work is skipped once the activity is finishing, but the error
								// is still logged either way.
								if (!isFinishing()) {
									processDialog.dismiss();
									Toast.makeText(OpOrderTakeRetailActivity.this,
											gateway.getName() + " " + getString(R.string.msgFail),
											Toast.LENGTH_LONG).show();
								}
								ErrorLogger.log(throwable);
							}

							@Override
							public void onResponse(DejavooTransactionResponse dejavooTransactionResponse) {
								if (!isFinishing()) {
									processDialog.dismiss();

									// Only the Failed status counts as a failure. Every other
									// status is reported with the success message.
									if (dejavooTransactionResponse.getResultStatus() == DejavooTransactionResponse.ResultStatus.Failed) {

										Toast.makeText(OpOrderTakeRetailActivity.this,
												gateway.getName() + " " + getString(R.string.msgFail),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(OpOrderTakeRetailActivity.this,
												gateway.getName() + " " + getString(R.string.msgSuccess),
												Toast.LENGTH_LONG).show();
									}
								}
							}
						});
			}
		}
	}

	/**
	 * Settles the single terminal gateway returned by the access checker and shows a blocking
	 * progress dialog until the callback fires. Results appear in message dialogs instead of
	 * toasts; on failure the exception text or the terminal's message is appended to the error
	 * string.
	 */
	private void settleTerminal() {
		// open loading dialog
		final PaymentProcessDialog processDialog = PaymentProcessDialog
				.newInstance(getString(R.string.msgTerminal));
		processDialog.setCancelable(false);
		getSupportFragmentManager().beginTransaction()
				.add(processDialog, "loadingFragment").commit();
		PaymentGateway dejavooGateway = accessRightChecker.getTerminalGateway();
		DejaPayClient dejavooClient = new DejaPayClient(dejavooGateway);
		dejavooClient.createGatewayClient().send(dejavooClient.buildSettleRequest(),
				new DejavooCallback<DejavooTransactionResponse>() {

					@Override
					public void onError(DejavooThrowable throwable) {
						if (!isFinishing()) {
							processDialog.dismiss();
							MessageDialog errorDialog = new AlertDialogBuilder(
									OpOrderTakeRetailActivity.this);
							errorDialog.setMessage(getString(R.string.errorTerminalException)
									+ ": " + throwable);
							errorDialog.show();
						}
						ErrorLogger.log(throwable);
					}

					@Override
					public void onResponse(DejavooTransactionResponse dejavooTransactionResponse) {
						if (!isFinishing()) {
							processDialog.dismiss();

							if (dejavooTransactionResponse.getResultStatus() == DejavooTransactionResponse.ResultStatus.Failed) {
								String error = "dejavooTransactionResponse fail:"
										+ dejavooTransactionResponse.getMessage();
								MessageDialog errorDialog = new AlertDialogBuilder(
										OpOrderTakeRetailActivity.this);
								errorDialog.setMessage(getString(R.string.errorTerminalFail)
										+ ": " + dejavooTransactionResponse.getMessage());
								errorDialog.show();
							} else {
								MessageDialog errorDialog = new AlertDialogBuilder(
										OpOrderTakeRetailActivity.this);
								errorDialog.showMessage("dejavooTransactionResponse success");
								errorDialog.show();
							}
						}
					}
				});
	}

	/**
	 * Initialize views.
	 */
	private void initViews() {
		// Both buttons send clicks to this activity's onClick, which tells them apart by comparing
		// the view against these fields. This means the fields must be assigned before any click
		// can arrive.
		quickSearchButton = findViewById(R.id.menu_quick_search);
		drawerButton = findViewById(R.id.menu_drawer);
		quickSearchButton.setOnClickListener(this);
		drawerButton.setOnClickListener(this);
		setupOrderViews();
		if (isSimpleMode) {
			keepButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after initViews because it hides the buttons that method looked up. It ends by
	 * refreshing the order display.
	 */
	private void updateButtonVisibility() {
		if (!accessRightChecker.checkAccess(1005, 1)) {
			drawerButton.setVisibility(View.GONE);
		}
		if (!accessRightChecker.checkAccess(1003, 64)) {
			quickSearchButton.setVisibility(View.GONE);
		}
		if (isSimpleMode) {
			customerButton.setVisibility(View.GONE);
		}
		refreshOrder();
	}

	/**
	 * Reached from both the drawer button and the drawer menu entry. The print job runs on the
	 * shared thread-pool executor, so jobs started in quick succession may overlap. Without an
	 * enabled receipt printer, only a toast is shown.
	 */
	void printReceipt() {
		if (receiptPrinter.isEnable()) {
			new AsyncCsvTask(new PrintJobBuilder(this, receiptPrinter), OpOrderTakeRetailActivity.this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		} else {
			Toast.makeText(this, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
		}
	}

	private void showEndOfDayDialog() {
		new EndOfDayDialog().show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Opens the report list with report type 1 stored under bundleReportType.
	 */
	private void openStaffReport() {
		Intent intent = new Intent();
		intent.setClass(this, ReportListActivity.class);
		Bundle b = new Bundle();
		b.putInt("bundleReportType", 1);
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	protected void showPopupMenu(ImageButton leftButton) {
		// A new popup is built on every call. The listener is set, the menu is inflated, and
		// hideUnavailableMenuItems prunes it before it is shown, so changes to access or settings
		// take effect the next time the menu opens.
		PopupMenu popup = new PopupMenu(this, leftButton);
		
		popup.setOnMenuItemClickListener(new ImageMenuCallback(menuHost) {
			@Override
			protected void onItemClick(MenuItem item) {
				int itemId = item.getItemId();
				// Home and logout share the same handler.
				if (itemId == android.R.id.home
						|| itemId == R.id.menuLogout) {
					handleHomeClick();
				} else if (itemId == R.id.menuDrawer) {
					printReceipt();
				} else if (itemId == R.id.menuKeep) {
					keepOrder();
				} else if (itemId == R.id.menuClear) {
					// The item list is emptied in place, and the totals are recomputed right after
					// so they match the now-empty list.
					getOrderItems().clear();
					updateTotals();
				} else if (itemId == R.id.menuCustomer) {
					// Proceeding needs no gift waiting to be redeemed; otherwise only a toast is shown.
					if (hasNoUnredeemedGifts()) {
						presenter.proceedOrder();
					} else {
						Toast.makeText(OpOrderTakeRetailActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
					}

				} else if (itemId == R.id.menuRefund) {
					ActivityNavigator.openRefund(OpOrderTakeRetailActivity.this, getString(R.string.lbRefund));
				} else if (itemId == R.id.menuPayInOut) {
					ActivityNavigator.openFeature("com.dormevo.restpos.feature.payinout", OpCashInOutActivity.class, OpOrderTakeRetailActivity.this);

				} else if (itemId == R.id.menuExpense) {
					ActivityNavigator.openFeature("com.dormevo.restpos.report.expense", OpExpenseListActivity.class, OpOrderTakeRetailActivity.this);

				} else if (itemId == R.id.menuSettlement) {
					settleTerminal();
				} else if (itemId == R.id.menuSettlementAll) {
					settleAllGateways();
				} else if (itemId == R.id.menuManageCustomer) {
					ActivityNavigator.openCustomerManager(OpOrderTakeRetailActivity.this);

				} else if (itemId == R.id.menuMember) {
					Intent intent = new Intent(OpOrderTakeRetailActivity.this, MgrMemberCategoryActivity.class);
					startActivity(intent);

				} else if (itemId == R.id.menuPayLater) {
					ActivityNavigator.openFeature("com.dormevo.restpos.feature.paylater", OpOrderPayLaterActivity.class, OpOrderTakeRetailActivity.this);
				} else if (itemId == R.id.menuReceipt) {
					ActivityNavigator.openFeature("com.dormevo.restpos.report.sales", ReceiptListActivity.class, OpOrderTakeRetailActivity.this);

				} else if (itemId == R.id.menuReport) {
					ActivityNavigator.openFeature("com.dormevo.restpos.feature.companyreport", ReportListActivity.class, OpOrderTakeRetailActivity.this);
				} else if (itemId == R.id.menuReportStaff) {
					openStaffReport();
				} else if (itemId == R.id.menuReportShift) {
					presenter.printShiftReport(1);
				} else if (itemId == R.id.menuEndOfDay) {
					showEndOfDayDialog();
				} else if (itemId == R.id.menuReportTax) {
					ActivityNavigator.openTaxReport(OpOrderTakeRetailActivity.this);
				} else if (itemId == R.id.menuTimeClock) {
					ActivityNavigator.openFeature("com.dormevo.restpos.report.timeclock", OpWorkingHourActivity.class, OpOrderTakeRetailActivity.this);

				} else if (itemId == R.id.menuSetting) {
					openSettings();
				} else if (itemId == R.id.menuDatabase) {
					ActivityNavigator.openDatabase(OpOrderTakeRetailActivity.this);
				} else if (itemId == R.id.menuPurchase) {
					Intent i = new Intent(OpOrderTakeRetailActivity.this, PurchaseRetailActivity.class);
					startActivity(i);
				} else if (itemId == R.id.menuInventory) {
					ActivityNavigator.openFeature("com.dormevo.restpos.inventory.analyze", IsMainActivity.class, OpOrderTakeRetailActivity.this);
				} else if (itemId == R.id.menuGiftCard) {
					Intent i = new Intent(OpOrderTakeRetailActivity.this, OpGiftCardListActivity.class);
					startActivity(i);
				} else if (itemId == R.id.menuRetrieve) {
					presenter.retrieveOrder();
				} else if (itemId == R.id.menuEmail) {
					EmailSender.sendEmail(OpOrderTakeRetailActivity.this);
				}

			}
		});
		popup.getMenuInflater().inflate(R.menu.menu_btn_take_order_retail, popup.getMenu());
		hideUnavailableMenuItems(popup.getMenu());
		popup.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 10, 20 and 21 each return early without calling the base class. Code 6
		// with RESULT_OK adds the returned customer, and any other combination goes to the base
		// class.
		if (requestCode == 10) {
			// The restart reuses the launching intent, adds the current order under bundleOrder,
			// and suppresses the animation. This instance finishes before the new one starts.
			Intent i = getIntent();
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			i.putExtra("bundleOrder", order);
			finish();
			startActivity(i);
			return;
		} else if (requestCode == 20) {
			// Parsing passes the scanner library's own request code instead of 20, because the
			// library returns null for any other code. A null result or empty contents, such as
			// after a cancelled scan, does nothing.
			IntentResult scanResult = IntentIntegrator.parseActivityResult(49374, resultCode, data);
			if (scanResult != null) {
				String result = scanResult.getContents();
				if (!TextUtils.isEmpty(result)) {
					StockSearchDialog stockSearchDialog = new StockSearchDialog(OpOrderTakeRetailActivity.this, result);
					stockSearchDialog.show();
				}
			}
			return;
		} else if (requestCode == 21) {
			// Code 21 results are passed to the fragment in the right pane with the original
			// request code, result code and data, but only when the scan has contents.
			IntentResult result = IntentIntegrator.parseActivityResult(49374, resultCode, data);
			if (result != null && !TextUtils.isEmpty(result.getContents())) {
				fragmentHost.findFragmentById(R.id.rightFragment).onActivityResult(requestCode, resultCode, data);
			}
			return;
		} else if (resultCode == Activity.RESULT_OK && requestCode == 6) {
			// Expects the returned intent to carry extras holding a bundleCustomer parcel. The
			// customer is appended to the shared customers list, and both the list and the new
			// customer are then passed to updateCustomerList.
			Bundle b = data.getExtras();
			Customer customer = b.getParcelable("bundleCustomer");
			customers.add(customer);
			updateCustomerList(customers, customer);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles every click first. Only the two buttons looked up in initViews
		// get extra handling here, matched by object identity.
		super.onClick(v);
		if (v == drawerButton) {
			printReceipt();
		} else if (v == quickSearchButton) {
			startCardScan();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order of steps matters: initLayout must set the layout before initViews looks up the
		// buttons, and updateButtonVisibility needs those fields already assigned.
		super.initLayout(savedInstanceState, R.layout.activity_op_order_take_retail);
		initViews();
		updateButtonVisibility();
	}
}
