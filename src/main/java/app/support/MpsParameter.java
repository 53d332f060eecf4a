/*
 * Five parameter keys in a fixed declaration order. lookupMap holds them as a Kotlin EnumEntries
 * list.
 */
package app.support;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * MPS-related constants
 */
public enum MpsParameter {
    MPS_PLATFORM,
    MPS_PAGENR,
    MPS_MUTATIONSHORTCUT,
    MPS_ISSUEDATE,
    MPS_RESSORT;

    private static final EnumEntries<MpsParameter> lookupMap = EnumEntriesKt.enumEntries(values());
}
