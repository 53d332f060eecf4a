/*
 * Enumerates search options, each holding a distinct single-bit value (1, 2, 4) read through
 * getValue, so several options can be OR-combined into one int; for example, MatchCase with
 * Consecutive gives 5.
 */
package at.apa.pdfiumandroid;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FindFlags {
    MatchCase(1),
    MatchWholeWord(2),
    Consecutive(4);

    public static EnumEntries<FindFlags> getEntries() {
        return $ENTRIES;
    }

    private final int value;

    private FindFlags(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    private static final EnumEntries<FindFlags> $ENTRIES;

    static {
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }
}
