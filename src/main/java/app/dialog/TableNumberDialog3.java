/*
 * Lists tables as buttons in a grid and reports the tapped table to the listener. The inner
 * adapter builds one button per table, reusing rows through a view holder and binding each button
 * to its table. Depending on the constructor flag, a tap either chooses at once or first opens a
 * confirmation dialog whose confirm callback chooses the same table. An empty list shows the empty
 * view.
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

import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.st.R;

import java.util.List;

import dialog.ConfirmDialog;

/**
 * A table number choosing dialog.
 */
public class TableNumberDialog3 extends BaseDialog2 {

	private List<Table> tables;
	private GridView tableGrid;
	private LayoutInflater inflater;
	private TextView emptyView;

	/**
	 * True means a tap chooses the table directly; false means a confirmation dialog is shown
	 * first.
	 */
	private boolean confirmRequired;

	/**
	 * Constructor.
	 *
	 * @param context   the context
	 * @param tables    tables which will list for choosing
	 * @param isConfirm true chooses the table directly, false asks for confirmation first
	 */
	public TableNumberDialog3(Context context, List<Table> tables, boolean isConfirm) {
		super(context, R.layout.dialog_table_number);

		this.confirmRequired = isConfirm;
		this.tables = tables;
		inflater = LayoutInflater.from(context);

		tableGrid = (GridView) findViewById(R.id.tableGridview);
		emptyView = (TextView) findViewById(R.id.emptyView);

		TableGridAdapter adapter = new TableGridAdapter();
		tableGrid.setAdapter(adapter);

		// Checked once here, so the empty view reflects the list as it was at construction.
		if (tables.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	final class TableGridAdapter extends BaseAdapter {
		private class TableViewHolder {
			Button button;
		}

		@Override
		public int getCount() {
			return tables.size();
		}

		@Override
		public Object getItem(int position) {
			return tables.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TableViewHolder holder;
			// Recycled rows keep their holder in the view tag, so only new rows inflate the layout
			// and look up the button.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_dialog_gridview_item, parent, false);
				holder = new TableViewHolder();
				holder.button = (Button) convertView.findViewById(R.id.btnItem);
				convertView.setTag(holder);
			} else {
				holder = (TableViewHolder) convertView.getTag();
			}
			Table table = (Table) getItem(position);
			holder.button.setText(table.getName());
			// A new listener on every bind makes a recycled button choose the table it now shows,
			// not the one it showed before.
			holder.button.setOnClickListener(new TableItemClickListener(table));
			return convertView;
		}

		final class TableItemClickListener implements View.OnClickListener {

			private final Table table;

			TableItemClickListener(Table table) {
				this.table = table;
			}

			public void onClick(View v) {
				if (confirmRequired) {
					// Without a listener the tap does nothing and the dialog stays open.
					if (listener != null) {
						listener.onChoose(table);
						dismiss();
					}
				} else {
					ConfirmDialog confirmDialog = new ConfirmDialog(context);
					confirmDialog.setMessage(String.format(context.getString(R.string.msgChooseTableConfirm), table.getName()));
					confirmDialog.setConfirmListener(new TableConfirmCallback(this));
					confirmDialog.show();
				}
			}

			final class TableConfirmCallback implements ConfirmDialog.ConfirmListener {
				/**
				 * Kept so the confirm callback can reach the table of the button that was tapped.
				 */
				final TableItemClickListener itemListener;

				TableConfirmCallback(TableItemClickListener itemListener) {
					this.itemListener = itemListener;
				}

				public void onConfirm() {
					if (listener != null) {
						listener.onChoose(itemListener.table);
						// Dismisses the table dialog itself once the choice is reported.
						dismiss();
					}
				}
			}
		}
	}
}
