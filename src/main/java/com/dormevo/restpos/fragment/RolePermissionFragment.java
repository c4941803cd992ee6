/*
 * Edits the permission bits for the permission type given in the arguments, using an expandable
 * list. Each group is a function, and its children are the detail flags that the function's int
 * value can carry. onActivityCreated builds the name and detail maps from resource arrays, drops
 * hidden details and asks the presenter to load. The loaded list arrives in setRolePermissions or
 * setServiceData, whose adapter constructor fills in names and details and removes functions
 * without details before a copy is kept for isChanged. Checkbox clicks change functionValue on the
 * entries in place, and the save button hands that same list to the presenter.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.format.ConfirmClickListener;
import app.format.ColorUtil;
import app.format.DayStatusStore;
import app.helper.ActivityUtils;
import app.pos.helper.FunctionPermissions;
import app.helper.ReportIdBase;
import app.log.ErrorLogger;
import app.presenter.RolePermissionPresenter;

import com.dormevo.pos.bean.FunctionDetail;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.restpos.MgrRolePermissionActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RolePermissionFragment extends BaseFragment {

    private MgrRolePermissionActivity activity;
    private RolePermissionPresenter presenter;
    /**
     * Edited in place by the checkboxes, and indexed by group position in the adapter.
     */
    private List<RolePermission> rolePermissions;
    private Map<Integer, String> functionNames;
    private Map<Integer, List<FunctionDetail>> detailMap;
    private ExpandableListView listView;
    /**
     * Snapshot taken after the adapter constructor has trimmed the list, so isChanged reports only
     * checkbox edits and not that trimming.
     */
    private List<RolePermission> originalPermissions;
    private DayStatusStore permissionHelper;
    /**
     * Default used only when the fragment has no arguments; see onCreate.
     */
    private int permissionType = 1;
    private Button saveButton;

    /**
     * ORs every detail's bit value together; details 1, 2 and 4 give a mask of 7.
     */
    private int computeDetailsMask(RolePermission permission) {
        int mask = 0;
        for (FunctionDetail detail : permission.getDetails()) {
            mask |= detail.getValue();
        }
        return mask;
    }

    /**
     * Clears each detail bit and keeps the rest: value 13 with details 1, 2 and 4 gives 13 & ~1 &
     * ~2 & ~4 = 8.
     */
    private int computeValueWithoutDetails(RolePermission rolePermission) {
        int value = rolePermission.getFunctionValue();

        for (FunctionDetail detail : rolePermission.getDetails()) {
            value &= ~detail.getValue();
        }
        return value;
    }

    /**
     * Expects detailMap to be filled and to hold function 1010 whenever 11201 is among the parsed
     * ids. It runs before the load so the adapter copies lists that are already filtered.
     */
    private void removeHiddenDetails() {

        int[] permissionIds = ReportIdBase.parseIds(permissionHelper.getFunctionIds());
        for (int permissionId : permissionIds) {
            // Function 11201 hides the detail with value 4 of function 1010
            if (permissionId == 11201) {
                Iterator<FunctionDetail> iterator = detailMap.get(1010).iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getValue() == 4) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * True when every detail bit is set: value 7 with mask 7 passes, value 5 with mask 7 does not.
     */
    private boolean hasAllDetails(RolePermission rolePermission) {
        int mask = computeDetailsMask(rolePermission);

        int value = rolePermission.getFunctionValue();
        if ((value & mask) == mask) {
            return true;
        }
        return false;
    }

    /**
     * True when clearing the detail bits changes nothing, meaning no detail bit was set; value 8
     * with details 1 and 2 passes.
     */
    private boolean hasNoDetails(RolePermission rolePermission) {
        int value = computeValueWithoutDetails(rolePermission);
        if (rolePermission.getFunctionValue() == value) {
            return true;
        }
        return false;
    }

    /**
     * A zero flag always counts as contained, since any value & 0 equals 0.
     */
    private boolean containsFlag(final int flags, final int flag) {
        return (flags & flag) == flag;
    }

    public void setRolePermissions(List<RolePermission> list) {
        this.rolePermissions = list;
        // The copy is taken after the adapter constructor names the entries, assigns their
        // details and drops some of them.
        listView.setAdapter(new PermissionAdapter());
        originalPermissions = ActivityUtils.copyPermissions(rolePermissions);
    }

    /**
     * The adapter constructor mutates this same list before the copy is taken, so both point at
     * the trimmed entries.
     */
    public void setServiceData(Map<String, Object> result) {
        this.rolePermissions = (List<RolePermission>) result.get("serviceData");
        listView.setAdapter(new PermissionAdapter());
        originalPermissions = ActivityUtils.copyPermissions(rolePermissions);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = activity.getPresenter();
        permissionHelper = new DayStatusStore(activity);
        // The two arrays are read in parallel, so names[i] labels values[i] and both must keep the
        // same order and length.
        String[] names = resources.getStringArray(R.array.permissionFunctionIdName);
        int[] values = resources.getIntArray(R.array.permissionFunctionIdValue);
        functionNames = new HashMap<>();
        detailMap = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            int fid = values[i];
            // Advanced mode keeps every function. Otherwise function 1030 is left out of both
            // maps, so the adapter later removes it from the loaded list because it has no
            // details.
            if (appConfig.isAdvancedMode()) {
                functionNames.put(fid, names[i]);
                detailMap.put(fid, FunctionPermissions.getFunctionDetails(fid));
            } else if (fid != 1030) {
                functionNames.put(fid, names[i]);
                detailMap.put(fid, FunctionPermissions.getFunctionDetails(fid));
            }
        }

        removeHiddenDetails();
        // Loading starts only after the maps are ready, because the adapter built on the result
        // reads them.
        presenter.loadRolePermissions(permissionType);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MgrRolePermissionActivity, or this cast throws ClassCastException.
        this.activity = (MgrRolePermissionActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveButton) {
            // Sends the live list, so it carries every checkbox change since the load.
            presenter.saveRolePermissions(permissionType, rolePermissions);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing from a non-null bundle, so the
            // default of 1 survives only when there are no arguments at all.
            permissionType = bundle.getInt("bundlePermission");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mgr_role_permission_update, container, false);
        listView = view.findViewById(R.id.expandableListView);
        saveButton = view.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        return view;
    }

    public boolean isChanged() {
        // Uses List.equals, so the result depends on RolePermission.equals and on the order of the
        // entries.
        return !rolePermissions.equals(originalPermissions);
    }

    private class PermissionAdapter extends BaseExpandableListAdapter {
        private final LayoutInflater inflater;
        private final int checkColor;
        /**
         * When set, rows for every function other than 1006 are shown disabled; the next flag does
         * the same for 1015.
         */
        private boolean lockedFor1006;
        private boolean lockedFor1015;

        PermissionAdapter() {
            // An explicit iterator allows entries to be removed safely during the loop.
            Iterator<RolePermission> permissionIterator = rolePermissions.iterator();

            while (permissionIterator.hasNext()) {
                RolePermission item = permissionIterator.next();

                int fid = item.getFunctionId();
                item.setName(functionNames.get(fid));

                //Move to local
                List<FunctionDetail> source = new ArrayList<>();
                try {
                    List<FunctionDetail> details = detailMap.get(fid);
                    if (details != null) {
                        source.addAll(details);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e,
                            new String[]{"data " + "rolePermissionList", rolePermissions.toString()},
                            new String[]{"detailMap", detailMap.toString()},
                            new String[]{"detailMap.get(functionId)", detailMap.get(fid).toString()},
                            new String[]{"item", item.toString()}
                    );

                }
                item.setDetails(source);

                // A function without details would be a group with no children, so it is removed
                // from the list itself, which shifts later group positions.
                if (source.size() == 0) {
                    permissionIterator.remove();
                }
            }
            inflater = LayoutInflater.from(activity);
            checkColor = ColorUtil.getColor(context);
        }

        @Override
        public FunctionDetail getChild(int groupPosition, int childPosition) {
            RolePermission permission = rolePermissions.get(groupPosition);
            return permission.getDetails().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Positions serve as ids, which is why hasStableIds reports false.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no tint,
            // enablement or listener from an earlier row carries over.
            convertView = inflater.inflate(R.layout.adapter_mgr_role_permission_edit, parent, false);
            PermissionHolder holder = new PermissionHolder();
            holder.checkBox = convertView.findViewById(R.id.ivCheckBox);
            holder.nameView = convertView.findViewById(R.id.tvName);
            holder.spaceView = convertView.findViewById(R.id.viewSpace);
            // The spacer is made visible only in child rows; group rows keep the layout's own
            // setting.
            holder.spaceView.setVisibility(View.VISIBLE);
            final RolePermission rolePermission = rolePermissions.get(groupPosition);
            final FunctionDetail detail = rolePermission.getDetails().get(childPosition);
            int value = rolePermission.getFunctionValue();
            // A child shows as checked when all bits of its detail value are set in the function
            // value.
            if (containsFlag(value, detail.getValue())) {
                holder.checkBox.setImageResource(R.drawable.check_box_check);
                holder.checkBox.setColorFilter(checkColor);
            } else {
                holder.checkBox.setImageResource(R.drawable.check_box_empty);
            }

            holder.nameView.setText(detail.getResId());

            if (rolePermission.getFunctionId() != 1006 && lockedFor1006) {
                convertView.setEnabled(false);
                holder.checkBox.setEnabled(false);
            }

            if (rolePermission.getFunctionId() != 1015 && lockedFor1015) {
                convertView.setEnabled(false);
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setOnClickListener(new ConfirmClickListener(resources) {
                    @Override
                    protected void onConfirm() {
                        // Toggles that single bit: value 5 with detail 4 becomes 1, and value 1
                        // becomes 5.
                        if (containsFlag(rolePermission.getFunctionValue(), detail.getValue())) {
                            rolePermission.setFunctionValue(
                                    rolePermission.getFunctionValue() & ~detail.getValue());
                        } else {
                            rolePermission.setFunctionValue(
                                    rolePermission.getFunctionValue() | detail.getValue());
                        }
                        // Redraws every row so the group's checked, half or empty icon follows the
                        // change.
                        notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            RolePermission permission = rolePermissions.get(groupPosition);
            return permission.getDetails().size();
        }

        @Override
        public RolePermission getGroup(int groupPosition) {
            return rolePermissions.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return rolePermissions.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            convertView = inflater.inflate(R.layout.adapter_mgr_role_permission_edit, parent, false);
            PermissionHolder holder = new PermissionHolder();
            holder.checkBox = convertView.findViewById(R.id.ivCheckBox);
            holder.nameView = convertView.findViewById(R.id.tvName);
            holder.layout = convertView.findViewById(R.id.layout);
            final RolePermission rolePermission = rolePermissions.get(groupPosition);
            // All detail bits set shows checked, none set shows empty, and any mix shows the half
            // icon; with details 1 and 2, the values 3, 0 and 2 give those three states.
            if (hasAllDetails(rolePermission)) {
                holder.checkBox.setImageResource(R.drawable.check_box_check);
                holder.checkBox.setColorFilter(checkColor);
            } else if (hasNoDetails(rolePermission)) {
                holder.checkBox.setImageResource(R.drawable.check_box_empty);
            } else {
                holder.checkBox.setImageResource(R.drawable.check_box_half);
                holder.checkBox.setColorFilter(checkColor);
            }

            holder.nameView.setText(rolePermission.getName());
            if (rolePermission.getFunctionId() != 1006 && lockedFor1006) {
                convertView.setEnabled(false);
                holder.checkBox.setEnabled(false);
            }
            if (rolePermission.getFunctionId() != 1015 && lockedFor1015) {
                convertView.setEnabled(false);
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setOnClickListener(new ConfirmClickListener(resources) {
                    @Override
                    protected void onConfirm() {
                        // Unchecking clears only the detail bits. Checking adds the mask and
                        // keeps the other bits, so a value of 8 with details 1 and 2 becomes 11.
                        if (hasAllDetails(rolePermission)) {
                            rolePermission.setFunctionValue(computeValueWithoutDetails(rolePermission));
                        } else {
                            rolePermission.setFunctionValue(rolePermission.getFunctionValue() | computeDetailsMask(rolePermission));
                        }
                        notifyDataSetChanged();
                    }
                });
            }
            // Tapping the row body expands or collapses the group, separately from the checkbox
            // handler.
            holder.layout.setOnClickListener(new ConfirmClickListener(resources) {
                @Override
                protected void onConfirm() {
                    if (!listView.isGroupExpanded(groupPosition)) {
                        listView.expandGroup(groupPosition);
                    } else {
                        listView.collapseGroup(groupPosition);
                    }
                }
            });

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class PermissionHolder {
            ImageView checkBox;
            TextView nameView;
            LinearLayout layout;
            View spaceView;
        }
    }
}
