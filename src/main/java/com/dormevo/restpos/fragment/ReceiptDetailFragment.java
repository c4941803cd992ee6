/*
 * Shows one saved order in a dialog and offers actions on it: printing receipt and kitchen copies,
 * emailing, CSV export, deleting, refunding, tip adjusting, voiding, and opening it for editing.
 * Lifecycle calls fill its state in order: onAttach keeps the activity, onCreate reads the order
 * and its payments from the arguments, and onCreateView binds the buttons and the embedded detail
 * fragment. onActivityCreated then loads the printer setting and runs updateButtons, which hides
 * whatever the order, company settings and user permissions rule out. Card tip adjusts and voids
 * go to a payment terminal through DejaPayClient behind a non-cancelable progress dialog. Voids
 * report success through TerminalCallback, which CancelOrderListener and VoidPaymentListener
 * supply so that the exporter persists the change only after the terminal answers.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.payment.DejavooCallback;
import alert.AlertDialogBuilder;
import dialog.ConfirmDialog;
import dialog.ConfirmDialog.ConfirmListener;
import dialog.MessageDialog;
import app.dialog.CancelReasonDialog;
import app.dialog.EditDialog.InventoryItemEditListener;
import dialog.InputDialog.ResultListener;
import app.dialog.GratuityDialog3;
import app.dialog.TipAdjustDialog;
import app.dialog.VoidPaymentDialog;
import app.presenter.ReceiptExporter;
import app.format.CsvWriter;
import app.format.QuantityFormatter;
import app.helper.ActivityNavigator;
import app.pos.helper.DejaPayClient;
import app.helper.PermissionUtil;
import app.helper.PosDefaults;
import app.print.KitchenPrintJob;
import job.ReceiptPrintJob;
import com.dvmms.dejapay.models.DejavooTransactionResponse;
import app.task.PrintOrderTask;
import app.printing.receipt.CashInOutPrinter;
import app.settings.AmountCalc;
import app.pos.core.OrderItemHelper;
import app.settings.OrderUtils;
import task.AsyncCsvTask;
import app.ui.PaymentProcessDialog;
import app.log.DateFormatter;
import app.log.ErrorLogger;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.AppBaseActivity;
import com.dormevo.restpos.ReceiptListActivity;
import com.dormevo.restpos.st.R;
import com.dvmms.dejapay.exception.DejavooThrowable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReceiptDetailFragment extends WideDialogFragment implements View.OnClickListener{

	/**
	 * Package-visible so that CancelOrderListener and CancelDoneCallback can change and save it;
	 * set in onCreate from the "bundleOrder" argument.
	 */
	Order order;
	/**
	 * The order's payment list taken in onCreate; its size picks between the single-payment and
	 * multi-payment paths for tip adjust and void in onClick.
	 */
	private List<OrderPayment> payments;
	/**
	 * Loaded in onActivityCreated before updateButtons reads it; an id of 0 makes emailReceipt
	 * build a default setting instead.
	 */
	private POSPrinterSetting printerSetting;
	/**
	 * Set in onAttach. The casts to ReceiptListActivity further down are reached only there,
	 * because updateButtons hides every control leading to them in any other activity.
	 */
	private AppBaseActivity activity;
	/**
	 * Child fragment that renders the order's lines; found in onCreateView, filled in
	 * updateButtons, and removed and set to null in onDismiss.
	 */
	private OpOrderDetailFragment detailFragment;
	private FragmentManager fragmentManager;
	private Button refundItemButton;
	private Button refundAllButton;
	private Button voidButton;
	private Button printReceiptButton;
	private Button printKitchenButton;
	private Button tipAdjustButton;
	private Button updatePaymentButton;
	private ImageView csvImage;
	private ImageView deleteImage;
	private ImageView emailImage;

	/**
	 * Asks for confirmation, naming the order as "#" plus its invoice number, and on confirm
	 * deletes just this order through the exporter, which takes a list of ids.
	 */
	private void confirmDelete() {
		ConfirmDialog dialog = new ConfirmDialog(context);
		String message = String.format(context.getString(R.string.msgConfirmDeleteId),
				"#" + order.getInvoiceNum());
		dialog.setMessage(message);
		dialog.setConfirmListener(new ConfirmListener() {
			@Override
			public void onConfirm() {
				List<Long> ids = new ArrayList<>();
				ids.add(order.getId());
				((ReceiptListActivity) activity).getExporter().deleteOrders(ids);
			}
		});
		dialog.show();
	}

	/**
	 * Builds the receipt as rows of cells and writes them to a CSV file that is handed to an
	 * email. Header and note rows have one cell, item rows have three (quantity, name, price),
	 * extra and total rows start with an empty cell, and the VAT table rows have four.
	 */
	private void exportCsv() {
		List<String[]> receiptList = new ArrayList<>();

		// Header by order type: type 0 writes the table name with the person count, types 2, 3 and
		// 7 the table name alone, and type 1 the table name or, at status 4, the refund label; any
		// other type writes no header row.
		switch (order.getOrderType()) {
		case 0:
			String tableName = getString(R.string.lbTableM) + " " + order.getTableName()
					+ ", " + order.getPersonNum() + " " + getString(R.string.lbPersonNum);
			receiptList.add(new String[] { tableName });
			break;
		case 2:
		case 3:
		case 7:
			receiptList.add(new String[] { order.getTableName() });
			break;
		case 1:
			if (order.getStatus() == 4) {
				receiptList.add(new String[] { getString(R.string.lbRefund) });
			} else {
				receiptList.add(new String[] { order.getTableName() });
			}
			break;
		default:
			// do nothing
			break;
		}

		if (!TextUtils.isEmpty(order.getInvoiceNum())) {
			String num = getString(R.string.lbInvoiceNumM) + " " + order.getInvoiceNum();
			receiptList.add(new String[] { num });
		}
		if (!TextUtils.isEmpty(order.getOrderNum())) {
			String num = getString(R.string.lbOrderNumM) + " " + order.getOrderNum();
			receiptList.add(new String[] { num });
		}

		String server = getString(R.string.lbPrintServerM) + " " + order.getWaiterName();
		receiptList.add(new String[] { server });

		String t = DateFormatter.formatDateTime(order.getEndTime(), dateFormat, timeFormat);
		String time = getString(R.string.lbPrintOrderTimeM) + " " + t;
		receiptList.add(new String[] { time });

		// The company tax number is printed only when it is non-empty and tax is enabled.
		if (!TextUtils.isEmpty(company.getTaxNumber()) && company.isTaxEnable()) {
			receiptList.add(new String[] { company.getTaxNumber() });
		}
		if (!TextUtils.isEmpty(order.getCustomerName())) {
			String customer = getString(R.string.lbCustomerM) + " " + order.getCustomerName();
			receiptList.add(new String[] { customer });
		}
		// The customer phone is printed for order type 2 only.
		if (!TextUtils.isEmpty(order.getCustomerPhone()) && order.getOrderType() == 2) {
			String text = getString(R.string.lbPrintTel) + " " + order.getCustomerPhone();
			receiptList.add(new String[] { text });
		}
		// For types 2 and 7 an empty arrival time prints the "now" label; otherwise the formatted
		// date is followed by a date-time parsed from the arrival date and time strings joined
		// with nothing between them.
		if (order.getOrderType() == 2 || order.getOrderType() == 7) {
			String deliveryTime;
			if (TextUtils.isEmpty(order.getDeliveryArriveTime())) {
				deliveryTime = getString(R.string.lbNow);
			} else {
				String d = DateFormatter.formatDate(order.getDeliveryArriveDate());
				String text = DateFormatter.formatDateTime(
						order.getDeliveryArriveDate() + "" + order.getDeliveryArriveTime(),
						dateFormat, timeFormat);
				deliveryTime = d + " " + text;
			}
			String time2 = getString(R.string.lbDeliveryTimeM) + " " + deliveryTime;
			receiptList.add(new String[] { time2 });
		}

		if (!TextUtils.isEmpty(order.getReceiptNote())) {
			String note = getString(R.string.lbNoteM) + " " + order.getReceiptNote();
			receiptList.add(new String[] { note });
		}
		// Each item gives one main row, then optional reward, modifier and discount rows, in that
		// order.
		for (OrderItem orderItem : order.getOrderItems()) {
			String name = orderItem.getItemName();
			double qty = orderItem.getQty();
			String price;
			// Status 1 shows the cancel reason under the name and "- " as the price; status 5 adds
			// the refund label and a negated line total; any other status adds the discountable
			// name and the plain line total.
			if (orderItem.getStatus() == 1) {
				if (TextUtils.isEmpty(orderItem.getCancelReason())) {
					name = orderItem.getItemName();
				} else {
					name = orderItem.getItemName() + "\n" + orderItem.getCancelReason();
				}
				price = "- ";
			} else if (orderItem.getStatus() == 5) {
				name = orderItem.getItemName() + "(" + getString(R.string.lbRefund) + ")";
				price = "-" + currencyFormatter.format(orderItem.getPrice() * qty);
			} else {
				if (!TextUtils.isEmpty(orderItem.getDiscountableName())) {
					name = name + "\n" + orderItem.getDiscountableName();
				}
				price = currencyFormatter.format(orderItem.getPrice() * qty);

			}
			double discountAmt = orderItem.getDiscountAmt();
			// For every status except 1 a non-zero discount replaces the price with price times
			// quantity minus discount, e.g. 5.00 × 2 with a 1.50 discount gives 8.50.
			if (discountAmt != 0 && orderItem.getStatus() != 1) {
				double subAmt = orderItem.getPrice() * orderItem.getQty();
				double total = AmountCalc.subtract(subAmt, discountAmt);
				price = currencyFormatter.format(total);
			}
			receiptList.add(new String[] { QuantityFormatter.format(qty), name, price });

			// show reward value
			String reward = "";
			// Gift items not at status 1 show the reward points spent, points times quantity, e.g.
			// 10 points × 2 gives "(-20)".
			if (orderItem.isGift() && orderItem.getStatus() != 1) {
				reward = getString(R.string.lbReward) + "(-" + QuantityFormatter.format(orderItem.getGiftRewardPoint() * qty) + ")";
			}
			if (!TextUtils.isEmpty(reward)) {
				receiptList.add(new String[] { "", reward });
			}

			if (orderItem.getOrderModifiers() != null && !orderItem.getOrderModifiers().isEmpty()) {
				for (OrderModifier orderModifier : orderItem.getOrderModifiers()) {
					String modifierName = "-->" + " " + orderModifier.getModifierName();
					String modifierPrice;
					// Modifiers of a status-1 item show "-"; otherwise their price times quantity,
					// prefixed with "-" for type 2 with a non-zero price, e.g. 0.50 × 2 gives "-"
					// followed by the formatted 1.00.
					if (orderItem.getStatus() == 1) {
						modifierPrice = "-";
					} else {
						modifierPrice = currencyFormatter.format(orderModifier.getPrice()
								* orderModifier.getQty());
						if (orderModifier.getType() == 2
								&& orderModifier.getPrice() != 0){
							modifierPrice = "-" + modifierPrice;
						}
					}
					receiptList.add(new String[] { "", modifierName, modifierPrice });
				}
			}
			if (orderItem.getDiscountAmt() != 0 && orderItem.getStatus() != 1) {
				String discountName = orderItem.getDiscountName();
				discountAmt = orderItem.getDiscountAmt();
				String amount = discountName + "(-" + currencyFormatter.format(discountAmt) + ")";
				receiptList.add(new String[] { "", amount });
			}
		}

		// Totals follow in a fixed order, each skipped when zero: subtotal, order discount
		// (negated), exclusive taxes, service fee, delivery fee, minimum charge, rounding, process
		// fee, cash discount, total.
		String amount = currencyFormatter.format(order.getSubTotal());
		receiptList.add(new String[] { "", getString(R.string.lbSubTotalM), amount });

		if (order.getDiscountAmt() != 0) {
			String discountName = getString(R.string.lbDiscountM);
			if (!TextUtils.isEmpty(order.getDiscountReason())) {
				// A discount reason replaces the default label, formatted through the semicolon
				// pattern like the other named lines.
				discountName = String.format(getString(R.string.semicolon), order.getDiscountReason());
			}
			amount = currencyFormatter.format(-order.getDiscountAmt());
			receiptList.add(new String[] { "", discountName, amount });
		}
		// Taxes are listed here only when item prices exclude tax; tax-inclusive amounts come
		// after the payments.
		if (!company.isItemPriceIncludeTax()) {
			if (order.getTax1Amt() != 0) {
				String taxName = String.format(getString(R.string.semicolon), order.getTax1Name());
				amount = currencyFormatter.format(order.getTax1Amt());
				receiptList.add(new String[] { "", taxName, amount });
			}
			if (order.getTax2Amt() != 0) {
				String taxName = String.format(getString(R.string.semicolon), order.getTax2Name());
				amount = currencyFormatter.format(order.getTax2Amt());
				receiptList.add(new String[] { "", taxName, amount });
			}
			if (order.getTax3Amt() != 0) {
				String taxName = String.format(getString(R.string.semicolon), order.getTax3Name());
				amount = currencyFormatter.format(order.getTax3Amt());
				receiptList.add(new String[] { "", taxName, amount });
			}
		}
		if (order.getServiceAmt() != 0) {
			String serviceName = getString(R.string.lbServiceFeeM);
			if (!TextUtils.isEmpty(order.getServiceFeeName())) {
				serviceName = String.format(getString(R.string.semicolon), order.getServiceFeeName());
			}
			amount = currencyFormatter.format(order.getServiceAmt());
			receiptList.add(new String[] { "", serviceName, amount });
		}
		if (order.getDeliveryFee() != 0) {
			amount = currencyFormatter.format(order.getDeliveryFee());
			receiptList.add(new String[] { "", getString(R.string.lbDeliveryFeeM), amount });
		}
		if (order.getMinimumCharge() != 0) {
			amount = currencyFormatter.format(order.getMinimumCharge());
			receiptList.add(new String[] { "", getString(R.string.lbMinimumChargeM), amount });
		}
		if (order.getRounding() != 0) {
			amount = currencyFormatter.format(order.getRounding());
			receiptList.add(new String[] { "", getString(R.string.lbRoundingM), amount });
		}

		// The process fee line also needs the fee enabled in the preferences, and it uses the fee
		// name stored there.
		if (order.getProcessFee() != 0 && preferences.isProcessFeeEnable()) {
			String p = String.format(getString(R.string.semicolon), preferences.getProcessFeeName());
			amount = currencyFormatter.format(order.getProcessFee());
			receiptList.add(new String[] { "", p, amount });
		}

		if (order.getCashDiscount() != 0) {
			amount = currencyFormatter.format(order.getCashDiscount());
			receiptList.add(new String[] { "", getString(R.string.lbCashDiscountM), amount });
		}

		amount = currencyFormatter.format(order.getAmount());
		receiptList.add(new String[] { "", getString(R.string.lbTotalM), amount });

		// Each payment row shows paid amount plus gratuity, e.g. 20.00 paid with 3.00 gratuity
		// shows 23.00, followed by optional gratuity, gratuity note and change rows.
		for (OrderPayment payment : payments) {
			String paymentName = String.format(getString(R.string.semicolon), payment.getPaymentMethodName());
			double tt = payment.getPaidAmt() + payment.getGratuityAmount();
			amount = currencyFormatter.format(tt);
			receiptList.add(new String[] { "", paymentName, amount });
			if (payment.getGratuityAmount() != 0) {
				String gratuityName = getString(R.string.lbGratuityM);
				if (!TextUtils.isEmpty(payment.getGratuityName())) {
					gratuityName = String.format(getString(R.string.semicolon), payment.getGratuityName());
				}
				amount = currencyFormatter.format(payment.getGratuityAmount());
				receiptList.add(new String[] { "", gratuityName, amount });

				if (!TextUtils.isEmpty(payment.getGratuityNote())) {
					receiptList.add(new String[] { payment.getGratuityNote() });
				}
			}

			if (payment.getChangeAmt() != 0) {
				amount = currencyFormatter.format(payment.getChangeAmt());
				receiptList.add(new String[] { "", getString(R.string.lbChangeM), amount });
			}
		}

		// Amount due appears only for statuses other than 1 and 4 with at least one payment: total
		// minus the paid total, e.g. 50.00 with 30.00 paid gives 20.00.
		if (order.getStatus() != 1 && order.getStatus() != 4) {
			if (!payments.isEmpty()) {
				double totalPaid = OrderUtils.getPaidTotal(payments);
				double amountDue = AmountCalc.subtract(order.getAmount(), totalPaid);
				amount = currencyFormatter.format(amountDue);
				receiptList.add(new String[] { "", getString(R.string.lbAmountDue), amount });
			}
		}

		// With tax-inclusive prices each non-zero tax is either a single "included" line or, with
		// the tax table enabled, a row under one shared header giving name, tax, total minus tax
		// and total, e.g. total 11.00 with tax 1.00 gives net 10.00.
		if (company.isItemPriceIncludeTax()) {
			if (!preferences.isTaxTableEnable()) {
				if (order.getTax1Amt() != 0) {
					String text = String.format(getString(R.string.msgReceiptTaxInclude), order.getTax1Name());
					String taxName = String.format(getString(R.string.semicolon), text);
					amount = currencyFormatter.format(order.getTax1Amt());
					receiptList.add(new String[] { "", taxName, amount });
				}
				if (order.getTax2Amt() != 0) {
					String text = String.format(getString(R.string.msgReceiptTaxInclude), order.getTax2Name());
					String taxName = String.format(getString(R.string.semicolon), text);
					amount = currencyFormatter.format(order.getTax2Amt());
					receiptList.add(new String[] { "", taxName, amount });
				}
				if (order.getTax3Amt() != 0) {
					String text = String.format(getString(R.string.msgReceiptTaxInclude), order.getTax3Name());
					String taxName = String.format(getString(R.string.semicolon), text);
					amount = currencyFormatter.format(order.getTax3Amt());
					receiptList.add(new String[] { "", taxName, amount });
				}
			} else {
				if (order.getTax1Amt() != 0 || order.getTax2Amt() != 0
						|| order.getTax3Amt() != 0) {
					receiptList.add(new String[] { getString(R.string.lbVat),
							getString(R.string.lbNet), getString(R.string.lbExcl),
							getString(R.string.lbTotal) });
				}
				if (order.getTax1Amt() != 0) {
					String taxName = order.getTax1Name();
					String tax = currencyFormatter.format(order.getTax1Amt());
					String net = currencyFormatter.format(AmountCalc.subtract(
							order.getTax1TotalAmt(), order.getTax1Amt()));
					String total = currencyFormatter.format(order.getTax1TotalAmt());
					receiptList.add(new String[] { taxName, tax, net, total });
				}
				if (order.getTax2Amt() != 0) {
					String taxName = order.getTax2Name();
					String tax = currencyFormatter.format(order.getTax2Amt());
					String net = currencyFormatter.format(AmountCalc.subtract(
							order.getTax2TotalAmt(), order.getTax2Amt()));
					String total = currencyFormatter.format(order.getTax2TotalAmt());
					receiptList.add(new String[] { taxName, tax, net, total });
				}
				if (order.getTax3Amt() != 0) {
					String taxName = order.getTax3Name();
					String tax = currencyFormatter.format(order.getTax3Amt());
					String net = currencyFormatter.format(AmountCalc.subtract(
							order.getTax3TotalAmt(), order.getTax3Amt()));
					String total = currencyFormatter.format(order.getTax3TotalAmt());
					receiptList.add(new String[] { taxName, tax, net, total });
				}
			}
		}
		// A closing note for statuses 2, 4 and 7: the void label with the cancel reason, the
		// refund reason, or the combined label with the remark.
		if (order.getStatus() == 2 || order.getStatus() == 4
				|| order.getStatus() == 7) {
			if (order.getStatus() == 2) {
				String text = String.format(getString(R.string.semicolon), getString(R.string.lbVoid));
				text = text + " " + order.getCancelReason();
				receiptList.add(new String[] { text });
			} else if (order.getStatus() == 4) {
				receiptList.add(new String[] { order.getRefundReason() });
			} else if (order.getStatus() == 7) {
				String text = String.format(getString(R.string.semicolon), getString(R.string.lbCombined));
				text = text + order.getRemark();
				receiptList.add(new String[] { text });
			}
		}

		// The file goes to the activity's cache directory as "Order_" plus the invoice number, and
		// the email is addressed to the company address; if CsvWriter.write throws IOException the
		// email step is skipped and the error only logged.
		try {
			// create csv file
			String fileName = "Order_" + order.getInvoiceNum();
			String path = activity.getCacheDir().getPath() + "/" + fileName + ".csv";
			CsvWriter.write(path, null, receiptList);

			String subject = company.getName() + " - " + fileName;
			String[] tos = { company.getEmail() };
			ActivityNavigator.sendEmail(activity, path, tos, subject);

		} catch (IOException e) {
			ErrorLogger.log(e);
		}
	}

	private void emailReceipt() {
		String name = company.getName() + " - " + getString(R.string.lbReceipt);
		CashInOutPrinter printUtil = new CashInOutPrinter(context);
		POSPrinterSetting setting = printerSetting;
		// A stored setting with id 0 is replaced by one built by PosDefaults, so the email always
		// has a setting to lay out the receipt with.
		if (setting.getId() == 0) {
			setting = PosDefaults.createPrinterSetting(context, 1);
		}
		printUtil.emailReceipt(setting, order, order.getOrderItems(), name, true);

	}

	/**
	 * Saves the adjusted payment at once when it has no gateway id or its gateway is not found;
	 * otherwise sends a tip adjust to the terminal, and sendCardPayment saves it after a reply
	 * that is not Failed.
	 */
	private void adjustPaymentTip(OrderPayment payment) {
		TipAdjustDialog dialog = new TipAdjustDialog(context, payment);
		dialog.setListener(new InventoryItemEditListener<OrderPayment>() {
			@Override
			public void onSaved(OrderPayment tipPayment) {
				int paymentGatewayId = tipPayment.getPaymentGatewayId();
				if (paymentGatewayId != 0) {
					PaymentGateway gateway = OrderItemHelper.findPaymentGateway(posApp.getDataHelper(), paymentGatewayId);
					if (gateway != null) {
						sendCardPayment(order, tipPayment, gateway);
					} else {
						((ReceiptListActivity) activity).getExporter().savePayment(tipPayment);
					}
				} else {
					((ReceiptListActivity) activity).getExporter().savePayment(tipPayment);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Same routing as adjustPaymentTip, for orders with other than one payment, but the fragment
	 * is dismissed right after dispatch, so a terminal request can still be pending when this
	 * dialog closes.
	 */
	private void adjustOrderTip(final Order order) {
		GratuityDialog3 dialog = new GratuityDialog3(context, order);
		dialog.setListener(new InventoryItemEditListener<OrderPayment>() {
			@Override
			public void onSaved(OrderPayment tipPayment) {
				int paymentGatewayId = tipPayment.getPaymentGatewayId();
				if (paymentGatewayId != 0) {
					PaymentGateway gateway = OrderItemHelper.findPaymentGateway(posApp.getDataHelper(), paymentGatewayId);
					if (gateway != null) {
						sendCardPayment(order, tipPayment, gateway);
					} else {
						((ReceiptListActivity) activity).getExporter().savePayment(tipPayment);
					}
				} else {
					((ReceiptListActivity) activity).getExporter().savePayment(tipPayment);
				}
				dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Refunds the whole order passed in after a reason is entered, then saves it through the
	 * exporter's updateOrder with the refund label and closes the dialog.
	 */
	private void refundOrder(final Order order) {
		CancelReasonDialog dialog = new CancelReasonDialog(activity, "", null);
		dialog.setTitle(R.string.lbRefund);
		dialog.setOnResultListener(new ResultListener<String>() {
			@Override
			public void onResult(String notes) {
                // The iterator's own remove is used because removing from the list inside a
                // for-each loop would throw ConcurrentModificationException. Items at status 1 or
                // 5 are dropped and the rest become 5, e.g. statuses 1, 3, 5 leave one item, now
                // at status 5.
                Iterator<OrderItem> iter = order.getOrderItems().iterator();
                while (iter.hasNext()) {
                    OrderItem orderItem = iter.next();
                    if (orderItem.getStatus() == 1
                            || orderItem.getStatus() == 5) {
                        iter.remove();
                    } else {
                        orderItem.setStatus(5);
                    }
                }

                order.setStatus(4);
                order.setRefundReason(notes);
                order.setHasRefund(true);
				String text = getString(R.string.lbRefund);
				((ReceiptListActivity) activity).getExporter().updateOrder(order, text);
				dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Sends a tip adjust for the payment to the card terminal and saves the payment through the
	 * exporter once a reply comes back that is not Failed.
	 */
	private void sendCardPayment(Order order, final OrderPayment payment, PaymentGateway gateway) {
		// Keeps the screen on and pins the current orientation so the screen does not rotate while
		// the terminal call is pending.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The progress dialog cannot be dismissed by the user, so each callback path below
		// dismisses it itself.
		final PaymentProcessDialog loadingDialog = PaymentProcessDialog
				.newInstance(getString(R.string.msgTerminal));
		loadingDialog.setCancelable(false);
		activity.getSupportFragmentManager().beginTransaction().add(loadingDialog, "loadingFragment")
				.commit();

		final DejaPayClient client = new DejaPayClient(gateway);
		client.createGatewayClient().send(client.buildTipAdjustRequest(payment), new DejavooCallback<DejavooTransactionResponse>() {
			@Override
			public void onResponse(DejavooTransactionResponse response) {
				loadingDialog.dismiss();
				if (response.isCompleted()) {
					return;
				}
				// A Failed status shows the terminal's message in an alert and leaves the payment
				// unsaved.
				if (response.getResultStatus() == DejavooTransactionResponse.ResultStatus.Failed) {
					MessageDialog builder = new AlertDialogBuilder(activity);
					builder.setMessage(getString(R.string.errorTerminalFail) + ": " + response.getMessage());
					builder.show();
				} else {
					((ReceiptListActivity) activity).getExporter().savePayment(payment);
				}
			}

			@Override
			public void onError(DejavooThrowable throwable) {
				// The dialog is dismissed and the alert shown only while the activity is not
				// finishing, but the error is logged in every case.
				if (!activity.isFinishing()) {
					loadingDialog.dismiss();
					MessageDialog builder = new AlertDialogBuilder(activity);
					builder.setMessage(getString(R.string.errorTerminalException) + ": " + throwable);
					builder.show();
				}
				ErrorLogger.log(throwable);
			}
		});
	}

	/**
	 * Run by sendCardVoid when the terminal's void reply is not Failed, so the implementer can
	 * persist the void.
	 */
	interface TerminalCallback {
		void onComplete();
	}

	/**
	 * Sends a void for the payment to the card terminal with the same screen, orientation and
	 * progress handling as sendCardPayment, then hands success to the callback instead of saving
	 * anything itself.
	 */
	void sendCardVoid(final OrderPayment payment, PaymentGateway gateway, final TerminalCallback callback) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		final PaymentProcessDialog loadingDialog = PaymentProcessDialog.newInstance(getString(R.string.msgTerminal));
		loadingDialog.setCancelable(false);
		activity.getSupportFragmentManager().beginTransaction().add(loadingDialog, "loadingFragment").commit();

		final DejaPayClient client = new DejaPayClient(gateway);
		client.createGatewayClient().send(client.buildVoidRequest(payment), new DejavooCallback<DejavooTransactionResponse>() {
			@Override
			public void onResponse(DejavooTransactionResponse response) {
				loadingDialog.dismiss();
				if (response.isCompleted()) {
					return;
				}
				if (response.getResultStatus() == DejavooTransactionResponse.ResultStatus.Failed) {
					MessageDialog builder = new AlertDialogBuilder(activity);
					builder.setMessage(getString(R.string.errorTerminalFail) + ": " + response.getMessage());
					builder.show();
				} else {
					// A null callback is allowed; the void then happens only on the terminal.
					if (callback != null) {
						callback.onComplete();
					}
				}
			}

			@Override
			public void onError(DejavooThrowable throwable) {
				if (!activity.isFinishing()) {
					loadingDialog.dismiss();
					MessageDialog builder = new AlertDialogBuilder(activity);
					builder.setMessage(getString(R.string.errorTerminalException) + ": " + throwable);
					builder.show();
				}
				ErrorLogger.log(throwable);
			}
		});
	}

	/**
	 * Every rule here only hides, never shows, so any one matching rule keeps a control hidden no
	 * matter what order the rules run in. It ends by passing the order to the detail fragment and
	 * rendering it.
	 */
	private void updateButtons() {
		// Receipt printing needs an enabled printer and permission 16 in group 1012.
		if (!printerSetting.isEnable() || !posApp.hasPermission(1012, 16)) {
			printReceiptButton.setVisibility(View.GONE);
		}
		// Kitchen printing needs at least one role and order type permission 8.
		if (posApp.getRoles().isEmpty()) {
			printKitchenButton.setVisibility(View.GONE);
		} else if (!PermissionUtil.isOrderTypeAllowed(order.getOrderType(), 8)) {
			printKitchenButton.setVisibility(View.GONE);
		}

		if (order.getOrderType() == 6 || order.getOrderType() == 5) {
			refundItemButton.setVisibility(View.GONE);
			refundAllButton.setVisibility(View.GONE);
			voidButton.setVisibility(View.GONE);
			updatePaymentButton.setVisibility(View.GONE);
		}
		if (order.getStatus() == 2 || order.getStatus() == 4
				|| order.getStatus() == 7) {
			updatePaymentButton.setVisibility(View.GONE);
		}
		if (!posApp.hasPermission(1012, 2)) {
			deleteImage.setVisibility(View.GONE);
		}
		if (!posApp.hasPermission(1012, 8)) {
			updatePaymentButton.setVisibility(View.GONE);
		}
		// Void and refunds need status 1 and permission 4 in group 1012.
		if (order.getStatus() != 1 || !posApp.hasPermission(1012, 4)) {
			voidButton.setVisibility(View.GONE);
			refundAllButton.setVisibility(View.GONE);
			refundItemButton.setVisibility(View.GONE);
		}
		// Tip adjust needs gratuity enabled with status 1, at least one of the three gratuity
		// percentages non-zero, and permission 128.
		if (!(company.isGratuityEnable() && order.getStatus() == 1) || (company.getGratuityPercentage1() == 0
				&& company.getGratuityPercentage2() == 0 && company.getGratuityPercentage3() == 0) || !posApp.hasPermission(1012,
                128)) {
			tipAdjustButton.setVisibility(View.GONE);
		}

		// disable refund item
		refundItemButton.setVisibility(View.GONE);

		// Outside ReceiptListActivity every control whose handler casts the activity is hidden,
		// keeping those casts from failing.
		if (!(activity instanceof ReceiptListActivity)) {
			deleteImage.setVisibility(View.GONE);
			updatePaymentButton.setVisibility(View.GONE);
			voidButton.setVisibility(View.GONE);
			refundAllButton.setVisibility(View.GONE);
			refundItemButton.setVisibility(View.GONE);
			tipAdjustButton.setVisibility(View.GONE);
		}

		if (order.getStatus() == 4) {
			tipAdjustButton.setVisibility(View.GONE);
			refundAllButton.setVisibility(View.GONE);
		}
		voidButton.setVisibility(View.GONE);
		detailFragment.setOrder(order);
		detailFragment.renderAll();
	}

	/**
	 * Opens the cancel-reason dialog with the exporter's saved notes as choices; the entered
	 * reason goes to CancelOrderListener, which stamps, recalculates and saves the order or voids
	 * it on the terminal first.
	 */
	private void cancelOrder() {
		final ReceiptExporter receiptExporter = ((ReceiptListActivity) activity).getExporter();
		final User user = posApp.getLoginUser();

		List<Note> notes = receiptExporter.getNotes();
		CancelReasonDialog dialog = new CancelReasonDialog(activity, null, notes);
		dialog.setTitle(R.string.titleCancelOrder);
		dialog.setOnResultListener(new CancelOrderListener(this, user, receiptExporter));
		dialog.show();
	}
	/**
	 * Lets the user pick one payment to void; VoidPaymentListener voids it directly or through the
	 * terminal.
	 */
	private void voidPayments(Order order, List<OrderPayment> payments) {
		ReceiptExporter receiptExporter = ((ReceiptListActivity) activity).getExporter();
		VoidPaymentDialog dialog = new VoidPaymentDialog(activity, payments);
		dialog.setTitle(R.string.titlePaymentOrder);
		dialog.setOnItemSelectListener(new VoidPaymentListener(this, receiptExporter, order));
		dialog.show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		// The printer setting must be loaded before updateButtons, which reads it, and the views
		// bound in onCreateView must already exist.
		super.onActivityCreated(savedInstanceState);
		this.printerSetting = posApp.getDefaultPrinterSetting();
		updateButtons();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cast to AppBaseActivity so that later code can use its fragment manager and window.
		this.activity = (AppBaseActivity) activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The editor gets a clone of the order rather than the displayed object, and this dialog
		// closes.
		case R.id.btnUpdatePayment:
			Order clone = order.clone();
			ActivityNavigator.openOrderEditor(activity, clone);
			dismiss();
			break;
		case R.id.btnTipAdjust:
			// Exactly one payment gets a per-payment tip dialog; zero or several get the
			// order-level gratuity dialog.
			if (payments.size() == 1) {
				adjustPaymentTip(payments.get(0));
			} else {
				adjustOrderTip(order);
			}
			break;
		case R.id.btnRefundAll:
			// refundOrder removes items and changes statuses on the object it is given, and here
			// that object is the clone, not the displayed order.
			Order refundOrder = order.clone();
			refundOrder(refundOrder);
			break;
		case R.id.btnVoid:
			// Exactly one payment cancels the whole order; zero or several open the payment
			// picker.
			if (payments.size() == 1) {
				cancelOrder();
			} else {
				voidPayments(order, payments);
			}
			break;
		case R.id.btnPrintReceipt:
			// Each printable payment gets as many receipt jobs as the print-copies preference, so
			// a value of 0 prints no receipts, while one kitchen job with argument 0 runs in every
			// case.
			for (OrderPayment p : OrderItemHelper.getPrintablePayments(order.getOrderPayments())) {
				int printCopies = preferences.getPrintCopies();
				for (int i = 0; i < printCopies; i++) {
					new AsyncCsvTask(new ReceiptPrintJob(context, order, p, order.getOrderItems(), true), context)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
				}
			}
			new PrintOrderTask(new KitchenPrintJob(context, order, order.getOrderItems(), 0, true), context, false)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			break;
		case R.id.btnPrintKitchen:
			// An order without items only shows a toast instead of queuing a kitchen job.
			if (order.getOrderItems().size() > 0) {
				new PrintOrderTask(new KitchenPrintJob(activity, order, order.getOrderItems(), 5, true),
						activity, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			} else {
				Toast.makeText(context, R.string.msgPrintNoRecord, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ivCsv:
			exportCsv();
			break;
		case R.id.ivEmail:
			emailReceipt();
			break;

		case R.id.ivDelete:
			confirmDelete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order must be in the arguments under "bundleOrder"; everything else in this class
		// reads it.
		order = getArguments().getParcelable("bundleOrder");
		payments = order.getOrderPayments();
		// no title bar
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The detail fragment is looked up in the child fragment manager by its layout id, so it
		// has to be declared in this layout.
		View view = inflater.inflate(R.layout.dialog_fragment_receipt_detail, container, false);

		fragmentManager = getChildFragmentManager();

		detailFragment = (OpOrderDetailFragment) fragmentManager
				.findFragmentById(R.id.fragment_receipt_order_detail);

		refundItemButton = (Button) view.findViewById(R.id.btnRefundItem);
		refundAllButton = (Button) view.findViewById(R.id.btnRefundAll);
		voidButton = (Button) view.findViewById(R.id.btnVoid);
		printReceiptButton = (Button) view.findViewById(R.id.btnPrintReceipt);
		printKitchenButton = (Button) view.findViewById(R.id.btnPrintKitchen);
		tipAdjustButton = (Button) view.findViewById(R.id.btnTipAdjust);
		updatePaymentButton = (Button) view.findViewById(R.id.btnUpdatePayment);

		refundAllButton.setOnClickListener(this);
		voidButton.setOnClickListener(this);
		refundItemButton.setOnClickListener(this);
		printReceiptButton.setOnClickListener(this);
		printKitchenButton.setOnClickListener(this);
		tipAdjustButton.setOnClickListener(this);
		updatePaymentButton.setOnClickListener(this);
		emailImage = (ImageView) view.findViewById(R.id.ivEmail);
		emailImage.setOnClickListener(this);
		csvImage = (ImageView) view.findViewById(R.id.ivCsv);
		csvImage.setOnClickListener(this);
		deleteImage = (ImageView) view.findViewById(R.id.ivDelete);
		deleteImage.setOnClickListener(this);

		csvImage.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The child detail fragment is removed with commitAllowingStateLoss so dismissing still
		// works after the state has been saved.
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.remove(detailFragment);
		trans.commitAllowingStateLoss();
		detailFragment = null;
		super.onDismiss(dialog);
	}

}
