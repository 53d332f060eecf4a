/*
 * Implements the pointer-input block for the pins list as a class, so that one instance can be
 * remembered and passed to Modifier.pointerInput as both key and block. A long press starts the
 * drag at the touch position with haptic feedback, each move goes to the onDrag callback, and
 * ending or cancelling resets the drag state.
 */
package at.apa.pdfwlclient.ui.dorlanor

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import app.dragdrop.DragAndDropListState

class LongPressDragHandler(
    private val hapticFeedback: HapticFeedback,
    private val state: DragAndDropListState,
    private val onDrag: (PointerInputChange, Offset) -> Unit
) : suspend (PointerInputScope) -> Unit {
    /**
     * Suspends for the life of the pointer input and handles one gesture after another.
     */
    override suspend fun invoke(scope: PointerInputScope) = with(scope) {
        detectDragGesturesAfterLongPress(
            onDragStart = {
                performHapticAndStartDrag(hapticFeedback, state, it)
            },
            onDragEnd = {
                onDragEnd(state)
            },
            onDragCancel = {
                onDragCancel(state)
            },
            onDrag = { change, offset ->
                forwardDragChange(onDrag, change, offset)
            }
        )
    }

    private fun performHapticAndStartDrag(
        hapticFeedback: HapticFeedback,
        state: DragAndDropListState,
        offset: Offset
    ) {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        // The feedback fires before the drag state changes; the offset is the press position, not
        // an index.
        state.startDraggingAt(offset)
    }

    private fun onDragEnd(state: DragAndDropListState) {
        state.resetDrag()
    }

    private fun onDragCancel(state: DragAndDropListState) {
        state.resetDrag()
    }

    private fun forwardDragChange(
        onDrag: (PointerInputChange, Offset) -> Unit,
        change: PointerInputChange,
        offset: Offset
    ) {
        onDrag(change, offset)
    }
}
