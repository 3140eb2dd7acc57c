/*
 * Marker class with no members, fields or behavior.
 */
package gsdk.impl.boost.DEFAULT;

public class BoostPlaceholder {}
