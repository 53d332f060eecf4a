/*
 * Sealed base type carrying a pair of optional page ids for subclasses.
 */
package at.apa.pdfreader.model

import tuple.Pair2

sealed class PDFDocument(val pageIds: Pair2<String?, String?>)
