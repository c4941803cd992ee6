/*
 * Edits the company profile held by the app and hands it to the presenter on Save. After
 * onCreateView binds the views, onActivityCreated copies the app's company into the fields. The
 * user picks clock-in and clock-out times through a time picker, and picks a currency through
 * CurrencyActivity, whose result comes back under request code 10. Save checks each input in a
 * fixed order, writes the values onto the same company object and passes it to the presenter.
 * onAttach must run before onCreate, because onCreate takes the presenter from the cast activity.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dormevo.pos.bean.Currency;
import com.dormevo.restpos.CompanyActivity;
import com.dormevo.restpos.CurrencyActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.log.DateFormatter;
import datetime.TimePickerHelper;
import app.presenter.CompanyPresenter;
import app.util.EditTextUtils;
import app.util.InputValidator;
import app.format.NumberParser;

public class CompanyFragment extends BaseFragment {

    /**
     * Upper bound for decimal places. Validation accepts 0 to 3 inclusive, and the plus button
     * refuses to go past 3.
     */
    private int decimalLimit = 3;

    private Spinner positionSpinner;
    private Spinner separatorSpinner;

    private EditText nameEdit;
    private EditText emailEdit;
    private EditText currencyEdit;
    private EditText decimalEdit;
    private EditText timeInEdit;
    private EditText timeOutEdit;

    private CompanyPresenter companyService;
    private CompanyActivity activity;

    /**
     * A timeType of 0 edits the time in, and any other value edits the time out. The stored raw
     * time seeds the picker. The picked time is shown formatted but written raw straight onto
     * company, so validateAndSave checks company's times rather than the text fields.
     */
    private void showTimePicker(final int timeType) {
        String time;
        if (timeType == 0) {
            time = company.getTimeIn();

        } else {
            time = company.getTimeOut();
        }
        TimePickerHelper.show(activity, time, new TimePickerHelper.OnTimePickedListener() {
            @Override
            public void onTimePicked(String time) {
                if (timeType == 0) {
                    timeInEdit.setText(DateFormatter.formatTime(time,
                            settingDataStore.getTimeFormat()));
                    company.setTimeIn(time);
                } else {
                    timeOutEdit.setText(DateFormatter.formatTime(time, settingDataStore.getTimeFormat()));
                    company.setTimeOut(time);
                }
            }
        });
    }

    /**
     * Bind all views in the fragment.
     *
     * @param v view
     */
    private void bindViews(View v) {
        nameEdit = v.findViewById(R.id.companyName);
        emailEdit = v.findViewById(R.id.companyEmail);
        currencyEdit = v.findViewById(R.id.companyCurrency);
        positionSpinner = v.findViewById(R.id.spinnerCurrencyPosition);
        separatorSpinner = v.findViewById(R.id.spinnerDecimalSeparator);
        decimalEdit = v.findViewById(R.id.decimalPlace);
        timeInEdit = v.findViewById(R.id.companyTimeIn);
        timeOutEdit = v.findViewById(R.id.companyTimeOut);
        ImageView addNumber = v.findViewById(R.id.addNumber);
        ImageView subNumber = v.findViewById(R.id.subtractNumber);
        Button btnSave = v.findViewById(R.id.btnSave);

        // Every tap goes to onClick, which tells the views apart by id.
        timeInEdit.setOnClickListener(this);
        timeOutEdit.setOnClickListener(this);
        addNumber.setOnClickListener(this);
        decimalEdit.setOnClickListener(this);
        subNumber.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        currencyEdit.setOnClickListener(this);

        //current do not use this
        v.findViewById(R.id.linearLayoutDecimalSeparator).setVisibility(View.GONE);
    }

    /**
     * Load company information into the views.
     */
    private void loadCompany() {
        // Replaces the inherited company field with the app's own object, so the time picker and
        // validateAndSave change that shared instance directly.
        company = posApp.getCompany();
        nameEdit.setText(company.getName());
        emailEdit.setText(company.getEmail());
        currencyEdit.setText(company.getCurrency());
        // Appending "" turns the int into text for the field.
        decimalEdit.setText(company.getDecimalPlace() + "");
        timeInEdit.setText(DateFormatter.formatTime(company.getTimeIn(),
                settingDataStore.getTimeFormat()));
        timeOutEdit.setText(DateFormatter.formatTime(company.getTimeOut(),
                settingDataStore.getTimeFormat()));
        populatePositionSpinner(company.getCurrencySign());
    }

    /**
     * Builds four samples in this order: sign before, sign after, sign before with a space, and
     * sign after with a space. The list index is what gets stored as the currency position, so
     * with sign "$" a position of 3 shows "9.9 $".
     */
    private void populatePositionSpinner(String sign) {
        List<String> strings = new ArrayList<>();
        strings.add(sign + "9.9");
        strings.add("9.9" + sign);
        strings.add(sign + " 9.9");
        strings.add("9.9 " + sign);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(activity, R.layout
                .adapter_spinner_currency_position, R.id.name, strings);
        positionSpinner.setAdapter(spinnerAdapter);
        // Selects only the index equal to the stored position. A stored value outside 0 to 3
        // leaves the spinner on its default first item.
        for (int i = 0; i < strings.size(); i++) {
            if (i == company.getCurrencyPosition()) {
                positionSpinner.setSelection(i);
            }
        }
    }

    /**
     * Validate and save required information.
     *
     * @return true is success
     */
    private boolean validateAndSave() {
        // Checks name, currency, decimal places, email, time in and time out, in that order. The
        // first failure sets an error, takes focus and returns false without touching company, and
        // each earlier check that passed clears its old error.
        String name = nameEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String currency = currencyEdit.getText().toString();
        String decimal = decimalEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(R.string.errorEmpty));
            nameEdit.requestFocus();
            return false;
        } else {
            nameEdit.setError(null);
        }

        if (TextUtils.isEmpty(currency)) {
            currencyEdit.setError(getString(R.string.errorEmpty));
            currencyEdit.requestFocus();
            return false;
        } else {
            currencyEdit.setError(null);
        }

        if (TextUtils.isEmpty(decimal)) {
            decimalEdit.setError(getString(R.string.errorEmpty));
            decimalEdit.requestFocus();
            return false;
        } else if (NumberParser.parseInt(decimal) < 0 || NumberParser.parseInt(decimal) > decimalLimit) {
            decimalEdit.requestFocus();
            decimalEdit.setError(String.format(getString(R.string.numberLimit), 0, decimalLimit));
            return false;
        } else {
            decimalEdit.setError(null);
        }

        // Email is optional: an empty field passes, but any text must match EMAIL_PATTERN.
        if (!TextUtils.isEmpty(email) && !InputValidator.EMAIL_PATTERN.matcher(email).matches()) {
            emailEdit.setError(getString(R.string.errorEmailFormat));
            emailEdit.requestFocus();
            return false;
        } else {
            emailEdit.setError(null);
        }

        // The times are checked on company because the text fields hold only the formatted
        // display.
        if (TextUtils.isEmpty(company.getTimeIn())) {
            timeInEdit.setError(getString(R.string.errorEmpty));
            timeInEdit.requestFocus();
            return false;
        } else {
            timeInEdit.setError(null);
        }

        if (TextUtils.isEmpty(company.getTimeOut())) {
            timeOutEdit.setError(getString(R.string.errorEmpty));
            timeOutEdit.requestFocus();
            return false;
        } else {
            timeOutEdit.setError(null);
        }

        // Company is changed only here, after every check has passed.
        company.setName(name);
        company.setEmail(email);
        company.setCurrency(currency);
        // The sign is taken from the currency text, which onActivityResult sets as the code
        // followed by the sign in parentheses.
        company.setCurrencySign(NumberParser.getCurrencySign(currency));
        company.setDecimalPlace(NumberParser.toInt(decimal));
        // Saved as the spinner index, matching the sample order built in populatePositionSpinner.
        company.setCurrencyPosition(positionSpinner.getSelectedItemPosition());
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.prefCompanyTitle);
        // Views are already bound by onCreateView at this point, so loadCompany can fill them.
        loadCompany();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Matches the request code used when CurrencyActivity is started from onClick.
                case 10:
                    Currency currency = data.getExtras().getParcelable("currency");
                    // Code "USD" with sign "$" shows "USD($)". The spinner is rebuilt with the new
                    // sign and reselects company's stored position.
                    currencyEdit.setText(currency.getCode() + "(" + currency.getSign() + ")");
                    populatePositionSpinner(currency.getSign());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a CompanyActivity. The reference is stored before super
        // runs, so onCreate can use it.
        this.activity = (CompanyActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Lower bound shown in the range error message.
        int x = 0;
        switch (v.getId()) {
            case R.id.btnSave:
                // Invalid input leaves the company unsaved, with the error already shown on the
                // failing field.
                if (validateAndSave()) {

                    if (company.getId() > 0) {
                        companyService.saveCompany(company);
                    } else {
                        companyService.saveCompany(company);
                    }
                }
                break;
            case R.id.companyTimeIn:
                showTimePicker(0);
                break;
            case R.id.companyTimeOut:
                showTimePicker(1);
                break;
            case R.id.companyCurrency:
                Intent intent = new Intent();
                intent.setClass(activity, CurrencyActivity.class);
                // Started through the host activity with request code 10, the code that
                // onActivityResult handles.
                activity.startActivityForResult(intent,
                        10);
                break;
            case R.id.decimalPlace:
                // Selecting all on focus lets typing replace the current value.
                decimalEdit.setSelectAllOnFocus(true);
                break;
            case R.id.addNumber:
                // Increments only from 0 up to one below the limit, so a value of 3 is refused
                // with the 0 to 3 message.
                if (decimalLimit > NumberParser.parseInt(decimalEdit.getText().toString())
                        && NumberParser.parseInt(decimalEdit.getText().toString()) >= 0) {
                    EditTextUtils.increment(decimalEdit);
                    decimalEdit.setError(null);
                } else {
                    decimalEdit.setError(String.format
                            (getString(R.string.numberLimit), x, decimalLimit));
                    decimalEdit.requestFocus();
                }
                break;
            case R.id.subtractNumber:
                // Decrements only from 1 up to the limit, so 0 is refused, and so is 4.
                if (decimalLimit + 1 > NumberParser.parseInt(decimalEdit.getText().toString())
                        && NumberParser.parseInt(decimalEdit.getText().toString()) >= 1) {
                    EditTextUtils.decrement(decimalEdit);
                    decimalEdit.setError(null);
                } else {
                    decimalEdit.setError(String.format
                            (getString(R.string.numberLimit), x, decimalLimit));
                    decimalEdit.requestFocus();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on activity having been set in onAttach, which runs before onCreate.
        companyService = activity.getCompanyPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_company, container, false);
        // Binds the views before returning, so loadCompany in onActivityCreated finds its fields
        // set.
        bindViews(v);
        return v;
    }

}
