package app.support;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ImportStage {
    Overall,
    Parsing,
    Download,
    Database,
    Zip;

    /**
     * Built once at class initialization from all constants, in declaration order.
     */
    private static final EnumEntries<ImportStage> lookupMap = EnumEntriesKt.enumEntries(values());
}
