/*
 * Renders a single cash pay-in or pay-out record as a bitmap, using the same top layout as the
 * other receipts: an optional scaled logo, then header text lines, then a dashed rule. The
 * record's transaction type picks both the amount label in the body and the record title in the
 * footer. The body adds a note row and a print-server row only when those strings are non-empty,
 * and it ends with the record's date and time. Every draw method advances the shared cursorY
 * before each baseline.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;
import app.locale.FileUtils;

import java.util.Scanner;

public class CashInOutReceipt extends ReceiptRenderer {
    private Bitmap logo;
    private String header;
    private String printServer;
    private CashInOut cashInOut;

    public CashInOutReceipt(Context context, POSPrinterSetting printerSetting, CashInOut cashInOut, String printServer) {
        super(context, printerSetting);
        this.printServer = printServer;
        this.cashInOut = cashInOut;

        header = printerSetting.getHeader();
        // If the logo name is empty, the file is missing or the image cannot be decoded, logo
        // stays null and no logo is drawn.
        if (!TextUtils.isEmpty(printerSetting.getLogoName())) {
            String logoPath = context.getFilesDir() + "/" + printerSetting.getLogoName();
            if (FileUtils.fileExists(logoPath)) {
                logo = BitmapFactory.decodeFile(logoPath);
            }
        }
    }

    public static Bitmap print(Context context, POSPrinterSetting printerSetting, CashInOut cashInOut, String printServer) {
        CashInOutReceipt receipt = new CashInOutReceipt(context, printerSetting, cashInOut, printServer);
        return receipt.render();
    }

    @Override
    protected void drawHeader() {
        // add margin top
        cursorY += marginTop;
        //logo
        if (logo != null) {
            cursorY += lineHeight;
            Matrix matrix = new Matrix();
            // The logo width is fitted to contentWidth. For example, a 400 px wide logo with
            // contentWidth 360 gets scale 0.9, and its height shrinks by the same factor.
            float scale = (float) contentWidth / logo.getWidth();
            matrix.postScale(scale, scale);
            matrix.postTranslate(contentLeft, cursorY);
            canvas.drawBitmap(logo, matrix, leftPaint);
            //---------recalculate y
            cursorY = (int) (cursorY + logo.getHeight() * scale) + lineHeight;
        }
        //----------header---------
        if (header != null) {
            centerPaint.setTextSize(fontSize);
            // Splits the header on line breaks and centers each line. A trailing line break adds
            // no extra row.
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
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);

        String label = "";
        // 1 = cash in, 2 = cash out
        int tranxType = cashInOut.getTranxType();
        // For any type other than 1 or 2 the label stays the empty string, so a blank row is still
        // drawn and the cursor still advances.
        if (tranxType == 1) {
            label = context.getString(R.string.lbCashInAmountM) + " " + currencyFormat.format(cashInOut.getAmount());
        } else if (tranxType == 2) {
            label = context.getString(R.string.lbCashOutAmountM) + " " + currencyFormat.format(cashInOut.getAmount());
        }
        cursorY += lineHeight;
        canvas.drawText(label, contentLeft, cursorY, leftPaint);
        leftPaint.setTextSize(fontSize);
        //---------------------- note ---------------------------
        if (!cashInOut.getNote().isEmpty()) {
            label = context.getString(R.string.lbNoteM) + " " + cashInOut.getNote();
            cursorY += lineHeight;
            canvas.drawText(label, contentLeft, cursorY, leftPaint);
            leftPaint.setTextSize(fontSize);
        }
        //---------------------- print server ---------------------------
        if (!printServer.isEmpty()) {
            label = context.getString(R.string.printServerM) + " " + printServer;
            cursorY += lineHeight;
            canvas.drawText(label, contentLeft, cursorY, leftPaint);
            leftPaint.setTextSize(fontSize);
        }
        //---------------------- time ---------------------------
        label = context.getString(R.string.printOrderTimeM) + " " + DateFormatter.formatDateTime(cashInOut.getDate() + " " + cashInOut.getTime(), dateFormat, timeFormat);
        // Date and time are joined with a space into one string and formatted together by
        // formatDateTime, whereas the close-out receipt formats them separately.
        cursorY += lineHeight;
        canvas.drawText(label, contentLeft, cursorY, leftPaint);
        leftPaint.setTextSize(fontSize);
    }

    @Override
    protected void drawFooter() {

        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);

        String line = null;
        int tranxType = cashInOut.getTranxType();
        // The footer reads the same type code as the body, so the amount label and the record
        // title always match.
        if (tranxType == 1) {
            line = context.getString(R.string.cashInRecord);
        } else if (tranxType == 2) {
            line = context.getString(R.string.cashOutRecord);
        }

        cursorY += lineHeight;
        canvas.drawText(line, centerX, cursorY, centerPaint);
        leftPaint.setTextSize(fontSize);

        // add margin
        cursorY += marginBottom;
    }
}
