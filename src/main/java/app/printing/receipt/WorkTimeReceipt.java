/*
 * Renders a staff clock-in or clock-out record as a receipt bitmap. render builds the instance and
 * returns the inherited createBitmap result. The draw overrides each move the shared currentY
 * cursor past what they drew. drawBody prints the staff name and one punch time, chosen by whether
 * a punch-out is present. The constructor loads the logo and header from the printer settings, and
 * drawFooter draws them.
 */
package app.printing.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import app.locale.FileUtils;
import app.log.DateFormatter;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.restpos.st.R;

import java.util.Scanner;

public class WorkTimeReceipt extends BaseReceiptPrinter {

    private final String header;
    /**
     * Set in drawFooter from logoWidth and the bitmap width; it is held only while the logo is
     * drawn.
     */
    private float logoScale;

    /**
     * Null if no logo name is configured, the file is missing, or decoding fails; the footer then
     * skips the logo.
     */
    private Bitmap logo;

    private final WorkTime workTime;

    private WorkTimeReceipt(Context context, POSPrinterSetting ps, WorkTime wt) {
        super(context, ps);
        workTime = wt;
        header = ps.getHeader();
        if (!TextUtils.isEmpty(ps.getLogoName())) {
            String path = context.getFilesDir() + "/" + ps.getLogoName();
            if (FileUtils.exists(path)) {
                logo = BitmapFactory.decodeFile(path);
            }
        }
    }

    public static Bitmap render(Context context, POSPrinterSetting ps,
                                WorkTime wt) {
        // The constructor is private, so this is the only entry point, and each call builds a new
        // instance.
        WorkTimeReceipt pc = new WorkTimeReceipt(context, ps, wt);
        return pc.createBitmap();
    }

    @Override
    protected void drawBody() {

        currentY = currentY + lineHeight;
        // The divider is centred in the newly reserved line plus 2 px, e.g. y = 117 for currentY
        // 100 and lineHeight 30.
        canvas.drawLine(startX, currentY - lineHeight / 2 + 2, pageWidthSy, currentY - lineHeight / 2 + 2, linePaint);

        currentY = currentY + lineHeight;
        String staffText = resources.getString(R.string.lbStaffM) + " " + workTime.getUserName();
        canvas.drawText(staffText, startX, currentY, leftPaint);

        String clockText;
        currentY = currentY + lineHeight;
        // Only one time is printed. A record with a punch-out shows only that time, and a record
        // with an empty or null punch-out shows the punch-in time.
        if (TextUtils.isEmpty(workTime.getPunchOut())) {
            clockText = resources.getString(R.string.lbPunchInM)
                    + " " + DateFormatter.format(workTime.getPunchIn(), dateFormat, timeFormat);
        } else {
            clockText = resources.getString(R.string.lbPunchOutM)
                    + " " + DateFormatter.format(workTime.getPunchOut(), dateFormat, timeFormat);
        }
        canvas.drawText(clockText, startX, currentY, leftPaint);
    }

    @Override
    protected void drawTitle() {

        currentY = currentY + lineHeight;
        canvas.drawLine(startX, currentY - lineHeight / 2 + 2, pageWidthSy, currentY - lineHeight / 2 + 2, linePaint);

        currentY = currentY + lineHeight;
        String customerText = resources.getString(R.string.lbClockRecord);
        canvas.drawText(customerText, centerX, currentY, centerPaint);

        currentY = currentY + titleSpace;
    }

    @Override
    protected void drawFooter() {
        currentY = currentY + headerSpace;
        if (logo != null) {
            currentY = currentY + lineHeight;
            // The logo is scaled to logoWidth: a 600-px-wide bitmap with logoWidth 200 gets
            // logoScale 0.333 and is drawn one third of its size.
            logoScale = (float) logoWidth / logo.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(logoScale, logoScale);
            matrix.postTranslate(startX, currentY);
            canvas.drawBitmap(logo, matrix, leftPaint);
            // The cursor moves past the scaled height, truncated to int, plus one blank line.
            currentY = (int) (currentY + logo.getHeight() * logoScale) + lineHeight;
        }
        if (header != null) {
            centerPaint.setTextSize(textSize);
            // Each line of the header is centred on its own baseline; an empty header draws
            // nothing.
            Scanner scanner = new Scanner(header);
            while (scanner.hasNextLine()) {
                currentY = currentY + lineHeight;
                canvas.drawText(scanner.nextLine(), centerX, currentY, centerPaint);
            }
            scanner.close();
        }
    }

}
