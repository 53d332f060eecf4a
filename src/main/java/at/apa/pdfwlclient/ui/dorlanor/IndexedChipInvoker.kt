/*
 * Maps an index to items[index] and returns what the callback makes of it; out-of-range indexes
 * throw.
 */
package at.apa.pdfwlclient.ui.dorlanor

class IndexedChipInvoker(private val callback: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    fun mapItem(index: Int): Any? {
        return callback.invoke(items.get(index))
    }

    override fun invoke(value: Int): Any? {
        return mapItem(index = value)
    }
}
