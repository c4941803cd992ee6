/*
 * Edits the names of six courses in place. The constructor copies each course's name and minute
 * into paired inputs and hides the minute inputs. Pressing save checks every name, then writes the
 * names and minutes back to the same Course objects. Because the caller's list is shared, the
 * listener is given null and the caller reads the changes from the list itself. Every click also
 * goes on to BaseDialog3.onClick, which dismisses on cancel and logs the click.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.log.TimeParser;

import com.dormevo.pos.bean.Course;
import com.dormevo.restpos.st.R;

import java.util.List;

public class CourseSettingsDialog extends BaseDialog3 {

  /**
   * This is the list object the caller passed in. saveCourses writes into its first six entries,
   * and that is how the edits reach the caller.
   */
  private final List<Course> courses;
  private final EditText course1NameInput;
  private final EditText course2NameInput;
  private final EditText course3NameInput;
  private final EditText course4NameInput;
  private final EditText course5NameInput;
  private final EditText course6NameInput;
  private final EditText course1MinuteInput;
  private final EditText course2MinuteInput;
  private final EditText course3MinuteInput;
  private final EditText course4MinuteInput;
  private final EditText course5MinuteInput;
  private final EditText course6MinuteInput;

  @SuppressLint("SetTextI18n")
  public CourseSettingsDialog(
          Context context, List<Course> courseList) {
    super(context, R.layout.dialog_setting_course);

    setTitle(R.string.prefSettingCourseName);

    courses = courseList;
    course1NameInput = findViewById(R.id.etCourse1Name);
    course2NameInput = findViewById(R.id.etCourse2Name);
    course3NameInput = findViewById(R.id.etCourse3Name);
    course4NameInput = findViewById(R.id.etCourse4Name);
    course5NameInput = findViewById(R.id.etCourse5Name);
    course6NameInput = findViewById(R.id.etCourse6Name);
    course1MinuteInput = findViewById(R.id.etCourse1Minute);
    course2MinuteInput = findViewById(R.id.etCourse2Minute);
    course3MinuteInput = findViewById(R.id.etCourse3Minute);
    course4MinuteInput = findViewById(R.id.etCourse4Minute);
    course5MinuteInput = findViewById(R.id.etCourse5Minute);
    course6MinuteInput = findViewById(R.id.etCourse6Minute);

    // The list must hold at least six courses. With fewer, get throws IndexOutOfBoundsException
    // here and the dialog is never built.
    course1NameInput.setText(courseList.get(0).getName());
    course2NameInput.setText(courseList.get(1).getName());
    course3NameInput.setText(courseList.get(2).getName());
    course4NameInput.setText(courseList.get(3).getName());
    course5NameInput.setText(courseList.get(4).getName());
    course6NameInput.setText(courseList.get(5).getName());

    // Each minute is shown as a plain integer through string concatenation, so 15 becomes "15".
    // saveCourses parses this text back.
    course1MinuteInput.setText(courseList.get(0).getMinute() + "");
    course2MinuteInput.setText(courseList.get(1).getMinute() + "");
    course3MinuteInput.setText(courseList.get(2).getMinute() + "");
    course4MinuteInput.setText(courseList.get(3).getMinute() + "");
    course5MinuteInput.setText(courseList.get(4).getMinute() + "");
    course6MinuteInput.setText(courseList.get(5).getMinute() + "");

    // The minute inputs are hidden but keep the text set above, so on save the values parsed come
    // from these prefilled strings and not from anything the user typed.
    course1MinuteInput.setVisibility(View.GONE);
    course2MinuteInput.setVisibility(View.GONE);
    course3MinuteInput.setVisibility(View.GONE);
    course4MinuteInput.setVisibility(View.GONE);
    course5MinuteInput.setVisibility(View.GONE);
    course6MinuteInput.setVisibility(View.GONE);
  }

  /**
   * Checks the six names in order and stops at the first empty one, which gets an error, takes the
   * focus and makes the method return false. For example, with name 3 empty, names 1 and 2 have
   * their errors cleared and name 3 is flagged. No course is changed unless all six names pass, so
   * a failed save leaves every course as it was.
   */
  private boolean saveCourses() {
    String name1 = course1NameInput.getText().toString();
    String name2 = course2NameInput.getText().toString();
    String name3 = course3NameInput.getText().toString();
    String name4 = course4NameInput.getText().toString();
    String name5 = course5NameInput.getText().toString();
    String name6 = course6NameInput.getText().toString();
    if (TextUtils.isEmpty(name1)) {
      course1NameInput.setError(resources.getString(R.string.errorEmpty));
      course1NameInput.requestFocus();
      return false;
    }
    // Clearing the error here removes one left by an earlier failed save once this field has been
    // filled in.
    course1NameInput.setError(null);

    if (TextUtils.isEmpty(name2)) {
      course2NameInput.setError(resources.getString(R.string.errorEmpty));
      course2NameInput.requestFocus();
      return false;
    }
    course2NameInput.setError(null);

    if (TextUtils.isEmpty(name3)) {
      course3NameInput.setError(resources.getString(R.string.errorEmpty));
      course3NameInput.requestFocus();
      return false;
    }
    course3NameInput.setError(null);

    if (TextUtils.isEmpty(name4)) {
      course4NameInput.setError(resources.getString(R.string.errorEmpty));
      course4NameInput.requestFocus();
      return false;
    }
    course4NameInput.setError(null);

    if (TextUtils.isEmpty(name5)) {
      course5NameInput.setError(resources.getString(R.string.errorEmpty));
      course5NameInput.requestFocus();
      return false;
    }
    course5NameInput.setError(null);

    if (TextUtils.isEmpty(name6)) {
      course6NameInput.setError(resources.getString(R.string.errorEmpty));
      course6NameInput.requestFocus();
      return false;
    }
    course6NameInput.setError(null);

    // This is reached only after all six names are non-empty, so the names are written together or
    // not at all.
    courses.get(0).setName(name1);
    courses.get(1).setName(name2);
    courses.get(2).setName(name3);
    courses.get(3).setName(name4);
    courses.get(4).setName(name5);
    courses.get(5).setName(name6);

    String minute1 = course1MinuteInput.getText().toString();
    String minute2 = course2MinuteInput.getText().toString();
    String minute3 = course3MinuteInput.getText().toString();
    String minute4 = course4MinuteInput.getText().toString();
    String minute5 = course5MinuteInput.getText().toString();
    String minute6 = course6MinuteInput.getText().toString();

    // The minutes come from the hidden inputs, whose text the constructor took from these same
    // courses.
    courses.get(0).setMinute(TimeParser.parse(minute1));
    courses.get(1).setMinute(TimeParser.parse(minute2));
    courses.get(2).setMinute(TimeParser.parse(minute3));
    courses.get(3).setMinute(TimeParser.parse(minute4));
    courses.get(4).setMinute(TimeParser.parse(minute5));
    courses.get(5).setMinute(TimeParser.parse(minute6));

    return true;
  }

  @Override
  public void onClick(View view) {
    // When saveCourses fails, the dialog stays open and shows the error on the first empty name.
    if (view == saveButton) {
      if (saveCourses()) {
        // The dialog is dismissed only inside this check. Without a listener, a valid save still
        // updates the courses but the dialog stays open.
        if (listener != null) {
          //noinspection unchecked
          listener.onResult(null);
          dismiss();
        }
      }
    }
    // This runs for every click after the save handling, so cancel still dismisses the dialog and
    // each click is logged.
    super.onClick(view);
  }
}
