package app.core;

/**
 * The type of RetentionRule's delete, update and download policies; nothing reads them further.
 */
public class FilterSet {
}
