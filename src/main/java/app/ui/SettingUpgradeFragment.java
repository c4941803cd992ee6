/*
 * Shows the app's licence page: a table of functions with marks for the plans that include each
 * one, the trial expiry or purchased state, and buttons to buy, register or upgrade. onCreate
 * reads the licence and four parallel resource arrays, the function names plus basic, advanced and
 * premium flags. onCreateView builds the views and highlights the current plan. PlanAdapter
 * renders one row per function name and shows a plan's mark where that plan's array holds 1. The
 * upgrade button runs an UpgradeTask, and when it completes it clears stored permissions and
 * restarts login.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.RegistrationDialog;
import app.pos.core.PurchaseHelper;
import app.pos.helper.LoginHelper;
import app.task.UpgradeTask;
import app.upgrade.UpgradeCallbackHolder;
import app.upgrade.UpgradeHelper;
import app.config.AppConfig;
import util.DateRangeUtil;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.SettingActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

public class SettingUpgradeFragment extends BaseFragment {

    private SettingActivity activity;
    private ListView functionList;
    private LinearLayout basicLayout;
    private LinearLayout advancedLayout;
    private LinearLayout premiumLayout;
    private Button buyButton;
    private Button registerButton;
    private Button upgradeButton;
    private TextView versionInfo;

    private String[] functionNames;
    private int[] basicVersions;
    private int[] advancedVersions;
    private int[] premiumVersions;

    private int currentVersion;
    private AppConfig license;

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a SettingActivity.
        this.activity = (SettingActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Buttons are told apart by reference. super.onClick runs first for every click, including
        // views this fragment does not handle.
        if (v == buyButton) {
            PurchaseHelper.startPurchase(activity, false);
        } else if (v == registerButton) {
            showRegisterDialog();
        } else if (v == upgradeButton) {
            UpgradeCallbackHolder upgradeHelper = new UpgradeHelper(activity);
            upgradeHelper.setCallback(new UpgradeCallbackHolder.UpgradeCallback() {
                @Override
                public void onComplete() {
                    // Permissions are cleared before restartLogin, so the cached rights are empty
                    // when the new login begins.
                    POSApp.getInstance().clearPermissions();
                    LoginHelper.restartLogin(activity);
                }
            });
            // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting
            // in the default serial queue.
            new UpgradeTask(upgradeHelper, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so activity is already set here. PlanAdapter indexes the
        // three flag arrays by the same row position as functionNames, so each must be at least as
        // long as it.
        license = new AppConfig(activity);
        currentVersion = license.getVersion();
        functionNames = resources.getStringArray(R.array.functionVersionNames);
        basicVersions = resources.getIntArray(R.array.functionBasicVersion);
        advancedVersions = resources.getIntArray(R.array.functionAdvancedVersion);
        premiumVersions = resources.getIntArray(R.array.functionPremiumVersion);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_setting_upgrade, container, false);
        functionList = rootView.findViewById(R.id.listView);
        PlanAdapter adapter = new PlanAdapter();
        functionList.setAdapter(adapter);

        buyButton = rootView.findViewById(R.id.btnBuy);
        registerButton = rootView.findViewById(R.id.btnRegister);
        upgradeButton = rootView.findViewById(R.id.btnUpgrade);
        buyButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);

        basicLayout = rootView.findViewById(R.id.linearBasic);
        advancedLayout = rootView.findViewById(R.id.linearAdvanced);
        premiumLayout = rootView.findViewById(R.id.linearPremium);
        versionInfo = rootView.findViewById(R.id.tvVersionInfo);

        String expiryDate = DateRangeUtil.formatDate(license.getExpiryDate(), 15);
        // On a trial licence the page hides the upgrade button and shows the expiry date and the
        // trial label on two lines. A purchased licence shows only the purchased label.
        if (!license.isPurchased()) {
            upgradeButton.setVisibility(View.GONE);
            String term = getString(R.string.lbExpiryDate)+": "+expiryDate;
            String tips = getString(R.string.lbVersion)+": "+getString(R.string.lbTrialVersion);
            versionInfo.setText(term+"\n"+tips);
        } else {
            versionInfo.setText(getString(R.string.lbPurchased));
        }

        // Versions 0, 1 and 2 highlight the basic, advanced and premium panels in orange. Any
        // other value highlights none.
        if (currentVersion == 0) {
            basicLayout.setBackgroundColor(resources.getColor(R.color.orange));
        } else if (currentVersion == 1) {
            advancedLayout.setBackgroundColor(resources.getColor(R.color.orange));
        } else if (currentVersion == 2) {
            upgradeButton.setVisibility(View.GONE);
            premiumLayout.setBackgroundColor(resources.getColor(R.color.orange));
        }
        upgradeButton.setVisibility(View.VISIBLE);
        return rootView;
    }

    class PlanAdapter extends BaseAdapter {

        /**
         * The row count comes from functionNames alone, which is why the flag arrays must not be
         * shorter.
         */
        public int getCount() {
            return functionNames.length;
        }

        public Object getItem(int position) {
            return functionNames[position];
        }

        /**
         * The row position also serves as its id.
         */
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            PlanViewHolder holder;
            // Child views are looked up and cached in a holder only for a newly inflated row.
            // Recycled rows reuse the holder stored in their tag and skip findViewById.
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                row = inflater.inflate(R.layout.adapter_setting_upgrade, parent, false);
                holder = new PlanViewHolder();
                holder.title = row.findViewById(R.id.tvFunction);
                holder.basicCheck = row.findViewById(R.id.ctvBasic);
                holder.advancedCheck = row.findViewById(R.id.ctvAdvanced);
                holder.premiumCheck = row.findViewById(R.id.ctvPremium);
                row.setTag(holder);
            } else {
                holder = (PlanViewHolder) row.getTag();
            }

            holder.title.setText(functionNames[position]);
            // Each mark is set both ways because a recycled row may carry the state of another
            // position. Only the value 1 shows a mark, and 0 or any other value hides it.
            if (basicVersions[position] == 1) {
                holder.basicCheck.setVisibility(View.VISIBLE);
            } else {
                holder.basicCheck.setVisibility(View.GONE);
            }

            if (advancedVersions[position] == 1) {
                holder.advancedCheck.setVisibility(View.VISIBLE);
            } else {
                holder.advancedCheck.setVisibility(View.GONE);
            }

            if (premiumVersions[position] == 1) {
                holder.premiumCheck.setVisibility(View.VISIBLE);
            } else {
                holder.premiumCheck.setVisibility(View.GONE);
            }

            return row;
        }

        class PlanViewHolder {
            TextView title;
            CheckedTextView basicCheck;
            CheckedTextView advancedCheck;
            CheckedTextView premiumCheck;
        }
    }

    private void showRegisterDialog() {
        RegistrationDialog dialog = new RegistrationDialog(activity, false);
        dialog.show();
    }
}
