package app.ads

import app.config.ConfigLoader
import app.util2.BitmapUtils
import app.util2.StringUtils
import com.google.webp.libwebp
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import config.ConfigArrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import logging.Logger
import core.AppContext

public object BrandHelper {

    @JvmField
    val BRANDS: Array<String> = ConfigArrays.DEFAULT_BRAND_LIST

    /**
     * Builds the preset file of every default brand in a coroutine launched in the global scope
     */
    @JvmStatic
    fun extractAllBrands(){
        // getBrandPresetFile catches its own errors, so one failing brand does not stop the
        // others.
        GlobalScope.launch(Dispatchers.Default) {
            BRANDS.forEach {brand->
                getBrandPresetFile(brand)
            }
        }
    }


    /**
     * Copies asset "brand/<fileName>" into files/brand, then dumps its frames into a folder named
     * after the file.
     */
    private fun extractBrandPreset(fileName: String){
        try {
            Logger.log("brandHelper","extract: start")
            val targetFolder = AppContext.get().filesDir.toString() + "/brand"
            // An example flag name is "brand_preset_pre.webp.ok". Once it exists, the whole
            // extraction is skipped.
            val targetFlag = File(targetFolder, "brand_preset_${fileName}.ok")
            //Check if the target file already exists
            if (targetFlag.exists()) {
                Logger.log("brandHelper","extract:${fileName} already")
                return
            }
            val webpFile = File(targetFolder, fileName)
            if (!File(targetFolder).exists()) {
                File(targetFolder).mkdirs()
            }
            if (!webpFile.exists()) {
                webpFile.createNewFile()
            }

            val assetManager = AppContext.get().assets
            val bytes = assetManager.open("brand/" + fileName).use { inputStream ->
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                buffer
            }
            //Write image data to local
            FileOutputStream(webpFile).use { it.write(bytes) }

            // parse the webp stream and save as frame
            BitmapUtils.prepareWebp()
            // For example, "pre.webp" is dumped into files/brand/pre/, which is the folder
            // getBrandPresetFile reads as preFolder.
            val unZipTargetPath = targetFolder + "/" + fileName.replace(".webp", "")
            val targetDir = File(unZipTargetPath)
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }
            libwebp.WebPDumpAnim(webpFile.absolutePath, "$unZipTargetPath/",
                object : libwebp.Callback {
                    override fun onStart() {}
                    override fun onError(code: Int) {}
                    override fun onProcess(progress: Int, max: Int) {}
                    // The flag is written only when the dump finishes. An error or interruption
                    // leaves no flag, so the next call repeats the work.
                    override fun onFinished() {targetFlag.createNewFile()}
                })
            Logger.log("brandHelper","extract:${fileName} end")

        }catch (th: Throwable){
            Logger.error("brandHelper", th)
        }
    }

    /**
     * Returns the brand preset sticker file, encoding it from the extracted frames when it is missing and [extract] is set
     */
    private fun getBrandPresetFile(brand: String, extract: Boolean = true): File? {
        var outFile: File? = null
        try {
            val targetFolder = AppContext.get().filesDir.toString() + "/brand"
            // The output lives directly in files, not in files/brand. Its "brand_preset" name is
            // what addBrandSticker and removeBrandStickers match on.
            outFile = File(AppContext.get().filesDir, "brand_preset_${brand}.webp")

            // Existing, return directly
            if (outFile.exists()){
                return outFile
            }

            // If it does not exist and does not allow decompression, return null
            if (!extract) return null

            // Frame folders of the shared pre animation and of the brand
            val preFolder = File("$targetFolder/pre")
            val brandFolder = File("$targetFolder/$brand")

            // Check whether the files have been extracted
            val brandExtractFlag = File(targetFolder, "brand_extract_pre.ok")
            // extractBrandPreset returns early on its own flag, so calling it again after a
            // finished dump does no work.
            if (!brandExtractFlag.exists()){
                extractBrandPreset("pre.webp")
            }

            val brandFlag = File(targetFolder, "brand_extract_${brand}.ok")
            if (!brandFlag.exists()){
                extractBrandPreset("$brand.webp")
            }

            // Collect the sorted frame paths, then encode them into the output file (an existing file is overwritten)
            val preStickers = preFolder.listFiles()?.map { it.absolutePath }?.sortedWith { p0, p1 -> compareValues(p0, p1) } ?: listOf()
            val brandStickers = brandFolder.listFiles()?.map { it.absolutePath }?.sortedWith  { p0, p1 -> compareValues(p0, p1) } ?: listOf()

            val framePaths = mutableListOf<String>()
            //Pre frames first, then brand frames
            framePaths.addAll(preStickers)
            framePaths.addAll(brandStickers)

            BitmapUtils.prepareWebp()
            val webpData = libwebp.WebPEncodeAnim(
                framePaths.toTypedArray(),
                7000,
                512,
                512,
                50f,
                object : libwebp.Callback {
                    override fun onStart() {}
                    override fun onError(code: Int) {}
                    override fun onProcess(progress: Int, max: Int) {}
                    override fun onFinished() {}
                }
            ) ?: return null
            FileOutputStream(outFile).use { it.write(webpData) }

            //Also keep a copy as brand_preset_standard.webp
            val standardStickerFile = File(AppContext.get().filesDir, "brand_preset_standard.webp")
            // Only the first brand encoded writes the standard copy. Later brands never replace
            // it.
            if (!standardStickerFile.exists()){
                FileOutputStream(standardStickerFile).use { it.write(webpData) }
            }

        } catch (th: Throwable) {
            // A partial output is deleted so the exists() shortcut never returns it on a later
            // call.
            try {
                outFile?.delete()
            }catch (_: Throwable){}
            return null
        }
        return outFile
    }

    /**
     * Appends the local brand preset sticker, unless the pack already holds one
     * Only packs with at most 29 stickers are changed
     * Prerequisite, only animated stickers are supported
     * @param pack Once called, the incoming pack object itself will be modified
     */
    @JvmStatic
    fun addBrandSticker(pack: StickerPack){
        //Only animated sticker packs are supported
        if (!pack.isAnimatedStickerPack) return
        val stickers = pack.stickers
        // Larger packs are not supported
        if (stickers.size > 29) return
        // Check if there is brand_preset in the pack, if it is there, return it directly
        for (sticker in stickers){
            // This is a substring match, so any file name containing "brand_preset" counts as
            // already branded.
            if (StringUtils.containsAny(sticker.imageFileName, "brand_preset")){
                return
            }
        }

        //Get brand name
        val brandType = ConfigLoader.getInstance().brandName

        // With extract false, nothing is encoded here. If the preset has not been built yet, the
        // pack is left unchanged.
        val presetFile = getBrandPresetFile(brandType, false) ?: return

        val presetSticker = Sticker(presetFile.name, emptyList())
        // The size is a fixed 100 rather than the file's length.
        presetSticker.size = 100L

        //After joining
        stickers.add(presetSticker)
        pack.stickers = stickers
    }

    @JvmStatic
    fun removeBrandStickers(stickerPack: StickerPack){
        // Stickers with a null file name are kept. A null sticker list makes this a no-op.
        stickerPack.stickers?.removeAll { it.imageFileName?.contains("brand_preset") ?: false }
    }

}
