/*
 * Forwards each screen call, with its arguments unchanged, to the ZipCodeTasks method that does
 * the work, and keeps no state of its own.
 */
package app.presenter;

import android.net.Uri;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.restpos.MgrZipCodeActivity;

/**
 * The zip code manager's presenter under the names the screen calls.
 */
public class ZipCodePresenter extends ZipCodeTasks {

    public ZipCodePresenter(MgrZipCodeActivity activity) {
        super(activity);
    }

    public void loadData() {
        loadZipCodes();
    }

    public void add(CustomerZipcode zipCode) {
        addZipCode(zipCode);
    }

    public void update(CustomerZipcode zipCode) {
        updateZipCode(zipCode);
    }

    public void delete(CustomerZipcode zipCode) {
        deleteZipCode(zipCode);
    }

    /**
     * Deletes every zip code.
     */
    public void deleteAll() {
        deleteAllZipCodes();
    }

    /**
     * The Uri is handed on as it is; reading the file is left to importZipCodes.
     */
    public void importFile(Uri uri) {
        importZipCodes(uri);
    }
}
