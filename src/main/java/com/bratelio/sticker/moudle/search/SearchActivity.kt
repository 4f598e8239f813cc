/*
 * Hosts a SearchFragment in R.id.search_layout, seeded with the "searchWord" intent extra, and
 * logs a Search Open event tagged with the launching portal.
 */
package com.bratelio.sticker.moudle.search

import app.analytics.EventLogger
import android.os.Bundle
import app.nav.TrackedActivity
import com.telegramsticker.tgsticker.R
import core.AppContext

class SearchActivity : TrackedActivity() {

    private var searchFragment: SearchFragment? = null

    private fun setupSearchFragment() {
        val searchWord = intent.getStringExtra("searchWord")
        // An already built fragment is reused, so running setup again does not create a second
        // instance.
        searchFragment = searchFragment ?: SearchFragment.newInstance(searchWord)
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.search_layout, searchFragment!!)
        }.commit()
    }

    override fun onBackPressed() {
        // Back presses go to the fragment first. The activity handles one only when there is no
        // fragment or handleBackPressed does not return true.
        if (searchFragment?.handleBackPressed() != true) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        setupSearchFragment()
        // A missing portal extra is logged as "MainMaker".
        val portal = intent.getStringExtra("portal") ?: "MainMaker"
        EventLogger.logEventWithParams(
            AppContext.getContext(), "Search",
            hashMapOf(
                "portal" to portal
            ), "Open"
        )
    }
}
