package com.bytedance.ttgame.library.boot_manager

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig

/** What a module's boot Task is given: the application context and the SDK's settings. */
class SubModuleContext(val appContext: Context, val sdkConfig: SdkConfig)
