/*
 * Renders one gift card transaction as a receipt bitmap. It shows the card number, the transaction
 * amount labelled by its type, the balance, and optionally the print server and a note. render
 * builds the instance and returns the inherited createBitmap result. The draw overrides share the
 * currentY cursor and the base class paints. After every left-aligned line, leftPaint is set back
 * to textSize so the next line uses the standard size. The constructor loads the logo and header
 * for drawFooter. It also stores a footer string that none of the draw methods here use.
 */
package app.printing.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import app.locale.FileUtils;
import app.log.DateFormatter;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.Scanner;

/**
 * Card transaction record.
 */
public class GiftCardLogReceipt extends BaseReceiptPrinter {

    private final String header;
    private final String footer;
    /**
     * Null when no logo name is set, the file does not exist, or decoding fails; drawFooter then
     * skips the logo.
     */
    private Bitmap logo;

    private final GiftCard card;
    private final GiftCardLog log;
    private final String printServer;

    private GiftCardLogReceipt(Context context, POSPrinterSetting ps,
                               GiftCard card, GiftCardLog log, String printServer) {
        super(context, ps);
        this.printServer = printServer;
        this.log = log;
        this.card = card;
        header = ps.getHeader();
        footer = ps.getFooter();
        if (!TextUtils.isEmpty(ps.getLogoName())) {
            String path = context.getFilesDir() + "/" + ps.getLogoName();
            if (FileUtils.exists(path)) {
                logo = BitmapFactory.decodeFile(path);
            }
        }
    }

    public static Bitmap render(Context context, POSPrinterSetting ps,
                                GiftCard card, GiftCardLog log, String printServer) {
        // The constructor is private, so every receipt is made here as a new instance.
        GiftCardLogReceipt pc = new GiftCardLogReceipt(context, ps, card, log, printServer);
        return pc.createBitmap();
    }

    @Override
    protected void drawBody() {

        currentY = currentY + lineHeight;
        // The divider is drawn halfway up the newly reserved line, 2 px lower: with lineHeight 30
        // and currentY 100 it lands at y = 117.
        canvas.drawLine(startX, currentY - lineHeight / 2 + 2, pageWidthSy, currentY - lineHeight / 2 + 2, linePaint);

        // getCardNumber must return non-null because isEmpty is called on it; an empty number
        // leaves the card line out.
        if (!card.getCardNumber().isEmpty()) {
            currentY = currentY + lineHeight;
            String cardNumberText = resources.getString(R.string.lbCardNumber) + ": " + card.getCardNumber();
            canvas.drawText(cardNumberText, startX, currentY, leftPaint);
            // leftPaint is shared with the base class, so its size is set back to textSize after
            // each line and later lines stay consistent.
            leftPaint.setTextSize(textSize);
        }

        // transaction type 1 is a top-up, 5 a withdrawal
        String label = "";
        // Any other type keeps the empty label, so the line reads ": " followed by the amount.
        if (log.getTransactionType() == 1) {
            label = resources.getString(R.string.lbTopUp);
        } else if (log.getTransactionType() == 5) {
            label = resources.getString(R.string.lbWithdraw);
        }
        String balanceText;
        currentY = currentY + lineHeight;
        String amount = moneyFormat.AmountFormatter(log.getAmount());
        // The amount is printed as stored in the log, without a sign added for withdrawals.
        balanceText = label + ": " + amount;
        canvas.drawText(balanceText, startX, currentY, leftPaint);
        leftPaint.setTextSize(textSize);

        currentY = currentY + lineHeight;
        // The balance comes from the log entry itself, not from the card object.
        balanceText = resources.getString(R.string.lbBalance) + ": " + moneyFormat.AmountFormatter(log.getBalance());
        canvas.drawText(balanceText, startX, currentY, leftPaint);
        leftPaint.setTextSize(textSize);

        // printServer must be non-null; an empty string omits the line.
        if (!printServer.isEmpty()) {
            currentY = currentY + lineHeight;
            balanceText = resources.getString(R.string.lbPrintServerM) + " " + printServer;
            canvas.drawText(balanceText, startX, currentY, leftPaint);
            leftPaint.setTextSize(textSize);
        }

        // TextUtils.isEmpty treats both null and "" as no note, so neither produces a line.
        if (!TextUtils.isEmpty(log.getNote())) {
            currentY = currentY + lineHeight;
            balanceText = resources.getString(R.string.lbNoteM) + " " + log.getNote();
            canvas.drawText(balanceText, startX, currentY, leftPaint);
            leftPaint.setTextSize(textSize);
        }

        currentY = currentY + lineHeight;
        // The transaction time goes through DateFormatter with the base class date and time
        // patterns.
        balanceText = resources.getString(R.string.lbPrintOrderTimeM) + " " +
                DateFormatter.format(log.getTransactionTime(), dateFormat, timeFormat);
        canvas.drawText(balanceText, startX, currentY, leftPaint);
        leftPaint.setTextSize(textSize);
    }

    @Override
    protected void drawTitle() {

        currentY = currentY + lineHeight;
        canvas.drawLine(startX, currentY - lineHeight / 2 + 2, pageWidthSy, currentY - lineHeight / 2 + 2, linePaint);

        currentY = currentY + lineHeight;
        String title = resources.getString(R.string.lbGiftCardLogRecord);
        canvas.drawText(title, centerX, currentY, centerPaint);

        // The title is drawn with centerPaint, so this only resets leftPaint to textSize ahead of
        // the body lines.
        leftPaint.setTextSize(textSize);

        currentY = currentY + titleSpace;
    }

    @Override
    protected void drawFooter() {
        currentY = currentY + headerSpace;
        if (logo != null) {
            currentY = currentY + lineHeight;
            Matrix matrix = new Matrix();
            // Scaling fits the bitmap to logoWidth: a 300-px-wide logo with logoWidth 150 is drawn
            // at half size.
            float scale = (float) logoWidth / (float) logo.getWidth();
            matrix.postScale(scale, scale);
            matrix.postTranslate(startX, currentY);
            canvas.drawBitmap(logo, matrix, leftPaint);
            // The cursor moves below the scaled logo, truncated to int, plus one blank line.
            currentY = (int) (currentY + logo.getHeight() * scale) + lineHeight;
        }
        if (header != null) {
            centerPaint.setTextSize(textSize);
            // Each line of the multi-line header is centred separately; a null header is skipped
            // above.
            Scanner scanner = new Scanner(header);
            while (scanner.hasNextLine()) {
                currentY = currentY + lineHeight;
                canvas.drawText(scanner.nextLine(), centerX, currentY, centerPaint);
            }
            scanner.close();
        }
    }

}
