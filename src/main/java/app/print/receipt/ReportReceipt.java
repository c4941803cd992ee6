/*
 * Renders a report printout. It shows the company name, a starred title and an optional from/to
 * range. Then, for each report, it draws a dashed rule, the report name and one row per item, with
 * the item name at the left and an amount at contentRight that depends on the report and item ids.
 * A closing rule, the print date and an optional staff name end the printout. Nearly everything is
 * drawn in drawBody; drawHeader and drawFooter only add the margins. The canvas is a fixed
 * 15000-row bitmap that trimBitmap crops to the final cursorY, so the output height follows the
 * content.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import app.log.DateFormatter;
import app.util.NumberFormatter;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.restpos.st.R;

import java.util.List;

public class ReportReceipt extends ReceiptRenderer {

    private final List<Report> reports;
    private final String title;
    private final String staffName;
    private final String fromDate;
    private final String toDate;
    private final String date;

    public static Bitmap render(Context context, POSPrinterSetting printerSetting,
                                List<Report> reports, String title, String fromDate,
                                String toDate, String dateTime, String staffName) {
        return new ReportReceipt(context, printerSetting, reports, title, fromDate, toDate, dateTime, staffName).render();
    }


    /**
     * The constructor is private, so instances come only from render; the title gets its star
     * decoration once, here.
     */
    private ReportReceipt(Context context, POSPrinterSetting printerSetting,
                          List<Report> reports, String title, String fromDate,
                          String toDate, String dateTime, String staffName) {
        super(context, printerSetting);
        this.reports = reports;
        this.staffName = staffName;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.date = dateTime;
        this.title = "*** " + title + " ***";
    }

    @Override
    protected void drawHeader() {
        cursorY = cursorY + marginTop;
    }

    @Override
    public void drawBody() {
        // The company name takes a row only when it is non-empty.
        if (!TextUtils.isEmpty(company.getName())) {
            cursorY += lineHeight;
            canvas.drawText(company.getName(),
                    centerX, cursorY, centerPaint);
        }

        // Two advances leave a blank row above the title.
        cursorY = cursorY + lineHeight;
        cursorY = cursorY + lineHeight;
        canvas.drawText(title, centerX, cursorY, centerPaint);

        centerPaint.setTextSize(fontSize);

        // Each range row is optional and is skipped on its own when its string is empty.
        if (!TextUtils.isEmpty(fromDate)) {
            cursorY += lineHeight;
            canvas.drawText(context.getString(R.string.rpFrom) + " " + DateFormatter.formatDateTime(fromDate,
                            dateFormat, timeFormat), centerX, cursorY,
                    centerPaint);
        }

        if (!TextUtils.isEmpty(toDate)) {

            cursorY += lineHeight;
            canvas.drawText(context.getString(R.string.rpTo) + " " + DateFormatter.formatDateTime(toDate, dateFormat,
                            timeFormat), centerX, cursorY, centerPaint);
        }

        // Report names use fontSize + 4, but that size is set only here. The empty-report branch
        // below lowers centerPaint to fontSize, and it stays at that size for the rest of the
        // loop.
        centerPaint.setTextSize(fontSize + 4);

        for (Report report : reports) {
            cursorY = cursorY + lineHeight;
            // The report separator uses a +6 offset; e.g. lineHeight 30 moves cursorY from 100 to
            // 130 and draws the rule at y 121.
            canvas.drawLine(contentLeft, cursorY - (lineHeight / 2) + 6,
                    contentRight, cursorY - (lineHeight / 2) + 6,
                    dashedPaint);

            if (!TextUtils.isEmpty(report.getName())) {
                cursorY += lineHeight;
                String newName = report.getName();
                canvas.drawText(newName, centerX, cursorY, centerPaint);
            }

            for (ReportItem reportItem : report.getReportItems()) {
                String amount = "";

                final int reportId = report.getId();
                // Only non-null items with a name get a row; the name is drawn first, and the
                // amount goes on the same baseline.
                if (reportItem != null && !TextUtils.isEmpty(reportItem.getName())) {
                    // items with id -2 are not printed
                    if(reportItem.getId() == -2){
                        continue;
                    }
                    cursorY += lineHeight;
                    canvas.drawText(reportItem.getName(), contentLeft, cursorY,
                            leftPaint);

                    // the amount column depends on the kind of report
                    if (reportId == 19) {
                        amount += reportItem.getPercentage() + "%   " + currencyFormat.format(reportItem.getAmount());
                    } else if (reportId == 1) {
                        amount += reportItem.getPercentage() + "%   " + NumberFormatter.format(reportItem.getCount(), 2);
                    } else if (reportId == 16) {
                        if (reportItem.getId() == 1) {
                            amount += NumberFormatter.format(reportItem.getCount(), 2);
                        } else {
                            amount += currencyFormat.format(reportItem.getAmount());
                        }
                    } else if (reportId == 22) {
                        amount += NumberFormatter.format(reportItem.getCount(), 2);
                    } else if (reportId == 10 || reportId == 2
                            || reportId == 14 || reportId == 12
                            || reportId == 27 || reportId == 28) {
                        if (reportItem.getId() == 15) {
                            amount += NumberFormatter.format(reportItem.getCount(), 2);
                        } else {
                            amount += currencyFormat.format(reportItem.getAmount());
                        }
                    } else if(reportId == 13){
                        // In report 13, an item with id -1 keeps its name row but gets an empty
                        // amount.
                        if (reportItem.getId() != -1) {
                            if (reportItem.getId() == 15) {
                                amount += NumberFormatter.format(reportItem.getCount(), 2);
                            } else {
                                amount += currencyFormat.format(reportItem.getAmount());
                            }
                        }
                    } else {
                        amount += NumberFormatter.format(reportItem.getCount(), 2) + "   "
                                + currencyFormat.format(reportItem.getAmount());
                    }
                    // Amount rules by report id: 19 shows percentage then currency; 1 shows
                    // percentage then count; 22 shows count only. Report 16 shows count for item 1
                    // and currency for other items. Reports 10, 2, 14, 12, 27, 28 and 13 show
                    // count for item 15 and currency for other items. Any other report shows count
                    // then currency.
                    canvas.drawText(amount, contentRight, cursorY, rightPaint);

                } else {
                    // In report 13, a null item becomes a blank row by advancing cursorY and
                    // drawing empty text. In other reports, null or unnamed items take no space,
                    // and so do unnamed non-null items in report 13.
                    if(reportId == 13 && reportItem == null) {
                        cursorY += lineHeight;
                        canvas.drawText("", contentRight, cursorY, rightPaint);
                    }
                }

            }

            // A report with no items gets a centered empty label instead of rows.
            if (report.getReportItems().isEmpty()) {
                centerPaint.setTextSize(fontSize);
                cursorY += lineHeight;
                canvas.drawText(context.getString(R.string.empty), centerX, cursorY,
                        centerPaint);
            }
        }
        // The closing rule after the last report uses the same +6 offset as the report separators.
        cursorY = cursorY + lineHeight;
        canvas.drawLine(contentLeft, cursorY - (lineHeight / 2) + 6,
                contentRight, cursorY - (lineHeight / 2) + 6,
                dashedPaint);

        cursorY += lineHeight;
        centerPaint.setTextSize(fontSize);
        // The print date comes from the dateTime argument, not from the clock.
        canvas.drawText(context.getString(R.string.lbDateM)+" " + DateFormatter.formatDateTime(date, dateFormat, timeFormat),
                centerX, cursorY, centerPaint);

        if(!TextUtils.isEmpty(staffName)){
            cursorY += lineHeight;
            canvas.drawText(context.getString(R.string.lbStaffM)+" " + staffName, centerX, cursorY,
                    centerPaint);
        }
    }

    @Override
    protected void drawFooter() {
        cursorY += marginBottom;
    }

    @Override
    protected void initCanvas() {
        // Allocates a fixed bitmap 15000 rows tall, so drawing can start before the final height
        // is known. RGB_565 has no alpha channel, so the white fill serves as the background.
        bitmap = Bitmap.createBitmap(bitmapWidth, 15000, Bitmap.Config.RGB_565);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
    }

    @Override
    protected void trimBitmap(){
        // A half-size dot is drawn on the final baseline, and the bitmap is then cut to cursorY
        // rows. For example, cursorY 4200 returns a bitmapWidth×4200 copy, while at 15000 or more
        // the full bitmap is kept and nothing drawn below row 15000 is on it.
        centerPaint.setTextSize(fontSize/2);
        canvas.drawText(".", centerX, cursorY, centerPaint);
        if (cursorY < 15000) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, cursorY);
        }
    }
}
