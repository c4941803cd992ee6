/*
 * Draws a gift card transaction slip onto the canvas that ReceiptRenderer supplies. The slip holds
 * an optional scaled logo and centered header lines, then the card number, amount, balance, print
 * server, note and time, and closes with a divider and a centered record title. The constructor
 * gathers everything the drawing needs, including decoding the logo once, so the draw methods only
 * read fields. The draw methods share the base class cursorY, and each row adds lineHeight before
 * drawing so text lands below what came before. The static render builds a one-off instance and
 * returns its bitmap.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.Scanner;

import app.log.DateFormatter;
import app.locale.FileUtils;

/**
 * Render gift card operation order.
 */
public class GiftCardReceipt extends ReceiptRenderer {
    private final GiftCard card;
    private final GiftCardLog log;
    private final String header;
    private final String footer;
    private final String printServer;
    /**
     * Stays null when no logo name is set, the file is absent or decoding fails, which tells
     * drawHeader to skip the image and its padding rows.
     */
    private Bitmap logo;

    public GiftCardReceipt(Context context,
                           POSPrinterSetting posPrinterSetting,
                           GiftCard card,
                           GiftCardLog log,
                           String printServer) {
        super(context, posPrinterSetting);
        this.printServer = printServer;
        this.log = log;
        this.card = card;

        header = posPrinterSetting.getHeader();
        footer = posPrinterSetting.getFooter();
        if (!TextUtils.isEmpty(posPrinterSetting.getLogoName())) {
            // Logo files are looked up by name in the app's private files directory.
            String fileName = context.getFilesDir() + "/" + posPrinterSetting.getLogoName();
            if (FileUtils.exists(fileName)) {
                logo = BitmapFactory.decodeFile(fileName);
            }
        }
    }

    public static Bitmap render(Context context,
                                POSPrinterSetting posPrinterSetting,
                                GiftCard card, GiftCardLog log, String printServer) {
        return new GiftCardReceipt(context, posPrinterSetting, card, log, printServer).render();
    }

    @Override
    protected void drawBody() {
        cursorY += lineHeight;
        // The divider is drawn mid-row: with lineHeight 30 and cursorY just moved to 130, it sits
        // at 130 - 15 + 2 = 117, so this row holds only the line.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);

        //do not draw card number, if the card has none.
        if (!card.getCardNumber().isEmpty()) {
            cursorY += lineHeight;
            String str = context.getString(R.string.lbCardNumber) + ": " + card.getCardNumber();
            canvas.drawText(str, contentLeft, cursorY, leftPaint);
            leftPaint.setTextSize(fontSize);
        }

        // transaction type 1 is a top up, 5 a withdrawal
        String typeStr = "";
        // Any type other than 1 or 5 leaves typeStr empty, so the row starts with the colon, for
        // example ": 12.50".
        if (log.getTransactionType() == 1) {
            typeStr = context.getString(R.string.lbTopUp);
        } else if (log.getTransactionType() == 5) {
            typeStr = context.getString(R.string.lbWithdraw);
        }
        cursorY += lineHeight;
        String str = typeStr + ": " + priceFormatter.format(log.getAmount());
        canvas.drawText(str, contentLeft, cursorY, leftPaint);
        leftPaint.setTextSize(fontSize);

        cursorY += lineHeight;
        str = context.getString(R.string.lbBalance) + ": " + priceFormatter.format(log.getBalance());
        canvas.drawText(str, contentLeft, cursorY, leftPaint);
        leftPaint.setTextSize(fontSize);

        //print the print server, if any
        if (!printServer.isEmpty()) {
            cursorY += lineHeight;
            str = context.getString(R.string.printServerM) + " " + printServer;
            canvas.drawText(str, contentLeft, cursorY, leftPaint);
            leftPaint.setTextSize(fontSize);
        }

        if (!TextUtils.isEmpty(log.getNote())) {
            cursorY += lineHeight;
            str = context.getString(R.string.lbNoteM) + " " + log.getNote();
            canvas.drawText(str, contentLeft, cursorY, leftPaint);
            leftPaint.setTextSize(fontSize);
        }

        cursorY += lineHeight;
        str = context.getString(R.string.printOrderTimeM) + " " + DateFormatter.format(log.getTransactionTime(), dateFormat, timeFormat);
        canvas.drawText(str, contentLeft, cursorY, leftPaint);
        leftPaint.setTextSize(fontSize);
    }

    @Override
    protected void drawFooter() {
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);

        cursorY += lineHeight;
        canvas.drawText(context.getString(R.string.giftCardLogRecord), centerX, cursorY, centerPaint);
        leftPaint.setTextSize(fontSize);

        // marginBottom mirrors the marginTop added in drawHeader, leaving blank space after the
        // last row.
        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        cursorY += marginTop;
        if (logo != null) {
            cursorY += lineHeight;
            Matrix m = new Matrix();
            //calculate scale.
            float scale = contentWidth / (float) logo.getWidth();
            m.postScale(scale, scale);
            // The translation comes after the scaling, so the offset itself is not scaled.
            m.postTranslate(contentLeft, cursorY);
            canvas.drawBitmap(logo, m, leftPaint);
            cursorY += logo.getHeight() * scale;
            cursorY += lineHeight;
        }

        if (header != null) {
            centerPaint.setTextSize(fontSize);
            // Scanner splits the header on line breaks and centers each line on its own row; an
            // empty header yields no rows.
            Scanner scanner = new Scanner(header);
            while (scanner.hasNextLine()) {
                cursorY += lineHeight;
                canvas.drawText(scanner.nextLine(), centerX, cursorY, centerPaint);
            }
            scanner.close();
        }

    }
}
