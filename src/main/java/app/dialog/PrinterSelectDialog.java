/*
 * Lets the user pick one printer from a grid and reports its id. The constructor stores the
 * printer list, sets up the grid adapter and the two buttons, and preselects the id saved in
 * settings for the printer function code passed in. Taps toggle the tapped printer and update the
 * shared selectedId field, which the adapter compares against each row's id when drawing. Confirm
 * hands selectedId to the listener, and cancel just closes.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.restpos.st.R;

import java.util.List;

public class PrinterSelectDialog extends BaseDialog implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private Context ownerContext;
    private GridView gridView;
    private List<POSPrinterSetting> printerSettings;
    private PrinterAdapter adapter;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Id of the checked printer; 0 stands for no selection and is set when the checked row is
     * tapped again.
     */
    private int selectedId = 0;

    public PrinterSelectDialog(Context context, List<POSPrinterSetting> tableList, int printerFunc) {
        super(context, R.layout.dialog_select_gridview);
        this.ownerContext = context;
        this.printerSettings = tableList;
        gridView = findViewById(R.id.tableGridview);
        gridView.setOnItemClickListener(this);
        if (adapter == null) {
            adapter = new PrinterAdapter();
            gridView.setAdapter(adapter);
        }
        confirmButton = this.findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Only codes 1, 2, 7 and 8 map to a saved printer id; any other code leaves selectedId at
        // 0, so no row starts checked.
        if (printerFunc == 1) {
            selectedId = settings.getPrinterReceiptId();
        } else if (printerFunc == 2) {
            selectedId = settings.getPrinterKitchenId();
        } else if (printerFunc == 7) {
            selectedId = settings.getPrinterOrderId();
        } else if (printerFunc == 8) {
            selectedId = settings.getPrinterPickupId();
        }
    }

    private final class PrinterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return printerSettings.size();
        }

        @Override
        public Object getItem(int position) {
            return printerSettings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PrinterItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ownerContext).inflate(R.layout.adapter_dialog_multiple_check_text, parent, false);
                holder = new PrinterItemHolder();
                holder.nameText = convertView.findViewById(R.id.name);
                holder.checkBox = convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (PrinterItemHolder) convertView.getTag();
            }
            PrinterSetting item = printerSettings.get(position);
            holder.nameText.setText(item.getPrinterName());

            // Rows are checked by id, not by position, so a redraw after selectedId changes clears
            // the old check, and printers that share an id would all show as checked.
            if (selectedId == item.getId()) {
                holder.checkBox.setChecked(true);
                selectedId = item.getId();
            } else {
                holder.checkBox.setChecked(false);
            }
            return convertView;
        }

        private class PrinterItemHolder {
            TextView nameText;
            CheckedTextView checkBox;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        POSPrinterSetting s = printerSettings.get(position);
        CheckedTextView checkedTextView = (CheckedTextView) v.findViewById(R.id.image);
        // Tapping the checked row clears the selection to 0, and tapping another row selects it.
        // For example, with printer 3 selected, tapping printer 5 sets selectedId to 5 and the
        // redraw below unchecks row 3. Only the tapped setting's enable flag changes.
        if (checkedTextView.isChecked()) {
            checkedTextView.setChecked(false);
            s.setEnable(false);
            selectedId = 0;
        } else {
            checkedTextView.setChecked(true);
            s.setEnable(true);
            selectedId = s.getId();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // With no listener set, confirm neither reports a selection nor closes the dialog.
            if (listener != null) {
                listener.onSelected(selectedId);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }

    }
}
