/*
 * View resource ids, one public static int per view. The fields are not final, so they are not
 * compile-time constants and cannot serve as switch case labels.
 */
package at.apa.pdfreader;

public final class R$id {
    public static int debug_ui = 2131362225;
    public static int display_blocks_switch = 2131362254;
    public static int icons_position_picker = 2131362410;
    public static int issue_picker = 2131362445;
    public static int issueheader = 2131362446;
    public static int max_page_value = 2131362521;
    public static int open_issue = 2131362664;
    public static int open_page = 2131362665;
    public static int open_page_value = 2131362666;
    public static int open_pdf_file = 2131362667;
    public static int pdf_ad_web_view = 2131362699;
    public static int pdf_loading = 2131362702;
    public static int pdf_view = 2131362715;
    public static int show_grid_switch = 2131362853;
    public static int show_page_xml = 2131362854;
    public static int show_pdf_annotations = 2131362855;
    public static int show_xml_files = 2131362856;
    public static int width_optimized_switch = 2131363252;

    /**
     * The private constructor prevents instantiation, so the class only holds static ids.
     */
    private R$id() {
    }
}
