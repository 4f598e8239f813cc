/*
 * Shows a list screen for one BritenixEntity by hosting BritenixListFragment in R.id.root.
 * launch() packs the entity's title text and tag into extras, and onCreate passes those same
 * extras to the fragment as its arguments.
 */
package com.bratelio.sticker.moudle.kamoji.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.kamoji.entity.BritenixEntity
import app.britenix.BritenixListFragment
import base.BaseActivity

class BritenixListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_britenix_list)
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        val fragment = BritenixListFragment()
        // extras is null when the activity is started without launch(), and the fragment then gets
        // no arguments.
        fragment.arguments = intent.extras
        fragmentTransaction.replace(R.id.root, fragment)
        // Won't throw if state was already saved; in that case the transaction can be lost.
        fragmentTransaction.commitAllowingStateLoss()
    }
    companion object {
        fun launch(context: Context, entity: BritenixEntity) {
            val intent = Intent(context, BritenixListActivity::class.java)
            val bundle = Bundle().apply {
                // The title is resolved to text with the caller's context, so the fragment
                // receives a plain string rather than a resource id.
                putString("title", context.resources.getString(entity.typeNameRes))
                putString("tag", entity.tag)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
