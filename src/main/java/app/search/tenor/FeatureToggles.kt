package app.search.tenor

import app.config.ConfigLoader

/**
 * Lazily reads [ConfigLoader]'s isFromSticktok flag once and caches it.
 */
object FeatureToggles {
    /**
     * Read on first access only; later config changes are not seen.
     */
    private val enabledLazy = lazy {
        ConfigLoader.getInstance().isFromSticktok
    }

    val isEnabled: Boolean
        get() = enabledLazy.value
}
