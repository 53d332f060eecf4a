/*
 * Five stage constants. lookupMap holds the same constants as a list in declaration order.
 */
package app.support;


public enum ImportStage {
    Overall,
    Parsing,
    Download,
    Database,
    Zip;

    private static final kotlin.enums.EnumEntries<ImportStage> lookupMap = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
