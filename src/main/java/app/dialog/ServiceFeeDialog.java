/*
 * Edits, for one order type, whether a service fee is added automatically and which fee is used,
 * and writes both into the Company on save. feeType picks the order type: 0 dine-in, 1 take-out, 2
 * delivery, 3 bar tab. The checkbox switches between automatic and manual and shows or hides the
 * fee spinner. The checkbox and spinner listeners keep serviceFeeId in step, and saveFee copies it
 * and the checkbox state into the Company fields for the same feeType.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.format.QuantityFormatter;

//服务费 对话框
public class ServiceFeeDialog extends BaseDialog3 implements
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {


	private final Company company;//公司数据

	private final int feeType;
	/**
	 * The fee id saved with the company: 0 after the checkbox is cleared, otherwise the id of the
	 * selected fee.
	 */
	private int serviceFeeId;
	private final List<ServiceFee> serviceFees;//服务费
	private final LayoutInflater inflater;

	//view
	private final CheckBox gratuityCheck;
	private final Spinner feeSpinner;

	public ServiceFeeDialog(Context context, Company company, int feeType,
                            List<ServiceFee> serviceFees) {
		super(context, R.layout.dialog_mgr_service_fee_choose);

		setTitle(R.string.dlgTitleServiceFree);

		this.company = company;//公司
		this.feeType = feeType;
		this.serviceFees = serviceFees;//服务费 列表
		this.inflater = LayoutInflater.from(context);

		this.gratuityCheck = this.findViewById(R.id.cbGratuity);
		this.feeSpinner = this.findViewById(R.id.spServiceFee);
		feeSpinner.setAdapter(new ServiceFeeAdapter());
		feeSpinner.setOnItemSelectedListener(this);
		// Both listeners are attached before the initial state is set below, so those setChecked
		// and setSelection calls can run them and set serviceFeeId.
		gratuityCheck.setOnCheckedChangeListener(this);

		if (feeType == 0) {
			if (company.isIncludeServiceFeeDineIn()) {
				gratuityCheck.setText(R.string.lbSurchargeAuto);
				gratuityCheck.setChecked(true);
			} else {
				gratuityCheck.setText(R.string.lbSurchargeManual);
				gratuityCheck.setChecked(false);
				feeSpinner.setVisibility(View.GONE);
			}
			// The selection is set even when the spinner is hidden, so switching to automatic
			// later starts from the saved fee.
			feeSpinner.setSelection(indexOfFee(company.getServiceFeeIdDineIn()));
		} else if (feeType == 1) {
			if (company.isIncludeServiceFeeTakeOut()) {
				gratuityCheck.setText(R.string.lbSurchargeAuto);
			} else {
				gratuityCheck.setText(R.string.lbSurchargeManual);
				feeSpinner.setVisibility(View.GONE);
			}
			gratuityCheck.setChecked(company.isIncludeServiceFeeTakeOut());
			feeSpinner.setSelection(indexOfFee(company.getServiceFeeIdTakeOut()));
		} else if (feeType == 2) {
			if (company.isIncludeServiceFeeDelivery()) {
				gratuityCheck.setText(R.string.lbSurchargeAuto);
			} else {
				gratuityCheck.setText(R.string.lbSurchargeManual);
				feeSpinner.setVisibility(View.GONE);
			}
			gratuityCheck.setChecked(company.isIncludeServiceFeeDelivery());
			feeSpinner.setSelection(indexOfFee(company.getServiceFeeIdDelivery()));
		} else if (feeType == 3) {
			if (company.isIncludeServiceFeeBarTab()) {
				gratuityCheck.setText(R.string.lbSurchargeAuto);
			} else {
				gratuityCheck.setText(R.string.lbSurchargeManual);
				feeSpinner.setVisibility(View.GONE);
			}
			gratuityCheck.setChecked(company.isIncludeServiceFeeBarTab());
			feeSpinner.setSelection(indexOfFee(company.getServiceFeeIdBarTab()));
		}
	}

	/**
	 * Returns the first index whose id matches, or 0 when none does; for example, ids [-1, 5, 7]
	 * with feeId 7 give 2, and an unknown id gives the first entry.
	 */
	private int indexOfFee(int feeId) {
		for(int i=0; i< serviceFees.size();i++) {
			if(serviceFees.get(i).getId() == feeId) {
				return i;
			}
		}
		return 0;
	}

	private boolean validateFee() {
		return true;
	}

	private void saveFee() {
		if (feeType == 0) {//餐桌点餐
			company.setIncludeServiceFeeDineIn(gratuityCheck.isChecked());
			company.setServiceFeeIdDineIn(serviceFeeId);
		} else if (feeType == 1) {//外卖点餐
			company.setIncludeServiceFeeTakeOut(gratuityCheck.isChecked());
			company.setServiceFeeIdTakeOut(serviceFeeId);
		} else if (feeType == 2) {//运送点餐
			company.setIncludeServiceFeeDelivery(gratuityCheck.isChecked());
			company.setServiceFeeIdDelivery(serviceFeeId);
		} else if (feeType == 3) {//吧台点餐
			company.setIncludeServiceFeeBarTab(gratuityCheck.isChecked());
			company.setServiceFeeIdBarTab(serviceFeeId);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Takes the current spinner position when switching to automatic. The range check
			// covers an empty list, where the position is -1.
			int position = feeSpinner.getSelectedItemPosition();
			if (position >= 0 && position < serviceFees.size()) {
				serviceFeeId = serviceFees.get(position).getId();
			}
			feeSpinner.setVisibility(View.VISIBLE);
			gratuityCheck.setText(R.string.lbSurchargeAuto);
		} else {
			// Manual mode stores fee id 0.
			serviceFeeId = 0;
			feeSpinner.setVisibility(View.GONE);
			gratuityCheck.setText(R.string.lbSurchargeManual);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			if (validateFee()) {
				if (listener != null) {
					saveFee();
					listener.onSave(company);
					dismiss();
				}
			}
		}
		super.onClick(v);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes serviceFees in the same order as the adapter shows them.
		this.serviceFeeId = serviceFees.get(position).getId();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private class ServiceFeeAdapter extends BaseAdapter  {

		@Override
		public int getCount() {
			return serviceFees.size();
		}

		@Override
		public Object getItem(int position) {
			return serviceFees.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ServiceFeeViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_spinner_item, parent, false);
				holder = new ServiceFeeViewHolder();
				holder.label = convertView.findViewById(R.id.tvItem);
				convertView.setTag(holder);
			} else {
				holder = (ServiceFeeViewHolder) convertView.getTag();
			}

			// bind the data to the view object
			ServiceFee fee = serviceFees.get(position);
			// A fee with id -1 is shown by name only; other fees get their amount in parentheses,
			// for example "Service(10%)" for a percentage fee or a formatted money amount
			// otherwise.
			if (fee.getId() == -1) {
				holder.label.setText(fee.getName());
			} else {
				if (fee.isPercentage()) {
					holder.label.setText(fee.getName() + "(" + QuantityFormatter.formatNumber(fee.getAmount()) + "%)");
				} else {
					holder.label.setText(fee.getName() + "(" + moneyFormatter.format(fee.getAmount()) + ")");
				}
			}
			return convertView;
		}

		private class ServiceFeeViewHolder {
			TextView label;
		}
	}
}
