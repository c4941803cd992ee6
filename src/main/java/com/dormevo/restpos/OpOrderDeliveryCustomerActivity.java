/*
 * Collects the customer for a delivery or pickup order and passes the finished order on to the
 * order screen. onCreate wires the views and listeners, applies the default settings and then
 * calls presenter.check(). populate receives a TakeOrderDeliveryDto whose lists feed the
 * suggestion dropdowns and whose customer and zipcode lists back findCustomer and findZipcode, so
 * populate must run before any suggestion is picked. On save, saveOrder reuses or creates the
 * Order, copies the form into the shared customer field through updateCustomerFromForm, validates
 * according to the chosen type, stamps type, table name and arrival time, and calls
 * ActivityNavigator.goOrder.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.TakeOrderDeliveryDto;
import com.dormevo.restpos.st.R;

import util.DatePickerHelper;
import app.format.DateDiffUtil;
import app.format.NumberParser;
import app.format.QuantityFormatter;
import datetime.TimePickerHelper;
import app.format.ValidationPatterns;
import app.helper.ActivityNavigator;
import app.locale.DecimalInputFilter;
import app.log.DateFormatter;
import app.log.DateUtil;

import presenter.DeliveryCustomerPresenter;

public class OpOrderDeliveryCustomerActivity extends PosBaseActivity<OpOrderDeliveryCustomerActivity, DeliveryCustomerPresenter> {

    private AutoCompleteTextView customerZipCodeText, customerTelText, customerNameText, address2Text, address3Text;
    private EditText address1Text, customerEmailText, customerDeliveryFeeText, customerNoteText;
    private RadioButton deliveryRadio, pickupRadio, rdNow, rdPickupTime;
    private TextView tvTime, tvDate;

    /**
     * Set only by populate and null until then; findCustomer and findZipcode read its lists.
     */
    private TakeOrderDeliveryDto deliveryDto;
    /**
     * The current customer: set by a suggestion lookup or by an incoming-number match, or created
     * by updateCustomerFromForm on save. A lookup that finds nothing sets it back to null.
     */
    private Customer customer;

    private String incomingNumber;
    /**
     * arriveDate and arriveTime start as the current date and time. They change only through the
     * pickers, and only to a moment that is not before now. saveOrder copies them onto the order
     * when a scheduled time is chosen.
     */
    private String arriveDate;
    private String arriveTime;
    /**
     * Null unless setOrder or a request-code-7 result supplied one; saveOrder creates a new order
     * in that case.
     */
    private Order order;
    private int printerId;

    @Override
    protected DeliveryCustomerPresenter createPresenter() {
        return new DeliveryCustomerPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titleDelivery);

        setContentView(R.layout.activity_op_order_take_delivery);
        // Read once here, and used only when saveOrder has to create a new order.
        printerId = accessRightChecker.getReceiptPrinter().getId();

        // caller's phone number, if any
        incomingNumber = getIntent().getStringExtra("incomingNumber");

        // get current date and time
        arriveDate = DateUtil.getCurrentDate();
        arriveTime = DateUtil.getCurrentTime();

        // get UI object id
        ImageView phoneQueryBtn = (ImageView) findViewById(R.id.phoneQuery);
        customerTelText = (AutoCompleteTextView) findViewById(R.id.customerTel);
        ImageView zipCodeQueryBtn = (ImageView) findViewById(R.id.zipcodeQuery);
        customerZipCodeText = (AutoCompleteTextView) findViewById(R.id.customerZipCode);
        customerNameText = (AutoCompleteTextView) findViewById(R.id.customerName);
        address1Text = findViewById(R.id.etAddress1);
        address2Text = (AutoCompleteTextView) findViewById(R.id.etAddress2);
        address3Text = (AutoCompleteTextView) findViewById(R.id.etAddress3);
        customerEmailText = findViewById(R.id.customerEmail);
        customerNoteText = findViewById(R.id.etNote);
        tvTime = findViewById(R.id.time);
        tvDate = findViewById(R.id.tv_date);
        customerDeliveryFeeText = findViewById(R.id.customerDeliveryFee);
        // Caps the fee at 13 characters, and DecimalInputFilter is built with the decimalPlace
        // setting.
        customerDeliveryFeeText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlace)});
        RadioGroup rdTime = (RadioGroup) findViewById(R.id.radTime);
        RadioGroup rdType = (RadioGroup) findViewById(R.id.deliveryType);
        deliveryRadio = (RadioButton) findViewById(R.id.radDelivery);
        pickupRadio = (RadioButton) findViewById(R.id.radPickup);
        rdNow = (RadioButton) findViewById(R.id.radDeliveryNow);
        rdPickupTime = (RadioButton) findViewById(R.id.radDeliveryPickupTime);
        Button btnSave = (Button) findViewById(R.id.btnSave);

        phoneQueryBtn.setOnClickListener(this);
        zipCodeQueryBtn.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        // When item in suggest list is clicked, populate customer info
        customerTelText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                if (appSettings.isSearchCustomerByName()) {
                    customerTelText.setText((String) parent.getItemAtPosition(pos));
                } else {
                    String phone = (String) parent.getItemAtPosition(pos);
                    customer = findCustomer(0, phone);
                    fillCustomerForm();
                }
            }
        });
        // When item in suggest list is clicked, populate customer info
        customerNameText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                if (appSettings.isSearchCustomerByName()) {
                    String name = (String) parent.getItemAtPosition(pos);
                    customer = findCustomer(1, name);
                    fillCustomerForm();
                } else {
                    customerNameText.setText((String) parent.getItemAtPosition(pos));
                }
            }
        });
        // A picked zip code fills the zip, the city into address3, the street into address2 and
        // the zip's delivery fee.
        customerZipCodeText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
                // when item selected from list
                // fill the address from the selected zip code
                String zipcode = (String) adapter.getItemAtPosition(pos);
                CustomerZipcode customerZipcode = findZipcode(zipcode);
                fillFromZipcode(customerZipcode);
            }
        });
        address2Text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
                // when item selected from list
                // set this item value to the text box
                address2Text.setText((String) adapter.getItemAtPosition(pos));
            }
        });
        address3Text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
                // when item selected from list
                // set this item value to the text box
                address3Text.setText((String) adapter.getItemAtPosition(pos));
            }
        });
        // The date and time labels show only for the scheduled option. They are refreshed from
        // arriveDate and arriveTime each time that option is checked, so they show the last
        // accepted values.
        rdTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radDeliveryPickupTime) {
                    tvTime.setText(DateFormatter.formatTime(arriveTime, timeFormat));
                    tvTime.setVisibility(View.VISIBLE);
                    tvDate.setText(DateFormatter.formatDate(arriveDate, dateFormat));
                    tvDate.setVisibility(View.VISIBLE);
                } else {
                    tvTime.setVisibility(View.GONE);
                    tvDate.setVisibility(View.GONE);
                }
            }
        });

        // Delivery shows the fee section and labels the scheduled option as a delivery time.
        // Pickup hides the fee and labels it as a pickup time.
        rdType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radDelivery) {
                    rdPickupTime.setText(R.string.lbDeliveryTime);
                    findViewById(R.id.deliveryFeeLayout).setVisibility(View.VISIBLE);
                } else {
                    rdPickupTime.setText(R.string.lbPickupTime);
                    findViewById(R.id.deliveryFeeLayout).setVisibility(View.GONE);
                }
            }
        });

        // The defaults are applied after the listeners are attached, so checking pickupRadio here
        // also runs the type listener and hides the fee section.
        if (appSettings.isDefaultNameNotApplicable()) {
            customerNameText.setText(getString(R.string.lbNotApplicable));
        }
        // default to pickup
        if (appSettings.isDefaultPickup()) {
            pickupRadio.setChecked(true);
        }
        presenter.check();

    }


    /**
     * Each of the five suggestion fields gets its own adapter; the city list goes to address3 and
     * the street list to address2. An incoming number is always written into the phone field, but
     * the form is filled only when a customer's tel equals it exactly.
     */
    public void populate(TakeOrderDeliveryDto dto) {
        this.deliveryDto = dto;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deliveryDto.getPhoneList());
        customerTelText.setAdapter(adapter);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deliveryDto.getNameList());
        customerNameText.setAdapter(adapter);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deliveryDto.getZipCodeList());
        customerZipCodeText.setAdapter(adapter);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deliveryDto.getCityList());
        address3Text.setAdapter(adapter);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deliveryDto.getStreetList());
        address2Text.setAdapter(adapter);
        if (incomingNumber != null) {
            customerTelText.setText(incomingNumber);
            customer = findCustomer(0, incomingNumber);
            // if a customer is found, fill in customer info
            if (customer != null) {
                fillCustomerForm();
            }
        }
    }

    /**
     * Scans the list in order and returns the first customer whose value matches, or null when
     * none does. searchBy 1 compares the name and any other value compares tel. The match is an
     * exact equals, so "555-1234" does not match "5551234". Customers whose compared field is null
     * are skipped.
     */
    private Customer findCustomer(int searchBy, String searchValue) {
        for (Customer customer : deliveryDto.getCustomerList()) {
            String value = customer.getTel();
            if (searchBy == 1) {
                value = customer.getName();
            }
            if (value != null && value.equals(searchValue)) {
                return customer;
            }
        }
        return null;
    }

    /**
     * Returns the first entry whose zip code equals the picked string, or null when none matches.
     */
    private CustomerZipcode findZipcode(String zipcode) {
        for (CustomerZipcode czipcode : deliveryDto.getCustomerZipcodeList()) {
            if (czipcode.getZipCode().equals(zipcode)) {
                return czipcode;
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A successful result for request code 7 replaces the current order with the "bundleOrder"
        // parcelable from the result extras.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            order = bundle.getParcelable("bundleOrder");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSave:
                saveOrder();
                break;
            case R.id.time:
                // The picked time is checked against the current arriveDate. For example, if the
                // date is today, it is now 14:00 and 13:30 is picked, a toast is shown and the
                // earlier arriveTime stays.
                TimePickerHelper.show(OpOrderDeliveryCustomerActivity.this, arriveTime, new TimePickerHelper.TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String t) {
                        if (DateDiffUtil.isBeforeNow(arriveDate, t)) {
                            Toast.makeText(OpOrderDeliveryCustomerActivity.this, R.string.errorTimeEarlier, Toast.LENGTH_LONG).show();
                        } else {
                            arriveTime = t;
                            tvTime.setText(DateFormatter.formatTime(arriveTime, timeFormat));
                        }
                    }
                });
                break;
            case R.id.tv_date:
                // The picked date is checked together with the current arriveTime, so picking
                // today while the kept time has already passed is rejected.
                DatePickerHelper.show(OpOrderDeliveryCustomerActivity.this, arriveDate, new DatePickerHelper.DatePickerCallback() {

                    @Override
                    public void onDateSelected(String d) {
                        if (DateDiffUtil.isBeforeNow(d, arriveTime)) {
                            Toast.makeText(OpOrderDeliveryCustomerActivity.this, R.string.errorTimeEarlier, Toast.LENGTH_LONG).show();
                        } else {
                            arriveDate = d;
                            tvDate.setText(DateFormatter.formatDate(arriveDate, dateFormat));
                        }
                    }
                });
                break;
        }
    }

    /**
     * An order handed in by the caller, kept by saveOrder instead of a new one.
     */
    protected void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Expects customer to be non-null. It overwrites every field, formatting the fee with
     * currencyFormatter. For pickup it forces the scheduled-time option on and hides the fee
     * section; otherwise it shows the fee section.
     */
    private void fillCustomerForm() {
        // fill customer info
        customerTelText.setText(customer.getTel());
        customerNameText.setText(customer.getName());
        address1Text.setText(customer.getAddress1());
        address2Text.setText(customer.getAddress2());
        address3Text.setText(customer.getAddress3());
        customerZipCodeText.setText(customer.getZipCode());
        customerDeliveryFeeText.setText(QuantityFormatter.formatAmount(customer.getDeliveryFee(), currencyFormatter));
        customerEmailText.setText(customer.getEmail());
        if (deliveryRadio.isChecked()) {
            rdPickupTime.setVisibility(View.VISIBLE);
        }
        if (pickupRadio.isChecked()) {
            rdPickupTime.setVisibility(View.VISIBLE);
            rdPickupTime.setText(R.string.lbPickupTime);
            // Checking this option also runs the rdTime listener, which shows the date and time
            // labels.
            rdPickupTime.setChecked(true);
            findViewById(R.id.deliveryFeeLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.deliveryFeeLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the name, address1 and email as they are; only the zip, city, street and fee are
     * replaced.
     */
    private void fillFromZipcode(CustomerZipcode zipcode) {
        customerZipCodeText.setText(zipcode.getZipCode());
        address3Text.setText(zipcode.getCityName());
        address2Text.setText(zipcode.getStreetName());
        customerDeliveryFeeText.setText(QuantityFormatter.format(zipcode.getDeliveryFee()));
    }

    /**
     * Every path that reaches goOrder first passes its type's validation. A failed check returns
     * with the error shown on the field and the order left unsent.
     */
    private void saveOrder() {


        // set order basic info
        if (order == null) {
            order = new Order();
            order.setReceiptNote(customerNoteText.getText().toString());
            order.setReceiptPrinterId(printerId);
            order.setOrderTime(DateUtil.getCurrentDateTime());
            order.setPersonNum(1);
            order.setWaiterName(accessControl.getAccount());
            order.setGoActivityNumber(3);
        }
        // Runs before validation, so customer is non-null from here on and holds the form values
        // even when validation then stops the save. A customer found by lookup keeps its id, and a
        // new one gets whatever id Customer defaults to.
        updateCustomerFromForm();
        order.setCustomerId(customer.getId());
        order.setCustomerName(customer.getName());
        order.setDeliveryFee(customer.getDeliveryFee());
        order.setCustomer(customer);

        // True only for an order that already has items but none currently being ordered. For
        // example, 3 order items and 0 ordering items gives true, while a new order with 0 items
        // gives false.
        boolean checkIsToOrderMenus = order.getOrderItems().size() > 0 && order.getOrderingItems().size() == 0;


        // Delivery sets order type 2 and pickup sets order type 7. Each also sets its own
        // table-name label.
        if (deliveryRadio.isChecked()) {
            if (!validateDelivery()) {
                return;
            }
            // set as delivery info only when delivery checked
            order.setOrderType(2);
            order.setTableName(getString(R.string.lbDelivery));
            // save arrive date and time for order if pick up time
            if (!rdNow.isChecked() && rdPickupTime.isChecked()) {
                order.setDeliveryArriveDate(arriveDate);
                order.setDeliveryArriveTime(arriveTime);
            }

            ActivityNavigator.goOrder(this, order, checkIsToOrderMenus);

        } else if (pickupRadio.isChecked()) {

            if (!validatePickup()) {
                return;
            }

            if (pickupRadio.isChecked()) {
                order.setOrderType(7);
                order.setTableName(getString(R.string.lbPickup));
                // save arrive date and time for order if pick up time
                if (!rdNow.isChecked() && rdPickupTime.isChecked()) {
                    order.setDeliveryArriveDate(arriveDate);
                    order.setDeliveryArriveTime(arriveTime);
                }
                // Pickup overrides the fee copied from the customer above, so a fee typed into the
                // form is not charged on the order.
                order.setDeliveryFee(0.0);

                ActivityNavigator.goOrder(this, order, checkIsToOrderMenus);
            }
        }

    }

    private void updateCustomerFromForm() {
        String tel = customerTelText.getText().toString();
        String name = customerNameText.getText().toString();
        String address1 = address1Text.getText().toString();
        String address2 = address2Text.getText().toString();
        String address3 = address3Text.getText().toString();
        String zipCode = customerZipCodeText.getText().toString();
        String customerEmail = customerEmailText.getText().toString();
        String deliveryFeeText = customerDeliveryFeeText.getText().toString();

        if (customer == null) {
            customer = new Customer();
        }
        // populate customer data
        customer.setTel(tel);
        customer.setName(name);
        customer.setAddress1(address1);
        customer.setAddress2(address2);
        customer.setAddress3(address3);
        customer.setZipCode(zipCode);
        customer.setEmail(customerEmail);
        if (deliveryFeeText.isEmpty()) {
            customer.setDeliveryFee(0.0);
        } else {
            customer.setDeliveryFee(NumberParser.toDouble(deliveryFeeText));
        }
    }

    /**
     * Checks tel, name and address1 in that order after trimming, so an entry of only spaces
     * counts as empty. Email may be blank, but a non-blank email must match
     * ValidationPatterns.EMAIL. The first failure sets its error, takes focus and returns false.
     */
    private boolean validateDelivery() {
        String tel = customerTelText.getText().toString().trim();
        String name = customerNameText.getText().toString().trim();
        String addr1 = address1Text.getText().toString().trim();
        String email = customerEmailText.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            customerTelText.setError(getString(R.string.errorEmpty));
            customerTelText.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            customerNameText.setError(getString(R.string.errorEmpty));
            customerNameText.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(addr1)) {
            address1Text.setError(getString(R.string.errorEmpty));
            address1Text.requestFocus();
            return false;
        }
        if (!TextUtils.isEmpty(email)) {
            if (!ValidationPatterns.EMAIL.matcher(email).matches()) {
                customerEmailText.setError(getString(R.string.errorEmailFormat));
                customerEmailText.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Pickup needs only the phone, and here it is not trimmed, so a phone of only spaces passes.
     */
    private boolean validatePickup() {
        String tel = customerTelText.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            customerTelText.setError(getString(R.string.errorEmpty));
            customerTelText.requestFocus();
            return false;
        }
        return true;
    }

}
