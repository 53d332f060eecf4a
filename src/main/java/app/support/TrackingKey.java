package app.support;

import ua.a_2;

public enum TrackingKey {
    APP_NAME,
    MUTATION_NAME,
    ISSUE_DATE,
    ARTICLE_TITLE,
    ARTICLE_LEAD,
    PAGE_NUMBER;

    /**
     * Created once from values(), so it includes every constant in declaration order.
     */
    private static final a_2 lookupMap = ua.b_2.a(values());
}
