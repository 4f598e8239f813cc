/*
 * Carries one sticker-making session through the editor screens: an entry source label, a portal
 * string, bit flags, an extras bundle and an id. Each open method records the source and portal,
 * then passes this object to the target activity or gallery dialog, which rebuilds it from a
 * parcel. writeToParcel and createFromParcel must read and write the fields in the same order, or
 * the rebuilt values shift into the wrong fields. The flags are combined with addFlag and tested
 * with hasFlag.
 */
package com.bratelio.sticker.moudle.maker

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.calrolin.common.data.BaseDataModel
import com.bratelio.sticker.moudle.maker.anim.AnimMakerActivity
import com.bratelio.sticker.moudle.maker.emotion.EmotionEditorActivity
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity
import com.bratelio.sticker.moudle.maker.text.TextMakerActivity
import com.bratelio.sticker.pojo.VirtualSticker
import app.gallery.GalleryDialogFragment
import java.util.UUID

class ToolsMakerProcess() : Parcelable {
    /**
     * A new instance gets a fresh random id, but createFromParcel replaces it with the parcelled
     * one, so the id stays the same across screens.
     */
    var processId: String = UUID.randomUUID().toString()

    var source: String = ""
    var portal: String = ""
    var flags: Int = 0
    var extras: Bundle = Bundle()

    /**
     * Unlike the other open methods, this one sets source and portal only when source is still
     * empty.
     */
    fun <T : BaseDataModel> openAnimEditor(context: Context, fragment:Fragment?, sticker: T, classification: String, portal: String, otherStickerPaths: List<String>?) {
        // Keep the entry source if an earlier step already set it
        if (TextUtils.isEmpty(source)) {
            source = "DIY"
            this.portal = portal
        }
        AnimMakerActivity.launch(context, fragment, sticker, classification, portal, otherStickerPaths, this)
    }

    fun openVirtualSticker(context: Context, fragment: Fragment? = null, path: String, classification: String, portal: String, otherStickerPaths: ArrayList<String>? = null) {
        // Wraps the bare path in a VirtualSticker so the generic anim editor can take it.
        openAnimEditor(context, fragment, VirtualSticker(path), classification, portal, otherStickerPaths)
    }

    fun openEmotionEditor(context: Context, portal: String) {
        source = "Emotion"
        this.portal = portal
        EmotionEditorActivity.launch(context, portal, this)
    }

    fun openMaskEditor(context: Context, portal: String) {
        source = "Mask"
        this.portal = portal
        // The third argument to start is 1 here and 0 for the meme editor; that value is the only
        // difference between the two calls.
        StickerEditorChooserActivity.start(context, portal, 1, this)
    }

    fun openMemeEditor(context: Context, portal: String) {
        source = "Meme"
        this.portal = portal
        StickerEditorChooserActivity.start(context, portal, 0, this)
    }

    fun openGalleryEditor(fm: FragmentManager?, portal: String) {
        // A null manager returns before source and portal are set, so the process is left
        // unchanged.
        if (fm == null) {
            return
        }
        val dlg = GalleryDialogFragment()
        source = "NGallery"
        this.portal = portal
        val bundle = Bundle()
        bundle.putString("portal", portal)
        // The dialog receives the process through its arguments bundle rather than through an
        // Intent.
        bundle.putParcelable("process", this)
        dlg.arguments = bundle
        // showNow commits at once, so the dialog is attached when this returns.
        dlg.showNow(fm, "gallery_editor")
    }

    fun openGalleryFrom(activity: FragmentActivity?, portal: String) {
        if (activity != null) {
            openGalleryEditor(activity.supportFragmentManager, portal)
        }
    }

    fun openTextEditor(context: Context, text: String?, portal: String) {
        source = "Text"
        this.portal = portal
        TextMakerActivity.start(context, text, portal, this)
    }

    /**
     * Leaves source and portal as they are, so the save screen sees the values set by whichever
     * editor ran earlier.
     */
    fun openSaveEditor(context: Context, dataList: ArrayList<String>, tags: ArrayList<String>, templateIds: ArrayList<String?>, classification: String, portal: String, templateId: String? = null, title: String? = null, extraInfo: String? = null) {
        EditorSaveActivity.start(context, dataList, tags, templateIds, classification, portal, templateId, title, extraInfo, this)
    }

    fun addFlag(flag: Int): ToolsMakerProcess {
        // OR-ing keeps the bits already set; flags 1 then 4 give 5.
        flags = flags or flag
        return this
    }

    fun hasFlag(flag: Int): Boolean {
        // Infix "and" binds tighter than ==, so every bit in flag must be set: with flags 5,
        // hasFlag(4) is true, hasFlag(6) is false (5 and 6 = 4), and hasFlag(0) is always true.
        return flags and flag == flag
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(processId)
        parcel.writeString(source)
        parcel.writeString(this.portal)
        parcel.writeInt(this.flags)
        // The Parcel flags parameter hides the field, which is why this.flags is written
        // explicitly.
        parcel.writeBundle(extras)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ToolsMakerProcess> {
        override fun createFromParcel(parcel: Parcel): ToolsMakerProcess {
            return ToolsMakerProcess().apply {
                // Null strings come back as empty strings, so an empty source here lets
                // openAnimEditor set it later.
                this.processId = parcel.readString() ?: ""
                this.source = parcel.readString() ?: ""
                this.portal = parcel.readString() ?: ""
                this.flags = parcel.readInt()
                // A missing bundle becomes a new empty Bundle, so extras is never null after
                // unparcelling.
                this.extras = parcel.readBundle() ?: Bundle()
            }
        }

        @JvmStatic
        fun create(): ToolsMakerProcess {
            return ToolsMakerProcess()
        }

        override fun newArray(size: Int): Array<ToolsMakerProcess?> {
            return arrayOfNulls(size)
        }

    }

    override fun toString(): String {
        // Prints source, portal and the state of flag bits 1, 2, 4, 8, 32 and 64 under their
        // labels.
        return """$source -> $portal 
EXTRA_FLAG_NGALLERY_NOT_RESULT_MODE      -> ${hasFlag(1)} 
EXTRA_FLAG_NGALLERY_MAKE_MORE_FINISH     -> ${hasFlag(2)} 
EXTRA_FLAG_NGALLERY_MAKE_MORE_REOPEN     -> ${hasFlag(4)} 
EXTRA_FLAG_NGALLERY_CLOSE_OPEN_ACTIVITY  -> ${hasFlag(8)} 
EXTRA_FLAG_NGALLERY_PERSONAL             -> ${hasFlag(0x01 shl 5)} 
EXTRA_FLAG_MIX_FORCE_PATH_AND_NULL_STYLE -> ${hasFlag(0x01 shl 6)} 
"""
    }

}
