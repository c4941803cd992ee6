/*
 * Lays out one order's receipt as a bitmap, drawing through the canvas, paints and page metrics
 * supplied by the base printer class. The constructor does all preparation eagerly: it reads the
 * customer and payments, decodes optional logo and bottom images from the app's files directory,
 * builds display rows for the items and measures column widths, first from the header captions and
 * then from the rows. drawHeader, drawItems and drawFooter each read and advance the shared cursor
 * currentY, so running them in sequence stacks their sections downward. renderReceipt builds a
 * fresh renderer for each receipt.
 */
package app.printing.receipt;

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

import app.format.QuantityFormatter;
import app.locale.FileUtils;
import app.log.DateFormatter;
import app.log.ErrorLogger;
import app.settings.AmountCalc;
import app.pos.core.OrderItemHelper;
import app.settings.OrderUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Renders a bitmap for receipt.
 */
public class ReceiptRenderer extends BaseReceiptPrinter {

    /**
     * Decoded in the constructor when the setting names a logo file that exists; it stays null
     * otherwise, and drawHeader then skips the logo.
     */
    private Bitmap logoBitmap;

    /**
     * Assigned in drawFooter only when barcodes are enabled and the order has an invoice number;
     * while null, the barcode block is left out.
     */
    private Bitmap barcodeBitmap = null;

    /**
     * Image drawn at the very bottom of the footer, loaded the same way as the logo.
     */
    private Bitmap bottomBitmap;

    /** Column widths measured from the header labels and the item rows. */
    int amountWidth;
    /**
     * Seeded with 5 before measurement; drawItems uses it to place the quantity column left of the
     * price column and to shrink the room left for item names.
     */
    private int priceWidth;
    /**
     * Also shifts the item name right by this width plus a gap when the quantity is printed before
     * the name.
     */
    int qtyWidth;

    /**
     * Supplies every printed value; the constructor reads its customer and payments once, while
     * the drawing methods query amounts, taxes, status and type directly.
     */
    final Order order;

    /**
     * May be null; drawHeader then falls back to the customer name stored on the order itself.
     */
    private final Customer customer;

    /**
     * Items to print, expanded when the split option is on.
     */
    private final List<OrderItem> items;
    /**
     * Multi-line header text from the printer setting, printed centred one line per row; null
     * skips it.
     */
    private final String header;
    /**
     * Multi-line footer text from the printer setting, printed the same way as the header; null
     * skips it.
     */
    private final String footer;
    /**
     * True when item prices include tax.
     */
    final boolean priceIncludesTax;

    /**
     * When true, the footer appends the reprint label to any status caption, or prints it alone.
     */
    private final boolean reprint;

    /**
     * Every payment of the order, used for the payment lines and the amount-due sum; the card
     * digits below use only the visible subset.
     */
    final List<OrderPayment> orderPayments;
    /**
     * Last four digits of each visible payment joined with ", ", e.g. "1234, 5678"; stays null
     * when there are no visible payments.
     */
    private String cardLast4s;

    /**
     * Loaded once so drawHeader can look up whether the customer's member type earns rewards.
     */
    private final List<MemberType> memberTypes;

    /**
     * Y offset of the divider line drawn under a block of text.
     */
    final int dividerOffset;

    /**
     * One display row per entry of items, built after any split expansion so the rows match what
     * is counted in the totals.
     */
    final List<OrderItemDisplay> displayItems;

    /**
     * Column captions of the item table; measured in the constructor so the captions take part in
     * sizing the columns.
     */
    final OrderItemDisplay headerDisplay;

    /**
     * Returns "UTF-8" as soon as any char value lies above 255, otherwise null so the encoder runs
     * without a charset hint; "INV-0012" and "Café" give null, while a string holding "€" (8364)
     * gives "UTF-8".
     */
    private static String needsUtf8(CharSequence str) {
        for (int i = 0, n = str.length(); i < n; i++) {
            if (str.charAt(i) > 255) return "UTF-8";
        }
        return null;
    }

    /**
     * Package-private; other callers go through renderReceipt. Image decoding and text measurement
     * all happen here, before any drawing, so the drawing methods only read prepared fields.
     */
    ReceiptRenderer(Context ctx, Order order, List<OrderItem> items, POSPrinterSetting setting, boolean reprint) {
        super(ctx, setting);
        this.order = order;
        this.customer = order.getCustomer();
        this.orderPayments = order.getOrderPayments();
        this.reprint = reprint;
        this.mode = ReceiptMode.RECEIPT;
        this.memberTypes = memberTypeRepo.getAll();
        // Half a line plus two pixels; with a lineHeight of 30 each divider sits 17 pixels above
        // the cursor, in the gap between two text rows.
        this.dividerOffset = lineHeight / 2 + 2;
        // Expand the item list when the split option is on.
        this.items = featureFlags.isSplitItems() ? OrderItemHelper.expandItems(items) : items;

        this.header = setting.getHeader();
        this.footer = setting.getFooter();
        this.priceIncludesTax = posSettings.isItemPriceIncludeTax();
        // The logo is decoded only when a name is set and the file exists, so a missing file
        // leaves logoBitmap null rather than failing.
        if (!TextUtils.isEmpty(setting.getLogoName())) {
            String path = ctx.getFilesDir() + "/" + setting.getLogoName();
            if (FileUtils.exists(path)) {
                logoBitmap = BitmapFactory.decodeFile(path);
            }
        }
        if (!TextUtils.isEmpty(setting.getBottomImageName())) {
            String path = ctx.getFilesDir() + "/" + setting.getBottomImageName();
            if (FileUtils.exists(path)) {
                bottomBitmap = BitmapFactory.decodeFile(path);
            }
        }

        // Built from the possibly expanded list, so it has to follow the split step above.
        this.displayItems = toDisplayItems(this.items);
        // Only visible payments contribute card digits, while the payment lines and amount due in
        // drawItems use every payment.
        List<OrderPayment> payments =
                OrderItemHelper.visiblePayments(orderPayments);
        for (int i = 0; i < payments.size(); i++) {
            OrderPayment payment = payments.get(i);
            // The first entry starts the string without a separator; each later one is appended
            // after ", ".
            if (i == 0) {
                cardLast4s = payment.getAcntLast4();
            } else {
                cardLast4s = cardLast4s + ", " + payment.getAcntLast4();
            }
        }
        // Captions are built as a display row so the same measurement routine can size the columns
        // from labels and from items alike.
        this.headerDisplay = new OrderItemDisplay();
        headerDisplay.setName(context.getString(R.string.lbItem));
        headerDisplay.setAmount(context.getString(R.string.lbReceiptPrintItemAmount));
        headerDisplay.setNum(context.getString(R.string.lbQty));
        headerDisplay.setPrice(context.getString(R.string.lbReceiptPrintItemPrice));
        List<OrderItemDisplay> headers = new ArrayList<>();
        headers.add(headerDisplay);
        // The seeds assigned here are passed again as literals on the next line, so the fields and
        // the arguments have to be kept in step.
        amountWidth = 60;
        priceWidth = 5;
        qtyWidth = 10;
        // The returned array is read as amount, price and quantity width, in that index order, by
        // the three assignments below.
        int[] results = measureColumns(headers, amountPaint, textSize, 60, 5, 10);
        amountWidth = results[0];
        priceWidth = results[1];
        qtyWidth = results[2];

        // The item pass starts from the header results rather than the seeds, so both captions and
        // rows feed the final widths.
        results = measureColumns(displayItems, amountPaint, textSize, amountWidth, priceWidth, qtyWidth);
        amountWidth = results[0];
        priceWidth = results[1];
        qtyWidth = results[2];
    }

    /**
     * A fresh renderer per receipt means measured widths and the drawing cursor are never carried
     * over between orders; the bitmap comes from render.
     */
    public static Bitmap renderReceipt(Context ctx, Order order, List<OrderItem> items, POSPrinterSetting setting, boolean reprint) {
        return new ReceiptRenderer(ctx, order, items, setting, reprint).render();
    }

    /**
     * Encodes content as a Code 128 barcode at the requested size and copies it pixel by pixel
     * into a bitmap. Null content yields null; content the encoder rejects with
     * IllegalArgumentException is logged and also yields null, while a WriterException goes to the
     * caller.
     */
    private Bitmap createBarcode(String content, int width, int height) throws WriterException {
        if (content == null) return null;
        String isoCharset = needsUtf8(content);
        Map<EncodeHintType, Object> hints = null;
        // A charset hint is added only for chars above 255; otherwise hints stays null.
        if (isoCharset != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, isoCharset);
        }
        MultiFormatWriter writer = new MultiFormatWriter();

        BitMatrix bitMatrix;
        try {
            bitMatrix = writer.encode(content, BarcodeFormat.CODE_128, width, height, hints);
        } catch (IllegalArgumentException e) {
            ErrorLogger.log(e);
            return null;
        }
        // The bitmap is sized from the matrix itself, since the matrix size is what the pixel loop
        // walks.
        int imgWidth = bitMatrix.getWidth();
        int imgHeight = bitMatrix.getHeight();
        int[] pixels = new int[imgWidth * imgHeight];
        // Row-major fill: pixel (x, y) lands at y * imgWidth + x, so x 3 on row 2 of a 200-wide
        // matrix is index 403.
        for (int y = 0; y < imgHeight; y++) {
            int offset = y * imgWidth;
            for (int x = 0; x < imgWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        // RGB_565 has no alpha channel, which is enough for an image made only of black and white
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);
        return bitmap;
    }

    /**
     * Draws the item table, then the totals block, the gratuity or payment lines, and the
     * included-tax section, advancing currentY throughout. Column positions come from the widths
     * measured in the constructor and are counted back from the right edge.
     */
    @Override
    protected void drawItems() {
        amountPaint.setTextSize(textSize);
        textPaint.setTextSize(textSize);

        // One and a half lines of space above the captions; with lineHeight 30 that is 45 pixels.
        currentY = currentY + lineHeight + lineHeight / 2;

        int xLeft = leftX;
        // With the quantity before the name, names move right by the quantity column plus a gap,
        // so the quantity can sit at leftX.
        if (printSetting.isDisplayItemQty() && printSetting.isDisplayQtyBeforeItem()) {
            xLeft = xLeft + qtyWidth + gap;
        }
        canvas.drawText(headerDisplay.getName(), xLeft, currentY, textPaint);

        canvas.drawText(headerDisplay.getAmount(), amountX, currentY, amountPaint);

        int pricePos = 0;
        int qtyPos;
        int leftLen;
        // Columns are laid out right to left from pageRight minus rightMargin. With pageRight 576,
        // rightMargin 10, amountWidth 80 and gap 8 the price column starts at 478; with priceWidth
        // 60 the quantity column sits at 410, and contentWidth 556 leaves 556 - 80 - 8 - 60 - 8 =
        // 400 pixels for names.
        if (printSetting.isDisplaySinglePrice()) {
            pricePos = pageRight - rightMargin - amountWidth - gap;
            canvas.drawText(headerDisplay.getPrice(), pricePos, currentY, amountPaint);
            qtyPos = pageRight - rightMargin - amountWidth - gap - priceWidth - gap;
            leftLen = contentWidth - amountWidth - gap - priceWidth - gap;
        } else {
            // Without a price column the quantity takes the slot next to the amount.
            qtyPos = pageRight - rightMargin - amountWidth - gap;
            leftLen = contentWidth - amountWidth - gap;
        }
        if (printSetting.isDisplayItemQty()) {
            // Showing the quantity costs its width plus one gap of name space wherever it is
            // placed; 400 becomes 362 with qtyWidth 30.
            leftLen = leftLen - qtyWidth - gap;
            if (printSetting.isDisplayQtyBeforeItem()) {
                canvas.drawText(headerDisplay.getNum(), leftX, currentY, textPaint);
            } else {
                canvas.drawText(headerDisplay.getNum(), qtyPos, currentY, amountPaint);
            }
        }
        currentY += lineHeight;
        // Divider drawn dividerOffset above the new cursor, in the space under the captions.
        canvas.drawLine(leftX, currentY - dividerOffset, amountX, currentY - dividerOffset, dividerPaint);

        for (OrderItemDisplay item : displayItems) {
            measurePaint.setTextSize(textSize);
            // The name's measured width is compared with the room left beside the columns to
            // decide whether it counts as wrapped.
            boolean needWrap = measurePaint.measureText(item.getName()) > leftLen;
            canvas.save();
            StaticLayout textLayout = buildLayout(item.getName());
            canvas.translate(xLeft, currentY);
            textLayout.draw(canvas);
            canvas.restore();
            // A wrapped name on a non-void row reserves one extra text line plus a quarter line;
            // with textSize 24, two laid-out lines and lineHeight 30 the cursor moves 24 × 3 + 7 =
            // 79 pixels instead of 48.
            if (needWrap && !item.isVoid()) {
                currentY += textSize * (textLayout.getLineCount() + 1) + lineHeight / 4;
            } else {
                currentY += textSize * textLayout.getLineCount();
            }
            // Amount, price and quantity are drawn at the cursor reached after the name, so they
            // line up with the bottom of the name block.
            canvas.drawText(item.getAmount(), amountX, currentY, amountPaint);
            canvas.drawText(item.getPrice(), pricePos, currentY, amountPaint);
            if (printSetting.isDisplayItemQty()) {
                if (printSetting.isDisplayQtyBeforeItem()) {
                    canvas.drawText(item.getNum(), leftX, currentY, textPaint);
                } else {
                    canvas.drawText(item.getNum(), qtyPos, currentY, amountPaint);
                }
            }
            // Remarks are indented 16 pixels under the name and advance by lineSpacing per
            // laid-out line, unlike modifiers, which advance by lineHeight.
            if (!TextUtils.isEmpty(item.getRemark())) {
                canvas.save();
                StaticLayout lineOne = buildLayout(item.getRemark());
                canvas.translate(xLeft + 16, currentY);
                lineOne.draw(canvas);
                canvas.restore();
                currentY = currentY + lineSpacing * lineOne.getLineCount();
            }
            // Each modifier is drawn indented, then its amount is drawn in the amount column at
            // the cursor reached after its text.
            for (OrderModifierDisplay mod : item.getModifierList()) {
                StaticLayout textLayout1 = buildLayout(mod.getName());
                canvas.save();
                canvas.translate(xLeft + 16, currentY);
                textLayout1.draw(canvas);
                canvas.restore();
                currentY = currentY + lineHeight * textLayout1.getLineCount();
                canvas.drawText(mod.getAmount(), amountX, currentY, amountPaint);
            }
            // Per-line discount captions, indented like the modifier rows.
            String discount = item.getDiscount();
            if (!TextUtils.isEmpty(discount)) {
                StaticLayout discountLayout = buildLayout(discount);
                canvas.save();
                canvas.translate(xLeft + 16, currentY);
                discountLayout.draw(canvas);
                canvas.restore();
                currentY += lineHeight * discountLayout.getLineCount();
            }
            // A third of the text size separates one item from the next, e.g. 8 pixels at textSize
            // 24.
            currentY += textSize/3;
        }

        currentY += lineHeight;
        canvas.drawLine(leftX, currentY - dividerOffset, amountX, currentY - dividerOffset, dividerPaint);

        textPaint.setTextSize(textSize);
        // tempY tracks the left-hand count lines while currentY tracks the right-hand summary, so
        // both start from the same row and are merged further down.
        int tempY = currentY;
        int lenNum = (int) textPaint.measureText(context.getString(R.string.lbPrinterItemNum));
        int lenQty = (int) textPaint.measureText(context.getString(R.string.lbPrinterItemQty));
        // One label column sized off the wider label when both totals are shown.
        int leftTitleLen = 0;
        if (printSetting.isDisplayItemQty() && printSetting.isDisplayTotalQty()) {
            leftTitleLen = Math.max(lenNum, lenQty);
        }
        if (printSetting.isDisplayItemQty()) {
            tempY += lineHeight;
            canvas.drawText(context.getString(R.string.lbPrinterItemNum), leftX,
                    tempY, textPaint);
            // When both totals are shown the shared width from above wins; otherwise each value
            // sits just after its own label. With label widths 70 and 90 both values start at
            // leftX + 90 + gap / 2.
            leftTitleLen = Math.max(lenNum, leftTitleLen);
            // The item count is formatted with no decimals, while the quantity total below uses
            // two.
            canvas.drawText(QuantityFormatter.format(OrderItemHelper.totalNum(items), 0), leftX + leftTitleLen + gap / 2, tempY, textPaint);
        }
        if (printSetting.isDisplayTotalQty()) {
            tempY += lineHeight;
            canvas.drawText(context.getString(R.string.lbPrinterItemQty), leftX,
                    tempY, textPaint);
            leftTitleLen = Math.max(lenQty, leftTitleLen);
            canvas.drawText(QuantityFormatter.format(OrderItemHelper.totalQty(items), 2), leftX + leftTitleLen + gap / 2, tempY, textPaint);
        }

        currentY += lineHeight;
        // Summary captions start one amount column plus the width of "00" left of the right edge;
        // with amountWidth 80 and "00" 26 pixels wide that is 576 - 10 - 80 - 26 = 460.
        int titleLeft = pageRight - rightMargin - amountWidth - (int) amountPaint.measureText("00");

        canvas.drawText(context.getString(R.string.lbSubTotalM), titleLeft, currentY, amountPaint);
        canvas.drawText(moneyFormat.format(order.getSubTotal()), amountX, currentY, amountPaint);

        // Each summary line from here on is printed only when its value is non-zero, each on its
        // own row.
        if (order.getDiscountAmt() != 0) {
            currentY += lineHeight;
            String dRes = order.getDiscountReason();
            // Falls back to the generic discount label when no reason is stored.
            if (TextUtils.isEmpty(order.getDiscountReason())) {
                dRes = context.getString(R.string.lbDiscount);
            }
            canvas.drawText(String.format(context.getString(R.string.semicolon), dRes), titleLeft, currentY, amountPaint);
            // The discount is printed negated, so a stored positive amount shows as a deduction.
            canvas.drawText(moneyFormat.format(-order.getDiscountAmt()), amountX, currentY, amountPaint);
        }
        if (order.getServiceAmt() != 0) {
            currentY += lineHeight;
            canvas.drawText(String.format(context.getString(R.string.semicolon), order.getServiceFeeName()), titleLeft,
                    currentY, amountPaint);
            canvas.drawText(moneyFormat.format(order.getServiceAmt()), amountX, currentY, amountPaint);
        }

        if (order.getDeliveryFee() != 0) {
            currentY += lineHeight;
            canvas.drawText(context.getString(R.string.lbDeliveryFeeM), titleLeft, currentY, amountPaint);
            canvas.drawText(moneyFormat.format(order.getDeliveryFee()), amountX, currentY, amountPaint);
        }

        // Taxes are listed among the summary lines only when prices exclude tax; included taxes
        // are reported after the totals instead.
        if (!priceIncludesTax && order.getTax1Amt() != 0) {
            currentY += lineHeight;
            canvas.drawText(String.format(context.getString(R.string.semicolon), order.getTax1Name()), titleLeft, currentY, amountPaint);
            canvas.drawText(moneyFormat.format(order.getTax1Amt()), amountX, currentY, amountPaint);
        }
        if (!priceIncludesTax && order.getTax2Amt() != 0) {
            currentY += lineHeight;
            canvas.drawText(String.format(context.getString(R.string.semicolon), order.getTax2Name()), titleLeft, currentY, amountPaint);
            canvas.drawText(moneyFormat.format(order.getTax2Amt()), amountX, currentY, amountPaint);
        }
        if (!priceIncludesTax && order.getTax3Amt() != 0) {
            currentY += lineHeight;
            canvas.drawText(String.format(context.getString(R.string.semicolon), order.getTax3Name()), titleLeft, currentY, amountPaint);
            canvas.drawText(moneyFormat.format(order.getTax3Amt()), amountX, currentY, amountPaint);
        }
        if (order.getRounding() != 0) {
            currentY += lineHeight;
            canvas.drawText(context.getString(R.string.lbRoundingM), titleLeft, currentY, amountPaint);
            canvas.drawText(moneyFormat.format(order.getRounding()), amountX, currentY, amountPaint);
        }
        if (order.getMinimumCharge() != 0) {
            currentY += lineHeight;
            canvas.drawText(context.getString(R.string.lbMinimumChargeM), titleLeft, currentY, amountPaint);
            canvas.drawText(moneyFormat.format(order.getMinimumCharge()), amountX, currentY, amountPaint);
        }
        // Whichever column ran longer decides where the total starts, so the left-hand counts are
        // never overprinted.
        if (currentY < tempY) {
            currentY = tempY;
        }
        currentY += lineHeight;
        // The total uses a text size 10 larger; both paints are set back to textSize before the
        // tax section.
        amountPaint.setTextSize(textSize + 10);
        textPaint.setTextSize(textSize + 10);
        String amountText = moneyFormat.format(order.getAmount());

        // The divider above the total spans the total label, the width of "000" as padding, and
        // the amount, all measured at the enlarged size.
        int lineLeft = pageRight - rightMargin - (int) amountPaint.measureText(context.getString(R.string.lbTotalM) + "000" + amountText);
        canvas.drawLine(lineLeft, currentY - lineHeight / 2, amountX, currentY - lineHeight / 2, dividerPaint);
        currentY += lineHeight;

        // Labels in this block start the width of the amount plus "000" left of the right edge.
        int totalLeft = pageRight - rightMargin - (int) amountPaint.measureText(amountText + "000");
        canvas.drawText(context.getString(R.string.lbTotalM), totalLeft, currentY, amountPaint);
        canvas.drawText(amountText, amountX, currentY, amountPaint);

        // Orders flagged to print a receipt show only the order-level gratuity; otherwise each
        // payment is listed with its own gratuity and change.
        if (order.isPrintReceipt()) {
            if (order.getGratuityAmount() != 0) {
                currentY += lineHeight;
                String dRes = order.getGratuityName();
                if (TextUtils.isEmpty(dRes)) {
                    dRes = context.getString(R.string.lbGratuity);
                }
                canvas.drawText(String.format(context.getString(R.string.semicolon), dRes), totalLeft, currentY, amountPaint);
                canvas.drawText(moneyFormat.format(order.getGratuityAmount()), amountX, currentY, amountPaint);
                String note = order.getGratuityNote();
                if (!TextUtils.isEmpty(note)) {
                    currentY += lineHeight;
                    canvas.drawText(note, totalLeft, currentY, amountPaint);
                }
            }
        } else {
            // Each payment line gets a quarter line of extra space above it.
            for (OrderPayment opt : orderPayments) {
                currentY += lineHeight + lineHeight / 4;
                canvas.drawText(String.format(context.getString(R.string.semicolon), opt.getPaymentMethodName()), totalLeft,
                        currentY, amountPaint);
                canvas.drawText(moneyFormat.format(opt.getPaidAmt()), amountX, currentY, amountPaint);
                if (opt.getGratuityAmount() != 0) {
                    currentY += lineHeight;
                    String dRes = opt.getGratuityName();
                    if (TextUtils.isEmpty(dRes)) {
                        dRes = context.getString(R.string.lbGratuity);
                    }
                    // Payment gratuity labels start at titleLeft, the summary caption column,
                    // rather than at totalLeft.
                    canvas.drawText(String.format(context.getString(R.string.semicolon), dRes), titleLeft,
                            currentY, amountPaint);
                    canvas.drawText(moneyFormat.format(opt.getGratuityAmount()), amountX, currentY, amountPaint);
                    String note = opt.getGratuityNote();
                    if (!TextUtils.isEmpty(note)) {
                        currentY += lineHeight;
                        canvas.drawText(note, titleLeft, currentY, amountPaint);
                    }
                }
                if (opt.getChangeAmt() != 0) {
                    currentY += lineHeight + lineHeight / 4;
                    canvas.drawText(context.getString(R.string.lbChangeM), totalLeft,
                            currentY, amountPaint);
                    canvas.drawText(moneyFormat.format(opt.getChangeAmt()), amountX, currentY, amountPaint);
                }
            }

            // Amount still due when the payments fall short, skipped for voided orders.
            if (order.getStatus() != 2) {
                // With an amount of 50.00 and payments totalling 30.00, 20.00 is printed as due at
                // textSize + 6; a zero or negative result, such as an overpayment, prints nothing.
                final double paid = OrderUtils.totalPaid(orderPayments);
                final double due = AmountCalc.subtract(order.getAmount(), paid);
                if (due > 0.0) {
                    amountPaint.setTextSize(textSize + 6);
                    currentY += lineHeight + lineHeight / 4;
                    canvas.drawText(context.getString(R.string.lbAmountDue),
                            totalLeft, currentY, amountPaint);
                    canvas.drawText(moneyFormat.format(due), amountX, currentY, amountPaint);
                }
            }
            // Resets the sizes enlarged for the total and the amount due before the gift card
            // line.
            amountPaint.setTextSize(textSize);
            textPaint.setTextSize(textSize);

            if (!order.getGiftCardLogs().isEmpty()) {
                currentY += lineHeight + lineHeight / 4;
                canvas.drawText(String.format(context.getString(R.string.semicolon), context.getString(R.string.lbGiftCardBalancePayment)), totalLeft, currentY, amountPaint);
                // Only the balance from the first gift card log is shown.
                canvas.drawText(moneyFormat.format(((GiftCardLog) order.getGiftCardLogs().get(0)).getBalance()), amountX, currentY, amountPaint);
            }
        }

        amountPaint.setTextSize(textSize);
        textPaint.setTextSize(textSize);
        // Included taxes: either a total/excl/net table or one line per tax.
        if (featureFlags.isLegacyTax()) {
            // The table appears only with tax-inclusive prices and at least one non-zero tax
            // amount.
            if (priceIncludesTax && (order.getTax1Amt() != 0 || order.getTax2Amt() != 0 || order.getTax3Amt() != 0)) {
                currentY += lineHeight + lineHeight;
                int netLen = (int) amountPaint.measureText(context.getString(R.string.lbNet));
                int exclLen = (int) amountPaint.measureText(context.getString(R.string.lbExcl));
                int totalLen = (int) amountPaint.measureText(context.getString(R.string.lbTotal));
                double totalSum = AmountCalc.sum(new double[]{order.getTax1TotalAmt(), order.getTax2TotalAmt(), order.getTax3TotalAmt()});
                int totalSumLen = (int) amountPaint.measureText(moneyFormat.format(totalSum));
                // Each column is as wide as the wider of its caption and the formatted sum over
                // all three taxes.
                int totalColWidth = totalSumLen > totalLen ? totalSumLen : totalLen;
                double exclSum = AmountCalc.sum(new double[]{AmountCalc.subtract(order.getTax1TotalAmt(), order.getTax1Amt()),
                        AmountCalc.subtract(order.getTax2TotalAmt(), order.getTax2Amt()), AmountCalc.subtract(order.getTax3TotalAmt(), order.getTax3Amt())});
                int exclSumLen = (int) amountPaint.measureText(moneyFormat.format(exclSum));
                int exclColWidth = exclSumLen > exclLen ? exclSumLen : exclLen;
                double taxSum = AmountCalc.sum(new double[]{order.getTax1Amt(), order.getTax2Amt(), order.getTax3Amt()});
                int taxSumLen = (int) amountPaint.measureText(moneyFormat.format(taxSum));
                int netColWidth = taxSumLen > netLen ? taxSumLen : netLen;
                // Columns are placed right to left: total at the right edge, then excl, net and
                // the tax name, each one column width and a gap further left. With widths 70, 60
                // and 50, gap 8 and an edge at 566 they sit at 566, 488, 420 and 362.
                int xTotal = (pageRight - rightMargin);
                int xExclTax = xTotal - totalColWidth - gap;
                int xNetTax = xExclTax - exclColWidth - gap;
                int xTax = xNetTax - netColWidth - gap;
                canvas.drawText(context.getString(R.string.lbTotal), xTotal, currentY, amountPaint);
                canvas.drawText(context.getString(R.string.lbExcl), xExclTax, currentY, amountPaint);
                canvas.drawText(context.getString(R.string.lbNet), xNetTax, currentY, amountPaint);
                canvas.drawText(context.getString(R.string.lbVat), xTax, currentY, amountPaint);
                if (order.getTax1Amt() != 0) {
                    currentY += lineHeight;
                    canvas.drawText(moneyFormat.format(order.getTax1TotalAmt()), xTotal, currentY, amountPaint);
                    // The excl value is total minus tax, so a total of 110.00 with 10.00 tax
                    // prints 100.00, while the net column shows the 10.00 itself.
                    canvas.drawText(moneyFormat.format(AmountCalc.subtract(order.getTax1TotalAmt(), order.getTax1Amt())), xExclTax, currentY, amountPaint);
                    canvas.drawText(moneyFormat.format(order.getTax1Amt()), xNetTax, currentY, amountPaint);
                    canvas.drawText(order.getTax1Name(), xTax, currentY, amountPaint);
                }
                if (order.getTax2Amt() != 0) {
                    currentY += lineHeight;
                    canvas.drawText(moneyFormat.format(order.getTax2TotalAmt()), xTotal, currentY, amountPaint);
                    canvas.drawText(moneyFormat.format(AmountCalc.subtract(order.getTax2TotalAmt(), order.getTax2Amt())), xExclTax, currentY, amountPaint);
                    canvas.drawText(moneyFormat.format(order.getTax2Amt()), xNetTax, currentY, amountPaint);
                    canvas.drawText(order.getTax2Name(), xTax, currentY, amountPaint);
                }
                if (order.getTax3Amt() != 0) {
                    currentY += lineHeight;
                    canvas.drawText(moneyFormat.format(order.getTax3TotalAmt()), xTotal, currentY, amountPaint);
                    canvas.drawText(moneyFormat.format(AmountCalc.subtract(order.getTax3TotalAmt(), order.getTax3Amt())), xExclTax, currentY, amountPaint);
                    canvas.drawText(moneyFormat.format(order.getTax3Amt()), xNetTax, currentY, amountPaint);
                    canvas.drawText(order.getTax3Name(), xTax, currentY, amountPaint);
                }
            }
        } else {
            // Without the legacy table each non-zero included tax gets one line at the left
            // margin; only the first tax's line is preceded by an extra blank row.
            if (priceIncludesTax && order.getTax1Amt() != 0) {
                currentY += lineHeight + lineHeight;
                String taxName = String.format(context.getString(R.string.msgReceiptTaxInclude), order.getTax1Name());
                canvas.drawText(String.format(context.getString(R.string.semicolon), taxName), leftX, currentY,
                        textPaint);
                canvas.drawText(moneyFormat.format(order.getTax1Amt()), amountX, currentY, amountPaint);
            }
            if (priceIncludesTax && order.getTax2Amt() != 0) {
                currentY += lineHeight;
                String taxName = String.format(context.getString(R.string.msgReceiptTaxInclude), order.getTax2Name());
                canvas.drawText(String.format(context.getString(R.string.semicolon), taxName), leftX, currentY,
                        textPaint);
                canvas.drawText(moneyFormat.format(order.getTax2Amt()), amountX, currentY, amountPaint);
            }
            if (priceIncludesTax && order.getTax3Amt() != 0) {
                currentY += lineHeight;
                String taxName = String.format(context.getString(R.string.msgReceiptTaxInclude), order.getTax3Name());
                canvas.drawText(String.format(context.getString(R.string.semicolon), taxName), leftX, currentY,
                        textPaint);
                canvas.drawText(moneyFormat.format(order.getTax3Amt()), amountX, currentY, amountPaint);
            }
        }
        // Closing divider half a line below the last row, whereas the earlier dividers sit above
        // the cursor.
        canvas.drawLine(leftX, currentY + lineHeight / 2, amountX, currentY + lineHeight / 2, dividerPaint);
    }

    /**
     * Prints a status caption, the footer text, an optional tip guide, an invoice barcode,
     * optional powered-by lines and the bottom image, then adds bottomMargin so the bitmap ends
     * with blank space.
     */
    @Override
    protected void drawFooter() {

        currentY += lineHeight;
        String cancelledText = "";

        // The checks run in this order, so status 2 shows its cancel reason even when a refund
        // reason exists, and a refund reason hides the transfer and combined captions.
        if (order.getStatus() == 2) {
            cancelledText = context.getString(R.string.lbVoid) + ": " + order.getCancelReason();
        } else if(!TextUtils.isEmpty(order.getRefundReason()))
        {
            cancelledText = order.getRefundReason();
        }
        else if (order.getStatus() == 3) {
            cancelledText = context.getString(R.string.lbTransferOrder) + ": " + order.getCancelReason();
        } else if(order.getStatus() == 7)
        {
            cancelledText = context.getString(R.string.lbCombined) + ": " + order.getRemark();
        }

        // Reprints add the reprint label after " - ", or print it alone when no status text
        // applies.
        if (reprint) {
            if (TextUtils.isEmpty(cancelledText)) {
                cancelledText = context.getString(R.string.lbPrintReprint);
            } else {
                cancelledText += " - " + context.getString(R.string.lbPrintReprint);
            }
        }
        if (!TextUtils.isEmpty(cancelledText)) {
            labelPaint.setTextSize(textSize);
            currentY = currentY + lineHeight;
            // Uppercased and centred as a single line, without wrapping.
            canvas.drawText(cancelledText.toUpperCase(), centerX, currentY, labelPaint);
        }

        if (footer != null) {
            labelPaint.setTextSize(textSize);
            // Scanner splits the footer on line breaks, so each line is drawn centred on its own
            // row.
            Scanner sc = new Scanner(footer);
            while (sc.hasNextLine()) {
                String line = sc.nextLine();
                currentY = currentY + lineHeight;
                canvas.drawText(line, centerX, currentY, labelPaint);
            }
            sc.close();
        }

        // Needs both the gratuity feature and the tip guide setting; prints a caption and then one
        // line holding three suggestions.
        if (posSettings.isGratuityEnable() && printSetting.isEnableTipGuide()) {
            labelPaint.setTextSize(textSize);
            currentY = currentY + lineHeight + lineHeight;
            canvas.drawText(context.getString(R.string.printTipGuide), centerX, currentY, labelPaint);
            double tipRate1 = posSettings.getGratuityPercentage1();
            double tipRate2 = posSettings.getGratuityPercentage2();
            double tipRate3 = posSettings.getGratuityPercentage3();

            // Each suggestion reads rate, "%=", then the formatted tip computed by
            // AmountCalc.percentOf from the order amount; suggestions are separated by two spaces.
            String tip1 = moneyFormat.format(AmountCalc.percentOf(order.getAmount(), tipRate1));
            String tipValues = QuantityFormatter.format(tipRate1, 2) + "%=" + tip1 + "  ";
            String tip2 = moneyFormat.format(AmountCalc.percentOf(order.getAmount(), tipRate2));
            tipValues += QuantityFormatter.format(tipRate2, 2) + "%=" + tip2 + "  ";
            String tip3 = moneyFormat.format(AmountCalc.percentOf(order.getAmount(), tipRate3));
            tipValues += QuantityFormatter.format(tipRate3, 2) + "%=" + tip3;
            currentY = currentY + lineHeight;
            canvas.drawText(tipValues, centerX, currentY, labelPaint);
        }

        if (printSetting.isDisplayBarCode()) {
            if (!TextUtils.isEmpty(order.getInvoiceNum())) {
                try {
                    // Requested three quarters of the content width wide and one eighth of the
                    // page width tall; with contentWidth 556 and pageRight 576 that is 417 by 72.
                    barcodeBitmap = createBarcode(order.getInvoiceNum(), contentWidth * 3 / 4, pageRight / 8);
                } catch (WriterException e) {
                    // A WriterException leaves barcodeBitmap null, so the drawing block below is
                    // skipped.
                    e.printStackTrace();
                }
            }
        }

        if (barcodeBitmap != null) {
            currentY = currentY + lineHeight;
            // Indented from leftX by one eighth of the page width, the same amount as the
            // requested height.
            int left = leftX + pageRight / 8;
            canvas.drawBitmap(barcodeBitmap, left, currentY, textPaint);
            // drawBitmap places the image's top edge at currentY, so the cursor moves past the
            // image height plus a line.
            currentY = currentY + barcodeBitmap.getHeight() + lineHeight;
        }

        // "Powered by" lines, shown when the flag is on.
        if (featureFlags.isPoweredBy()) {
            // Two reduced rows of space, then two centred lines at textSize - 6, each row six
            // pixels shorter than lineHeight.
            currentY += (lineHeight - 6) + (lineHeight - 6);
            labelPaint.setTextSize(textSize - 6);
            canvas.drawText(context.getString(R.string.textPoweredByWNO),
                    centerX, currentY, labelPaint);
            currentY += (lineHeight - 6);
            canvas.drawText(context.getString(R.string.wnoUrl),
                    centerX, currentY, labelPaint);
        }

        if (bottomBitmap != null) {
            currentY = currentY + lineHeight;
            // Scaled so the width fills the content area with the aspect ratio kept: a 384 by 100
            // image on contentWidth 576 scales by 1.5 and takes 150 pixels of height.
            float scale = (float) contentWidth / bottomBitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Scaling is applied before the translation so the offset itself isn't scaled.
            matrix.postTranslate(leftX, currentY);
            labelPaint.setColorFilter(grayFilter);
            canvas.drawBitmap(bottomBitmap, matrix, labelPaint);
            currentY = (int) (currentY + (scale * bottomBitmap.getHeight()));
            currentY = currentY + lineHeight;
        }
        currentY += bottomMargin;
    }

    /**
     * Prints, from the top margin down, an optional large order number, the logo, the header text,
     * customer or delivery details, and then left-aligned order facts such as table, invoice
     * number, staff, time, tax number and note, each gated by a printer setting.
     */
    @Override
    protected void drawHeader() {
        currentY += topMargin;

        if (printSetting.isDisplayOrderNumber()) {
            if (!TextUtils.isEmpty(order.getOrderNum())) {
                // Only order type 1 gets the order number centred at double size here; every other
                // type prints it as a labelled line further down, so the two checks must stay
                // complementary.
                if(order.getOrderType() == 1) {
                    // Two line heights of room are taken so the double-size text clears what is
                    // above it.
                    currentY = (int) (currentY + lineHeight * 2f);
                    labelPaint.setTextSize(textSize * 2f);
                    canvas.drawText(order.getOrderNum(), centerX, currentY, labelPaint);
                    labelPaint.setTextSize(textSize);
                }
            }
        }

        if (logoBitmap != null) {
            currentY = currentY + lineHeight;
            // Same width-filling scale as the bottom image; the gray filter is removed right after
            // drawing so later labels print without it.
            float scale = (float) contentWidth / logoBitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate(leftX, currentY);
            labelPaint.setColorFilter(grayFilter);
            canvas.drawBitmap(logoBitmap, matrix, labelPaint);
            labelPaint.setColorFilter(noFilter);
            currentY = (int) (currentY + (scale * logoBitmap.getHeight()));
        }
        // Header lines use textSize + 2; the customer block sets textSize again before drawing.
        labelPaint.setTextSize(textSize + 2);
        if (header != null) {
            Scanner sc = new Scanner(header);
            while (sc.hasNextLine()) {
                String line = sc.nextLine();
                currentY = currentY + lineHeight;
                canvas.drawText(line, centerX, currentY, labelPaint);
            }
            sc.close();
        }

        currentY += lineHeight;
        canvas.drawLine(leftX, currentY - dividerOffset, amountX, currentY - dividerOffset, dividerPaint);

        // With a customer record its stored fields are printed; without one, only the name kept on
        // the order is used.
        if (customer != null && printSetting.isDisplayCustomer()) {
            labelPaint.setTextSize(textSize);
            if (!TextUtils.isEmpty(customer.getName())) {
                currentY = currentY + lineHeight;
                canvas.drawText(customer.getName(), centerX, currentY, labelPaint);
            }
            if (!TextUtils.isEmpty(customer.getAddress1())) {
                currentY = currentY + lineHeight;
                canvas.drawText(customer.getAddress1(), centerX, currentY, labelPaint);
            }
            // Address 3 is appended only when address 2 exists, and the zip code follows either;
            // "Unit 5", "Hill Rd" and "12345" give "Unit 5, Hill Rd, 12345", while a zip code
            // alone gives "12345".
            String address2 = null;
            if (!TextUtils.isEmpty(customer.getAddress2())) {
                address2 = customer.getAddress2();
                if (!TextUtils.isEmpty(customer.getAddress3())) {
                    address2 = address2 + ", " + customer.getAddress3();
                }
            }
            if (!TextUtils.isEmpty(customer.getZipCode())) {
                address2 = TextUtils.isEmpty(address2) ? customer.getZipCode() : address2 + ", " + customer.getZipCode();
            }
            if (!TextUtils.isEmpty(address2)) {

                currentY = currentY + lineHeight;
                canvas.drawText(address2, centerX, currentY, labelPaint);
            }
            if (!TextUtils.isEmpty(customer.getTel())) {
                currentY = currentY + lineHeight;
                canvas.drawText(customer.getTel(), centerX, currentY, labelPaint);
            }

            // Reward points print only when the member type is found and flagged as a reward type;
            // a type id of 0 skips the lookup.
            if (customer.getMemberTypeId() != 0) {
                MemberType type = OrderItemHelper.findMemberType(memberTypes, customer.getMemberTypeId());
                if ((type != null && type.getIsReward())) {
                    currentY = currentY + lineHeight;
                    canvas.drawText(context.getString(R.string.giftReward) + ":  " + QuantityFormatter.formatPoints(customer.getRewardPoint()), centerX, currentY,
                            labelPaint);
                }
            }
            // Order types 2 and 7 print the expected arrival; an empty arrival time prints the
            // "now" label instead of a date.
            if (order.getOrderType() == 2 || order.getOrderType() == 7) {
                currentY = currentY + lineHeight;
                String deliverDate;
                if (TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                    deliverDate = context.getString(R.string.lbNow);
                } else {
                    // The date alone is formatted first, then the concatenated date and time
                    // strings are formatted again with datePattern and timePattern.
                    deliverDate = DateFormatter.formatDate(order.getDeliveryArriveDate()) + " " + DateFormatter.formatDateTime(order.getDeliveryArriveDate() + "" + order.getDeliveryArriveTime(), datePattern, timePattern);
                }
                canvas.drawText(deliverDate, centerX, currentY, labelPaint);
            }
            currentY += lineHeight;
            canvas.drawLine(leftX, currentY - dividerOffset, amountX, currentY - dividerOffset, dividerPaint);
        } else {
            if (!TextUtils.isEmpty(order.getCustomerName()) && printSetting.isDisplayCustomer()) {
                labelPaint.setTextSize(textSize);
                currentY = currentY + lineHeight;
                canvas.drawText(order.getCustomerName(), centerX, currentY, labelPaint);
                // Here an arrival line appears only when a time is stored, with no "now" fallback.
                if (!TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                    currentY = currentY + lineHeight;
                    String deliverDate = DateFormatter.formatDateTime(order.getDeliveryArriveDate() + "" + order.getDeliveryArriveTime(), datePattern, timePattern);
                    canvas.drawText(deliverDate, centerX, currentY, labelPaint);
                }
                currentY += lineHeight;
                canvas.drawLine(leftX, currentY - dividerOffset, amountX, currentY - dividerOffset, dividerPaint);
            }
        }
        int orderType = order.getOrderType();

        // The table and guest line is skipped for status 4.
        if (order.getStatus() != 4) {
            String tableName = "";
            if (printSetting.isDisplayTableName()) {
                tableName = order.getTableName();
            }
            // Guests are added only for order type 0, after a comma when a table name is present;
            // table "T5" with 4 guests gives "T5, 4 " followed by the guest label.
            if (orderType == 0 && printSetting.isDisplayGuestNumber()) {
                if (!TextUtils.isEmpty(tableName)) {
                    tableName += ", ";
                }
                tableName += order.getPersonNum() + " " + context.getString(R.string.lbPersonNum);
            }
            if (!TextUtils.isEmpty(tableName)) {
                currentY = currentY + lineHeight;
                canvas.drawText(tableName, leftX, currentY, textPaint);
                textPaint.setTextSize(textSize);
            }
        }

        if (printSetting.isDisplayInvoiceNumber()) {
            if (!TextUtils.isEmpty(order.getInvoiceNum())) {
                currentY = currentY + lineHeight;
                canvas.drawText(context.getString(R.string.lbInvoiceNumM) + " " + order.getInvoiceNum(), leftX, currentY,
                        textPaint);
            }
        }
        if (printSetting.isDisplayOrderNumber()) {
            if (order.getOrderType() != 1) {
                currentY += lineHeight;
                canvas.drawText(context.getString(R.string.lbOrderNumM) + " " + order.getOrderNum(), leftX, currentY,
                        textPaint);
            }
        }
        if (printSetting.isDisplayStaffName()) {
            currentY = currentY + lineHeight;
            canvas.drawText(context.getString(R.string.lbPrintServerM) + " " + order.getWaiterName(), leftX, currentY, textPaint);
        }

        if (printSetting.isDisplayOrderTime()) {

            currentY = currentY + lineHeight;
            // The printed time is the order's end time, formatted with the configured date and
            // time patterns.
            canvas.drawText(context.getString(R.string.lbPrintOrderTimeM) + " " + DateFormatter.formatDateTime(order.getEndTime(), datePattern, timePattern),
                    leftX, currentY, textPaint);
        }
        // The tax number needs tax enabled in the POS settings as well as the printer setting, and
        // prints only when one is stored.
        if (posSettings.isTaxEnable() && printSetting.isDisplayTaxNumber()) {
            if (!TextUtils.isEmpty(posSettings.getTaxNumber())) {
                currentY = currentY + lineHeight;
                canvas.drawText(posSettings.getTaxNumber(), leftX, currentY, textPaint);
            }
        }
        if (!TextUtils.isEmpty(order.getReceiptNote())) {
            currentY = currentY + lineHeight;
            canvas.drawText(context.getString(R.string.lbNoteM) + " " + order.getReceiptNote(), leftX, currentY, textPaint);
        }
    }
}
