/*
 * Callback through which a ColorPicker tells its owner of a cancel or passes it a text message.
 */
package yuku.ambilwarna;

public interface ColorPickerCallback {
    void onCancel(ColorPicker view);
    void onMessage(ColorPicker view, String message);
}
