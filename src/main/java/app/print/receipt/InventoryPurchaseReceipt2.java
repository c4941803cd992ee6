/*
 * Renders an inventory purchase slip. The header is a centered title and the current print time.
 * For each item the body prints a dashed separator, the item name, the stock before, the purchased
 * quantity, and the stock after. A closing rule and the bottom margin end the slip. Every row
 * advances the inherited cursorY by lineHeight before drawing on that baseline.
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

public class InventoryPurchaseReceipt2 extends ReceiptRenderer {
    private List<InventorySIOperationItem> items;

    public static Bitmap render(Context context, POSPrinterSetting setting, List<InventorySIOperationItem> items) {
        return new InventoryPurchaseReceipt2(context, setting, items).render();
    }

    public InventoryPurchaseReceipt2(Context context, POSPrinterSetting setting,List<InventorySIOperationItem> items) {
        super(context, setting);
        this.items = items;
    }

    @Override
    protected void drawBody() {
        // An empty list prints only the header and footer, and a null list throws from the
        // for-each. The after value is purchased plus stock; e.g. 5 purchased onto 10 in stock
        // prints 15.
        for(InventorySIOperationItem item:items) {
            cursorY = cursorY + lineHeight;
            canvas.drawLine(contentLeft, cursorY - (lineHeight / 2) + 2,
                    contentRight, cursorY - (lineHeight / 2) + 2,
                    dashedPaint);

            cursorY += lineHeight;
            leftPaint.setTextSize(fontSize);
            canvas.drawText(item.getItemName(), contentLeft, cursorY, leftPaint);

            cursorY += lineHeight;
            leftPaint.setTextSize(fontSize);
            canvas.drawText(context.getString(R.string.beforePurchase) + " " +
                    NumberFormatter.format(item.getItem().getQty(), 2), contentLeft, cursorY, leftPaint);

            cursorY += lineHeight;
            canvas.drawText(context.getString(R.string.purchaseQuantityM) + " "
                    + NumberFormatter.format(item.getQty(), 2), contentLeft, cursorY, leftPaint);

            cursorY += lineHeight;
            canvas.drawText(context.getString(R.string.afterPurchaseM) + " " +
                    NumberFormatter.format(item.getQty()+item.getItem().getQty(), 2), contentLeft, cursorY, leftPaint);
        }
    }

    @Override
    protected void drawFooter() {
        // The closing rule follows the last item, and the bottom margin then adds blank space
        // below it.
        cursorY = cursorY + lineHeight;
        canvas.drawLine(contentLeft, cursorY - (lineHeight / 2) + 2,
                contentRight, cursorY - (lineHeight / 2) + 2,
                dashedPaint);

        cursorY += marginBottom;

    }

    @Override
    protected void drawHeader() {

        cursorY += marginTop;

        cursorY += lineHeight;
        centerPaint.setTextSize(fontSize);
        canvas.drawText(context.getString(R.string.purchaseBill), centerX, cursorY,
                centerPaint);

        cursorY += lineHeight;
        leftPaint.setTextSize(fontSize);
        // The time shown is taken from the clock at render time, not from the items.
        canvas.drawText(context.getString(R.string.printOrderTimeM) + " " +
                        DateFormatter.formatDateTime(DateTimeUtil.currentDateTime(),
                                dateFormat,
                                timeFormat), contentLeft, cursorY,
                leftPaint);

    }
}
