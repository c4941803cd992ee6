/*
 * Renders a single order item as a ticket bitmap: print builds an instance and returns render()
 * from ReceiptRenderer, which supplies the canvas, paints, margins and the shared cursorY that
 * each draw method moves down. drawHeader only resets cursorY to the top margin. drawBody stacks
 * the order number, order type, count label, item name, remark, modifiers, time, optional amount
 * and customer lines. drawFooter adds the optional footer text and the bottom margin. Every
 * drawing step advances cursorY before or after it draws, so each later line depends on the cursor
 * left by the one before.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

/**
 * Item ticket renderer using Canvas.
 */
public class ItemTicket extends ReceiptRenderer {

    private final Order order;
    private final OrderItem item;
    private final Customer customer;
    /**
     * Position of this item among the tickets being printed; it is drawn after itemCount as
     * "count-index", e.g. itemCount 3 and itemIndex 2 give "3-2".
     */
    private final int itemIndex;
    private final int itemCount;

    private ItemTicket(Context context, Order order, OrderItem item, POSPrinterSetting ps, int itemIndex, int itemCount) {
        super(context, ps);
        this.order = order;
        this.itemIndex = itemIndex;
        this.itemCount = itemCount;
        this.item = item;
        // Read from the order once; it may be null, which drawBody checks before drawing any
        // customer detail.
        this.customer = order.getCustomer();
    }

    public static Bitmap print(Context activity, Order order, OrderItem item,
                               POSPrinterSetting ps,int itemIndex,int itemCount) {
        // Each call builds a fresh renderer, so the fields above hold only this ticket's data.
        return new ItemTicket(activity, order, item, ps, itemIndex, itemCount).render();
    }

    // ---- orderTypeLabel ----

    private String orderTypeLabel(int orderType) {
        // Type 0 gets the localized dine-in label; every other type shows the order's table name
        // instead.
        if (orderType == 0) {
            return context.getString(R.string.lbDineIn);
        } else {
            return order.getTableName();
        }
    }

    // ---- drawBody ----

    @Override
    public void drawBody() {
        leftPaint.setTextSize(fontSize);
        rightPaint.setTextSize(fontSize);

        // Order number
        String orderNum = String.format(context.getString(R.string.order_number), order.getOrderNum());
        // The order number uses 1.7 times the base size; its measured height moves cursorY down to
        // the text baseline, which keeps the top of the glyphs at the previous cursor.
        leftPaint.setTextSize(fontSize * 1.7f);
        Rect bounds = new Rect();
        leftPaint.getTextBounds(orderNum, 0, orderNum.length(), bounds);
        cursorY += bounds.height();
        canvas.drawText(orderNum, contentLeft, cursorY, leftPaint);

        // Width of the order number plus one underscore at the 1.7x size, used as the x offset so
        // the order type starts one character's gap to its right.
        float w1 = leftPaint.measureText(orderNum + "_");

        // Order type
        leftPaint.setTextSize(fontSize * 1.2f);
        String orderTypeText = orderTypeLabel(order.getOrderType());
        canvas.drawText(orderTypeText, contentLeft + w1, cursorY, leftPaint);

        // Qty info on right
        rightPaint.setTextSize(fontSize * 1.2f);
        // Drawn at the right margin edge on the same baseline, e.g. itemCount 5 and itemIndex 1
        // print "5-1".
        canvas.drawText(itemCount + "-" + itemIndex, bitmapWidth - marginRight, cursorY, rightPaint);

        // Item name
        canvas.save();
        cursorY += lineHeight * 1.5f;
        leftPaint.setTextSize(fontSize * 1.2f);
        textPaint.setTextSize(fontSize * 1.2f);

        String printName = item.getItemName();
        canvas.drawText(printName, contentLeft, cursorY, leftPaint);

        if (!TextUtils.isEmpty(item.getRemark())) {
            canvas.save();
            // The remark wraps to contentWidth; cursorY then advances 1.2 line heights per wrapped
            // line, so a two-line remark moves it by 2.4 lineHeight.
            StaticLayout layout = new StaticLayout("***" + item.getRemark(), textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0, true);
            canvas.translate(contentLeft, cursorY);
            layout.draw(canvas);
            canvas.restore();
            cursorY += lineHeight * 1.2f * layout.getLineCount();
        }

        String modifierList = "";
        // For modifiers A and B this builds ", A, B"; the check below drops only the first
        // character, giving " A, B".
        for (OrderModifier m : item.getOrderModifiers()) {
            modifierList += ", " + m.getModifierName();
        }
        if (!TextUtils.isEmpty(modifierList)) {
            if (modifierList.charAt(0) == ',') {
                modifierList = modifierList.substring(1);
            }
            canvas.save();
            StaticLayout layout = new StaticLayout("--> " + modifierList, textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0, true);
            canvas.translate(contentLeft, cursorY);
            layout.draw(canvas);
            canvas.restore();
            cursorY += lineHeight * 1.2f * layout.getLineCount();
        }
        // Extra gap after the item block so the time line sits below the last wrapped row.
        cursorY += lineHeight * 1.2f;

        leftPaint.setTextSize(fontSize);
        rightPaint.setTextSize(fontSize);

        // Order time
        canvas.drawText(order.getOrderTime(), contentLeft, cursorY, leftPaint);

        // Prints the whole order amount, not the item's own price, drawn at contentRight with
        // rightPaint on the time line's baseline.
        if (setting.isDisplayKitchenAmount()) {
            rightPaint.setTextSize(fontSize * 1.2f);
            String amount = currencyFormat.format(order.getAmount());
            canvas.drawText(amount, contentRight, cursorY, rightPaint);
        }

        // Customer name
        if (!TextUtils.isEmpty(order.getCustomerName()) && setting.isDisplayCustomerName()) {
            cursorY += lineHeight;
            canvas.drawText(order.getCustomerName(), contentLeft, cursorY, leftPaint);

            // The phone shares the customer-name line and needs a customer object, the detail
            // setting and a non-empty number.
            if (customer != null && setting.isDisplayCustomerDetail() && !TextUtils.isEmpty(customer.getTel())) {
                rightPaint.setTextSize(fontSize);
                canvas.drawText(customer.getTel(), contentRight, cursorY, rightPaint);
            }
        }
        // Address parts are joined directly, with only the zip code preceded by a space; nothing
        // is drawn when every part is empty.
        if (customer != null && setting.isDisplayCustomerDetail()) {
            centerPaint.setTextSize(fontSize - 4);
            String address = "";
            if (!TextUtils.isEmpty(customer.getAddress1())) {
                address += customer.getAddress1();
            }
            if(!TextUtils.isEmpty(customer.getAddress2())){
                address += customer.getAddress2();
            }
            if(!TextUtils.isEmpty(customer.getAddress3())){
                address += customer.getAddress3();
            }
            if (!TextUtils.isEmpty(customer.getZipCode())) {
                address += " " + customer.getZipCode();
            }

            if(!TextUtils.isEmpty(address)){
                cursorY += lineHeight;
                canvas.drawText(address, contentLeft, cursorY, leftPaint);
            }
        }
    }

    // ---- drawFooter ----

    @Override
    protected void drawFooter() {
        // Footer
        if (!TextUtils.isEmpty(setting.getFooter())) {
            cursorY += lineHeight;
            leftPaint.setTextSize(fontSize);
            rightPaint.setTextSize(fontSize);
            canvas.drawText(setting.getFooter(), contentLeft, cursorY, leftPaint);
        }

        // Added whether or not a footer line was drawn.
        cursorY += marginBottom;
    }

    // ---- drawHeader ----

    @Override
    protected void drawHeader() {
        // Resets the shared cursor to the top margin; this ticket draws nothing in the header
        // area.
        cursorY = marginTop;
    }
}
