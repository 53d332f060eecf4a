/*
 * Drawable resource ids held as non-final static ints, in a class that cannot be instantiated.
 */
package at.apa.pdfreader;

public final class R$drawable {
    public static int ic_pdf_debug = 2131231166;
    public static int ic_pdf_next_24 = 2131231167;
    public static int ic_pdf_prev_24 = 2131231168;

    private R$drawable() {
    }
}
