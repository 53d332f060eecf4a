/*
 * Draws the article tiles screen with Compose: a toolbar, online and download status bars, a row
 * of section chips over a lazy list of issue header, section headers and tile rows, and an
 * optional mini audio player. ArticleTileScreen shows a spinner until the state is
 * DorlaNorState.Ready, then passes the Ready state and one shared selected-chip state to TileList.
 * Every user action leaves as a DorlaNorEvent through the single eventHandler. The selected chip
 * is shared in both directions: a chip tap stores the chip and launches a list scroll, while a
 * collector of the list's visible items gets the same state and can move the chip row. All four
 * tile row variants go through TileRow and differ only in image height and title size.
 */
package at.apa.pdfwlclient.ui.dorlanor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dorlanor.ui.DorlaNorUISingletons
import app.issue.ui.ArticleTileUIData
import app.issue.ui.DorlaNorSectionChip
import app.issue.ui.DorlaNorSectionView
import app.issue.ui.PDFIssueUIData
import at.apa.pdfwlclient.whitelabel.R
import coil3.compose.AsyncImage
import kotlinx.coroutines.launch

/**
 * The article tiles screen. isLoading is the activity's "online" flag (false shows the offline note),
 * progressValue the issue's download progress in percent (the bar shows while it runs), isRefreshing
 * whether an audio player runs (then the mini player sits at the bottom).
 */
@Composable
fun ArticleTileScreen(
    isLoading: Boolean,
    progressValue: Float,
    isRefreshing: Boolean,
    uiState: DorlaNorState,
    eventHandler: (DorlaNorEvent) -> Unit
) {
    // The as? cast turns any state that is not Ready into null, which takes the spinner branch.
    val ready = uiState as? DorlaNorState.Ready
    // Kept outside the Ready branch so the flag does not depend on which branch is drawn; the
    // dialog needs both this flag and a Ready state.
    var showPinsDialog by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(colorResource(R.color.main_background)).systemBarsPadding()) {
        if (ready == null) {
            DorlaNorToolbar(null, null, eventHandler) {}
            StatusBars(isLoading, progressValue)
            // weight(1f) gives the spinner all the height left between the status bars and the
            // optional player, so the player stays at the bottom.
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = colorResource(R.color.accent))
            }
        } else {
            // remember has no key, so the chip is chosen once, from the first Ready state seen:
            // the chip whose id equals scrollToSectionId, else the first chip, else a chip built
            // from two empty strings, so a chip value always exists. A later Ready with other
            // chips does not change this choice.
            val selectedChipState = remember {
                mutableStateOf(ready.sectionChips.firstOrNull { it.id == ready.scrollToSectionId }
                    ?: ready.sectionChips.firstOrNull() ?: DorlaNorSectionChip("", ""))
            }
            // The e-paper button opens the reader at the first page of whichever chip is selected,
            // so its target follows both chip taps and scroll-driven chip changes.
            DorlaNorToolbar(ready, selectedChipState.value.firstPageId, eventHandler) { showPinsDialog = true }
            StatusBars(isLoading, progressValue)
            TileList(ready, selectedChipState, eventHandler)
        }
        // Placed last in the Column, so it takes its fixed height at the bottom while the content
        // above takes the rest through weight(1f). Stopping the player sends ClearTablet.
        if (isRefreshing) {
            AudioPlayerWrapper(
                modifier = Modifier.fillMaxWidth().height(dimensionResource(R.dimen.audioplayer_bottomoverlay_height)),
                onPlayerViewInflated = {},
                onPlayerStopped = { eventHandler(DorlaNorEvent.ClearTablet) },
                onPlayerCollapsed = {},
                onPlayerExpanded = {}
            )
        }
    }
    // Drawn outside the Column. ready must be non-null because the pin list comes from the Ready
    // state.
    if (showPinsDialog && ready != null) {
        EditPinsDialog(
            listOfSections = ready.favouriteSectionPins,
            onDismiss = { showPinsDialog = false },
            onListChanged = { eventHandler(DorlaNorEvent.SectionPinsChanged(it)) }
        )
    }
}

/**
 * The progress bar shows only while progress is strictly between 0 and 100 percent and gets a
 * fraction: 37f shows a bar at 0.37, while 0f and 100f show none.
 */
@Composable
private fun StatusBars(isOnline: Boolean, progressValue: Float) {
    if (!isOnline) NoInternetSnack()
    if (progressValue > 0f && progressValue < 100f) AnimatedProgressBar(progressValue / 100f)
}

/** Back, issue name and date, search in the issue, e-paper at the selected section's first page, and the pins menu. */
@Composable
private fun DorlaNorToolbar(ready: DorlaNorState.Ready?, pdfPageId: String?, eventHandler: (DorlaNorEvent) -> Unit, onEditPins: () -> Unit) {
    // Open state of the overflow menu, local to this toolbar.
    var menuOpen by remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().height(56.dp).background(colorResource(R.color.toolbar_background)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = { eventHandler(DorlaNorEvent.Close) }, content = DorlaNorUISingletons.backIconLambda)
        Column(Modifier.weight(1f)) {
            // While ready is null the title is empty and no date line is drawn.
            Text(ready?.issueName ?: "", fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            ready?.issueDate?.let { Text(it, fontSize = 12.sp, maxLines = 1, color = colorResource(R.color.issue_date)) }
        }
        // Search, reader and menu buttons exist only once the state is Ready.
        if (ready != null) {
            // The search starts with the issue name as its query.
            IconButton(onClick = { eventHandler(DorlaNorEvent.Search(ready.issueName)) }, content = DorlaNorUISingletons.searchIconLambda)
            IconButton(onClick = { eventHandler(DorlaNorEvent.OpenIssue(pdfPageId)) }, content = DorlaNorUISingletons.pdfReaderIconLambda)
            Box {
                IconButton(onClick = { menuOpen = true }, content = DorlaNorUISingletons.overflowIconLambda)
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // The edit-pins item is disabled while no section is pinned. A tap closes the
                    // menu first and then asks the screen to open the dialog.
                    DropdownMenuItem(
                        text = DorlaNorUISingletons.editPinsTextLambda,
                        leadingIcon = DorlaNorUISingletons.editPinsIconLambda,
                        enabled = ready.favouriteSectionPins.isNotEmpty(),
                        onClick = { menuOpen = false; onEditPins() }
                    )
                }
            }
        }
    }
}

/**
 * Section chips over the tile list. The list holds the issue logo (if any), the issue header, then per section its
 * header (keyed by title, which the chip selection follows) and its rows.
 */
@Composable
private fun ColumnScope.TileList(ready: DorlaNorState.Ready, selectedChipState: MutableState<DorlaNorSectionChip>, eventHandler: (DorlaNorEvent) -> Unit) {
    // listState drives the tile list and chipListState the chip row; the chip tap scroll and the
    // visible-items collector both work on these two states.
    val listState = rememberLazyListState()
    val chipListState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // One instance is handed to both ScrollIndexCoroutine and ScrollToSelectedCollector, so both
    // read and write the same flag.
    val scrollingState = remember { mutableStateOf(false) }
    // Handed only to ScrollIndexCoroutine.
    val scrollOffsetState = remember { mutableIntStateOf(0) }
    // True while a sideways swipe in an ad holds the list's own vertical scrolling.
    val adSwipeState = remember { mutableStateOf(false) }

    LazyRow(
        state = chipListState,
        contentPadding = PaddingValues(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // contentType is computed by IndexedChipInvoker from the chip list, and each item
        // delegates to LazyChipItem with the current selection. A tap stores the chip first, then
        // launches ScrollIndexCoroutine in the remembered scope, so the coroutine sees the new
        // selection.
        items(
            ready.sectionChips.size,
            contentType = IndexedChipInvoker(NullChipLambda, ready.sectionChips),
            itemContent = { i -> LazyChipItem(ready.sectionChips, selectedChipState.value) { chip ->
                setSelectedChipState(selectedChipState, chip)
                scope.launch(block = ScrollIndexCoroutine(ready, listState, selectedChipState, scrollingState, scrollOffsetState))
            }.invoke(this, i) }
        )
    }
    // weight(1f) gives the list the height left below the chip row; LazyItemContent gets
    // adSwipeState so ad rows can switch this list's scrolling off.
    LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = listState, userScrollEnabled = !adSwipeState.value) {
        // Item order is logo (only when issueLogo is non-null), issue header, then for each
        // section its header followed by its rows. With a logo the first section header sits at
        // index 2, without one at index 1.
        ready.issueLogo?.let { logo ->
            item { AsyncImage(model = logo, contentDescription = null, modifier = Modifier.fillMaxWidth().height(48.dp).padding(top = 8.dp)) }
        }
        item { IssueEnd(Modifier, ready) }
        // Section headers are keyed by title, so titles must be distinct within an issue, because
        // LazyColumn does not accept duplicate keys.
        ready.sectionsWithViews.forEach { section ->
            item(key = section.title) { SectionHeader(section, eventHandler) }
            // Rows have no key and are tracked by position; IndexedItemInvoker supplies their
            // content type.
            items(
                section.viewItems.size,
                contentType = IndexedItemInvoker(NullRowLambda, section.viewItems),
                itemContent = { i -> LazyItemContent(section.viewItems, ready, eventHandler, Modifier, adSwipeState).invoke(this, i) }
            )
        }
    }
    // Keyed on ready, so each new Ready state cancels the old collector and starts a new one over
    // a snapshotFlow that emits whenever the set of visible items changes. The callback maps a
    // chip id to its index in sectionChips and animates the chip row there only when the index is
    // found (index >= 0). An unknown id is ignored.
    LaunchedEffect(ready) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }.collect(
            ScrollToSelectedCollector(listState, ready, scrollingState, { chipId ->
                val index = ready.sectionChips.indexOfFirst { it.id == chipId }
                if (index >= 0) scope.launch { chipListState.animateScrollToItem(index) }
            }, selectedChipState)
        )
    }
    // Runs only when scrollToSectionId is set. Keyed on the id, so the jump runs once per distinct
    // id and not on every recomposition.
    ready.scrollToSectionId?.let { sectionId ->
        LaunchedEffect(sectionId, block = ScrollToItemCoroutine(ready, sectionId, listState))
    }
}

/** Section title with its pin toggle. */
@Composable
private fun SectionHeader(section: DorlaNorSectionView, eventHandler: (DorlaNorEvent) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(section.title, Modifier.weight(1f), fontSize = 22.sp, fontWeight = FontWeight.Bold)
        // Sends RemoveFavourite or AddFavourite with the section title, depending on isPinned. The
        // icon tint and its content description switch with the same flag.
        IconButton(onClick = {
            eventHandler(if (section.isPinned) DorlaNorEvent.RemoveFavourite(section.title) else DorlaNorEvent.AddFavourite(section.title))
        }) {
            Icon(
                ImageVector.vectorResource(R.drawable.ic_dorlanor_pins_dialog_24),
                contentDescription = stringResource(if (section.isPinned) R.string.dorlanor_remove_pin else R.string.dorlanor_pin_section),
                tint = if (section.isPinned) colorResource(R.color.accent) else Color.Gray
            )
        }
    }
}

/**
 * A FilterChip that reports its own chip when tapped. Pinned chips get a 16 dp pin icon, and the
 * selected chip is accent-coloured with a white label and icon.
 */
@Composable
fun SingleChip(chip: DorlaNorSectionChip, isSelected: Boolean, chipClicked: (DorlaNorSectionChip) -> Unit) {
    FilterChip(
        selected = isSelected,
        onClick = { chipClicked(chip) },
        label = { Text(chip.title) },
        leadingIcon = if (!chip.isPinned) null else {
            { Icon(ImageVector.vectorResource(R.drawable.ic_dorlanor_pins_dialog_24), null, Modifier.size(16.dp)) }
        },
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = colorResource(R.color.accent),
            selectedLabelColor = Color.White,
            selectedLeadingIconColor = Color.White
        )
    )
}

/**
 * One clickable tile that sends OpenArticle. The image shows only when the row passes a height and
 * the article has an imagePath. The lead shows only when requested and non-empty, capped at four
 * lines.
 */
@Composable
private fun ArticleTile(article: ArticleTileUIData, lead: Boolean, imageHeight: Dp?, titleSize: TextUnit, articleClicked: (DorlaNorEvent) -> Unit, modifier: Modifier) {
    Column(modifier.clickable { articleClicked(DorlaNorEvent.OpenArticle(article)) }.padding(8.dp)) {
        if (imageHeight != null && article.imagePath != null) {
            AsyncImage(model = article.imagePath, contentDescription = null, contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().height(imageHeight).padding(bottom = 4.dp))
        }
        Text(article.title, fontSize = titleSize, fontWeight = FontWeight.Bold)
        if (lead && article.lead.isNotEmpty()) Text(article.lead, fontSize = 14.sp, maxLines = 4, overflow = TextOverflow.Ellipsis)
    }
}

/** Tiles side by side in equal widths (no image when imageHeight is null). */
@Composable
private fun TileRow(articles: List<ArticleTileUIData>, lead: Boolean, imageHeight: Dp?, titleSize: TextUnit, articleClicked: (DorlaNorEvent) -> Unit) {
    // IntrinsicSize.Min makes the row as tall as its tallest tile, so every tile's click area
    // fills the row height. Each tile takes weight(1f): three articles get a third of the width
    // each.
    Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min).padding(horizontal = 8.dp)) {
        articles.forEach { ArticleTile(it, lead, imageHeight, titleSize, articleClicked, Modifier.weight(1f)) }
    }
}

/**
 * The sizes per row kind are: large 220 dp image and 22 sp title, medium 160 dp and 18 sp, small
 * 110 dp and 16 sp, and text rows no image and 18 sp.
 */
@Composable
fun LargeImageTileRow(lead: Boolean, articles: List<ArticleTileUIData>, articleClicked: (DorlaNorEvent) -> Unit) =
    TileRow(articles, lead, 220.dp, 22.sp, articleClicked)

@Composable
fun MediumImageTilesRow(lead: Boolean, articles: List<ArticleTileUIData>, articleClicked: (DorlaNorEvent) -> Unit) =
    TileRow(articles, lead, 160.dp, 18.sp, articleClicked)

@Composable
fun SmallImageTilesRow(lead: Boolean, articles: List<ArticleTileUIData>, articleClicked: (DorlaNorEvent) -> Unit) =
    TileRow(articles, lead, 110.dp, 16.sp, articleClicked)

@Composable
fun TextTilesRow(lead: Boolean, articles: List<ArticleTileUIData>, articleClicked: (DorlaNorEvent) -> Unit) =
    TileRow(articles, lead, null, 18.sp, articleClicked)

/** The section's remaining articles as a plain list of titles (the lead stands in for a missing title). */
@Composable
fun OtherArticlesTile(articles: List<ArticleTileUIData>, articleClicked: (DorlaNorEvent) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        // Dividers go only between items (index > 0), never above the first.
        articles.forEachIndexed { index, article ->
            if (index > 0) HorizontalDivider(thickness = Dp.Hairline)
            Text(
                article.title.ifEmpty { article.lead },
                Modifier.fillMaxWidth().clickable { articleClicked(DorlaNorEvent.OpenArticle(article)) }.padding(vertical = 12.dp),
                fontSize = 16.sp, maxLines = 2, overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/** The sub-issues without tiles, as a row of first-page thumbnails that open the PDF reader. */
@Composable
fun OtherIssuesTile(issues: List<PDFIssueUIData>, issueClicked: (DorlaNorEvent) -> Unit) {
    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // Each thumbnail delegates to PdfThumbnailItem with the whole list and its index;
        // IndexedPdfInvoker supplies the content type.
        items(issues.size, contentType = IndexedPdfInvoker(NullPdfLambda, issues), itemContent = { i -> PdfThumbnailItem(issues, issueClicked).invoke(this, i) })
    }
}

/** Issue name and date between accent rules: heads the list and closes the last section. */
@Composable
fun IssueEnd(modifier: Modifier, ready: DorlaNorState.Ready) {
    Column(modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        HorizontalDivider(Modifier.width(64.dp), thickness = 2.dp, color = colorResource(R.color.accent))
        Text(ready.issueName, Modifier.padding(top = 8.dp), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        // The date size is read from a dimension resource and its number reused as sp: a 14dp
        // resource gives 14.sp.
        ready.issueDate?.let { Text(it, color = colorResource(R.color.issue_date), fontSize = dimensionResource(R.dimen.issue_date_text).value.sp) }
    }
}

/**
 * These plain functions read or write the snapshot state holders. Any write through them
 * recomposes the readers, just like a direct assignment.
 */
internal fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun isBooleanStateTrue(state: MutableState<Boolean>): Boolean = state.value

internal fun getIntStateValue(state: MutableIntState): Int = state.intValue

internal fun getSelectedChip(state: MutableState<DorlaNorSectionChip>): DorlaNorSectionChip = state.value

internal fun setSelectedChipState(state: MutableState<DorlaNorSectionChip>, chip: DorlaNorSectionChip) {
    state.value = chip
}
