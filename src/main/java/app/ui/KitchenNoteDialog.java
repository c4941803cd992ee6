/*
 * Base for a dialog that edits the kitchen note (remark) of one order item. It reads the item from
 * its arguments, loads the kitchen notes of the item's note group through the host activity's
 * presenter, and shows the current remark with a clear button. Subclasses supply setupViews, which
 * runs last in onActivityCreated once the item, notes, text field and buttons are ready.
 * Subclasses must inflate rootView before then, because every view lookup here goes through it.
 * Confirming writes the typed text back into the item and notifies the OnConfirmListener.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.presenter.TakeOrderPresenter;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.TakeOrderAbstractActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

public abstract class KitchenNoteDialog extends BaseDialogFragment implements
        View.OnClickListener {

    View rootView;
    EditText noteEdit;
    private Button confirmButton;
    OrderItem orderItem;
    TakeOrderAbstractActivity activity;
    /**
     * Position of the highlighted note in the grid, which the adapter compares with each row. As
     * an int field it starts at 0, so the first note is highlighted until the value changes.
     */
    int selectedIndex;

    GridView groupGrid;
    GridView noteGrid;

    List<KitchenNote> notes;
    KitchenNoteAdapter noteAdapter;
    private TakeOrderPresenter kitchenNoteRepository;
    ImageView clearButton;
    public OnConfirmListener listener;

    abstract protected void setupViews();

    public void setListener(OnConfirmListener l) {
        this.listener = l;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must hold a parcelable OrderItem under "bundleOrderItem", and every later
        // step reads this item.
        orderItem = getArguments().getParcelable("bundleOrderItem");
        kitchenNoteRepository = activity.getPresenter();
        notes = kitchenNoteRepository.getKitchenNotes(orderItem.getKitchenNoteGroupId());
        noteEdit = (EditText) rootView.findViewById(R.id.etNote);
        noteEdit.setText(orderItem.getRemark());
        clearButton = (ImageView) rootView.findViewById(R.id.img_clear);
        clearButton.setOnClickListener(this);
        // The clear button is shown only when the item already has a remark.
        if(TextUtils.isEmpty(noteEdit.getText().toString())){
            clearButton.setVisibility(View.GONE);
        }else{
            clearButton.setVisibility(View.VISIBLE);
        }
        confirmButton = (Button) rootView.findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
        setupViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (TakeOrderAbstractActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            String note = noteEdit.getText().toString();
            // When a note is required, an empty text only sets an error on the field; the dialog
            // stays open and the item is not changed.
            if (orderItem.isKitchenNoteMust()) {
                if (TextUtils.isEmpty(note)) {
                    noteEdit.setError(getString(R.string.dlgNoKitchenNote));
                } else {
                    noteEdit.setError(null);
                    orderItem.setRemark(note);
                    // The remark is already stored on the item before this check. Without a
                    // listener, the dialog stays open and no callback runs.
                    if (listener != null) {
                        listener.onConfirm();
                        dismiss();
                    }
                }
            } else {
                orderItem.setRemark(note);
                if (listener != null) {
                    listener.onConfirm();
                    dismiss();
                }
            }
        } else if (v == clearButton) {
            // Clearing empties the text and swaps in a hint, but leaves the item's remark
            // untouched until confirm.
            clearButton.setVisibility(View.GONE);
            noteEdit.setHint(R.string.prefSelectKitchenNoteGroup);
            noteEdit.setText("");
        }
    }


    /**
     * Feeds the notes list to a grid, reusing row views through a ViewHolder stored as the view's
     * tag. The text size comes from the inherited preferences.
     */
    class KitchenNoteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public Object getItem(int position) {
            return notes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater mInflater = activity.getLayoutInflater();
                view = mInflater.inflate(R.layout.adapter_order_kitchen_category_item, arg2, false);
                holder.nameView = (TextView) view.findViewById(R.id.tvName);
                holder.selectBackground = (RelativeLayout) view.findViewById(R.id.layoutSelect);
                holder.nameView.setTextSize(preferences.getFontSize());
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            KitchenNote kitchenNote = notes.get(position);
            holder.nameView.setText(kitchenNote.getName());
            if (selectedIndex == position) {
                holder.selectBackground.setBackgroundResource(R.drawable.bg_btn_item_selected);
            } else {
                holder.selectBackground.setBackgroundResource(R.color.transparent);
            }
            return view;
        }

        private class ViewHolder {
            TextView nameView;
            RelativeLayout selectBackground;
        }

    }

    public interface OnConfirmListener {
        void onConfirm();
    }


}
