/*
 * Edits a minute value as text, starting from the given value, with add and subtract buttons that
 * change the field through AmountButtonHelper. Save sends the trimmed text to the listener and
 * closes the dialog; when requireValue is set, an empty field shows an error instead.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dormevo.restpos.st.R;

import app.format.AmountButtonHelper;

public class ReservationTimeDialog extends BaseDialog3 {

    private final EditText etMinute;
    private final ImageView ivAddNumber;
    private final ImageView ivSubtractNumber;
    private final boolean requireValue;

    public ReservationTimeDialog(Context context,String value,boolean requireValue) {
        super(context, R.layout.dialog_setting_reservation_time);

        this.requireValue=requireValue;

        etMinute = findViewById(R.id.etMinute);
        ivAddNumber = findViewById(R.id.addNumber);
        ivSubtractNumber = findViewById(R.id.subtractNumber);

        ivAddNumber.setOnClickListener(this);
        ivSubtractNumber.setOnClickListener(this);

        etMinute.setText(value);
        // The keyboard is forced visible whenever the field gains focus.
        etMinute.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
       if(view==ivAddNumber){
           AmountButtonHelper.increase(etMinute);
       }else if(view == ivSubtractNumber){
           AmountButtonHelper.decrease(etMinute);
       }else if(view == saveButton){
           String minute = etMinute.getText().toString().trim();
           // Without requireValue, an empty string is a valid result.
           if(requireValue&&TextUtils.isEmpty(minute)){
               etMinute.setError(resources.getString(R.string.errorEmpty));
           }else{
               // With no listener, save neither reports nor closes.
               if(listener!=null){
                   listener.onResult(minute);
                   dismiss();
               }
           }
       }
        // Runs after every click, including the add and subtract buttons.
        super.onClick(view);
    }
}
