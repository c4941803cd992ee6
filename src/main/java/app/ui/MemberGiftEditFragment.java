/*
 * Edits one member gift passed in the fragment arguments under "bundleGift", and saves or deletes
 * it through the host's manager. onCreate reads the argument, onCreateView binds the form, and
 * onActivityCreated either fills the form from a clone of the gift or shows only the empty view.
 * Save and delete both run isValid first, which copies the form into the working copy. The manager
 * then reports back through onGiftsLoaded.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import dialog.ConfirmDialog;
import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.helper.ActivityNavigator;
import app.manager.MemberGiftManager;

import com.dormevo.pos.bean.MemberGift;
import com.dormevo.restpos.MgrMemberGiftManagementActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.util.List;

public class MemberGiftEditFragment extends BaseFragment {

    private MgrMemberGiftManagementActivity activity;
    /**
     * Null when no arguments or no "bundleGift" entry were given, which selects the empty state.
     */
    private MemberGift argGift;
    /**
     * Working copy from clone(); the form is read into this object, not into argGift.
     */
    private MemberGift editGift;

    private MemberGiftManager giftService;

    private LinearLayout layout;

    private TextView emptyView;

    private Button saveButton;

    private Button deleteButton;

    private EditText nameEt;

    private EditText integralEt;

    private SwitchCompat enableBtn;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views it toggles already exist.
        if (argGift != null) {
            editGift = argGift.clone();
            layout.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            showGift();
        } else {
            layout.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // Fetched whether or not a gift was given; save and delete use it later.
        giftService = activity.getService();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MgrMemberGiftManagementActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveButton) {
            // isValid also copies the form into editGift, so the save sends what is on screen.
            if (isValid()) {
                // Saving depends on the named feature; without it the user is prompted for the
                // feature and nothing is saved.
                if (ActivityNavigator.hasFeature("com.dormevo.restpos.statistic.gift", activity, null)) {
                    saveGift();
                } else {
                    ActivityNavigator.promptFeature(activity, "com.dormevo.restpos.statistic.gift");
                }
            } else {
                Toast.makeText(activity, R.string.emptyChoose, Toast.LENGTH_LONG).show();
            }
        } else if (v == deleteButton) {
            // Delete also needs a non-empty name, and it collects the form fields first.
            if (isValid()) {
                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setMessage(R.string.msgConfirmDelete);
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Runs only if the user confirms; cancelling leaves the gift untouched.
                        giftService.delete(editGift);
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(activity, R.string.emptyChoose, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            argGift = bundle.getParcelable("bundleGift");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_op_member_gift_edit, container, false);
        layout = rootView.findViewById(R.id.layoutMemberGift);
        emptyView = rootView.findViewById(R.id.emptyView);
        saveButton = rootView.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        deleteButton = rootView.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);

        nameEt = rootView.findViewById(R.id.etGiftName);
        integralEt = rootView.findViewById(R.id.etGiftIntegral);
        enableBtn = rootView.findViewById(R.id.cbEnable);
        // Keeps the switch label in step with its state: enable when on, disable when off.
        enableBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableBtn.setText(R.string.enable);
                } else {
                    enableBtn.setText(R.string.disable);
                }
            }
        });
        return rootView;
    }

    private void collectFields() {
        editGift.setName(nameEt.getText().toString());
        editGift.setEnable(enableBtn.isChecked());
        // The typed reward points go through NumberParser; what it returns for blank or bad text
        // is up to that parser.
        editGift.setRewardPoint(NumberParser.parse(integralEt.getText().toString()));
    }

    private void showGift() {
        nameEt.setText(editGift.getName());
        // Shown with two decimal places through QuantityFormatter.
        integralEt.setText(QuantityFormatter.format(editGift.getRewardPoint(), 2));
        enableBtn.setChecked(editGift.isEnable());
    }

    private void saveGift() {
        // A positive id means an existing record and is updated; zero or negative ids are added as
        // new.
        if (editGift.getId() > 0) {
            giftService.update(editGift);
        } else {
            giftService.add(editGift);
        }
    }

    private boolean isValid() {
        collectFields();
        // The name is the only required field; the reward points and the switch are not checked.
        return !TextUtils.isEmpty(editGift.getName());
    }

    /**
     * In two-pane mode the list is refreshed and the form hidden; in single-pane mode the screen
     * is closed with a back press.
     */
    public void onGiftsLoaded(List<MemberGift> list) {
        if (activity.isTwoPane()) {
            activity.refreshList(list);
            layout.setVisibility(View.GONE);
        } else {
            activity.onBackPressed();
        }
    }
}
