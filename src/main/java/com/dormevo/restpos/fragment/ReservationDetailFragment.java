/*
 * Edits one reservation in a form: it fills the fields from a Reservation and offers autocomplete
 * from a customer list to fill name, phone and email together. It also handles date, time and
 * table pickers and guest-count buttons, then validates and saves through the ReservationPresenter
 * supplied by the host MgrReservationActivity. The lifecycle sets things up in order: onAttach
 * stores the activity, onCreate reads the "reservation" argument, onCreateView finds the views,
 * onActivityCreated fetches the presenter and binds the reservation, and onResume asks the
 * presenter to load data. Loaded data enters through the public methods that take a result map
 * holding "serviceData". The `reservation` field is the working object that pickers and dialogs
 * change directly. collectInput copies the text fields into it before a save or a modification
 * check, and isModified compares it with the snapshot taken in bindReservation.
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

import app.dialog.TablePickerDialog2;
import app.format.DateDiffUtil;
import app.format.DatePickers;
import app.format.NumberParser;
import app.format.TimePickers;
import app.format.ValidationPatterns;
import app.helper.ActivityNavigator;
import app.helper.ActivityUtils;
import app.log.DateFormatter;
import app.log.DateUtil;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.MgrReservationActivity;
import com.dormevo.restpos.st.R;

import app.presenter.ReservationPresenter;
import app.common.ChoiceDialogs;
import dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReservationDetailFragment extends BaseFragment {

    /**
     * Host activity, cast in onAttach; it supplies the presenter, the feature check and the
     * manage-reservations permission.
     */
    private MgrReservationActivity mgrActivity;
    private ReservationPresenter presenter;
    /**
     * Customers offered for autocomplete; set to an empty list in onActivityCreated and replaced
     * by loadCustomers, so lookups before loading simply find nothing.
     */
    private List<Customer> customers;
    /**
     * Customer picked from a suggestion; collectInput creates one if none was picked and always
     * overwrites its name, tel and email with the form values.
     */
    private Customer selectedCustomer;
    private Reservation reservation;
    /**
     * Separate copy taken at the end of bindReservation; isModified compares the edited
     * reservation against it.
     */
    private Reservation originalReservation;
    private AutoCompleteTextView nameEdit;
    private AutoCompleteTextView phoneEdit;
    private EditText emailEdit;
    private EditText notesEdit;
    private EditText guestNumberEdit;
    private EditText dateEdit;
    private EditText timeEdit;
    private Button chooseTableButton;
    private Button transferTableButton;
    private ImageButton addNumberButton;
    private ImageButton subtractNumberButton;
    private Button saveButton;
    private Button deleteButton;

    /**
     * Type 1 matches the query against each customer's tel, any other type against the name, using
     * exact equality and skipping null values. Every match overwrites the form and
     * selectedCustomer, so with duplicates the last match in the list wins.
     */
    private void fillCustomer(int type, String query) {
        if (this.customers != null && this.customers.size() > 0) {
            for (Customer customer : this.customers) {
                String compare = customer.getName();
                if (type == 1) {
                    compare = customer.getTel();
                }
                if (compare != null && compare.equals(query)) {
                    selectedCustomer = customer;
                    phoneEdit.setText(customer.getTel());
                    nameEdit.setText(customer.getName());
                    emailEdit.setText(customer.getEmail());
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched here rather than in onCreate because onResume and the click handlers all need it
        // and mgrActivity is already set by onAttach.
        presenter = mgrActivity.getReservationPresenter();
        customers = new ArrayList<>();
        // Needs the view fields found in onCreateView, which runs before this method.
        bindReservation(reservation);

        phoneEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the shown text from text1, the TextView in the simple_list_item_1 rows
                // built by loadCustomers.
                TextView selectedTextView = (TextView) view.findViewById(android.R.id.text1);
                String selectedString = selectedTextView.getText().toString();
                fillCustomer(1, selectedString);
            }
        });
        nameEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedTextView = (TextView) view.findViewById(android.R.id.text1);
                String selectedString = selectedTextView.getText().toString();
                fillCustomer(0, selectedString);
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mgrActivity = (MgrReservationActivity) activity;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnChooseTable:
                presenter.loadTables();
                break;
            case R.id.btnDelete:
                deleteReservation();
                break;
            case R.id.btnSave:
                if (validateInput()) {
                    // Runs only after validation passes, so the reservation receives the form
                    // values just before it is sent.
                    collectInput();
                    // A positive id means a stored reservation, which is updated; otherwise
                    // creation is allowed only when the reservation feature is enabled, and the
                    // user is prompted to install it if not.
                    if (reservation.getId() > 0) {
                        presenter.update(reservation, posDataHelper);
                    } else {
                        if (ActivityNavigator.isFeatureEnabled(
                                "com.dormevo.restpos.feature.reservation", mgrActivity,
                                "rest_reservation")) {
                            presenter.create(reservation, posDataHelper);
                        } else {
                            ActivityNavigator.promptInstall(mgrActivity,
                                    "com.dormevo.restpos.feature.reservation");
                        }
                    }
                }
                break;
            case R.id.etDate:
                pickDate();
                break;
            case R.id.etTime:
                pickTime();
                break;
            case R.id.addNumber:
                // An empty field becomes 1, otherwise the count goes up by one; a result above 99
                // shows an error and leaves the text unchanged, e.g. 99 stays 99 with the error
                // while 5 becomes 6.
                String gNum = guestNumberEdit.getText().toString();
                if (!TextUtils.isEmpty(gNum)) {
                    int num = NumberParser.parseInt(gNum);
                    num = num + 1;
                    if (num > 99) {
                        guestNumberEdit.requestFocus();
                        guestNumberEdit.setError(getString(R.string.errorLimitCustomerNum));
                    } else {
                        guestNumberEdit.setText(num + "");
                    }
                } else {
                    guestNumberEdit.setText("1");
                }
                break;
            case R.id.btnTransferTable:
                // With a table already assigned, the customer matching the phone is attached and
                // the reservation is passed on for refresh and transfer at once; without one, the
                // presenter is asked to offer a table to choose.
                if (reservation.getTableId() > 0) {
                    Customer customer = ActivityUtils
                            .findCustomerByPhone(customers, reservation.getPhone());
                    reservation.setCustomer(customer);
                    ActivityNavigator.refreshReservation(mgrActivity, reservation);
                    presenter.onTableTransferred(reservation.getId());
                } else {
                    presenter.chooseTransferTable();
                }
                break;
            case R.id.subtractNumber:
                // Reuses gNum declared in the addNumber case, since all cases share one switch
                // scope. The count never drops below 1: 5 becomes 4, 1 stays 1, and an empty field
                // becomes 1.
                gNum = guestNumberEdit.getText().toString();
                if (!TextUtils.isEmpty(gNum)) {
                    int num = NumberParser.parseInt(gNum);
                    if (num > 1) {
                        guestNumberEdit.setText(num - 1 + "");
                    }
                } else {
                    guestNumberEdit.setText("1");
                }
                // Clears any over-limit error left by the add button, since lowering the count
                // cannot exceed the limit.
                guestNumberEdit.setError(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Without arguments the field stays null and bindReservation builds a new reservation.
        Bundle bundle = getArguments();
        if (bundle != null) {
            reservation = bundle.getParcelable("reservation");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Users who may not manage reservations lose the today and add menu items.
        if (!mgrActivity.canManageReservations()) {
            menu.removeItem(R.id.menu_today);
            menu.removeItem(R.id.menu_add);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mgr_reservation_detail, container, false);
        nameEdit = (AutoCompleteTextView) view.findViewById(R.id.atvName);
        phoneEdit = (AutoCompleteTextView) view.findViewById(R.id.atvPhone);
        emailEdit = (EditText) view.findViewById(R.id.etEmail);
        notesEdit = (EditText) view.findViewById(R.id.etNotes);
        guestNumberEdit = (EditText) view.findViewById(R.id.etGuestNumber);
        dateEdit = (EditText) view.findViewById(R.id.etDate);
        timeEdit = (EditText) view.findViewById(R.id.etTime);
        chooseTableButton = (Button) view.findViewById(R.id.btnChooseTable);
        transferTableButton = (Button) view.findViewById(R.id.btnTransferTable);
        addNumberButton = (ImageButton) view.findViewById(R.id.addNumber);
        subtractNumberButton = (ImageButton) view.findViewById(R.id.subtractNumber);
        saveButton = (Button) view.findViewById(R.id.btnSave);
        deleteButton = (Button) view.findViewById(R.id.btnDelete);
        chooseTableButton.setOnClickListener(this);
        transferTableButton.setOnClickListener(this);
        addNumberButton.setOnClickListener(this);
        subtractNumberButton.setOnClickListener(this);
        dateEdit.setOnClickListener(this);
        timeEdit.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so data is refreshed after returning from other screens.
        presenter.loadData();
    }

    /**
     * Calls collectInput, so it also writes the form into reservation and selectedCustomer. It
     * relies on bindReservation having set originalReservation, and on Reservation.equals for the
     * comparison.
     */
    public boolean isModified() {
        collectInput();
        return !originalReservation.equals(reservation);
    }

    public void loadCustomers(Map<String, Object> result) {
        // Expects the "serviceData" entry to be a list of Customer. Customers with an empty tel
        // are left out of the phone suggestions, and those with an empty name are left out of the
        // name suggestions.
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
        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(
                mgrActivity, android.R.layout.simple_list_item_1, phones);
        phoneEdit.setAdapter(listAdapter);
        ArrayAdapter<String> listAdapter2 = new ArrayAdapter<>(
                mgrActivity, android.R.layout.simple_list_item_1, names);
        nameEdit.setAdapter(listAdapter2);
    }

    /**
     * The form is filled from the field this.reservation; the argument only decides whether a new
     * reservation replaces it: null yields one dated today at the current time with one guest.
     */
    public void bindReservation(Reservation reservation) {
        if (reservation == null) {
            this.reservation = new Reservation();
            this.reservation.setReservedDate(DateUtil.getToday());
            this.reservation.setReservedTime(DateUtil.getNowTime());
            this.reservation.setGuestNumber(1);
        }
        nameEdit.setText(this.reservation.getName());
        phoneEdit.setText(this.reservation.getPhone());
        emailEdit.setText(this.reservation.getEmail());
        notesEdit.setText(this.reservation.getNotes());
        guestNumberEdit.setText("" + this.reservation.getGuestNumber());
        if (TextUtils.isEmpty(this.reservation.getTableName())) {
            chooseTableButton.setText(getString(R.string.titleSelectTableName));
        } else {
            chooseTableButton.setText(this.reservation.getTableName());
        }
        if (this.reservation.getTableId() == 0 && TextUtils
                .isEmpty(this.reservation.getTableName())) {
            transferTableButton.setVisibility(View.GONE);
        }
        // An unsaved reservation (id 0) hides both the transfer and the delete buttons; a saved
        // one shows both, whatever the table check above did.
        if (this.reservation.getId() == 0) {
            transferTableButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            transferTableButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
        dateEdit.setText(DateFormatter
                .formatDate(this.reservation.getReservedDate(), dateFormat));
        timeEdit.setText(DateFormatter
                .formatTime(this.reservation.getReservedTime(), timeFormat));
        // Taken after all fields are set, so an untouched form compares equal in isModified.
        originalReservation = this.reservation.clone();
    }

    /**
     * The chosen table is only written to the working reservation and the button; nothing is
     * stored until Save.
     */
    public void showTablePicker(Map<String, Object> result) {
        List<Table> tables = (List<Table>) result.get("serviceData");
        TablePickerDialog2 dialog = new TablePickerDialog2(mgrActivity, tables, true);
        dialog.setTitle(R.string.titleSelectTableName);
        dialog.setListener(new ChoiceDialogs.ChoiceListener<Table>() {
            @Override
            public void onChoice(Table choice) {
                chooseTableButton.setText(choice.getName());
                reservation.setTableId(choice.getId());
                reservation.setTableName(choice.getName());
            }
        });
        dialog.show();
    }

    /**
     * Unlike showTablePicker, choosing a table here takes effect immediately: the reservation is
     * refreshed and the presenter is told of the transfer without going through Save.
     */
    public void transferTable(Map<String, Object> result) {
        List<Table> tables = (List<Table>) result.get("serviceData");
        TablePickerDialog2 dialog = new TablePickerDialog2(mgrActivity, tables, true);
        dialog.setTitle(R.string.titleSelectTableName);
        dialog.setListener(new ChoiceDialogs.ChoiceListener<Table>() {
            @Override
            public void onChoice(Table choice) {
                reservation.setTableId(choice.getId());
                reservation.setTableName(choice.getName());
                ActivityNavigator.refreshReservation(mgrActivity, reservation);
                presenter.onTableTransferred(reservation.getId());
            }
        });
        dialog.show();
    }

    /**
     * Checks run in this order: email format (only when filled), phone present, name present,
     * guest count present and at most 99, and reserved date and time still in the future. The
     * first failure marks its field or shows a toast and returns false, and each passed check
     * clears its field's error.
     */
    private boolean validateInput() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String number = guestNumberEdit.getText().toString();
        if (!TextUtils.isEmpty(email)) {
            if (!ValidationPatterns.EMAIL_PATTERN.matcher(email).matches()) {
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

        if (!TextUtils.isEmpty(number)) {
            int num = NumberParser.parseInt(number);
            if (num > 99) {
                guestNumberEdit.requestFocus();
                guestNumberEdit.setError(getString(R.string.errorLimitCustomerNum));
                return false;
            }
        } else {
            guestNumberEdit.requestFocus();
            guestNumberEdit.setError(getString(R.string.errorLimitCustomerNum));
            return false;
        }
        // Uses the date and time held in reservation, set by bindReservation or the pickers, not
        // the text in the date and time fields.
        if (!DateDiffUtil
                .isFutureDateTime(reservation.getReservedDate(), reservation.getReservedTime())) {
            Toast.makeText(mgrActivity, getString(R.string.errorEarlierThanNow), Toast.LENGTH_LONG)
                    .show();
            return false;
        }

        return true;
    }

    private void deleteReservation() {
        // Only a stored reservation (positive id) can be deleted, and only after the user
        // confirms.
        if (reservation.getId() > 0) {
            ConfirmDialog confirmDialog = new ConfirmDialog(mgrActivity);
            confirmDialog.setMessage(R.string.msgConfirmDelete);
            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    presenter.delete(reservation);
                }
            });
            confirmDialog.show();
        }
    }

    private void pickDate() {
        // The picker opens at the current reserved date; the chosen string is stored as-is and
        // shown formatted with dateFormat.
        DatePickers.showDatePicker(mgrActivity, reservation.getReservedDate(),
                new DatePickers.DateSetCallback() {
                    @Override
                    public void onDateSet(String date) {
                        reservation.setReservedDate(date);
                        dateEdit.setText(DateFormatter
                                .formatDate(reservation.getReservedDate(), dateFormat));
                    }
                });
    }

    private void pickTime() {
        TimePickers.showTimePicker(mgrActivity, reservation.getReservedTime(),
                new TimePickers.TimeSetCallback() {
                    @Override
                    public void onTimeSet(String time) {
                        reservation.setReservedTime(time);
                        timeEdit.setText(DateFormatter
                                .formatTime(reservation.getReservedTime(), timeFormat));
                    }
                });
    }

    /**
     * The table name is taken from the button text only when a table id is set; with id 0 it is
     * cleared so the select-table prompt is never saved as a name.
     */
    private void collectInput() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String notes = notesEdit.getText().toString();
        String guestNumberString = guestNumberEdit.getText().toString();
        String tableName = chooseTableButton.getText().toString();
        reservation.setGuestNumber(NumberParser.parseInt(guestNumberString));
        if (reservation.getTableId() == 0) {
            reservation.setTableName("");
        } else {
            reservation.setTableName(tableName);
        }
        reservation.setName(name);
        reservation.setPhone(phone);
        reservation.setEmail(email);
        reservation.setNotes(notes);
        // The reservation's customer always mirrors the name, phone and email just read from the
        // form.
        if (selectedCustomer == null) {
            selectedCustomer = new Customer();
        }
        selectedCustomer.setName(reservation.getName());
        selectedCustomer.setTel(reservation.getPhone());
        selectedCustomer.setEmail(reservation.getEmail());
        reservation.setCustomer(selectedCustomer);
    }

}
