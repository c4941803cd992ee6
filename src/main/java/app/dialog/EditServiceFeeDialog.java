/*
 * Edits a service fee's name and amount, with a toggle that chooses between a percentage and a
 * fixed currency amount. The constructor uses the given fee, or a new one that starts in
 * percentage mode, and shows its values. The toggle changes only the sign label and hint, through
 * updatePercentMode. On save, validate checks the form, then the fee is filled from the fields and
 * passed to the inherited listener. Delete is offered only after enableDelete and reports through
 * the inherited callback.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.util.NumberFormatter;
import app.format.NumberParser;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.ServiceFeeActivity;
import com.dormevo.restpos.st.R;

public class EditServiceFeeDialog extends BaseDialog implements View.OnClickListener {
	
	private EditText nameField;
	private EditText amountField;
	private ToggleButton percentToggle;
	private Button saveButton;
	private Button cancelButton;
	private Button deleteButton;
	private TextView signLabel;
	
	private ServiceFee fee;
	/**
	 * Supplies the currency sign shown when the fee is not a percentage.
	 */
	private ServiceFeeActivity activity;
	
	/**
	 * Constructor.
	 * @param activity service fee activity
	 * @param fee the service fee
	 */
	public EditServiceFeeDialog(ServiceFeeActivity activity, ServiceFee fee) {
		super(activity, R.layout.dialog_edit_service_fee);		
		this.activity=activity;

		saveButton=(Button) findViewById(R.id.btnSave);
        cancelButton=(Button) findViewById(R.id.btnCancel);
        percentToggle=(ToggleButton) findViewById(R.id.tbDiscount);
        nameField=(EditText) findViewById(R.id.nameValue);
        amountField=(EditText) findViewById(R.id.signValue);
		signLabel = (TextView) findViewById(R.id.tvSign);
		
		percentToggle.setOnClickListener(this);
		saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        //Setup the ServiceFee
        if(fee==null){
        	this.fee = new ServiceFee();
        	this.fee.setPercentage(true);
		} else {
			this.fee = fee;
		}
        nameField.setText(this.fee.getName());
        percentToggle.setChecked(this.fee.isPercentage());
        // Makes the same label and hint choice as updatePercentMode, here from the fee's own flag,
        // so the form matches the fee before any toggle click.
        if(this.fee.isPercentage()){
        	signLabel.setText(R.string.percentageSign);
        	amountField.setHint(R.string.lbPercentage);
        } else {
        	signLabel.setText(activity.getCurrencySign());
        	amountField.setHint(R.string.amount);
        }
        amountField.setText(NumberFormatter.formatAmount(this.fee.getAmount()));
	}
	
	/**
	 * The name must not be empty. In percentage mode the amount must be above 0 and at most 100,
	 * so 100 passes while 0 and 100.5 fail. In fixed mode any amount above 0 passes. Only the
	 * first failing field gets an error.
	 */
	private boolean validate(){
		double amount = NumberParser.parseDouble(amountField.getText().toString());
        
		if (TextUtils.isEmpty(nameField.getText().toString())) {
			nameField.setError(resources.getString(R.string.errorEmpty));
			return false;
		}
        
        if (percentToggle.isChecked()) {
        	if (amount<=0 || amount>100) {
        		amountField.setError(resources.getString(R.string.msgPercentageFailed));
        		return false;
        	}
        } else {
        	if(!percentToggle.isChecked()){
	        	if (amount<=0) {
	        		amountField.setError(resources.getString(R.string.errorAmount));
	        		return false;
	        	}
        	}
        }
        
        return true;
	}
	
    /**
     * Shows the toggled mode; it is written into fee only on save.
     */
    private void updatePercentMode() {
        boolean isPercent = percentToggle.isChecked();
        if(isPercent){
        	signLabel.setText(R.string.percentageSign);
        	amountField.setHint(R.string.lbPercentage);
        } else {
        	signLabel.setText(activity.getCurrencySign());
        	amountField.setHint(R.string.amount);
        }
	}	
	
	/**
	 * Enable delete and add Delete Button.
	 */
	public void enableDelete() {
        // deleteButton stays null until this runs, so the delete branch in onClick can match only
        // after this call.
        deleteButton=(Button) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(View.VISIBLE);		
	}	
	
	@Override
	public void onClick(View v) {
		if(v==percentToggle){
			updatePercentMode();
		} else if(v==saveButton){
			if (!validate()) {
                return;
            }
			// Mode, name and amount are copied into fee only when a listener exists. Otherwise fee is
			// unchanged and the dialog stays open.
			if(listener!=null){
				fee.setPercentage(percentToggle.isChecked());
				fee.setName(nameField.getText().toString());
				fee.setAmount(NumberParser.parseDouble(amountField.getText().toString()));
				listener.onSelect(fee);
				dismiss();				
			}
		} else if(v==cancelButton){
			dismiss();
        } else if (v == deleteButton) {
            // Delete leaves fee untouched and passes nothing to the callback. With no callback
            // set, the dialog stays open.
            if (callback != null) {
                callback.onAction();
                dismiss();
            }
		}
	}
}
