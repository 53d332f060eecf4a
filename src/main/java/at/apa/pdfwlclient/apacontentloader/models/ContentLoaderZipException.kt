/*
 * Zip failure for a loadable item, keeping the underlying exception as cause.
 */
package at.apa.pdfwlclient.apacontentloader.models


data class ContentLoaderZipException(override val message: String, override val cause: Exception, val loadableItem: LoadableItem): Exception(message, cause)
