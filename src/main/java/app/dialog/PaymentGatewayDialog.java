/*
 * Lets the user pick one payment gateway from a grid of check rows and reports the chosen id on
 * confirm. The selected id starts from the stored setting. Tapping a row toggles it, updates that
 * gateway's enable flag and the selected id, then refreshes the grid so getView checks only the
 * row whose id matches.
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

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.restpos.st.R;

import java.util.List;

public class PaymentGatewayDialog extends BaseDialog implements AdapterView.OnItemClickListener, View.OnClickListener {

	private List<PaymentGateway> gateways;
	/**
	 * Id of the chosen gateway, or 0 after the checked row is tapped again; getView compares each
	 * row against it.
	 */
	private int selectedId;
	private GridView gatewayGrid;
	private PaymentGatewayAdapter adapter;
	private Button confirmButton;
	private Button cancelButton;
	private Context context;

	public PaymentGatewayDialog(Context context, List<PaymentGateway> gateways) {
		super(context, R.layout.dialog_select_gridview);
		this.context = context;
		this.gateways = gateways;
		gatewayGrid = (GridView) findViewById(R.id.tableGridview);
		gatewayGrid.setOnItemClickListener(this);

		if (adapter == null) {
			adapter = new PaymentGatewayAdapter();
			gatewayGrid.setAdapter(adapter);
		}
		confirmButton = (Button) findViewById(R.id.btnConfirm);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Read after the adapter is attached; which row starts checked depends on this value when
		// the grid draws.
		selectedId = settings.getPaymentGatewayId();
	}

	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			// Without a choice listener, the confirm button leaves the dialog open.
			if (choiceListener != null) {
				choiceListener.onChoice(selectedId);
				dismiss();
			}
		} else if (v == cancelButton) {
			dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		PaymentGateway g = gateways.get(position);
		CheckedTextView checkedtv = (CheckedTextView) view.findViewById(R.id.image);
		if (checkedtv.isChecked()) {
			checkedtv.setChecked(false);
			g.setEnable(false);
			selectedId = 0;
		} else {
			checkedtv.setChecked(true);
			g.setEnable(true);
			selectedId = g.getId();
		}
		adapter.notifyDataSetChanged();
	}

	private final class PaymentGatewayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return gateways.size();
		}

		@Override
		public Object getItem(int position) {
			return gateways.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_multiple_check_text, parent,
						false);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.checkBox = (CheckedTextView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PaymentGateway p = gateways.get(position);
			holder.nameView.setText(p.getName());
			// Only the row whose id equals selectedId is shown checked, which keeps the grid
			// single-select after each refresh.
			if (selectedId == p.getId()) {
				holder.checkBox.setChecked(true);
				selectedId = p.getId();
			} else {
				holder.checkBox.setChecked(false);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView nameView;
			CheckedTextView checkBox;
		}
	}
}
