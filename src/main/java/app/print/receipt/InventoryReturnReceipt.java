/*
 * Draws an inventory return slip. It starts with a centered title and the return time. Then, for
 * each item, it draws a divider, the item name, the stock before the return, the quantity returned
 * and the remaining stock, and it ends with a closing divider. The constructor only stores the
 * return record and the items; the draw methods read them and advance the shared cursorY row by
 * row.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.log.DateFormatter;
import app.util.NumberFormatter;

public class InventoryReturnReceipt extends ReceiptRenderer {
    private InventoryReturn returnRecord;
    /**
     * Kept as passed in and walked at draw time; an empty list leaves the body blank, and the
     * footer divider then follows the time row directly.
     */
    private List<InventoryOperationItem> items;

    public InventoryReturnReceipt(Context context, POSPrinterSetting posPrinterSetting, InventoryReturn returnRecord, List<InventoryOperationItem> items) {
        super(context, posPrinterSetting);
        this.returnRecord = returnRecord;
        this.items = items;
    }

    public static Bitmap render(Context context,
                                POSPrinterSetting posPrinterSetting,
                                InventoryReturn returnRecord, List<InventoryOperationItem> items) {
        return new InventoryReturnReceipt(context, posPrinterSetting, returnRecord, items).render();
    }

    @Override
    protected void drawHeader() {
        cursorY += marginTop;

        cursorY += lineHeight;
        centerPaint.setTextSize(fontSize);
        canvas.drawText(context.getString(R.string.returnBill), centerX, cursorY, centerPaint);

        cursorY += lineHeight;
        leftPaint.setTextSize(fontSize);
        String str = context.getString(R.string.printOrderTimeM) + " " + DateFormatter.format(returnRecord.getReturnDate(), dateFormat, timeFormat);
        canvas.drawText(str, contentLeft, cursorY, leftPaint);


    }

    @Override
    protected void drawBody() {

        // Each item uses five rows (divider, name, before, returned, after), so n items push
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
            canvas.drawText(context.getString(R.string.beforeReturnM) + " " + beforeAdjust, contentLeft, cursorY, leftPaint);

            cursorY += lineHeight;
            String adjustQty = NumberFormatter.format(item.getQuantity(), 2);
            canvas.drawText(context.getString(R.string.returnQuantityM) + " " + adjustQty, contentLeft, cursorY, leftPaint);

            cursorY += lineHeight;
            // A return takes stock away: 10 before and 4 returned prints 6 after; returning more
            // than is held prints a negative figure.
            double afterAdjustQty = item.getAnalysis().getQty() - item.getQuantity();
            String afterAdjust = NumberFormatter.format(afterAdjustQty, 2);
            canvas.drawText(context.getString(R.string.afterReturnM) + " " + afterAdjust, contentLeft, cursorY, leftPaint);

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
