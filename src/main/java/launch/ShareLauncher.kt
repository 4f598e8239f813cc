package launch

/**
 * A share target's icon, shown in the share list.
 */
interface ShareLauncher {
    val iconRes: Int
}
