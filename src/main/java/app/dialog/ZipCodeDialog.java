package app.dialog;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.restpos.MgrZipCodeActivity;

import java.util.List;

/**
 * The zip code editor of the zip code manager: an existing zip code can also be deleted.
 */
public class ZipCodeDialog extends ZipcodeEditDialog {

    public ZipCodeDialog(MgrZipCodeActivity context, CustomerZipcode zipcode, List<CustomerZipcode> zipcodes) {
        super(context, zipcode, zipcodes);
        if (zipcode != null) {
            showDeleteButton();
        }
    }
}
