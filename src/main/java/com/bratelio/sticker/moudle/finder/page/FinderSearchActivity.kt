/*
 * Hosts a single FinderSearchContainerFragment in the frame and sends back presses to it first.
 * The fragment is found in the frame or built by a factory that asks it to show the keyboard after
 * a delay. It is only placed on first creation, so a recreated activity keeps the restored
 * fragment.
 */
package com.bratelio.sticker.moudle.finder.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import com.telegramsticker.tgsticker.R
import app.databinding.ActivityFinderSearchBinding
import app.ui.extensions.logPageActions

class FinderSearchActivity : BaseActivity() {

    /**
     * Resolved on first use: the fragment already in the frame if there is one, otherwise a new
     * one from the factory.
     */
    private val fragment: FinderSearchContainerFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.frame) as? FinderSearchContainerFragment
            ?: FinderSearchFragmentFactory()
    }

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, FinderSearchActivity::class.java)
            context.startActivity(starter)
        }
    }

    private var binding: ActivityFinderSearchBinding? = null
    override fun onBackPressed() {
        // The activity's default back handling runs only when the fragment returns false.
        if (!fragment.onBackPressed()) {
            super.onBackPressed()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFinderSearchBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // When state is restored, the fragment manager has already put the fragment back into the
        // frame.
        if (savedInstanceState == null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // On recreation the restored fragment stays in the frame and is reused.
            fragmentTransaction.replace(R.id.frame, fragment)
            fragmentTransaction.commit()
        }
        logPageActions("FinderSearch", "Open")
    }

    private object FinderSearchFragmentFactory : () -> FinderSearchContainerFragment {
        override fun invoke(): FinderSearchContainerFragment {
            val finderSearchContainerFragment = FinderSearchContainerFragment()
            // Only new instances get this call; restored fragments found in the frame skip it.
            finderSearchContainerFragment.showKeyBoardDelay()
            return finderSearchContainerFragment
        }
    }
}
