// Stand-in for the forked ambilwarna colour picker dialog (yuku.ambilwarna; the fork is not served):
// a DialogFragment around a ColorPicker that starts on the given colour and reports the chosen one
// to its OnColorPickedListener, then closes.
//   newInstance(color): new picker;  newInstance(color, theme): with a dialog theme;
//   setOnColorPickedListener(listener): set the listener.
package yuku.ambilwarna;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public class ColorPickerDialog extends DialogFragment implements ColorPickerCallback {

    private static final String ARG_COLOR = "color";
    private static final String ARG_THEME = "theme";

    private OnColorPickedListener listener;

    public static ColorPickerDialog newInstance(int color) {
        return newInstance(color, 0);
    }

    public static ColorPickerDialog newInstance(int color, int theme) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_COLOR, color);
        args.putInt(ARG_THEME, theme);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorPickedListener(OnColorPickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = requireArguments().getInt(ARG_THEME);
        if (theme != 0) {
            setStyle(STYLE_NORMAL, theme);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ColorPicker picker = new ColorPicker(requireContext(), requireArguments().getInt(ARG_COLOR));
        picker.setCallback(this);
        return picker;
    }

    @Override
    public void onMessage(ColorPicker view, String message) {
        if (listener != null) {
            listener.onColorPicked(this, message);
        }
        dismiss();
    }

    @Override
    public void onCancel(ColorPicker view) {
        if (listener != null) {
            listener.onCancel(this);
        }
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(this);
        }
    }
}
