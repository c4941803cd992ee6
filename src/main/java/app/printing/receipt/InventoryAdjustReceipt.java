/*
 * Renders an inventory adjustment as a receipt bitmap. For each item it prints a block with the
 * stock before the adjustment, the adjusted quantity and the resulting stock. render builds the
 * instance and returns the inherited createBitmap result, and the draw overrides advance the
 * shared currentY cursor. drawTitle only draws a divider and spacing. drawFooter prints the bill
 * name and the adjustment date below the items.
 */
package app.printing.receipt;

import android.content.Context;
import android.graphics.Bitmap;

import app.format.QuantityFormatter;
import app.log.DateFormatter;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.List;

public class InventoryAdjustReceipt extends BaseReceiptPrinter {

    private final List<InventoryOperationItem> items;

    private final InventoryAdjust adjust;

    private InventoryAdjustReceipt(Context context, POSPrinterSetting ps
            , InventoryAdjust adjust, List<InventoryOperationItem> items) {
        super(context, ps);
        this.adjust = adjust;
        this.items = items;
    }

    public static Bitmap render(Context context, POSPrinterSetting ps
            , InventoryAdjust adjust, List<InventoryOperationItem> items) {
        // The constructor is private, so this static method is the only way to create the receipt.
        InventoryAdjustReceipt pc = new InventoryAdjustReceipt(context, ps, adjust, items);
        return pc.createBitmap();
    }

    @Override
    protected void drawBody() {

        // Every item gets its own divider and four lines; an empty list gives a body with no item
        // blocks.
        for (InventoryOperationItem item : items) {

            currentY = currentY + lineHeight;
            // The rule falls mid-line, 2 px lower: currentY 100 with lineHeight 30 gives a rule at
            // y = 117.
            canvas.drawLine(startX, currentY - lineHeight / 2 + 2, pageWidthSy, currentY - lineHeight / 2 + 2, linePaint);

            currentY = currentY + lineHeight;
            leftPaint.setTextSize(textSize);
            canvas.drawText(item.getItemName(), startX, currentY, leftPaint);

            currentY = currentY + lineHeight;
            leftPaint.setTextSize(textSize);
            // The stock before adjustment comes from the item's analysis record, so getAnalysis
            // must not return null.
            String before = QuantityFormatter.format(item.getAnalysis().getQty(), 2);
            String beforeText = resources.getString(R.string.beforeAdjustM) + " " + before;
            canvas.drawText(beforeText, startX, currentY, leftPaint);

            currentY = currentY + lineHeight;
            // This local String shadows the adjust field inside the loop; the field, used by
            // drawFooter, stays reachable as this.adjust.
            String adjust = QuantityFormatter.format(item.getQuantity(), 2);
            String adjustText = resources.getString(R.string.adjustQuantityM) + " " + adjust;
            canvas.drawText(adjustText, startX, currentY, leftPaint);

            currentY = currentY + lineHeight;
            // The quantity is added as a signed delta: stock 10 with quantity -3 prints 7, and
            // with quantity 4 prints 14.
            String after = QuantityFormatter.format(item.getAnalysis().getQty() + item.getQuantity(), 2);
            String afterText = resources.getString(R.string.afterAdjustM) + " " + after;
            canvas.drawText(afterText, startX, currentY, leftPaint);
        }
    }

    @Override
    protected void drawTitle() {

        currentY = currentY + lineHeight;
        canvas.drawLine(startX, currentY - lineHeight / 2 + 2, pageWidthSy, currentY - lineHeight / 2 + 2, linePaint);

        currentY = currentY + titleSpace;
    }

    @Override
    protected void drawFooter() {
        // headerSpace and one line are added together so the bill name has a gap above it and its
        // own baseline.
        currentY = currentY + headerSpace + lineHeight;
        centerPaint.setTextSize(textSize);
        canvas.drawText(resources.getString(R.string.adjustBill), centerX, currentY, centerPaint);

        currentY = currentY + lineHeight;
        leftPaint.setTextSize(textSize);
        // The adjustment date is formatted with the base class date and time patterns.
        canvas.drawText(resources.getString(R.string.lbPrintOrderTimeM) + " " + DateFormatter
                        .format(adjust.getAdjustDate(), dateFormat, timeFormat),
                startX, currentY, leftPaint);
    }

}
