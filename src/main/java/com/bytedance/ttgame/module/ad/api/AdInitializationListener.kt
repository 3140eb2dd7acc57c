package com.bytedance.ttgame.module.ad.api

interface AdInitializationListener {
    /** 1 when the consent dialog applies (the user must be asked), else 0. */
    fun onSdkInitialized(consentDialogState: Int)
}
