/*
 * Immutable holder for a named rule: a SettingsBundle key plus three FilterSet policies for
 * delete, update and download.
 */
package app.core;

public class RetentionRule {

    private final String name;

    private final SettingsBundle key;

    private final FilterSet deletePolicy;

    private final FilterSet updatePolicy;

    private final FilterSet downloadPolicy;

    public SettingsBundle key() {
        return key;
    }

    public FilterSet getDeletePolicy() {
        return deletePolicy;
    }

    public FilterSet getUpdatePolicy() {
        return updatePolicy;
    }

    /**
     * Stores the references as given with no checks, so any getter can return null if null was
     * passed.
     */
    public RetentionRule(String name, SettingsBundle key, FilterSet deletePolicy, FilterSet updatePolicy, FilterSet downloadPolicy) {
        this.name = name;
        this.key = key;
        this.deletePolicy = deletePolicy;
        this.updatePolicy = updatePolicy;
        this.downloadPolicy = downloadPolicy;
    }

    public String getName() {
        return name;
    }

    public FilterSet getDownloadPolicy() {
        return downloadPolicy;
    }
}
