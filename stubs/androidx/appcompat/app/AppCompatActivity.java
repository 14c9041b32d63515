// Stand-in for the support library's compatibility activity base class; the app only extends it,
// so it is a plain Activity here.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Adds nothing here, unlike AndroidX, whose class extends FragmentActivity and adds
 * getSupportActionBar and AppCompat theming.
 */
public class AppCompatActivity extends Activity {
}
