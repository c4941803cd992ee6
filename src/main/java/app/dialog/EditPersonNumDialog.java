/*
 * Lets the user set a person count from 1 to 48, by typing or with the plus and minus buttons, and
 * passes the field text to the inherited listener on confirm. The constructor binds the views and
 * puts the caller's value in the field. onClick routes each button, and confirm calls
 * validateNumber before it hands the raw text on and closes the dialog.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.format.NumberParser;
import com.dormevo.restpos.st.R;

public class EditPersonNumDialog extends BaseDialog implements View.OnClickListener{
	private EditText valueField;
	private Button confirmButton;
	private Button cancelButton;
	private ImageView addButton;
	private ImageView subtractButton;
	
	public EditPersonNumDialog(Context context,String value){
		super(context, R.layout.dialog_edit_person_num);
		
		confirmButton = (Button) findViewById(R.id.btnConfirm);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		valueField = (EditText) findViewById(R.id.fieldValue);
		addButton = (ImageView) findViewById(R.id.addNumber);
		subtractButton = (ImageView) findViewById(R.id.subtractNumber);
		
		addButton.setOnClickListener(this);
		subtractButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		valueField.setText(value);

		valueField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 在获取到焦点时候开启输入法
				if (hasFocus) {
					// Nothing in this class sets the mode back when focus leaves, so the keyboard
					// setting stays for the rest of the dialog's life.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
	}
	
	 /**
	  * Fails when NumberParser.parseIntOrZero turns the text into 0, and fails above 48; each case
	  * sets an error on the field. For example "0" fails the first test, "49" fails the second and
	  * "12" passes.
	  */
	 private boolean validateNumber(){
		 
		    String numStr = valueField.getText().toString();
			int num = NumberParser.parseIntOrZero(numStr);
			if (num==0) {	
				valueField.setError(resources.getString(R.string.errorEmptyAndZero));
				return false;
			} else if(NumberParser.parseInt(numStr) > 48){
				valueField.requestFocus();
				String str = context.getString(R.string.customer_num_limit);
				// The limit is written as the literal 48 both in the test and in the message, so
				// the shown limit matches only while the two stay equal.
				valueField.setError(String.format(str,48));
				return false;
			}
			return true;
	  }
	 
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
			    // Adds one up to 48. At "48" the text is kept and the limit error is shown, while
			    // "47" becomes "48". An empty field becomes "1" instead.
			    case R.id.addNumber:
			    	String number = valueField.getText().toString();
			        if(!TextUtils.isEmpty(number)){
			        	int count = NumberParser.parseInt(number);
			        	count = count + 1;
			        	if(count <= 48){
			        		valueField.setText(""+count);
			        	}else {
			        		valueField.requestFocus();
			        		String str = context.getString(R.string.customer_num_limit);
							valueField.setError(String.format(str,48));
			        		break;
			        	}
				        
			        }else{
			        	valueField.setText("1");
			        }
			     
			        break;
			    
			    // Subtracts one but never goes below 1: "2" becomes "1" and "1" stays "1". An
			    // empty field becomes "1". The error is cleared in every case, because the value
			    // can only fall.
			    case R.id.subtractNumber:
			    	String number2 = valueField.getText().toString();
			        if(!TextUtils.isEmpty(number2)){
			        	int count = NumberParser.parseInt(number2);
			        	count = count - 1;
				        if(count>=1){
				        	valueField.setText(""+count);
				        }
			        }else{
			        	valueField.setText("1");
			        }
			        valueField.setError(null);
			        break;
			    	
			    case R.id.btnConfirm:
			    	// With no listener set, a valid value does nothing and the dialog stays open.
			    	if (validateNumber()) {
						if (listener != null) {
							String value = valueField.getText().toString();	
							listener.onSelect(value);
							dismiss();
						}
					}
			    	
			    	break;
			    	
			    case R.id.btnCancel:
			    	dismiss();
			    	break;

			    default:
			    break;			    
		 }
		
	}

}
