package app.support;

import ua.a_2;

/**
 * MPS-related constants
 */
public enum MpsParameter {
    MPS_PLATFORM,
    MPS_PAGENR,
    MPS_MUTATIONSHORTCUT,
    MPS_ISSUEDATE,
    MPS_RESSORT;

    /**
     * Built once when the enum initializes, from every constant in declaration order.
     */
    private static final a_2 lookupMap = ua.b_2.a(values());
}
