/*
 * Deprecated Describer implementation that declares no fields or methods of its own.
 */
package app.core;

@Deprecated
public final class EmptyMarker implements Describer
{}
