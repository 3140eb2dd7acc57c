/*
 * Creates bridge modules by reflection from fully qualified class names. Each module class must
 * extend BaseModule and have a public constructor taking the tunnel name and an
 * IApplicationProvider, and every instance gets the same fixed tunnel. Callers get null both when
 * the class is absent and when it cannot be built; only the log level tells the two cases apart.
 */
package com.bytedance.ttgame.unity;

import android.util.Log;

import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

/**
 * Builds the bridge modules that come with optional SDK parts, by class name, on "tunnel_unity";
 * null when this build does not hold the module.
 */
public final class BridgeModuleUtils {
    private static final String TAG = "BridgeModuleUtils";
    private static final String TUNNEL = "tunnel_unity";

    public static final String LOGIN_MODULE = "com.bytedance.ttgame.module.account.bridge.LoginModule";
    public static final String PAY_MODULE = "com.bytedance.ttgame.module.pay.bridge.PayModule";
    public static final String ANTI_ADDICTION_MODULE = "com.bytedance.ttgame.module.antiaddiction.bridge.AntiAddictionModule";
    public static final String UPLOAD_USER_INFO_MODULE = "com.bytedance.ttgame.module.uploaduserinfo.bridge.UploadUserInfoModule";
    public static final String CUSTOM_LOGIN_MODULE = "com.bytedance.ttgame.module.customlogin.bridge.CustomLoginModule";

    private BridgeModuleUtils() {
    }

    public static BaseModule getBridgeInstance(String module, IApplicationProvider provider) {
        try {
            // getConstructor finds only public constructors, so a module without a public one is
            // logged as an error and gives null.
            return (BaseModule) Class.forName(module).getConstructor(String.class, IApplicationProvider.class)
                    .newInstance(TUNNEL, provider);
        } catch (ClassNotFoundException e) {
            Log.i(TAG, module + " is not in this build");
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.e(TAG, "cannot create " + module, e);
        }
        return null;
    }
}
