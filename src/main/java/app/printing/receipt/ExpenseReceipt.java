/*
 * Renders an expense record as a receipt bitmap. render builds an instance from the printer
 * settings and the expense, then returns the inherited createBitmap result. The overridden
 * drawTitle, drawBody and drawFooter each draw one section and move the shared currentY cursor
 * past what they drew, so the next drawing starts below it. The constructor reads the header text
 * and loads the logo from the printer settings, and drawFooter draws both.
 */
package app.printing.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import app.locale.FileUtils;
import app.log.DateFormatter;

import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.Scanner;

public class ExpenseReceipt extends BaseReceiptPrinter {

    private final String header;
    /**
     * Stays null when no logo name is configured, when the file is missing, or when
     * BitmapFactory.decodeFile cannot decode it (it returns null then); drawFooter skips the logo
     * in that case.
     */
    private Bitmap logo;

    private final Expense expense;
    private final String printServer;

    private ExpenseReceipt(Context context, POSPrinterSetting ps,
                           Expense expense, String printServer) {
        super(context, ps);
        this.printServer = printServer;
        this.expense = expense;
        header = ps.getHeader();
        if (!TextUtils.isEmpty(ps.getLogoName())) {
            // The logo is looked up by name inside the app's private files directory.
            String path = context.getFilesDir() + "/" + ps.getLogoName();
            if (FileUtils.exists(path)) {
                logo = BitmapFactory.decodeFile(path);
            }
        }
    }

    public static Bitmap render(Context context, POSPrinterSetting ps,
                                Expense expense, String printServer) {
        // The constructor is private, so this is the only entry point, and each call builds a new
        // instance.
        ExpenseReceipt pc = new ExpenseReceipt(context, ps, expense, printServer);
        return pc.createBitmap();
    }

    @Override
    protected void drawBody() {

        currentY = currentY + lineHeight;
        // The rule sits in the middle of the line just reserved, 2 px lower: with lineHeight 30
        // and currentY 100, the cursor moves to 130 and the rule is drawn at y = 130 - 15 + 2 =
        // 117.
        canvas.drawLine(startX, currentY - lineHeight / 2 + 2, pageWidthSy, currentY - lineHeight / 2 + 2, linePaint);

        String text;
        currentY = currentY + lineHeight;
        // Each text line first advances currentY by lineHeight, because drawText takes the
        // baseline; the label and value are joined by one space.
        text = resources.getString(R.string.lbAmountM) + " " +
                moneyFormat.AmountFormatter(expense.getAmount());
        canvas.drawText(text, startX, currentY, leftPaint);

        currentY = currentY + lineHeight;
        text = resources.getString(R.string.lbExpenseCategoryM) + " " + expense.getCategoryName();
        canvas.drawText(text, startX, currentY, leftPaint);

        currentY = currentY + lineHeight;
        text = resources.getString(R.string.lbExpenseItemM) + " " + expense.getItemName();
        canvas.drawText(text, startX, currentY, leftPaint);

        // printServer must not be null here because isEmpty is called on it; an empty string
        // leaves out the print server line.
        if (!printServer.isEmpty()) {
            currentY = currentY + lineHeight;
            text = resources.getString(R.string.lbPrintServerM) + " " + printServer;
            canvas.drawText(text, startX, currentY, leftPaint);
        }

        currentY = currentY + lineHeight;
        // dateFormat and timeFormat come from the base class, so every receipt in this package
        // formats times the same way.
        text = resources.getString(R.string.lbPrintOrderTimeM) + " " +
                DateFormatter.format(expense.getTime(), dateFormat, timeFormat);
        canvas.drawText(text, startX, currentY, leftPaint);
    }

    @Override
    protected void drawTitle() {

        currentY = currentY + lineHeight;
        canvas.drawLine(startX, currentY - lineHeight / 2 + 2, pageWidthSy, currentY - lineHeight / 2 + 2, linePaint);

        currentY = currentY + lineHeight;
        String title = resources.getString(R.string.lbExpenseRecord);
        canvas.drawText(title, centerX, currentY, centerPaint);

        currentY = currentY + titleSpace;
    }

    @Override
    protected void drawFooter() {
        currentY = currentY + headerSpace;
        if (logo != null) {
            currentY = currentY + lineHeight;
            Matrix matrix = new Matrix();
            // The logo is scaled to a fixed logoWidth whatever its size: a 400x100 bitmap with
            // logoWidth 200 gets scale 0.5 and is drawn 200x50.
            float scale = (float) logoWidth
                    / (float) logo.getWidth();
            matrix.postScale(scale, scale);
            matrix.postTranslate(startX, currentY);
            canvas.drawBitmap(logo, matrix, leftPaint);
            // The scaled height is added and then truncated to int, followed by one blank line:
            // 50.6 px of logo at currentY 300 with lineHeight 30 gives 380.
            currentY = (int) (currentY + logo.getHeight() * scale) + lineHeight;
        }
        if (header != null) {
            centerPaint.setTextSize(textSize);
            // The header may hold several lines; each one is centred on its own line, and an empty
            // header draws nothing.
            Scanner scanner = new Scanner(header);
            while (scanner.hasNextLine()) {
                currentY = currentY + lineHeight;
                canvas.drawText(scanner.nextLine(), centerX, currentY, centerPaint);
            }
            scanner.close();
        }
    }

}
