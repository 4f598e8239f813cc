/*
 * Shows a TagPackFragment full screen for one tag. start() puts the tag's tag and text strings
 * into the intent, and onCreate reads them back and passes them to the fragment as arguments under
 * the same keys.
 */
package com.bratelio.sticker.moudle.tag

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.sticker.fragment.TagPackFragment

class TagPackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are unwrapped with !!, so a launch that lacks either one throws a
        // NullPointerException.
        val tag = intent.getStringExtra("tag")!!
        val text = intent.getStringExtra("text")!!

        // A bare container with a freshly generated view id fills the screen (-1 is MATCH_PARENT)
        // and hosts the fragment.
        FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(-1, -1)
            id = View.generateViewId()
            setContentView(this)
        }.id.also { id ->
            supportFragmentManager.beginTransaction().apply {
                replace(id, TagPackFragment().also {
                    it.arguments = Bundle().apply {
                        putString("tag", tag)
                        putString("text", text)
                    }
                })
                commit()
            }
        }
    }

    companion object {
        fun start(context: Activity, tag: Tag) {
            val intent = Intent(context, TagPackActivity::class.java).apply {
                putExtra("tag", tag.tag)
                putExtra("text", tag.text)
            }
            context.startActivity(intent)
        }
    }
}
