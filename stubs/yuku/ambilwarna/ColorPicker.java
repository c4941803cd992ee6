// Stand-in for the forked ambilwarna colour picker view (yuku.ambilwarna; the fork is not served):
// a swatch with the colour's "#aarrggbb" value, hue / saturation / value bars, and Cancel / OK
// buttons that report to its ColorPickerCallback (onMessage with the value, or onCancel). The
// alpha of the starting colour is kept.
package yuku.ambilwarna;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPicker extends LinearLayout {

    private final View swatch;
    private final TextView value;
    private final SeekBar hueBar;
    private final SeekBar saturationBar;
    private final SeekBar valueBar;
    private final int alpha;
    private ColorPickerCallback callback;

    public ColorPicker(Context context, int color) {
        super(context);
        setOrientation(VERTICAL);
        alpha = Color.alpha(color);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        swatch = new View(context);
        addView(swatch, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density)));
        value = new TextView(context);
        addView(value);
        hueBar = addBar(context, 359, Math.round(hsv[0]));
        saturationBar = addBar(context, 100, Math.round(hsv[1] * 100));
        valueBar = addBar(context, 100, Math.round(hsv[2] * 100));

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        buttons.addView(cancel);
        buttons.addView(ok);
        addView(buttons);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel(ColorPicker.this);
                }
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMessage(ColorPicker.this, getColorString());
                }
            }
        });
        update();
    }

    private SeekBar addBar(Context context, int max, int progress) {
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                update();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(bar);
        return bar;
    }

    private void update() {
        if (valueBar == null) {
            return;
        }
        swatch.setBackgroundColor(getColor());
        value.setText(getColorString());
    }

    public void setCallback(ColorPickerCallback callback) {
        this.callback = callback;
    }

    public int getColor() {
        float[] hsv = {hueBar.getProgress(), saturationBar.getProgress() / 100f,
                valueBar.getProgress() / 100f};
        return Color.HSVToColor(alpha, hsv);
    }

    /** The colour as "#aarrggbb", the form colour resources are read as strings. */
    public String getColorString() {
        return String.format("#%08x", getColor());
    }
}
