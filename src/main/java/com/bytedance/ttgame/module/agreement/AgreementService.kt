/*
 * Wraps the TpsSdkClient SDK behind IAgreementService: it sets the client up from a config buffer
 * and crypto mode, encrypts and decrypts byte arrays, reads the last error and version, and closes
 * the client. Each public method calls onApiEnter on the shared ModuleApiMonitor, then onApiExit
 * before it returns, passing fixed module, interface, class, method and signature strings.
 * Progress and failures are logged through AgreementReporter. Nonzero SDK codes are folded into
 * one negative range, offset by baseError, before conversion to GSDKError. The SDK state lives
 * inside TpsSdkClient, not in this class.
 */
package com.bytedance.ttgame.module.agreement

import com.bytedance.tpssdk.TpsSdkClient
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.agreement.api.AgreementCode
import com.bytedance.ttgame.module.agreement.api.CryptoMethod
import com.bytedance.ttgame.module.agreement.api.IAgreementService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor

import gsdk.impl.agreement.DEFAULT.AgreementInnerTools
import gsdk.impl.agreement.DEFAULT.AgreementReporter

import kotlin.NoWhenBranchMatchedException
import kotlin.math.abs

class AgreementService : IAgreementService {
    /**
     * Offset added to the absolute SDK code before negation, so every nonzero SDK code maps to
     * -270001 or lower.
     */
    private val baseError = 270000
    /**
     * SDK return value that means success; it is also the code handed to convert on success.
     */
    private val success = 0
    /**
     * Created in the init block and used by every method to record API entry and exit.
     */
    val moduleApiMonitor: ModuleApiMonitor
    /**
     * Checks cfgBuf, maps cryptoMethod to the SDK's integer type, calls TpsSdkClient.Init and
     * turns its return value into a GSDKError.
     */
    override fun initAgreement(
        cfgBuf: ByteArray?,
        cryptoMethod: CryptoMethod
    ): GSDKError {
        moduleApiMonitor.onApiEnter("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","initAgreement",arrayOf("byte[]", "com.bytedance.ttgame.module.agreement.api.CryptoMethod"),"com.bytedance.ttgame.base.GSDKError")
        AgreementReporter.reportInfo("agreement_init", "开始初始化")
        // A null or empty buffer returns the parameter error and never reaches the SDK.
        if (cfgBuf == null || cfgBuf.isEmpty()) {
            var _apiExit = AgreementInnerTools.convert(AgreementCode.ERROR_PARAMETER)
            moduleApiMonitor.onApiExit("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","initAgreement",arrayOf("byte[]", "com.bytedance.ttgame.module.agreement.api.CryptoMethod"),"com.bytedance.ttgame.base.GSDKError")
            return _apiExit;
        }
        // crypto type codes expected by TpsSdkClient.Init
        val cryptoType = when (cryptoMethod) {
            CryptoMethod.CRYPTO_RC4 -> 1
            CryptoMethod.CRYPTO_AES_CBC_128 -> 2
            CryptoMethod.CRYPTO_AES_CBC_192 -> 3
            CryptoMethod.CRYPTO_AES_CBC_256 -> 4
            else -> {
                // Exit is recorded before the throw, so the monitor still sees an exit matching
                // the earlier enter.
                moduleApiMonitor.onApiExit("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","initAgreement",arrayOf("byte[]", "com.bytedance.ttgame.module.agreement.api.CryptoMethod"),"com.bytedance.ttgame.base.GSDKError")
                throw  NoWhenBranchMatchedException();
            }
        }
        // The SDK receives the raw buffer together with the integer type picked above.
        val initRet = TpsSdkClient.Init(cfgBuf, cryptoType)
        var _apiExit = if (initRet == success) {
            AgreementReporter.reportInfo("agreement_init", "初始化成功")
            AgreementInnerTools.convert(success)
        } else {
            // Example: initRet of -3 or 3 both give (270000 + 3) * -1 = -270003, so the sign of
            // the SDK code is not kept.
            AgreementReporter.reportError("agreement_init", "初始化失败,错误码："+((baseError + abs(initRet)) * -1).toString())
            AgreementInnerTools.convert((baseError + abs(initRet)) * -1)
        }
        moduleApiMonitor.onApiExit("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","initAgreement",arrayOf("byte[]", "com.bytedance.ttgame.module.agreement.api.CryptoMethod"),"com.bytedance.ttgame.base.GSDKError")
        return _apiExit;
    }

    /**
     * Maps the SDK's last error the same way as an init failure, so 12 gives -270012; a last error
     * of 0 still yields -270000, not the success code.
     */
    override fun getLastError(): GSDKError {
        moduleApiMonitor.onApiEnter("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","getLastError",arrayOf(),"com.bytedance.ttgame.base.GSDKError")
        AgreementReporter.reportError("agreement_sdk_error_code", ((abs(TpsSdkClient.GetLastError()) + baseError) * -1).toString())
        var _apiExit = AgreementInnerTools.convert((abs(TpsSdkClient.GetLastError()) + baseError) * -1)
        moduleApiMonitor.onApiExit("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","getLastError",arrayOf(),"com.bytedance.ttgame.base.GSDKError")
        return _apiExit;
    }

    /**
     * Releases the SDK through TpsSdkClient.Close; this class holds no state of its own to reset.
     */
    override fun unInitAgreement() {
        moduleApiMonitor.onApiEnter("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","unInitAgreement",arrayOf(),"void")
        AgreementReporter.reportInfo("agreement_uninit", "释放SDK资源")
        TpsSdkClient.Close()
        moduleApiMonitor.onApiExit("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","unInitAgreement",arrayOf(),"void")
    }

    /**
     * Null or empty input returns a new empty array without calling the SDK; other input goes
     * straight to TpsSdkClient.Encrypt.
     */
    override fun encryptData(inData: ByteArray?): ByteArray? {
        moduleApiMonitor.onApiEnter("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","encryptData",arrayOf("byte[]"),"byte[]")
        if (inData == null || inData.isEmpty()) {
            AgreementReporter.reportInfo("agreement_encrypt", "加密数据为空")
            var _apiExit = ByteArray(0)
            moduleApiMonitor.onApiExit("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","encryptData",arrayOf("byte[]"),"byte[]")
            return _apiExit;
        }
        var _apiExit = TpsSdkClient.Encrypt(inData)
        moduleApiMonitor.onApiExit("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","encryptData",arrayOf("byte[]"),"byte[]")
        return _apiExit;
    }

    /**
     * Works like encryptData: null or empty input yields an empty array, and other input goes to
     * TpsSdkClient.Decrypt.
     */
    override fun decryptData(inData: ByteArray?): ByteArray? {
        moduleApiMonitor.onApiEnter("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","decryptData",arrayOf("byte[]"),"byte[]")
        if (inData == null || inData.isEmpty()) {
            AgreementReporter.reportInfo("agreement_decrypt", "解密数据为空")
            var _apiExit = ByteArray(0)
            moduleApiMonitor.onApiExit("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","decryptData",arrayOf("byte[]"),"byte[]")
            return _apiExit;
        }
        var _apiExit = TpsSdkClient.Decrypt(inData)
        moduleApiMonitor.onApiExit("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","decryptData",arrayOf("byte[]"),"byte[]")
        return _apiExit;
    }

    /**
     * Returns the version string reported by TpsSdkClient, inside the same enter and exit monitor
     * calls.
     */
    override fun getAgreementSDKVersion(): String {
        moduleApiMonitor.onApiEnter("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","getAgreementSDKVersion",arrayOf(),"java.lang.String")
        var _apiExit = TpsSdkClient.Version()
        moduleApiMonitor.onApiExit("agreement:impl:DEFAULT","com.bytedance.ttgame.module.agreement.api.IAgreementService","com.bytedance.ttgame.module.agreement.AgreementService","getAgreementSDKVersion",arrayOf(),"java.lang.String")
        return _apiExit;
    }

    /**
     * Assigns the monitor at construction, before any API method can run.
     */
    init {
        moduleApiMonitor = ModuleApiMonitor()
    }
}
