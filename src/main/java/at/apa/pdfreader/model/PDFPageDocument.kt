/*
 * Serves PDFium pages for a spread of one or two pages, building each side's document from its PDF
 * file, a high-res JPG or its thumbnail, and falling back to a blank 400x600 page. Only one side
 * is open at a time: getPage caches the open page with its side, and switching sides closes the
 * old document before the new one is built. leftPage and rightPage record each side's size on
 * first read, and resetPageSizes clears the sizes so the next read records them again.
 * closeDocument releases the native page and document.
 */
package at.apa.pdfreader.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.ParcelFileDescriptor
import androidx.documentfile.provider.DocumentFile
import at.apa.pdfiumandroid.PdfDocument
import at.apa.pdfiumandroid.PdfPage
import at.apa.pdfiumandroid.util.Size
import common.ComposeContentHolder
import java.io.File
import tuple.Pair2
import logging.Logger

class PDFPageDocument(
    private val context: Context,
    val pageData: Pair2<PageData, PageData?>
) : PDFDocument(Pair2(pageData.first.pageId, pageData.second?.pageId)) {

    companion object {
        private const val TAG = "PDF/PDFPageDocument"
        const val PAGE_LEFT = 1
        const val PAGE_RIGHT = 2
    }

    /**
     * Native page for currentPagePosition, owned here and released by closeDocument.
     */
    private var currentPdfiumPage: PdfPage? = null
    private var pdfiumDocument: PdfDocument? = null
    /**
     * Side of the cached page, PAGE_LEFT or PAGE_RIGHT.
     */
    private var currentPagePosition = PAGE_LEFT
    /**
     * Stays 0x0 until [leftPage] has been read.
     */
    var leftPageSize = Size(0, 0)
        private set
    /**
     * Like leftPageSize, stays 0x0 until rightPage has been read.
     */
    var rightPageSize = Size(0, 0)
        private set

    /**
     * Always returns a document. A null or unopenable PDF yields a blank 400x600 one. A thumbnail
     * that fails to decode yields a blank one too.
     */
    private fun createPdfiumDocument(data: PageData?, side: String): PdfDocument {
        val core = ComposeContentHolder.getPdfiumCore()
        // A single-page spread has a null second entry, so its right side becomes a blank page
        // here.
        if (data == null) {
            Logger.error("$TAG -> createPdfiumDocument -> getPage ($side) -> page data is null")
            return core.createBlankPdf(400, 600)
        }

        // When the PDF file exists, the JPG and thumbnail are never tried; a null path, descriptor
        // or document all end in a blank page.
        if (data.getPdfFileExists()) {
            val pdf = data.pdf
            if (pdf != null) {
                val uri = getToFileDescriptor(pdf)
                if (uri != null) {
                    // Double-page types open through getDoublePage with false for the left type
                    // and true for the right; other types open the whole file.
                    val document = when (data.pageType) {
                        PageType.DOUBLEPAGE_LEFT -> core.getDoublePage(uri, false)
                        PageType.DOUBLEPAGE_RIGHT -> core.getDoublePage(uri, true)
                        else -> core.newDocument(uri)
                    }
                    if (document != null) {
                        return document
                    }
                }
            }
            Logger.error("$TAG -> createPdfiumDocument -> getPage ${data.pageId} ($side) -> page cannot be opened")
            return core.createBlankPdf(400, 600)
        }

        return if (data.getHighResJpgFileExists()) {
            Logger.info("$TAG -> createPdfiumDocument -> getPage ${data.pageId} ($side) -> JpgIssue ${data.pdf?.path}")
            // The JPG path is read from data.pdf, with an empty string when pdf is null.
            core.loadJpgToPdf(data.width, data.height, data.pdf?.path ?: "")
        } else {
            Logger.info("$TAG -> createPdfiumDocument -> getPage ${data.pageId} ($side) -> Thumbnail ${data.thumbnail?.path}")
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            val bitmap = BitmapFactory.decodeFile(data.thumbnail?.path, options)
            if (bitmap != null) core.loadBitmapToPdf(data.width, data.height, bitmap) else core.createBlankPdf(400, 600)
        }
    }

    /**
     * Cache hit: reading leftPage twice opens the left document once. Reading leftPage, then
     * rightPage, then leftPage closes and reopens the left side.
     */
    @Synchronized private fun getPage(pagePosition: Int): PdfPage {
        if (currentPdfiumPage != null && currentPagePosition == pagePosition) {
            return currentPdfiumPage as PdfPage
        }

        closeDocument("getPage($pagePosition): (empty)")
        currentPagePosition = pagePosition
        pdfiumDocument = if (currentPagePosition == PAGE_LEFT) {
            createPdfiumDocument(pageData.first, "LeftPage")
        } else {
            createPdfiumDocument(pageData.second, "RightPage")
        }
        // createPdfiumDocument never returns null, and each built document is read at page index
        // 0.
        val page = pdfiumDocument!!.openPage(0)
        currentPdfiumPage = page
        return page
    }

    private fun getToFileDescriptor(file: File): ParcelFileDescriptor? {
        val documentFile = DocumentFile.fromFile(file)
        return context.contentResolver.openFileDescriptor(documentFile.uri, "r")
    }

    /**
     * Closes the page before its document and nulls both, so a repeat call only logs and the next
     * getPage reopens.
     */
    @Synchronized fun closeDocument(viewTag: String) {
        Logger.info("$TAG -> closeDocument $viewTag")
        currentPdfiumPage?.close()
        currentPdfiumPage = null
        pdfiumDocument?.close()
        pdfiumDocument = null
    }

    val leftPage: PdfPage get() {
        val page = getPage(PAGE_LEFT)
        // The size is recorded only while both dimensions are 0, so the first read sticks. A blank
        // fallback page records 400x600 as well.
        if (leftPageSize.width == 0 && leftPageSize.height == 0) {
            leftPageSize = Size(page.pageWidthPoint, page.pageHeightPoint)
        }
        return page
    }

    val rightPage: PdfPage get() {
        val page = getPage(PAGE_RIGHT)
        if (rightPageSize.width == 0 && rightPageSize.height == 0) {
            rightPageSize = Size(page.pageWidthPoint, page.pageHeightPoint)
        }
        return page
    }

    /**
     * After zeroing, the next leftPage or rightPage read records the size of whichever page it
     * opens.
     */
    fun resetPageSizes() {
        leftPageSize = Size(0, 0)
        rightPageSize = Size(0, 0)
    }

}
