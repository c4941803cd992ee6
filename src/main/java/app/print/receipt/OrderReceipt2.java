/*
 * Draws an order as a centred bitmap receipt: an optional header line, then one block per order
 * item, then the invoice number and the order's end time. Callers use the static render(), which
 * builds a fresh instance for each call, so the order, item list and header never carry over from
 * one receipt to the next. The three overridden hooks share the inherited canvas, paints and the
 * vertical cursor cursorY. Each hook draws its lines at the current cursorY and then moves the
 * cursor down by a line height or a margin.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.log.DateFormatter;
import app.util.NumberFormatter;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.List;

/**
 * 打印 order 的时候 生成图片（包含商品名称\modifier\备注\订单号\时间）
 */
public class OrderReceipt2 extends ReceiptRenderer {

    /**
     * The order supplies only the invoice number and end time; the item lines come from
     * orderItems, which can be a subset of the order's items.
     */
    private final Order order;
    private final List<OrderItem> orderItems;

    /**
     * Read once from the printer setting; a null value makes drawHeader skip the header line.
     */
    private final String header;

    /**
     * Private, so a receipt can only be produced through render().
     */
    private OrderReceipt2(Context context, Order order, List<OrderItem> orderItems,
                          POSPrinterSetting printerSetting) {
        super(context, printerSetting);
        this.order = order;
        this.orderItems = orderItems;
        this.header = printerSetting.getHeader();
    }

    public static Bitmap render(Context context, Order order, List<OrderItem> orderItems,
                                POSPrinterSetting printerSetting ) {
        return new OrderReceipt2(context, order, orderItems,printerSetting).render();
    }

    @Override
    protected void drawBody() {
        // An item with an empty name still prints its modifiers and remark, without a name line
        // above them.
        for (OrderItem orderItem : orderItems) {
            // 商品名字
            if (!TextUtils.isEmpty(orderItem.getItemName())) {
                // Names use text 1.2 times the base size, and the cursor moves 1.2 line heights to
                // match, so the larger glyphs do not overlap the next line.
                centerPaint.setTextSize(fontSize * 1.2f);
                String quantity = NumberFormatter.format(orderItem.getQty(), 2);
                String name = quantity + " x " + orderItem.getItemName();
                canvas.drawText(name, centerX, cursorY, centerPaint);
                cursorY += lineHeight * 1.2f;
            }

            // modifier
            List<OrderModifier> orderModifiers = orderItem.getOrderModifiers();
            // A null modifier list counts as zero, so such items skip the block without a null
            // check inside the loop.
            int count = (orderModifiers != null) ? orderModifiers.size() : 0;
            if(count>0){
                // Restores the base size after a possibly enlarged name line; each modifier is
                // shown as its formatted quantity, " x " and its name.
                centerPaint.setTextSize(fontSize);
                for (OrderModifier modifier : orderModifiers) {
                    String name = NumberFormatter.format(modifier.getQty(), 2) + " x " + modifier.getModifierName();
                    canvas.drawText(name, centerX, cursorY, centerPaint);
                    cursorY += lineHeight;
                }
            }

            // 备注
            if (!TextUtils.isEmpty(orderItem.getRemark())) {
                centerPaint.setTextSize(fontSize);
                canvas.drawText(orderItem.getRemark(), centerX, cursorY, centerPaint);
                cursorY += lineHeight;
            }
        }

        // Two line advances leave one blank line between the last item and the invoice number. For
        // example, if the items end at cursorY = Y, the invoice number is drawn at Y + 2 ×
        // lineHeight.
        cursorY += lineHeight;
        cursorY += lineHeight;
        // Uses centerPaint at whatever size the loop last set: fontSize × 1.2 if the last item
        // ended on its name line, otherwise fontSize.
        canvas.drawText(order.getInvoiceNum(), centerX, cursorY, centerPaint);
        cursorY += lineHeight;
        cursorY += lineHeight;
        String endTime = DateFormatter.format(order.getEndTime(), dateFormat, timeFormat);
        // The end time is drawn without advancing the cursor, so the footer's margin is measured
        // from this line's baseline.
        canvas.drawText(endTime, centerX, cursorY, centerPaint);
    }

    @Override
    protected void drawFooter() {
        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        // Assigns rather than adds, so the top margin is absolute whatever value cursorY held
        // before.
        cursorY = marginTop;
        if (header != null) {
            canvas.drawText(header, centerX, cursorY, centerPaint);
            cursorY += lineHeight;
        }
    }


}
