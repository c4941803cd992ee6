/*
 * Renders a stock count as a receipt bitmap. For each item it prints a block with the recorded
 * stock, the counted number and their difference. render creates the instance and returns the
 * inherited createBitmap result, and each draw override moves the shared currentY cursor past its
 * output. The title section is only a divider plus spacing. The footer carries the bill name and
 * the check date.
 */
package app.printing.receipt;

import android.content.Context;
import android.graphics.Bitmap;

import app.format.QuantityFormatter;
import app.log.DateFormatter;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.List;

public class InventoryCheckReceipt extends BaseReceiptPrinter {

    private final List<InventoryOperationItem> items;

    private final InventoryCheck check;

    private InventoryCheckReceipt(Context context, POSPrinterSetting ps
            , InventoryCheck check, List<InventoryOperationItem> items) {
        super(context, ps);
        this.check = check;
        this.items = items;
    }

    public static Bitmap render(Context context, POSPrinterSetting ps
            , InventoryCheck check, List<InventoryOperationItem> items) {
        // The constructor is private, so receipts are created only through this method, each as a
        // new instance.
        InventoryCheckReceipt pc = new InventoryCheckReceipt(context, ps, check, items);
        return pc.createBitmap();
    }

    @Override
    protected void drawBody() {

        // Each item adds a divider and four text lines; an empty list draws no item blocks.
        for (InventoryOperationItem item : items) {

            currentY = currentY + lineHeight;
            // The divider is centred in the newly reserved line plus 2 px: currentY 100 with
            // lineHeight 30 puts it at y = 117.
            canvas.drawLine(startX, currentY - lineHeight / 2 + 2, pageWidthSy, currentY - lineHeight / 2 + 2, linePaint);

            currentY = currentY + lineHeight;
            leftPaint.setTextSize(textSize);
            canvas.drawText(item.getItemName(), startX, currentY, leftPaint);

            currentY = currentY + lineHeight;
            leftPaint.setTextSize(textSize);
            // The recorded stock comes from getAnalysis, which must be non-null for every item.
            String before = QuantityFormatter.format(item.getAnalysis().getQty(), 2);
            String beforeText = resources.getString(R.string.beforeCheckM) + " " + before;
            canvas.drawText(beforeText, startX, currentY, leftPaint);

            currentY = currentY + lineHeight;
            // Despite the variable name, this is the counted number from getCheckNum.
            String adjust = QuantityFormatter.format(item.getCheckNum(), 2);
            String adjustText = resources.getString(R.string.afterCheckM) + " " + adjust;
            canvas.drawText(adjustText, startX, currentY, leftPaint);

            currentY = currentY + lineHeight;
            // The difference is the counted minus the recorded stock: counted 8 against recorded
            // 10 prints -2, and a surplus prints a positive value.
            String after = QuantityFormatter.format(item.getCheckNum() - item.getAnalysis().getQty(), 2);
            String afterText = resources.getString(R.string.differQuantityM) + " " + after;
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
        // One extra line on top of headerSpace gives the bill name a baseline below the gap.
        currentY = currentY + headerSpace + lineHeight;
        centerPaint.setTextSize(textSize);
        canvas.drawText(resources.getString(R.string.checkBill), centerX, currentY, centerPaint);

        currentY = currentY + lineHeight;
        leftPaint.setTextSize(textSize);
        // The check date is formatted with the shared base class patterns.
        canvas.drawText(resources.getString(R.string.lbPrintOrderTimeM) + " " + DateFormatter
                        .format(check.getCheckDate(), dateFormat, timeFormat),
                startX, currentY, leftPaint);
    }

}
