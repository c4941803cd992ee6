/*
 * Edits a single member type: a name, a price type or a discount, a reward-point unit and a
 * prepaid flag. The form either starts blank or is filled from a MemberType passed in the
 * arguments. The host MgrMemberTypeActivity provides the controller, the list of existing types
 * used for the duplicate check, and the two-pane layout flag. The discount spinner is filled only
 * later, when the fetched discounts arrive through setDiscounts. Widget listeners write straight
 * into the memberType being edited, and validate adds the name and reward unit just before save
 * hands the object to the controller. The controller reports results back through setMemberTypes
 * or refreshMemberTypes, which then either reset the form or leave the screen.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.restpos.MgrMemberTypeActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import app.adapter.StringArrayAdapter;
import dialog.ConfirmDialog;
import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.helper.ActivityNavigator;
import app.controller.MemberTypeController;

import java.util.List;

public class MemberTypeEditFragment extends BaseFragment {

    // defined variable
    private MgrMemberTypeActivity activity;
    /**
     * Obtained from the host in onActivityCreated, so it is null until then. The click handlers
     * and the delete confirmation depend on it being set.
     */
    private MemberTypeController memberTypePresenter;

    // UI
    private EditText nameInput;
    private EditText rewardUnitInput;
    private Spinner discountSpinner;
    private Spinner priceSpinner;

    private LinearLayout rewardLayout;

    private Button saveButton;
    private Button deleteButton;

    private CheckBox prepaidCheck;
    private CheckBox rewardCheck;

    // non-ui
    private MemberType memberType;
    /**
     * The member type read from the fragment arguments in onCreate. When it is null the form
     * creates a new type; otherwise the same object is edited in place.
     */
    private MemberType argMemberType;
    /**
     * The id of the discount currently chosen in the discount spinner, with 0 meaning no discount.
     * save copies it onto the model.
     */
    private int discountId;

    /**
     * Replaces the model with a new MemberType, which has no id, so a later save adds instead of
     * updating. It also hides delete, because there is nothing to delete yet. The reward unit is
     * shown as 1, matching the default that validate applies when the field is empty.
     */
    private void resetForm() {
        memberType = new MemberType();
        discountSpinner.setSelection(0);
        priceSpinner.setSelection(0);
        deleteButton.setVisibility(View.GONE);

        nameInput.setText("");
        rewardUnitInput.setText("1");
        prepaidCheck.setChecked(false);
        rewardCheck.setChecked(false);
    }

    /**
     * Display customer type.
     */
    private void showMemberType() {
        // The stored price id is used directly as the price spinner position, since the price
        // listener saves the selected position as that id. The discount selection made here is
        // corrected by id once loadDiscounts runs.
        nameInput.setText(memberType.getName());
        priceSpinner.setSelection(memberType.getMemberPriceId());
        discountSpinner.setSelection(memberType.getDiscountId());

        // The checkboxes are only ever set to true here. This relies on them starting unchecked
        // after the view is inflated. Checking them also fires their listeners, which write the
        // same flags back to the model.
        if (memberType.getIsPrepaid()) {
            prepaidCheck.setChecked(true);
        }

        if (memberType.getIsReward()) {
            rewardCheck.setChecked(true);
            rewardLayout.setVisibility(View.VISIBLE);
            rewardUnitInput.setText(QuantityFormatter.format(memberType.getRewardPointUnit()));
        }
    }

    /**
     * Saves the member type if the input is valid.
     */
    private void save() {
        // Nothing is saved unless validate passes. A positive id means the type already exists and
        // is updated; an id of 0 or less means it is added as new.
        if (validate()) {
            memberType.setDiscountId(discountId);
            if (memberType.getId() > 0) {
                memberTypePresenter.update(memberType);
            } else {
                memberTypePresenter.add(memberType);
            }
        }
    }

    /**
     * Validate to check whether user enter valid value or not.
     *
     * @return true if user enter valid value.
     */
    private boolean validate() {
        // Validation fails on an empty name or on a name that exactly and case-sensitively equals
        // another type's name. In either case the error is shown on the name field and the model
        // is left unchanged.
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(getString(R.string.errorMemberTypeNameNull));
            return false;
        }
        List<MemberType> memberTypeList = activity.getMemberTypes();
        // An existing type is removed from the comparison list so that keeping its own name does
        // not count as a duplicate. The removal depends on MemberType equality matching the object
        // being edited.
        if (memberType.getId() > 0) {
            memberTypeList.remove(memberType);
        }
        for (MemberType type : memberTypeList) {
            if (name.equals(type.getName())) {
                nameInput.setError(getString(R.string.errorMemberTypeExistMsg));
                return false;
            }
        }
        // reward point unit defaults to 1
        String rewardUnitStr = rewardUnitInput.getText().toString();
        // Only the reward unit and the name are written during validation. Every other field was
        // already stored on the model by its widget listener.
        if (TextUtils.isEmpty(rewardUnitStr)) {
            memberType.setRewardPointUnit(1.0);
        } else {
            memberType.setRewardPointUnit(NumberParser.parse(rewardUnitStr));
        }

        memberType.setName(name);
        return true;
    }

    /**
     * delete confirm dialog.
     */
    private void delete() {
        // The deletion is sent to the controller only when the user confirms. Cancelling leaves
        // everything as it was.
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(R.string.msgConfirmDelete);
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                memberTypePresenter.delete(memberType);
            }
        });
        confirmDialog.display();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The model must be chosen before the discounts are fetched, because loadDiscounts uses
        // memberType's discount id to preselect the spinner.
        super.onActivityCreated(savedInstanceState);
        // edit the passed member type, or start a new one
        if (argMemberType == null) {
            resetForm();
        } else {
            memberType = argMemberType;
            deleteButton.setVisibility(View.VISIBLE);
            showMemberType();
        }
        memberTypePresenter = activity.getPresenter();
        memberTypePresenter.fetchDiscounts();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails if any other activity hosts this fragment.
        this.activity = (MgrMemberTypeActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Delete is never gated. Save is gated by a feature check: without the feature a feature
        // dialog is shown and nothing is saved.
        if (id == R.id.btnDelete) {
            delete();
        } else if (id == R.id.btnSave) {
            if (!ActivityNavigator
                    .hasFeature("com.dormevo.restpos.statistic.reward", activity, null)) {
                ActivityNavigator.showFeatureDialog(activity, "com.dormevo.restpos.statistic.reward");
            } else {
                save();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment takes part in the options menu. If there are no arguments, argMemberType
        // stays null and the form opens blank.
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            argMemberType = bundle.getParcelable("bundleCustomerType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_op_member_type_edit, container, false);
        nameInput = (EditText) view.findViewById(R.id.etTypeName);
        rewardUnitInput = (EditText) view.findViewById(R.id.etIntegralUnit);
        rewardLayout = (LinearLayout) view.findViewById(R.id.layout_integral);
        deleteButton = (Button) view.findViewById(R.id.btnDelete);
        saveButton = (Button) view.findViewById(R.id.btnSave);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        discountSpinner = (Spinner) view.findViewById(R.id.discountType);
        priceSpinner = (Spinner) view.findViewById(R.id.spPrice);

        // set up price spinner
        String[] priceTypes = resources.getStringArray(R.array.customerPrice);
        // The string array defines the price types. The selected position is stored as the member
        // price id, with position 0 as the default.
        priceSpinner.setAdapter(new StringArrayAdapter(activity, priceTypes));

        priceSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View itemView,
                            int pos, long rowId) {
                        memberType.setMemberPriceId(pos);
                        // Picking any price type other than the first disables the discount
                        // spinner. The discount listener does the opposite, so only one of the two
                        // can be set to a non-default value through the UI.
                        if (pos != 0) {
                            discountSpinner.setEnabled(false);
                        } else {
                            discountSpinner.setEnabled(true);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        prepaidCheck = (CheckBox) view.findViewById(R.id.cbStoreValue);
        rewardCheck = (CheckBox) view.findViewById(R.id.cbRewardPoint);

        // The prepaid box is hidden but stays wired up, so showMemberType can still check it and
        // keep the prepaid flag true on the model.
        prepaidCheck.setVisibility(View.GONE);
        prepaidCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        memberType.setIsPrepaid(isChecked);
                    }
                });

        rewardCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // The reward-unit row is visible only while reward points are on. The unit typed
                // there is still read by validate even when reward points are off.
                if (isChecked) {
                    rewardLayout.setVisibility(View.VISIBLE);
                } else {
                    rewardLayout.setVisibility(View.GONE);
                }
                memberType.setIsReward(isChecked);
            }
        });

        return view;
    }

    /**
     * Load discount list to ui.
     *
     * @param discountList discount list
     */
    public void loadDiscounts(List<Discount> discountList) {
        // Builds two parallel arrays with a "no discount" entry at index 0 and id 0. For example,
        // discounts with ids 5 and 9 give ids [0, 5, 9]. A model whose discount id is 9 then
        // selects position 2 and sets discountId to 9.
        final int size = discountList.size() + 1;
        String[] discountNames = new String[size];
        final int[] ids = new int[size];

        String strNoDiscount = getString(R.string.btnNoDiscount);
        discountNames[0] = strNoDiscount;
        ids[0] = 0;
        discountId = 0;

        for (int i = 0; i < discountList.size(); i++) {
            discountNames[i + 1] = discountList.get(i).getReason();
            discountId = discountList.get(i).getId();
            ids[i + 1] = discountList.get(i).getId();
        }
        discountSpinner.setAdapter(new StringArrayAdapter(activity, discountNames));

        // If the model's discount id matches no entry, discountId stays 0 and the spinner keeps
        // its current selection.
        discountId = 0;
        for (int i = 0; i < size; i++) {
            if (ids[i] == memberType.getDiscountId()) {
                discountId = ids[i];
                discountSpinner.setSelection(i);
                break;
            }
        }

        discountSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View itemView,
                            int pos, long rowId) {
                        // Looks up the id by position in the captured ids array, so the array must
                        // stay the same size as the adapter built from discountNames.
                        discountId = ids[pos];
                        memberType.setDiscountId(discountId);

                        if (pos != 0) {
                            priceSpinner.setEnabled(false);
                        } else {
                            priceSpinner.setEnabled(true);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
    }

    /**
     * Callback for all member types updated.
     *
     * @param typeList member type list
     */
    public void onTypesUpdated(List<MemberType> typeList) {
        // In two-pane mode the list beside the form is refreshed and the form is cleared for the
        // next entry. In single-pane mode the fragment closes through back navigation.
        if (activity.isTwoPane()) {
            activity.refreshMemberTypes(typeList);
            resetForm();
        } else {
            activity.onBackPressed();
        }
    }


    /**
     * The member types after an add, update or delete.
     */
    public void setMemberTypes(List<MemberType> typeList) {
        // Both this callback and refreshMemberTypes route into onTypesUpdated, so the follow-up is
        // the same after an add, update or delete.
        onTypesUpdated(typeList);
    }

    public void refreshMemberTypes(List<MemberType> typeList) {
        onTypesUpdated(typeList);
    }

    public void setDiscounts(List<Discount> discountList) {
        // Entry point for the discounts that fetchDiscounts asked for.
        loadDiscounts(discountList);
    }
}
