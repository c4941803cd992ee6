/*
 * Renders a clock-in or clock-out slip for one work-time record as a bitmap. The slip shows an
 * optional logo and header text, the staff name, one punch time and a centered record title.
 * Whether it shows the punch-in or the punch-out time depends only on whether the record has a
 * punch-out value. The constructor loads the header and logo once, print renders a fresh instance
 * per call, and every draw method moves the shared cursorY down before each row.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;
import app.locale.FileUtils;

import java.util.Scanner;

public class WorkTimeReceipt extends ReceiptRenderer {

    private Bitmap logo;
    private final String header;
    /**
     * Holds the logo scale set in drawHeader; it stays 0 when no logo is drawn.
     */
    private float scale;
    private final WorkTime workTime;

    public WorkTimeReceipt(Context context, POSPrinterSetting printerSetting, WorkTime workTime) {
        super(context, printerSetting);
        this.workTime = workTime;

        header = printerSetting.getHeader();
        // The logo is loaded only when a name is set and the file exists; a file that fails to
        // decode leaves logo null.
        if (!TextUtils.isEmpty(printerSetting.getLogoName())) {
            String logoPath = context.getFilesDir() + "/" + printerSetting.getLogoName();
            if (FileUtils.fileExists(logoPath)) {
                logo = BitmapFactory.decodeFile(logoPath);
            }
        }
    }

    public static Bitmap print(Context context, POSPrinterSetting printerSetting, WorkTime workTime) {
        WorkTimeReceipt receipt = new WorkTimeReceipt(context, printerSetting, workTime);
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
            // Fits the logo to contentWidth. For example, contentWidth 384 over a 512 px wide logo
            // gives 0.75, so a 200 px tall logo takes 150 px before the extra lineHeight.
            scale = (float) contentWidth / logo.getWidth();
            matrix.postScale(scale, scale);
            matrix.postTranslate(contentLeft, cursorY);
            canvas.drawBitmap(logo, matrix, leftPaint);
            //---------recalculate y
            cursorY = (int) (cursorY + logo.getHeight() * scale) + lineHeight;
        }
        //----------header---------
        if (header != null) {
            centerPaint.setTextSize(fontSize);
            // Each header line is centered on its own row; a trailing line break adds no empty
            // row.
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
        // The rule sits half a line above the new baseline plus 2 px, separating the header from
        // the staff row.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);

        String string;

        //---------------------- staff ---------------------------
        string = context.getString(R.string.lbStaffM) + " " + workTime.getUserName();
        cursorY += lineHeight;
        canvas.drawText(string, contentLeft, cursorY, leftPaint);

        //---------------------- time ---------------------------
        if(TextUtils.isEmpty(workTime.getPunchOut())){
            // A record with no punch-out time prints its punch-in time. Once punch-out is set,
            // only the punch-out time is printed, never both.
            string = context.getString(R.string.lbPunchInM) + " " + DateFormatter.formatDateTime(workTime.getPunchIn(), dateFormat, timeFormat);
        }else{
            string = context.getString(R.string.lbPunchOutM) + " " + DateFormatter.formatDateTime(workTime.getPunchOut(), dateFormat, timeFormat);
        }
        cursorY += lineHeight;
        canvas.drawText(string, contentLeft, cursorY, leftPaint);

    }

    @Override
    protected void drawFooter() {
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashedPaint);

        // The footer title is the same for punch-in and punch-out slips.
        String line = context.getString(R.string.clockRecord);
        cursorY += lineHeight;
        canvas.drawText(line, centerX, cursorY, centerPaint);

        // add margin
        cursorY += marginBottom;
    }
}
