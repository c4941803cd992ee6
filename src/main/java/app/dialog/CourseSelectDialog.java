package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ui.ChoiceDialog;

/**
 * The courses of the order's sent items, to send one to the kitchen now. A course is listed once,
 * in the order its first item appears, with the number of its items; picking it passes copies of
 * its items (voided ones left out, status reset to 0) to the result listener.
 */
public class CourseSelectDialog extends ChoiceDialog {

    private final List<List<OrderItem>> courseItems;

    public CourseSelectDialog(Context context, Order order, Map<Integer, Course> courses) {
        this(context, group(order.getOrderItems()), courses);
    }

    private CourseSelectDialog(Context context, List<List<OrderItem>> courseItems, Map<Integer, Course> courses) {
        super(context, names(courseItems, courses));
        this.courseItems = courseItems;
    }

    private static List<List<OrderItem>> group(List<OrderItem> items) {
        List<Integer> ids = new ArrayList<>();
        List<List<OrderItem>> groups = new ArrayList<>();
        for (OrderItem item : items) {
            if (item.getStatus() == 1) {
                continue;
            }
            int index = ids.indexOf(item.getCourseId());
            if (index < 0) {
                ids.add(item.getCourseId());
                groups.add(new ArrayList<OrderItem>());
                index = groups.size() - 1;
            }
            OrderItem copy = item.clone();
            copy.setStatus(0);
            groups.get(index).add(copy);
        }
        return groups;
    }

    private static CharSequence[] names(List<List<OrderItem>> groups, Map<Integer, Course> courses) {
        CharSequence[] names = new CharSequence[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            OrderItem first = groups.get(i).get(0);
            Course course = courses == null ? null : courses.get(first.getCourseId());
            String name = course != null ? course.getName() : first.getCourseName();
            names[i] = name + " (" + groups.get(i).size() + ")";
        }
        return names;
    }

    @Override
    protected void onItemChosen(int position) {
        if (listener != null) {
            listener.onResult(courseItems.get(position));
        }
        dismiss();
    }
}
