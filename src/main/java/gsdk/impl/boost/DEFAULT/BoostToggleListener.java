/*
 * Callback contract for one global on/off switch and for switches on named features.
 */
package gsdk.impl.boost.DEFAULT;

public interface BoostToggleListener {
  void onGlobalToggled(boolean enabled);
  void onFeatureToggled(String featureName, boolean enabled);
}
