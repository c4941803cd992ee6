/*
 * Draws an inventory adjustment slip. It starts with a centered title and the adjustment time.
 * Then, for each item, it draws a divider, the item name and its quantity before the adjustment,
 * the change and the quantity after, and it ends with a closing divider. The constructor only
 * stores the record and the item list; the draw methods read them and advance the shared cursorY
 * row by row.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.log.DateFormatter;
import app.util.NumberFormatter;

public class InventoryAdjustReceipt extends ReceiptRenderer {
    private InventoryAdjust adjust;
    /**
     * Kept as passed in and walked at draw time; an empty list leaves the body blank, and the
     * footer divider then follows the time row directly.
     */
    private List<InventoryOperationItem> items;

    public InventoryAdjustReceipt(Context context, POSPrinterSetting posPrinterSetting, InventoryAdjust adjust, List<InventoryOperationItem> items) {
        super(context, posPrinterSetting);
        this.adjust = adjust;
        this.items = items;
    }

    public static Bitmap render(Context context,
                                POSPrinterSetting posPrinterSetting,
                                InventoryAdjust adjust, List<InventoryOperationItem> items) {
        return new InventoryAdjustReceipt(context, posPrinterSetting, adjust, items).render();
    }

    @Override
    protected void drawHeader() {
        cursorY += marginTop;

        cursorY += lineHeight;
        centerPaint.setTextSize(fontSize);
        canvas.drawText(context.getString(R.string.adjustBill), centerX, cursorY, centerPaint);

        cursorY += lineHeight;
        leftPaint.setTextSize(fontSize);
        String str = context.getString(R.string.printOrderTimeM) + " " + DateFormatter.format(adjust.getAdjustDate(), dateFormat, timeFormat);
        canvas.drawText(str, contentLeft, cursorY, leftPaint);


    }

    @Override
    protected void drawBody() {

        // Each item takes five rows (divider, name, before, change, after), so n items move
        // cursorY down by 5 × n line heights.
        for (InventoryOperationItem item : items) {
            cursorY += lineHeight;
            canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);

            cursorY += lineHeight;
            leftPaint.setTextSize(fontSize);
            canvas.drawText(item.getItemName(), contentLeft, cursorY, leftPaint);

            cursorY += lineHeight;
            leftPaint.setTextSize(fontSize);
            String beforeAdjust = NumberFormatter.format(item.getAnalysis().getQty(), 2);
            canvas.drawText(context.getString(R.string.beforeAdjustM) + " " + beforeAdjust, contentLeft, cursorY, leftPaint);

            cursorY += lineHeight;
            String adjustQty = NumberFormatter.format(item.getQuantity(), 2);
            canvas.drawText(context.getString(R.string.adjustQuantityM) + " " + adjustQty, contentLeft, cursorY, leftPaint);

            cursorY += lineHeight;
            // The adjustment quantity is signed and added to the stock before: 10 before with -3
            // prints 7 after, and with +3 prints 13.
            double afterAdjustQty = item.getAnalysis().getQty() + item.getQuantity();
            String afterAdjust = NumberFormatter.format(afterAdjustQty, 2);
            canvas.drawText(context.getString(R.string.afterAdjustM) + " " + afterAdjust, contentLeft, cursorY, leftPaint);

        }
    }

    @Override
    protected void drawFooter() {
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);
        // marginBottom pads after the closing divider, matching the marginTop added in drawHeader.
        cursorY += marginBottom;
    }
}
