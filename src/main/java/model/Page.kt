/*
 * Holds one page's label and its grid cells. The row and column counts are worked out from the
 * cells on each read rather than stored.
 */
package model

import com.gartaro.mobileappkit.remote.controls.CircularControlView

/**
 * One page of a show: its label and the controls placed on its grid. The row and column counts
 * are the extent of the placed cells.
 */
class Page(val label: String?) {

    /**
     * A control at grid column x and row y, spanning width columns and height rows.
     */
    class Cell(val control: CircularControlView, val x: Int, val y: Int, val width: Int, val height: Int)

    val cells = ArrayList<Cell>()

    /**
     * Cells at y 0 with height 1 and at y 2 with height 2 give max(1, 4) = 4 rows. A page with no
     * cells gives 0.
     */
    val rowCount: Int
        get() = cells.maxOfOrNull { it.y + it.height } ?: 0

    val columnCount: Int
        get() = cells.maxOfOrNull { it.x + it.width } ?: 0

    fun addControl(control: CircularControlView, x: Int, y: Int, colSpan: Int, rowSpan: Int) {
        cells.add(Cell(control, x, y, colSpan, rowSpan))
    }
}
