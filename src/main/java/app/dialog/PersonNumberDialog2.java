/*
 * Shows a grid of numbered buttons from 1 to maxNumber and reports the tapped number, as text, to
 * the listener before closing. Both the grid's item-click handler and each button's own click
 * handler send the same value and dismiss. A maxNumber below 1 leaves the grid empty.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

//桌面上的人数
public class PersonNumberDialog2 extends SelectDialog {

    /**
     * Labels "1" to maxNumber; position i holds i + 1, so position 0 is "1".
     */
    private final List<String> numbers = new ArrayList<>();
    private final GridView gridView;

    public PersonNumberDialog2(final Context context, final int maxNumber) {
        super(context, R.layout.dialog_op_person_number);

        for (int i = 1; i <= maxNumber; i++) {
            numbers.add(i + "");
        }

        gridView = this.findViewById(R.id.tableGridView);
        gridView.setAdapter(new NumberAdapter());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The dialog is dismissed even when no listener is set.
                if (listener != null) {
                    listener.onItemSelected(numbers.get(position));
                }
                dismiss();
            }
        });
    }

    private final class NumberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return numbers.size();
        }

        @Override
        public Object getItem(final int position) {
            return numbers.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            NumberViewHolder holder;
            if (view == null) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater
                        .inflate(R.layout.adapter_dialog_op_order_select_person_num,
                                parent, false);
                holder = new NumberViewHolder();
                holder.button = view.findViewById(R.id.btnItem);
                view.setTag(holder);
            } else {
                holder = (NumberViewHolder) view.getTag();
            }
            holder.button.setText(numbers.get(position));
            // The listener is set again on every bind, so a recycled button reports the number it
            // now shows.
            holder.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    if (listener != null) {
                        listener.onItemSelected(numbers.get(position));
                    }
                    dismiss();
                }
            });
            return view;
        }

        private class NumberViewHolder {
            TextView button;
        }
    }

    /**
     * Gets the picked number as its label.
     */
    public interface OnNumberSelectedListener extends ui.ChoiceDialog.ChoiceListener<String> {
        /**
         * Implementers supply only onNumberSelected; the default onItemSelected forwards to it, so
         * this can be used wherever a ChoiceListener of String is expected.
         */
        void onNumberSelected(String number);

        @Override
        default void onItemSelected(String number) {
            onNumberSelected(number);
        }
    }
}
