/*
 * Asks the renderer's page document to close the document at documentPath.
 */
package app.pdf.render

internal suspend fun closeDocumentJob(renderer: GridRenderer, documentPath: String) {
    renderer.pageDocument.closeDocument(documentPath)
}
