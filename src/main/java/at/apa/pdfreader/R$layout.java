/*
 * Layout resource ids for the debug dialog, ad item, page item and spinner item, held as non-final
 * statics behind a private constructor.
 */
package at.apa.pdfreader;

public final class R$layout {
    public static int debug_dialog = 2131558770;
    public static int pdf_ad_item = 2131559253;
    public static int pdf_view_item = 2131559254;
    public static int spinner_item = 2131559847;

    private R$layout() {
    }
}
