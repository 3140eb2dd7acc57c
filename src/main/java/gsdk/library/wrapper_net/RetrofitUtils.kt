/*
 * Builds a Retrofit service for a base URL through the registered Retrofit provider; null if any
 * step gives null.
 */
package gsdk.library.wrapper_net

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofitService

object RetrofitUtils {
    fun <S> createService(baseUrl: String, service: Class<S>): S? =
        ModuleManager.getService(IRetrofitService::class.java)?.createNewRetrofit(baseUrl)?.create(service)
}
