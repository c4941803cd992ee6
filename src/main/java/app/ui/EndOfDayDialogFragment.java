/*
 * Runs an end-of-day checklist dialog inside a TableListActivity, where each check row shows a
 * pass or fail icon and offers ignore and action buttons. Ignore buttons and some actions mark a
 * row passed directly, while other actions hand this fragment to the activity's presenter or start
 * another activity. After each click, updateButtonStates recomputes the gates: the report needs
 * the counted rows passed, and closing the day needs the report passed. Lifecycle order matters:
 * onAttach stores the activity, onActivityCreated fetches the presenter from it, and onResume then
 * uses that presenter to run the automatic checks.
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
import com.dormevo.restpos.TableListActivity;
import com.dormevo.restpos.UnpaidOrderListActivity;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;
import app.pos.helper.LoginHelper;
import app.presenter.TableListTasks;
import app.config.AppConfig;

public class EndOfDayDialogFragment extends BaseDialogFragment implements View.OnClickListener{

    /**
     * Most check rows have an ignore and an action button. The trial and report rows have only an
     * action button, and closeDayButton ends the day.
     */
    private Button closeDayButton, ignoreKdsButton, actionKdsButton,ignoreClockButton, actionClockButton,ignoreInvoiceNumberButton,
            actionInvoiceNumberButton, ignoreDeleteOrderButton, actionDeleteOrderButton,ignoreOrderNumberButton, actionOrderNumberButton,
            ignoreCloseOrderButton, actionCloseOrderButton, actionTrialButton, ignoreCashCloseOutButton, actionCashCloseOutButton,actionReportButton;
    /**
     * The pass and fail icons' visibility is the only record of whether a check passed, and
     * updateButtonStates reads these visibilities to decide the gates. refreshImage is the
     * clickable reset control.
     */
    private ImageView refreshImage, passKdsImage, failKdsImage, passClockImage,failClockImage, passInvoiceNumberImage, failInvoiceNumberImage,
            passDeleteOrderImage, failDeleteOrderImage,passCloseOrderImage,failCloseOrderImage, passOrderNumberImage,failOrderNumberImage,
            passTrialImage,failTrialImage, passReportImage, failReportImage, passCashCloseOutImage, failCashCloseOutImage;
    /**
     * Taken from the host activity in onActivityCreated and null before that, so onResume and the
     * action clicks depend on that callback having run first.
     */
    private TableListTasks endOfDayController;
    private TableListActivity tableListActivity;
    private AppConfig trialChecker;
    /**
     * trialLayout is hidden once a license key exists, which drops the trial row from the report
     * gate. kdsLayout is hidden on every state update.
     */
    private LinearLayout trialLayout,kdsLayout;

    public EndOfDayDialogFragment() {}


    /**
     * The trial row has no ignore button to disable. No gate refresh happens here; onClick and
     * onActivityCreated call updateButtonStates afterwards.
     */
    private void markTrialPassed() {
        passTrialImage.setVisibility(View.VISIBLE);
        failTrialImage.setVisibility(View.GONE);
        actionTrialButton.setEnabled(false);
    }

    /**
     * Once this pass icon shows, updateButtonStates leaves the report button alone and enables
     * close day.
     */
    private void markReportPassed() {
        passReportImage.setVisibility(View.VISIBLE);
        failReportImage.setVisibility(View.GONE);
        actionReportButton.setEnabled(false);
    }
    /**
     * Runs on every updateButtonStates call, so the KDS row is always hidden and counted as
     * passed, and the KDS term in the report gate is always met.
     */
    private void hideKdsLayout() {
        this.kdsLayout.setVisibility(View.GONE);
        this.markKdsPassed();
    }
    /**
     * Puts every counted row back to failed with its buttons enabled, reruns the automatic checks
     * through onResume, and then recomputes the gates. The invoice number and delete order rows
     * are not touched and stay hidden.
     */
    private void resetAllChecks() {
        passCloseOrderImage.setVisibility(View.GONE);
        failCloseOrderImage.setVisibility(View.VISIBLE);
        ignoreCloseOrderButton.setEnabled(true);
        actionCloseOrderButton.setEnabled(true);

        passKdsImage.setVisibility(View.GONE);
        failKdsImage.setVisibility(View.VISIBLE);
        ignoreKdsButton.setEnabled(true);
        actionKdsButton.setEnabled(true);

        passClockImage.setVisibility(View.GONE);
        failClockImage.setVisibility(View.VISIBLE);
        ignoreClockButton.setEnabled(true);
        actionClockButton.setEnabled(true);

        passOrderNumberImage.setVisibility(View.GONE);
        failOrderNumberImage.setVisibility(View.VISIBLE);
        ignoreOrderNumberButton.setEnabled(true);
        actionOrderNumberButton.setEnabled(true);

        // The trial row is reset even when trialLayout is hidden. In that case the gate still
        // skips it, because it tests trialLayout's visibility before the trial icon.
        passTrialImage.setVisibility(View.GONE);
        failTrialImage.setVisibility(View.VISIBLE);
        actionTrialButton.setEnabled(true);

        passReportImage.setVisibility(View.GONE);
        failReportImage.setVisibility(View.VISIBLE);
        actionReportButton.setEnabled(true);

        passReportImage.setVisibility(View.GONE);
        failReportImage.setVisibility(View.VISIBLE);
        actionReportButton.setEnabled(true);

        passCashCloseOutImage.setVisibility(View.GONE);
        failCashCloseOutImage.setVisibility(View.VISIBLE);
        ignoreCashCloseOutButton.setEnabled(true);
        actionCashCloseOutButton.setEnabled(true);

        // onResume is called directly here, which also runs super.onResume, to rerun the
        // presenter's checks for pending orders, tables and order number.
        onResume();
        updateButtonStates();
    }
    /**
     * Example: if clock, order number, close order and cash close-out have passed and a license
     * key has hidden the trial row, the report button is enabled. If cash close-out still shows
     * failed, the report button is disabled, and close day stays disabled until the report has
     * passed.
     */
    private void updateButtonStates() {
        this.hideKdsLayout();
        // Once the report has passed, its button stays as markReportPassed left it, which is
        // disabled.
        if (passReportImage.getVisibility() != View.VISIBLE) {
            // The report may only be run once every other check has passed
            if (passKdsImage.getVisibility() == View.VISIBLE && passClockImage.getVisibility() == View.VISIBLE && passOrderNumberImage.getVisibility() == View.VISIBLE
                    && passCloseOrderImage.getVisibility() == View.VISIBLE && passCashCloseOutImage.getVisibility() == View.VISIBLE && (this.trialLayout.getVisibility() != View.VISIBLE || this.passTrialImage.getVisibility() == View.VISIBLE)) {
                this.actionReportButton.setEnabled(true);
            } else {
                this.actionReportButton.setEnabled(false);
            }
        }

        if(this.passReportImage.getVisibility() == View.VISIBLE) {
            this.closeDayButton.setEnabled(true);
        } else {
            this.closeDayButton.setEnabled(false);
        }


    }

    /**
     * The gates are not refreshed here; clicks reach this method through onClick, which ends with
     * updateButtonStates.
     */
    public void markCashCloseOutPassed() {
        this.passCashCloseOutImage.setVisibility(View.VISIBLE);
        this.failCashCloseOutImage.setVisibility(View.GONE);
        this.ignoreCashCloseOutButton.setEnabled(false);
        this.actionCashCloseOutButton.setEnabled(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on onAttach having set tableListActivity.
        endOfDayController = tableListActivity.getPresenter();
        trialChecker = new AppConfig(tableListActivity);
        // TextUtils.isEmpty is true for null or zero length. Any other key removes the trial row
        // and marks it passed, so it no longer blocks the report.
        if (!TextUtils.isEmpty(trialChecker.getLicenseKey())) {
            this.trialLayout.setVisibility(View.GONE);
            this.markTrialPassed();
        }
        updateButtonStates();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a TableListActivity, so this
        // fragment needs that host.
        tableListActivity = (TableListActivity) activity;
    }

    @Override
    public void onClick(View v) {
        // Branches compare view identity against the stored fields, so at most one branch runs.
        // The updateButtonStates call at the end recomputes the gates after any click.
        if (v == ignoreKdsButton) {
            markKdsPassed();
        } else if (v == actionKdsButton) {
            // The presenter actions receive this fragment. The row itself stays failed here until
            // one of the mark methods is called.
            endOfDayController.sendToKitchen(this);
        } else if (v == ignoreClockButton) {
            markClockPassed();
        } else if (v == actionClockButton) {
            endOfDayController.chooseStaff(this);
        } else if (v == ignoreOrderNumberButton) {
            markOrderNumberPassed();
        } else if (v == actionOrderNumberButton) {
            endOfDayController.saveSetting(this);
        } else if (v == ignoreCloseOrderButton) {
            markCloseOrderPassed();
        } else if (v == actionCloseOrderButton) {
            // Opening the unpaid order list does not mark the row passed. When the host resumes,
            // onResume reruns the checks.
            this.tableListActivity.startActivity(new Intent(this.tableListActivity, UnpaidOrderListActivity.class));
        } else if (v == ignoreInvoiceNumberButton) {
            markInvoiceNumberPassed();
        } else if (v == actionInvoiceNumberButton) {
            endOfDayController.saveTasks(this);
        } else if (v == ignoreDeleteOrderButton) {
            this.markDeleteOrderPassed();
        } else if (v == this.actionDeleteOrderButton) {
            this.endOfDayController.deleteOrders(this);
        } else if (v == this.actionTrialButton) {
            this.markTrialPassed();
        } else if (v == this.ignoreCashCloseOutButton) {
            this.markCashCloseOutPassed();
        } else if (v == this.actionCashCloseOutButton) {
            // Both feature-gated actions test the key with LoginHelper first. When the key is
            // locked they only show the locked notice, and the row stays failed.
            if(LoginHelper.isFeatureUnlocked("com.dormevo.restpos.feature.payinout", tableListActivity, null)) {
                this.tableListActivity.startActivity(new Intent(this.tableListActivity, CashInOutActivity.class));
                // The row is marked passed as soon as the activity is started, without waiting for
                // it to finish.
                this.markCashCloseOutPassed();
            } else {
                LoginHelper.showFeatureLocked(this.tableListActivity,"com.dormevo.restpos.feature.payinout");
            }
        } else if (v == this.actionReportButton) {
            if(LoginHelper.isFeatureUnlocked("com.dormevo.restpos.feature.companyreport", tableListActivity, null)) {
                // The row is marked passed before the report is shown, so the trailing
                // updateButtonStates enables close day.
                this.markReportPassed();
                this.endOfDayController.showReport(0);
            } else {
                LoginHelper.showFeatureLocked(this.tableListActivity,"com.dormevo.restpos.feature.companyreport");
            }
        } else if (v == this.refreshImage) {
            // resetAllChecks already ends with updateButtonStates, so after a refresh the gates
            // are computed a second time by the call below.
            this.resetAllChecks();
        }
        updateButtonStates();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_end_of_day, container);
        ignoreKdsButton = view.findViewById(R.id.btnIgnoreKDS);
        actionKdsButton = view.findViewById(R.id.btnActionKDS);
        ignoreClockButton = view.findViewById(R.id.btnIgnoreClock);
        actionClockButton = view.findViewById(R.id.btnActionClock);
        ignoreOrderNumberButton = view.findViewById(R.id.btnIgnoreOrderNumber);
        actionOrderNumberButton = view.findViewById(R.id.btnActionOrderNumber);
        ignoreCloseOrderButton = view.findViewById(R.id.btnIgnoreCloseOrder);
        actionCloseOrderButton = view.findViewById(R.id.btnActionCloseOrder);
        ignoreInvoiceNumberButton = view.findViewById(R.id.btnIgnoreInvoiceNumber);
        actionInvoiceNumberButton = view.findViewById(R.id.btnActionInvoiceNumber);
        ignoreDeleteOrderButton = view.findViewById(R.id.btnIgnoreDeleteOrder);
        actionDeleteOrderButton = view.findViewById(R.id.btnActionDeleteOrder);
        actionTrialButton = view.findViewById(R.id.btnActionTrial);
        ignoreCashCloseOutButton = view.findViewById(R.id.btnIgnoreCashCloseOut);
        actionCashCloseOutButton = view.findViewById(R.id.btnActionCashCloseOut);
        actionReportButton = view.findViewById(R.id.btnActionReport);
        closeDayButton = view.findViewById(R.id.btnCloseDay);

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

        refreshImage = view.findViewById(R.id.ivRefresh);
        passKdsImage = view.findViewById(R.id.ivPassKDS);
        failKdsImage = view.findViewById(R.id.ivFailKDS);
        passClockImage = view.findViewById(R.id.ivPassClock);
        failClockImage = view.findViewById(R.id.ivFailClock);
        passOrderNumberImage = view.findViewById(R.id.ivPassOrderNumber);
        failOrderNumberImage = view.findViewById(R.id.ivFailOrderNumber);
        passCloseOrderImage = view.findViewById(R.id.ivPassCloseOrder);
        failCloseOrderImage = view.findViewById(R.id.ivFailCloseOrder);
        passInvoiceNumberImage = view.findViewById(R.id.ivPassInvoiceNumber);
        failInvoiceNumberImage = view.findViewById(R.id.ivFailInvoiceNumber);
        passDeleteOrderImage = view.findViewById(R.id.ivPassDeleteOrder);
        failDeleteOrderImage = view.findViewById(R.id.ivFailDeleteOrder);
        passTrialImage = view.findViewById(R.id.ivPassTrial);
        failTrialImage = view.findViewById(R.id.ivFailTrial);
        passReportImage = view.findViewById(R.id.ivPassReport);
        failReportImage = view.findViewById(R.id.ivFailReport);
        passCashCloseOutImage = view.findViewById(R.id.ivPassCashCloseOut);
        failCashCloseOutImage = view.findViewById(R.id.ivFailCashCloseOut);

        trialLayout = view.findViewById(R.id.layoutTrial);
        kdsLayout = view.findViewById(R.id.layoutKDS);

        // closeDayButton uses its own listener instead of onClick. Only confirming the dialog
        // calls the presenter's endDay with this fragment.
        closeDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ConfirmDialog confirmDialog = new ConfirmDialog(EndOfDayDialogFragment.this.tableListActivity);
                confirmDialog.setMessage(R.string.msgEndDayConfirm);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        endOfDayController.endDay(EndOfDayDialogFragment.this);
                    }
                });
                confirmDialog.show();
            }
        });
        this.refreshImage.setOnClickListener(this);
        // The invoice number and delete order rows are hidden, and their icons are never read by
        // the report gate. Their listeners stay attached.
        actionInvoiceNumberButton.setVisibility(View.GONE);
        actionDeleteOrderButton.setVisibility(View.GONE);
        ignoreDeleteOrderButton.setVisibility(View.GONE);
        ignoreInvoiceNumberButton.setVisibility(View.GONE);
        passInvoiceNumberImage.setVisibility(View.GONE);
        failInvoiceNumberImage.setVisibility(View.GONE);
        passDeleteOrderImage.setVisibility(View.GONE);
        failDeleteOrderImage.setVisibility(View.GONE);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the direct call from resetAllChecks, in this order:
        // pending orders, tables, order number.
        this.endOfDayController.checkPendingOrders(this);
        this.endOfDayController.checkTables(this);
        this.endOfDayController.checkOrderNumber(this);
    }

    /**
     * Unlike the other public mark methods, this one does not call updateButtonStates. That method
     * reaches here through hideKdsLayout, so calling it back would recurse without end.
     */
    public void markKdsPassed() {
        passKdsImage.setVisibility(View.VISIBLE);
        failKdsImage.setVisibility(View.GONE);
        ignoreKdsButton.setEnabled(false);
        actionKdsButton.setEnabled(false);
    }

    /**
     * Refreshes the gates itself, so a caller outside onClick also sees the report and close-day
     * buttons updated.
     */
    public void markClockPassed() {
        this.passClockImage.setVisibility(View.VISIBLE);
        this.failClockImage.setVisibility(View.GONE);
        this.ignoreClockButton.setEnabled(false);
        this.actionClockButton.setEnabled(false);
        updateButtonStates();
    }

    /**
     * Dismisses the dialog first, then tells LoginHelper the day is closed, using the stored
     * activity.
     */
    public void closeAndReturn() {
        this.dismiss();
        LoginHelper.onDayClosed(this.tableListActivity);
    }

    public void markCloseOrderPassed() {
        this.passCloseOrderImage.setVisibility(View.VISIBLE);
        this.failCloseOrderImage.setVisibility(View.GONE);
        this.ignoreCloseOrderButton.setEnabled(false);
        this.actionCloseOrderButton.setEnabled(false);
        updateButtonStates();
    }

    /**
     * Not part of the report gate, so this method skips the gate refresh.
     */
    public void markDeleteOrderPassed() {
        this.passDeleteOrderImage.setVisibility(View.VISIBLE);
        this.failDeleteOrderImage.setVisibility(View.GONE);
        this.ignoreDeleteOrderButton.setEnabled(false);
        this.actionDeleteOrderButton.setEnabled(false);
    }

    public void markInvoiceNumberPassed() {
        this.passInvoiceNumberImage.setVisibility(View.VISIBLE);
        this.failInvoiceNumberImage.setVisibility(View.GONE);
        this.ignoreInvoiceNumberButton.setEnabled(false);
        this.actionInvoiceNumberButton.setEnabled(false);
    }



    public void markOrderNumberPassed() {
        this.passOrderNumberImage.setVisibility(View.VISIBLE);
        this.failOrderNumberImage.setVisibility(View.GONE);
        this.ignoreOrderNumberButton.setEnabled(false);
        this.actionOrderNumberButton.setEnabled(false);
        updateButtonStates();
    }

}
