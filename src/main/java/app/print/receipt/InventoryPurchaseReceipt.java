/*
 * Draws a purchase slip. It starts with a centered title and the purchase time. Then, for each
 * item, it draws a divider, the item name, the stock before the purchase, the quantity bought and
 * the resulting stock, and it ends with a closing divider. The constructor only stores the
 * purchase record and the items; the draw methods read them while advancing the shared cursorY.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.log.DateFormatter;
import app.util.NumberFormatter;

public class InventoryPurchaseReceipt extends ReceiptRenderer {
    private InventoryPurchase purchase;
    /**
     * Kept as passed in and walked at draw time; an empty list leaves the body blank, and the
     * footer divider then follows the time row directly.
     */
    private List<InventoryOperationItem> items;

    public InventoryPurchaseReceipt(Context context, POSPrinterSetting posPrinterSetting, InventoryPurchase purchase, List<InventoryOperationItem> items) {
        super(context, posPrinterSetting);
        this.purchase = purchase;
        this.items = items;
    }

    public static Bitmap render(Context context,
                                POSPrinterSetting posPrinterSetting,
                                InventoryPurchase purchase, List<InventoryOperationItem> items) {
        return new InventoryPurchaseReceipt(context, posPrinterSetting, purchase, items).render();
    }

    @Override
    protected void drawHeader() {
        cursorY += marginTop;

        // The title and the time each take their own row below marginTop.
        cursorY += lineHeight;
        centerPaint.setTextSize(fontSize);
        canvas.drawText(context.getString(R.string.purchaseBill), centerX, cursorY, centerPaint);

        cursorY += lineHeight;
        leftPaint.setTextSize(fontSize);
        String str = context.getString(R.string.printOrderTimeM) + " " + DateFormatter.format(purchase.getPurchaseDate(), dateFormat, timeFormat);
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
            // The stock before is read once and reused for the after figure.
            double beforeQuantity = item.getAnalysis().getQty();
            String beforePurchase = NumberFormatter.format(beforeQuantity, 2);
            canvas.drawText(context.getString(R.string.beforePurchase) + " " + beforePurchase, contentLeft, cursorY, leftPaint);

            cursorY += lineHeight;
            String purchaseQuantity = NumberFormatter.format(item.getQuantity(), 2);
            canvas.drawText(context.getString(R.string.purchaseQuantityM) + " " + purchaseQuantity, contentLeft, cursorY, leftPaint);

            cursorY += lineHeight;
            // A purchase adds to stock: 10 before and 5 bought prints 15 after.
            double afterPurchaseQuantity = beforeQuantity + item.getQuantity();
            String afterPurchase = NumberFormatter.format(afterPurchaseQuantity, 2);
            canvas.drawText(context.getString(R.string.afterPurchaseM) + " " + afterPurchase, contentLeft, cursorY, leftPaint);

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
