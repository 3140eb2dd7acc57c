/*
 * Tells the build's region by comparing MainBuildConfig.REGION with "i18n" or "cn"; any other
 * value matches neither.
 */
package com.bytedance.ttgame.framework.module.util

import gsdk.impl.main.DEFAULT.MainBuildConfig

fun isI18nFlavor(): Boolean = MainBuildConfig.REGION == "i18n"

fun isCnFlavor(): Boolean = MainBuildConfig.REGION == "cn"
