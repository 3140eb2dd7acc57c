/*
 * Implements both BoostToggleListener callbacks with empty bodies, so every toggle event is
 * ignored.
 */
package gsdk.impl.boost.DEFAULT;

public class NoOpBoostListener implements BoostToggleListener {

    @Override
    public void onGlobalToggled(boolean enabled) {
    }

    @Override
    public void onFeatureToggled(String featureName, boolean enabled) {
    }
}
