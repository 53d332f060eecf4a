/*
 * Pairs a row index with a column index as an immutable value type.
 */
package at.apa.pdfreader.model

data class GridPosition(
    val row: Int,
    val col: Int
)
