/*
 * Singleton marker that stands in an item list for a clear-selection row.
 */
package app.decoration

data object ClearSelectionItem
