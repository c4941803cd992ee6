// Stand-in for the forked ambilwarna colour picker's listener (yuku.ambilwarna; the fork is not
// served): onColorPicked(dialog, colour) when a colour is chosen, with the colour as "#aarrggbb";
// onCancel(dialog) when the picker is cancelled.
package yuku.ambilwarna;

public interface OnColorPickedListener {

    void onColorPicked(ColorPickerDialog dialog, String color);

    void onCancel(ColorPickerDialog dialog);
}
