/*
 * Six tracking keys. lookupMap wraps values() as a Kotlin EnumEntries list in declaration order.
 */
package app.support;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TrackingKey {
    APP_NAME,
    MUTATION_NAME,
    ISSUE_DATE,
    ARTICLE_TITLE,
    ARTICLE_LEAD,
    PAGE_NUMBER;

    private static final EnumEntries<TrackingKey> lookupMap = EnumEntriesKt.enumEntries(values());
}
