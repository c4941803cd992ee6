/*
 * Hosts the settings screens: a category list opens detail pages, which appear in a right pane
 * when the layout has a visible right container and otherwise replace the list and go onto the
 * back stack. onCreate builds one instance of each reusable page, decides twoPane, and either
 * shows the category list or, after recreation, rebinds page fields to the fragments the
 * FragmentManager restored. The presenter calls the public set and refresh methods with loaded or
 * saved data, and each forwards it to the page field that shows it, so that field must be the
 * attached fragment. Back and Up pop pages and leave through exitSettings. While the activity is
 * resumed, changes to listed preference keys go to the presenter.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.license.util.LicenseException;
import com.dormevo.pos.bean.Course;
import com.dormevo.restpos.fragment.MailServerFragment;
import com.dormevo.restpos.fragment.ServerSettingFragment;
import com.dormevo.restpos.fragment.SyncSettingFragment;
import com.dormevo.restpos.st.R;

import app.presenter.SettingPresenter;

import ui.AboutFragment;
import app.ui.AdvancedSettingFragment;
import app.ui.BarTabSettingFragment;
import ui.CourseFragment;
import app.ui.CustomerAppSettingsFragment;
import ui.DefaultSettingsFragment;
import app.ui.DeliverySettingsFragment;
import ui.InventoryFragment;
import ui.KitchenFragment;
import app.ui.PrinterSettingsFragment;
import app.ui.ProfileSettingFragment;
import app.ui.ReservationPreferenceFragment;
import app.ui.SettingCategoryFragment;
import app.ui.SettingOthersFragment;
import app.ui.SettingUpgradeFragment;
import app.ui.SettingsFragment;
import app.ui.TakeoutSettingsFragment;
import app.ui.KioskSettingFragment;
import app.ui.TerminalSettingFragment;
import app.helper.PosSettings;
import app.pos.helper.LoginHelper;
import com.dormevo.pos.bean.Company;
import locale.LocaleContextWrapper;

import java.util.List;
import java.util.Map;

import license.LicenseChecker;

import app.item.edit.OtherSettingsFragment;

public class SettingActivity extends AppBaseActivity<SettingActivity, SettingPresenter>
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * True when the layout shows a visible rightFragment container; set once in onCreate and read
     * by every page switch, by back handling and by getDetailFragment.
     */
    private boolean twoPane;
    /**
     * Intent extras passed unchanged to the category list fragment; null when the intent carries
     * no extras.
     */
    private Bundle arguments;
    /**
     * While true, onSharedPreferenceChanged forwards nothing to the presenter; isSaving and isBusy
     * both return it.
     */
    private boolean saving;

    /**
     * Back, Up and the two-pane back press all end here; settings are reloaded before finish so
     * the rest of the app sees what these pages changed.
     */
    private void exitSettings() {
        app.reloadSettings();
        finish();
    }

    /**
     * Puts a fresh category list in the left container and records it on the back stack, so the
     * stack holds exactly one entry while only the list is shown; onBackPressed and
     * onOptionsItemSelected treat that count of one as the signal to exit.
     */
    private void showDefaultFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        categoryFragment = new SettingCategoryFragment();
        categoryFragment.setArguments(arguments);
        ft.replace(R.id.leftFragment, categoryFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Like the result methods that follow, hands a presenter result to one page field; the visible
     * page gets it only when that field is the attached fragment, which is why onCreate rebinds
     * these fields after recreation.
     */
    public void setPrinterSettings(Map<String, Object> map) {
        barTabFragment.loadServiceData(map);
    }

    public void setBackupSettings(Map<String, Object> map) {
        takeoutFragment.onServiceData(map);
    }

    public void logoutCustomerApp() {
        syncFragment.logout();
    }

    /**
     * Sends a count to the bar tab page, the same call that setCaptainCount makes.
     */
    public void setPrinterCount(int count) {
        barTabFragment.onSettingChanged(count);
    }

    public void setCourses(List<Course> list) {
        courseFragment.setCourses(list);
    }

    /**
     * The delivery page gets the same call from updateCompanyPublicStatus.
     */
    public void setMenuCount(int count) {
        deliveryFragment.handleSettingResult(count);
    }

    public void setCourseCount(int count) {
        courseFragment.onSettingChanged(count);
    }

    public void setGeneralText(String text, String prefsPrint, String noOfPrint) {
        menuSettingsFragment.saveInvoiceNumPrefs(text, prefsPrint, noOfPrint);
    }

    public void setGeneralName(String name) {
        menuSettingsFragment.saveOrderNumPref(name);
    }

    public void setTaxCount(int count) {
        takeoutFragment.onSettingChanged(count);
    }

    /**
     * Reads this device's license code for the app package and passes it, with the number and
     * duration, to the customer app page; if reading the code throws, the exception is only
     * printed and the page gets no callback.
     */
    public void validateLicense(String number, long duration) {
        try {
            String deviceId = LicenseChecker.getLicenseCode(this, "com.dormevo.restpos");
            syncFragment.onLoginDone(number, duration, deviceId);
        } catch (LicenseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter(this);
    }

    /**
     * The map opens the invoice number dialog on the menu settings page; setTableSettings opens
     * the order number dialog there, and setGeneralText and setGeneralName save the invoice and
     * order number preferences on the same page.
     */
    public void setGeneralSettings(Map<String, Object> map) {
        menuSettingsFragment.showInvoiceNumDialog(map);
    }

    public void setTableSettings(Map<String, Object> map) {
        menuSettingsFragment.showOrderNumDialog(map);
    }

    public void setDiscountSettings(Map<String, Object> map) {
        // When the visible detail page is a TerminalSettingFragment it receives the map as its
        // gateway choices; otherwise printerSettingsFragment receives it as loaded payment
        // gateways.
        if (getDetailFragment() instanceof TerminalSettingFragment) {
            ((TerminalSettingFragment) getDetailFragment()).showPaymentGatewayChooser(map);
            return;
        }
        printerSettingsFragment.onPaymentGatewaysLoaded(map);
    }

    public void setDiscountSettings(Map<String, Object> map, int number) {
        // Same routing as the one-argument form, with number passed along: to the visible terminal
        // page if there is one, else to the printer list of the printer settings page.
        if (getDetailFragment() instanceof TerminalSettingFragment) {
            ((TerminalSettingFragment) getDetailFragment()).onPrinterServiceData(map, number);
            return;
        }
        printerSettingsFragment.onPrinterListLoaded(map, number);
    }

    /**
     * The payment methods for the terminal page's chooser.
     */
    public void setPaymentMethods(Map<String, Object> map) {
        // Unlike the two routings above there is no fallback page: if the terminal page is not
        // showing, the map goes nowhere.
        if (getDetailFragment() instanceof TerminalSettingFragment) {
            ((TerminalSettingFragment) getDetailFragment()).showPaymentMethodChooser(map);
        }
    }

    public SettingPresenter getPresenter4() {
        return presenter;
    }

    /**
     * A new AdvancedSettingFragment each time. In single-pane mode it replaces the list and is
     * pushed, so Back returns to the list; in two-pane mode only the right pane is swapped, with
     * no back-stack entry, so Back leaves the screen. The other show methods follow the same
     * pattern.
     */
    public void showAdvancedFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        AdvancedSettingFragment fragment = new AdvancedSettingFragment();
        if (twoPane) {
            ft.replace(R.id.rightFragment, fragment);

        } else {
            ft.replace(R.id.leftFragment, fragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Reuses the one syncFragment instance, so values held in its fields stay on the object when
     * the page is left and opened again within this activity.
     */
    public void showCustomerAppFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, syncFragment);
        } else {
            ft.replace(R.id.leftFragment, syncFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showInventoryFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, inventoryFragment);
        } else {
            ft.replace(R.id.leftFragment, inventoryFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showMailServerFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            // A new instance on every open, so nothing from an earlier visit carries over.
            ft.replace(R.id.rightFragment, new MailServerFragment());
        } else {
            ft.replace(R.id.leftFragment, new MailServerFragment());
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showMenuSettingsFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, menuSettingsFragment);
        } else {
            ft.replace(R.id.leftFragment, menuSettingsFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showOthersFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, othersFragment);
        } else {
            ft.replace(R.id.leftFragment, othersFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showAboutFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, new AboutFragment());
        } else {
            ft.replace(R.id.leftFragment, new AboutFragment());
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showBarTabFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, barTabFragment);
        } else {
            ft.replace(R.id.leftFragment, barTabFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showDeliveryFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, deliveryFragment);
        } else {
            ft.replace(R.id.leftFragment, deliveryFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showCourseFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, courseFragment);
        } else {
            ft.replace(R.id.leftFragment, courseFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showKitchenFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, new KitchenFragment());
        } else {
            ft.replace(R.id.leftFragment, new KitchenFragment());
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showReservationFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, new ReservationPreferenceFragment());
        } else {
            ft.replace(R.id.leftFragment, new ReservationPreferenceFragment());
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showTakeoutFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, takeoutFragment);
        } else {
            ft.replace(R.id.leftFragment, takeoutFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip the forwarding and only reach super; OK results go to
        // the fragment now in the detail container, found the same way as getDetailFragment.
        if (resultCode == Activity.RESULT_OK) {
            Fragment fragment;
            if (twoPane) {
                fragment = fragmentManager.findFragmentById(R.id.rightFragment);
            } else {
                fragment = fragmentManager.findFragmentById(R.id.leftFragment);
            }

            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In two-pane mode detail pages never enter the back stack, so Back always leaves the
        // settings.
        if (twoPane) {
            exitSettings();
        } else {
            // A count of 1 is the category list alone, so Back exits; 2 means one page over the
            // list, so popping returns to the list and the title goes back to the settings title;
            // any other count just pops one entry.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                exitSettings();
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
                getSupportFragmentManager().popBackStack();
                setTitle(R.string.titleSetting);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titleSetting);

        // This layout provides leftFragment and may also provide rightFragment; whether that right
        // container is present and visible decides twoPane below.
        setContentView(R.layout.activity_fragment_left);

        // Get arguments if they exist
        arguments = getIntent().getExtras();
        // Each reusable page is built before the saved state is checked, so these fields are set
        // even when some are replaced by restored fragments below.
        menuSettingsFragment = new DefaultSettingsFragment();
        othersFragment = new SettingOthersFragment();
        courseFragment = new CourseFragment();
        barTabFragment = new BarTabSettingFragment();
        kitchenFragment = new KitchenFragment();
        takeoutFragment = new TakeoutSettingsFragment();
        deliveryFragment = new DeliverySettingsFragment();
        otherSettingsFragment = new OtherSettingsFragment();
        serverFragment = new ServerSettingFragment();
        syncFragment = new CustomerAppSettingsFragment();
        upgradeFragment = new SettingUpgradeFragment();
        syncSettingFragment = new SyncSettingFragment();
        printerSettingsFragment = new PrinterSettingsFragment();
        inventoryFragment = new InventoryFragment();

        View view = findViewById(R.id.rightFragment);
        // A missing or hidden right container means single-pane: a layout without rightFragment
        // gives view == null and twoPane false.
        twoPane = view != null && view.getVisibility() == View.VISIBLE;

        fragmentManager = getSupportFragmentManager();
        prefs = new PosSettings(this);
        // Only a first start adds the category list; after recreation the FragmentManager has
        // already restored the stack, and adding again would push a second list and break the
        // back-stack counts.
        if (savedInstanceState == null) {
            showDefaultFragment();
        } else {
            // The restored stack is kept; shown fragments take the place of the new field ones.
            for (Fragment f : fragmentManager.getFragments()) {
                // Fields with no matching restored fragment keep the new instances made above,
                // which stay detached until a show method adds them.
                if (f instanceof SettingCategoryFragment) {
                    categoryFragment = (SettingCategoryFragment) f;
                } else if (f instanceof DefaultSettingsFragment) {
                    menuSettingsFragment = (DefaultSettingsFragment) f;
                } else if (f instanceof CourseFragment) {
                    courseFragment = (CourseFragment) f;
                } else if (f instanceof BarTabSettingFragment) {
                    barTabFragment = (BarTabSettingFragment) f;
                } else if (f instanceof TakeoutSettingsFragment) {
                    takeoutFragment = (TakeoutSettingsFragment) f;
                } else if (f instanceof DeliverySettingsFragment) {
                    deliveryFragment = (DeliverySettingsFragment) f;
                } else if (f instanceof CustomerAppSettingsFragment) {
                    syncFragment = (CustomerAppSettingsFragment) f;
                } else if (f instanceof PrinterSettingsFragment) {
                    printerSettingsFragment = (PrinterSettingsFragment) f;
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up uses the same back-stack counts as onBackPressed without testing twoPane; in
            // two-pane mode the stack holds only the list entry, so Up exits too.
            case android.R.id.home:
                // This ID represents the Home or Up button.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    exitSettings();
                } else if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
                    getSupportFragmentManager().popBackStack();
                    setTitle(R.string.titleSetting);
                } else {
                    getSupportFragmentManager().popBackStack();
                }
                // Returning true marks Up as handled, so super does not act on it as well.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // The listener is held only between onResume and onPause, so preference changes made while
        // this screen is in the background are not forwarded.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String strKey) {
        // Only keys that PosSettings lists are forwarded, with their raw stored value; any other
        // key, or any change while saving is true, is ignored.
        if (!saving && prefs.getPrefKeys().contains(strKey)) {
            presenter.checkCustomerLogin(strKey, prefs.getRawPref(strKey));
        }
    }

    public void showProfileFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, new ProfileSettingFragment());
        } else {
            ft.replace(R.id.leftFragment, new ProfileSettingFragment());
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showServerFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, serverFragment);
        } else {
            ft.replace(R.id.leftFragment, serverFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showSyncSettingFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, syncSettingFragment);
        } else {
            ft.replace(R.id.leftFragment, syncSettingFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showPrinterSettingsFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, printerSettingsFragment);
        } else {
            ft.replace(R.id.leftFragment, printerSettingsFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showUpgradeFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, upgradeFragment);
        } else {
            ft.replace(R.id.leftFragment, upgradeFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public boolean isTwoPane() {
        return twoPane;
    }

    public boolean isSaving() {
        return saving;
    }

    public void setMenuSettings(Map<String, Object> map) {
        deliveryFragment.handleServiceData(map);
    }

    public void setCourseSettings(Map<String, Object> map) {
        courseFragment.setCourseSettings(map);
    }

    /**
     * The settings whose changes onSharedPreferenceChanged passes on to the presenter.
     */
    private PosSettings prefs;

    /**
     * Shows a detail page the way every show* method does: in the right pane in two-pane mode,
     * else in place of the list and pushed onto the back stack.
     */
    private void showPage(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(R.id.rightFragment, fragment);
        } else {
            ft.replace(R.id.leftFragment, fragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * The page now in the detail container: the right pane in two-pane mode, else the left.
     */
    public Fragment getDetailFragment() {
        // Returns null when the container is empty, so the instanceof checks in the routing
        // methods are false then and they take their fallback.
        return fragmentManager.findFragmentById(twoPane ? R.id.rightFragment : R.id.leftFragment);
    }

    /**
     * Returns the same value as isTwoPane.
     */
    public boolean isMultiPane() {
        return twoPane;
    }

    /**
     * Returns the same value as isSaving.
     */
    public boolean isBusy() {
        return saving;
    }

    // The entries of SettingCategoryFragment, each opening its page.

    public void showPosDetail() {
        showAboutFragment();
    }

    public void showCompany() {
        showProfileFragment();
    }

    public void showMenu() {
        showMenuSettingsFragment();
    }

    /**
     * The dine-in entry opens courseFragment, so course results from the presenter reach it
     * through setCourses, setCourseCount and setCourseSettings.
     */
    public void showDineIn() {
        showCourseFragment();
    }

    public void showTakeout() {
        showTakeoutFragment();
    }

    public void showDelivery() {
        showDeliveryFragment();
    }

    public void showBarTab() {
        showBarTabFragment();
    }

    /**
     * Kiosk and terminal pages are built fresh on each open and kept in no field.
     */
    public void showKiosk() {
        showPage(new KioskSettingFragment());
    }

    public void showReservation() {
        showReservationFragment();
    }

    public void showDevice() {
        showPrinterSettingsFragment();
    }

    /**
     * The terminal page has no field, so presenter results reach it only through getDetailFragment
     * while it is the visible detail page.
     */
    public void showTerminal() {
        showPage(new TerminalSettingFragment());
    }

    public void showAdvance() {
        showAdvancedFragment();
    }

    public void showMailServer() {
        showMailServerFragment();
    }

    public void showPreference() {
        showOthersFragment();
    }

    public void showServer() {
        showServerFragment();
    }

    public void showServerUpgrade() {
        showUpgradeFragment();
    }

    public void showSync() {
        showSyncSettingFragment();
    }

    // Presenter results for the pages that edit the company's service fees.

    /**
     * The bar tab fee was saved.
     */
    public void setCaptainCount(int count) {
        // Same call as setPrinterCount.
        barTabFragment.onSettingChanged(count);
    }

    /**
     * The delivery fee was saved.
     */
    public void updateCompanyPublicStatus(int status) {
        // Same call as setMenuCount.
        deliveryFragment.handleSettingResult(status);
    }

    /**
     * The tax settings were saved: the app and this screen use the saved company from now on.
     */
    public void refreshCompany(Company company) {
        // The app-wide company is replaced first, then this activity's own copy, so both hold the
        // saved company.
        app.setCompany(company);
        this.company = company;
    }

    /**
     * The POS server accepted this app's database version.
     */
    public void setShopSettings(Map<String, Object> map) {
        // The map is not read; only the success toast is shown.
        android.widget.Toast.makeText(this, R.string.msgTestConnSuccess,
                android.widget.Toast.LENGTH_LONG).show();
    }

    /**
     * A new language applies to every screen, so the app starts again in it.
     */
    public void onLanguageChanged() {
        // The locale is updated before the restart, so the restarted screens come up in the new
        // language.
        LocaleContextWrapper.update(this);
        LoginHelper.restart(this);
    }

    /**
     * Set in onCreate from getSupportFragmentManager; every page switch, getDetailFragment and
     * onActivityResult use it.
     */
    private FragmentManager fragmentManager;
    /**
     * category Fragment.
     */
    private SettingCategoryFragment categoryFragment;
    /**
     * menu settings Fragment.
     */
    private SettingsFragment menuSettingsFragment;

    private SettingOthersFragment othersFragment;

    private CourseFragment courseFragment;
    /**
     * bar tab Fragment.
     */
    private BarTabSettingFragment barTabFragment;
    /**
     * kitchen Fragment.
     */
    private KitchenFragment kitchenFragment;

    private TakeoutSettingsFragment takeoutFragment;
    /**
     * delivery Fragment.
     */
    private DeliverySettingsFragment deliveryFragment;
    /**
     * other settings Fragment.
     */
    private OtherSettingsFragment otherSettingsFragment;
    /**
     * server Fragment.
     */
    private ServerSettingFragment serverFragment;
    /**
     * sync Fragment.
     */
    private CustomerAppSettingsFragment syncFragment;

    /**
     * upgrade Fragment.
     */
    private SettingUpgradeFragment upgradeFragment;
    /**
     * sync setting Fragment.
     */
    private SyncSettingFragment syncSettingFragment;

    /**
     * Receives gateway and printer lists whenever the terminal page is not the visible detail
     * page.
     */
    private PrinterSettingsFragment printerSettingsFragment;

    /**
     * Unlike most page fields here, it is not rebound to a restored fragment after recreation.
     */
    private InventoryFragment inventoryFragment;
}
