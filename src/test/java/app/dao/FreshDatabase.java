package app.dao;

import android.content.Context;
import java.lang.reflect.Field;

/**
 * Robolectric starts a new POSApp for every test in one JVM, but DatabaseManager keeps the
 * database of the first one it was given (once per process on a device): each test gets its own.
 * Closing the old one also makes the shared session (ServiceFactory) reopen on the new one.
 */
public final class FreshDatabase {
  private FreshDatabase() {
  }

  public static void use(Context app) throws Exception {
    Field instance = DatabaseManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    DatabaseManager old = (DatabaseManager) instance.get(null);
    if (old != null) {
      old.openDatabase();
      old.forceClose();
    }
    instance.set(null, null);
    DatabaseManager.initializeInstance2(app);
  }
}
