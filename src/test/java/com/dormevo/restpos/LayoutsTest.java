/*
 * Inflates each XML file in the layout resource folder through a themed inflater, checks every
 * layout and fails only after all of them have been tried. The inflater's factory checks that each
 * <fragment> tag names a Fragment subclass and puts a plain FrameLayout in its place. Failures are
 * collected rather than thrown, each reduced to its root cause and reported together in one
 * assertion, so one broken layout does not hide the others.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import com.dormevo.restpos.st.R;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every layout of src/main/res/layout inflates under the app's theme at the tablet size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LayoutsTest {
  @Test public void everyLayoutInflates() throws Exception {
    // Wrapping the application in AppTheme lets the ?attr references inside the layouts resolve
    // during inflation.
    Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    // cloneInContext gives a separate inflater, because a factory can be set only once on an
    // inflater and the shared one from the context may already have one.
    LayoutInflater inflater = LayoutInflater.from(ctx).cloneInContext(ctx);
    // a <fragment> tag must name a fragment class; the fragment itself runs in its own screen
    inflater.setFactory2(new LayoutInflater.Factory2() {
      @Override public View onCreateView(View parent, String name, Context c, AttributeSet attrs) {
        if (!"fragment".equals(name)) return null;
        // The class is read from android:name first and from the bare class attribute when that is
        // absent; if both are missing, cls stays null, Class.forName fails and the layout is
        // reported as failed.
        String cls = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
        if (cls == null) cls = attrs.getAttributeValue(null, "class");
        try {
          Class.forName(cls).asSubclass(Fragment.class);
        } catch (Exception e) {
          throw new IllegalStateException("fragment " + cls, e);
        }
        // The FrameLayout keeps the fragment's slot and its layout attributes in the hierarchy
        // without running the fragment.
        return new FrameLayout(c, attrs);
      }

      @Override public View onCreateView(String name, Context c, AttributeSet attrs) {
        return onCreateView(null, name, c, attrs);
      }
    });
    // The path is relative to the working directory, so the test must run from the module folder;
    // list() returns bare file names.
    String[] files = new File("src/main/res/layout").list();
    List<String> failed = new ArrayList<>();
    for (String file : files) {
      // A file x.xml becomes the field name x of the generated R.layout class.
      String name = file.replace(".xml", "");
      try {
        // The name is mapped by reflection to its R.layout id, and inflating into a throwaway
        // FrameLayout with attachToRoot true gives the root's layout params a real parent.
        inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(ctx), true);
      } catch (Throwable e) {
        Throwable root = e;
        while (root.getCause() != null) root = root.getCause();
        failed.add(name + ": " + root);
      }
    }
    // Requiring more than 400 files makes the test fail when the folder yields far fewer layouts,
    // instead of passing on a short list.
    assertTrue(files.length > 400);
    assertTrue(failed.size() + " of " + files.length + " layouts fail:\n" + String.join("\n", failed), failed.isEmpty());
  }
}
