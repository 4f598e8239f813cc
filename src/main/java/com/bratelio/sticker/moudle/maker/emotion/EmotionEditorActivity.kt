/*
 * Hosts the emotion editor: it reads portal and process from the launching Intent and hands both
 * to an EmotionEditorFragment placed in the main container. startEditTransition hides that
 * fragment and shows a text edit fragment with a shared-element animation of the tapped image.
 * That transaction goes on the back stack, so pressing back reverses it. launch is the entry point
 * that ToolsMakerProcess calls.
 */
package com.bratelio.sticker.moudle.maker.emotion

import app.ui.extensions.logPageEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.nav.TrackedActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import app.databinding.EmotionEditorBinding
import emotion.EmotionTransitionSet
import logging.Logger

class EmotionEditorActivity : TrackedActivity() {

    private var process: ToolsMakerProcess? = null
    private var emotionFragment: EmotionEditorFragment? = null
    private var portal: String = "Unknown"
    private lateinit var binding: EmotionEditorBinding

    private fun setupFragment() {
        emotionFragment = EmotionEditorFragment().apply {
            arguments = Bundle().apply {
                putString("portal", portal)
                putParcelable("process", process)
            }
        }
        supportFragmentManager.beginTransaction().apply {
            // commitNow attaches the fragment synchronously, so emotionFragment is added before
            // startEditTransition can hide it.
            replace(R.id.main_container, emotionFragment!!)
        }.commitNow()
    }

    fun startEditTransition(styleEditText: StyleEditText, text: String, uriString: String, dataIndex: Int, simpleDraweeView: SimpleDraweeView) {
        Logger.log("EmotionEditor", "startEdit: text=$text; uriString=$uriString")
        // Appending the index keeps names distinct when the same image appears more than once;
        // "a.png" at index 3 becomes "a.png3".
        ViewCompat.setTransitionName(simpleDraweeView, uriString + dataIndex)
        val textEditFragment = EmotionTextEditFragment.newInstance(text, uriString, dataIndex).apply {
            this.setStyleEditText(styleEditText)
        }
        supportFragmentManager.beginTransaction().apply {
            // Reordering lets the fragment manager optimize the transaction, which postponed
            // shared-element transitions rely on.
            setReorderingAllowed(true)
            textEditFragment.sharedElementEnterTransition = EmotionTransitionSet()
            if (!textEditFragment.isAdded) {
                add(R.id.main_container, textEditFragment)
            }
            hide(emotionFragment!!)
            addSharedElement(simpleDraweeView, simpleDraweeView.transitionName)
            show(textEditFragment)
            // The null back stack name means one back press pops this transaction, showing the
            // emotion fragment again.
            addToBackStack(null)
        }.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so it applies before the activity is set up.
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)
        binding = EmotionEditorBinding.inflate(layoutInflater)
        portal = intent.getStringExtra("portal") ?: "Unknown"
        process = intent.getParcelableExtra("process")
        setContentView(binding.root)
        // Runs after setContentView because the fragment needs main_container to exist.
        setupFragment()
        logPageEvent("EmotionEditor", mapOf("portal" to portal), "Open")
    }

    companion object {
        fun launch(context: Context, portal: String, process: ToolsMakerProcess) {
            ContextCompat.startActivity(context, Intent(context, EmotionEditorActivity::class.java).apply {
                if (context !is Activity) {
                    // Starting an activity from a non-Activity context requires a new task.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // An empty portal is not passed, so onCreate falls back to "Unknown".
                if (portal.isNotEmpty()) {
                    putExtra("portal", portal)
                }
                putExtra("process", process as? Parcelable)
            }, null)
        }
    }

}
