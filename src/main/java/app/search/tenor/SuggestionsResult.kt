/*
 * Outcome of a suggestions load: either the list of strings or the failure that stopped it.
 */
package app.search.tenor

sealed class SuggestionsResult {
    class Success(val data: List<String>) : SuggestionsResult()
    class Error(val throwable: Throwable) : SuggestionsResult()
}
