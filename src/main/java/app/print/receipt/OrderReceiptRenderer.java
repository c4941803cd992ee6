/*
 * Draws a customer check. The header holds the printer name with an optional order count, table
 * and guest text, invoice number, staff name and order time. The body holds item rows with
 * quantity, amount, remark and modifiers. When prices are shown, a totals block follows with
 * subtotal, discount, service, taxes, rounding, minimum charge and a larger grand total. The
 * constructor optionally merges items and then precomputes display rows with buildItemDisplays
 * under ReceiptKind.ORDER; the body uses those rows both to measure columns and to draw. All steps
 * advance the shared cursorY in the header, body, footer order fixed by the base render().
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderItemDisplay;
import com.dormevo.pos.bean.OrderModifierDisplay;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import app.pos.core.OrderItemHelper;
import app.log.DateFormatter;

import java.util.List;

public class OrderReceiptRenderer extends ReceiptRenderer {

    private final Order order;
    private final List<OrderItem> items;
    private final String accountName;
    private final boolean itemPriceIncludesTax;
    private final List<OrderItemDisplay> displayItems;

    private OrderReceiptRenderer(Context context, Order order, List<OrderItem> items,
                                 POSPrinterSetting setting) {
        super(context, setting);
        this.order = order;
        // Must be set before buildItemDisplays runs below. That call reads mode to keep void items
        // and include every modifier; building the rows first would apply the RECEIPT rules
        // instead.
        this.mode = ReceiptKind.ORDER;
        // When the combine setting is on, the list is merged through
        // OrderItemHelper.mergeWithoutRemarks, and the display rows are built from that merged
        // list.
        this.items = settingsStore.isCombineReceiptItem()
                ? OrderItemHelper.mergeWithoutRemarks(items) : items;
        // The staff name comes from the app's current user at construction time, not from the
        // order.
        this.accountName = POSApp.getInstance().getCurrentUser().getAccount();
        // When item prices already include tax, the tax lines in the totals block are skipped.
        this.itemPriceIncludesTax = company.isItemPriceIncludeTax();
        this.displayItems = buildItemDisplays(this.items);
    }

    /** Renders the order (check) receipt as a Bitmap in the configured width. */
    public static Bitmap createOrderBitmap(Context context, Order order, List<OrderItem> items,
                                           POSPrinterSetting setting) {
        return new OrderReceiptRenderer(context, order, items, setting).render();
    }

    @Override
    protected void drawBody() {
        cursorY += lineHeight;
        // Separator lines are drawn half a line above the new cursor, offset by 2 px.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);

        // Returns widths in the order amount, price, qty, starting from minimums of 60, 5 and 10
        // px. It also sets rightPaint's text size to fontSize.
        int[] colWidths = measureColumns(displayItems, rightPaint, fontSize, 60, 5, 10);
        int amountWidth = colWidths[0];
        int priceWidth = colWidths[1];
        int qtyWidth = colWidths[2];

        int itemLeft = contentLeft;
        // Quantity-first layout shifts item names right by the qty column plus a one-digit gap.
        if (setting.isDisplayQtyBeforeItem()) {
            itemLeft += qtyWidth + zeroWidth;
        }

        // The quantity column's right edge sits one digit width inside the right margin. When
        // prices are shown, it moves left by the amount column width. For example, width 576,
        // marginRight 16, zeroWidth 12 and amountWidth 90 give 548, then 458.
        int qtyX = bitmapWidth - marginRight - zeroWidth;

        // Used only to decide whether a name counts as wrapping; the layout itself always wraps at
        // contentWidth inside createLayout.
        int itemMaxWidth = contentWidth - qtyWidth - zeroWidth;
        if (setting.isDisplayOrderPrice()) {
            qtyX = qtyX - amountWidth;
            itemMaxWidth = itemMaxWidth - amountWidth - zeroWidth;
        }

        for (OrderItemDisplay displayItem : displayItems) {
            textPaint.setTextSize(fontSize);
            float itemNameWidth = textPaint.measureText(displayItem.getName());
            boolean multi = itemNameWidth > itemMaxWidth;

            canvas.save();
            StaticLayout layout = createLayout(displayItem.getName());
            canvas.translate(itemLeft, cursorY);
            layout.draw(canvas);
            canvas.restore();

            // For a wrapping, non-void name, the cursor moves down an extra fontSize plus a
            // quarter line, and the amount and quantity are drawn on that lower baseline. For
            // example, fontSize 24, lineHeight 30 and 2 lines advance 72 + 7 = 79. Otherwise the
            // advance is lineCount × fontSize.
            if (multi && !displayItem.isVoid()) {
                cursorY = cursorY + (layout.getLineCount() + 1) * fontSize + lineHeight / 4;
            } else {
                cursorY = cursorY + layout.getLineCount() * fontSize;
            }
            if (setting.isDisplayOrderPrice()) {
                // Amount and quantity are drawn at the baseline after the name's advance,
                // right-aligned to contentRight and qtyX, or left at contentLeft when quantity
                // comes first.
                canvas.drawText(displayItem.getAmount(), contentRight, cursorY, rightPaint);
            }
            if (setting.isDisplayQtyBeforeItem()) {
                canvas.drawText(displayItem.getNum(), contentLeft, cursorY, leftPaint);
            } else {
                canvas.drawText(displayItem.getNum(), qtyX, cursorY, rightPaint);
            }

            // A remark is non-empty only if the kitchen-note setting was on when the rows were
            // built. It is indented 16 px past the name.
            if (!TextUtils.isEmpty(displayItem.getRemark())) {
                StaticLayout layoutRemark = createLayout(displayItem.getRemark());
                canvas.save();
                canvas.translate(itemLeft + 16, cursorY);
                layoutRemark.draw(canvas);
                canvas.restore();

                cursorY = cursorY + layoutRemark.getLineCount() * rowHeight;
            }

            // Under ORDER mode, buildModifierDisplays includes every modifier, and each one's
            // amount is drawn on the baseline after its own layout advance.
            for (OrderModifierDisplay oMi : displayItem.getModifierList()) {
                StaticLayout layoutOm = createLayout(oMi.getName());
                canvas.save();
                canvas.translate(itemLeft + 16, cursorY);
                layoutOm.draw(canvas);
                canvas.restore();
                cursorY = cursorY + layoutOm.getLineCount() * lineHeight;
                if (setting.isDisplayOrderPrice()) {
                    canvas.drawText(oMi.getAmount(), contentRight, cursorY, rightPaint);
                }
            }
            // Adds a gap of a third of fontSize between items, using integer division; 24 gives 8.
            cursorY = cursorY + fontSize / 3;
        }

        // Without prices, the body ends after the item rows with no totals block.
        if (!setting.isDisplayOrderPrice()) {
            return;
        }
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);
        cursorY += lineHeight;
        // Labels right-align to a common edge left of the amount column, spaced by the width of
        // "00".
        int rightX = bitmapWidth - marginRight - amountWidth - (int) rightPaint.measureText("00");

        canvas.drawText(resources.getString(R.string.lbSubTotalM), rightX, cursorY, rightPaint);
        String subTotalStr = priceFormatter.format(order.getSubTotal());
        canvas.drawText(subTotalStr, contentRight, cursorY, rightPaint);

        // Each adjustment line is drawn only when its amount is nonzero, and each adds one
        // lineHeight.
        if (order.getDiscountAmt() != 0) {
            cursorY += lineHeight;
            String discountReason = order.getDiscountReason();
            // An empty discount reason falls back to the generic discount label. The semicolon
            // resource is used as a format string around the label.
            if (TextUtils.isEmpty(order.getDiscountReason())) {
                discountReason = resources.getString(R.string.lbDiscount);
            }
            canvas.drawText(String.format(resources.getString(R.string.semicolon), discountReason), rightX, cursorY, rightPaint);
            // The discount is negated before formatting, so a positive discount prints as a
            // negative value.
            String discount = priceFormatter.format(-order.getDiscountAmt());
            canvas.drawText(discount, contentRight, cursorY, rightPaint);
        }
        if (order.getServiceAmt() != 0) {
            cursorY += lineHeight;
            canvas.drawText(String.format(resources.getString(R.string.semicolon), order.getServiceFeeName()), rightX, cursorY, rightPaint);
            canvas.drawText(priceFormatter.format(order.getServiceAmt()), contentRight, cursorY, rightPaint);

        }

        if (!itemPriceIncludesTax && order.getTax1Amt() != 0) {
            cursorY += lineHeight;
            canvas.drawText(String.format(resources.getString(R.string.semicolon), order.getTax1Name()), rightX, cursorY, rightPaint);
            canvas.drawText(priceFormatter.format(order.getTax1Amt()), contentRight, cursorY, rightPaint);
        }

        if (!itemPriceIncludesTax && order.getTax2Amt() != 0) {
            cursorY += lineHeight;
            canvas.drawText(String.format(resources.getString(R.string.semicolon), order.getTax2Name()), rightX, cursorY, rightPaint);
            canvas.drawText(priceFormatter.format(order.getTax2Amt()), contentRight, cursorY, rightPaint);
        }

        if (!itemPriceIncludesTax && order.getTax3Amt() != 0) {
            cursorY += lineHeight;
            canvas.drawText(String.format(resources.getString(R.string.semicolon), order.getTax3Name()), rightX, cursorY, rightPaint);
            canvas.drawText(priceFormatter.format(order.getTax3Amt()), contentRight, cursorY, rightPaint);
        }
        if (order.getRounding() != 0) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(R.string.lbRoundingM), rightX, cursorY, rightPaint);
            String rounding = priceFormatter.format(order.getRounding());
            canvas.drawText(rounding, contentRight, cursorY, rightPaint);
        }

        if (order.getMinimumCharge() != 0) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(R.string.lbMinimumChargeM), rightX, cursorY, rightPaint);
            String minimumCharge = priceFormatter.format(order.getMinimumCharge());
            canvas.drawText(minimumCharge, contentRight, cursorY, rightPaint);
        }

        cursorY += lineHeight;
        // Both paints are enlarged by 10 px for the total and are not set back before the method
        // returns.
        rightPaint.setTextSize(fontSize + 10);
        leftPaint.setTextSize(fontSize + 10);
        String totalStr = priceFormatter.format(order.getAmount());
        // The short dashed rule above the total spans, from the right margin, the width of the
        // label, "000" and the total string.
        float nameWidth = rightPaint.measureText(resources.getString(R.string.lbTotalM) + "000" + totalStr);
        canvas.drawLine(bitmapWidth - marginRight - (int) nameWidth, cursorY - lineHeight / 2, contentRight, cursorY - lineHeight / 2, dashedPaint);
        cursorY += lineHeight;

        // The total label sits left of the amount, separated by the width of "000" at the enlarged
        // size.
        rightX = bitmapWidth - marginRight - (int) rightPaint.measureText(totalStr + "000");
        canvas.drawText(resources.getString(R.string.lbTotalM), rightX, cursorY, rightPaint);
        canvas.drawText(totalStr, contentRight, cursorY, rightPaint);

        // The closing rule is drawn half a line below the total's baseline without advancing
        // cursorY.
        canvas.drawLine(contentLeft, cursorY + lineHeight / 2, contentRight, cursorY + lineHeight / 2, dashedPaint);
    }

    @Override
    protected void drawFooter() {
        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        // Adds to cursorY, which is still 0 from field initialisation when render() calls this
        // first.
        cursorY += marginTop;

        // The title is centered at fontSize + 2. trimBitmap later resizes centerPaint before
        // drawing its dot.
        centerPaint.setTextSize(fontSize + 2);
        cursorY += lineHeight;
        // A positive order count appends "(label N)" to the printer name.
        if (order.getOrderCount() > 0) {
            canvas.drawText(setting.getPrinterName() + " (" + context.getString(R.string.kitchenReceiptAdd) + " " + order.getOrderCount() + ")", centerX, cursorY, centerPaint);
        } else {
            canvas.drawText(setting.getPrinterName(), centerX, cursorY, centerPaint);
        }

        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);

        String tablePax = "";

        // Order type 0 builds "Table X, N persons" from the two display settings. Any other type
        // prints the table name alone, ignoring both settings.
        if (order.getOrderType() == 0) {
            if (setting.isDisplayTableName()) {
                tablePax = context.getString(R.string.lbTableM) + " " + order.getTableName();
            }
            if (setting.isDisplayGuestNumber()) {
                if (!TextUtils.isEmpty(tablePax)) {
                    tablePax = tablePax + ", ";
                }
                tablePax = tablePax + order.getPersonNum() + " " + context.getString(R.string.lbPersonNum);
            }

        } else {
            tablePax = order.getTableName();
        }

        // The line is skipped when nothing was built. leftPaint is set back to fontSize after
        // drawing.
        if (!TextUtils.isEmpty(tablePax)) {
            cursorY += lineHeight;
            canvas.drawText(tablePax, contentLeft, cursorY, leftPaint);
            leftPaint.setTextSize(fontSize);
        }

        if (setting.isDisplayInvoiceNumber()) {
            cursorY += lineHeight;
            String invoiceNo = context.getString(R.string.lbInvoiceNumM) + " " + order.getInvoiceNum();
            canvas.drawText(invoiceNo, contentLeft, cursorY, leftPaint);
        }

        if (setting.isDisplayStaffName()) {
            cursorY += lineHeight;
            String userName = context.getString(R.string.printServerM) + " " + accountName;
            canvas.drawText(userName, contentLeft, cursorY, leftPaint);
        }

        if (setting.isDisplayOrderTime()) {
            cursorY += lineHeight;
            // Prints the order's end time, formatted with the app's date and time formats.
            String date = DateFormatter.format(order.getEndTime(), dateFormat, timeFormat);
            date = context.getString(R.string.printOrderTimeM) + " " + date;
            canvas.drawText(date, contentLeft, cursorY, leftPaint);
        }
    }
}
