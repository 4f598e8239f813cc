/*
 * Hosts a save screen. start packs the caller's data, tags, template ids and optional background
 * and style values into Intent extras, and onCreate reads them back into an EditorSaveFragment
 * placed in the container under the tag "editor_save". showTagEditor then removes that fragment
 * and adds a TagEditorFragment in one back-stack transaction, so popping it re-adds the save
 * fragment.
 */
package com.bratelio.sticker.moudle.maker.result

import app.analytics.EventLogger
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import base.BaseStickerActivity
import com.appsflyer.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import core.AppContext
import app.databinding.ActivityEditorSaveBinding
import logging.Logger

class EditorSaveActivity : BaseStickerActivity() {
    /**
     * Falls back to "Unknown" when the extra is absent. It is used only for the Open event.
     */
    private var portal: String = "Unknown"

    private lateinit var binding: ActivityEditorSaveBinding
    private var saveFragment: EditorSaveFragment? = null

    fun showTagEditor(url: String, tags: ArrayList<String>) {
        supportFragmentManager.beginTransaction().apply {
            // Requires onCreate to have set saveFragment. The removal is recorded with the
            // transaction, so popping the back stack reverses it.
            remove(saveFragment!!)
            val tagEditor = TagEditorFragment.create(url, tags)
            add(R.id.container, tagEditor)
            // Making the tag editor the primary navigation fragment lets its child fragment
            // manager handle back-stack pops before the activity's.
            setPrimaryNavigationFragment(tagEditor)
            addToBackStack(null)
        }.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)

        portal = intent.getStringExtra("portal") ?: "Unknown"
        binding = ActivityEditorSaveBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setPageName("EditorSave")
        EventLogger.log(AppContext.getContext(), "EditorSave", EventLogger.params().put("portal", portal).build(), "Open")

        // start adds "tags" and "templateIds" only when the lists are non-empty, so a missing
        // extra here yields an empty list.
        val tags: ArrayList<String> = ArrayList()
        if (intent.hasExtra("tags")) {
            intent.getStringArrayListExtra("tags")?.apply {
                if (isNotEmpty()) {
                    tags.addAll(this)
                }
            }
        }
        val templateIds = ArrayList<String>()
        if (intent.hasExtra("templateIds")) {
            intent.getStringArrayListExtra("templateIds")?.apply {
                if (isNotEmpty()) {
                    templateIds.addAll(this)
                }
            }
        }

        // After recreation the FragmentManager has already restored the tagged fragment, and
        // returning early avoids adding a second copy on top of it.
        saveFragment = supportFragmentManager.findFragmentByTag("editor_save") as? EditorSaveFragment
        if (saveFragment != null) return

        // start always puts "data" and "portal", which is why they are force-unwrapped. An Intent
        // built any other way without them throws here.
        saveFragment = EditorSaveFragment.newInstance(intent.getStringArrayListExtra("data")!!,
            tags, templateIds,
            intent.getStringExtra("classification") ?: "",
            intent.getStringExtra("portal")!!,
            intent.getStringExtra("bg_id"),
            intent.getStringExtra("bg_path"),
            intent.getStringExtra("style_tid"),
            intent.getParcelableExtra("process"))

        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, saveFragment!!, "editor_save")
        }.commit()
    }

    companion object {
        fun start(
            context: Context,
            dataList: ArrayList<String>,
            tags: ArrayList<String>,
            templateIds: ArrayList<String?>,
            classification: String,
            portal: String,
            bgId: String?,
            bgPath: String?,
            styleTid: String?,
            process: ToolsMakerProcess
        ) {
            // Debug dump of every argument before the Intent is built.
            Logger.d("EditSave"," \n" +
                    "dataList       -> $dataList\n" +
                    "tags           -> $tags\n" +
                    "tempIds        -> ${templateIds}\n" +
                    "bgId        -> ${bgId}\n" +
                    "bgPath        -> ${bgPath}\n" +
                    "styleTid        -> ${styleTid}\n" +
                    "classification -> $classification\n" +
                    "portal         -> $portal\n" +
                    "extraFlags     -> $process\n" +
                    "")
            val intent = Intent(context, EditorSaveActivity::class.java)
            intent.putExtra("portal", portal)
            intent.putExtra("data", dataList)
            if (tags.isNotEmpty()) intent.putExtra("tags", tags)
            if (templateIds.isNotEmpty()) intent.putExtra("templateIds", templateIds)
            // Empty or null strings are left out, so onCreate reads classification as "" and the
            // bg and style values as null.
            if (!TextUtils.isEmpty(classification)) intent.putExtra("classification", classification)
            if (!TextUtils.isEmpty(bgPath)) intent.putExtra("bg_path", bgPath)
            if (!TextUtils.isEmpty(bgId)) intent.putExtra("bg_id", bgId)
            if (!TextUtils.isEmpty(styleTid)) intent.putExtra("style_tid", styleTid)
            // The safe cast puts null when the ToolsMakerProcess instance is not Parcelable.
            intent.putExtra("process", process as? Parcelable)
            context.startActivity(intent)
        }
    }
}
