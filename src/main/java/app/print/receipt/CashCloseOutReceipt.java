/*
 * Renders a cash-drawer close-out summary as a bitmap. The constructor loads the header text and
 * an optional logo from the printer settings, and the static print method builds one renderer and
 * returns the bitmap from render. The three overridden draw methods share the inherited canvas and
 * cursorY. Each starts from wherever cursorY was left and moves it down by lineHeight before
 * drawing on the new baseline, so rows stack from top to bottom. The body prints one fixed row per
 * close-out figure, and the footer closes with a dashed rule, a centered title and the bottom
 * margin.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;
import app.locale.FileUtils;

import java.util.Scanner;

public class CashCloseOutReceipt extends ReceiptRenderer {

    private Bitmap logo;
    private String header;
    private String printServer;
    private CashCloseOut cashCloseOut;

    public CashCloseOutReceipt(Context context, POSPrinterSetting printerSetting, CashCloseOut cashRecord, String printServer) {
        super(context, printerSetting);
        this.printServer = printServer;
        this.cashCloseOut = cashRecord;

        header = printerSetting.getHeader();
        // The logo is optional. If there is no logo name, the file is missing, or BitmapFactory
        // cannot decode it (decodeFile then returns null), logo stays null and drawHeader skips
        // the logo block.
        if (!TextUtils.isEmpty(printerSetting.getLogoName())) {
            String logoPath = context.getFilesDir() + "/" + printerSetting.getLogoName();
            if (FileUtils.fileExists(logoPath)) {
                logo = BitmapFactory.decodeFile(logoPath);
            }
        }
    }

    /**
     * Each call builds a fresh renderer, so no cursor or paint state carries over from one receipt
     * to the next.
     */
    public static Bitmap print(Context context, POSPrinterSetting printerSetting, CashCloseOut cashCloseOut, String printServer) {
        CashCloseOutReceipt receipt = new CashCloseOutReceipt(context, printerSetting, cashCloseOut, printServer);
        return receipt.render();
    }

    @Override
    protected void drawHeader() {
        // add margin top
        cursorY += marginTop;
        //logo
        if (logo != null) {
            cursorY += lineHeight;
            // The logo is scaled evenly to fill contentWidth. For example, contentWidth 384 and a
            // 192 px wide logo give scale 2.0, so a 100 px tall logo is drawn 200 px tall.
            float scale = (float) contentWidth / logo.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate(contentLeft, cursorY);
            canvas.drawBitmap(logo, matrix, leftPaint);
            // Moves past the scaled logo height plus one spacing line. With cursorY 70, scale 2.0,
            // height 100 and lineHeight 30 this gives 70 + 200 + 30 = 300; the cast drops any
            // fractional pixel.
            cursorY = (int) (cursorY + logo.getHeight() * scale) + lineHeight;
        }
        // header
        if (header != null) {
            centerPaint.setTextSize(fontSize);
            // Each line of the header text becomes one centered row. An empty header yields no
            // rows, and blank lines in the middle still take a row.
            Scanner headerScanner = new Scanner(header);
            while (headerScanner.hasNextLine()) {
                cursorY += lineHeight;
                String line = headerScanner.nextLine();
                canvas.drawText(line, centerX, cursorY, centerPaint);
            }
            headerScanner.close();
        }
    }

    @Override
    protected void drawBody() {
        cursorY += lineHeight;
        // The dashed rule falls between the previous baseline and the new one: with cursorY 100
        // and lineHeight 30 it is drawn at 100 - 15 + 2 = 87.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);

        leftPaint.setTextSize(fontSize);
        String label;
        cursorY += lineHeight;
        label = context.getString(R.string.lbCashDrawer) + ": " + cashCloseOut.getDrawerName();
        canvas.drawText(label, contentLeft, cursorY, leftPaint);
        cursorY += lineHeight;
        // Start date and start time are stored separately, so each is formatted on its own with
        // the inherited patterns and the two are joined with a space.
        label = context.getString(R.string.lbCashStartTimeM) + " " + DateFormatter.formatDate(cashCloseOut.getStartDate(), dateFormat) + " " + DateFormatter.formatTime(cashCloseOut.getStartTime(), timeFormat);
        canvas.drawText(label, contentLeft, cursorY, leftPaint);
        cursorY += lineHeight;
        label = context.getString(R.string.lbCashEndTimeM) + " " + DateFormatter.formatDate(cashCloseOut.getEndDate(), dateFormat) + " " + DateFormatter.formatTime(cashCloseOut.getEndTime(), timeFormat);
        canvas.drawText(label, contentLeft, cursorY, leftPaint);
        cursorY += lineHeight;
        // Every amount row from here on goes through the shared currencyFormat, so all figures use
        // one currency pattern.
        label = context.getString(R.string.lbCashPayInM) + " " + currencyFormat.format(cashCloseOut.getInAmount());
        canvas.drawText(label, contentLeft, cursorY, leftPaint);
        cursorY += lineHeight;
        label = context.getString(R.string.lbCashPayOutM) + " " + currencyFormat.format(cashCloseOut.getOutAmount());
        canvas.drawText(label, contentLeft, cursorY, leftPaint);

        cursorY += lineHeight;
        // The rows always print in this fixed order, whatever the amounts are, so the layout
        // height of the body does not depend on the record.
        label = context.getString(R.string.lbCashStartAmountM) + " " + currencyFormat.format(cashCloseOut.getStartAmount());
        canvas.drawText(label, contentLeft, cursorY, leftPaint);
        cursorY += lineHeight;
        label = context.getString(R.string.lbCashNextAmountM) + " " + currencyFormat.format(cashCloseOut.getEndAmount());
        canvas.drawText(label, contentLeft, cursorY, leftPaint);
        cursorY += lineHeight;
        label = context.getString(R.string.lbCashSalesAmountM) + " " + currencyFormat.format(cashCloseOut.getCashSaleAmount());
        canvas.drawText(label, contentLeft, cursorY, leftPaint);
        cursorY += lineHeight;
        label = context.getString(R.string.lbCashInDrawerM) + " " + currencyFormat.format(cashCloseOut.getEndCashTotal());
        canvas.drawText(label, contentLeft, cursorY, leftPaint);
        cursorY += lineHeight;
        label = context.getString(R.string.lbCashBalanceM) + " " + currencyFormat.format(cashCloseOut.getOverShortAmount());
        canvas.drawText(label, contentLeft, cursorY, leftPaint);
    }

    @Override
    protected void drawFooter() {
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);

        leftPaint.setTextSize(fontSize);
        cursorY += lineHeight;
        String line = context.getString(R.string.menuCashHistory);
        canvas.drawText(line, centerX, cursorY, centerPaint);
        // The bottom margin is added after the title, leaving the cursor below the last drawn row.
        cursorY += marginBottom;
    }
}
