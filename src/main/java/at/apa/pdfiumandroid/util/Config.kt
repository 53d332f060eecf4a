/*
 * Holds the settings handed to the PDF core: a logger, which defaults to DefaultLogger, and the
 * behaviour for objects that are already closed, which defaults to EXCEPTION.
 */
package at.apa.pdfiumandroid.util

import androidx.annotation.Keep

import at.apa.pdfiumandroid.DefaultLogger
import at.apa.pdfiumandroid.LoggerInterface

@Keep
public data class Config(
    val logger: LoggerInterface = DefaultLogger(),
    val alreadyClosedBehavior: AlreadyClosedBehavior = AlreadyClosedBehavior.EXCEPTION,
)
