/*
 * Five modes: custom password or token, and OAuth2 password, code or OIDC. getEntries returns all
 * of them in declaration order.
 */
package at.apa.pdfwlclient.data.model.api;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AboDevMode {
    CUSTOM_PASSWORD,
    CUSTOM_TOKEN,
    OAUTH2_PASSWORD,
    OAUTH2_CODE,
    OAUTH2_OIDC;

    public static EnumEntries<AboDevMode> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries<AboDevMode> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
