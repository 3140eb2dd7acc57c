package gsdk.library.wrapper_net

/** A request's network settings: the throttle (bytes per second) and the timeouts (milliseconds). */
class NetworkConfig {
    var throttleNetSpeed = 0L
    var connectTimeout = 0L
    var readTimeout = 0L
    var writeTimeout = 0L
    var protectTimeout = 0L
    var socketReadTimeout = 0L
    var socketConnectTimeout = 0L
}
