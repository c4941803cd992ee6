package dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import ui.ChoiceDialog;

/**
 * The e-mail addresses to write to; the chosen one opens the mail app with it as recipient.
 */
public class EmailChooserDialog extends ChoiceDialog {

    private final List<String> emails;

    public EmailChooserDialog(Context context, List<String> emails) {
        super(context, emails.toArray(new CharSequence[0]));
        this.emails = emails;
    }

    @Override
    protected void onItemChosen(int position) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emails.get(position).trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        dismiss();
    }
}
