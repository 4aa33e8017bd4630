// Stand-in for the support library's obfuscated permission helper, which no registry serves
// under this name: both calls are handed to the platform's Activity methods.
package android.support.v4.b;

import android.app.Activity;

public final class a_2 {
    /** Whether to show a rationale before asking for this permission. */
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** Asks for the permissions; the answer comes to onRequestPermissionsResult. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
