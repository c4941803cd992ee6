/*
 * Asks for a void reason, prefilled with the given text, and optionally lists notes whose names
 * can be tapped into the field. On confirm the text is checked against
 * settings.isReasonRequired(), then passed to the listener and the dialog dismissed. Cancel
 * dismisses without any callback.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevo.pos.bean.Note;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.adapter.NoteAdapter;

public class VoidReasonDialog2 extends BaseDialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    private OnReasonListener listener;

    private EditText reasonEdit;
    private Button confirmButton;
    private Button cancelButton;
    private List<Note> notes;

    public VoidReasonDialog2(Context context, String reason, List<Note> notes) {
        super(context, R.layout.dialog_void_order_reason);
        this.notes = notes;

        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        reasonEdit = (EditText) findViewById(R.id.etReason);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        reasonEdit.setText(reason);

        // With null notes the list gets no adapter or click listener, so it stays empty and
        // onItemClick never indexes a null list.
        if (this.notes != null) {
            initList();
        }
    }

    private void initList() {
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setAdapter(new NoteAdapter(context, notes));
    }

    public void setListener(OnReasonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            String reason = reasonEdit.getText().toString();
            if (settings.isReasonRequired() && TextUtils.isEmpty(reason)) {
                reasonEdit.setError(resources.getString(R.string.errorEmpty));
            } else if (listener != null) {
                listener.onReasonSelected(reason);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Replaces, rather than appends to, whatever the user has typed.
        String reason = notes.get(position).getName();
        reasonEdit.setText(reason);
    }

    public interface OnReasonListener {
        public void onReasonSelected(String reason);
    }
}
