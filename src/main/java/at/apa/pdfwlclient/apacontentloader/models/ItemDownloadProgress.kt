package at.apa.pdfwlclient.apacontentloader.models

/** A downloaded item with its response's content length (-1 if unknown) and HTTP status code. */
class ItemDownloadProgress(val item: LoadableItem, val contentLength: Long, val code: Int)
