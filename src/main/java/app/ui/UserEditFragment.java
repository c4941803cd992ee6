/*
 * Edits one staff user: account, password with confirmation, magnetic stripe, hourly pay and role.
 * The user arrives as a bundle argument, and the host activity supplies the service and the role
 * list. bindUser copies the user into the fields, adjusts the role list and stores a clone as the
 * baseline for change checks. Save validates the input, copies the fields onto the user, and then
 * adds or updates it depending on its id; delete asks for confirmation first. handleServiceStatus
 * maps service status codes to field errors, toasts or a return to login.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.MgrUserActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;
import app.adapter.UserTypeAdapter;
import dialog.ConfirmDialog;
import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.helper.ActivityNavigator;
import app.locale.DigitInputFilter;
import app.presenter.UserService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import app.config.AppConfig;

/** This fragment used for edit user. */
public class UserEditFragment extends BaseFragment implements TextWatcher {

    private MgrUserActivity activity;
    private UserService userService;
    /**
     * The user being edited; it is replaced by a new User when none was passed, and it is written
     * by fillUser and by the role spinner.
     */
    private User user;
    /**
     * A clone taken at the end of bindUser; isUserModified compares against it, so it stays null
     * until bindUser has run.
     */
    private User originalUser;
    /**
     * Role list from the activity; bindUser edits this same list object in place, adding or
     * removing the type with id 0.
     */
    private List<UserType> userTypes;

    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText magneticStripeEdit;
    private TextView passwordMsgView;
    private Button saveButton;
    private Button deleteButton;
    private EditText confirmPasswordEdit;
    private Spinner roleSpinner;
    private EditText hourlyPayEdit;
    private TextView hourlyPayLabel;
    private UserTypeAdapter roleAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (MgrUserActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the arguments or the key are missing, user stays null, and bindUser then creates
            // a new user.
            user = bundle.getParcelable("bundleUser");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add item is removed from the menu in single-pane mode.
        if (!activity.isDualPane()) {
            menu.removeItem(R.id.menu_add);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mgr_user_edit, container, false);

        saveButton = view.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        deleteButton = view.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);

        passwordMsgView = view.findViewById(R.id.tvPwdMsg);

        accountEdit = view.findViewById(R.id.etAccount);
        magneticStripeEdit = view.findViewById(R.id.etMagneticStripe);
        passwordEdit = view.findViewById(R.id.etPwd);
        confirmPasswordEdit = view.findViewById(R.id.etPwd2);
        hourlyPayEdit = view.findViewById(R.id.etHourlyPay);
        hourlyPayLabel = view.findViewById(R.id.tvHourlyPay);
        // Both password fields report to this fragment, so afterTextChanged compares them on every
        // edit.
        passwordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);

        roleSpinner = view.findViewById(R.id.spRole);

        hourlyPayLabel.setText(getString(R.string.lbHourlyPay)+"("+activity.getCurrency()+")");

        // hide the mag stripe row
        View magRow = view.findViewById(R.id.rowMagneticStripe);
        magRow.setVisibility(View.GONE);

        if(!AppConfig.isHourlyPayEnabled()){
            hourlyPayEdit.setVisibility(View.GONE);
            hourlyPayLabel.setVisibility(View.GONE);
        }
        InputFilter[] FilterArray = new InputFilter[2];
        FilterArray[0] = new DigitInputFilter();
        FilterArray[1] = new InputFilter.LengthFilter(20);
        accountEdit.setFilters(FilterArray);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userService = activity.getUserService();
        userTypes = activity.getUserTypes();
        roleAdapter = new UserTypeAdapter(activity, userTypes);
        roleSpinner.setAdapter(roleAdapter);
        // Choosing a role writes its id onto user at once, so fillUser never reads the spinner.
        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // The position is used as an index into userTypes, the list the adapter was built
                // from.
                UserType ut = userTypes.get(position);
                user.setRole(ut.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The user is bound here, after userTypes and roleAdapter exist, because bindUser reads
        // both.
        bindUser(user);
    }

    /**
     * Drops every type with id 0, the id bindUser treats as the administrator; removal goes
     * through the iterator so the list can change while it is walked.
     */
    private void removeAdminType(List<UserType> list) {
        Iterator<UserType> it = list.iterator();
        while (it.hasNext()) {
            UserType ut = it.next();
            if (ut.getId() == 0) {
                it.remove();
            }
        }
    }

    private void fillUser() {
        String strHourlyPay = hourlyPayEdit.getText().toString();

        // An empty hourly pay field is stored as zero instead of being parsed.
        if (TextUtils.isEmpty(strHourlyPay)) {
            strHourlyPay = "0";
        }

        user.setAccount(accountEdit.getText().toString());
        user.setPassword(passwordEdit.getText().toString());
        user.setMagneticStripe(magneticStripeEdit.getText().toString());
        user.setHourlyPay(NumberParser.toDouble(strHourlyPay));
    }

    private void saveUser() {
        if (validateInput()) {
            fillUser();
            // A positive id marks an existing user to update; an id of 0 or below adds a new one.
            if (user.getId() > 0) {
                userService.updateUser(user);
            } else {
                userService.addUser(user);
            }
        }
    }

    /**
     * Stops at the first failure and sets that field's error, checking in order: empty account,
     * empty password, then an empty or mismatched confirmation.
     */
    private boolean validateInput() {
        // account & password cannot be empty
        String account = accountEdit.getText().toString();
        String pwd = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            accountEdit.setError(getString(R.string.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(pwd)) {
            passwordEdit.setError(getString(R.string.errorEmpty));
            return false;
        }

        String pwd2 = confirmPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(pwd2)) {
            confirmPasswordEdit.setError(getString(R.string.errorEmpty));
            return false;
        } else if (!pwd2.equals(pwd)) {
            confirmPasswordEdit.setError(getString(R.string.lbPwdFailMsg));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveButton) {
            saveUser();
        } else if (v == deleteButton) {
            // Prompt user whether to delete the info
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setMessage(R.string.msgConfirmDelete);
            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The user is deleted only after confirmation in the dialog.
                    userService.deleteUser(user);
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        String pwd1 = passwordEdit.getText().toString();
        String pwd2 = confirmPasswordEdit.getText().toString();
        // Nothing is shown while the first password is empty; otherwise the message tracks whether
        // the two entries match, so "abc" against "ab" shows the failure text.
        if (!TextUtils.isEmpty(pwd1)) {
            if (pwd1.equals(pwd2)) {
                passwordMsgView.setText(R.string.lbPwdSuccMsg);
            } else {
                passwordMsgView.setText(R.string.lbPwdFailMsg);
            }
        }
    }

    public boolean isUserModified() {
        // The current fields are copied onto user before the comparison, so calling this also
        // writes the edits into user; it needs bindUser to have set originalUser.
        fillUser();
        return !originalUser.equals(user);
    }

    public void bindUser(User orgUser) {
        // With no user, a new one gets the first listed role, and delete is hidden because nothing
        // has been saved yet.
        if (orgUser == null) {
            user = new User();
            if (userTypes.size() > 0) {
                user.setRole(userTypes.get(0).getId());
            }
            deleteButton.setVisibility(View.GONE);
        } else {
            // Role 0 is treated as the administrator, who gets no delete button.
            if (orgUser.getRole() == 0) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }

        accountEdit.setText(user.getAccount());
        magneticStripeEdit.setText(user.getMagneticStripe());
        passwordEdit.setText(user.getPassword());
        confirmPasswordEdit.setText(user.getPassword());
        hourlyPayEdit.setText(QuantityFormatter.format(user.getHourlyPay()));

        // New users and non-admin users get an editable spinner without the admin type; an
        // existing user with role 0 gets a locked spinner with an admin entry appended, so its
        // role can still be displayed.
        if (user.getId() == 0 || user.getRole() != 0) {
            // if not edit admin
            roleSpinner.setEnabled(true);
            removeAdminType(userTypes);
            roleAdapter.notifyDataSetChanged();
        } else {
            // if edit admin user
            roleSpinner.setEnabled(false);
            // add Admin type
            UserType ut = new UserType();
            ut.setId(0);
            ut.setName(getString(R.string.lbAdministrator));
            ut.setFirstPage(1);
            userTypes.add(ut);
            roleAdapter.notifyDataSetChanged();
        }

        // For an existing user, the spinner is set to the matching role's position; if no type
        // matches, the selection is left as it is.
        if (user.getId() > 0) {
            // edit user
            int selectIndex = -1;
            for (int i = 0; i < userTypes.size(); i++) {
                UserType ut = userTypes.get(i);
                if (ut.getId() == user.getRole()) {
                    selectIndex = i;
                    break;
                }
            }
            if (selectIndex >= 0) {
                roleSpinner.setSelection(selectIndex);
            }
        }

        // The snapshot is taken last, after the role may have been set, for isUserModified to
        // compare against.
        originalUser = user.clone();
    }

    public void handleServiceStatus(Map<String, Object> map) {
        // Codes 3 and 6 mark the password or stripe field and show a toast; 2 marks the account
        // field only; 10 or 11 send the user back to login; 9 shows a server exception toast. Any
        // other code, including a missing one, shows the generic server error.
        String serviceStatus = (String) map.get("serviceStatus");
        if ("3".equals(serviceStatus)) {
            passwordEdit.setError(getString(R.string.msgPasswordExisted));
            Toast.makeText(activity, R.string.msgPasswordExisted, Toast.LENGTH_LONG).show();
        } else if ("6".equals(serviceStatus)) {
            magneticStripeEdit.setError(getString(R.string.msgMagneticStripeExisted));
            Toast.makeText(activity, R.string.msgMagneticStripeExisted, Toast.LENGTH_LONG).show();
        } else if ("2".equals(serviceStatus)) {
            accountEdit.setError(getString(R.string.msgAccountExisted));
        } else if ("10".equals(serviceStatus) || "11".equals(serviceStatus)) {
            ActivityNavigator.startLogin(activity);
            Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
        } else if ("9".equals(serviceStatus)) {
            Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
        }
    }

}
