package app.support;

import ua.a_2;

public enum ImportStage {
    Overall,
    Parsing,
    Download,
    Database,
    Zip;

    /**
     * Built once at class initialization from all constants, in declaration order.
     */
    private static final a_2 lookupMap = ua.b_2.a(values());
}
