/*
 * Draws a kitchen ticket onto the base renderer's canvas: an optional wrapped header, then for
 * each item a centered "qty x name" line followed by its modifiers and remark, then the order's
 * invoice number and end time. The static factory builds an instance and calls the inherited
 * render(), which runs drawHeader, drawBody and drawFooter in that order against the shared
 * cursorY and then crops the bitmap.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.POSPrinterSetting;

import app.log.DateFormatter;
import app.util.NumberFormatter;

import java.util.List;

public class KitchenReceiptRenderer extends ReceiptRenderer {

    private final Order order;
    private final List<OrderItem> items;
    private final String header;

    private KitchenReceiptRenderer(Context context, Order order, List<OrderItem> items,
                                   POSPrinterSetting setting) {
        super(context, setting);
        this.order = order;
        this.items = items;
        // Read once at construction; only a null header skips the header block in drawHeader, so
        // an empty string still goes through the layout step.
        this.header = setting.getHeader();
    }

    /** Renders the kitchen receipt as a Bitmap in the configured width. */
    public static Bitmap createKitchenBitmap(Context context, Order order, List<OrderItem> items,
                                             POSPrinterSetting setting) {
        // Each call builds a fresh instance, because render() mutates the canvas, the paints and
        // cursorY.
        return new KitchenReceiptRenderer(context, order, items, setting).render();
    }

    @Override
    protected void drawBody() {
        for (OrderItem oi : items) {
            // An item with an empty name draws no name line, but its modifiers and remark are
            // still drawn.
            if (!TextUtils.isEmpty(oi.getItemName())) {
                // The name line is 1.2 times the font size, and the advance below uses the same
                // factor. For example, fontSize 24 gives lineHeight 30 and an advance of 36. The
                // modifier and remark steps reset centerPaint to fontSize before they draw.
                centerPaint.setTextSize(fontSize * 1.2f);
                String itemName = NumberFormatter.format(oi.getQty(), 2)
                        + " x " + oi.getItemName();
                canvas.drawText(itemName, centerX, cursorY, centerPaint);
                cursorY = (int) (cursorY + lineHeight * 1.2f);
            }

            List<OrderModifier> omList = oi.getOrderModifiers();
            if (omList != null && !omList.isEmpty()) {
                // Has no effect on the list or the drawing.
                omList.size();
                centerPaint.setTextSize(fontSize);
                for (OrderModifier om : omList) {
                    String amodifiers = NumberFormatter.format(om.getQty(), 2)
                            + " x " + om.getModifierName();
                    canvas.drawText(amodifiers, centerX, cursorY, centerPaint);
                    cursorY += lineHeight;
                }
            }

            if (!TextUtils.isEmpty(oi.getRemark())) {
                centerPaint.setTextSize(fontSize);
                canvas.drawText(oi.getRemark(), centerX, cursorY, centerPaint);
                cursorY += lineHeight;
            }

        }
        // The invoice and date lines use whatever size centerPaint was left at. That is fontSize
        // after a modifier or remark, 1.2 times fontSize if the last row drawn was a name, or the
        // constructor's fontSize + 4 if nothing was drawn.
        cursorY += lineHeight;
        cursorY += lineHeight;
        canvas.drawText(order.getInvoiceNum(),
                centerX, cursorY, centerPaint);
        cursorY += lineHeight;
        cursorY += lineHeight;
        String date = DateFormatter.format(order.getEndTime(),
                dateFormat, timeFormat);

        canvas.drawText(date, centerX, cursorY, centerPaint);
    }

    @Override
    protected void drawFooter() {
        // Adds the bottom margin so that trimBitmap keeps that blank band below the date.
        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {

        // Sets cursorY to marginTop outright rather than adding to it.
        cursorY = marginTop;
        if (!(header == null)) {
            // textPaint is the paint createLayout uses, so enlarging it here enlarges the header
            // layout. It is set back to fontSize afterwards so later layouts are unaffected.
            textPaint.setTextSize(fontSize * 1.4f);
            // save/restore bracket the translate so that later drawText calls use untranslated
            // coordinates.
            canvas.save();
            StaticLayout layoutHeader = createLayout(header);
            canvas.translate(contentLeft, cursorY * 1.4f);
            layoutHeader.draw(canvas);
            canvas.restore();
            // Advances by cursorY times 1.4 per wrapped line. For example, marginTop 16 with 2
            // lines gives 16 + 16 × 1.4 × 2 = 60.8, which truncates to 60.
            cursorY = (int) (cursorY + cursorY * 1.4f * layoutHeader.getLineCount());
            textPaint.setTextSize(fontSize);
        }
    }
}
