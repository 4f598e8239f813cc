package app.ui

import androidx.recyclerview.widget.DiffUtil

/**
 * Item callback whose rows are the same item when they are equal; subclasses say when the
 * contents are the same.
 */
abstract class DiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}
