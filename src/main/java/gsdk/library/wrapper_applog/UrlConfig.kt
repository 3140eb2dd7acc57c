package gsdk.library.wrapper_applog

/** The analytics endpoints. */
class UrlConfig(
    val appLogUrls: Array<String>,
    val realtimeLogUrls: Array<String>,
    val deviceRegisterUrls: Array<String>,
    val alertCheckUrl: String,
    val logSettingsUrl: String,
    val successRetryUrls: Array<String>?,
    val logSettingsFallbackUrl: String,
    val profileUrl: String
)
