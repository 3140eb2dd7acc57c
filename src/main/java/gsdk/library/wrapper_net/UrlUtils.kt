package gsdk.library.wrapper_net

import java.net.URI
import java.net.URLDecoder

object UrlUtils {
    /** Splits a URL into (scheme://authority, path) and puts its decoded query into params; null if it is no URL. */
    fun parseUrl(url: String?, params: MutableMap<String, String>): Pair<String, String>? {
        val uri = try {
            URI(url)
        } catch (e: Exception) {
            return null
        }
        uri.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val field = it.split('=', limit = 2)
            params[URLDecoder.decode(field[0], Charsets.UTF_8)] = URLDecoder.decode(field.getOrElse(1) { "" }, Charsets.UTF_8)
        }
        return Pair("${uri.scheme}://${uri.rawAuthority}", uri.rawPath ?: "")
    }
}
