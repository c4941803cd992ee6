/*
 * Lets the user turn automatic service fees on or off for one order type of a Company, and pick
 * which fee applies. The constructor loads the include flag and fee id that match feeType into the
 * check box and spinner. After that, onItemSelected and onCheckedChanged keep selectedId current.
 * confirm then writes the flag and selectedId back into the same Company object and hands it to
 * the listener. The spinner is hidden whenever the box is unchecked, and the box text switches
 * between the auto and manual strings to match.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.util.NumberFormatter;

/**
 * Acts as its own click, check-change and spinner-selection listener, so onClick tells its two
 * buttons apart by comparing view references.
 */
public class ServiceFeeDialog2 extends BaseDialog implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener {
    
    /**
     * Receives the edited Company on confirm; while it is null, confirm saves nothing and only
     * dismisses.
     */
    private OnServiceFeeListener listener;
    private LayoutInflater inflater;

    private Button confirmButton;
    private Button cancelButton;
    private CheckBox autoCheck;
    private Spinner feeSpinner;


    /**
     * Backs the spinner adapter; spinner positions, including those passed to onItemSelected,
     * index straight into this list.
     */
    private List<ServiceFee> fees;
    /**
     * Modified in place by confirm, so the object the caller passed in changes as well as being
     * reported to the listener.
     */
    private Company company;

    /**
     * Fee id written back on confirm. onItemSelected and checking the box set it, and unchecking
     * the box resets it to 0.
     */
    private int selectedId;
    /**
     * Index of the stored fee id within fees, used only by the constructor to preselect the
     * spinner.
     */
    private int selectedIndex;
    /**
     * Chooses which Company fields are read and written: 0 dine-in, 1 take-out, 2 delivery, 3 bar
     * tab; any other value touches none.
     */
    private int feeType;

    public ServiceFeeDialog2(Context context, Company company, int feeType, List<ServiceFee> list) {
        super(context, R.layout.dialog_service_fee_setup);
        this.feeType = feeType;
        this.fees = list;
        this.company = company;

        inflater = LayoutInflater.from(context);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        autoCheck = (CheckBox) findViewById(R.id.cb_gty);
        feeSpinner = (Spinner) findViewById(R.id.spServiceFee);
        feeSpinner.setAdapter(new ServiceFeeAdapter());
        feeSpinner.setOnItemSelectedListener(this);
        // Attached before the branches below, so their setChecked calls run onCheckedChanged
        // whenever the checked state actually changes, which also updates selectedId, spinner
        // visibility and text.
        autoCheck.setOnCheckedChangeListener(this);

        // Dine-in sets the checked state inside each branch while the other types set it once from
        // the same flag; the result is the same.
        if (feeType == 0) {
            if (company.isIncludeServiceFeeDineIn()) {
                autoCheck.setText(R.string.surchargeAuto);
                autoCheck.setChecked(true);

            } else {
                autoCheck.setText(R.string.surchargeManual);
                autoCheck.setChecked(false);
                feeSpinner.setVisibility(View.GONE);
            }

            // Example: if fees holds ids 5, 8 and 12 and the stored dine-in id is 8, the spinner
            // starts at index 1; a stored id of 0 that is not in the list starts it at index 0.
            selectedIndex = indexOfFee(company.getServiceFeeIdDineIn());
            feeSpinner.setSelection(selectedIndex);
        } else if (feeType == 1) {
            if (company.isIncludeServiceFeeTakeOut()) {
                autoCheck.setText(R.string.surchargeAuto);
            } else {
                autoCheck.setText(R.string.surchargeManual);
                feeSpinner.setVisibility(View.GONE);
            }

            autoCheck.setChecked(company.isIncludeServiceFeeTakeOut());
            selectedIndex = indexOfFee(company.getServiceFeeIdTakeOut());
            feeSpinner.setSelection(selectedIndex);

        } else if (feeType == 2) {
            if (company.isIncludeServiceFeeDelivery()) {
                autoCheck.setText(R.string.surchargeAuto);
            } else {
                autoCheck.setText(R.string.surchargeManual);
                feeSpinner.setVisibility(View.GONE);
            }

            autoCheck.setChecked(company.isIncludeServiceFeeDelivery());
            selectedIndex = indexOfFee(company.getServiceFeeIdDelivery());
            feeSpinner.setSelection(selectedIndex);
        } else if (feeType == 3) {
            if (company.isIncludeServiceFeeBarTab()) {
                autoCheck.setText(R.string.surchargeAuto);
            } else {
                autoCheck.setText(R.string.surchargeManual);
                feeSpinner.setVisibility(View.GONE);
            }

            autoCheck.setChecked(company.isIncludeServiceFeeBarTab());
            selectedIndex = indexOfFee(company.getServiceFeeIdBarTab());
            feeSpinner.setSelection(selectedIndex);
        }

    }

    // falls back to the first entry when the id is not in the list
    private int indexOfFee(int id) {
        for (int i = 0; i < fees.size(); i++) {
            if (fees.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Feeds fees to the spinner, caching each row's label in a ViewHolder tag so findViewById runs
     * only when a row is first inflated.
     */
    private class ServiceFeeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fees.size();
        }

        @Override
        public Object getItem(int position) {
            return fees.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position as the id, so the id given to onItemSelected carries no fee
            // identity; the fee id is read from fees instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_spinner_item, parent, false);
                holder = new ViewHolder();
                holder.label = convertView.findViewById(R.id.tvItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ServiceFee fee = fees.get(position);
            // An entry with id -1 shows its name alone; any other appends its amount in
            // parentheses, as a number with a trailing percent sign or as a currency value.
            if (fee.getId() == -1) {
                holder.label.setText(fee.getName());
            } else {
                if (fee.isPercentage()) {
                    holder.label.setText(fee.getName() + "(" + NumberFormatter.format(fee.getAmount()) + "%)");
                } else {
                    holder.label.setText(fee.getName() + "(" + currencyFormat.format(fee.getAmount()) + ")");
                }
            }

            return convertView;
        }

        private class ViewHolder {
            TextView label;
        }
    }

    /**
     * Writes only when a listener is set, then always dismisses; a feeType outside 0 to 3 writes
     * nothing but still reports the company.
     */
    private void confirm() {
        if (listener != null) {
            if (feeType == 0) {
                company.setIncludeServiceFeeDineIn(autoCheck.isChecked());
                company.setServiceFeeIdDineIn(selectedId);
            } else if (feeType == 1) {
                company.setIncludeServiceFeeTakeOut(autoCheck.isChecked());
                company.setServiceFeeIdTakeOut(selectedId);
            } else if (feeType == 2) {
                company.setIncludeServiceFeeDelivery(autoCheck.isChecked());
                company.setServiceFeeIdDelivery(selectedId);
            } else if (feeType == 3) {
                company.setIncludeServiceFeeBarTab(autoCheck.isChecked());
                company.setServiceFeeIdBarTab(selectedId);
            }
            listener.onResult(company);
        }
        dismiss();
    }

    public void setListener(OnServiceFeeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // getSelectedItemPosition returns -1 when nothing is selected, so the bounds check
            // keeps the previous selectedId instead of indexing out of range.
            int position = feeSpinner.getSelectedItemPosition();
            if (position >= 0 && position < fees.size()) {
                selectedId = fees.get(position).getId();
            }
            feeSpinner.setVisibility(View.VISIBLE);
            autoCheck.setText(R.string.surchargeAuto);
        } else {
            // A manual setting therefore stores fee id 0. Checking the box again takes the fee the
            // spinner shows.
            selectedId = 0;
            feeSpinner.setVisibility(View.GONE);
            autoCheck.setText(R.string.surchargeManual);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            confirm();
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the chosen fee's id rather than its position, because confirm saves ids into
        // Company.
        selectedId = fees.get(position).getId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * onResult receives the same Company instance the dialog was built with, typed as Object.
     */
    public interface OnServiceFeeListener {
        public void onResult(Object obj);
    }

}
