// Stand-in for the library (a minified package in the sources) that the application installs into
// its base context in attachBaseContext, as multidex does. Here the JVM loads every class, so
// there is nothing to install; the call is kept.
package v3;

import android.content.Context;

public class BaseContextHelper {
    public static void install(Context context) {
    }
}
