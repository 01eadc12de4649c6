/*
 * Stand-in for the support library's MultiDexApplication (served only as an AAR): a plain
 * Application, since the JVM loads classes without dex files.
 */
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
