/*
 * Supplies the extra key-value data that the crash library attaches to crash reports. One map is
 * filled at construction with build identifiers, the CPU architecture and the SDK version. Each
 * getUserData call then updates it: thread and memory counters are refreshed only for JAVA, LAUNCH
 * and NATIVE crash types, and the root flag is written on every call. The same mutable map is
 * returned each time, so values written by earlier calls stay in it.
 */
package gsdk.impl.crash.DEFAULT

import com.bytedance.crash.AttachUserData
import com.bytedance.crash.CrashType
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.sdk.module.utils.DeviceInfo

class CrashUserData : AttachUserData {
    val userData: MutableMap<String, String> = HashMap()
    /**
     * Cached string form of DeviceInfo.isRooted(); empty means not yet checked, so the check runs
     * once per instance and later calls reuse "true" or "false".
     */
    var rooted = ""
    override fun getUserData(type: CrashType): Map<String, String> {
        if (type == CrashType.JAVA || type == CrashType.LAUNCH || type == CrashType.NATIVE) {
            addThreadOomInfo()
        }
        addRootInfo()
        return userData
    }

    private fun addRootInfo() {
        if (rooted.isEmpty()) {
            rooted = DeviceInfo.isRooted().toString()
        }
        userData["root"] = rooted
    }

    private fun addThreadOomInfo() {
        val threadOomInfo = DeviceInfo.getThreadOOMInfo()
        userData["vmPeak"] = threadOomInfo.vmPeak.toString()
        userData["vmSize"] = threadOomInfo.vmSize.toString()
        userData["fdCount"] = threadOomInfo.fdCount.toString()
        userData["maxFdCount"] = threadOomInfo.maxFdCount.toString()
        userData["threadCount"] = threadOomInfo.threadCount.toString()
    }

    init {
        userData["git_sha"] = "2e1882e"
        userData["git_branch"] = "release_3.7.0.4"
        // os.arch may be null, so it falls back to an empty string and every map value stays
        // non-null.
        var abi = System.getProperty("os.arch")
        if (abi == null) abi = ""
        userData["abi"] = abi
        // The !! throws NullPointerException if ModuleManager has no config service, so this class
        // must be created only after that service is available.
        val mConfig = ModuleManager.getService(IGameSdkConfigService::class.java)!!
        userData["sdkVersion"] = mConfig.sdkVersion
    }
}
