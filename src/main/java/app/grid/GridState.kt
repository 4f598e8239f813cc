/*
 * Holds a mutable row count and column count, both starting at zero.
 */
package app.grid

class GridState {
    var rows: Int = 0
    var columns: Int = 0

    companion object
}
