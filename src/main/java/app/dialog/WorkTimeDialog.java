/*
 * Edits the punch-in and optional punch-out of one WorkTime record. The constructor splits each
 * stored value into date and time strings. These stay in raw form for comparison and saving, while
 * the fields show them through DateFormatter. The date and time fields open pickers, and a picked
 * value is kept only if the start stays before the end. Save requires an end time whenever an end
 * date is set, writes the strings back into the same WorkTime and passes it to the save listener;
 * delete asks for confirmation first.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dormevo.pos.bean.WorkTime;
import com.dormevo.restpos.WorkingHourActivity;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;
import app.log.DateFormatter;
import util.DatePickerHelper;
import datetime.TimePickerHelper;

/**
 * fire saveListener when user click save button.
 */
public class WorkTimeDialog extends BaseDialog implements View.OnClickListener {

    private SaveListener saveListener;
    private DeleteListener deleteListener;
    private TextView employeeView;
    private EditText startDateInput;
    private EditText startTimeInput;
    private EditText endDateInput;
    private EditText endTimeInput;

    private Button saveButton;
    private Button deleteButton;
    private Button cancelButton;
    private WorkTime workTime;

    /**
     * Raw date and time parts in the pickers' format, not the formatted field text; the pickers
     * compare them as strings, and save joins them with a space.
     */
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;

    private WorkingHourActivity workingHourActivity;
    private FragmentActivity activity;

    /**
     * WorkTimeDialog construct.
     */
    public WorkTimeDialog(FragmentActivity activity, WorkTime workTime) {
        super(activity, R.layout.dialog_work_time);
        this.activity = activity;
        // The constructor throws ClassCastException unless the activity is a WorkingHourActivity;
        // this reference is used as the toast context.
        this.workingHourActivity = (WorkingHourActivity) activity;
        this.workTime = workTime;

        employeeView = (TextView) findViewById(R.id.tvEmployee);
        startDateInput = (EditText) findViewById(R.id.tvStartWorkDate);
        startTimeInput = (EditText) findViewById(R.id.tvStartWorkTime);
        endDateInput = (EditText) findViewById(R.id.tvEndWorkDate);
        endTimeInput = (EditText) findViewById(R.id.tvEndWorkTime);

        saveButton = (Button) findViewById(R.id.btnSave);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        deleteButton.setVisibility(View.VISIBLE);

        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        startDateInput.setOnClickListener(this);
        startTimeInput.setOnClickListener(this);
        endDateInput.setOnClickListener(this);
        endTimeInput.setOnClickListener(this);

        // Non-focusable, so a tap reaches onClick and opens a picker instead of the keyboard.
        startDateInput.setFocusable(false);
        startTimeInput.setFocusable(false);
        endDateInput.setFocusable(false);
        endTimeInput.setFocusable(false);

        // The date is the text before the last space and the time is the text after the first, so
        // a value like D T gives D and T; a punch-in with no space makes substring throw.
        startDate = workTime.getPunchIn().substring(0, workTime.getPunchIn()
                .lastIndexOf(" "));
        startTime = workTime.getPunchIn().substring(
                workTime.getPunchIn().indexOf(" ") + 1);
        // An empty punch-out is an open shift: both end parts stay empty, and fillFields leaves
        // the end fields blank.
        if (!TextUtils.isEmpty(workTime.getPunchOut())) {
            endDate = workTime.getPunchOut().substring(0,
                    workTime.getPunchOut().lastIndexOf(" "));
            endTime = workTime.getPunchOut().substring(
                    workTime.getPunchOut().indexOf(" ") + 1);
        } else {
            endDate = "";
            endTime = "";
        }

        fillFields(workTime);
    }

    /**
     * Opens a date picker for the start or end date. A picked value is kept only if start stays
     * before end, times included (dates alone, equal allowed, while there is no end time), and the
     * field then shows it in the store's date format.
     */
    private void pickDate(final EditText editText, String date,
                          final boolean isStartDate) {
        DatePickerHelper.show(activity, date, new DatePickerHelper.DatePickerListener() {
            @Override
            public void onDatePicked(String myDate) {
                boolean isDateValid;
                if (isStartDate) {
                    // Dates are compared as strings, so they must be fixed-width and zero-padded
                    // for text order to match calendar order. Equal start and end dates are
                    // allowed while the start time stays before the end time.
                    isDateValid = TextUtils.isEmpty(endDate) || (TextUtils.isEmpty(endTime)
                            ? endDate.compareTo(myDate) >= 0
                            : (endDate + " " + endTime).compareTo(myDate + " " + startTime) > 0);
                } else {
                    // With no end time yet, the end date may equal the start date; with one, the
                    // full end must be strictly after the full start. For start D 09:00 and end
                    // time 08:00, picking end date D gives D 08:00, which sorts before D 09:00 and
                    // is rejected.
                    isDateValid = TextUtils.isEmpty(endTime)
                            ? myDate.compareTo(startDate) >= 0
                            : (myDate + " " + endTime).compareTo(startDate + " " + startTime) > 0;
                }
                if (isDateValid) {
                    if (isStartDate) {
                        startDate = myDate;
                    } else {
                        endDate = myDate;
                    }
                    // Only the raw value goes into the state variables; the field shows it in the
                    // format chosen for storeId.
                    editText.setText(DateFormatter.formatDate(myDate, storeId));
                } else {
                    Toast.makeText(workingHourActivity, R.string.msgErrorPunchIn,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Opens a time picker for the start or end time and keeps a picked value only if the full end
     * stays strictly after the full start; times, like dates, must be zero-padded for string order
     * to hold. For start 09:00 with the end on the same date, an end time of 09:00 is equal and
     * rejected, while 09:30 is kept.
     */
    private void pickTime(final EditText editText, String time, final boolean isStartTime) {
        TimePickerHelper.show(activity, time, new TimePickerHelper.OnTimePickedListener() {
            @Override
            public void onTimePicked(String myTime) {
                boolean isTimeValid;
                if (isStartTime) {
                    isTimeValid = TextUtils.isEmpty(endTime) ||
                            (endDate + " " + endTime)
                                    .compareTo(startDate + " " + myTime) > 0;
                } else {
                    // Reached only with an end date set, because onClick refuses the end-time
                    // picker while endDate is empty.
                    isTimeValid = (endDate + " " + myTime)
                            .compareTo(startDate + " " + startTime) > 0;
                }
                if (isTimeValid) {
                    if (isStartTime) {
                        startTime = myTime;
                    } else {
                        endTime = myTime;
                    }
                    editText.setText(DateFormatter.formatTime(myTime, deviceId));
                } else {
                    Toast.makeText(workingHourActivity, R.string.msgErrorPunchIn,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void fillFields(WorkTime workTime) {
        employeeView.setText(workTime.getUserName());
        startDateInput.setText(DateFormatter.formatDate(startDate, storeId));
        startTimeInput.setText(DateFormatter.formatTime(startTime, deviceId));
        if (!TextUtils.isEmpty(endDate)) {
            endDateInput.setText(DateFormatter.formatDate(endDate, storeId));
            endTimeInput.setText(DateFormatter.formatTime(endTime, deviceId));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                this.dismiss();
                break;
            case R.id.btnDelete:
                // Deleting goes through a confirmation; on confirm the optional delete listener
                // runs and this dialog closes either way.
                ConfirmDialog confirmDialog = new ConfirmDialog(context);
                confirmDialog.setMessage(R.string.msgConfirmDelete);
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        if (deleteListener != null) {
                            deleteListener.onDelete();
                        }
                        // WorkTimeDialog.this names the dialog, since a bare this here is the
                        // confirm listener.
                        WorkTimeDialog.this.dismiss();
                    }

                });
                confirmDialog.show();
                break;
            case R.id.btnSave:
                if (saveListener != null) {
                    // An end date without an end time, as left after picking only an end date on
                    // an open shift, blocks the save with a toast and keeps the dialog open.
                    if (!TextUtils.isEmpty(endDate) && TextUtils.isEmpty(endTime)) {
                        Toast.makeText(workingHourActivity, R.string.errorTime,
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Punch-out is written only when an end time exists, so an open shift saves
                    // without one; the record is changed in place before the listener sees it.
                    if (!TextUtils.isEmpty(endTime)) {
                        workTime.setPunchOut(endDate + " " + endTime);
                    }
                    workTime.setPunchIn(startDate + " " + startTime);
                    saveListener.onSaved(workTime);
                }
                // Also runs when the listener is missing, so the dialog then closes without the
                // end-time check or any write.
                this.dismiss();
                break;
            case R.id.tvStartWorkDate:
                pickDate(startDateInput, startDate, true);
                break;
            case R.id.tvStartWorkTime:
                // Each time picker needs its date first, since its check joins the date and the
                // time.
                if (TextUtils.isEmpty(startDate)) {
                    Toast.makeText(workingHourActivity, R.string.errorDateFirst,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                pickTime(startTimeInput, startTime, true);
                break;
            case R.id.tvEndWorkDate:
                pickDate(endDateInput, endDate, false);
                break;
            case R.id.tvEndWorkTime:
                if (TextUtils.isEmpty(endDate)) {
                    Toast.makeText(workingHourActivity, R.string.errorDateFirst,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                pickTime(endTimeInput, endTime, false);
                break;
            default:
                break;
        }

    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setSaveListener(SaveListener listener) {
        this.saveListener = listener;
    }

    /**
     * Receives the same WorkTime instance, typed as Object, after its punch values are written.
     */
    public interface SaveListener {

        /**
         * fire when user click save button.
         */
        void onSaved(Object work);

    }

    public interface DeleteListener {

        /**
         * fire when user click delete button.
         */
        void onDelete();

    }

}
