/*
 * Two choices for handling a call on something already closed: throw an exception or ignore the
 * call. @Keep stops code shrinking from removing or renaming the enum.
 */
package at.apa.pdfiumandroid.util;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@Keep
public enum AlreadyClosedBehavior {
    EXCEPTION,
    IGNORE;

    public static EnumEntries<AlreadyClosedBehavior> getEntries() {
        return $ENTRIES;
    }

    private static final
    EnumEntries<AlreadyClosedBehavior> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
