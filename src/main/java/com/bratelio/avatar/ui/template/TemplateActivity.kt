/*
 * Hosts the template screen: it inflates a layout, places a TemplateFragment in its container and
 * closes when the back button is tapped. Other code opens it through the static start helper.
 */
package com.bratelio.avatar.ui.template

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.databinding.ActivityTemplateBinding
import app.template.TemplateFragment
import com.appsflyer.R

class TemplateActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTemplateBinding

    companion object {
        /**
         * The activity is launched with the given context, and no extras are passed.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TemplateActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTemplateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, TemplateFragment())
                .commit()
        }
        binding.backButton.setOnClickListener(::onCloseClicked)
    }

    private fun onCloseClicked(v: View) {
        finish()
    }
}
