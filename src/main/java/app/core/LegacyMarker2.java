/*
 * Declares an empty deprecated class with no members.
 */
package app.core;

@Deprecated
public class LegacyMarker2 {
}
