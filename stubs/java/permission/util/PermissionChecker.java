// Stand-in for permission.util.PermissionChecker, a renamed copy of PermissionsDispatcher's PermissionUtils
// (library not served): the runtime permission checks.
package permission.util;

import android.app.Activity;
import android.content.Context;

import permissions.dispatcher.PermissionUtils;

/**
 * Forwards each check unchanged to PermissionUtils.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static boolean hasSelfPermissions(Context context, String... permissions) {
        return PermissionUtils.hasSelfPermissions(context, permissions);
    }

    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        return PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions);
    }

    public static int getTargetSdkVersion(Context context) {
        return PermissionUtils.getTargetSdkVersion(context);
    }

    public static boolean verifyPermissions(int... grantResults) {
        return PermissionUtils.verifyPermissions(grantResults);
    }
}
