// Stand-in for the support library's context helper; only the permission check the app calls.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    /** Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int checkSelfPermission(Context context, String permission) {
        // Calls Context.checkSelfPermission directly with no null check, unlike AndroidX, which
        // throws IllegalArgumentException for a null permission.
        return context.checkSelfPermission(permission);
    }
}
