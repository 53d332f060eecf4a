/*
 * Failure of a content-loader response, carrying the item and status code.
 */
package at.apa.pdfwlclient.apacontentloader.models


class ContentLoaderResponseException(override val message: String, val loadableItem: LoadableItem, val statusCode: Int): Exception(message)
