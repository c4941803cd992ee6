package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.log.Logger;

import com.dormevo.restpos.st.R;

/**
 * Base for dialogs with Save and Cancel buttons. Subclasses handle Save and then call
 * super.onClick so that Cancel dismisses and the click is logged.
 */
public abstract class BaseDialog3 extends BaseDialog implements View.OnClickListener {

  Button saveButton;
  Button cancelButton;
  public ResultListener listener;

  public BaseDialog3(Context context, int layout) {
    super(context, layout);
    saveButton = findViewById(R.id.btnSave);
    cancelButton = findViewById(R.id.btnCancel);

    saveButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }

  public void setListener(ResultListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    if (v == cancelButton) {
      this.dismiss();
    }
    // Looks up the clicked view's resource entry name, so every view routed here needs a resource
    // id.
    Logger.log("onClick", resources.getResourceEntryName(v.getId()));
  }

  public interface ResultListener<T> {
    void onResult(T t);
  }
}
