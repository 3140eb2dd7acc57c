/*
 * Declares an agreement session that is set up from a config buffer and a cipher, then used to
 * encrypt and decrypt byte arrays until it is uninitialised.
 */
package com.bytedance.ttgame.module.agreement.api

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.spi.IModuleApi

interface IAgreementService : IModuleApi {
    fun initAgreement(cfgBuf: ByteArray?, cryptoMethod: CryptoMethod): GSDKError

    fun getLastError(): GSDKError

    fun unInitAgreement()

    fun encryptData(inData: ByteArray?): ByteArray?

    fun decryptData(inData: ByteArray?): ByteArray?

    fun getAgreementSDKVersion(): String
}
