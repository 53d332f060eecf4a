/*
 * Removes the first section with the given name, sends a copy of what remains to onListChanged,
 * and dismisses once no section remains; an unknown name still reports the list.
 */
package at.apa.pdfwlclient.ui.dorlanor

import androidx.compose.runtime.snapshots.SnapshotStateList

class SectionRemover(
    private val list: SnapshotStateList<String>,
    private val onListChanged: (List<String>) -> Unit,
    private val onDismiss: () -> Unit
) : (String) -> Unit {
    override fun invoke(p1: String) {
        removeSection(p1)
    }

    fun removeSection(sectionName: String) {
        list.remove(sectionName)
        onListChanged(list.toList())
        if (list.isEmpty()) {
            onDismiss()
        }
    }
}
