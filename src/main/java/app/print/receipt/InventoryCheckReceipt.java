/*
 * Draws a stocktake slip. It starts with a centered title and the check time. Then, for each item,
 * it draws a divider, the item name, the stock before the count, the counted quantity and their
 * difference, and it ends with a closing divider. The constructor just stores the check record and
 * the items, which the draw methods read while advancing the shared cursorY.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.log.DateFormatter;
import app.util.NumberFormatter;

public class InventoryCheckReceipt extends ReceiptRenderer {
    private InventoryCheck check;
    /**
     * Kept as passed in and walked at draw time; an empty list leaves the body blank, and the
     * footer divider then follows the time row directly.
     */
    private List<InventoryOperationItem> items;

    public InventoryCheckReceipt(Context context, POSPrinterSetting posPrinterSetting, InventoryCheck check, List<InventoryOperationItem> items) {
        super(context, posPrinterSetting);
        this.check = check;
        this.items = items;
    }

    public static Bitmap render(Context context,
                                POSPrinterSetting posPrinterSetting,
                                InventoryCheck check, List<InventoryOperationItem> items) {
        return new InventoryCheckReceipt(context, posPrinterSetting, check, items).render();
    }

    @Override
    protected void drawHeader() {
        cursorY += marginTop;

        cursorY += lineHeight;
        centerPaint.setTextSize(fontSize);
        canvas.drawText(context.getString(R.string.checkBill), centerX, cursorY, centerPaint);

        cursorY += lineHeight;
        leftPaint.setTextSize(fontSize);
        String str = context.getString(R.string.printOrderTimeM) + " " + DateFormatter.format(check.getCheckDate(), dateFormat, timeFormat);
        canvas.drawText(str, contentLeft, cursorY, leftPaint);


    }

    @Override
    protected void drawBody() {

        // Each item uses five rows, so n items push cursorY down by 5 × n line heights.
        for (InventoryOperationItem item : items) {
            cursorY += lineHeight;
            canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);

            cursorY += lineHeight;
            leftPaint.setTextSize(fontSize);
            canvas.drawText(item.getItemName(), contentLeft, cursorY, leftPaint);

            cursorY += lineHeight;
            leftPaint.setTextSize(fontSize);
            String beforeCheck = NumberFormatter.format(item.getAnalysis().getQty(), 2);
            canvas.drawText(context.getString(R.string.beforeCheckM) + " " + beforeCheck, contentLeft, cursorY, leftPaint);

            cursorY += lineHeight;
            // The counted figure is shown as the after value as it is; unlike the other inventory
            // slips, nothing is added to or taken from the stock before.
            String afterCheck = NumberFormatter.format(item.getCheckNum(), 2);
            canvas.drawText(context.getString(R.string.afterCheckM) + " " + afterCheck, contentLeft, cursorY, leftPaint);

            cursorY += lineHeight;
            // The difference is counted minus recorded, so a shortfall is negative: 10 recorded
            // and 8 counted prints -2.
            double differQty = item.getCheckNum() - item.getAnalysis().getQty();
            String differStr = NumberFormatter.format(differQty, 2);
            canvas.drawText(context.getString(R.string.differQuantityM) + " " + differStr, contentLeft, cursorY, leftPaint);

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
