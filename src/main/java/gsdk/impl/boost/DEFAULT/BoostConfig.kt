/*
 * Holds the fixed module name string for the boost module.
 */
package gsdk.impl.boost.DEFAULT

object BoostConfig {
    const val MODULE_NAME = "boost"
}
