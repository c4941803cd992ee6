/*
 * Shows table names in a grid. Tapping a name opens a ConfirmDialog, and confirming passes that
 * table to the listener and closes the picker. An empty list shows emptyView instead, and no
 * adapter is set.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;
import app.helper.RecyclerLayouts;

import java.util.List;

public class TablePickerDialog extends SelectDialog {

    private final List<Table> tables;

    public TablePickerDialog(Context context, List<Table> list) {
        super(context, R.layout.dialog_op_picker);

        tables = list;
        // tables must not be null. When it is empty, the recycler view is left without an adapter.
        if (tables.isEmpty()) {
            View emptyView = findViewById(R.id.emptyView);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            RecyclerLayouts.applyGridLayout(context, resources, recyclerView, 0);
            recyclerView.setAdapter(new TableAdapter());
        }
    }


    final class TableAdapter extends RecyclerView.Adapter<TableAdapter.TableViewHolder> {

        @NonNull
        @Override
        public TableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_picker, parent, false);
            return new TableViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return tables.size();
        }

        @Override
        public void onBindViewHolder(TableViewHolder holder, int position) {
            // Captured as final, so the click handler refers to the table bound to this row. The
            // click listener is replaced on each bind, so a recycled view never keeps an earlier
            // table.
            final Table table = tables.get(position);
            holder.nameView.setText(table.getName());
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    // The confirm message is formatted with the table name.
                    dialog.setMessage(String.format(context.getString(R.string.msgChooseTableConfirm), table.getName()));
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Without a listener, confirming leaves the picker open.
                            if (listener != null) {
                                listener.onSelect(table);
                                dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            });
        }

        class TableViewHolder extends RecyclerView.ViewHolder {

            final TextView nameView;

            TableViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.btnItem);
            }
        }
    }

}
