package com.bytedance.ttgame.framework.module.util

import gsdk.impl.main.DEFAULT.MainBuildConfig

fun isCnFlavor(): Boolean = MainBuildConfig.REGION == "cn"
