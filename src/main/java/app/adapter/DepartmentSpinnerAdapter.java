/*
 * Shows departments by name in a list or spinner, one row per department, using its own
 * LayoutInflater rather than one from a base class. getView reuses convertView when one is given.
 * It keeps the name view in a holder stored as the view's tag, so findViewById runs once per row
 * view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.Department;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * Department list adapter
 */
public class DepartmentSpinnerAdapter extends BaseAdapter {

    private List<Department> departments;
    private final LayoutInflater inflater;

    /**
     * @param context  context
     * @param departments A list of department
     */
    public DepartmentSpinnerAdapter(Context context, List<Department> departments) {
        this.departments = departments;
        inflater = LayoutInflater.from(context);
    }

    /**
     * sets the departments
     *
     * @param departments data
     */
    public void setDepartments(List<Department> departments) {
        // Only swaps the list reference; the rows change once notifyDataSetChanged is called.
        this.departments = departments;
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not stay with a department if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DepartmentSpinnerHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_list_item, parent, false);
            holder = new DepartmentSpinnerHolder();
            holder.nameLabel = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            // A recycled view carries the holder set when this adapter inflated it, so the cast
            // holds for views made here.
            holder = (DepartmentSpinnerHolder) convertView.getTag();
        }
        Department department = (Department) getItem(position);
        holder.nameLabel.setText(department.getName());
        return convertView;
    }

    /**
     * Caching class for department list
     */
    private static class DepartmentSpinnerHolder {
        TextView nameLabel;

    }
}
