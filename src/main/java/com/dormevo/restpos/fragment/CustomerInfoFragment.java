/*
 * Shows one customer in a form and saves, deletes, tops up or adjusts reward points through the
 * activity's presenter. bindCustomer fills the fields and creates an empty Customer when none was
 * passed; setMemberTypes and selectMemberType rely on that object. The chosen member type decides
 * whether the store value and reward rows and menu items show. selectMemberType sets rewardShown
 * and storeValueShown and invalidates the menu, then onPrepareOptionsMenu passes both flags to the
 * activity. readForm checks and copies the fields before a save, while the top-up and reward
 * dialogs change the customer in place and give the presenter a log.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import app.adapter.StringArrayAdapter;
import app.dialog.CustomerEditDialog;
import app.dialog.MemberRewardDialog;
import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.format.ValidationPatterns;
import app.log.DateUtil;
import app.presenter.CustomerDetailPresenter;
import dialog.ConfirmDialog;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberPrepaidLog;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.restpos.CustomerDetailActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * The customer form of CustomerDetailActivity: adds a customer (the one an order picks), or edits,
 * deletes, tops up or adjusts the reward points of the one passed as "bundleCustomer". A saved
 * customer is one with an id above zero.
 */
public class CustomerInfoFragment extends BaseFragment {

    /**
     * Set in onAttach; the cast requires the fragment to sit in a CustomerDetailActivity.
     */
    private CustomerDetailActivity activity;
    private CustomerDetailPresenter presenter;
    private Customer customer;
    private List<MemberType> memberTypes;
    private MemberType memberType;
    /**
     * The name written into the prepaid and reward logs; it is the "not a member" label when no
     * type is chosen.
     */
    private String memberTypeName;
    /**
     * rewardShown and storeValueShown are the menu flags, and both stay false until
     * selectMemberType runs.
     */
    private boolean rewardShown;
    private boolean storeValueShown;

    private EditText nameInput, address1Input, address2Input, address3Input, zipCodeInput,
            deliveryFeeInput, phoneInput, emailInput;
    private Spinner customerTypeSpinner;
    private TextView customerTypeLabel;
    private TextView prepaidAmountView;
    private TextView rewardPointView;
    private TableRow rewardRow;
    private TableRow storeRow;
    private TableRow memberTypeRow;
    private Button saveButton;
    private Button deleteButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (CustomerDetailActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reward and store value items of the screen's menu follow the customer's member type.
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without the argument, customer stays null and bindCustomer starts a new one.
            customer = bundle.getParcelable("bundleCustomer");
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
        customerTypeLabel = view.findViewById(R.id.tvCustomerType);
        prepaidAmountView = view.findViewById(R.id.tvStore);
        rewardPointView = view.findViewById(R.id.tvReward);
        rewardRow = view.findViewById(R.id.trReward);
        storeRow = view.findViewById(R.id.trStore);
        memberTypeRow = view.findViewById(R.id.trMemberType);
        saveButton = view.findViewById(R.id.btnSave);
        deleteButton = view.findViewById(R.id.btnDelete);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Reward points are adjusted from the screen's menu here.
        view.findViewById(R.id.btnAdjustReward).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindCustomer runs before the member types are requested, so customer is non-null when
        // setMemberTypes reads its member type id.
        bindCustomer();
        presenter = activity.getPresenter();
        presenter.loadMemberTypes();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs again after each invalidateOptionsMenu in selectMemberType, so the menu follows the
        // current flags.
        activity.setRewardVisible(rewardShown);
        activity.setStoreValueVisible(storeValueShown);
    }

    private void bindCustomer() {
        if (customer == null) {
            customer = new Customer();
            // A new customer has nothing to delete.
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        // Without access right 2 of 1010, neither save nor delete shows, whatever the branch above
        // chose.
        if (!app.hasAccess(1010, 2)) {
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        if (app.isRestricted(11201)) {
            memberTypeRow.setVisibility(View.GONE);
            rewardRow.setVisibility(View.GONE);
        }
        // Both rows start hidden; selectMemberType shows them only for a saved customer whose
        // member type has them.
        storeRow.setVisibility(View.GONE);
        rewardRow.setVisibility(View.GONE);
        nameInput.setText(customer.getName());
        address1Input.setText(customer.getAddress1());
        address2Input.setText(customer.getAddress2());
        address3Input.setText(customer.getAddress3());
        zipCodeInput.setText(customer.getZipCode());
        // The delivery fee shows with qtyPlace decimals, the reward points with 2 and the prepaid
        // amount as currency.
        deliveryFeeInput.setText(QuantityFormatter.formatDecimal(customer.getDeliveryFee(), qtyPlace));
        phoneInput.setText(customer.getTel());
        emailInput.setText(customer.getEmail());
        prepaidAmountView.setText(currencyFormatter.format(customer.getPrepaidAmount()));
        rewardPointView.setText(QuantityFormatter.format(customer.getRewardPoint(), 2));
    }

    /**
     * Spinner entry 0 is "not a member"; the member types follow in list order.
     */
    public void setMemberTypes(final List<MemberType> list) {
        memberTypes = list;
        // With no member types, the spinner and label are hidden and selectMemberType is never
        // called, so both rows and both menu flags stay off.
        if (list.isEmpty()) {
            customerTypeSpinner.setVisibility(View.GONE);
            customerTypeLabel.setVisibility(View.GONE);
            memberTypeName = getString(R.string.lbNotMember);
            return;
        }
        String[] names = new String[list.size() + 1];
        names[0] = getString(R.string.lbNotMember);
        // Example: types Gold (id 5) and Silver (id 7) with a customer of type 7 give names ["not
        // a member", "Gold", "Silver"] and selected 2; a type id that matches none leaves 0.
        int selected = 0;
        for (int i = 0; i < list.size(); i++) {
            names[i + 1] = list.get(i).getName();
            if (list.get(i).getId() == customer.getMemberTypeId()) {
                selected = i + 1;
            }
        }
        customerTypeSpinner.setAdapter(new StringArrayAdapter(activity, names));
        customerTypeSpinner.setSelection(selected);
        // Applied directly here, because the listener below is attached only after setSelection.
        selectMemberType(selected);
        customerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectMemberType(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Prepaid and reward points apply to a saved customer of a member type that has them.
     */
    private void selectMemberType(int pos) {
        // Position 0 clears the member type and stores id 0 on the customer; position n takes
        // entry n - 1 of memberTypes.
        memberType = pos > 0 ? memberTypes.get(pos - 1) : null;
        memberTypeName = pos > 0 ? memberType.getName() : getString(R.string.lbNotMember);
        customer.setMemberTypeId(memberType == null ? 0 : memberType.getId());
        customer.setMemberType(memberType);
        // An id above zero marks a customer already saved, so a new one never shows the store
        // value or the reward.
        boolean saved = customer.getId() > 0;
        storeValueShown = saved && memberType != null && memberType.getIsPrepaid();
        rewardShown = saved && memberType != null && memberType.getIsReward()
                && app.hasAccess(1010, 4);
        storeRow.setVisibility(storeValueShown ? View.VISIBLE : View.GONE);
        rewardRow.setVisibility(saved && memberType != null && memberType.getIsReward()
                ? View.VISIBLE : View.GONE);
        // Makes Android call onPrepareOptionsMenu again, which passes the new flags to the
        // activity.
        activity.invalidateOptionsMenu();
    }

    /**
     * The customer's form is let go once the screen has saved or deleted it; the screen closes
     * next.
     */
    public void save() {
        // With customer null, bindCustomer replaces it with an empty one and hides delete.
        customer = null;
        bindCustomer();
    }

    /**
     * Reads the form into the customer; the first field in error is marked and false returned.
     */
    private boolean readForm() {
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        // Phone is checked before name, so when both are empty only the phone is marked.
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.errorEmpty));
            phoneInput.requestFocus();
            return false;
        }
        phoneInput.setError(null);
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(getString(R.string.errorEmpty));
            nameInput.requestFocus();
            return false;
        }
        nameInput.setError(null);
        // Another customer with the same phone number is refused.
        List<Customer> customers = activity.getCustomers();
        if (customers != null) {
            for (Customer other : customers) {
                if (phone.equals(other.getTel()) && other.getId() != customer.getId()) {
                    phoneInput.setError(getString(R.string.errorTelExist));
                    phoneInput.requestFocus();
                    return false;
                }
            }
        }
        // Unlike name and phone, the email is not trimmed, and an empty email passes.
        String email = emailInput.getText().toString();
        if (!TextUtils.isEmpty(email) && !ValidationPatterns.EMAIL.matcher(email).matches()) {
            emailInput.setError(getString(R.string.errorEmailFormat));
            emailInput.requestFocus();
            return false;
        }
        emailInput.setError(null);
        customer.setName(name);
        customer.setTel(phone);
        customer.setEmail(email);
        customer.setAddress1(address1Input.getText().toString());
        customer.setAddress2(address2Input.getText().toString());
        customer.setAddress3(address3Input.getText().toString());
        customer.setZipCode(zipCodeInput.getText().toString());
        // The fields are copied only after every check passes, so a refused form leaves customer
        // unchanged.
        customer.setDeliveryFee(NumberParser.parse(deliveryFeeInput.getText().toString()));
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveButton) {
            if (readForm()) {
                // A saved customer is updated along with the reward points shown; a new one is
                // handed to the presenter as the chosen customer.
                if (customer.getId() > 0) {
                    presenter.updateRewardPoints(customer, rewardPointView.getText().toString());
                } else {
                    presenter.selectCustomer(customer);
                }
            }
        } else if (v == deleteButton) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setMessage(R.string.msgConfirmDelete);
            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Runs only after the user confirms, with the id read at that moment.
                    presenter.removeCustomer(customer.getId());
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Sets the member's reward points; the change is logged with the new total.
     */
    public void showReward() {
        MemberRewardDialog dialog = new MemberRewardDialog(activity, customer);
        dialog.setTitle(getString(R.string.lbRewardAdjust));
        dialog.setListener(new MemberRewardDialog.RewardListener() {
            @Override
            public void onRewardSet(double value, String notes) {
                MemberRewardLog rewardLog = new MemberRewardLog();
                // The change is taken before the customer's points are overwritten. For example,
                // setting 120 points to 150 logs +30 with 150 remaining.
                rewardLog.setRewardPoint(value - customer.getRewardPoint());
                customer.setRewardPoint(value);
                rewardLog.setRemainingRewardPoint(value);
                rewardLog.setCustomerId(customer.getId());
                rewardLog.setCustomerName(customer.getName());
                rewardLog.setCustomerPhone(customer.getTel());
                rewardLog.setMemberTypeName(memberTypeName);
                rewardLog.setOperation(getString(R.string.lbRewardAdjust));
                rewardLog.setOperationTime(DateUtil.now());
                rewardLog.setOperator(activity.getCurrentUser().getAccount());
                rewardLog.setNotes(notes);
                rewardPointView.setText(QuantityFormatter.format(value, 2));
                presenter.redeemReward(customer, rewardLog);
            }
        });
        dialog.show();
    }

    /**
     * Tops up the member's prepaid amount: the stored value (or, left empty, the amount paid) is
     * added, and the top-up is logged with the payment method.
     */
    public void showRecharge(final String title) {
        CustomerEditDialog dialog = new CustomerEditDialog(activity, title);
        dialog.setTitle(title);
        dialog.setListener(new CustomerEditDialog.SaveListener() {
            @Override
            public void onSave(String storeValue, String amountText, String payMethod, String note,
                               int paymentIndex) {
                double paid = NumberParser.parseDouble(amountText);
                // An empty store value means the paid amount is stored. Example: with 200 prepaid,
                // paying 100 with a store value of 120 logs a deposit of 120, a payment of 100 and
                // 320 remaining.
                double stored = TextUtils.isEmpty(storeValue) ? paid : NumberParser.parseDouble(storeValue);
                MemberPrepaidLog prepaidLog = new MemberPrepaidLog();
                prepaidLog.setCustomerId(customer.getId());
                prepaidLog.setCustomerName(customer.getName());
                prepaidLog.setCustomerPhone(customer.getTel());
                prepaidLog.setMemberTypeName(memberTypeName);
                prepaidLog.setDepositAmount(stored);
                prepaidLog.setPaidAmount(paid);
                prepaidLog.setRemainingAmount(customer.getPrepaidAmount() + stored);
                prepaidLog.setPayMethodName(payMethod);
                prepaidLog.setOperation(title);
                prepaidLog.setOperationTime(DateUtil.now());
                prepaidLog.setOperator(activity.getCurrentUser().getAccount());
                prepaidLog.setNotes(note);
                // The customer's balance is taken from the log, so both hold the same total before
                // the presenter gets them.
                customer.setPrepaidAmount(prepaidLog.getRemainingAmount());
                prepaidAmountView.setText(currencyFormatter.format(customer.getPrepaidAmount()));
                presenter.recharge(customer, prepaidLog);
            }
        });
        dialog.show();
    }
}
