/*
 * Renders one expense record as a bitmap. It draws an optional logo and header text at the top,
 * then the amount, category and item rows, an optional print-server row and the formatted expense
 * time. It finishes with a dashed rule and a centered record title. The constructor prepares the
 * logo and header once, and print builds a renderer and returns the bitmap from render. Each draw
 * method moves the shared cursorY down by lineHeight before drawing on it, so rows appear in the
 * order the code draws them.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;
import app.locale.FileUtils;

import java.util.Scanner;

public class ExpenseReceipt extends ReceiptRenderer {

    private Bitmap logo;
    private String header;
    private String printServer;
    private Expense expense;

    public ExpenseReceipt(Context context, POSPrinterSetting printerSetting, Expense expense, String printServer) {
        super(context, printerSetting);
        this.printServer = printServer;
        this.expense = expense;

        header = printerSetting.getHeader();
        // An empty logo name, a missing file or an undecodable image all leave logo null, and the
        // header then starts with the text lines.
        if (!TextUtils.isEmpty(printerSetting.getLogoName())) {
            String logoPath = context.getFilesDir() + "/" + printerSetting.getLogoName();
            if (FileUtils.fileExists(logoPath)) {
                logo = BitmapFactory.decodeFile(logoPath);
            }
        }
    }

    public static Bitmap print(Context context, POSPrinterSetting printerSetting, Expense expense, String printServer) {
        ExpenseReceipt receipt = new ExpenseReceipt(context, printerSetting, expense, printServer);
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
            // A single scale factor for both axes keeps the logo's aspect ratio while its width
            // matches contentWidth.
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
            // Each header line is centered on its own row; an empty header draws nothing.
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
        // Places the rule half a line above the new baseline plus 2 px, between the header and the
        // first body row.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);

        String label;
        // The amount, category and item rows are always printed, in this order, even when a name
        // is empty.
        label = context.getString(R.string.lbAmountM) + " " + currencyFormat.format(expense.getAmount());
        cursorY += lineHeight;
        canvas.drawText(label, contentLeft, cursorY, leftPaint);

        label = context.getString(R.string.expenseCategoryM) + " " + expense.getCategoryName();
        cursorY += lineHeight;
        canvas.drawText(label, contentLeft, cursorY, leftPaint);

        label = context.getString(R.string.expenseItemM) + " " + expense.getItemName();
        cursorY += lineHeight;
        canvas.drawText(label, contentLeft, cursorY, leftPaint);

        //---------------------- print server ---------------------------
        if (!printServer.isEmpty()) {
            // Only a non-empty print server name adds a row; otherwise the time row moves up by
            // one line.
            label = context.getString(R.string.printServerM) + " " + printServer;
            cursorY += lineHeight;
            canvas.drawText(label, contentLeft, cursorY, leftPaint);
        }
        //---------------------- time ---------------------------
        label = context.getString(R.string.printOrderTimeM) + " " + DateFormatter.formatDateTime(expense.getTime(), dateFormat, timeFormat);
        cursorY += lineHeight;
        canvas.drawText(label, contentLeft, cursorY, leftPaint);
    }

    @Override
    protected void drawFooter() {

        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);

        // The closing title is the same for every expense, unlike the cash in/out receipt, whose
        // title depends on the transaction type.
        String line = context.getString(R.string.expenseRecord);

        cursorY += lineHeight;
        canvas.drawText(line, centerX, cursorY, centerPaint);

        // add margin
        cursorY += marginBottom;
    }
}
