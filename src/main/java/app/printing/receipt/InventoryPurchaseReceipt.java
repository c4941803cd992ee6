/*
 * Renders a stock purchase as a receipt bitmap. For each item it prints a block with the stock
 * before the purchase, the purchased quantity and the stock after it. render creates the instance
 * and returns the inherited createBitmap result, and each draw override advances the shared
 * currentY cursor. drawTitle is only a divider and spacing. drawFooter prints the bill name and
 * the purchase date.
 */
package app.printing.receipt;

import android.content.Context;
import android.graphics.Bitmap;

import app.format.QuantityFormatter;
import app.log.DateFormatter;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.List;

public class InventoryPurchaseReceipt extends BaseReceiptPrinter {

    private final List<InventoryOperationItem> items;

    private final InventoryPurchase purchase;

    private InventoryPurchaseReceipt(Context context, POSPrinterSetting ps
            , InventoryPurchase purchase, List<InventoryOperationItem> items) {
        super(context, ps);
        this.purchase = purchase;
        this.items = items;
    }

    public static Bitmap render(Context context, POSPrinterSetting ps
            , InventoryPurchase purchase, List<InventoryOperationItem> items) {
        // The constructor is private, so this factory is the only entry point, and it creates a
        // fresh instance per receipt.
        InventoryPurchaseReceipt pc = new InventoryPurchaseReceipt(context, ps, purchase, items);
        return pc.createBitmap();
    }

    @Override
    protected void drawBody() {

        // Every item contributes a divider and four lines; an empty list draws no item blocks.
        for (InventoryOperationItem item : items) {

            currentY = currentY + lineHeight;
            // The rule is placed halfway up the newly added line plus 2 px, e.g. y = 117 for
            // currentY 100 and lineHeight 30.
            canvas.drawLine(startX, currentY - lineHeight / 2 + 2, pageWidthSy, currentY - lineHeight / 2 + 2, linePaint);

            currentY = currentY + lineHeight;
            leftPaint.setTextSize(textSize);
            canvas.drawText(item.getItemName(), startX, currentY, leftPaint);

            currentY = currentY + lineHeight;
            leftPaint.setTextSize(textSize);
            // The stock before the purchase is kept in a local variable and reused for the after
            // value; getAnalysis must be non-null.
            double number = item.getAnalysis().getQty();
            String before = QuantityFormatter.format(number, 2);
            String beforeText = resources.getString(R.string.beforePurchase) + " " + before;
            canvas.drawText(beforeText, startX, currentY, leftPaint);

            currentY = currentY + lineHeight;
            // This local String shadows the purchase field inside the loop; drawFooter still reads
            // the field.
            String purchase = QuantityFormatter.format(item.getQuantity(), 2);
            String purchaseText = resources.getString(R.string.purchaseQuantityM) + " " + purchase;
            canvas.drawText(purchaseText, startX, currentY, leftPaint);

            currentY = currentY + lineHeight;
            // The after value is the prior stock plus the purchased quantity: 10 in stock plus 5
            // purchased prints 15.
            String after = QuantityFormatter.format(number + item.getQuantity(), 2);
            String afterText = resources.getString(R.string.afterPurchaseM) + " " + after;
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
        // headerSpace plus one line puts the bill name's baseline below the gap.
        currentY = currentY + headerSpace + lineHeight;
        centerPaint.setTextSize(textSize);
        canvas.drawText(resources.getString(R.string.purchaseBill), centerX, currentY, centerPaint);

        currentY = currentY + lineHeight;
        leftPaint.setTextSize(textSize);
        // The purchase date uses the shared base class date and time patterns.
        canvas.drawText(resources.getString(R.string.lbPrintOrderTimeM) + " " + DateFormatter
                        .format(purchase.getPurchaseDate(), dateFormat, timeFormat),
                startX, currentY, leftPaint);
    }

}
