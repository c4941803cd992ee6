/*
 * Abstract base for service fee settings screens. It keeps the SettingActivity host and that
 * activity's presenter, and leaves filling serviceFees to code in the same package.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.SettingActivity;

import java.util.List;

import app.presenter.SettingPresenter;

public abstract class ServiceFeeFragment extends BaseAppFragment implements
        Preference.OnPreferenceClickListener {

    protected SettingPresenter settings;
    protected SettingActivity activity;
    List<ServiceFee> serviceFees;

    /**
     * Linear search by id that returns the first match, or null when none matches; it throws
     * NullPointerException while serviceFees is unset.
     */
    ServiceFee findFeeById(int id) {
        for (ServiceFee fee : serviceFees) {
            if (id == fee.getId()) {
                return fee;
            }
        }
        return null;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settings = activity.getPresenter4();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SettingActivity) activity;
    }

}
