/*
 * Edits one role's permissions as bit flags in an expandable list, with one group per function and
 * one child per detail flag. onCreate builds function names and detail lists from two parallel
 * resource arrays, prunes some details by menu code, and asks the presenter for the role's
 * permissions. loadData or reloadData then installs a fresh PermissionAdapter, whose constructor
 * attaches names and copied detail lists to each RolePermission and drops those with no details.
 * Its checkbox listeners set or clear bits in each functionValue in place, and save hands that
 * same changed list to the presenter.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormevo.pos.bean.FunctionDetail;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.restpos.RolePermissionActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import app.pos.helper.FunctionPermissions;
import app.pos.helper.ResourceIdSets;
import app.log.ErrorLogger;
import app.presenter.RolePermissionPresenter;
import app.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RolePermissionEditFragment extends BaseFragment {

    /**
     * Maps a function id to its display name; filled by initFunctions.
     */
    private Map<Integer, String> functionNames;
    /**
     * Maps a function id to its detail flags. The adapter reads these lists and copies each one.
     */
    private Map<Integer, List<FunctionDetail>> functionDetails;
    /**
     * Set by loadData or reloadData, pruned by the adapter, edited in place by checkbox clicks,
     * then sent on save.
     */
    private List<RolePermission> permissionList;
    private Button btnSave;
    private RolePermissionActivity activity;
    private ExpandableListView expandableListView;
    /**
     * Stays 1 when there are no arguments, otherwise takes the bundlePermission argument. The same
     * id is used both to load and to save.
     */
    private int permissionId = 1;
    private RolePermissionPresenter presenter;
    private View rootView;
    private AppConfig helper;

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach so it is ready for onCreate, which takes the presenter from
        // it.
        this.activity = (RolePermissionActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = activity.getPresenter();
        // Has to exist before initFunctions, whose removeHiddenDetails reads the menu code from
        // it.
        helper = new AppConfig(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            permissionId = bundle.getInt("bundlePermission");
        }

        // initialize permission functions
        initFunctions();

        presenter.loadRolePermissions(permissionId);
    }

    private void initFunctions() {
        // names[i] is paired with values[i] by index, so the name array must be at least as long
        // as the value array.
        String[] names = resources.getStringArray(R.array.permissionFunctionIdName);
        int[] values = resources.getIntArray(R.array.permissionFunctionIdValue);
        functionNames = new HashMap<Integer, String>();
        functionDetails = new HashMap<Integer, List<FunctionDetail>>();
        for (int i = 0; i < values.length; i++) {
            int id = values[i];
            // function 1030 is only listed when the extra function is enabled
            if (!posApp.isExtraFunctionEnabled() && id == 1030) {
                continue;
            }
            functionNames.put(values[i], names[i]);
            functionDetails.put(values[i], FunctionPermissions.getFunctionDetails(id));
        }

        // Runs after the map is complete, since it edits function 1010's list inside it.
        removeHiddenDetails();
    }

    private boolean hasAllDetails(RolePermission item) {
        // Example: details 1, 2 and 4 combine to 7. A value of 13 gives 13 & 7 = 5, so not all
        // details are set, while 15 gives 7, so all are. A function with no details yields 0 and
        // counts as having all.
        int detailValues = sumDetailValues(item);
        // if function has the all details need, then return true
        return (item.getFunctionValue() & detailValues) == detailValues;
    }

    private int sumDetailValues(RolePermission item) {
        int detailValue = 0;
        // combine the flags of all details of one function
        List<FunctionDetail> detailList = item.getDetails();
        for (FunctionDetail detail : detailList) {
            // Combined with OR rather than added, so two details sharing a bit count it once.
            detailValue |= detail.getValue();
        }
        return detailValue;
    }

    private int removeDetailValues(RolePermission item) {
        int value = item.getFunctionValue();
        List<FunctionDetail> detailList = item.getDetails();
        for (FunctionDetail detail : detailList) {
            // Clears each detail's bits and keeps the rest; for example, value 13 with details 1
            // and 4 becomes 8.
            value &= ~detail.getValue();
        }
        return value;
    }

    /**
     * Removes the detail with value 4 from function 1010 when id 11201 is in the configured set.
     */
    private void removeHiddenDetails() {
        String menuCode = helper.getMenuCode();
        int[] removeFunctionTypes = ResourceIdSets.getIds(menuCode);
        for (int code : removeFunctionTypes) {
            if (code == 11201) {
                // Changes the list stored in functionDetails in place, so the copies the adapter
                // makes later lack value 4.
                List<FunctionDetail> backendFunctions = functionDetails.get(1010);
                Iterator<FunctionDetail> iterator = backendFunctions.iterator();
                while (iterator.hasNext()) {
                    FunctionDetail item = iterator.next();
                    if (item.getValue() == 4) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_role_permission_edit, container, false);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);

        btnSave = (Button) rootView.findViewById(R.id.btnPermissionSave);
        // This fragment is the listener; onClick passes the view to BaseFragment first, then
        // handles save.
        btnSave.setOnClickListener(this);

        return rootView;
    }

    public void loadData(Map<String, Object> result) {
        permissionList = (List<RolePermission>) result.get("serviceData");
        // A new adapter is built on every load, because its constructor prepares the newly
        // delivered list.
        expandableListView.setAdapter(new PermissionAdapter());
    }

    public void reloadData(Map<String, Object> result) {
        permissionList = (List<RolePermission>) result.get("serviceData");
        // Same as loadData: each call replaces the adapter and redoes the preparation on the new
        // list.
        expandableListView.setAdapter(new PermissionAdapter());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == btnSave) {
            // Sends the list the adapter pruned, so functions without details are not included.
            presenter.saveRolePermissions(permissionId, permissionList);
        }
    }

    private boolean hasFlag(int mask, int which) {
        // True only when every bit of which is set in mask; a which of 0 always gives true.
        return (mask & which) == which;
    }

    private class PermissionAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;
        /**
         * When set, disables rows of every function except 1006.
         */
        private boolean readOnly;
        /**
         * When set, disables rows of every function except 1015 and attaches no checkbox listener
         * to them.
         */
        private boolean lockedEdit;

        public PermissionAdapter() {
            // An iterator is used so rows can be removed while walking the list.
            Iterator<RolePermission> iterator = permissionList.iterator();
            while (iterator.hasNext()) {
                RolePermission item = iterator.next();
                int functionId = item.getFunctionId();
                // The name is null when functionNames lacks the id, for example 1030 when the
                // extra function is off.
                item.setName(functionNames.get(functionId));
                // A fresh list for each row, so later changes to a row's details do not touch the
                // lists in functionDetails.
                List<FunctionDetail> details = new ArrayList<FunctionDetail>();
                try {
                    List<FunctionDetail> incomingDetails = functionDetails.get(functionId);
                    if (incomingDetails != null) {
                        details.addAll(incomingDetails);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new String[]{"data rolePermissionList", permissionList.toString()},
                            new String[]{"detailMap", functionDetails.toString()},
                            new String[]{"detailMap.get(functionId)", functionDetails.get(functionId).toString()},
                            new String[]{"item", item.toString()});
                }
                item.setDetails(details);
                // Rows left with no details are removed from permissionList itself. This covers
                // ids missing from functionDetails and lookups that threw.
                if (details.size() == 0) {
                    iterator.remove();
                }
            }
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public FunctionDetail getChild(int groupPosition, int childPosition) {
            return permissionList.get(groupPosition).getDetails().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, which fits hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A new view is inflated on every call; convertView is not reused and the holder is
            // not kept as a tag.
            convertView = inflater.inflate(R.layout.adapter_role_permission_edit, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
            holder.textView = (TextView) convertView.findViewById(R.id.tv);
            holder.divider = convertView.findViewById(R.id.view);
            holder.divider.setVisibility(View.VISIBLE);

            final RolePermission rolePermission = permissionList.get(groupPosition);
            final FunctionDetail detail = rolePermission.getDetails().get(childPosition);

            // Checked when all of this detail's bits are set in the function value.
            holder.checkBox.setChecked(hasFlag(rolePermission.getFunctionValue(), detail.getValue()));
            holder.textView.setText(detail.getResId());

            if (rolePermission.getFunctionId() != 1006) {
                if (readOnly) {
                    convertView.setEnabled(false);
                    holder.checkBox.setEnabled(false);
                }
            }

            // The click listener is attached only in the else branch, so while lockedEdit is set
            // only function 1015 can be edited.
            if (rolePermission.getFunctionId() != 1015 && lockedEdit) {
                convertView.setEnabled(false);
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox cb = (CheckBox) view;
                        if (cb.isChecked()) {
                            // Example: with value 8 and detail 2, checking gives 10, and
                            // unchecking 10 gives 8 again.
                            rolePermission.setFunctionValue(rolePermission.getFunctionValue() | detail.getValue());
                        } else {
                            rolePermission.setFunctionValue(rolePermission.getFunctionValue() & ~detail.getValue());
                        }

                        // Redraws every row so the group checkbox, which is derived through
                        // hasAllDetails, follows the child's change.
                        notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return permissionList.get(groupPosition).getDetails().size();
        }

        @Override
        public RolePermission getGroup(int groupPosition) {
            return permissionList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return permissionList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.adapter_role_permission_edit, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
            holder.textView = (TextView) convertView.findViewById(R.id.tv);
            holder.layout = convertView.findViewById(R.id.lay);

            final RolePermission rolePermission = permissionList.get(groupPosition);
            // The group box is checked only when every detail bit is set, so a single unchecked
            // child clears it.
            holder.checkBox.setChecked(hasAllDetails(rolePermission));
            holder.textView.setText(rolePermission.getName());

            if (rolePermission.getFunctionId() != 1006) {
                if (readOnly) {
                    convertView.setEnabled(false);
                    holder.checkBox.setEnabled(false);
                }
            }

            if (rolePermission.getFunctionId() != 1015 && lockedEdit) {
                convertView.setEnabled(false);
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        int detailValue;
                        if (cb.isChecked()) {
                            // check all
                            detailValue = rolePermission.getFunctionValue() | sumDetailValues(rolePermission);
                        } else {
                            // uncheck all
                            detailValue = removeDetailValues(rolePermission);
                        }
                        // Checking sets all the detail bits and keeps the others.
                        // Unchecking keeps only the non-detail bits. Example: details 1 and 2 with
                        // value 9 give 11 when checked and 8 when unchecked.
                        rolePermission.setFunctionValue(detailValue);
                        // Redraws so each child box is derived again from the new value.
                        notifyDataSetChanged();
                    }
                });
            }

            // The row layout drives expansion, toggling the group on each click, while the
            // checkbox handles the bits.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!expandableListView.isGroupExpanded(groupPosition)) {
                        expandableListView.expandGroup(groupPosition);
                    } else {
                        expandableListView.collapseGroup(groupPosition);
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

        private class ViewHolder {
            CheckBox checkBox;
            TextView textView;
            /**
             * layout is used only by group rows, and divider only by child rows.
             */
            View layout;
            View divider;
        }
    }
}
