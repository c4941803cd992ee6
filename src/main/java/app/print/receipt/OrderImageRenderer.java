/*
 * Turns one order, with its items, payments and printer settings, into a receipt bitmap. The
 * static renderReceipt builds an instance and calls the inherited render. The constructor does all
 * of the preparation: optional item merging, loading the logo and bottom images from the app files
 * directory, the column title row and the three column widths. The draw methods then only read
 * that prepared state. drawHeader, drawBody and drawFooter paint onto the inherited canvas and
 * share the vertical pen position cursorY, each adding to it so later rows land below earlier
 * ones. Settings flags decide which sections appear, and most money rows are skipped when their
 * amount is zero.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderItemDisplay;
import com.dormevo.pos.bean.OrderModifierDisplay;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;
import app.pos.core.DecimalMath;
import app.pos.core.ItemPriceUpdater;
import app.pos.core.OrderItemHelper;
import app.log.DateFormatter;
import app.log.ErrorLogger;
import app.locale.FileUtils;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Renders an order receipt to a Bitmap.
 */
public class OrderImageRenderer extends ReceiptRenderer {

	/**
	 * Read from the company once. When true, the per-tax rows are left out of the totals block,
	 * and taxes appear after the total as included-tax lines or as the tax summary table.
	 */
	protected final boolean itemPriceIncludeTax;

	private final Customer customer;
	protected final Order order;
	protected final List<OrderPayment> orderPayments;
	private final List<MemberType> memberTypes;
	/**
	 * Distance above the current baseline at which dashed separators are drawn, so each line falls
	 * between two text rows. With a lineHeight of 30 it is 30 / 2 + 2 = 17.
	 */
	protected final int lineOffset;
	protected final OrderItemDisplay titleItem;
	protected final List<OrderItemDisplay> itemDisplays;
	/**
	 * Pixel widths of the price, amount and quantity columns. They are computed in the constructor
	 * and read by drawBody to place the title row, the item rows and the totals labels.
	 */
	int priceWidth;

	int amountWidth;
	/**
	 * Free text from the printer settings. The header and footer methods split it at line breaks
	 * and draw each line centered.
	 */
	private final String header;

	private final String footer;
	/**
	 * Used both for the display rows and for the item count and quantity totals, so both reflect
	 * merging when the print configuration turns it on.
	 */
	private final List<OrderItem> orderItems;
	private final boolean reprint;
	/**
	 * Stays null when the setting names no file, the file is absent, or decoding fails; drawHeader
	 * then skips the logo.
	 */
	private Bitmap logoBitmap;
	/**
	 * Assigned in drawFooter only when barcodes are enabled and the order has an invoice number;
	 * while null, no barcode is drawn.
	 */
	private Bitmap barcodeBitmap = null;
	private Bitmap bottomBitmap;
	int qtyWidth;

	/**
	 * @param order order to render
	 * @param orderItems items to render; merged first when the configuration asks for it
	 * @param setting POS printer settings
	 * @param reprint whether to mark the receipt as a reprint
	 */
	protected OrderImageRenderer(Context context, Order order, List<OrderItem> orderItems, POSPrinterSetting setting,
								 boolean reprint) {
		// Called first because fields read below, such as printConfig, company, app, resources,
		// lineHeight, fontSize and rightPaint, are inherited from the parent.
		super(context, setting);

		this.order = order;
		this.customer = order.getCustomer();
		this.orderPayments = order.getOrderPayments();
		this.reprint = reprint;
		this.mode = ReceiptKind.RECEIPT;
		this.memberTypes = app.getMemberTypes();
		// Derived from lineHeight, so it is only valid after the parent constructor has run.
		this.lineOffset = lineHeight / 2 + 2;

		// Merging happens before the display rows are built and before any totals are counted, so
		// the item rows, the item count and the quantity sum all use the same list.
		if (printConfig.isMergeItems()) {
			this.orderItems = OrderItemHelper.mergeWithoutRemarks(orderItems);
		} else {
			this.orderItems = orderItems;
		}
		this.header = setting.getHeader();
		this.footer = setting.getFooter();
		this.itemPriceIncludeTax = company.isItemPriceIncludeTax();

		// Each image path is the files directory plus "/" plus the configured name; a missing file
		// leaves the bitmap null rather than failing.
		if (!TextUtils.isEmpty(setting.getLogoName())) {
			String path = context.getFilesDir() + "/" + setting.getLogoName();
			if (FileUtils.exists(path)) {
				logoBitmap = BitmapFactory.decodeFile(path);
			}
		}

		if (!TextUtils.isEmpty(setting.getBottomImageName())) {
			String path = context.getFilesDir() + "/" + setting.getBottomImageName();
			if (FileUtils.exists(path)) {
				bottomBitmap = BitmapFactory.decodeFile(path);
			}
		}

		// line
		itemDisplays = buildItemDisplays(this.orderItems);

		// title line
		titleItem = new OrderItemDisplay();
		// The title row uses the same display type as the item rows, so it goes through the same
		// width measuring and the same drawing positions.
		titleItem.setName(resources.getString(R.string.lbItem));
		titleItem.setAmount(resources.getString(R.string.receipt_print_item_amount));
		titleItem.setNum(resources.getString(R.string.lbQty));
		titleItem.setPrice(resources.getString(R.string.receipt_print_item_price));

		List<OrderItemDisplay> headerDateList = new ArrayList<>();
		headerDateList.add(titleItem);
		// The starting widths 60, 5 and 10 go to measureColumns together with the title row. Its
		// result, in price, amount, quantity order, then becomes the input for measuring the item
		// rows. The final widths therefore come from measuring titles first and items second.
		priceWidth = 60;
		amountWidth = 5;
		qtyWidth = 10;
		int[] headerWidthList = measureColumns(headerDateList, rightPaint, fontSize, priceWidth, amountWidth, qtyWidth);
		priceWidth = headerWidthList[0];
		amountWidth = headerWidthList[1];
		qtyWidth = headerWidthList[2];
		int[] itemWidthList = measureColumns(itemDisplays, rightPaint, fontSize, priceWidth, amountWidth, qtyWidth);
		priceWidth = itemWidthList[0];
		amountWidth = itemWidthList[1];
		qtyWidth = itemWidthList[2];
	}

	/**
	 * Encodes contents as Code 128 at the requested size and copies the module matrix into an
	 * RGB_565 bitmap, black for set modules and white otherwise. Null contents give null. Contents
	 * the writer rejects with IllegalArgumentException are logged and also give null. A
	 * WriterException is passed on to the caller.
	 */
	private Bitmap createBarcode(String contents, int desiredWidth, int desiredHeight)
	throws WriterException {
		if (contents == null) {
			return null;
		}

		// Hints stay null for text within ISO-8859-1, such as "INV-0042", so the writer uses its
		// default. A single character above 0xFF, such as U+20AC, adds a UTF-8 character-set hint.
		Map<EncodeHintType, Object> hints = null;
		String encoding = charsetFor(contents);
		if (encoding != null) {
			hints = new EnumMap<>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix result;
		try {
			result = writer.encode(contents, BarcodeFormat.CODE_128, desiredWidth, desiredHeight, hints);
		} catch (IllegalArgumentException e) {
			ErrorLogger.log(e);
			return null;
		}
		int width = result.getWidth();
		int height = result.getHeight();
		// Pixels are stored row by row: module (x, y) goes to index y * width + x, so (5, 2) in a
		// 300-wide matrix is 605. setPixels below reads them back with stride width.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Render an order receipt to a Bitmap.
	 * @param context context
	 * @param order order
	 * @param orderItems order's items
	 * @param setting printer settings
	 * @param reprint whether to mark the receipt as reprint
	 * @return rendered bitmap
	 */
	public static Bitmap renderReceipt(Context context, Order order, List<OrderItem> orderItems,
									   POSPrinterSetting setting, boolean reprint) {
		// A fresh renderer is built on every call because the constructor loads images and
		// measures columns for exactly this order.
		return new OrderImageRenderer(context, order, orderItems, setting, reprint).render();
	}

	/**
	 * Empty input returns null; the scan stops at the first character above 0xFF.
	 */
	private static String charsetFor(CharSequence data) {
		// UTF-8 only for characters outside ISO-8859-1, otherwise the default encoding is used
		for (int i = 0; i < data.length(); i++) {
			if (data.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}

	/**
	 * This method is to draw body.
	 */
	@Override
	protected void drawBody() {
		// Both paints start from the base size here; the total row further down enlarges them and
		// then resets them.
		rightPaint.setTextSize(fontSize);
		leftPaint.setTextSize(fontSize);

		cursorY += lineHeight + lineHeight / 2;
		// leftWidth is the x where item names start. When the quantity prints before the name, it
		// moves right by one quantity column plus a zeroWidth gap.
		int leftItemWidth = contentWidth, leftWidth = contentLeft;
		if (setting.isDisplayItemQty() && setting.isDisplayQtyBeforeItem()) {
			leftWidth = contentLeft + qtyWidth + zeroWidth;
		}

		canvas.drawText(titleItem.getName(), leftWidth, cursorY, leftPaint);
		canvas.drawText(titleItem.getAmount(), contentRight, cursorY, rightPaint);
		int priceLeft = 0;
		int qtyLeft;
		// leftItemWidth is what remains for the name after reserving the right-hand columns, each
		// followed by a zeroWidth gap. With contentWidth 500, priceWidth 60, amountWidth 50 and
		// zeroWidth 10, single-price mode gives 500 - 60 - 10 - 50 - 10 = 370. A shown quantity of
		// width 30 takes a further 30 + 10, leaving 330. qtyLeft is the anchor for a right-side
		// quantity column.
		if (setting.isDisplaySinglePrice()) {
			priceLeft = bitmapWidth - marginRight - priceWidth - zeroWidth;
			canvas.drawText(titleItem.getPrice(), priceLeft, cursorY, rightPaint);
			leftItemWidth = contentWidth - priceWidth - zeroWidth - amountWidth - zeroWidth;
			qtyLeft = bitmapWidth - marginRight - priceWidth - zeroWidth - amountWidth - zeroWidth;
		} else {
			leftItemWidth = contentWidth - priceWidth - zeroWidth;
			qtyLeft = bitmapWidth - marginRight - priceWidth - zeroWidth;
		}
		if (setting.isDisplayItemQty()) {
			leftItemWidth = leftItemWidth - qtyWidth - zeroWidth;
			if (setting.isDisplayQtyBeforeItem()) {
				canvas.drawText(titleItem.getNum(), contentLeft, cursorY, leftPaint);
			} else {
				canvas.drawText(titleItem.getNum(), qtyLeft, cursorY, rightPaint);
			}
		}

		// Move one row down, then draw the dashed line lineOffset above the new baseline, so it
		// separates the titles from the first item.
		cursorY += lineHeight;
		canvas.drawLine(contentLeft, cursorY - lineOffset, contentRight, cursorY - lineOffset, dashedPaint);

		// print item detail
		for (OrderItemDisplay item : itemDisplays) {
			textPaint.setTextSize(fontSize);
			// Measured with textPaint at the base size; a name wider than the space left for it
			// wraps inside the layout.
			boolean textNewLine = textPaint.measureText(item.getName()) > leftItemWidth;

			// The layout draws from its own origin, so the canvas is moved to the name's start. It
			// is restored afterwards so later drawText calls use page coordinates again.
			canvas.save();
			StaticLayout staticLayout = createLayout(item.getName());
			canvas.translate(leftWidth, cursorY);
			staticLayout.draw(canvas);
			canvas.restore();
			// A wrapped, non-void name pushes the price, amount and quantity one extra fontSize
			// plus lineHeight / 4 lower, so they sit on their own row. With fontSize 24,
			// lineHeight 32 and a two-line name, that is 24 * 3 + 8 = 80. Otherwise the values
			// share the baseline reached after the name's lines.
			if (textNewLine && !item.isVoid()) {
				cursorY += fontSize * (staticLayout.getLineCount() + 1) + lineHeight / 4;
			} else {
				cursorY += fontSize * (staticLayout.getLineCount());
			}

			canvas.drawText(item.getAmount(), contentRight, cursorY, rightPaint);
			canvas.drawText(item.getPrice(), priceLeft, cursorY, rightPaint);
			if (setting.isDisplayItemQty()) {
				if (setting.isDisplayQtyBeforeItem()) {
					canvas.drawText(item.getNum(), contentLeft, cursorY, leftPaint);
				} else {
					canvas.drawText(item.getNum(), qtyLeft, cursorY, rightPaint);
				}
			}

			// Remarks, modifiers and discounts are indented 16 px from the name, and each advances
			// by its own layout's line count. Remarks step by textLineHeight per line, while
			// modifiers and discounts step by lineHeight.
			if (!TextUtils.isEmpty(item.getRemark())) {
				canvas.save();
				StaticLayout remarkStaticLayout = createLayout(item.getRemark());
				canvas.translate(leftWidth + 16, cursorY);
				remarkStaticLayout.draw(canvas);
				canvas.restore();
				cursorY += textLineHeight * remarkStaticLayout.getLineCount();
			}

			for (OrderModifierDisplay modifier : item.getModifierList()) {
				StaticLayout modifierStaticLayout = createLayout(modifier.getName());
				canvas.save();
				canvas.translate(leftWidth + 16, cursorY);
				modifierStaticLayout.draw(canvas);
				canvas.restore();
				cursorY += lineHeight * modifierStaticLayout.getLineCount();
				// The modifier amount is drawn after the advance, so it sits on the baseline below
				// the top of the modifier text.
				canvas.drawText(modifier.getAmount(), contentRight, cursorY, rightPaint);
			}

			String discount = item.getDiscount();
			if (!TextUtils.isEmpty(discount)) {
				StaticLayout discountStaticLayout = createLayout(discount);
				canvas.save();
				canvas.translate(leftWidth + 16, cursorY);
				discountStaticLayout.draw(canvas);
				canvas.restore();
				cursorY += lineHeight * discountStaticLayout.getLineCount();
			}
			// Adds a gap of a third of the font size between items.
			cursorY += fontSize / 3;
		}

		cursorY += lineHeight;
		canvas.drawLine(contentLeft, cursorY - lineOffset, contentRight, cursorY - lineOffset, dashedPaint);

		leftPaint.setTextSize(fontSize);
		// The left-hand count block tracks its own y in currentLineY and qtyLineY. Meanwhile the
		// money rows on the right advance cursorY from the same start, so the two blocks run side
		// by side.
		int currentLineY = cursorY, qtyLineY = cursorY, subTotalWidth = 0, totalTitleWidth = 0;

		String lb_packNum = resources.getString(R.string.lb_printer_item_num);
		String lb_packQty = resources.getString(R.string.lb_printer_item_qty);
		// Both labels are measured so that the number after each label starts just past the wider
		// label plus half a zeroWidth. This keeps the two numbers aligned when both rows are
		// shown.
		int packTitleWidth = (int)(leftPaint.measureText(lb_packNum));
		subTotalWidth = (int)(leftPaint.measureText(lb_packQty));
		if (setting.isDisplayItemQty() && setting.isDisplayTotalQty()) {
			totalTitleWidth = Math.max(packTitleWidth, subTotalWidth);
		}

		if (setting.isDisplayItemQty()) {
			currentLineY += lineHeight;
			qtyLineY = currentLineY;
			canvas.drawText(resources.getString(R.string.lb_printer_item_num), contentLeft, qtyLineY, leftPaint);
			totalTitleWidth = Math.max(packTitleWidth, totalTitleWidth);
			// The item count prints with 0 decimals and the quantity sum with 2, both counting
			// only what the helper treats as active items.
			double itemNum = OrderItemHelper.countActiveItems(orderItems);
			canvas.drawText(NumberFormatter.formatDecimal(itemNum, 0),
					contentLeft + totalTitleWidth + zeroWidth / 2, qtyLineY, leftPaint);
		}
		if (setting.isDisplayTotalQty()) {
			currentLineY += lineHeight;
			qtyLineY = currentLineY;
			canvas.drawText(resources.getString(R.string.lb_printer_item_qty), contentLeft, qtyLineY, leftPaint);
			subTotalWidth = Math.max(subTotalWidth, totalTitleWidth);
			String totalQty = NumberFormatter.formatDecimal(OrderItemHelper.sumActiveQty(orderItems), 2);
			canvas.drawText(totalQty, contentLeft + subTotalWidth + zeroWidth / 2, qtyLineY, leftPaint);
		}
		cursorY += lineHeight;
		// Label x for the money rows, left of the price column by the width of "00". With
		// bitmapWidth 576, marginRight 16, priceWidth 60 and "00" measuring 28, it is 472.
		leftWidth = bitmapWidth - marginRight - priceWidth - (int) rightPaint.measureText("00");

		canvas.drawText(resources.getString(R.string.lbSubTotalM), leftWidth, cursorY, rightPaint);
		canvas.drawText(currencyFormat.format(order.getSubTotal()), contentRight, cursorY, rightPaint);
		// Each optional row is drawn only for a nonzero amount. The discount prints negated, and
		// its label falls back to lbDiscount when the order gives no reason.
		if (order.getDiscountAmt() != 0) {
			cursorY += lineHeight;
			String discountReason = order.getDiscountReason();
			if (TextUtils.isEmpty(order.getDiscountReason())) {
				discountReason = resources.getString(R.string.lbDiscount);
			}
			canvas.drawText(String.format(resources.getString(R.string.semicolon), discountReason),
					leftWidth, cursorY, rightPaint);
			canvas.drawText(currencyFormat.format(-order.getDiscountAmt()), contentRight, cursorY, rightPaint);
		}

		if (order.getServiceAmt() != 0) {
			cursorY += lineHeight;
			canvas.drawText(String.format(resources.getString(R.string.semicolon), order.getServiceFeeName()),
					leftWidth, cursorY, rightPaint);
			canvas.drawText(currencyFormat.format(order.getServiceAmt()), contentRight, cursorY, rightPaint);
		}

		if (order.getDeliveryFee() != 0) {
			cursorY += lineHeight;
			canvas.drawText(resources.getString(R.string.lbDeliveryFeeM), leftWidth,	cursorY, rightPaint);
			canvas.drawText(currencyFormat.format(order.getDeliveryFee()), contentRight, cursorY, rightPaint);
		}

		// Tax rows appear here only when prices exclude tax; included taxes are printed after the
		// payments.
		if (!itemPriceIncludeTax && order.getTax1Amt() != 0) {
			cursorY += lineHeight;
			canvas.drawText(String.format(resources.getString(R.string.semicolon), order.getTax1Name()),
					leftWidth, cursorY, rightPaint);
			canvas.drawText(currencyFormat.format(order.getTax1Amt()), contentRight, cursorY, rightPaint);
		}
		if (!itemPriceIncludeTax && order.getTax2Amt() != 0) {
			cursorY += lineHeight;
			canvas.drawText(String.format(resources.getString(R.string.semicolon), order.getTax2Name()),
					leftWidth, cursorY, rightPaint);
			canvas.drawText(currencyFormat.format(order.getTax2Amt()), contentRight, cursorY, rightPaint);
		}
		if (!itemPriceIncludeTax && order.getTax3Amt() != 0) {
			cursorY += lineHeight;
			canvas.drawText(String.format(resources.getString(R.string.semicolon), order.getTax3Name()),
					leftWidth, cursorY, rightPaint);
			canvas.drawText(currencyFormat.format(order.getTax3Amt()), contentRight, cursorY, rightPaint);
		}
		if (order.getRounding() != 0) {
			cursorY += lineHeight;
			canvas.drawText(resources.getString(R.string.lbRoundingM), leftWidth, cursorY, rightPaint);
			canvas.drawText(currencyFormat.format(order.getRounding()), contentRight, cursorY, rightPaint);
		}
		if (order.getMinimumCharge() != 0) {
			cursorY += lineHeight;
			canvas.drawText(resources.getString(R.string.lbMinimumChargeM), leftWidth, cursorY, rightPaint);
			canvas.drawText(currencyFormat.format(order.getMinimumCharge()), contentRight, cursorY, rightPaint);
		}
		// If the left count block ended lower than the money rows, drawing continues below it so
		// the total row never overlaps it.
		if (cursorY < qtyLineY) {
			cursorY = qtyLineY;
		}
		cursorY += lineHeight;
		// The total row uses fontSize + 10. The dashed line above it runs from totalShadeLeft,
		// measured from the label, "000" and the amount at that larger size, to contentRight.
		rightPaint.setTextSize(fontSize + 10);
		leftPaint.setTextSize(fontSize + 10);
		String shadeText = currencyFormat.format(order.getAmount());
		int totalShadeLeft = bitmapWidth - marginRight - (int) rightPaint.measureText
				(resources.getString(R.string.lbTotalM) + "000" + shadeText);
		canvas.drawLine(totalShadeLeft, cursorY - lineHeight / 2, contentRight, cursorY - lineHeight / 2, dashedPaint);
		cursorY += lineHeight;
		// totalLeft places the label the width of the amount plus "000" from the right margin. The
		// gratuity, payment, change, amount due and gift card rows reuse it.
		int totalLeft = bitmapWidth - marginRight - (int) rightPaint.measureText(shadeText + "000");
		canvas.drawText(resources.getString(R.string.lbTotalM), totalLeft, cursorY, rightPaint);
		canvas.drawText(shadeText, contentRight, cursorY, rightPaint);
		// When the order is flagged to print a receipt, only the order-level gratuity follows the
		// total. Otherwise each payment is listed.
		if (order.isPrintReceipt()) {
			if (order.getGratuityAmount() != 0) {
				cursorY += lineHeight;
				String tipTitle = order.getGratuityName();
				if (TextUtils.isEmpty(tipTitle)) {
					tipTitle = resources.getString(R.string.lbGratuity);
				}
				canvas.drawText(String.format(resources.getString(R.string.semicolon), tipTitle),
						totalLeft, cursorY, rightPaint);
				canvas.drawText(currencyFormat.format(order.getGratuityAmount()), contentRight, cursorY, rightPaint);
				String gratuityNote = order.getGratuityNote();
				if (!TextUtils.isEmpty(gratuityNote)) {
					cursorY += lineHeight;
					canvas.drawText(gratuityNote, totalLeft, cursorY, rightPaint);
				}
			}
		} else {
			// Each payment gets its own row with a quarter row of extra spacing. Payment gratuity
			// labels use leftWidth, while payment and change labels use totalLeft.
			for (OrderPayment orderPayment : orderPayments) {
				cursorY += lineHeight + lineHeight / 4;
				canvas.drawText(String.format(resources.getString(R.string.semicolon),
						orderPayment.getPaymentMethodName()), totalLeft, cursorY, rightPaint);
				canvas.drawText(currencyFormat.format(orderPayment.getPaidAmt()), contentRight, cursorY, rightPaint);

				// draw gratuity
				if (orderPayment.getGratuityAmount() != 0) {
					cursorY += lineHeight;
					String tipTitle = orderPayment.getGratuityName();
					if (TextUtils.isEmpty(tipTitle)) {
						tipTitle = resources.getString(R.string.lbGratuity);
					}
					canvas.drawText(String.format(resources.getString(R.string.semicolon), tipTitle),
							leftWidth, cursorY, rightPaint);
					canvas.drawText(currencyFormat.format(orderPayment.getGratuityAmount()), contentRight, cursorY,
							rightPaint);
					String gratuityNote = orderPayment.getGratuityNote();
					if (!TextUtils.isEmpty(gratuityNote)) {
						cursorY += lineHeight;
						canvas.drawText(gratuityNote, leftWidth, cursorY, rightPaint);
					}
				}

				// draw change amount
				if (orderPayment.getChangeAmt() != 0.0) {
					cursorY += lineHeight + lineHeight / 4;
					canvas.drawText(resources.getString(R.string.lbChangeM), totalLeft, cursorY, rightPaint);
					canvas.drawText(currencyFormat.format(orderPayment.getChangeAmt()), contentRight, cursorY,
							rightPaint);
				}
			}

			// The remaining due is computed only when the status is not 2, the status the footer
			// titles with lbVoid. It is printed only when positive: 50.00 - 30.00 = 20.00 prints,
			// while exact or over-payment prints nothing.
			if (order.getStatus() != 2) {
				// calculate the remaining due amount.
				double paidAmt = ItemPriceUpdater.sumPaidAmount(orderPayments);
				double amountDue = DecimalMath.subtract(order.getAmount(), paidAmt);
				if (amountDue > 0) {
					//draw amount due.
					rightPaint.setTextSize(fontSize + 6);
					cursorY += lineHeight + lineHeight / 4;
					canvas.drawText(resources.getString(R.string.lbAmountDue), totalLeft, cursorY, rightPaint);
					canvas.drawText(currencyFormat.format(amountDue), contentRight, cursorY, rightPaint);
				}
			}

			// Restores the base size after the larger total and amount-due text.
			rightPaint.setTextSize(fontSize);
			leftPaint.setTextSize(fontSize);
			// Only the balance from the first gift card log is shown.
			if (!order.getGiftCardLogs().isEmpty()) {
				cursorY += lineHeight + lineHeight / 4;
				canvas.drawText(String.format(resources.getString(R.string.semicolon),
						resources.getString(R.string.lbGiftCardBalancePayment)), totalLeft, cursorY, rightPaint);
				canvas.drawText(currencyFormat.format(order.getGiftCardLogs().get(0).getBalance()),
						contentRight, cursorY, rightPaint);
			}
		}

		rightPaint.setTextSize(fontSize);
		leftPaint.setTextSize(fontSize);

		// With tax-inclusive prices there are two layouts. Without the summary-table config, each
		// nonzero tax gets one "included" line at the left, with an extra blank row before the
		// first tax only. With it, a multi-column table is drawn instead.
		if (!printConfig.isTaxSummaryTable()) {
			if (itemPriceIncludeTax && order.getTax1Amt() != 0) {
				cursorY += lineHeight;
				cursorY += lineHeight;
				String s = String.format(resources.getString(R.string.msgReceiptTaxInclude), order.getTax1Name());
				canvas.drawText(String.format(resources.getString(R.string.semicolon), s),
						contentLeft, cursorY, leftPaint);
				String value = currencyFormat.format(order.getTax1Amt());
				canvas.drawText(value, contentRight, cursorY, rightPaint);
			}
			if (itemPriceIncludeTax && order.getTax2Amt() != 0) {
				cursorY += lineHeight;
				String s = String.format(resources.getString(R.string.msgReceiptTaxInclude), order.getTax2Name());
				canvas.drawText(String.format(resources.getString(R.string.semicolon), s),
						contentLeft, cursorY, leftPaint);
				String value = currencyFormat.format(order.getTax2Amt());
				canvas.drawText(value, contentRight, cursorY, rightPaint);
			}
			if (itemPriceIncludeTax && order.getTax3Amt() != 0) {
				cursorY += lineHeight;
				String s = String.format(resources.getString(R.string.msgReceiptTaxInclude), order.getTax3Name());
				canvas.drawText(String.format(resources.getString(R.string.semicolon), s),
						contentLeft, cursorY, leftPaint);
				String value = currencyFormat.format(order.getTax3Amt());
				canvas.drawText(value, contentRight, cursorY, rightPaint);
			}
		} else {
			if (itemPriceIncludeTax && (order.getTax1Amt() != 0 ||
					order.getTax2Amt() != 0 || order.getTax3Amt() != 0)) {

				cursorY += lineHeight;
				cursorY += lineHeight;
				// Each column's width is the larger of its header text width and the width of the
				// formatted sum of its values.
				int exclTitleWidth = (int) rightPaint.measureText(resources.getString(R.string.lbNet));
				int taxTitleWidth = (int) rightPaint.measureText(resources.getString(R.string.lbExcl));
				int netTitleWidth = (int) rightPaint.measureText(resources.getString(R.string.lbTotal));

				double sumNet = DecimalMath.sum(new double[]{order.getTax1Amt(),
						order.getTax2Amt(), order.getTax3Amt()});
				int exclLength = (int) rightPaint.measureText(currencyFormat.format(sumNet));

				double sumExcl = DecimalMath.sum(new double[]{order.getTax1TotalAmt(),
						order.getTax2TotalAmt(), order.getTax3TotalAmt()});
				int netLength = (int) rightPaint.measureText(currencyFormat.format(sumExcl));

				double sumTax = DecimalMath.sum(new double[]{
						DecimalMath.subtract(order.getTax1TotalAmt(), order.getTax1Amt()),
						DecimalMath.subtract(order.getTax2TotalAmt(), order.getTax2Amt()),
						DecimalMath.subtract(order.getTax3TotalAmt(), order.getTax3Amt())});
				int taxLength = (int) rightPaint.measureText(currencyFormat.format(sumTax));

				exclTitleWidth = exclTitleWidth > exclLength ? exclTitleWidth : exclLength;
				taxTitleWidth = taxTitleWidth > taxLength ? taxTitleWidth : taxLength;
				netTitleWidth = netTitleWidth > netLength ? netTitleWidth : netLength;

				// These variables are reassigned to anchor x positions, filled right to left. Each
				// column sits left of its right neighbour by that neighbour's width plus
				// zeroWidth. With bitmapWidth 576, marginRight 16, netTitleWidth 80, taxTitleWidth
				// 70 and exclTitleWidth 60, the anchors are 470, 390 and 320.
				exclLength = bitmapWidth - marginRight - netTitleWidth - zeroWidth;
				taxLength = exclLength - taxTitleWidth - zeroWidth;
				netLength = taxLength - exclTitleWidth - zeroWidth;


				// The header row goes at the right margin and the three anchors. Then each nonzero
				// tax adds a row: total amount, total minus tax, tax amount and tax name.
				String name = resources.getString(R.string.lbTotal);
				canvas.drawText(name, bitmapWidth - marginRight, cursorY, rightPaint);
				name = resources.getString(R.string.lbExcl);
				canvas.drawText(name, exclLength, cursorY, rightPaint);
				name = resources.getString(R.string.lbNet);
				canvas.drawText(name, taxLength, cursorY, rightPaint);
				name = resources.getString(R.string.lbVat);
				canvas.drawText(name, netLength, cursorY, rightPaint);

				if (order.getTax1Amt() != 0) {
					cursorY += lineHeight;
					String value = currencyFormat.format(order.getTax1TotalAmt());
					canvas.drawText(value, bitmapWidth - marginRight, cursorY, rightPaint);
					value = currencyFormat.format(DecimalMath.subtract(order.getTax1TotalAmt(), order.getTax1Amt()));
					canvas.drawText(value, exclLength, cursorY, rightPaint);
					value = currencyFormat.format(order.getTax1Amt());
					canvas.drawText(value, taxLength, cursorY, rightPaint);
					canvas.drawText(order.getTax1Name(), netLength, cursorY, rightPaint);
				}

				if (order.getTax2Amt() != 0) {
					cursorY += lineHeight;
					String value = currencyFormat.format(order.getTax2TotalAmt());
					canvas.drawText(value, bitmapWidth - marginRight, cursorY, rightPaint);
					value = currencyFormat.format(DecimalMath.subtract(order.getTax2TotalAmt(), order.getTax2Amt()));
					canvas.drawText(value, exclLength, cursorY, rightPaint);
					value = currencyFormat.format(order.getTax2Amt());
					canvas.drawText(value, taxLength, cursorY, rightPaint);
					canvas.drawText(order.getTax2Name(), netLength, cursorY, rightPaint);
				}

				if (order.getTax3Amt() != 0) {
					cursorY += lineHeight;
					String value = currencyFormat.format(order.getTax3TotalAmt());
					canvas.drawText(value, bitmapWidth - marginRight, cursorY, rightPaint);
					value = currencyFormat.format(DecimalMath.subtract(order.getTax3TotalAmt(), order.getTax3Amt()));
					canvas.drawText(value, exclLength, cursorY, rightPaint);
					value = currencyFormat.format(order.getTax3Amt());
					canvas.drawText(value, taxLength, cursorY, rightPaint);
					canvas.drawText(order.getTax3Name(), netLength, cursorY, rightPaint);
				}
			}
		}

		// The closing line sits half a row below the last baseline; cursorY is not advanced, so
		// the footer's first step supplies the spacing.
		canvas.drawLine(contentLeft, cursorY + lineHeight / 2, contentRight,
				cursorY + lineHeight / 2, dashedPaint);
	}

	/**
	 * This method is to draw footer.
	 */
	@Override
	protected void drawFooter() {
		// One spacer row is added before any footer content.
		cursorY += lineHeight;
		String printTitle = "";
		// Only one title is chosen, checked in this order: status 2 with the cancel reason, any
		// refund reason, status 3 with the cancel reason, then status 7 with the remark. A reprint
		// adds the reprint label, alone or after " - ". The result prints uppercased on one
		// centered row.
		if (order.getStatus() == 2) {
			printTitle = resources.getString(R.string.lbVoid) + ": " + order.getCancelReason();
		} else if (!TextUtils.isEmpty(order.getRefundReason())) {
			printTitle = order.getRefundReason();
		} else if (order.getStatus() == 3) {
			printTitle = resources.getString(R.string.lbTransferOrder) + ": " + order.getCancelReason();
		} else if (order.getStatus() == 7) {
			printTitle = resources.getString(R.string.lbCombined) + ": " + order.getRemark();
		}
		if (reprint) {
			if (TextUtils.isEmpty(printTitle)) {
				printTitle = resources.getString(R.string.printReprint);
			} else {
				printTitle = printTitle + " - " + resources.getString(R.string.printReprint);
			}
		}
		if (!TextUtils.isEmpty(printTitle)) {
			centerPaint.setTextSize(fontSize);
			cursorY += lineHeight;
			canvas.drawText(printTitle.toUpperCase(), centerX, cursorY, centerPaint);
		}

		if (footer != null) {
			centerPaint.setTextSize(fontSize);
			// The footer splits at line breaks into one centered row per line; an empty footer
			// yields no lines.
			Scanner scan = new Scanner(footer);
			while (scan.hasNextLine()) {
				cursorY += lineHeight;
				canvas.drawText(scan.nextLine(), centerX, cursorY, centerPaint);
			}
			scan.close();
		}

		// Builds one centered line from the company's three gratuity percentages. Each entry is
		// the percentage with 2 decimals, then "%=", then the formatted share of the order amount,
		// and entries are separated by two spaces.
		if (setting.isEnableTipGuide()) {
			centerPaint.setTextSize(fontSize);
			cursorY += lineHeight;
			cursorY += lineHeight;
			canvas.drawText(resources.getString(R.string.printTipGuide), centerX, cursorY, centerPaint);

			double p1 = company.getGratuityPercentage1();
			double p2 = company.getGratuityPercentage2();
			double p3 = company.getGratuityPercentage3();

			String tipAmt = currencyFormat.format(DecimalMath.percentOf(order.getAmount(), p1));
			String s = NumberFormatter.formatDecimal(p1, 2) + "%=" + tipAmt + "  ";
			tipAmt = currencyFormat.format(DecimalMath.percentOf(order.getAmount(), p2));
			s = s + NumberFormatter.formatDecimal(p2, 2) + "%=" + tipAmt + "  ";
			tipAmt = currencyFormat.format(DecimalMath.percentOf(order.getAmount(), p3));
			s = s + NumberFormatter.formatDecimal(p3, 2) + "%=" + tipAmt;
			cursorY += lineHeight;
			canvas.drawText(s, centerX, cursorY, centerPaint);
		}

		// Requests a barcode of the invoice number at three quarters of the content width and
		// bitmapWidth / 8 high. With contentWidth 528 and bitmapWidth 576, that is 396 by 72. A
		// WriterException is printed and leaves barcodeBitmap unchanged.
		if (setting.isDisplayBarCode() && !TextUtils.isEmpty(order.getInvoiceNum())) {
			try {
				barcodeBitmap = createBarcode(order.getInvoiceNum(), 3 * contentWidth / 4, bitmapWidth / 8);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		if (barcodeBitmap != null) {
			cursorY += lineHeight;
			// The barcode's left edge is contentLeft + bitmapWidth / 8 and its top is cursorY. The
			// cursor then moves past its actual height plus one row.
			int offset = contentLeft + bitmapWidth / 8;
			canvas.drawBitmap(barcodeBitmap, offset, cursorY, leftPaint);
			cursorY += barcodeBitmap.getHeight();
			cursorY += +lineHeight;
		}

		// These two lines use a smaller font, fontSize - 6, with rows spaced lineHeight - 6 apart.
		if (printConfig.isShowPoweredBy()) {
			cursorY += lineHeight - 6;
			cursorY += lineHeight - 6;
			centerPaint.setTextSize(fontSize - 6);
			String printPoweredBy = resources.getString(R.string.poweredByWNO);
			canvas.drawText(printPoweredBy, centerX, cursorY, centerPaint);
			cursorY += lineHeight - 6;
			canvas.drawText(resources.getString(R.string.wnoUrl), centerX, cursorY, centerPaint);
		}

		if (bottomBitmap != null) {
			cursorY += lineHeight;
			// The bottom image is scaled uniformly to the content width. A 264 px wide image with
			// contentWidth 528 scales by 2.0, so a height of 100 advances the cursor by 200 plus
			// one row. Scaling is applied before translating, so the offset stays in page pixels.
			float scale = (float) contentWidth / (float) bottomBitmap.getWidth();
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale); //长和宽放大缩小的比例
			matrix.postTranslate(contentLeft, cursorY);
			centerPaint.setColorFilter(noFilter);
			canvas.drawBitmap(bottomBitmap, matrix, centerPaint);
			cursorY += (int) (bottomBitmap.getHeight() * scale);
			cursorY += +lineHeight;
		}
		// Adds the bottom margin after the last drawn content.
		cursorY += marginBottom;
	}

	/**
	 * This method is to draw header.
	 */
	@Override
	protected void drawHeader() {
		// The top margin is added before anything is drawn.
		cursorY += marginTop;
		// Type 1 orders show the order number large, at double font size, at the top. Other types
		// get the labelled order number row further down instead.
		if (setting.isDisplayOrderNumber() && !TextUtils.isEmpty(order.getOrderNum()) && order.getOrderType() == 1) {
			cursorY += lineHeight * 2;
			centerPaint.setTextSize(2 * fontSize);
			canvas.drawText(order.getOrderNum(), centerX, cursorY, centerPaint);
			centerPaint.setTextSize(fontSize);
		}

		if (logoBitmap != null) {
			cursorY += lineHeight;
			// The logo is scaled uniformly to the content width, with the same matrix order as the
			// bottom image.
			float scale = (float) contentWidth / (float) logoBitmap.getWidth();
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale); //长和宽放大缩小的比例
			matrix.postTranslate(contentLeft, cursorY);
			// The logo is drawn with no color filter, then centerPaint is set to grayFilter for
			// the text that follows.
			centerPaint.setColorFilter(noFilter);
			canvas.drawBitmap(logoBitmap, matrix, centerPaint);
			centerPaint.setColorFilter(grayFilter);
			cursorY += (int) (logoBitmap.getHeight() * scale);
		}

		// Header text lines use fontSize + 2.
		centerPaint.setTextSize(fontSize + 2);
		// A null header prints nothing, as with the footer.
		if (header != null) {
			Scanner scan = new Scanner(header);
			while (scan.hasNextLine()) {
				cursorY += lineHeight;
				canvas.drawText(scan.nextLine(), centerX, cursorY, centerPaint);
			}
			scan.close();
		}

		cursorY += lineHeight;
		canvas.drawLine(contentLeft, cursorY - lineOffset, contentRight, cursorY - lineOffset, dashedPaint);

		// print customer info
		if (customer != null && setting.isDisplayCustomer()) {
			centerPaint.setTextSize(fontSize);
			if (!TextUtils.isEmpty(customer.getName())) {
				cursorY += lineHeight;
				canvas.drawText(customer.getName(), centerX, cursorY, centerPaint);
			}
			if (!TextUtils.isEmpty(customer.getAddress1())) {
				cursorY += lineHeight;
				canvas.drawText(customer.getAddress1(), centerX, cursorY, centerPaint);
			}
			// Address2, Address3 and the zip code are joined with ", " on one line, and Address3
			// is used only together with Address2. Values "A", "B" and "Z" give "A, B, Z"; a zip
			// alone gives "Z".
			String text = null;
			if (!TextUtils.isEmpty(customer.getAddress2())) {
				text = customer.getAddress2();
				if (!TextUtils.isEmpty(customer.getAddress3())) {
					text = text + ", " + customer.getAddress3();
				}
			}
			if (!TextUtils.isEmpty(customer.getZipCode())) {
				text = text == null ? customer.getZipCode() : text + ", " + customer.getZipCode();
			}
			if (!TextUtils.isEmpty(text)) {
				cursorY += lineHeight;
				canvas.drawText(text, centerX, cursorY, centerPaint);
			}

			if (!TextUtils.isEmpty(customer.getTel())) {
				cursorY += lineHeight;
				canvas.drawText(customer.getTel(), centerX, cursorY, centerPaint);
			}

			// print reward message.
			int memberTypeId = customer.getMemberTypeId();
			if (memberTypeId != 0) {
				MemberType memberType = OrderItemHelper.findMemberType(memberTypes, memberTypeId);
				if (memberType != null && memberType.getIsReward()) {
					cursorY += lineHeight;
					canvas.drawText(resources.getString(R.string.giftReward) + ":  "
									+ NumberFormatter.formatNumber(customer.getRewardPoint()),
							centerX, cursorY, centerPaint);
				}
			}

			// For order types 2 and 7, this line shows lbNow when there is no arrival time.
			// Otherwise it shows the formatted date followed by the formatted date and time.
			if (order.getOrderType() == 2
					|| order.getOrderType() == 7) {
				cursorY += lineHeight;
				//delivery date and time
				if (TextUtils.isEmpty(order.getDeliveryArriveTime())) {
					text = resources.getString(R.string.lbNow);
				} else {
					text = DateFormatter.formatDate(order.getDeliveryArriveDate()) + " "
							+ DateFormatter.formatDateTime(order.getDeliveryArriveDate() + " "
							+ order.getDeliveryArriveTime(), dateFormat, timeFormat);
				}
				canvas.drawText(text, centerX, cursorY, centerPaint);
			}
			cursorY += lineHeight;
			canvas.drawLine(contentLeft, cursorY - lineOffset, contentRight, cursorY - lineOffset, dashedPaint);

		} else if (!TextUtils.isEmpty(order.getCustomerName())
				&& setting.isDisplayCustomer()) {
			centerPaint.setTextSize(fontSize);
			cursorY += lineHeight;
			canvas.drawText(order.getCustomerName(), centerX, cursorY, centerPaint);

			if (!TextUtils.isEmpty(order.getDeliveryArriveTime())) {
				cursorY += lineHeight;
				//delivery date and time
				String date = DateFormatter.formatDateTime(
						order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime(), dateFormat, timeFormat);
				canvas.drawText(date, centerX, cursorY, centerPaint);
			}

			cursorY += lineHeight;
			canvas.drawLine(contentLeft, cursorY - lineOffset, contentRight, cursorY - lineOffset, dashedPaint);
		}

		// 根据订单订单类型，draw table name and guest number
		int orderType = order.getOrderType();
		// The table and guest line is skipped for status 4, and the guest count is added only for
		// order type 0. Table "T5" with 3 guests gives "T5, 3 " followed by the person label.
		if (order.getStatus() != 4) {
			String text = "";
			if (setting.isDisplayTableName()) {
				text = order.getTableName();
			}
			if (orderType == 0
					&& setting.isDisplayGuestNumber()) {
				if (!TextUtils.isEmpty(text)) {
					text += ", ";
				}
				text = text + order.getPersonNum() + " " + resources.getString(R.string.lbPersonNum);
			}

			if (!TextUtils.isEmpty(text)) {
				cursorY += lineHeight;
				canvas.drawText(text, contentLeft, cursorY, leftPaint);
				leftPaint.setTextSize(fontSize);
			}
		}

		// print invoice number
		if (setting.isDisplayInvoiceNumber() && !TextUtils.isEmpty(order.getInvoiceNum())) {
			cursorY += lineHeight;
			canvas.drawText(resources.getString(R.string.lbInvoiceNumM) + " " + order.getInvoiceNum(), contentLeft, cursorY, leftPaint);
		}

		// print order number
		if (setting.isDisplayOrderNumber() && order.getOrderType() != 1) {
			cursorY += lineHeight;
			canvas.drawText(resources.getString(R.string.lbOrderNumM) + " " + order.getOrderNum(), contentLeft, cursorY, leftPaint);
		}

		// print staff name and date time
		if (setting.isDisplayStaffName()) {
			cursorY += lineHeight;
			canvas.drawText(resources.getString(R.string.printServerM) + " " + order.getWaiterName(), contentLeft, cursorY, leftPaint);
		}
		if (setting.isDisplayOrderTime()) {
			cursorY += lineHeight;
			canvas.drawText(resources.getString(R.string.printOrderTimeM) + " " +
							DateFormatter.formatDateTime(order.getEndTime(), dateFormat, timeFormat),
					contentLeft, cursorY, leftPaint);
		}
		// print company tax number
		if (company.isTaxEnable() && setting.isDisplayTaxNumber()
				&& !TextUtils.isEmpty(company.getTaxNumber())) {
			cursorY += lineHeight;
			canvas.drawText(company.getTaxNumber(), contentLeft, cursorY, leftPaint);
		}

		// print order note
		if (!TextUtils.isEmpty(order.getReceiptNote())) {
			cursorY += lineHeight;
			canvas.drawText(resources.getString(R.string.lbNoteM) + " " + order.getReceiptNote(), contentLeft, cursorY, leftPaint);
		}
	}
}
