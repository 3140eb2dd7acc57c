/*
 * Opens the app-private SharedPreferences file "start_up_fdio" through Jato's context;
 * ApkModificationChecker keeps the base APK timestamp there.
 */
package gsdk.impl.boost.DEFAULT;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.common.jato.Jato;

public class StartupPreferences {
    private static final String PREFS_NAME = "start_up_fdio";

    public static SharedPreferences getPreferences() {
        return Jato.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
