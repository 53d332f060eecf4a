/*
 * Lazy-list item content for one issue thumbnail: item i takes pdfs[i], draws its cover at a fixed
 * 290 dp height with a width derived from its aspect ratio, and writes the issue name below it.
 * Tapping anywhere in the column runs an ItemClickAction, which sends OpenIssue with that issue's
 * pageId to the callback.
 */
package at.apa.pdfwlclient.ui.dorlanor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import at.apa.pdfwlclient.whitelabel.R
import coil3.compose.AsyncImage
import timber.log.Timber
import app.issue.ui.PDFIssueUIData as PdfIssueUiData

class PdfThumbnailItem(
    private val pdfs: List<PdfIssueUiData>,
    private val callback: (DorlaNorAction) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(it: LazyItemScope, i: Int) {
        val pdf: PdfIssueUiData = pdfs.get(i)
        // Logs the thumbnail path each time this item composes.
        Timber.d("DorlaNor -> PDF thumbnail: " + pdf.thumbnailPath)
        // Thumbnail width in dp for the fixed thumbnail height of 290 dp
        val thumbWidth: Int = remember(pdf.thumbnailAspectRatio) {
            (pdf.thumbnailAspectRatio * 290.0f).toInt()
        }
        // Remembered per callback and issue, so recomposition reuses the same handler until either
        // of them changes.
        val onClick: ItemClickAction = remember(callback, pdf) { ItemClickAction(callback, pdf) }
        Column(
            modifier = Modifier.width(thumbWidth.dp).clickable(onClick = onClick)
        ) {
            // The image box is thumbWidth by 290 dp, for example a ratio of 0.7 gives 0.7 × 290 =
            // 203 dp wide, with toInt dropping any fraction; padding comes before shadow, so the
            // shadow sits around the area inside the 2 dp inset.
            AsyncImage(
                model = pdf.thumbnailPath,
                contentDescription = null,
                modifier = Modifier.width(thumbWidth.dp).height(290.dp).padding(2.dp).shadow(elevation = 2.dp),
                contentScale = ContentScale.FillHeight
            )
            Spacer(modifier = Modifier.height(8.dp))
            val issueName = pdf.issueName
            // Takes the number of a dimension resource and reads it as sp, so a 14 dp resource
            // gives 14 sp text.
            val fontSize = dimensionResource(R.dimen.issue_date_text).value.sp
            // The name stays on one line and ends in an ellipsis when it is wider than the
            // thumbnail column.
            Text(
                text = issueName,
                color = colorResource(R.color.issue_date),
                fontSize = fontSize,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
