package sticker.bookmark

import b0.u_2

/**
 * Does nothing with its receiver; acts as an empty configuration block.
 */
private object ReceiverNoopAction : (u_2) -> Unit {
    fun configure(receiver: u_2) = Unit
    override fun invoke(receiver: u_2) = configure(receiver)
}
