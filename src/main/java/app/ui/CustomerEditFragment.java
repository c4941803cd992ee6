/*
 * Edits one customer record in a form: it shows the customer's fields, checks the input, and hands
 * the result to the host activity's controller to add, update or delete it. The customer comes
 * from the "bundleCustomer" argument in onCreate, or bindCustomer creates an empty one when there
 * is none. That same object is then changed in place by readForm, the member-type spinner and the
 * reward dialog. onCreateView binds the views, onActivityCreated fills them and calls
 * controller.load(), and onResume refreshes the zipcode list behind the autocomplete.
 * bindMemberTypes builds the spinner and creates rewardLog, which the reward dialog uses, so it
 * must run before that dialog is opened.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.StringArrayAdapter;
import dialog.ConfirmDialog;
import app.controller.CustomerController;
import app.dialog.MemberRewardDialog;
import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.format.ValidationPatterns;
import app.locale.DecimalInputFilter;
import app.log.DateUtil;
import app.service.ZipcodeService;
import app.service.ZipcodeServiceFactory;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.restpos.OpCustomerDetailActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerEditFragment extends BaseFragment {

    private Customer customer;
    private Spinner customerTypeSpinner;
    private CustomerController controller;
    private OpCustomerDetailActivity activity;
    /**
     * One log object is reused for every reward adjustment: bindMemberTypes creates it, and the
     * reward dialog fills it again each time before saving it.
     */
    private MemberRewardLog rewardLog;
    /**
     * Holds the member type id of the current spinner choice, not its position, and is written
     * straight onto the customer.
     */
    private int memberTypeIndex;
    /**
     * Name of the customer's member type, copied into each reward log entry; it is not assigned
     * when the member type list is empty or when no id matches the customer's.
     */
    private String memberTypeName;
    private EditText nameInput, address1Input, address2Input, address3Input,
            deliveryFeeInput, phoneInput, emailInput;
    private Button saveButton;
    private Button deleteButton;
    private Button adjustRewardButton;
    private TextView rewardPointView;
    private TableRow rewardRow;
    private TableRow storeRow;
    private TableRow memberTypeRow;
    private TextView customerTypeLabel;
    private TextView prepaidAmountView;
    private AutoCompleteTextView zipCodeInput;
    private ZipcodeService zipcodeService;
    /**
     * Zipcode entry last picked from the dropdown; null until a pick is made, or when the picked
     * text has no match in zipcodes.
     */
    private CustomerZipcode selectedZipcode;
    /**
     * Loaded in onResume; the dropdown strings are built from this list in the same order.
     */
    private List<CustomerZipcode> zipcodes;
    /**
     * Set only for a saved customer whose spinner choice is a real member type, not the first
     * entry.
     */
    private MemberType memberType;

    /**
     * Opens the reward dialog; when the user confirms a new point total, the customer and the
     * visible total are updated and a log entry describing the change is saved through the
     * controller.
     */
    private void showRewardAdjustDialog() {
        MemberRewardDialog dialog = new MemberRewardDialog(activity, customer);
        dialog.setTitle(getString(R.string.lbRewardAdjust));
        dialog.setListener(new MemberRewardDialog.RewardListener() {
            @Override
            public void onRewardSet(double value, String notes) {
                double beforePoint = customer.getRewardPoint();
                // The log stores the change, not the new total: a customer at 120 points set to
                // 150 logs 30 and a remaining value of 150. beforePoint must be read before
                // setRewardPoint overwrites it.
                rewardLog.setRewardPoint(value - beforePoint);
                customer.setRewardPoint(value);
                rewardLog.setCustomerPhone(customer.getTel());
                rewardPointView.setText(QuantityFormatter.format(customer.getRewardPoint(), 2));
                rewardLog.setOperationTime(DateUtil.now());
                rewardLog.setCustomerId(customer.getId());
                rewardLog.setCustomerName(customer.getName());
                rewardLog.setMemberTypeName(memberTypeName);
                rewardLog.setOperation(getString(R.string.lbRewardAdjust));
                rewardLog.setOperator(activity.getCurrentUser()
                        .getAccount());
                rewardLog.setNotes(notes);
                rewardLog.setRemainingRewardPoint(customer.getRewardPoint());
                // Saves at once, separately from the form's Save button; readForm is not called
                // here, so unsaved edits in the form are not part of this save.
                controller.saveRewardLog(customer, rewardLog);
            }
        });
        dialog.show();
    }

    /**
     * Linear scan for the first zipcode whose code equals the text exactly, returning null if none
     * does; onResume must have filled zipcodes first.
     */
    private CustomerZipcode findZipcode(String zipcode) {
        for (CustomerZipcode z : zipcodes) {
            if (z.getZipCode().equals(zipcode)) {
                return z;
            }
        }
        return null;
    }

    /**
     * Copies the city into address3, the street into address2 and the fee into the delivery fee
     * field, formatted to qtyPlace decimals; address1 keeps whatever was typed. The argument must
     * not be null.
     */
    private void fillAddress(CustomerZipcode zipcode) {
        zipCodeInput.setText(zipcode.getZipCode());
        address3Input.setText(zipcode.getCityName());
        address2Input.setText(zipcode.getStreetName());
        deliveryFeeInput.setText(QuantityFormatter.formatDecimal(zipcode.getDeliveryFee(), qtyPlace));
    }

    /**
     * Read values from the form and save them to the customer object.
     *
     * @return false if the input is invalid
     */
    private boolean readForm() {
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        // Phone is checked before name, so when both are empty the error and focus land on the
        // phone field.
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.errorEmpty));
            phoneInput.requestFocus();
            return false;
        } else {
            phoneInput.setError(null);
        }
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(getString(R.string.errorEmpty));
            nameInput.requestFocus();
            return false;
        } else {
            nameInput.setError(null);
        }
        // Rejects a phone that another customer already uses; a match with this customer's own id
        // passes, so re-saving an unchanged record works. The loop variable shadows the field,
        // hence this.customer.
        for (Customer customer : activity.getCustomers()) {
            if (customer.getTel() != null && customer.getTel().equals(phone)) {
                if (customer.getId() != this.customer.getId()) {
                    phoneInput.setError(getString(R.string.errorTelExist));
                    phoneInput.requestFocus();
                    return false;
                }
            }
            phoneInput.setError(null);
        }
        // Email is optional and, unlike name and phone, is not trimmed; only a non-empty value
        // must match the pattern.
        String email = emailInput.getText().toString();
        if (!TextUtils.isEmpty(email) && !ValidationPatterns.EMAIL.matcher(email).matches()) {
            emailInput.setError(getString(R.string.errorEmailFormat));
            emailInput.requestFocus();
            return false;
        }
        emailInput.setError(null);
        String customerAddress1 = address1Input.getText().toString();
        String customerAddress2 = address2Input.getText().toString();
        String customerAddress3 = address3Input.getText().toString();
        String zipCode = zipCodeInput.getText().toString();
        String deliveryFee = deliveryFeeInput.getText().toString();
        // The customer is written only after every check has passed, so a rejected form leaves it
        // unchanged.
        customer.setName(name);
        customer.setAddress1(customerAddress1);
        customer.setAddress2(customerAddress2);
        customer.setAddress3(customerAddress3);
        customer.setZipCode(zipCode);
        customer.setDeliveryFee(NumberParser.parse(deliveryFee));
        customer.setTel(phone);
        customer.setEmail(email);
        return true;
    }

    /**
     * Shows or hides buttons and rows by access checks, then fills the form from this.customer. A
     * null argument replaces that field with a new empty Customer and hides delete; a non-null
     * argument only makes delete visible, and the values still come from the field.
     */
    public void bindCustomer(Customer customer) {
        if (customer == null) {
            this.customer = new Customer();
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        // Runs after the delete visibility above, so a failed access check 1010/2 hides both
        // buttons whatever the customer; bindMemberTypes repeats the same check.
        if (!app.hasAccess(1010, 2)) {
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        // Restriction 11201 hides the member type and reward rows; the spinner listener checks it
        // again before it shows the reward row.
        if (app.isRestricted(11201)) {
            memberTypeRow.setVisibility(View.GONE);
            rewardRow.setVisibility(View.GONE);
        }

        if (!app.hasAccess(1010, 4)) {
            adjustRewardButton.setVisibility(View.GONE);
        }

        nameInput.setText(this.customer.getName());
        address1Input.setText(this.customer.getAddress1());
        address2Input.setText(this.customer.getAddress2());
        address3Input.setText(this.customer.getAddress3());
        zipCodeInput.setText(this.customer.getZipCode());
        deliveryFeeInput.setText(QuantityFormatter.formatDecimal(this.customer.getDeliveryFee(), qtyPlace));
        phoneInput.setText(this.customer.getTel());
        emailInput.setText(this.customer.getEmail());
        customerTypeSpinner.setSelection(this.customer.getMemberTypeId());
        prepaidAmountView.setText(currencyFormatter.format(this.customer.getPrepaidAmount()));
        rewardPointView.setText(QuantityFormatter.format(this.customer.getRewardPoint(), 2));
    }

    /**
     * Fills the spinner from the member types, wires selection to update the customer's member
     * type, and creates a new rewardLog. For example, types with ids 3 and 8 give ids {0, 3, 8},
     * so a customer with member type 8 starts at position 2.
     */
    public void bindMemberTypes(List<MemberType> list) {
        // index 0 is the "not a member" entry, the member types follow
        final String[] memberTypeNames = new String[list.size() + 1];
        final int[] memberTypeIds = new int[list.size() + 1];
        memberTypeNames[0] = getString(R.string.lbNotMember);
        memberTypeIds[0] = 0;
        rewardLog = new MemberRewardLog();
        if (list.size() > 0) {
            for (int i = 0, j = 1; i < list.size(); i++, j++) {
                memberTypeNames[j] = list.get(i).getName();
                memberTypeIds[j] = list.get(i).getId();
            }
            customerTypeSpinner.setAdapter(new StringArrayAdapter(activity, memberTypeNames));
            // Maps the customer's stored id to its spinner position; if no id matches, the
            // selection and memberTypeName stay as they were.
            for (int i = 0; i < memberTypeIds.length; i++) {
                if (memberTypeIds[i] == customer.getMemberTypeId()) {
                    customerTypeSpinner.setSelection(i);
                    rewardLog.setCustomerName(memberTypeNames[i]);
                    memberTypeName = memberTypeNames[i];
                    break;
                }
            }
            customerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int pos, long id) {
                    // pos counts the extra first entry, so the ids array translates it and
                    // list.get(pos - 1) shifts back into the member type list.
                    memberTypeIndex = memberTypeIds[pos];
                    rewardLog.setCustomerName(memberTypeNames[pos]);
                    memberTypeName = memberTypeNames[pos];
                    customer.setMemberTypeId(memberTypeIndex);

                    // The prepaid and reward rows appear only for a saved customer (id above 0)
                    // with a real member type; a new customer, or position 0, hides both.
                    if (customer.getId() > 0) {
                        if (pos > 0) {
                            memberType = list.get(pos - 1);
                            if (memberType.getIsPrepaid()) {
                                storeRow.setVisibility(View.VISIBLE);
                            } else {
                                storeRow.setVisibility(View.GONE);
                            }
                            if (memberType.getIsReward() && !app.isRestricted(11201)) {
                                rewardRow.setVisibility(View.VISIBLE);
                            } else {
                                rewardRow.setVisibility(View.GONE);
                            }
                        } else {
                            storeRow.setVisibility(View.GONE);
                            rewardRow.setVisibility(View.GONE);
                        }
                    } else {
                        storeRow.setVisibility(View.GONE);
                        rewardRow.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            // With no member types no selection listener is set, so the customer's member type
            // stays as loaded.
            customerTypeSpinner.setVisibility(View.GONE);
            customerTypeLabel.setVisibility(View.GONE);
            rewardLog.setCustomerName(memberTypeNames[0]);
        }
        if (!app.hasAccess(1010, 2)) {
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the form from the customer read in onCreate, then takes the controller that the save,
     * delete and reward actions rely on, and asks it to load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindCustomer(customer);
        controller = activity.getController();
        controller.load();
    }

    /**
     * Keeps the host as OpCustomerDetailActivity; the cast throws ClassCastException for any other
     * host activity.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = (OpCustomerDetailActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSave:
                // A saved customer (id above 0) is updated together with the reward total as
                // currently displayed; any other customer is added as new.
                if (readForm()) {
                    if (customer.getId() > 0) {
                        String rewardPointString = rewardPointView.getText().toString();
                        controller.updateCustomer(customer, rewardPointString);
                    } else {
                        controller.addCustomer(customer);
                    }
                }
                break;
            case R.id.btnDelete:
                ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                confirmDialog.setMessage(R.string.msgConfirmDelete);
                // The customer is deleted by id, and only after the user confirms.
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        controller.deleteCustomer(customer.getId());
                    }
                });
                confirmDialog.show();
                break;
            case R.id.btnAdjustReward:
                showRewardAdjustDialog();
                break;
            case R.id.phoneQuery:
                // Starts the system contact picker from the activity with request code 2, so the
                // result goes to the activity's onActivityResult; devices with no picker get a
                // toast instead.
                try {
                    this.activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI), 2);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this.activity, R.string.msgSupportFeatureFail, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The customer can stay null here; bindCustomer creates one in onActivityCreated.
            customer = bundle.getParcelable("bundleCustomer");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cuetomer_detail, menu);
        // History is removed for an unsaved customer (id 0) or when access check 1012/1 fails.
        if (customer.getId() == 0 || !app.hasAccess(1012, 1)) {
            menu.removeItem(R.id.menu_history);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_edit, container, false);
        nameInput = view.findViewById(R.id.etName);
        address1Input = view.findViewById(R.id.etAddress1);
        address2Input = view.findViewById(R.id.etAddress2);
        address3Input = view.findViewById(R.id.etAddress3);
        zipCodeInput = view.findViewById(R.id.atvZipCode);
        deliveryFeeInput = view.findViewById(R.id.etDeliveryFee);
        phoneInput = view.findViewById(R.id.etPhone);
        emailInput = view.findViewById(R.id.etEmail);
        customerTypeSpinner = view.findViewById(R.id.customerType);
        saveButton = view.findViewById(R.id.btnSave);
        deleteButton = view.findViewById(R.id.btnDelete);
        adjustRewardButton = view.findViewById(R.id.btnAdjustReward);
        prepaidAmountView = view.findViewById(R.id.tvStore);
        rewardPointView = view.findViewById(R.id.tvReward);
        rewardRow = view.findViewById(R.id.trReward);
        storeRow = view.findViewById(R.id.trStore);
        customerTypeLabel = view.findViewById(R.id.tvCustomerType);
        memberTypeRow = view.findViewById(R.id.trMemberType);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        adjustRewardButton.setOnClickListener(this);

        // Picking a dropdown entry looks up the matching zipcode and fills the address and fee
        // from it.
        zipCodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String zipCode = (String) parent.getItemAtPosition(position);
                selectedZipcode = findZipcode(zipCode);
                fillAddress(selectedZipcode);
            }
        });

        // Limits the delivery fee to 13 characters and to qtyPlace decimals.
        InputFilter[] filters = new InputFilter[] {
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(qtyPlace)
        };
        deliveryFeeInput.setFilters(filters);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_history) {
            activity.openHistory();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so zipcodes and the dropdown strings are replaced together and
        // stay in the same order.
        zipcodeService = new ZipcodeServiceFactory().create();
        zipcodes = zipcodeService.getZipcodes();
        List<String> zipCodeItems = new ArrayList<>();
        for (CustomerZipcode z : zipcodes) {
            zipCodeItems.add(z.getZipCode());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1,
                zipCodeItems);
        zipCodeInput.setAdapter(adapter);
    }
}
