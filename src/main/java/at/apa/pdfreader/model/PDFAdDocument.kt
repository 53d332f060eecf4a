/*
 * Ad page that sets only its first page id, leaving the second null.
 */
package at.apa.pdfreader.model

import tuple.Pair2

data class PDFAdDocument(
    val pageId: String,
    val statsId: String,
    val url: String,
    val providerId: String
) : PDFDocument(Pair2(pageId, null))
