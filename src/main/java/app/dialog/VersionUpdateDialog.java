/*
 * Shows an available app version and its update message, with confirm and cancel buttons. Either
 * button closes the dialog; only confirm calls the callback, and only when one has been set.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevo.pos.product.bean.AppUpdate;
import com.dormevo.restpos.st.R;

public class VersionUpdateDialog extends BaseDialog implements View.OnClickListener {

  private final TextView versionText;
  private final TextView contentText;
  private final Button confirmButton;
  private final Button cancelButton;
  private UpdateCallback callback;

  public VersionUpdateDialog(final Context context, final AppUpdate update) {
    super(context, R.layout.dialog_version_update);

    versionText = findViewById(R.id.tvVersion);
    contentText = findViewById(R.id.tvVersionContent);

    // The version number is formatted into a localised label.
    versionText.setText(String.format(context.getString(R.string.versionNumber), update.getVersion()));
    contentText.setText(update.getUpdateMessage());

    confirmButton = findViewById(R.id.btnConfirm);
    cancelButton = findViewById(R.id.btnCancel);

    confirmButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }

  public void setCallback(final UpdateCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(final View view) {
    if (view == confirmButton) {
      if (callback != null) {
        callback.onConfirm();
      }
    }
    // Dismisses for both buttons, after any callback has run.
    dismiss();
  }

  public interface UpdateCallback {
    void onConfirm();

  }

  /**
   * The name AppUpdateChecker gives the confirm callback.
   */
  public interface OnVersionConfirmListener extends UpdateCallback {
  }

  /**
   * Works the same as setCallback but takes an OnVersionConfirmListener; a later call to either
   * method replaces the earlier callback.
   */
  public void setOnConfirmListener(final OnVersionConfirmListener listener) {
    setCallback(listener);
  }
}
