/*
 * Kinds of page position: default, first, last, and the left or right half of a double page.
 * getEntries exposes all five values.
 */
package at.apa.pdfreader.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PageType {
    DEFAULT,
    FIRST,
    LAST,
    DOUBLEPAGE_LEFT,
    DOUBLEPAGE_RIGHT;

    public static EnumEntries<PageType> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<PageType> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
