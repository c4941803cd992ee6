package app.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * Looks up the barcode typed or scanned into the input when the search button is tapped or Enter
 * is pressed: the first item with that barcode (first, second or third) is reported and the input
 * cleared; otherwise a message says the barcode was not found and the input stays.
 */
public class BarcodeSearchHandler implements View.OnClickListener, View.OnKeyListener {

    private final Context context;
    private final EditText input;
    private final List<Item> items;
    private OnItemFoundListener listener;

    public BarcodeSearchHandler(Context context, EditText input, List<Item> items) {
        this.context = context;
        this.input = input;
        this.items = items;
    }

    public void setOnItemFoundListener(OnItemFoundListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        search();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                search();
            }
            return true;
        }
        return false;
    }

    private void search() {
        String code = input.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        for (Item item : items) {
            if (code.equals(item.getBarCode1()) || code.equals(item.getBarCode2())
                    || code.equals(item.getBarCode3())) {
                input.setText("");
                if (listener != null) {
                    listener.onItemFound(item);
                }
                return;
            }
        }
        Toast.makeText(context, R.string.msgBarcodeNotFounds, Toast.LENGTH_LONG).show();
    }

    public interface OnItemFoundListener {
        void onItemFound(Item item);
    }
}
