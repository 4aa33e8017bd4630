// Stand-in for the support library's obfuscated AppCompat activity base class, which no
// registry serves under this name: a plain platform Activity.
package android.support.v7.a;

import android.app.Activity;

public class s extends Activity {
}
