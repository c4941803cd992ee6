/*
 * Reports whether a permission is usable by combining the runtime permission check with its app
 * op, if one exists. The result is PERMISSION_DENIED, PERMISSION_GRANTED, or -2 when the
 * permission is held but its op is not allowed. checkPermission runs the same test for the calling
 * process and package.
 */
package app.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;

public final class PermissionHelper {

    public static int checkPermissionOp(final Context context, final String permission,
            final int pid, final int uid, final String pkg) {

        // A permission refused at the package level returns at once, so the app op is never noted
        // in that case.
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) return PackageManager.PERMISSION_DENIED;
        final String appOp = AppOpsManagerCompat.permissionToOp(permission);
        // A permission with no matching app op counts as granted on the permission check alone.
        if (appOp == null) return PackageManager.PERMISSION_GRANTED;
        String opPackageName = pkg;
        // With no package given, the first package registered for the uid is used, and a uid with
        // no packages is denied.
        if (opPackageName == null) {
            final String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packages == null || packages.length <= 0) return PackageManager.PERMISSION_DENIED;
            opPackageName = packages[0];
        }
        // Any mode other than MODE_ALLOWED, such as ignored, errored or default, falls through to
        // -2.
        final int mode = AppOpsManagerCompat.noteProxyOpNoThrow(context, appOp, opPackageName);
        // -2: the permission is granted but its app op is not allowed
        return mode == AppOpsManager.MODE_ALLOWED ? PackageManager.PERMISSION_GRANTED : -2;
    }

    public static int checkPermission(final Context context, final String permission) {
        return checkPermissionOp(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
    }
}
