package com.dormevo.restpos.fragment;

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

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.helper.PosSettings;

/**
 * Base dialog for the kitchen note of an ordering line on the order screens (BaseOrderActivity):
 * the note groups of the item's kitchen note group ids, their notes, and the note text. The
 * subclass lays out the grids in initViews, which runs last. Confirm writes the text to the
 * line's remark; a line whose kitchen note is required is refused with an empty note.
 */
public abstract class BaseKitchenNoteFragment extends WideDialogFragment implements View.OnClickListener {

    View rootView;
    EditText noteEdit;
    ImageView clearView;
    private Button confirmButton;

    GridView categoryGridView;
    GridView noteGridView;
    CategoryAdapter categoryAdapter;
    int selectedPosition;

    /**
     * The note groups of the line; each holds its notes in getListNote().
     */
    List<KitchenNote> categories;
    OrderItem orderItem;
    BaseOrderActivity activity;
    PosSettings settings;
    private OnConfirmListener listener;

    public abstract void initViews();

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an order screen.
        this.activity = (BaseOrderActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = preferences;
        orderItem = getArguments().getParcelable("bundleOrderItem");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        categories = activity.getOrderPresenter().getKitchenNotes(orderItem.getKitchenNoteGroupId());
        noteEdit = (EditText) rootView.findViewById(R.id.etNote);
        noteEdit.setText(orderItem.getRemark());
        clearView = (ImageView) rootView.findViewById(R.id.img_clear);
        clearView.setOnClickListener(this);
        clearView.setVisibility(TextUtils.isEmpty(noteEdit.getText().toString()) ? View.GONE : View.VISIBLE);
        confirmButton = (Button) rootView.findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            String note = noteEdit.getText().toString();
            if (orderItem.isKitchenNoteMust() && TextUtils.isEmpty(note)) {
                noteEdit.setError(getString(R.string.dlgNoKitchenNote));
                return;
            }
            noteEdit.setError(null);
            orderItem.setRemark(note);
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        } else if (v == clearView) {
            // Only the text is cleared; the line's remark changes on confirm.
            clearView.setVisibility(View.GONE);
            noteEdit.setHint(R.string.prefSelectKitchenNoteGroup);
            noteEdit.setText("");
        }
    }

    /**
     * The note groups; the selected one is highlighted.
     */
    class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.adapter_order_kitchen_category_item, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.tvName);
                holder.selectBackground = (RelativeLayout) view.findViewById(R.id.layoutSelect);
                holder.nameView.setTextSize(settings.getTextSize());
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.nameView.setText(categories.get(position).getName());
            if (selectedPosition == position) {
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
