package app.core;

/**
 * What an allow/deny rule of an {@link AccessEntry} does when it applies.
 */
public enum Action {
	/**
	 * Each access rule resolves to exactly one of these two.
	 */
	ALLOW, DENY
}
