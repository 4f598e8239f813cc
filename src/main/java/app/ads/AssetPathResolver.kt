package app.ads

import core.AppContext

object AssetPathResolver {

    /**
     * Local assets data folder name
     */
    private val assetRegionFolders = listOf(
        "assets_ar", "assets_br", "assets_co", "assets_de", "assets_eg",
        "assets_es", "assets_fr", "assets_gb", "assets_hk", "assets_id",
        "assets_it", "assets_jp", "assets_kr", "assets_mx", "assets_pt",
        "assets_ru", "assets_th", "assets_tw", "assets_us", "assets_za", "assets_sg"
    )

    /**
     * Returns the assets-relative path for a file at assets root.
     * Automatically routes to regional subdirectory if one exists.
     */
    @JvmStatic
    fun resolveAssetPath(fileName: String): String {
        // For example, if "assets_us" exists at the assets root, "foo.json" resolves to
        // "assets_us/foo.json".
        val regionDir = findAssetRegionDir()
        return if (regionDir != null) "$regionDir/$fileName" else fileName
    }

    private fun findAssetRegionDir(): String? {
        // Any failure while listing assets yields null, and the path then stays at the root. The
        // listing is repeated on every call.
        return runCatching {
            val root = AppContext.getContext().assets.list("") ?: return null
            // The first root entry found in the list wins, in the order assets.list returns them
            // rather than the order of assetRegionFolders.
            root.firstOrNull { it in assetRegionFolders }
        }.getOrNull()
    }
}
