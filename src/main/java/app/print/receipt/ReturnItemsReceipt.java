/*
 * Draws an inventory return as a left-aligned bitmap receipt. The header holds a centred title and
 * the time of printing. Each item gets a block with a dashed separator, its name, its quantity
 * before the return, the quantity returned and the quantity after. A closing dashed line and the
 * bottom margin end the receipt. Like the other renderers, it overrides the three hooks and moves
 * the shared cursorY down as it draws.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;

import app.log.DateFormatter;
import app.util.DateTimeUtil;
import app.util.NumberFormatter;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.List;

public class ReturnItemsReceipt extends ReceiptRenderer {

    private List<InventorySIOperationItem> returnItems;
    public ReturnItemsReceipt(Context context, POSPrinterSetting printerSetting, List<InventorySIOperationItem> returnItems) {
        super(context, printerSetting);
        this.returnItems = returnItems;
    }

    /**
     * Creates a new renderer for each call and returns its finished bitmap.
     */
    public static Bitmap render(Context context, POSPrinterSetting printerSetting, List<InventorySIOperationItem> returnItems) {
        return new ReturnItemsReceipt(context, printerSetting, returnItems).render();
    }

    @Override
    protected void drawBody() {
        // An empty list leaves only the header and the footer's single dashed line.
        for (InventorySIOperationItem returnItem :returnItems){
            cursorY += lineHeight;
            // The separator is drawn half a line above the new cursor, plus two pixels, so it
            // falls in the gap between the previous text line and the item name.
            canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2,
                    contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);
            cursorY += lineHeight;
            leftPaint.setTextSize(fontSize);
            canvas.drawText(returnItem.getItemName(), contentLeft, cursorY, leftPaint);
            cursorY += lineHeight;
            leftPaint.setTextSize(fontSize);
            // "Before" is the quantity of the item the line refers to, not of the line itself.
            String quantity = NumberFormatter.format(returnItem.getItem().getQty(), 2);
            canvas.drawText(context.getString(R.string.beforeReturnM) + " " + quantity, contentLeft, cursorY, leftPaint);
            cursorY += lineHeight;
            String returnQty = NumberFormatter.format(returnItem.getQty(), 2);
            canvas.drawText(context.getString(R.string.returnQuantityM) + " " + returnQty, contentLeft, cursorY, leftPaint);
            cursorY += lineHeight;
            // "After" is that quantity minus the returned quantity; for example, 10 before and 3
            // returned prints 7. This line is drawn without advancing, so the next separator or
            // the footer moves down first.
            String afterReturn = NumberFormatter.format(returnItem.getItem().getQty() - returnItem.getQty(), 2);
            canvas.drawText(context.getString(R.string.afterPurchaseM) + " " + afterReturn, contentLeft, cursorY, leftPaint);
        }
    }

    @Override
    protected void drawFooter() {
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2,
                contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);
        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        // Adds the top margin to cursorY instead of assigning it, so the starting offset is
        // whatever value cursorY held when the header began.
        cursorY += marginTop;
        cursorY += lineHeight;
        centerPaint.setTextSize(fontSize);
        canvas.drawText(context.getString(R.string.returnBill), centerX, cursorY, centerPaint);
        cursorY += lineHeight;
        leftPaint.setTextSize(fontSize);
        // Stamped with the current time when the receipt is drawn, not with a time stored on the
        // return.
        String time = DateFormatter.format(DateTimeUtil.now(), dateFormat, timeFormat);
        canvas.drawText(context.getString(R.string.printOrderTimeM) + " " + time, contentLeft, cursorY, leftPaint);
    }
}
