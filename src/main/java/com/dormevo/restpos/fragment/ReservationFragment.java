/*
 * Form for creating, editing, deleting and seating a single table reservation. bindReservation
 * copies a Reservation into the fields; the date and time pickers keep raw values in reservedDate
 * and reservedTime, while the fields show formatted text. On save, validateForm writes the fields
 * back into the reservation and a Customer, and the presenter is asked to save or update. The
 * presenter reports back through handleLoadResult, handleCheckResult, handleUpdateResult,
 * showTablePicker and onCustomersLoaded. The views must exist from onCreateView before
 * onActivityCreated binds the reservation from the arguments.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import ui.ChoiceDialog;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import app.dialog.TableNumberDialog3;
import app.pos.helper.DateTimeUtils;
import app.pos.helper.LoginHelper;
import app.pos.helper.PosHelper;
import app.presenter.ReservationPresenter;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.ReservationActivity;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;
import common.DateParseUtil;
import util.DatePickerHelper;
import app.util.DateTimeUtil;
import datetime.TimePickerHelper;

import util.DateRangeUtil;
import app.util.InputValidator;
import app.format.NumberParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReservationFragment extends BaseFragment {

    /**
     * Name and phone are autocomplete fields whose suggestion lists are filled in
     * onCustomersLoaded.
     */
    private AutoCompleteTextView nameEdit;
    private AutoCompleteTextView phoneEdit;
    private EditText emailEdit;
    private EditText notesEdit;
    private EditText guestNumberEdit;
    private ImageButton addButton;
    private ImageButton subtractButton;
    private EditText dateEdit;
    private EditText timeEdit;
    private Button tableButton;
    private Button saveButton;
    private Button deleteButton;
    private View rootView;
    /**
     * Starts as an empty list in onActivityCreated and is replaced by the presenter's data in
     * onCustomersLoaded; the suggestion fill and the transfer lookup both search it.
     */
    private List<Customer> customers;
    private Reservation reservation;
    /**
     * Raw date and time from the pickers, or from the bound reservation; validateForm saves these,
     * not the formatted text shown in the fields.
     */
    private String reservedDate;
    private String reservedTime;
    private ReservationActivity activity;
    private ReservationPresenter presenter;
    /**
     * The customer picked from a suggestion; it is reused on save so that customer is updated
     * rather than a new one created.
     */
    private Customer selectedCustomer;
    private Button transferButton;

    private void pickDate(final EditText editText, String date) {
        DatePickerHelper.show(activity, date, new DatePickerHelper.DatePickerListener() {
            @Override
            public void onDatePicked(String date) {
                // The raw value is stored before formatting, because the formatted text is never
                // parsed back.
                reservedDate = date;
                editText.setText(DateFormatter.formatDate(reservedDate, deviceId));
            }
        });
    }

    private void pickTime(final EditText editText, String time) {
        TimePickerHelper.show(activity, time, new TimePickerHelper.OnTimePickedListener() {
            @Override
            public void onTimePicked(String time) {
                reservedTime = time;
                editText.setText(DateFormatter.formatTime(reservedTime, deviceName));
            }
        });
    }

    private void resetReservation() {
        // A new empty reservation and no chosen customer, so the next save creates rather than
        // updates.
        reservation = new Reservation();
        selectedCustomer = null;
        bindReservation();
    }

    /**
     * Type 1 matches on phone; any other type matches on name.
     */
    private void fillCustomerFields(int type, String value) {
        // fill the form from the customer whose name (type 0) or phone (type 1) matches
        if (customers != null && customers.size() > 0) {
            // The loop does not stop at the first match, so if several customers match, the last
            // one fills the fields.
            for (Customer customer : customers) {
                String customerValue = customer.getName();
                if (type == 1) {
                    customerValue = customer.getTel();
                }
                if (customerValue != null && customerValue.equals(value)) {
                    selectedCustomer = customer;
                    phoneEdit.setText(customer.getTel());
                    nameEdit.setText(customer.getName());
                    emailEdit.setText(customer.getEmail());
                }
            }
        }
    }

    private void bindReservation() {
        nameEdit.setText(reservation.getName());
        phoneEdit.setText(reservation.getPhone());
        emailEdit.setText(reservation.getEmail());
        notesEdit.setText(reservation.getNotes());
        // A guest number of 0 (an unset reservation) is shown as 1.
        guestNumberEdit.setText(reservation.getGuestNumber() + "");
        if (reservation.getGuestNumber() == 0) {
            guestNumberEdit.setText("1");
        }
        // With no table name the button shows the select-table prompt; validateForm relies on
        // tableId to tell that prompt from a real name.
        if (TextUtils.isEmpty(reservation.getTableName())) {
            tableButton.setText(getString(R.string.selectTableName));
        } else {
            tableButton.setText(reservation.getTableName());
        }
        // The transfer button is only hidden here; onActivityCreated is where it is shown.
        if (reservation.getTableId() == 0 && TextUtils.isEmpty(reservation.getTableName())) {
            transferButton.setVisibility(View.GONE);
        }

        // Delete appears only for a reservation that already has an id.
        if (reservation.getId() == 0) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        reservedDate = reservation.getReservedDate();
        // A missing date or time defaults to the current one, so a new reservation starts at now.
        if (TextUtils.isEmpty(reservedDate)) {
            reservedDate = DateTimeUtil.currentDate();
        }
        reservedTime = reservation.getReservedTime();
        if (TextUtils.isEmpty(reservedTime)) {
            reservedTime = DateTimeUtil.currentTime();
        }
        dateEdit.setText(DateFormatter.formatDate(reservedDate, deviceId));
        timeEdit.setText(DateFormatter.formatTime(reservedTime, deviceName));
    }

    /**
     * Checks email, phone, name and guest number in that order, focusing the first failing field,
     * then copies the form into the reservation and its customer. Returns false on the first
     * failure.
     */
    private boolean validateForm() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String notes = notesEdit.getText().toString();
        String guestNumber = guestNumberEdit.getText().toString();
        String tableName = tableButton.getText().toString();

        // An empty email is allowed; only a non-empty one must match the pattern.
        if (!TextUtils.isEmpty(email)) {
            if (!InputValidator.EMAIL_PATTERN.matcher(email).matches()) {
                emailEdit.setError(getString(R.string.errorEmailFormat));
                emailEdit.requestFocus();
                return false;
            }
        }
        emailEdit.setError(null);

        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.errorEmpty));
            phoneEdit.requestFocus();
            return false;
        }
        phoneEdit.setError(null);

        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(R.string.errorEmpty));
            nameEdit.requestFocus();
            return false;
        }
        nameEdit.setError(null);

        // Over 99 guests is rejected, and so is an empty field, which gets the error without
        // focus.
        if (!TextUtils.isEmpty(guestNumber)) {
            if (NumberParser.parseInt(guestNumber) > 99) {
                guestNumberEdit.requestFocus();
                guestNumberEdit.setError(getString(R.string.customer_num_limit));
                return false;
            }
        } else {
            guestNumberEdit.setError(getString(R.string.customer_num_limit));
            return false;
        }

        reservation.setGuestNumber(NumberParser.parseInt(guestNumber));
        // With no table chosen, the button text is the prompt, so an empty name is stored instead.
        if (reservation.getTableId() == 0) {
            reservation.setTableName("");
        } else {
            reservation.setTableName(tableName);
        }

        reservation.setName(name);
        reservation.setPhone(phone);
        reservation.setEmail(email);
        reservation.setNotes(notes);
        reservation.setReservedDate(reservedDate);
        reservation.setReservedTime(reservedTime);
        // A customer picked from a suggestion is edited with the typed values; otherwise a new one
        // is made.
        if (selectedCustomer == null) {
            selectedCustomer = new Customer();
        }
        selectedCustomer.setName(name);
        selectedCustomer.setTel(phone);
        selectedCustomer.setEmail(email);
        reservation.setCustomer(selectedCustomer);

        // The date and time check runs last, so the reservation has already been filled even when
        // it fails.
        if (!DateRangeUtil.isValidDateTime(reservation.getReservedDate(), reservation.getReservedTime())) {
            Toast.makeText(activity, getString(R.string.timeHint), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void confirmDelete() {
        // An unsaved reservation (id 0) has nothing to delete, so no dialog is shown.
        if (reservation.getId() > 0) {
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage(R.string.msgConfirmDelete);
            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    presenter.deleteReservation(reservation);
                }
            });
            dialog.show();
        }
    }

    /**
     * In today mode the list in the activity is refreshed from serviceData and the form cleared
     * for a new entry; otherwise the screen closes.
     */
    public void handleLoadResult(Map<String, Object> result) {
        if (activity.isTodayMode()) {
            Map<String, List<Reservation>> serviceData = (Map<String, List<Reservation>>) result.get("serviceData");
            activity.showReservationsByDate(serviceData);
            resetReservation();
        } else {
            activity.onBackPressed();
        }

    }

    /**
     * Customers without a phone are left out of the phone suggestions, and those without a name
     * out of the name suggestions, so the two lists need not line up.
     */
    public void onCustomersLoaded(Map<String, Object> result) {
        customers = (List<Customer>) result.get("serviceData");
        List<String> phones = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Customer customer : customers) {
            if (!TextUtils.isEmpty(customer.getTel())) {
                phones.add(customer.getTel());
            }
            if (!TextUtils.isEmpty(customer.getName())) {
                names.add(customer.getName());
            }
        }
        ArrayAdapter<String> phoneAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, phones);
        phoneEdit.setAdapter(phoneAdapter);
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names);
        nameEdit.setAdapter(nameAdapter);
    }

    /**
     * isPass false means the time clashes; the dialog then shows the window of the reservation
     * duration on each side of the requested time.
     */
    public void handleCheckResult(Map<String, Object> result, String reservedTime) {
        Boolean isPass = (Boolean) result.get("isPass");
        // isPass is a Boolean unboxed here, so the result map must contain it.
        if (isPass) {
            if (activity.isTodayMode()) {
                Map<String, List<Reservation>> serviceData = (Map<String, List<Reservation>>) result.get("serviceData");
                activity.showReservationsByDate(serviceData);
                resetReservation();
            } else {
                activity.onBackPressed();
            }
        } else {
            MessageDialog dialog = new MessageDialog(activity);
            // Example: with a duration of 60, endTime is 60 minutes after reservedTime and
            // startTime 60 minutes before.
            String endTime = DateTimeUtils.addMinutes(reservedTime, settingDataStore.getReservationDuration());
            String startTime = DateTimeUtils.addMinutes(reservedTime, -settingDataStore.getReservationDuration());
            String today = DateParseUtil.today(resources, deviceId);
            String startTimeFormatted = DateFormatter.formatDateTime(endTime, today, deviceName);
            String endTimeFormatted = DateFormatter.formatDateTime(startTime, today, deviceName);
            // The message receives the formatted earlier bound first and the later bound second.
            dialog.setMessage(String.format(getString(R.string.errorMsgReservation),
                    endTimeFormatted, startTimeFormatted));
            dialog.show();
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = activity.getPresenter();
        customers = new ArrayList<>();
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // A reservation passed in the arguments is edited; without one, a new reservation is
            // created below.
            reservation = mBundle.getParcelable("reservation");
        }
        if (reservation == null) {
            reservation = new Reservation();
        }
        // Transfer is offered only for a saved reservation, and then hidden again below if it has
        // neither a table id nor a table name.
        if (reservation.getId() > 0) {
            transferButton.setVisibility(View.VISIBLE);
        } else {
            transferButton.setVisibility(View.GONE);
        }

        if (reservation.getTableId() == 0 && TextUtils.isEmpty(reservation.getTableName())) {
            transferButton.setVisibility(View.GONE);
        }
        bindReservation();

        phoneEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked suggestion's text is read from the standard simple_list_item_1 text
                // view that the adapters use.
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                fillCustomerFields(1, textView.getText().toString());
            }
        });
        nameEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                fillCustomerFields(0, textView.getText().toString());
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // activity is set before super.onAttach and is cast to ReservationActivity, so another
        // host fails here.
        this.activity = (ReservationActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        String number = "";
        switch (view.getId()) {
            case R.id.reservationTable:
                // The view id is passed through so that showTablePicker knows which button asked
                // for the tables.
                presenter.loadTableReservations(R.id.reservationTable);
                break;
            case R.id.transferTable:
                // With a table already set, the customer matching the phone is attached and the
                // reservation is seated right away; otherwise the table picker is opened in
                // transfer mode.
                if (reservation.getTableId() > 0) {
                    reservation.setCustomer(PosHelper.findCustomerByTel(customers, reservation.getPhone()));
                    LoginHelper.assignTableReservation(activity, reservation);
                    presenter.loadReservationById(reservation.getId());
                } else {
                    presenter.loadTableReservations(R.id.transferTable);
                }

                break;
            case R.id.addNumber:
                number = guestNumberEdit.getText().toString();
                if (!TextUtils.isEmpty(number)) {
                    // Adding goes up to 99; the step that would pass it only sets an error and
                    // leaves the value unchanged.
                    int num = NumberParser.parseInt(number) + 1;
                    if (num > 99) {
                        guestNumberEdit.requestFocus();
                        guestNumberEdit.setError(getString(R.string.customer_num_limit));

                    } else {
                        guestNumberEdit.setText("" + num);
                    }
                } else {
                    guestNumberEdit.setText("1");
                }

                break;
            case R.id.subtractNumber:
                number = guestNumberEdit.getText().toString();
                if (!TextUtils.isEmpty(number)) {
                    int num = NumberParser.parseInt(number);
                    // Subtracting stops at 1; an empty field is reset to 1.
                    if (num > 1) {
                        guestNumberEdit.setText("" + (num - 1));
                    }
                } else {
                    guestNumberEdit.setText("1");
                }
                guestNumberEdit.setError(null);
                break;
            case R.id.editDate:
                pickDate(dateEdit, reservedDate);
                break;
            case R.id.editTime:
                pickTime(timeEdit, reservedTime);
                break;
            case R.id.btnSave:
                if (validateForm()) {
                    // An existing reservation is updated without the feature check; only creating
                    // a new one needs the feature.
                    if (reservation.getId() > 0) {
                        presenter.updateReservation(reservation, settingDataStore);
                    } else {
                        if (LoginHelper.checkFeature("com.dormevo.restpos.feature.reservation", activity, "rest_reservation")) {
                            presenter.saveReservation(reservation, settingDataStore);
                        } else {
                            LoginHelper.showUpgradeDialog(activity, "com.dormevo.restpos.feature.reservation");
                        }
                    }
                }
                break;
            case R.id.btnDelete:
                confirmDelete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Initial option menu.
     *
     * @param menu     menu
     * @param inflater inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Outside today mode, the today and add entries are removed from the menu.
        if (!activity.isTodayMode()) {
            menu.removeItem(R.id.menu_today);
            menu.removeItem(R.id.menu_add);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reservation, container, false);
        nameEdit = rootView.findViewById(R.id.reservationName);
        phoneEdit = rootView.findViewById(R.id.reservationPhone);
        emailEdit = rootView.findViewById(R.id.reservationEmail);
        notesEdit = rootView.findViewById(R.id.reservationNotes);
        guestNumberEdit = rootView.findViewById(R.id.reservationGuestNumber);
        dateEdit = rootView.findViewById(R.id.editDate);
        timeEdit = rootView.findViewById(R.id.editTime);
        tableButton = rootView.findViewById(R.id.reservationTable);
        transferButton = rootView.findViewById(R.id.transferTable);
        addButton = rootView.findViewById(R.id.addNumber);
        subtractButton = rootView.findViewById(R.id.subtractNumber);
        saveButton = rootView.findViewById(R.id.btnSave);
        deleteButton = rootView.findViewById(R.id.btnDelete);
        tableButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        subtractButton.setOnClickListener(this);
        dateEdit.setOnClickListener(this);
        timeEdit.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Delete starts hidden; bindReservation shows it for a saved reservation.
        deleteButton.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reservations are reloaded on each resume.
        presenter.loadReservations();
    }

    /**
     * Same flow as handleCheckResult, except that in today mode the reservations are also reloaded
     * after the form is cleared.
     */
    public void handleUpdateResult(Map<String, Object> result, String time) {
        Boolean isPass = (Boolean) result.get("isPass");
        if (isPass) {
            if (activity.isTodayMode()) {
                Map<String, List<Reservation>> serviceData = (Map<String, List<Reservation>>) result.get("serviceData");
                activity.showReservationsByDate(serviceData);
                resetReservation();
                presenter.loadReservations();
            } else {
                activity.onBackPressed();
            }
        } else {
            MessageDialog dialog = new MessageDialog(activity);
            String endTime = DateTimeUtils.addMinutes(time, settingDataStore.getReservationDuration());
            String startTime = DateTimeUtils.addMinutes(time, -settingDataStore.getReservationDuration());
            String today = DateParseUtil.today(resources, deviceId);
            String startTimeFormatted = DateFormatter.formatDateTime(endTime, today, deviceName);
            String endTimeFormatted = DateFormatter.formatDateTime(startTime, today, deviceName);
            dialog.setMessage(String.format(getString(R.string.errorMsgReservation),
                    endTimeFormatted, startTimeFormatted));
            dialog.show();
        }
    }

    /**
     * A pick from the reservation-table button only sets the table on the form; a pick from the
     * transfer button also seats the reservation and reloads it by id.
     */
    public void showTablePicker(Map<String, Object> result, final int viewId) {

        List<Table> tables = (List<Table>) result.get("serviceData");
        final TableNumberDialog3 dialog = new TableNumberDialog3(activity, tables, true);
        dialog.setTitle(R.string.selectTableName);
        dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoiceSelected(Object object) {
                Table table = (Table) object;
                if (viewId == R.id.reservationTable) {
                    tableButton.setText(table.getName());
                    reservation.setTableId(table.getId());
                    reservation.setTableName(table.getName());
                } else {
                    reservation.setTableId(table.getId());
                    reservation.setTableName(table.getName());
                    LoginHelper.assignTableReservation(activity, reservation);
                    presenter.loadReservationById(reservation.getId());
                }

            }
        });
        dialog.show();
    }
}
