package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.common.ChoiceDialogs;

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

  /**
   * A listener set through the choice dialog's setters (setListener, setOnResultListener ...) is
   * also the result listener of this dialog.
   */
  @Override
  public void setChoiceListener(final ChoiceDialogs.ChoiceListener choiceListener) {
    super.setChoiceListener(choiceListener);
    if (choiceListener == null || choiceListener instanceof ResultListener) {
      this.listener = (ResultListener) choiceListener;
    } else {
      this.listener = new ResultListener() {
        @Override
        public void onResult(Object result) {
          choiceListener.onResult(result);
        }
      };
    }
  }

  @Override
  public void onClick(View v) {
    if (v == cancelButton) {
      this.dismiss();
    }
    // A view without a resource id is logged by its id value, because getResourceEntryName
    // throws for an id it cannot find.
    Logger.log("onClick", v.getId() == View.NO_ID ? String.valueOf(v.getId())
        : resources.getResourceEntryName(v.getId()));
  }

  public interface ResultListener<T> extends ChoiceDialogs.ChoiceListener<T> {
    @Override
    void onResult(T t);
  }
}
