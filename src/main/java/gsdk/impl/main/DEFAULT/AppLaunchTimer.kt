package gsdk.impl.main.DEFAULT

/** When the app started, by SystemClock.uptimeMillis(); set as early as the app starts. */
object AppLaunchTimer {
    var launchStartTime: Long = 0
}
