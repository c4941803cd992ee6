/*
 * Collects a value of up to eight characters in a layout chosen by the caller. On confirm it
 * passes the value to the inherited result listener if the value is empty or passes the uniform
 * business number check. validateNumber requires exactly eight ASCII digits and a weighted
 * digit-sum checksum, and shows a toast on each failure. Cancel just closes, while delete, present
 * only in some layouts, runs the action callback and closes.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dormevo.restpos.st.R;

public class PasswordDialog extends BaseDialog implements View.OnClickListener {

    private EditText fieldText;
    private Button deleteButton;
    private Button confirmButton;
    private Button cancelButton;
    private boolean confirmMode;

    private CharSequence errorMessage;

    /**
     * value pre-fills the field. layoutId must contain fieldValue, btnConfirm and btnCancel;
     * btnDelete is optional.
     */
    public PasswordDialog(Context context, int layoutId, String value, boolean previousMode) {
        super(context, layoutId);

        this.confirmMode = previousMode;

        deleteButton = findViewById(R.id.btnDelete);
        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);

        fieldText = findViewById(R.id.fieldValue);;

        fieldText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(8)
        });
        // not every layout has a delete button
        if (deleteButton != null){
            deleteButton.setOnClickListener(this);
        }
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        fieldText.setText(value);

        fieldText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow()
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        errorMessage = resources.getString(R.string.errorEmpty);
    }
    // checks the 8-digit uniform business number and its checksum
    private boolean validateNumber (){
        String uniformNumber = fieldText.getText().toString();
        //統編一定是8碼
        if (uniformNumber.length() != 8){
             Toast.makeText(context,"統編錯誤，要有 8 個數字",Toast.LENGTH_LONG).show();
             return false;
        }else{

           // Checks characters by range so that only ASCII 0 to 9 pass, which getNumericValue
           // below relies on.
           for (int i = 0 ; i < 8; i++ ){
                 if (uniformNumber.charAt(i)<('0')||uniformNumber.charAt(i)>'9'){
                      Toast.makeText(context,"\"統編錯誤，要有統編錯誤，要有 8 8 個個 00--9 9 數字組合數字組合\"",Toast.LENGTH_LONG).show();
                      return false;
                 }
           }
        }


        char[] uniformNumbers = uniformNumber.toCharArray();

        // Digits are weighted 1,2,1,2,1,2,4,1, and a product above 9 is replaced by the sum of its
        // two digits, so a 5 under weight 2 gives 10, counted as 1. Only one fold is done: a 7
        // under weight 4 gives 28, which folds to 10 and is added as 10. Counting it as 1 instead
        // changes the total by 9, which modulo 10 is the plus-one check below.
        int[] array = {1,2,1,2,1,2,4,1};
        int sum = 0;
        int result;
        for (int i =0;i<uniformNumbers.length;i++){
            result = Character.getNumericValue(uniformNumbers[i]) * array[i];
            if (result > 9){
                int x = result / 10;
                int y = result % 10;
                result = x +y;
            }
            sum += result;


        }
        //如果餘數為 0
        if (sum % 10 == 0){
            return true;
        }else if (uniformNumbers[6] == '7' && (sum + 1) % 10 == 0) {
            // 第七位為 7 且總合 +1 能被 10 整除，則也合法
            return true;
        }else {
            Toast.makeText(context,"統一編號錯誤!",Toast.LENGTH_LONG).show();
            return false;
        }




    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            String password = fieldText.getText().toString();
            if (listener != null) {
                // An empty value skips the check and is returned as an empty string. A failed
                // check shows a toast and keeps the dialog open. Without a listener, confirm does
                // nothing.
                if(TextUtils.isEmpty(password) || validateNumber() ) {
                    listener.onResult(password);
                    dismiss();
                }
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == deleteButton) {
            if (actionCallback != null) {
                // The dialog closes only when an action callback is set.
                actionCallback.onAction();
                dismiss();
            }
        }
    }

}
