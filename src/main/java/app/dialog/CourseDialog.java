package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Order;

import java.util.Map;

/**
 * The courses of the order, to send one to the kitchen (the take-order screens' name for
 * CourseSelectDialog).
 */
public class CourseDialog extends CourseSelectDialog {

    public CourseDialog(Context context, Order order, Map<Integer, Course> courses) {
        super(context, order, courses);
    }
}
