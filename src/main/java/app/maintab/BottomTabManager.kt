/*
 * Decides whether the bottom navigation shows one extra tab, and which kind, from the
 * bottomExtraTab entry of the app config. Every public query runs the same four string checks
 * against that one cached entry, in the same order: Britenix, Anim, Avatar, Maker. That shared
 * order keeps the tab list, icon, fragment and title in agreement about which extra tab is shown.
 */
package app.maintab

import androidx.annotation.DrawableRes
import app.config.ConfigLoader
import app.britenix.BritenixGridFragment
import app.search.tenor.TenorSearchFragment
import app.util2.StringUtils
import app.feedback.BaseFragment
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.main.entity.BottomTabEntity
import config.ConfigArrays
import fragment.empty.EmptyFragment
import logging.Logger

object BottomTabManager {
    /**
     * The entry is loaded on first use and kept for the life of the process, so a config change
     * after the first tab query is not picked up.
     */
    private val tabEntityLazy = lazy { ConfigLoader.getInstance().bottomExtraTab }
    val visibleTabs: IntArray
        get() = if (isBritenixTab() || isAnimTab() || isAvatarTab() || isMakerTab()) {
            // The extra tab is inserted at position 2
            ArrayList(ConfigArrays.MAIN_TAB_LIST.toList()).apply {
                // ArrayList.add(index) throws if MAIN_TAB_LIST has fewer than two entries. With
                // four entries the result has five, and group_content comes third.
                add(2, R.id.group_content)
            }.also {
                Logger.d("MainBottomTabU", "bottom tab size = " + it.size)
            }.toIntArray()
        } else {
            // This returns the config array itself, not a copy, when no extra tab applies.
            ConfigArrays.MAIN_TAB_LIST
        }

    @DrawableRes
    fun getTabIcon(): Int {
        return when {
            isBritenixTab() -> R.drawable.nav_style_britenix
            isAnimTab() -> R.drawable.nav_style_tenor
            isAvatarTab() -> R.drawable.icon_style_avatar
            isMakerTab() -> R.drawable.nav_style_maker
            else -> 0
        }
    }

    fun createTabFragment(): BaseFragment? {
        return when {
            isBritenixTab() -> BritenixGridFragment()
            isAnimTab() -> TenorSearchFragment()
            isAvatarTab() -> EmptyFragment()
            isMakerTab() -> EmptyFragment()
            else -> null
        }
    }

    fun getTabTitle(): String {
        return when {
            isBritenixTab() -> "Britenix"
            isAnimTab() -> "Animate"
            isAvatarTab() -> "Avatar"
            isMakerTab() -> "Maker"
            else -> ""
        }
    }

    private fun getTabEntity(): BottomTabEntity? {
        return tabEntityLazy.value
    }

    private fun isAnimTab(): Boolean {
        val tab = getTabEntity()
        return StringUtils.equalsString("Anim", tab?.tab)
    }

    private fun isBritenixTab(): Boolean {
        val tab = getTabEntity()
        return StringUtils.equalsString("Britenix", tab?.tab)
    }

    fun isAvatarTab(): Boolean {
        val tab = getTabEntity()
        return StringUtils.equalsString("Avatar", tab?.tab)
    }

    fun isMakerTab(): Boolean {
        val tab = getTabEntity()
        return StringUtils.equalsString("Maker", tab?.tab)
    }
}
