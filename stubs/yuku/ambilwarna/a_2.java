// Stand-in for the forked ambilwarna colour picker dialog (yuku.ambilwarna, shortened names kept as
// the app calls them; the fork is not served): a DialogFragment around a ColorPicker that starts on
// the given colour and reports the chosen one to its c_2 listener, then closes.
//   y(color) / B(color): new picker;  z(color, theme) / C(color, theme): with a dialog theme;
//   C(listener) / F(listener): set the listener.
package yuku.ambilwarna;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public class a_2 extends DialogFragment implements ColorPickerCallback {

    private static final String ARG_COLOR = "color";
    private static final String ARG_THEME = "theme";

    private c_2 listener;

    public static a_2 y(int color) {
        return z(color, 0);
    }

    public static a_2 z(int color, int theme) {
        a_2 dialog = new a_2();
        Bundle args = new Bundle();
        args.putInt(ARG_COLOR, color);
        args.putInt(ARG_THEME, theme);
        dialog.setArguments(args);
        return dialog;
    }

    public static a_2 B(int color) {
        return y(color);
    }

    public static a_2 C(int color, int theme) {
        return z(color, theme);
    }

    public void C(c_2 listener) {
        this.listener = listener;
    }

    public void F(c_2 listener) {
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
            listener.a(this, message);
        }
        dismiss();
    }

    @Override
    public void onCancel(ColorPicker view) {
        if (listener != null) {
            listener.b(this);
        }
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.b(this);
        }
    }
}
