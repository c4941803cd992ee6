/*
 * A dialog that walks the operator through the end-of-day checks (clock, cash close-out, an
 * optional trial and the report) and then closes the business day. Each check has a pair of pass
 * and fail icons, and the visibility of the pass icons is the only record of progress, which
 * updateButtons reads to decide which buttons are enabled. The host activity is bound in onAttach
 * and then supplies the presenter and the day-status store in onActivityCreated, so the views from
 * onCreateView must exist before that step. Clicks on the check buttons and on the refresh icon go
 * through onClick, which always ends with updateButtons. The close-day button instead asks for
 * confirmation and then passes the dialog to presenter.endDay.
 */
package com.dormevo.restpos.fragment;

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
import android.widget.Toast;

import app.format.ConfirmClickListener;
import app.format.DayStatusStore;
import app.helper.ActivityNavigator;
import app.log.DateFormatter;
import presenter.OrderPresenter;
import dialog.ConfirmDialog;

import com.dormevo.pos.bean.OperationTime;
import com.dormevo.restpos.OpCashInOutActivity;
import com.dormevo.restpos.OpOrderTakeRetailActivity;
import com.dormevo.restpos.st.R;

/**
 * The dialog fragment to perform end of day operation.
 *
 */
public class EndOfDayDialog extends WideDialogFragment implements View.OnClickListener {

    private Button ignoreClockButton;
    private Button actionClockButton;
    private Button actionCashCloseOutButton;
    private Button ignoreCashCloseOutButton;
    private Button actionReportButton;
    private Button actionTrialButton;
    private Button closeDayButton;
    private ImageView refreshIcon;
    private ImageView passClockIcon;
    private ImageView failClockIcon;
    private ImageView passCashCloseOutIcon;
    private ImageView failCashCloseOutIcon;
    private ImageView passReportIcon;
    private ImageView failReportIcon;
    private ImageView passTrialIcon;
    private ImageView failTrialIcon;
    /**
     * Row for the trial step. While it is hidden, updateButtons treats the trial as not required.
     */
    private LinearLayout trialLayout;

    /**
     * Host activity, cast in onAttach. It supplies strings, the presenter and the context for
     * toasts, dialogs and navigation.
     */
    private OpOrderTakeRetailActivity retailActivity;
    /**
     * Created in onActivityCreated. A non-empty stored status skips the trial step.
     */
    private DayStatusStore statusStore;
    /**
     * Taken from the host activity in onActivityCreated, so onResume and onClick rely on that step
     * having run first.
     */
    private OrderPresenter presenter;

    /**
     * Also disables the trial button, so the step stays passed until resetStatus runs.
     */
    private void showTrialPass() {
        passTrialIcon.setVisibility(View.VISIBLE);
        failTrialIcon.setVisibility(View.GONE);
        actionTrialButton.setEnabled(false);
    }

    /**
     * Reached both by ignoring the step and by opening the cash in/out screen. Both cash buttons
     * are disabled afterwards.
     */
    private void showCashCloseOutPass() {
        passCashCloseOutIcon.setVisibility(View.VISIBLE);
        failCashCloseOutIcon.setVisibility(View.GONE);
        ignoreCashCloseOutButton.setEnabled(false);
        actionCashCloseOutButton.setEnabled(false);
    }

    private void showReportPass() {
        passReportIcon.setVisibility(View.VISIBLE);
        failReportIcon.setVisibility(View.GONE);
        actionReportButton.setEnabled(false);
    }

    /**
     * Puts all four checks back to failed with their buttons enabled, then recomputes the buttons.
     * Because the report has failed again, close-day ends up disabled. trialLayout keeps its
     * visibility, so a hidden trial stays optional.
     */
    private void resetStatus() {
        passClockIcon.setVisibility(View.GONE);
        failClockIcon.setVisibility(View.VISIBLE);
        ignoreClockButton.setEnabled(true);
        actionClockButton.setEnabled(true);

        passTrialIcon.setVisibility(View.GONE);
        failTrialIcon.setVisibility(View.VISIBLE);
        actionTrialButton.setEnabled(true);

        passReportIcon.setVisibility(View.GONE);
        failReportIcon.setVisibility(View.VISIBLE);
        actionReportButton.setEnabled(true);

        passReportIcon.setVisibility(View.GONE);
        failReportIcon.setVisibility(View.VISIBLE);
        actionReportButton.setEnabled(true);

        passCashCloseOutIcon.setVisibility(View.GONE);
        failCashCloseOutIcon.setVisibility(View.VISIBLE);
        ignoreCashCloseOutButton.setEnabled(true);
        actionCashCloseOutButton.setEnabled(true);

        // Calls onResume directly so the dialog is attached to the presenter again.
        onResume();

        updateButtons();
    }

    /**
     * The report can run only after the clock and cash close-out have passed and the trial has
     * either passed or is hidden. For example, clock and cash passed with the trial hidden enables
     * the report. Once the report has passed, its button is left alone, and close-day is enabled
     * only in that state.
     */
    private void updateButtons() {
        if (passReportIcon.getVisibility() != View.VISIBLE) {
            if (passClockIcon.getVisibility() == View.VISIBLE
                    && passCashCloseOutIcon.getVisibility() == View.VISIBLE
                    &&
                    (trialLayout.getVisibility() != View.VISIBLE
                            || passTrialIcon.getVisibility() == View.VISIBLE
                    )) {
                actionReportButton.setEnabled(true);
            } else {
                actionReportButton.setEnabled(false);
            }

        }
        if (passReportIcon.getVisibility() == View.VISIBLE) {
            closeDayButton.setEnabled(true);
        } else {
            closeDayButton.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches this dialog as the presenter's view every time it resumes.
        presenter.attachView(this);
    }

    /**
     * Update the UI to show that the clock pass the validation.
     */
    public void showClockPass() {
        // Disables both clock buttons, so the step stays passed until resetStatus runs.
        passClockIcon.setVisibility(View.VISIBLE);
        failClockIcon.setVisibility(View.GONE);
        ignoreClockButton.setEnabled(false);
        actionClockButton.setEnabled(false);
    }

    /**
     * Update the UI after the end day operation finishes and restart the application.
     * @param operationTime   the operation time
     */
    public void showEndDayMessage(OperationTime operationTime) {
        // The message is built from the end-day text, the close time formatted with dateFormat and
        // timeFormat, a period, and then the detail text.
        String info =
                retailActivity.getString(R.string.msgEndDay)
                        + " "
                        + DateFormatter.format(operationTime.getCloseTime(), dateFormat, timeFormat)
                        + ".";
        info += " " + retailActivity.getString(R.string.msgEndDayDetail);
        Toast.makeText(retailActivity, info, Toast.LENGTH_LONG).show();

        // The dialog is dismissed before ActivityNavigator is asked to restart the app.
        dismiss();
        ActivityNavigator.restartApp(retailActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        statusStore = new DayStatusStore(retailActivity);
        presenter = retailActivity.getPresenter();

        if (!TextUtils.isEmpty(statusStore.getStatus())) {
            // A stored status hides the trial step and marks it as passed.
            trialLayout.setVisibility(View.GONE);
            showTrialPass();
        }

        // Sets the initial enabled state from whatever icon visibility the layout starts with.
        updateButtons();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other activity type makes this cast throw ClassCastException.
        retailActivity = (OpOrderTakeRetailActivity) activity;
    }

    @Override
    public void onClick(View view) {

        if (view == ignoreClockButton) {
            showClockPass();
        } else if (view == actionClockButton) {
            // The clock check is handed to the presenter together with this dialog.
            presenter.startClock(this);
        } else if (view == ignoreCashCloseOutButton) {
            showCashCloseOutPass();
        } else if (view == actionCashCloseOutButton) {
            // When the pay-in/out feature is available, the cash screen is launched and the step
            // is marked passed at once, without waiting for a result. Otherwise the locked-feature
            // notice is shown and the step stays failed.
            if (ActivityNavigator
                    .checkFeature("com.dormevo.restpos.feature.payinout", retailActivity, null)) {
                retailActivity.startActivity(new Intent(retailActivity, OpCashInOutActivity.class));
                showCashCloseOutPass();
            } else {
                ActivityNavigator.showFeatureLocked(retailActivity, "com.dormevo.restpos.feature.payinout");
            }
        } else if (view == actionTrialButton) {
            // The trial step has no action beyond marking itself passed.
            showTrialPass();
        } else if (view == actionReportButton) {

            // When the company-report feature is available, the report is requested with argument
            // 0 and marked passed, which then lets updateButtons enable close-day.
            if (ActivityNavigator
                    .checkFeature("com.dormevo.restpos.feature.companyreport", retailActivity, null)) {
                presenter.requestReport(0);
                showReportPass();
            } else {
                ActivityNavigator.showFeatureLocked(retailActivity, "com.dormevo.restpos.feature.companyreport");
            }

        } else if (view == refreshIcon) {
            resetStatus();
        }

        // Runs after every branch, so the report and close-day buttons follow the new icon state.
        updateButtons();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.dialog_op_end_of_day_retail, container, false);

        ignoreClockButton = (Button) rootView.findViewById(R.id.btnIgnoreClock);
        actionClockButton = (Button) rootView.findViewById(R.id.btnActionClock);
        actionTrialButton = (Button) rootView.findViewById(R.id.btnActionTrial);
        ignoreCashCloseOutButton =
                (Button) rootView.findViewById(R.id.btnIgnoreCashCloseOut);
        actionCashCloseOutButton =
                (Button) rootView.findViewById(R.id.btnActionCashCloseOut);
        actionReportButton = (Button) rootView.findViewById(R.id.btnActionReport);
        closeDayButton = (Button) rootView.findViewById(R.id.btnCloseDay);
        ignoreClockButton.setOnClickListener(this);
        actionClockButton.setOnClickListener(this);
        actionTrialButton.setOnClickListener(this);
        ignoreCashCloseOutButton.setOnClickListener(this);
        actionCashCloseOutButton.setOnClickListener(this);
        actionReportButton.setOnClickListener(this);

        refreshIcon = (ImageView) rootView.findViewById(R.id.ivRefresh);
        passClockIcon = (ImageView) rootView.findViewById(R.id.ivPassClock);
        failClockIcon = (ImageView) rootView.findViewById(R.id.ivFailClock);
        passTrialIcon = (ImageView) rootView.findViewById(R.id.ivPassTrial);
        failTrialIcon = (ImageView) rootView.findViewById(R.id.ivFailTrial);
        passReportIcon = (ImageView) rootView.findViewById(R.id.ivPassReport);
        failReportIcon = (ImageView) rootView.findViewById(R.id.ivFailReport);
        passCashCloseOutIcon = (ImageView) rootView.findViewById(R.id.ivPassCashCloseOut);
        failCashCloseOutIcon = (ImageView) rootView.findViewById(R.id.ivFailCashCloseOut);

        trialLayout = (LinearLayout) rootView.findViewById(R.id.layoutTrial);

        // Close-day bypasses onClick. The listener's onConfirm opens a second ConfirmDialog, and
        // only confirming that one calls presenter.endDay.
        closeDayButton.setOnClickListener(new ConfirmClickListener(resources) {

            @Override
            protected void onConfirm() {
                ConfirmDialog confirmDialog = new ConfirmDialog(retailActivity);
                confirmDialog.setMessage(R.string.msgEndDayConfirm);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        presenter.endDay(EndOfDayDialog.this);
                    }
                });
                confirmDialog.showDialog();
            }
        });
        // Refresh is routed through onClick to resetStatus.
        refreshIcon.setOnClickListener(this);

        return rootView;
    }
}
