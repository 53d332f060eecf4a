package menu

/** The entries of the reader's popup menu. */
enum class PdfReaderMenuItem { PUREEPAPER, DORLANOR, SEARCH }
