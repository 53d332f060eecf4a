/*
 * Builds the Compose pieces of the DorlaNor screens, several of which wrap Android views through
 * AndroidView. The pins dialog keeps its own SnapshotStateList: reorders arrive from the
 * DragAndDropListState move callback, removals arrive through SectionRemover, and both report a
 * copy through onListChanged. A drag starts either with a long press on the list or with a drag on
 * an item's handle, and both paths feed onPinDrag. The ads WebView sends link taps out as events
 * and stops the parent's vertical scroll while a gesture runs mainly sideways.
 */
package at.apa.pdfwlclient.ui.dorlanor

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.zIndex
import androidx.core.util.Consumer
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedMinifiedView
import at.apa.pdfwlclient.whitelabel.R
import app.dorlanor.ui.DorlaNorComponentSingletons
import app.dorlanor.ui.LocalPrivacyManager
import app.dragdrop.DragAndDropListState
import app.dragdrop.rememberDragAndDropListState
import app.issue.ui.FeedRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import app.privacy.PrivacyManager
import kotlin.math.abs

/**
 * Draws nothing; it is given to the progress bar as its stop indicator so that no end mark
 * appears.
 */
private fun drawEmpty(scope: DrawScope) = Unit

/**
 * The activity calls this with the player view it attached. It sets the collapse and expand
 * callbacks on that view first and then reports inflation, so the callbacks are in place by the
 * time the caller reacts.
 */
private fun bindAudioPlayerView(
    onPlayerCollapsed: () -> Unit,
    onPlayerExpanded: () -> Unit,
    onPlayerViewInflated: () -> Unit,
    audioSharedMinifiedView: AudioSharedMinifiedView
) {
    audioSharedMinifiedView.onPlayerCollapsed = onPlayerCollapsed
    audioSharedMinifiedView.onPlayerExpanded = onPlayerExpanded
    onPlayerViewInflated()
}

private fun invokeAction(action: () -> Unit) {
    action()
}

/**
 * Shows the activity's minified audio player inside a transparent container. The factory runs
 * once, so the callbacks captured there are the ones the player keeps. When the context is not a
 * BaseActivity, the container stays empty and no callback fires.
 */
@Composable
fun AudioPlayerWrapper(
    modifier: Modifier = Modifier,
    onPlayerViewInflated: () -> Unit,
    onPlayerStopped: () -> Unit,
    onPlayerCollapsed: () -> Unit,
    onPlayerExpanded: () -> Unit
) {
    val baseActivity = LocalContext.current as? BaseActivity
    val finalModifier = modifier.background(Color.Transparent)
    AndroidView(
        factory = { context ->
            createAudioPlayerLayout(
                baseActivity,
                onPlayerCollapsed,
                onPlayerExpanded,
                onPlayerViewInflated,
                onPlayerStopped,
                context
            )
        },
        modifier = finalModifier
    )
}

/**
 * Creates a full-size transparent FrameLayout and asks the activity to attach the player to it.
 * The activity answers through the Consumer once the view exists and through the Runnable when the
 * player stops. The container is returned even when baseActivity is null.
 */
private fun createAudioPlayerLayout(
    baseActivity: BaseActivity?,
    onPlayerCollapsed: () -> Unit,
    onPlayerExpanded: () -> Unit,
    onPlayerViewInflated: () -> Unit,
    onPlayerStopped: () -> Unit,
    context: Context
): FrameLayout {
    val containerLayout = FrameLayout(context)
    containerLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT)
    containerLayout.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )

    baseActivity?.attachMinifiedPlayer(
        containerLayout,
        Consumer<AudioSharedMinifiedView> { audioSharedMinifiedView ->
            bindAudioPlayerView(
                onPlayerCollapsed,
                onPlayerExpanded,
                onPlayerViewInflated,
                audioSharedMinifiedView
            )
        },
        Runnable { invokeAction(onPlayerStopped) })

    return containerLayout
}

/**
 * One row of the pins dialog: a remove button, the name filling the free width, and a drag handle.
 * The handle starts a drag at this row's index right away, without the long press the list needs.
 * Only vertical movement is forwarded, so a drag of 12 px arrives as Offset(0, 12).
 */
@Composable
fun EditPinItem(
    modifier: Modifier = Modifier,
    index: Int,
    dragAndDropListState: DragAndDropListState,
    onDragCallback: (PointerInputChange, Offset) -> Unit,
    sectionName: String,
    onPinRemoved: (String) -> Unit
) {

    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(8.dp)
            ),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The row reports only its name, so removal goes by name: with two equal names, the first
        // one in the list is removed.
        IconButton(
            onClick = { invokePinRemoved(onPinRemoved, sectionName) },
            content = DorlaNorComponentSingletons.removePinIconLambda
        )

        Text(
            text = sectionName,
            modifier = Modifier.weight(1f),
            color = Color.Black,
            fontSize = 16.sp
        )

        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_dorlanor_drag_handle_24),
            contentDescription = stringResource(R.string.dorlanor_drag_pin),
            modifier = Modifier.pointerInput(Unit) {
                detectVerticalDragGestures(
                    onDragStart = {
                        dragAndDropListState.startDragging(index)
                    },
                    onDragEnd = { dragAndDropListState.resetDrag() },
                    onDragCancel = { dragAndDropListState.resetDrag() },
                    onVerticalDrag = { change, dragAmount ->
                        onDragCallback(change, Offset(0f, dragAmount))
                    }
                )
            }
        )
    }
}

private fun invokePinRemoved(onPinRemoved: (String) -> Unit, sectionName: String) {
    onPinRemoved(sectionName)
}

/**
 * Dialog for reordering and removing pinned sections. Every edit changes the local list and sends
 * a fresh copy through onListChanged, and there is no separate confirm step.
 */
@Composable
fun EditPinsDialog(
    listOfSections: List<String>,
    onDismiss: () -> Unit,
    onListChanged: (List<String>) -> Unit
) {
    // Copied once without a key, so a new listOfSections passed while the dialog is open does not
    // replace the list being edited.
    val list = remember { listOfSections.toMutableStateList() }
    val hapticFeedback = LocalHapticFeedback.current
    val dragAndDropListState =
        rememberDragAndDropListState(
            rememberLazyListState()
        ) { fromIndex, toIndex ->
            moveSectionInList(list, onListChanged, fromIndex, toIndex)
        }
    val scope = rememberCoroutineScope()
    // The scroll coroutine that onPinDrag started most recently, kept so that a new scroll is not
    // launched while one is still running.
    var overscrollJob by remember { mutableStateOf<Job?>(null) }
    // Remembered per drag state and scope. Because overscrollJob is a delegated state variable,
    // each call reads its current value rather than the value seen when the lambda was made.
    val onDrag = remember(dragAndDropListState, scope) {
        { change: PointerInputChange, offset: Offset ->
            onPinDrag(dragAndDropListState, overscrollJob, scope, change, offset) {
                overscrollJob = it
            }
        }
    }
    Dialog(
        onDismissRequest = remember(onDismiss) {
            { invokeDismiss(onDismiss) }
        }
    ) {
        EditPinsDialogContent(
            hapticFeedback = hapticFeedback,
            dragAndDropListState = dragAndDropListState,
            onDrag = onDrag,
            list = list,
            onListChanged = onListChanged,
            onDismiss = onDismiss
        )
    }
}

/**
 * removeAt runs before add, so toIndex counts positions in the shortened list. Example: moving [A,
 * B, C, D] from 0 to 2 removes A to give [B, C, D], then inserts at 2 for [B, C, A, D]. An index
 * outside the list throws IndexOutOfBoundsException.
 */
private fun moveSectionInList(
    list: SnapshotStateList<String>,
    onListChanged: (List<String>) -> Unit,
    fromIndex: Int,
    toIndex: Int
) {
    list.add(toIndex, list.removeAt(fromIndex))
    Logger.tree.debug("EditPinsDialog -> new list: $list")
    onListChanged(list.toList())
}

/**
 * Handles each drag step from either entry point. It moves the dragged item by offset; then, if no
 * scroll job is running and overscrollAmount is non-zero, it launches one scrollBy of that amount.
 * With overscrollAmount 30 the list scrolls by 30 once, and later steps only move the item until
 * that job ends.
 */
private fun onPinDrag(
    dragAndDropListState: DragAndDropListState,
    overscrollJob: Job?,
    scope: CoroutineScope,
    change: PointerInputChange,
    offset: Offset,
    setOverscrollJob: (Job?) -> Unit
) {
    // Consumed so that the LazyColumn's own scrolling and other pointer handlers do not also act
    // on this movement.
    change.consume()
    dragAndDropListState.onDrag(offset)
    if (overscrollJob?.isActive == true) return
    // Scroll the list while the dragged item is held past its edge, otherwise stop scrolling
    dragAndDropListState
        .overscrollAmount
        .takeIf { it != 0f }
        ?.let { overScrollValue ->
            setOverscrollJob(
                scope.launch {
                    dragAndDropListState.lazyListState.scrollBy(overScrollValue)
                }
            )
        } ?: run { overscrollJob?.cancel() }
}

private fun invokeDismiss(onDismiss: () -> Unit) {
    onDismiss()
}

/**
 * The background is applied before the padding, so the 24 dp padding (12 dp at the bottom) lies
 * inside the white rounded shape. The Card's container is transparent, so that white shape is what
 * shows.
 */
@Composable
private fun EditPinsDialogContent(
    hapticFeedback: HapticFeedback,
    dragAndDropListState: DragAndDropListState,
    onDrag: (PointerInputChange, Offset) -> Unit,
    list: SnapshotStateList<String>,
    onListChanged: (List<String>) -> Unit,
    onDismiss: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                shape = RoundedCornerShape(28.dp),
                color = Color.White
            )
            .padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent)
    ) {
        EditPinsDialogCardContent(
            hapticFeedback = hapticFeedback,
            dragAndDropListState = dragAndDropListState,
            onDrag = onDrag,
            list = list,
            onListChanged = onListChanged,
            onDismiss = onDismiss
        )
    }
}

@Composable
private fun ColumnScope.EditPinsDialogCardContent(
    hapticFeedback: HapticFeedback,
    dragAndDropListState: DragAndDropListState,
    onDrag: (PointerInputChange, Offset) -> Unit,
    list: SnapshotStateList<String>,
    onListChanged: (List<String>) -> Unit,
    onDismiss: () -> Unit
) {
    Text(
        text = stringResource(R.string.dorlanor_edit_pins_dialog_title),
        modifier = Modifier.fillMaxWidth(),
        style = MaterialTheme.typography.titleLarge,
        textAlign = TextAlign.Center
    )

    Spacer(Modifier.size(16.dp))

    // Remembered on its inputs because pointerInput below uses the handler as a key and restarts
    // gesture detection whenever a new instance arrives.
    val longPressDragHandler = remember(hapticFeedback, dragAndDropListState, onDrag) {
        LongPressDragHandler(
            hapticFeedback = hapticFeedback,
            state = dragAndDropListState,
            onDrag = onDrag
        )
    }
    // A long press anywhere on the list starts a drag at the touch position, alongside the handle
    // drag in each EditPinItem.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .pointerInput(Unit, longPressDragHandler),
        state = dragAndDropListState.lazyListState
    ) {
        populateSectionItems(
            list = list,
            dragAndDropListState = dragAndDropListState,
            onDrag = onDrag,
            onListChanged = onListChanged,
            onDismiss = onDismiss,
            lazyListScope = this
        )
    }

    TextButton(
        onClick = onDismiss,
        modifier = Modifier.align(alignment = Alignment.End),
        colors = ButtonDefaults.textButtonColors(
            contentColor = colorResource(R.color.accent)
        ),
        content = DorlaNorComponentSingletons.closeButtonLambda
    )
}

/**
 * Emits one row per section, by position, with a divider after every row except the last. Each row
 * gets the drag layer only while it is the dragged row.
 */
private fun populateSectionItems(
    list: SnapshotStateList<String>,
    dragAndDropListState: DragAndDropListState,
    onDrag: (PointerInputChange, Offset) -> Unit,
    onListChanged: (List<String>) -> Unit,
    onDismiss: () -> Unit,
    lazyListScope: LazyListScope
) {
    lazyListScope.itemsIndexed(list) { index, sectionName ->
        val modifier = Modifier.dragAndDrop(index, dragAndDropListState)
        val onRemoved = remember(list, onListChanged, onDismiss) {
            SectionRemover(list, onListChanged, onDismiss)
        }
        EditPinItem(
            modifier = modifier,
            index = index,
            dragAndDropListState = dragAndDropListState,
            onDragCallback = onDrag,
            sectionName = sectionName,
            onPinRemoved = onRemoved
        )
        if (index != list.lastIndex) {
            HorizontalDivider(
                thickness = Dp.Hairline
            )
        }
    }
}

@Composable
fun NoInternetSnack() {
    Text(
        text = stringResource(R.string.snackbar_offline_text),
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.toolbar_no_internet_background))
            .padding(4.dp),
        color = colorResource(id = R.color.toolbar_no_internet_text),
        textAlign = TextAlign.Center
    )
}

/**
 * Reads the drag state during composition, so rows recompose when the dragged index changes. For
 * any row that is not being dragged, or when no row is, it returns a bare Modifier rather than the
 * receiver. The dragged row is drawn above its neighbours at 75% opacity and shifted by
 * targetOffset, or not shifted when targetOffset is null.
 */
@Composable
fun Modifier.dragAndDrop(index: Int, dragAndDropListState: DragAndDropListState): Modifier {
    val currentIndex = dragAndDropListState.currentIndex

    if (currentIndex == null || index != currentIndex) return Modifier

    return this
        .zIndex(1f)
        .graphicsLayer {
            applyDragGraphicsLayer(dragAndDropListState)
        }
}

private fun GraphicsLayerScope.applyDragGraphicsLayer(
    dragAndDropListState: DragAndDropListState
) {
    alpha = 0.75f // Semi-transparent when dragging
    translationY = dragAndDropListState.targetOffset ?: 0f
}

/**
 * Shows the ad page of adsRow at a height of adsRow.viewHeight dp. The WebView is built once by
 * the factory, so a later adsRow with another URL does not reload it.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun AdsWebView(
    adsRow: FeedRow.AdsRow,
    onDorlaNorEvent: (DorlaNorEvent) -> Unit,
    disableParentVerticalScroll: (Boolean) -> Unit
) {
    val privacyManager = LocalPrivacyManager.current
    AndroidView(
        factory = { context ->
            createAdsWebView(
                privacyManager,
                adsRow,
                onDorlaNorEvent,
                context
            )
        },
        modifier = Modifier
            .height(adsRow.viewHeight.dp)
            .pointerInput(Unit) {
                // Blocks the parent's vertical scroll while the gesture has moved more horizontally than vertically
                awaitEachGesture {
                    // Distances add up over the whole gesture and over every pointer, and the
                    // decision is made again after each change. Example: a move of (5, 2) gives x
                    // 5 > y 2, so the parent is blocked; a next move of (1, 6) gives 6 < 8, so it
                    // is released. Changes are never consumed, so the WebView still receives them.
                    var xDistance = 0f
                    var yDistance = 0f
                    do {
                        val event = awaitPointerEvent()
                        for (pointerInputChange in event.changes) {
                            xDistance += abs(pointerInputChange.previousPosition.x - pointerInputChange.position.x)
                            yDistance += abs(pointerInputChange.previousPosition.y - pointerInputChange.position.y)

                            if (xDistance > yDistance) {
                                disableParentVerticalScroll(true)
                            } else {
                                disableParentVerticalScroll(false)
                            }
                        }
                        // Once every pointer is up, the parent is released and this gesture ends;
                        // awaitEachGesture then waits for the next one.
                        if (event.changes.all { !it.pressed }) {
                            disableParentVerticalScroll(false)
                            break
                        }
                    } while (true)
                }
            }
    )
}

/**
 * Builds the ad WebView with JavaScript on and a client that turns link taps into events. A
 * non-null privacyManager is attached before loadUrl, so whatever it sets up is in place before
 * the first request.
 */
private fun createAdsWebView(
    privacyManager: PrivacyManager?,
    adsRow: FeedRow.AdsRow,
    onDorlaNorEvent: (DorlaNorEvent) -> Unit,
    context: Context
): WebView {
    val webView = WebView(context)
    webView.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    webView.clipToOutline = true
    webView.webViewClient =
        DorlaNorAdsWebViewClient(onDorlaNorEvent = onDorlaNorEvent)
    webView.settings.javaScriptEnabled = true
    privacyManager?.attachWebView(webView)
    webView.loadUrl(adsRow.url)
    return webView
}

/**
 * Animates to each new progress value over 500 ms, and a value that arrives mid-animation
 * continues from the current animated value. Example: 0.2 followed by 0.6 glides the bar from 0.2
 * to 0.6 instead of jumping.
 */
@Composable
fun AnimatedProgressBar(progress: Float) {
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        animationSpec = tween(
            durationMillis = 500,
            easing = FastOutSlowInEasing
        )
    )

    LinearProgressIndicator(
        progress = { animatedProgress },
        modifier = Modifier
            .fillMaxWidth()
            .height(4.dp),
        color = colorResource(id = R.color.download_progressbar_progress),
        trackColor = colorResource(R.color.download_progressbar_background),
        strokeCap = StrokeCap.Square,
        gapSize = 0.dp,
        drawStopIndicator = { drawEmpty(this) }
    )
}
