/*
 * Offers a grid of tables to choose from. Each table is a button, and tapping it opens a
 * ConfirmDialog that names the table. On confirmation, the chosen Table goes to resultListener and
 * this dialog closes. Grid cells reuse their views through a tag-held view holder. An empty list
 * shows a separate empty view instead.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import dialog.ConfirmDialog;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.st.R;

import java.util.List;

public class TableNumberDialog2 extends BaseDialog {

    private final GridView gridView;
    private final List<Table> tables;
    private final TextView emptyView;
    private final LayoutInflater inflater;

    public TableNumberDialog2(Context context, List<Table> list) {
        super(context, R.layout.dialog_table_number);
        tables = list;
        this.inflater = LayoutInflater.from(context);
        gridView = findViewById(R.id.tableGridview);
        emptyView = findViewById(R.id.emptyView);
        gridView.setAdapter(new TableAdapter());
        // The empty view is only switched on; with tables present it keeps its layout visibility.
        if (tables.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    final class TableAdapter extends BaseAdapter {

        public int getCount() {
            return tables.size();
        }

        public Object getItem(int position) {
            return tables.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            TableViewHolder holder;

            // Recycled cells keep their holder in the view tag, so the button is looked up only
            // when a cell is first inflated.
            if (convertView == null) {
                view = inflater.inflate(R.layout.adapter_dialog_gridview_item,
                        parent, false);
                holder = new TableViewHolder();
                holder.button = view
                        .findViewById(R.id.btnItem);
                view.setTag(holder);
            } else {
                holder = (TableViewHolder) convertView.getTag();
                view = convertView;
            }

            final Table table = (Table) getItem(position);

            holder.button.setText(table.getName());
            // A new listener is set on each bind because a recycled button may last have shown a
            // different table.
            holder.button.setOnClickListener(new TableClickListener(table));
            return view;
        }

        private class TableViewHolder {
            Button button;
        }

        /**
         * Holds the tapped table so the confirmation step can return that exact object.
         */
        class TableClickListener implements View.OnClickListener {

            private final Table table;

            TableClickListener(Table table) {
                this.table = table;
            }

            public void onClick(View v) {
                ConfirmDialog cd = new ConfirmDialog(context);
                // msgChooseTableConfirm is used as a format string with the table name as its
                // single argument.
                cd.setMessage(String.format(
                        context.getString(R.string.msgChooseTableConfirm), table.getName()));
                cd.setConfirmListener(new TableConfirmListener(this));
                cd.show();

            }

            class TableConfirmListener implements ConfirmDialog.ConfirmListener {
                private final TableClickListener clickListener;

                TableConfirmListener(TableClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                /**
                 * With no resultListener, confirming does nothing and the table dialog stays open.
                 * Otherwise the table is delivered before the dialog is dismissed.
                 */
                public void onConfirm() {
                    if (resultListener != null) {
                        resultListener.onResult(clickListener.table);
                        TableNumberDialog2.this.dismiss();
                    }
                }
            }
        }
    }
}
