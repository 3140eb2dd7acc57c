/*
 * Supplies the endpoint sets that the applog wrapper's UrlConfig uses, keeping two fixed sets and
 * choosing between them. Both sets are built once when the object is first accessed and are not
 * reassigned afterwards. logUrls runs I18nUtils.isAmerica() on every read and returns the VA set
 * when it is true and the SG set otherwise, so the choice follows that check at call time. The
 * vaLogUrls and sgLogUrls getters skip the check and return one set directly.
 */
package gsdk.impl.core.DEFAULT

import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import gsdk.library.wrapper_applog.UrlConfig

object LogUrlConfig {
    /**
     * Arguments are passed to UrlConfig by position, so reordering entries changes which endpoint
     * fills which role; the SG set lists two hosts in its first and sixth array arguments where
     * the VA set lists one.
     */
    private val SG_URLS = UrlConfig(
            arrayOf(
                    "https://log-sg.telemetry.example/service/2/app_log/",
                    "https://log15.collector.example/service/2/app_log/"
            ),
            arrayOf("https://rtlog-sg.telemetry.example/service/2/app_log/"),
            arrayOf(
                    "https://log-sg.telemetry.example/service/2/device_register/",
                    "https://log-sg.telemetry.example/service/2/device_register/"
            ),
            "https://ichannel-sg.telemetry.example/service/2/app_alert_check/",
            "https://log-sg.telemetry.example/service/2/log_settings/",
            arrayOf(
                    "https://log-sg.telemetry.example/service/2/app_log/",
                    "https://log15.collector.example/service/2/app_log/"
            ),
            "https://log-sg.telemetry.example/service/2/log_settings/",
            "https://sgali-dpprofile.collector.example"
    )


    private val VA_URLS = UrlConfig(
            arrayOf("https://log-va.telemetry.example/service/2/app_log/"),
            arrayOf("https://rtlog-va.telemetry.example/service/2/app_log/"),
            arrayOf(
                    "https://log-va.telemetry.example/service/2/device_register/",
                    "https://log-va.telemetry.example/service/2/device_register/"
            ),
            "https://ichannel-va.telemetry.example/service/2/app_alert_check/",
            "https://log-va.telemetry.example/service/2/log_settings/",
            arrayOf("https://log-va.telemetry.example/service/2/app_log/"),
            "https://log-va.telemetry.example/service/2/log_settings/",
            "https://vaali-dpprofile.collector.example"
    )
    /**
     * Returns the shared instance itself, so every caller that gets the same set holds the same
     * UrlConfig object.
     */
    val logUrls: UrlConfig
        get() = if (I18nUtils.isAmerica()) VA_URLS else SG_URLS

    val vaLogUrls: UrlConfig
        get() = VA_URLS

    val sgLogUrls: UrlConfig
        get() = SG_URLS
}
