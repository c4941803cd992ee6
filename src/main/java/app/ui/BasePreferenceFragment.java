package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.SettingActivity;

import java.util.List;

import app.format.CurrencyFormatter;
import app.helper.PosSettings;
import app.presenter.SettingPresenter;

/**
 * Base of the settings pages of SettingActivity: a preference page (BaseSettingFragment) that also
 * holds the host activity, its presenter and the shared settings. The pages name these values in
 * several ways; each group of names below is one value.
 * <p>
 * A page adds its XML in onCreatePreferences and then calls super, which captures the screen. The
 * page is the click listener of its preferences.
 */
public abstract class BasePreferenceFragment extends BaseSettingFragment
        implements Preference.OnPreferenceClickListener {

    protected SettingActivity activity;
    protected SettingActivity settingActivity;
    protected SettingActivity hostActivity;

    protected SettingPresenter presenter;
    protected SettingPresenter navigator;
    protected SettingPresenter dialogHelper;

    protected PosSettings settings;
    protected PosSettings posSettings;
    protected PosSettings prefs;
    protected PosSettings session;
    protected PosSettings preferences;
    protected PosSettings helper;
    protected PosSettings preferenceHelper;

    protected POSApp appSession;
    protected POSApp posApp;
    protected POSApp accessControl;
    protected POSApp settingsManager;
    protected POSApp permissions;

    protected PreferenceScreen preferenceScreen;
    protected PreferenceScreen prefHelper;
    protected PreferenceScreen preferenceGroup;
    protected PreferenceScreen prefScreen;
    protected PreferenceScreen preferenceUtils;
    protected PreferenceManager preferenceUtil;

    protected CurrencyFormatter amountFormat;
    protected FragmentManager fragmentManager;

    /**
     * Filled by the pages that load them.
     */
    protected List<ServiceFee> serviceFees;
    protected List companies;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingActivity) {
            activity = (SettingActivity) context;
            settingActivity = activity;
            hostActivity = activity;
            presenter = activity.getPresenter();
            navigator = presenter;
            dialogHelper = presenter;
        }
        settings = dbHelper;
        posSettings = dbHelper;
        prefs = dbHelper;
        session = dbHelper;
        preferences = dbHelper;
        helper = dbHelper;
        preferenceHelper = dbHelper;
        appSession = app;
        posApp = app;
        accessControl = app;
        settingsManager = app;
        permissions = app;
        amountFormat = currencyFormatter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getParentFragmentManager();
        preferenceUtil = getPreferenceManager();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        preferenceScreen = screen;
        prefHelper = screen;
        preferenceGroup = screen;
        prefScreen = screen;
        preferenceUtils = screen;
    }

    /**
     * A click the page does not handle is left to the preference.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
