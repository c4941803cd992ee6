/*
 * Shows a list of order items, each with a row of seven radio buttons for choosing its course, and
 * returns the edited items through the save listener. The adapter writes each choice straight into
 * the shared OrderItem objects as soon as a radio button changes. So the list handed to onSave is
 * the caller's own list, already updated. Button position 0 keeps the item's category name as its
 * course; positions 1 to 6 look up a Course in the supplied map, keyed by that position.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

public class CourseChooseDialog extends AppDialog {

    /**
     * Kept so that onClick can pass the same list, already changed in place by the adapter, to the
     * listener.
     */
    private final List<OrderItem> orderItems;

    public CourseChooseDialog(Context context, List<OrderItem> orderItems, Map<Integer, Course> courseMap) {
        super(context, R.layout.dialog_op_course_choose);

        this.orderItems = orderItems;
        ListView lvOrderItem = findViewById(R.id.listView);
        lvOrderItem.setAdapter(new CourseAdapter(context, orderItems, courseMap));

    }

    private boolean validateCourses() {
        return true;
    }

    private void saveCourses() {
    }


    @Override
    public void onClick(View v) {
        // Save only closes the dialog when a listener is set; with no listener the click goes on
        // to the base handler only.
        if (v == saveButton) {
            if (validateCourses()) {
                if (listener != null) {
                    saveCourses();
                    listener.onSave(orderItems);
                    dismiss();
                }
            }
        }
        // Runs for every click, save included, so the base class still handles its own buttons.
        super.onClick(v);
    }

    /**
     * Binds one row per order item and holds the course map used to turn a button position into a
     * course id and name.
     */
    private static class CourseAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final List<OrderItem> orderItemList;
        private final Map<Integer, Course> courseMap;

        CourseAdapter(Context context, List<OrderItem> orderItems, Map<Integer, Course> courseMap) {
            this.orderItemList =orderItems;
            this.inflater = LayoutInflater.from(context);
            this.courseMap = courseMap;
        }

        @Override
        public int getCount() {
            return orderItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the list position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OrderItem item = (OrderItem) getItem(position);
            CourseViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_dialog_op_order_course_choose, parent, false);
                holder = new CourseViewHolder();
                holder.nameView = convertView.findViewById(R.id.tvName);
                holder.courseRadio0 = convertView.findViewById(R.id.rb0);
                holder.courseRadio1 = convertView.findViewById(R.id.rb1);
                holder.courseRadio2 = convertView.findViewById(R.id.rb2);
                holder.courseRadio3 = convertView.findViewById(R.id.rb3);
                holder.courseRadio4 = convertView.findViewById(R.id.rb4);
                holder.courseRadio5 = convertView.findViewById(R.id.rb5);
                holder.courseRadio6 = convertView.findViewById(R.id.rb6);
                holder.courseGroup = convertView.findViewById(R.id.rg);
                convertView.setTag(holder);
            } else {
                holder = (CourseViewHolder) convertView.getTag();
            }

            // 项目名称
            holder.nameView.setText(item.getItemName());
            //Course Radio Button
            final Integer[] radioIds = {R.id.rb0, R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5, R.id.rb6};
            // The listener is detached before the stored course is checked, so the programmatic
            // check on a recycled row can't fire the old row's listener and overwrite another
            // item's course.
            holder.courseGroup.setOnCheckedChangeListener(null);
            // The item's course id is used directly as an index into radioIds, so it must lie
            // between 0 and 6; for example, course id 3 checks rb3.
            RadioButton courseRB = holder.courseGroup.findViewById(radioIds[item.getCourseId()]);
            courseRB.setChecked(true);
            // A new listener is attached on every bind and captures this row's item, so a recycled
            // view writes into the item it currently shows.
            holder.courseGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Maps the checked view id back to its position: for example, rb2 gives i = 2,
                    // and courseMap.get(2) supplies the id and name stored on the item.
                    for (int i = 0; i < radioIds.length; i++) {
                        if (checkedId == radioIds[i]) {
                            // Position 0 stores course id 0 and reuses the item's category name as
                            // the course name.
                            if (i == 0) {
                                item.setCourseId(0);
                                item.setCourseName(item.getCategoryName());
                            } else {
                                Course temp = courseMap.get(i);
                                item.setCourseId(temp.getId());
                                item.setCourseName(temp.getName());
                            }

                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches the row's views so findViewById runs only when a row is first inflated; getView
         * reads only nameView and courseGroup.
         */
        private static class CourseViewHolder {
            TextView nameView;
            RadioButton courseRadio0;
            RadioButton courseRadio1;
            RadioButton courseRadio2;
            RadioButton courseRadio3;
            RadioButton courseRadio4;
            RadioButton courseRadio5;
            RadioButton courseRadio6;
            RadioGroup courseGroup;
        }
    }

}
