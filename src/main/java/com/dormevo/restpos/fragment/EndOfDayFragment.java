/*
 * Runs the end-of-day checklist dialog: each step has a pass image, a fail image and ignore or
 * action buttons, and the visibility of the pass images is the only record of which steps are
 * done. Ignore buttons and the public set...Passed methods mark a step passed, and each then calls
 * updateReportButton to recompute whether the report step may run. Passing the report enables the
 * close-day button, whose confirmed click hands the fragment to OpController.closeDay;
 * showEndDayMessage reports the close time, dismisses the dialog and restarts the app. Views are
 * bound in onCreateView, before onActivityCreated and onResume touch them.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dormevo.pos.bean.OperationTime;
import com.dormevo.restpos.OpCashInOutActivity;
import com.dormevo.restpos.OpOrderUnpaidActivity;
import com.dormevo.restpos.st.R;

import controller.OpController;
import dialog.ConfirmDialog;
import dialog.ConfirmDialog.ConfirmListener;
import app.format.ConfirmClickListener;
import app.format.DayStatusStore;
import app.helper.ActivityNavigator;
import app.log.DateFormatter;

/**
 * End-of-day checklist; the day can be closed once the report step has passed.
 */
public class EndOfDayFragment extends WideDialogFragment implements OnClickListener {


    /**
     * Host activity cast in onAttach; used as the context for the controller, the status store,
     * dialogs and every activity started from here.
     */
    private FragmentActivity activity;
    /**
     * Every controller call in this class passes this fragment, except loadReport.
     */
    private OpController controller;

    /**
     * Each step has an ignore button that marks it passed at once and an action button that does
     * the real work; the trial and report steps have only an action button.
     */
    private Button ignoreKdsButton;
    private Button actionKdsButton;
    private Button ignoreClockButton;
    private Button actionClockButton;
    private Button ignoreOrderNumberButton;
    private Button actionOrderNumberButton;
    private Button ignoreCloseOrderButton;
    private Button actionCloseOrderButton;
    private Button ignoreInvoiceNumberButton;
    private Button actionInvoiceNumberButton;
    private Button ignoreDeleteOrderButton;
    private Button actionDeleteOrderButton;
    private Button actionTrialButton;
    private Button ignoreCashCloseOutButton;
    private Button actionCashCloseOutButton;
    private Button actionReportButton;
    private Button closeDayButton;

    /**
     * Pass and fail pairs; the setters and resetState keep one of each shown pair visible, and
     * updateReportButton reads only the pass images. The invoice-number and delete-order pairs are
     * both hidden by onActivityCreated.
     */
    private ImageView passKdsImage;
    private ImageView failKdsImage;
    private ImageView passClockImage;
    private ImageView failClockImage;
    private ImageView passOrderNumberImage;
    private ImageView failOrderNumberImage;
    private ImageView passCloseOrderImage;
    private ImageView failCloseOrderImage;
    private ImageView passInvoiceNumberImage;
    private ImageView failInvoiceNumberImage;
    private ImageView passDeleteOrderImage;
    private ImageView failDeleteOrderImage;
    private ImageView passTrialImage;
    private ImageView failTrialImage;
    private ImageView passReportImage;
    private ImageView failReportImage;
    private ImageView passCashCloseOutImage;
    private ImageView failCashCloseOutImage;

    /**
     * Tapping it runs resetState.
     */
    private ImageView refreshImage;

    /**
     * The visibility of these rows decides whether their steps count: a hidden trialLayout drops
     * the trial from the report condition, and a hidden kdsLayout keeps resetState from reopening
     * the KDS step.
     */
    private LinearLayout trialLayout;
    private LinearLayout kdsLayout;

    /**
     * The trial has only an action button, so only that one is disabled.
     */
    private void setTrialPassed() {
        passTrialImage.setVisibility(View.VISIBLE);
        failTrialImage.setVisibility(View.GONE);
        actionTrialButton.setEnabled(false);

        updateReportButton();
    }

    private void setCashCloseOutPassed() {
        passCashCloseOutImage.setVisibility(View.VISIBLE);
        failCashCloseOutImage.setVisibility(View.GONE);
        ignoreCashCloseOutButton.setEnabled(false);
        actionCashCloseOutButton.setEnabled(false);

        updateReportButton();
    }

    /**
     * The only path that enables closeDayButton; no recompute follows, because updateReportButton
     * leaves the button alone once the report pass image is visible.
     */
    private void setReportPassed() {
        passReportImage.setVisibility(View.VISIBLE);
        failReportImage.setVisibility(View.GONE);
        actionReportButton.setEnabled(false);
        closeDayButton.setEnabled(true);
    }

    /**
     * Reopens every shown step except invoice number and delete order, and disables close-day. It
     * then calls onResume so the controller re-checks KDS, clock and order number, and finally
     * recomputes the report button. Example: with kdsLayout gone, as onActivityCreated leaves it,
     * the KDS step stays passed across a reset.
     */
    private void resetState() {

        passCloseOrderImage.setVisibility(View.GONE);
        failCloseOrderImage.setVisibility(View.VISIBLE);
        ignoreCloseOrderButton.setEnabled(true);
        actionCloseOrderButton.setEnabled(true);

        // Skipped when the KDS row is hidden, so a hidden step is never reopened and cannot block
        // the report.
        if (kdsLayout.getVisibility() == View.VISIBLE) {
            passKdsImage.setVisibility(View.GONE);
            failKdsImage.setVisibility(View.VISIBLE);
            ignoreKdsButton.setEnabled(true);
            actionKdsButton.setEnabled(true);
        }
        passClockImage.setVisibility(View.GONE);
        failClockImage.setVisibility(View.VISIBLE);
        ignoreClockButton.setEnabled(true);
        actionClockButton.setEnabled(true);
        passOrderNumberImage.setVisibility(View.GONE);
        failOrderNumberImage.setVisibility(View.VISIBLE);
        ignoreOrderNumberButton.setEnabled(true);
        actionOrderNumberButton.setEnabled(true);

        passTrialImage.setVisibility(View.GONE);
        failTrialImage.setVisibility(View.VISIBLE);
        actionTrialButton.setEnabled(true);

        passReportImage.setVisibility(View.GONE);
        failReportImage.setVisibility(View.VISIBLE);
        // Enabled here, but the updateReportButton call at the end disables it again unless every
        // counted step has passed.
        actionReportButton.setEnabled(true);

        passCashCloseOutImage.setVisibility(View.GONE);
        failCashCloseOutImage.setVisibility(View.VISIBLE);
        ignoreCashCloseOutButton.setEnabled(true);
        actionCashCloseOutButton.setEnabled(true);

        closeDayButton.setEnabled(false);

        // Runs the three controller status checks at once instead of waiting for the next real
        // resume.
        onResume();
        updateReportButton();
    }

    // The report step is only available once every other step has passed.
    private void updateReportButton() {
        // Once the report has passed, the button is left as setReportPassed set it.
        if (passReportImage.getVisibility() != View.VISIBLE) {
            // Counted steps are KDS, clock, order number, close order and cash close-out, plus the
            // trial only while its row is visible; invoice number and delete order are not
            // checked. Example: all five passed with trialLayout gone gives enabled; the same with
            // trialLayout visible and the trial failed gives disabled.
            if (passKdsImage.getVisibility() == View.VISIBLE
                    && passClockImage.getVisibility() == View.VISIBLE
                    && passOrderNumberImage.getVisibility() == View.VISIBLE
                    && passCloseOrderImage.getVisibility() == View.VISIBLE
                    && passCashCloseOutImage.getVisibility() == View.VISIBLE
                    && (trialLayout.getVisibility() != View.VISIBLE ||
                    passTrialImage.getVisibility() == View.VISIBLE)) {
                actionReportButton.setEnabled(true);
            } else {
                actionReportButton.setEnabled(false);
            }
        }
    }

    /**
     * Public so code holding the fragment can mark the step; each public setter ends in
     * updateReportButton.
     */
    public void setKdsPassed() {
        passKdsImage.setVisibility(View.VISIBLE);
        failKdsImage.setVisibility(View.GONE);
        ignoreKdsButton.setEnabled(false);
        actionKdsButton.setEnabled(false);

        updateReportButton();
    }

    public void setClockPassed() {
        passClockImage.setVisibility(View.VISIBLE);
        failClockImage.setVisibility(View.GONE);
        ignoreClockButton.setEnabled(false);
        actionClockButton.setEnabled(false);

        updateReportButton();
    }

    public void setCloseOrderPassed() {
        passCloseOrderImage.setVisibility(View.VISIBLE);
        failCloseOrderImage.setVisibility(View.GONE);
        ignoreCloseOrderButton.setEnabled(false);
        actionCloseOrderButton.setEnabled(false);

        updateReportButton();
    }

    public void setOrderNumberPassed() {
        passOrderNumberImage.setVisibility(View.VISIBLE);
        failOrderNumberImage.setVisibility(View.GONE);
        ignoreOrderNumberButton.setEnabled(false);
        actionOrderNumberButton.setEnabled(false);

        updateReportButton();
    }

    /**
     * This setter and the delete-order one still run updateReportButton, though neither step is in
     * its condition.
     */
    public void setInvoiceNumberPassed() {
        passInvoiceNumberImage.setVisibility(View.VISIBLE);
        failInvoiceNumberImage.setVisibility(View.GONE);
        ignoreInvoiceNumberButton.setEnabled(false);
        actionInvoiceNumberButton.setEnabled(false);

        updateReportButton();
    }

    public void setDeleteOrderPassed() {
        passDeleteOrderImage.setVisibility(View.VISIBLE);
        failDeleteOrderImage.setVisibility(View.GONE);
        ignoreDeleteOrderButton.setEnabled(false);
        actionDeleteOrderButton.setEnabled(false);

        updateReportButton();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Made here rather than in onAttach. onResume and onClick use it, and both run after
        // this.
        controller = new OpController(activity);

        // A non-empty stored day status hides the trial row and marks it passed, removing it from
        // the report condition; an empty one leaves the trial step open.
        DayStatusStore status = new DayStatusStore(activity);
        if (!TextUtils.isEmpty(status.getStatus())) {
            trialLayout.setVisibility(View.GONE);
            setTrialPassed();
        }

        // The KDS step is always hidden and passed here, so it never blocks the report.
        kdsLayout.setVisibility(View.GONE);
        setKdsPassed();

        // Recomputed after the fixed steps are set, so the report button starts in a state that
        // matches them.
        updateReportButton();

        // Hides both rows' buttons and images, so these two steps can be neither seen nor changed
        // from the dialog.
        ignoreInvoiceNumberButton.setVisibility(View.GONE);
        actionInvoiceNumberButton.setVisibility(View.GONE);
        ignoreDeleteOrderButton.setVisibility(View.GONE);
        actionDeleteOrderButton.setVisibility(View.GONE);
        passInvoiceNumberImage.setVisibility(View.GONE);
        failInvoiceNumberImage.setVisibility(View.GONE);
        passDeleteOrderImage.setVisibility(View.GONE);
        failDeleteOrderImage.setVisibility(View.GONE);

    }


    @Override
    public void onAttach(Activity activity) {
        // The cast below throws ClassCastException if the host is not a FragmentActivity.
        super.onAttach(activity);
        // The table map or the quick-service screen.
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity; closeDayButton and refreshImage have their own
        // listeners and never reach this method.
        if (v == ignoreKdsButton) {
            setKdsPassed();
        } else if (v == actionKdsButton) {
            // Action buttons that go to the controller do not mark the step here; it stays failed
            // until one of the set...Passed methods is called.
            controller.actionKds(this);
        } else if (v == ignoreClockButton) {
            setClockPassed();
        } else if (v == actionClockButton) {
            controller.actionClock(this);
        } else if (v == ignoreCashCloseOutButton) {
            setCashCloseOutPassed();
        } else if (v == actionCashCloseOutButton) {
            // With the feature, the cash screen is opened and the step is marked passed at once,
            // without waiting for that screen to finish; without it, an upgrade dialog is shown
            // and the step stays failed.
            if (ActivityNavigator.hasFeature("com.dormevo.restpos.feature.payinout", activity, null)) {
                activity.startActivity(new Intent(activity, OpCashInOutActivity.class));
                setCashCloseOutPassed();
            } else {
                ActivityNavigator.showUpgradeDialog(activity, "com.dormevo.restpos.feature.payinout");
            }
        } else if (v == ignoreOrderNumberButton) {
            setOrderNumberPassed();
        } else if (v == actionOrderNumberButton) {
            controller.actionOrderNumber(this);
        } else if (v == ignoreCloseOrderButton) {
            setCloseOrderPassed();
        } else if (v == actionCloseOrderButton) {
            // Opens the unpaid-orders screen without marking the step; onResume on return
            // re-checks only KDS, clock and order number, not this step.
            activity.startActivity(new Intent(activity, OpOrderUnpaidActivity.class));
        } else if (v == ignoreInvoiceNumberButton) {
            setInvoiceNumberPassed();
        } else if (v == actionInvoiceNumberButton) {
            controller.actionInvoiceNumber(this);
        } else if (v == ignoreDeleteOrderButton) {
            setDeleteOrderPassed();
        } else if (v == actionDeleteOrderButton) {
            controller.actionDeleteOrder(this);
        } else if (v == actionTrialButton) {
            // The trial has no check of its own here; its action button simply marks it passed.
            setTrialPassed();
        } else if (v == actionReportButton) {
            if (ActivityNavigator.hasFeature("com.dormevo.restpos.feature.companyreport",
                    activity, null)) {
                // Marked passed, which enables close-day, before the report is loaded.
                setReportPassed();
                controller.loadReport(0);
            } else {
                ActivityNavigator.showUpgradeDialog(activity, "com.dormevo.restpos.feature.companyreport");
            }

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_op_end_of_day, container);
        ignoreKdsButton = rootView.findViewById(R.id.btnIgnoreKDS);
        actionKdsButton = rootView.findViewById(R.id.btnActionKDS);
        ignoreClockButton = rootView.findViewById(R.id.btnIgnoreClock);
        actionClockButton = rootView.findViewById(R.id.btnActionClock);
        ignoreOrderNumberButton = rootView.findViewById(R.id.btnIgnoreOrderNumber);
        actionOrderNumberButton = rootView.findViewById(R.id.btnActionOrderNumber);
        ignoreCloseOrderButton = rootView.findViewById(R.id.btnIgnoreCloseOrder);
        actionCloseOrderButton = rootView.findViewById(R.id.btnActionCloseOrder);
        ignoreInvoiceNumberButton = rootView.findViewById(R.id.btnIgnoreInvoiceNumber);
        actionInvoiceNumberButton = rootView.findViewById(R.id.btnActionInvoiceNumber);
        ignoreDeleteOrderButton = rootView.findViewById(R.id.btnIgnoreDeleteOrder);
        actionDeleteOrderButton = rootView.findViewById(R.id.btnActionDeleteOrder);
        actionTrialButton = rootView.findViewById(R.id.btnActionTrial);
        ignoreCashCloseOutButton = rootView.findViewById(R.id.btnIgnoreCashCloseOut);
        actionCashCloseOutButton = rootView.findViewById(R.id.btnActionCashCloseOut);
        actionReportButton = rootView.findViewById(R.id.btnActionReport);
        closeDayButton = rootView.findViewById(R.id.btnCloseDay);

        // closeDayButton is not given this listener; it gets a confirming one below.
        ignoreKdsButton.setOnClickListener(this);
        actionKdsButton.setOnClickListener(this);
        ignoreClockButton.setOnClickListener(this);
        actionClockButton.setOnClickListener(this);
        ignoreOrderNumberButton.setOnClickListener(this);
        actionOrderNumberButton.setOnClickListener(this);
        ignoreCloseOrderButton.setOnClickListener(this);
        actionCloseOrderButton.setOnClickListener(this);
        ignoreInvoiceNumberButton.setOnClickListener(this);
        actionInvoiceNumberButton.setOnClickListener(this);
        ignoreDeleteOrderButton.setOnClickListener(this);
        actionDeleteOrderButton.setOnClickListener(this);
        actionTrialButton.setOnClickListener(this);
        ignoreCashCloseOutButton.setOnClickListener(this);
        actionCashCloseOutButton.setOnClickListener(this);
        actionReportButton.setOnClickListener(this);

        refreshImage = rootView.findViewById(R.id.ivRefresh);
        passKdsImage = rootView.findViewById(R.id.ivPassKDS);
        failKdsImage = rootView.findViewById(R.id.ivFailKDS);
        passClockImage = rootView.findViewById(R.id.ivPassClock);
        failClockImage = rootView.findViewById(R.id.ivFailClock);
        passOrderNumberImage = rootView.findViewById(R.id.ivPassOrderNumber);
        failOrderNumberImage = rootView.findViewById(R.id.ivFailOrderNumber);
        passCloseOrderImage = rootView.findViewById(R.id.ivPassCloseOrder);
        failCloseOrderImage = rootView.findViewById(R.id.ivFailCloseOrder);
        passInvoiceNumberImage = rootView.findViewById(R.id.ivPassInvoiceNumber);
        failInvoiceNumberImage = rootView.findViewById(R.id.ivFailInvoiceNumber);
        passDeleteOrderImage = rootView.findViewById(R.id.ivPassDeleteOrder);
        failDeleteOrderImage = rootView.findViewById(R.id.ivFailDeleteOrder);
        passTrialImage = rootView.findViewById(R.id.ivPassTrial);
        failTrialImage = rootView.findViewById(R.id.ivFailTrial);
        passReportImage = rootView.findViewById(R.id.ivPassReport);
        failReportImage = rootView.findViewById(R.id.ivFailReport);
        passCashCloseOutImage = rootView.findViewById(R.id.ivPassCashCloseOut);
        failCashCloseOutImage = rootView.findViewById(R.id.ivFailCashCloseOut);
        trialLayout = rootView.findViewById(R.id.layoutTrial);
        kdsLayout = rootView.findViewById(R.id.layoutKDS);

        // The close-day click opens a confirmation first, and only its confirm callback hands the
        // fragment to controller.closeDay.
        closeDayButton.setOnClickListener(new ConfirmClickListener(resources) {
            @Override
            protected void onConfirmClick() {
                ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                confirmDialog.setMessage(R.string.msgEndDayConfirm);
                confirmDialog.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        controller.closeDay(EndOfDayFragment.this);
                    }
                });
                confirmDialog.show();
            }
        });

        refreshImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetState();
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        // Runs on each resume, including return from a screen this dialog started, and also when
        // resetState calls it directly.
        super.onResume();
        controller.checkKdsStatus(this);
        controller.checkClockStatus(this);
        controller.checkOrderNumberStatus(this);
    }

    public void showEndDayMessage(OperationTime operationTime) {
        // The message is the end-day text, a space, the close time formatted with dateFormat and
        // timeFormat, a period, then the detail text.
        String em = activity.getString(R.string.msgEndDay);
        String msg = em + " " + DateFormatter.format(operationTime.getCloseTime(), dateFormat, timeFormat) +
                ". " + activity.getString(R.string.msgEndDayDetail);
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

        // The toast is shown with the activity context before the dialog is dismissed and the app
        // restarted.
        dismiss();

        ActivityNavigator.restartApp(activity);
    }
}
