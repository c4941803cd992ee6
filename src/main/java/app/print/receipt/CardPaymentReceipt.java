/*
 * Renders a card-payment slip as a bitmap. The header shows, as the printer settings allow, a
 * large order number, a logo scaled to the content width, the multi-line store header, customer
 * and delivery details, then table, invoice, order, staff, time, tax-number and note rows. The
 * body lists the payment's transaction, authorization and card fields. The footer prints the paid
 * amount, then blank gratuity, total and signature rules and a wrapped agreement paragraph. The
 * three draw hooks share the inherited cursorY and advance it by lineHeight before each row, so
 * later drawing always starts below what is already drawn.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

import app.pos.core.OrderItemHelper;
import app.locale.FileUtils;
import app.log.DateFormatter;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Scanner;

public class CardPaymentReceipt extends ReceiptRenderer {

    private final Order order;
    private final OrderPayment payment;
    private final Customer customer;
    private final List<OrderItem> orderItems;
    private final List<MemberType> memberTypes;
    private final boolean taxEnabled;
    private final String header;
    private Bitmap logo;

    /**
     * Builds a new instance for every call and returns its inherited render() result, so no
     * drawing state carries over from one receipt to the next.
     */
    public static Bitmap render(Context context, Order order, OrderPayment payment, List<OrderItem> items, POSPrinterSetting posPrinterSetting, boolean paid) {
        return new CardPaymentReceipt(context, order, payment, items, posPrinterSetting, paid).render();
    }

    public CardPaymentReceipt(Context context, Order order, OrderPayment payment, List<OrderItem> items, POSPrinterSetting posPrinterSetting, boolean paid) {
        super(context, posPrinterSetting);
        this.order = order;
        this.payment = payment;
        // The customer may be null; drawHeader then falls back to the order's plain customer name.
        this.customer = order.getCustomer();
        this.memberTypes = app.getMemberTypes();
        if (printConfig.isMergeEnabled()) {
            orderItems = OrderItemHelper.mergeWithoutRemarks(items);
        } else {
            this.orderItems = items;
        }
        this.taxEnabled = printConfig.isTaxEnabled();
        header = posPrinterSetting.getHeader();
        // A logo is loaded only when a non-empty logo name is set and that file exists in the
        // app's files directory; otherwise logo stays null and drawHeader skips it.
        if (!TextUtils.isEmpty(posPrinterSetting.getLogoName())) {
            String logoName = context.getFilesDir() + "/" + posPrinterSetting.getLogoName();
            if (FileUtils.fileExists(logoName)) {
                logo = BitmapFactory.decodeFile(logoName);
            }
        }
    }

    @Override
    protected void drawBody() {
        // This is a separator row. cursorY moves down one line and the dashed rule is drawn 2
        // below the middle of that row; e.g. lineHeight 30 moves cursorY from 100 to 130 and puts
        // the rule at y 117.
        cursorY = cursorY + lineHeight;
        canvas.drawLine(contentLeft, cursorY - (lineHeight / 2) + 2,
                contentRight, cursorY - (lineHeight / 2) + 2,
                dashedPaint);
        rightPaint.setTextSize(fontSize);
        cursorY += lineHeight;
        // cursorY is advanced before each drawText because the y argument is the text baseline, so
        // the text sits inside the row just added. Values are joined by string concatenation, so a
        // null field prints as the text null.
        canvas.drawText(resources.getString(R.string.lbTransId)+": " + payment.getTransactionRequestId(), contentLeft, cursorY, leftPaint);
        cursorY += lineHeight;
        canvas.drawText(resources.getString(R.string.lbAuthCode)+": " + payment.getAuthCode(), contentLeft, cursorY, leftPaint);
        cursorY += lineHeight;
        canvas.drawText(resources.getString(R.string.lbCardType)+": " + payment.getCardType(), contentLeft, cursorY, leftPaint);
        cursorY += lineHeight;
        canvas.drawText(resources.getString(R.string.lbCardNum)+": " + payment.getAcntLast4(), contentLeft, cursorY, leftPaint);
        cursorY += lineHeight;
        canvas.drawText(resources.getString(R.string.lbCardHolder)+": " + payment.getCardHolder(), contentLeft, cursorY, leftPaint);

    }

    @Override
    protected void drawFooter() {
        // Sets the size for every leftPaint row in the footer.
        leftPaint.setTextSize(fontSize);

        // Two advances leave a blank row before the paid amount. That amount comes from the
        // payment, not from the order.
        cursorY += lineHeight;
        cursorY += lineHeight;
        canvas.drawText(resources.getString(R.string.lbTotalM) + " " + currencyFormat.format(payment.getPaidAmt()), contentLeft, cursorY, leftPaint);

        cursorY += lineHeight;
        cursorY += lineHeight;
        canvas.drawText(resources.getString(R.string.lbGratuityM), contentLeft, cursorY, leftPaint);
        // The entry rule starts after the label's measured width plus one space and runs to
        // contentRight, so it follows the length of any translated label.
        canvas.drawLine(contentLeft + leftPaint.measureText(resources.getString(R.string.lbGratuityM) + " "), cursorY, contentRight, cursorY, strokePaint);

        cursorY += lineHeight;
        cursorY += lineHeight;
        canvas.drawText(resources.getString(R.string.lbTotalM), contentLeft, cursorY, leftPaint);
        canvas.drawLine(contentLeft + leftPaint.measureText(resources.getString(R.string.lbTotalM) + " "), cursorY, contentRight, cursorY, strokePaint);

        // Three advances leave extra room above the signature rule marked X.
        cursorY += lineHeight;
        cursorY += lineHeight;
        cursorY += lineHeight;
        canvas.drawText("X", contentLeft, cursorY, leftPaint);
        canvas.drawLine(contentLeft + leftPaint.measureText("X ")
                , cursorY, contentRight, cursorY, strokePaint);

        //draw message
        cursorY += lineHeight / 2;
        // The agreement text is wrapped to contentWidth, and four leading spaces act as a
        // first-line indent. StaticLayout draws at the canvas origin, so the canvas is translated
        // to (contentLeft, cursorY) and then restored; without the restore, all later drawing
        // would be shifted.
        StaticLayout sl = new StaticLayout("    "+resources.getString(R.string.lbCardAgree),
                textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        canvas.save();
        canvas.translate(contentLeft, cursorY);
        sl.draw(canvas);
        canvas.restore();
        // The advance counts rowHeight for each wrapped line rather than the layout's own height,
        // then adds the bottom margin; e.g. 3 lines with rowHeight 24 and marginBottom 40 add 112.
        cursorY += (rowHeight * sl.getLineCount()) + marginBottom;

    }

    @Override
    protected void drawHeader() {
        cursorY = cursorY + marginTop;

        // For order type 1 the order number is drawn here at double size, and the size is then
        // restored. Other order types print it later as a labelled row.
        if (setting.isDisplayOrderNumber() && order.getOrderType() == 1) {
            cursorY = cursorY + lineHeight * 2;
            centerPaint.setTextSize(fontSize*2);
            canvas.drawText(order.getOrderNum(), centerX, cursorY, centerPaint);
            centerPaint.setTextSize(fontSize);
        }

        if (logo != null) {
            cursorY += lineHeight;
            // The logo is scaled uniformly to fill contentWidth. For example, a 288×100 logo with
            // contentWidth 576 gets scale 2, is drawn at 576×200 from (contentLeft, cursorY), and
            // cursorY grows by 200. The compound assignment truncates a fractional height.
            float scale = contentWidth / (float) logo.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate(contentLeft, cursorY);
            canvas.drawBitmap(logo, matrix, leftPaint);
            cursorY += (logo.getHeight() * scale);
        }

        // The header text is split on line breaks and each line is centered at fontSize + 2; a
        // null header prints nothing.
        centerPaint.setTextSize(fontSize + 2);
        if (header != null) {
            Scanner scanner = new Scanner(header);
            while (scanner.hasNextLine()) {
                cursorY += lineHeight;
                String line = scanner.nextLine();
                canvas.drawText(line, centerX, cursorY, centerPaint);
            }
            scanner.close();
        }

        cursorY = cursorY + lineHeight;
        canvas.drawLine(contentLeft, cursorY - (lineHeight / 2) + 2,
                contentRight, cursorY - (lineHeight / 2) + 2,
                dashedPaint);

        // The full customer block prints only when the order has a customer object and the setting
        // allows it. Each empty field is skipped without leaving a blank row.
        if(customer != null && setting.isDisplayCustomer()) {
            centerPaint.setTextSize(fontSize);
            String customerInfo = null;
            if(!TextUtils.isEmpty(customer.getName())) {
                cursorY += lineHeight;
                canvas.drawText(customer.getName(), centerX, cursorY, centerPaint);
            }
            if(!TextUtils.isEmpty(customer.getAddress1())) {
                cursorY += lineHeight;
                canvas.drawText(customer.getAddress1(), centerX, cursorY, centerPaint);
            }

            if(!TextUtils.isEmpty(customer.getAddress2())) {
                customerInfo = customer.getAddress2();
                if(!TextUtils.isEmpty(customer.getAddress3())) {
                    customerInfo =  customerInfo + ", "+customer.getAddress3();
                }
            }
            if(!TextUtils.isEmpty(customer.getZipCode())) {
                customerInfo = TextUtils.isEmpty(customerInfo) ? customer.getZipCode() : customerInfo + ", "+customer.getZipCode();
            }
            if(!TextUtils.isEmpty(customerInfo)){
                cursorY += lineHeight;
                canvas.drawText(customerInfo, centerX, cursorY, centerPaint);
            }

            if(!TextUtils.isEmpty(customer.getTel())) {
                cursorY += lineHeight;
                canvas.drawText(customer.getTel(), centerX, cursorY, centerPaint);
            }

            //Draw delivery order info
            if (order.getOrderType() == 2 || order.getOrderType() == 7) {
                // Order types 2 and 7 get an arrival row. It shows the lbNow text when no arrival
                // time is set, and otherwise the formatted date followed by the formatted
                // date-time.
                cursorY += lineHeight;
                String deliveryDate;
                if (TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                    deliveryDate = resources.getString(R.string.lbNow);
                } else {
                    deliveryDate = DateFormatter.formatDate(order.getDeliveryArriveDate()) + " "
                            + DateFormatter.formatDateTime(order.getDeliveryArriveDate()
                            + " " + order.getDeliveryArriveTime(), dateFormat, timeFormat);
                }

                canvas.drawText(deliveryDate, centerX, cursorY, centerPaint);
            }

            // Each customer branch closes with its own dashed rule, so no rule is drawn when
            // neither branch runs.
            cursorY = cursorY + lineHeight;
            canvas.drawLine(contentLeft, cursorY - (lineHeight / 2) + 2,
                    contentRight, cursorY - (lineHeight / 2) + 2,
                    dashedPaint);
        } else if (!TextUtils.isEmpty(order.getCustomerName()) && setting.isDisplayCustomer()) {
            // This fallback runs when there is no customer object but the order carries a name. It
            // prints the name, plus an arrival row for any order type whenever a time is set.
            centerPaint.setTextSize(fontSize);
            cursorY += lineHeight;
            canvas.drawText(order.getCustomerName(), centerX, cursorY, centerPaint);

            if (!TextUtils.isEmpty(order.getDeliveryArriveTime())) {

                cursorY += lineHeight;
                String deliveryDate = DateFormatter.formatDateTime(order.getDeliveryArriveDate()
                        + " " + order.getDeliveryArriveTime(), dateFormat, timeFormat);

                canvas.drawText(deliveryDate, centerX, cursorY, centerPaint);
            }

            cursorY = cursorY + lineHeight;
            canvas.drawLine(contentLeft, cursorY - (lineHeight / 2) + 2,
                    contentRight, cursorY - (lineHeight / 2) + 2,
                    dashedPaint);
        }

        String tableInfo = "";
        final int orderType = order.getOrderType();
        // Table and guest info is skipped entirely for status 4. For order type 0 the guest count
        // is appended; e.g. table "T5" with 3 guests gives "T5, 3 " followed by the person label,
        // and with the table name off it gives just "3 " and the label.
        if (order.getStatus() != 4) {
            if (setting.isDisplayTableName()) {
                tableInfo = order.getTableName();
            }
            if(orderType==0){
                if (setting.isDisplayGuestNumber()) {
                    if (!TextUtils.isEmpty(tableInfo))
                        tableInfo += ", ";
                    tableInfo += order.getPersonNum()+" "+ resources.getString(R.string.lbPersonNum);
                }
            }

            if (!TextUtils.isEmpty(tableInfo)) {
                cursorY += lineHeight;
                canvas.drawText(tableInfo, contentLeft, cursorY, leftPaint);
                leftPaint.setTextSize(fontSize);
            }
        }

        // Each of the following rows is independent: it appears when its setting is on, takes one
        // line, and keeps this fixed order.
        if (setting.isDisplayInvoiceNumber()) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(R.string.lbInvoiceNumM)+" " + order.getInvoiceNum(), contentLeft, cursorY, leftPaint);
        }

        if (setting.isDisplayOrderNumber() && order.getOrderType() != 1) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(R.string.lbOrderNumM)+" " + order.getOrderNum(), contentLeft, cursorY, leftPaint);
        }

        if (setting.isDisplayStaffName()) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(R.string.printServerM)+" " + order.getWaiterName(), contentLeft, cursorY, leftPaint);
        }

        if (setting.isDisplayOrderTime()) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(R.string.printOrderTimeM)+" " + DateFormatter.formatDateTime(order.getEndTime(),
                    dateFormat, timeFormat), contentLeft, cursorY,
                    leftPaint);
        }

        // The tax number needs the company tax switch, the display setting and a non-empty number,
        // all at once.
        if (company.isTaxEnable() && setting.isDisplayTaxNumber() && !TextUtils.isEmpty(company.getTaxNumber())) {
            cursorY += lineHeight;
            canvas.drawText(company.getTaxNumber(), contentLeft, cursorY, leftPaint);
        }

        // A receipt note prints whenever one is present; no setting controls it.
        if(!TextUtils.isEmpty(order.getReceiptNote())) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(R.string.lbNoteM)+" " + order.getReceiptNote(), contentLeft, cursorY, leftPaint);
        }
    }

}
