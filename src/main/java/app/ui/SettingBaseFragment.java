/*
 * Base for settings fragments that keeps the host SettingActivity and reads an optional
 * "settingGo" argument in onCreate for subclasses.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevo.restpos.SettingActivity;
import com.dormevo.restpos.fragment.BaseFragment;

public class SettingBaseFragment extends BaseFragment {

    public SettingActivity activity;

    protected TextView[] labels;

    String settingGo;

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws if the host is not a SettingActivity.
        this.activity = (SettingActivity) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when there are no arguments or the key is absent.
        settingGo = getArguments() == null ? null : getArguments()
                .getString("settingGo");
    }

}
