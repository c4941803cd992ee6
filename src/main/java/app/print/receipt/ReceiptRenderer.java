/*
 * Holds the bitmap, canvas, paints and pixel metrics derived from a printer setting and the
 * company's currency settings, plus row-building helpers shared by receipt subclasses. A subclass
 * constructor calls this constructor, may change mode, and may build display rows. render() then
 * creates the canvas, calls drawHeader, drawBody and drawFooter in that order, and crops the
 * bitmap to cursorY. Every drawing step reads and advances the single cursorY field, so each step
 * starts where the previous one stopped. The paints are shared and mutable: a text size set in one
 * step carries into later steps until something resets it.
 */
package app.print.receipt;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderItemDisplay;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderModifierDisplay;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import app.pos.core.DecimalMath;
import app.pos.helper.AppPreferences;
import device.PrinterProfile;
import app.format.CurrencyFormatter;
import app.util.NumberFormatter;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared base for receipt rendering. Holds the bitmap canvas, the paper/font metrics
 * derived from {@link POSPrinterSetting}, and the shared layout + drawing primitives.
 */
abstract class ReceiptRenderer {

    /**
     * Two candidate canvas heights in pixels. initCanvas picks one by screen aspect ratio and
     * trimBitmap only crops downward, so anything drawn below the chosen height is lost.
     */
    private final int[] BITMAP_LENGTHS = {3000, 10000};

    Bitmap bitmap;

    /** bitmap config */
    Bitmap.Config bitmapConfig;
    /** canvas to draw on */
    Canvas canvas;
    /** length of canvas */
    int canvasHeight;
    /** y coordinate to draw in bitmap */
    int cursorY;
    /** all resources */
    Resources resources;

    /**
     * Defaults to RECEIPT. ORDER keeps void items regardless of the show-void setting and includes
     * every modifier.
     */
    ReceiptKind mode = ReceiptKind.RECEIPT;
    Context context;
    POSPrinterSetting setting;

    int bitmapWidth;
    int configHeight;
    int fontSize;
    int marginTop;
    int marginBottom;
    int marginLeft;
    int marginRight;
    int contentWidth;
    int contentLeft;
    int contentRight;
    int centerX;
    int lineHeight;
    int rowHeight;
    ColorMatrixColorFilter grayFilter;
    ColorFilter noFilter;
    Paint dashedPaint;
    Paint strokePaint;
    Paint leftPaint;
    Paint centerPaint;
    Paint rightPaint;
    TextPaint textPaint;
    /**
     * Static, so it is shared by all instances, and each constructor overwrites it.
     */
    static int digitWidth;
    POSApp app;
    Company company;
    String currencySign;
    int decimalPlaces;
    int currencyPosition;
    AppPreferences settingsStore;
    String dateFormat;
    String timeFormat;

    protected CurrencyFormatter priceFormatter;
    /** The same formatter as priceFormatter, under the name the order renderers use. */
    protected CurrencyFormatter currencyFormat;
    /** Receipt options (merging, tax) read from the app's settings. */
    PrintConfig printConfig;
    /** Advance per wrapped line of remark text. */
    int textLineHeight;
    /**
     * Width of "0" in rightPaint at fontSize, used as a one-digit gap between columns.
     */
    int zeroWidth;

    protected ReceiptRenderer(Context context, POSPrinterSetting setting) {
        this.context = context;
        resources = context.getResources();
        this.setting = setting;
        bitmapWidth = this.setting.getBitmapWidth();
        configHeight = this.setting.getBitmapHeight();

        fontSize = this.setting.getFontSize();

        // margin to pixel multiplier
        int marginFactor = 8;
        // Setting margins are in units of 8 px; a margin of 2 becomes 16 px.
        marginTop = this.setting.getMarginTop() * marginFactor;
        marginBottom = this.setting.getMarginBottom() * marginFactor;
        marginLeft = this.setting.getMarginLeft() * marginFactor;
        marginRight = this.setting.getMarginRight() * marginFactor;

        // avoid minus of content with, too less width
        if (bitmapWidth < 48) {
            // Widths below 48 px are raised to 48.
            bitmapWidth = 48;
        }
        contentWidth = bitmapWidth - marginLeft - marginRight;
        // When margins exceed the width, the content width is forced to 38 while contentLeft and
        // contentRight still come from the margins. For example, width 48 with margins of 4 and 4
        // (32 px each) gives 48 − 64 = −16, which becomes 38.
        if (contentWidth < 0) {
            contentWidth = 38;
        }
        contentLeft = marginLeft;
        contentRight = bitmapWidth - marginRight;
        // The center of the content area, which differs from the bitmap's center when the left and
        // right margins differ.
        centerX = contentLeft + contentWidth / 2;

        // Both heights are fontSize + 6; fontSize 24 gives 30.
        lineHeight = fontSize + 6;
        rowHeight = fontSize + 6;

        Typeface fontNormal = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        Typeface fontText = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

        ColorMatrix gcm = new ColorMatrix();
        // Zero saturation makes a grayscale filter, and every paint below uses it.
        gcm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(gcm);
        noFilter = new ColorFilter();

        dashedPaint = new Paint();
        dashedPaint.setARGB(0xFF, 0x00, 0x00, 0x00);
        dashedPaint.setDither(true); // set the dither to true
        // Dashes are 12 px on and 4 px off.
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{12, 4}, 0));
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setTypeface(fontNormal);
        dashedPaint.setStrokeWidth(2);
        dashedPaint.setColorFilter(grayFilter);

        strokePaint = new Paint();
        strokePaint.setARGB(0xFF, 0x00, 0x00, 0x00);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTypeface(fontNormal);
        strokePaint.setStrokeWidth(2);
        strokePaint.setColorFilter(grayFilter);

        // left aligned text
        leftPaint = new Paint();
        leftPaint.setFilterBitmap(true);
        leftPaint.setAntiAlias(true);
        leftPaint.setDither(true);
        leftPaint.setFlags(leftPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        leftPaint.setShader(null);
        leftPaint.setTextAlign(Paint.Align.LEFT);
        leftPaint.setTextSize(fontSize);
        leftPaint.setTypeface(fontText);
        leftPaint.setColorFilter(grayFilter);

        // center aligned text
        centerPaint = new Paint();
        centerPaint.setFilterBitmap(true);
        centerPaint.setAntiAlias(true);
        centerPaint.setDither(true);
        centerPaint.setFlags(centerPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        centerPaint.setShader(null);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(fontSize + 4);
        centerPaint.setTypeface(fontText);
        centerPaint.setColorFilter(grayFilter);

        // right aligned text
        rightPaint = new Paint();
        rightPaint.setFilterBitmap(true);
        rightPaint.setAntiAlias(true);
        rightPaint.setDither(true);
        rightPaint.setFlags(rightPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        rightPaint.setShader(null);
        rightPaint.setTextAlign(Paint.Align.RIGHT);
        rightPaint.setTextSize(fontSize);
        rightPaint.setTypeface(fontText);
        rightPaint.setColorFilter(grayFilter);

        // Copies leftPaint as configured so far, at fontSize and left-aligned. createLayout draws
        // with this paint, so changing its size changes all wrapped text.
        textPaint = new TextPaint(leftPaint);
        textPaint.setTypeface(fontText);
        digitWidth = (int) textPaint.measureText("0");

        app = POSApp.getInstance();
        company = app.getCompany();
        currencySign = company.getCurrencySign();
        decimalPlaces = company.getDecimalPlace();
        currencyPosition = company.getCurrencyPosition();

        // Date and time formats, and the flags for combining items, showing void items and showing
        // item discounts, are read from AppPreferences.
        settingsStore = new AppPreferences(context);
        dateFormat = settingsStore.getDateFormat();
        timeFormat = settingsStore.getTimeFormat();

        //init formatter
        priceFormatter = new CurrencyFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        currencyFormat = priceFormatter;
        printConfig = new PrintConfig(context);
        textLineHeight = rowHeight;


        // Measured after rightPaint's size is set to fontSize above.
        zeroWidth = (int) rightPaint.measureText("0");
    }

    /**
     * Returns an empty list, never null, when the item has no modifiers.
     */
    private List<OrderModifierDisplay> buildModifierDisplays(OrderItem orderItem) {
        List<OrderModifierDisplay> modifierDisplays = new ArrayList<>();
        List<OrderModifier> omList = orderItem.getOrderModifiers();

        if (omList == null || omList.isEmpty()) {
            return modifierDisplays;
        }

        for (OrderModifier om : omList) {
            // A modifier is included if its price is positive, zero-price display is on, or mode
            // is ORDER. Under RECEIPT mode, zero- and negative-price modifiers need the zero-price
            // setting.
            boolean printPrice = om.getPrice() > 0
                    || setting.isDisplayItemZeroPrice()
                    || mode == ReceiptKind.ORDER;
            if (printPrice) {
                OrderModifierDisplay orderModifierDisplay = new OrderModifierDisplay();
                orderModifierDisplay.setName(om.getModifierName());
                // The amount is price × qty, so 1.50 × 2 is formatted as 3.00 before any sign is
                // applied.
                String ommPrice = priceFormatter.format(om.getPrice() * om.getQty());
                // Status 1 shows "-" instead of an amount. Status 5 adds a minus sign only for
                // type 1. Any other status adds a minus sign to modifiers of other types that have
                // a nonzero price.
                if (orderItem.getStatus() == 1) {
                    // item is void, amount should be -
                    ommPrice = "-";
                } else if (orderItem.getStatus() == 5) {
                    if (om.getType() == 1) {
                        ommPrice = "-" + ommPrice;
                    }
                } else {
                    if (om.getType() != 1) {
                        if (om.getPrice() != 0) {
                            ommPrice = "-" + ommPrice;
                        }
                    }
                }
                orderModifierDisplay.setAmount(ommPrice);
                modifierDisplays.add(orderModifierDisplay);
            }
        }

        return modifierDisplays;
    }

    /**
     * Each width is the larger of its minimum and the widest measured string, truncated to int.
     * The paint's text size is changed as a side effect.
     */
    public int[] measureColumns(List<OrderItemDisplay> displayItems, Paint paint, int fontSize,
                                int initAmtWidth, int initPriceWidth, int initQtyWidth) {
        paint.setTextSize(fontSize);
        int amtWidth = initAmtWidth;
        int priceWidth = initPriceWidth;
        int qtyWidth = initQtyWidth;
        for (OrderItemDisplay option : displayItems) {
            float w = paint.measureText(option.getAmount());
            if (w > amtWidth) {
                amtWidth = (int) w;
            }
            w = paint.measureText(option.getPrice());
            if (w > priceWidth) {
                priceWidth = (int) w;
            }
            w = paint.measureText(option.getNum());
            if (w > qtyWidth) {
                qtyWidth = (int) w;
            }
        }
        return new int[]{amtWidth, priceWidth, qtyWidth};
    }

    /**
     * Builds the display rows from order items: void handling (shown or skipped per
     * order kind and setting), gift marker, price/quantity/discount formatting, remark,
     * and modifiers.
     */
    public List<OrderItemDisplay> buildItemDisplays(List<OrderItem> orderItems) {
        List<OrderItemDisplay> list = new ArrayList<>();

        // The index i also counts skipped items, so sequence numbers can have gaps.
        for (int i = 0; i < orderItems.size(); i++) {
            OrderItem orderItem = orderItems.get(i);
            int status = orderItem.getStatus();

            // Void items are dropped only when the show-void setting is off and mode is not ORDER.
            if (status == 1 && !settingsStore.isShowVoidOrderItem()
                    && mode != ReceiptKind.ORDER) {
                continue;
            }

            // Zero-price items are dropped unless zero-price display is on; this applies to void
            // items too.
            if (orderItem.getPrice() != 0 || setting.isDisplayItemZeroPrice()) {
                OrderItemDisplay orderItemDisplay = new OrderItemDisplay();
                String itemName = orderItem.getItemName();
                // The void suffix takes precedence over the gift suffix.
                if (orderItem.getStatus() == 1) {
                    itemName = itemName + "(" + context.getString(R.string.lbVoid) + ")";
                } else if (orderItem.isGift()) {
                    itemName = itemName + "(" + context.getString(R.string.lbGift) + ")";
                }
                if (setting.isDisplaySequence()) {
                    itemName = (i + 1) + ". " + itemName;
                }
                orderItemDisplay.setName(itemName);

                String itemPrice = "";
                String qty = "";
                String itemDiscount = "";
                String amount = "";

                // A void row gets "-" as its amount and empty price, quantity and discount.
                if (status == 1) {
                    orderItemDisplay.setVoid(true);
                    amount = "-";
                } else {
                    double subtotal;
                    double itemPriceAfterDiscount;
                    // Subtracts the discount from price × qty and derives the unit price from the
                    // result. For example, price 10, qty 3 and discount 6 give a subtotal of 24
                    // and a unit price of 8.
                    if (orderItem.getDiscountAmt() != 0) {
                        // discounted line total, then the per-unit price derived from it
                        subtotal = orderItem.getPrice() * orderItem.getQty();
                        subtotal = DecimalMath.subtractRounded(subtotal,
                                orderItem.getDiscountAmt());
                        itemPriceAfterDiscount = DecimalMath.divideRatio(subtotal, orderItem.getQty());
                    } else {
                        subtotal = orderItem.getPrice() * orderItem.getQty();
                        itemPriceAfterDiscount = orderItem.getPrice();
                    }

                    // The unit price stays empty unless single-price display is on.
                    if (setting.isDisplaySinglePrice()) {
                        itemPrice = priceFormatter.format(itemPriceAfterDiscount);
                    }

                    amount = priceFormatter.format(subtotal);
                    qty = NumberFormatter.format(orderItem.getQty(), 2);

                    // With the discount setting on, the row shows "name (-amount)".
                    if (orderItem.getDiscountAmt() != 0) {
                        if (settingsStore.isShowItemDiscount()) {
                            itemDiscount = orderItem.getDiscountName() + " (-"
                                    + priceFormatter.format(orderItem.getDiscountAmt()) + ")";
                        }
                    }

                }

                String remark = "";
                // The remark stays empty unless kitchen-note display is on; otherwise it is
                // whatever getRemark returns.
                if (setting.isDisplayKitchenNote()) {
                    remark = orderItem.getRemark();
                }

                orderItemDisplay.setRemark(remark);
                orderItemDisplay.setAmount(amount);
                orderItemDisplay.setPrice(itemPrice);
                orderItemDisplay.setNum(qty);
                orderItemDisplay.setDiscount(itemDiscount);

                orderItemDisplay.setModifierList(buildModifierDisplays(orderItem));
                list.add(orderItemDisplay);
            }
        }
        return list;
    }

    /** Renders the receipt into a bitmap. */
    Bitmap render() {
        // initCanvas must run first because every draw method uses the canvas. trimBitmap must run
        // last so it crops at the final cursorY.
        initCanvas();
        drawHeader();
        drawBody();
        drawFooter();
        trimBitmap();
        return bitmap;
    }

    protected void initCanvas() {
        // A ratio below 0.70 selects the 3000 px canvas, otherwise 10000 px; both use RGB_565.
        if (PrinterProfile.aspectRatio(context)[1] < 0.70) {
            bitmapConfig = Bitmap.Config.RGB_565;
            canvasHeight = BITMAP_LENGTHS[0];
        } else {
            bitmapConfig = Bitmap.Config.RGB_565;
            canvasHeight = BITMAP_LENGTHS[1];
        }

        // Label format with a positive configured height uses that height instead.
        if (setting.isLabelFormat() && configHeight > 0) {
            canvasHeight = configHeight;
        }
        bitmap = Bitmap.createBitmap(bitmapWidth, canvasHeight, bitmapConfig);
        canvas = new Canvas(bitmap);
        // Fills the canvas with white so the undrawn areas print blank.
        canvas.drawColor(Color.WHITE);
    }

    /**
     * Lays out text over the content width, aligned to the opposite side for right-to-left text.
     */
    StaticLayout createLayout(String content) {
        StaticLayout layout;
        // Bidi base level 0 means a left-to-right paragraph. Any other level places the text
        // against the opposite edge. The wrap width is always contentWidth, whatever column the
        // caller translates to.
        if (new Bidi(content, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).getBaseLevel() == 0) {
            layout = new StaticLayout(content, textPaint, contentWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        } else {
            layout = new StaticLayout(content, textPaint, contentWidth,
                    Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        }
        return layout;
    }

    /** Trim to the rendered height. */
    protected void trimBitmap() {

        // Sets centerPaint to half fontSize and draws a dot centered just above the final cursor
        // row, inside the cropped area.
        centerPaint.setTextSize(fontSize / 2);
        canvas.drawText(".", centerX, cursorY, centerPaint);

        // Label format crops at the configured height regardless of how far the content reached.
        if (setting.isLabelFormat() && configHeight > 0) {
            cursorY = configHeight;
        }

        // The bitmap is cropped only when cursorY is inside the canvas; content that reached the
        // bottom returns the full canvas.
        if (cursorY < canvasHeight) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, cursorY);
        }
    }


    /**
     * render() calls the three hooks in the order header, body, footer, and each one advances
     * cursorY from where the previous one left it.
     */
    protected abstract void drawBody();

    protected abstract void drawFooter();

    protected abstract void drawHeader();

    /**
     * Selects the void-item and modifier inclusion rules used when building display rows.
     */
    enum ReceiptKind {
        ORDER,
        RECEIPT
    }

}
