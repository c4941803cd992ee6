package app.presenter;

import com.dormevo.restpos.CashDrawerActivity;

/**
 * Presenter of the USB cash drawer screen; the screen tests the drawer through CashDrawerService
 * and keeps its switch in the preferences itself.
 */
public class CashDrawerPresenter extends BasePresenter<CashDrawerActivity> {

    public CashDrawerPresenter(CashDrawerActivity activity) {
        super(activity);
    }
}
