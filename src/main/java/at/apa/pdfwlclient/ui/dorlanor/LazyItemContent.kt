/*
 * Lazy-list item content for the issue feed: item i looks up rows[i] and picks the composable for
 * that row's kind. Tile, other-articles, other-issues and ad rows all get the same action
 * callback, so clicks and ad events reach one handler. The shared Boolean state goes only to ad
 * rows, and the modifier only to the issue-end row.
 */
package at.apa.pdfwlclient.ui.dorlanor

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.issue.ui.FeedRow

/**
 * One instance serves every index of the list, so each index it is called with must lie within
 * rows, or get throws.
 */
class LazyItemContent(
    private val rows: List<FeedRow>,
    private val ready: DorlaNorState.Ready,
    private val callback: (DorlaNorAction) -> Unit,
    private val modifier: Modifier,
    private val state: MutableState<Boolean>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(it: LazyItemScope, i: Int) {
        // The spacer row draws nothing but a fixed 60 dp gap, and the issue-end row is handed the
        // whole ready state rather than one row's data.
        val item: FeedRow = rows.get(i)
        // Only the image and text rows take ready.showLead. The ad row remembers one setter per
        // item slot, so each ad's sideways-swipe signal writes to the one shared state.
        when (item) {
            is FeedRow.LargeImageRow -> LargeImageTileRow(
                lead = ready.showLead,
                articles = item.dorlaNor,
                articleClicked = callback
            )

            is FeedRow.MediumImageRow -> MediumImageTilesRow(
                lead = ready.showLead,
                articles = item.dorlaNor,
                articleClicked = callback
            )

            is FeedRow.SmallImageRow -> SmallImageTilesRow(
                lead = ready.showLead,
                articles = item.dorlaNor,
                articleClicked = callback
            )

            is FeedRow.NoImageRow -> TextTilesRow(
                lead = ready.showLead,
                articles = item.dorlaNor,
                articleClicked = callback
            )

            is FeedRow.OtherArticlesRow -> OtherArticlesTile(
                articles = item.dorlaNor,
                articleClicked = callback
            )

            is FeedRow.OtherIssuesRow -> OtherIssuesTile(
                issues = item.pdfSubIssues,
                issueClicked = callback
            )

            is FeedRow.AdsRow -> AdsWebView(
                adsRow = item,
                onDorlaNorEvent = callback,
                disableParentVerticalScroll = remember { BooleanStateSetter(state = state) }
            )

            is FeedRow.SpacerRow -> Spacer(modifier = Modifier.height(60.dp))

            is FeedRow.IssueEndRow -> IssueEnd(
                modifier = modifier,
                ready = ready
            )
        }
    }
}
