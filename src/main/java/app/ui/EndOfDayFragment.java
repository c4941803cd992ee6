/*
 * Runs a retail end-of-day checklist of four steps: clock, trial, cash close-out and report. Each
 * step's pass or fail state is held only as the visibility of a pair of icons. A click either
 * marks a step passed directly or hands the work to the TakeOrderPresenter taken from the attached
 * activity. updateButtons then reads the icons: it enables the report step only after the earlier
 * steps pass, and the close-day button only after the report passes. The activity has to be set in
 * onAttach before onCreate builds the AppConfig, and the presenter is fetched in onActivityCreated
 * for use from onResume and clicks.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevo.restpos.CashInOutActivity;
import com.dormevo.restpos.TakeOrderAbstractActivity;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;
import app.pos.helper.LoginHelper;
import app.presenter.TakeOrderPresenter;
import app.config.AppConfig;

/**
 * End-of-day checklist dialog for retail mode.
 */
public class EndOfDayFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach by a cast, so an activity of any other type fails there with
     * ClassCastException.
     */
    private TakeOrderAbstractActivity activity;
    private Button clockIgnoreBtn;
    private Button clockActionBtn;
    private Button trialActionBtn;
    private Button reportActionBtn;
    private Button cashIgnoreBtn;
    private Button cashActionBtn;
    private ImageView passClockIcon;
    private ImageView refreshIcon;
    private ImageView failClockIcon;
    private ImageView passTrialIcon;
    private ImageView failTrialIcon;
    private LinearLayout trialLayout;
    private ImageView passReportIcon;
    private ImageView failReportIcon;
    private ImageView passCashIcon;
    private ImageView failCashIcon;
    /**
     * Used only for its license key: a non-empty key hides the trial step.
     */
    private AppConfig licenseChecker;
    private Button closeDayBtn;

    /**
     * Fetched from the activity in onActivityCreated, so it is still null while onCreateView runs.
     */
    private TakeOrderPresenter presenter;
    private void showTrialPassed() {
        passTrialIcon.setVisibility(View.VISIBLE);
        failTrialIcon.setVisibility(View.GONE);
        // Disabled so the step cannot be repeated; only resetAll enables it again.
        trialActionBtn.setEnabled(false);
    }

    private void showReportPassed() {
        passReportIcon.setVisibility(View.VISIBLE);
        failReportIcon.setVisibility(View.GONE);
        // Disabling the button here matters, because updateButtons skips its report-button logic
        // once the pass icon is visible.
        reportActionBtn.setEnabled(false);
    }

    private void resetAll() {
        passClockIcon.setVisibility(View.GONE);
        failClockIcon.setVisibility(View.VISIBLE);
        clockIgnoreBtn.setEnabled(true);
        clockActionBtn.setEnabled(true);
        // If a license key hid the trial row, the row stays hidden even though its fail icon
        // returns, so updateButtons still ignores the trial step.
        passTrialIcon.setVisibility(View.GONE);
        failTrialIcon.setVisibility(View.VISIBLE);
        trialActionBtn.setEnabled(true);
        passReportIcon.setVisibility(View.GONE);
        failReportIcon.setVisibility(View.VISIBLE);
        reportActionBtn.setEnabled(true);
        passReportIcon.setVisibility(View.GONE);
        failReportIcon.setVisibility(View.VISIBLE);
        reportActionBtn.setEnabled(true);
        passCashIcon.setVisibility(View.GONE);
        failCashIcon.setVisibility(View.VISIBLE);
        cashIgnoreBtn.setEnabled(true);
        cashActionBtn.setEnabled(true);
        // Calls onResume so the presenter's day-closed check runs again. updateButtons then
        // disables report and close-day, since the clock and cash steps are back to failed.
        onResume();
        updateButtons();
    }

    private void updateButtons() {
        // Example: with clock and cash passed and the trial row visible but failed, the report
        // button is disabled. Passing the trial, or hiding its row, enables the button.
        if (passReportIcon.getVisibility() != View.VISIBLE) {
            if (passClockIcon.getVisibility() == View.VISIBLE
                    && passCashIcon.getVisibility() == View.VISIBLE) {
                // trial is hidden
                if (trialLayout.getVisibility() != View.VISIBLE) {
                    reportActionBtn.setEnabled(true);
                } else {
                    // trial is visible
                    if (passTrialIcon.getVisibility() == View.VISIBLE) {
                        reportActionBtn.setEnabled(true);
                    } else {
                        reportActionBtn.setEnabled(false);
                    }
                }
            } else {
                reportActionBtn.setEnabled(false);
            }
        }

        // Close-day depends on the report pass icon alone, whatever the other steps show.
        if (passReportIcon.getVisibility() == View.VISIBLE) {
            closeDayBtn.setEnabled(true);
        } else {
            closeDayBtn.setEnabled(false);
        }
    }

    public void showCashPassed() {
        passCashIcon.setVisibility(View.VISIBLE);
        failCashIcon.setVisibility(View.GONE);
        cashIgnoreBtn.setEnabled(false);
        cashActionBtn.setEnabled(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the activity cast in onAttach, which runs before this callback.
        presenter = activity.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (TakeOrderAbstractActivity) activity;
    }

    @Override
    public void onClick(View v) {
        if (v == clockIgnoreBtn) {
            showClockPassed();
        } else if (v == clockActionBtn) {
            // The clock step is not marked here; it stays failed until showClockPassed or
            // showClockPending is called.
            presenter.loadShiftDetails(this);
        } else if (v == cashIgnoreBtn) {
            showCashPassed();
        } else if (v == cashActionBtn) {
            if (LoginHelper.hasFeature("com.dormevo.restpos.feature.payinout", activity, null)) {
                // The cash step is marked passed as soon as the activity is started, not when it
                // finishes.
                activity.startActivity(new Intent(activity, CashInOutActivity.class));
                showCashPassed();
            } else {
                LoginHelper.promptFeature(activity, "com.dormevo.restpos.feature.payinout");
            }
        } else if (v == trialActionBtn) {
            showTrialPassed();
        } else if (v == reportActionBtn) {
            if (LoginHelper.hasFeature("com.dormevo.restpos.feature.companyreport", activity, null)) {
                // The report is printed and the step marked passed at once. Without the feature,
                // only the feature prompt is shown and no step changes.
                presenter.printReport(0);
                showReportPassed();
            } else {
                LoginHelper.promptFeature(activity, "com.dormevo.restpos.feature.companyreport");
            }
        } else if (v == refreshIcon) {
            resetAll();
        }
        // Runs after every click, including views not matched above, to recompute whether report
        // and close-day are enabled.
        updateButtons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // activity is already set here because onAttach runs before onCreate.
        licenseChecker = new AppConfig(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_end_of_day_retail, container, false);
        clockIgnoreBtn = (Button) view.findViewById(R.id.btnIgnoreClock);
        clockActionBtn = (Button) view.findViewById(R.id.btnActionClock);
        trialActionBtn = (Button) view.findViewById(R.id.btnActionTrial);
        cashIgnoreBtn = (Button) view.findViewById(R.id.btnIgnoreCashCloseOut);
        cashActionBtn = (Button) view.findViewById(R.id.btnActionCashCloseOut);
        reportActionBtn = (Button) view.findViewById(R.id.btnActionReport);
        closeDayBtn = (Button) view.findViewById(R.id.btnCloseDay);

        clockIgnoreBtn.setOnClickListener(this);
        clockActionBtn.setOnClickListener(this);
        trialActionBtn.setOnClickListener(this);
        cashIgnoreBtn.setOnClickListener(this);
        cashActionBtn.setOnClickListener(this);
        reportActionBtn.setOnClickListener(this);
        refreshIcon = (ImageView) view.findViewById(R.id.ivRefresh);
        passClockIcon = (ImageView) view.findViewById(R.id.ivPassClock);
        failClockIcon = (ImageView) view.findViewById(R.id.ivFailClock);
        passTrialIcon = (ImageView) view.findViewById(R.id.ivPassTrial);
        failTrialIcon = (ImageView) view.findViewById(R.id.ivFailTrial);
        passReportIcon = (ImageView) view.findViewById(R.id.ivPassReport);
        failReportIcon = (ImageView) view.findViewById(R.id.ivFailReport);
        passCashIcon = (ImageView) view.findViewById(R.id.ivPassCashCloseOut);
        failCashIcon = (ImageView) view.findViewById(R.id.ivFailCashCloseOut);
        trialLayout = (LinearLayout) view.findViewById(R.id.layoutTrial);

        // Close-day has its own listener instead of going through onClick, and it asks for
        // confirmation before calling presenter.closeDay.
        closeDayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setMessage(R.string.msgEndDayConfirm);
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        presenter.closeDay(EndOfDayFragment.this);
                    }
                });
                dialog.show();
            }
        });
        refreshIcon.setOnClickListener(this);
        // With a license key, the trial row is hidden and marked passed, so updateButtons does not
        // let it block the report.
        if (!TextUtils.isEmpty(licenseChecker.getLicenseKey())) {
            trialLayout.setVisibility(View.GONE);
            showTrialPassed();
        }
        updateButtons();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the day state each time the dialog becomes visible; resetAll also calls this
        // directly.
        presenter.checkDayClosed(this);
    }

    /**
     * Nobody is clocked in any more: the clock step passes.
     */
    public void showClockPending() {
        showClockPassed();
    }

    public void showClockPassed() {
        passClockIcon.setVisibility(View.VISIBLE);
        failClockIcon.setVisibility(View.GONE);
        clockIgnoreBtn.setEnabled(false);
        clockActionBtn.setEnabled(false);
        // Unlike the other show methods, this one refreshes the buttons itself, so calls made from
        // outside onClick also update the report button.
        updateButtons();
    }

    public void dismissDialog() {
        // Dismisses first, then sends the user back to the login screen through LoginHelper.
        dismiss();
        LoginHelper.returnToLogin(activity);
    }
}
