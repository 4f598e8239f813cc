/*
 * Exposes a known element count alongside a lazily traversed sequence.
 */
package app.sequences

interface SequenceSource<T> {
    val count: Int
    fun asSequence(): Sequence<T>
}
