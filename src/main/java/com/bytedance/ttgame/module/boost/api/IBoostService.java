/*
 * Declares VM tuning calls: shrinking the VM and turning class verification off and on.
 */
package com.bytedance.ttgame.module.boost.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

public interface IBoostService extends IModuleApi {
    void shrinkVM(Context context);

    void disableClassVerify(Context context);

    void enableClassVerify(Context context);
}
