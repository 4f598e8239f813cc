package action

/**
 * A share target's short tag, as share events name it.
 */
interface ShareAction {
    val tag: String
}
