/*
 * Lets the user rename six courses, editing the caller's Course objects in place. The constructor
 * binds six name fields and six minute fields to list entries 0 to 5, then hides the minute
 * fields. Only the names can be edited, but the minutes are still written into text and read back.
 * On save, validateInput writes the fields back into the courses only when all six names are
 * non-empty. It then notifies the OnSaveListener, which reads the result from the same list it
 * passed in.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.pos.bean.Course;
import com.dormevo.restpos.st.R;

import parser.PersonNumParser;

import java.util.List;

public class CourseSettingDialog extends BaseDialog implements View.OnClickListener {
    private Button saveButton;
    private Button cancelButton;
    private EditText courseName1;
    private EditText courseName2;
    private EditText courseName3;
    private EditText courseName4;
    private EditText courseName5;
    private EditText courseName6;
    private EditText courseMinute1, courseMinute2, courseMinute3, courseMinute4, courseMinute5, courseMinute6;
    /**
     * Caller-owned list that must hold at least six courses. The constructor and validateInput
     * index positions 0 to 5 directly, and List.get throws for a shorter list.
     */
    private List<Course> courses;

    private OnSaveListener onSaveListener;

    public CourseSettingDialog(Context context, List<Course> courses) {
        super(context, R.layout.dialog_course_setting);
        setTitle(R.string.prefSettingCourseName);
        this.courses = courses;
        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        courseName1 = findViewById(R.id.etCourse1Name);
        courseName2 = findViewById(R.id.etCourse2Name);
        courseName3 = findViewById(R.id.etCourse3Name);
        courseName4 = findViewById(R.id.etCourse4Name);
        courseName5 = findViewById(R.id.etCourse5Name);
        courseName6 = findViewById(R.id.etCourse6Name);
        courseMinute1 = findViewById(R.id.etCourse1Minute);
        courseMinute2 = findViewById(R.id.etCourse2Minute);
        courseMinute3 = findViewById(R.id.etCourse3Minute);
        courseMinute4 = findViewById(R.id.etCourse4Minute);
        courseMinute5 = findViewById(R.id.etCourse5Minute);
        courseMinute6 = findViewById(R.id.etCourse6Minute);

        // Field N shows course N-1, and validateInput writes back by the same index, so these
        // calls must stay aligned with the fields they fill.
        courseName1.setText(courses.get(0).getName());
        courseName2.setText(courses.get(1).getName());
        courseName3.setText(courses.get(2).getName());
        courseName4.setText(courses.get(3).getName());
        courseName5.setText(courses.get(4).getName());
        courseName6.setText(courses.get(5).getName());
        // Appending an empty string turns the minute number into text. validateInput parses it
        // back with PersonNumParser, so every course's minute goes through a text round trip on
        // each save.
        courseMinute1.setText(courses.get(0).getMinute() + "");
        courseMinute2.setText(courses.get(1).getMinute() + "");
        courseMinute3.setText(courses.get(2).getMinute() + "");
        courseMinute4.setText(courses.get(3).getMinute() + "");
        courseMinute5.setText(courses.get(4).getMinute() + "");
        courseMinute6.setText(courses.get(5).getMinute() + "");
        // the minute fields are hidden
        courseMinute1.setVisibility(View.GONE);
        courseMinute2.setVisibility(View.GONE);
        courseMinute3.setVisibility(View.GONE);
        courseMinute4.setVisibility(View.GONE);
        courseMinute5.setVisibility(View.GONE);
        courseMinute6.setVisibility(View.GONE);
    }


    /**
     * Validate input fields.
     */
    private boolean validateInput() {
        // All six names are read first. The checks below then run in field order and stop at the
        // first empty name, marking only that field and moving focus to it, so the user fixes one
        // field per save attempt. Fields before the failing one have their error cleared.
        String c1Name = courseName1.getText().toString();
        String c2Name = courseName2.getText().toString();
        String c3Name = courseName3.getText().toString();
        String c4Name = courseName4.getText().toString();
        String c5Name = courseName5.getText().toString();
        String c6Name = courseName6.getText().toString();
        if (TextUtils.isEmpty(c1Name)) {
            courseName1.setError(resources.getString(R.string.errorEmpty));
            courseName1.requestFocus();
            return false;
        } else {
            courseName1.setError(null);
        }
        if (TextUtils.isEmpty(c2Name)) {
            courseName2.setError(resources.getString(R.string.errorEmpty));
            courseName2.requestFocus();
            return false;
        } else {
            courseName2.setError(null);
        }
        if (TextUtils.isEmpty(c3Name)) {
            courseName3.setError(resources.getString(R.string.errorEmpty));
            courseName3.requestFocus();
            return false;
        } else {
            courseName3.setError(null);
        }
        if (TextUtils.isEmpty(c4Name)) {
            courseName4.setError(resources.getString(R.string.errorEmpty));
            courseName4.requestFocus();
            return false;
        } else {
            courseName4.setError(null);
        }
        if (TextUtils.isEmpty(c5Name)) {
            courseName5.setError(resources.getString(R.string.errorEmpty));
            courseName5.requestFocus();
            return false;
        } else {
            courseName5.setError(null);
        }
        if (TextUtils.isEmpty(c6Name)) {
            courseName6.setError(resources.getString(R.string.errorEmpty));
            courseName6.requestFocus();
            return false;
        } else {
            courseName6.setError(null);
        }
        // Reached only when every name is non-empty, so the courses are never left partly renamed.
        // From here the method changes the caller's objects, not just the fields.
        courses.get(0).setName(c1Name);
        courses.get(1).setName(c2Name);
        courses.get(2).setName(c3Name);
        courses.get(3).setName(c4Name);
        courses.get(4).setName(c5Name);
        courses.get(5).setName(c6Name);

        // The minute fields are hidden but still hold the values set in the constructor, so each
        // course gets its own minute text back.
        String course1Minute = courseMinute1.getText().toString();
        String course2Minute = courseMinute2.getText().toString();
        String course3Minute = courseMinute3.getText().toString();
        String course4Minute = courseMinute4.getText().toString();
        String course5Minute = courseMinute5.getText().toString();
        String course6Minute = courseMinute6.getText().toString();

        courses.get(0).setMinute(PersonNumParser.parse(course1Minute));
        courses.get(1).setMinute(PersonNumParser.parse(course2Minute));
        courses.get(2).setMinute(PersonNumParser.parse(course3Minute));
        courses.get(3).setMinute(PersonNumParser.parse(course4Minute));
        courses.get(4).setMinute(PersonNumParser.parse(course5Minute));
        courses.get(5).setMinute(PersonNumParser.parse(course6Minute));

        return true;
    }

    /**
     * The dialog closes on save only when a listener has been set here.
     */
    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.onSaveListener = onSaveListener;
    }

    /**
     * Takes no arguments; the listener sees the saved names through the Course list it gave the
     * constructor.
     */
    public interface OnSaveListener {
        /**
         * Called when the course settings have been saved.
         */
        void onSave();
    }

    @Override
    public void onClick(View v) {
        // Save proceeds only when validateInput passes. The dismiss call sits inside the listener
        // null check, so the courses are updated either way, but the dialog closes only when a
        // listener exists.
        if (v == saveButton) {
            if (validateInput()) {
                if (onSaveListener != null) {
                    onSaveListener.onSave();
                    dismiss();
                }
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }
}
