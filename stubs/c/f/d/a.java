// Stand-in for the support library's context helper; only the permission check the app calls.
package c.f.d;

import android.content.Context;

public class a {

    /** Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
