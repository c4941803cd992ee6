package app.dialog;

import android.content.Context;

import java.util.List;

import ui.ChoiceDialog;

/**
 * Lists messages, one line per entry: the name and its text, e.g. the printers and what each
 * reported. A tap closes it.
 */
public class InfoDialog extends ChoiceDialog {

    public InfoDialog(Context context, List<String> names, List<String> messages) {
        super(context, lines(names, messages));
    }

    private static CharSequence[] lines(List<String> names, List<String> messages) {
        CharSequence[] lines = new CharSequence[names.size()];
        for (int i = 0; i < names.size(); i++) {
            // Read as Object: the entries are shown as text whatever they hold.
            Object name = names.get(i);
            Object message = i < messages.size() ? messages.get(i) : null;
            lines[i] = String.valueOf(name) + (message == null ? "" : ": " + message);
        }
        return lines;
    }
}
