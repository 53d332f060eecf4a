package app.pdf.adapter

/** Payload of a page whose download arrived: the bound view swaps its document in place. */
object PagePayload
