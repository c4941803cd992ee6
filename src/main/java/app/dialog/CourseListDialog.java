/*
 * Shows an order's items in a list, where each row has a seven-button radio group for picking that
 * item's course. The constructor inflates the dialog layout, wires the confirm and cancel buttons
 * and gives the items and course map to a private adapter that builds the rows. Each row's radio
 * listener writes the course id and name onto its OrderItem as soon as a button is picked, so the
 * changes exist before confirm is pressed. Confirm only notifies the listener, which receives no
 * data and must read the same item list it supplied.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

public class CourseListDialog extends BaseDialog implements View.OnClickListener {


    private Button confirmButton;
    private Button cancelButton;

    /**
     * Set through setListener; while it is null, the confirm button neither notifies nor closes
     * the dialog, and only cancel dismisses it.
     */
    private CourseSelectListener listener;

    public CourseListDialog(Context context, List<OrderItem> orderItems, Map<Integer, Course> courseMap) {
        super(context, R.layout.dialog_course_list);
        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        ListView listView = findViewById(R.id.listView);
        CourseAdapter adapter = new CourseAdapter(context, orderItems, courseMap);
        listView.setAdapter(adapter);

    }

    public void setListener(CourseSelectListener listener) {
        this.listener = listener;
    }

    public interface CourseSelectListener {
        void onConfirm();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (listener != null) {
                listener.onConfirm();
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    /**
     * Binds one row per OrderItem; the course map is looked up by radio position, so map key i
     * backs button i for i from 1 to 6.
     */
    private static class CourseAdapter extends BaseAdapter {


        private LayoutInflater inflater;
        private Map<Integer, Course> courseMap;
        private List<OrderItem> items;

        public CourseAdapter(Context context, List<OrderItem> orderItems, Map<Integer, Course> courseMap) {
            this.items = orderItems;
            inflater = LayoutInflater.from(context);
            this.courseMap = courseMap;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, since rows are not tracked by any stable key.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            final OrderItem item = (OrderItem) getItem(position);
            final CourseRowHolder holder;

            // Rows are recycled: a view is inflated and its lookups are cached in a holder only
            // the first time, and later binds reuse the holder stored in the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_dialog_course, viewGroup, false);
                holder = new CourseRowHolder();
                holder.nameView = view.findViewById(R.id.tvName);
                holder.radio0 = view.findViewById(R.id.rb0);
                holder.radio1 = view.findViewById(R.id.rb1);
                holder.radio2 = view.findViewById(R.id.rb2);
                holder.radio3 = view.findViewById(R.id.rb3);
                holder.radio4 = view.findViewById(R.id.rb4);
                holder.radio5 = view.findViewById(R.id.rb5);
                holder.radio6 = view.findViewById(R.id.rb6);
                holder.radioGroup = view.findViewById(R.id.rg);
                view.setTag(holder);
            } else {
                holder = (CourseRowHolder) view.getTag();
            }

            holder.nameView.setText(item.getItemName());
            final Integer[] radioIds = new Integer[]{
                    R.id.rb0, R.id.rb1, R.id.rb2, R.id.rb3,
                    R.id.rb4, R.id.rb5, R.id.rb6};
            // The old listener is detached first because a recycled group may still carry one
            // bound to a previous item; checking the button with that listener attached would
            // write this row's course onto the other item.
            holder.radioGroup.setOnCheckedChangeListener(null);
            // courseId picks the button by index, so it must lie between 0 and 6; for example,
            // courseId 3 checks rb3, while a larger value would index past the end of the array.
            RadioButton radioButton = holder.radioGroup.findViewById(radioIds[item.getCourseId()]);
            radioButton.setChecked(true);
            holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int index) {
                    for (int i = 0; i < radioIds.length; i++) {
                        if (index == radioIds[i]) {
                            // Button 0 clears the course, setting id 0 and the item's category
                            // name. Any other button i takes course i from the map; for example,
                            // picking rb5 stores the id and name of courseMap.get(5), and a
                            // missing key there gives a null course.
                            if (i == 0) {
                                item.setCourseId(0);
                                item.setCourseName(item.getCategoryName());
                            } else {
                                Course course = courseMap.get(i);
                                item.setCourseId(course.getId());
                                item.setCourseName(course.getName());
                            }
                        }
                    }
                }
            });

            return view;
        }

        private static class CourseRowHolder {
            TextView nameView;
            RadioGroup radioGroup;
            RadioButton radio0;
            RadioButton radio1;
            RadioButton radio2;
            RadioButton radio3;
            RadioButton radio4;
            RadioButton radio5;
            RadioButton radio6;
        }

    }
}
