package app.issue.ui

/** Where a tile section comes from: the article tiles XML or the PDF pages. */
enum class SectionType { DorlaNorSection, PDFSection }
