/*
 * Shows tables as a grid of buttons for choosing one. An empty list shows the empty view and sets
 * up no recycler at all. Otherwise each bound row gets a TableClickListener for its table, and
 * selectWithoutConfirm decides whether a tap chooses at once or asks first.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.helper.RecyclerLayouts;

public class TablePickerDialog2 extends GridDialog {

    private final List<Table> tables;

    private final boolean selectWithoutConfirm;

    public TablePickerDialog2(Context context, List<Table> tables, boolean selectWithoutConfirm) {
        super(context, R.layout.dialog_op_picker);

        this.selectWithoutConfirm=selectWithoutConfirm;
        this.tables = tables;



        if (this.tables.isEmpty()) {
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            RecyclerView rv = findViewById(R.id.recyclerView);
            RecyclerLayouts.applyGridLayout(context,resources,rv,0);
            TableAdapter tableAdapter = new TableAdapter();
            rv.setAdapter(tableAdapter);
        }
    }

    // true when a tapped table is chosen without asking for confirmation
    static boolean isSelectWithoutConfirm(TablePickerDialog2 dialog) {
        return dialog.selectWithoutConfirm;
    }

    /**
     * Non-static so it can read tables and pass TablePickerDialog2.this to each
     * TableClickListener.
     */
    final class TableAdapter extends RecyclerView.Adapter<TableAdapter.TableViewHolder> {

        @Override
        public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v= inflater.inflate(R.layout.adapter_dialog_picker, parent, false);
            return new TableViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return tables.size();
        }

        @Override
        public void onBindViewHolder(TableViewHolder holder, int position) {
            Table table=tables.get(position);
            holder.nameView.setText(table.getName());
            // A new listener is set on every bind, so a recycled row always reports the table it
            // currently shows.
            holder.nameView.setOnClickListener(new TableClickListener(TablePickerDialog2.this,table));
        }

        class TableViewHolder extends RecyclerView.ViewHolder {

            final TextView nameView;

            TableViewHolder(View v) {
                super(v);
                // Only the btnItem view is kept; it shows the name and takes the tap.
                nameView = v.findViewById(R.id.btnItem);
            }
        }
    }
}
