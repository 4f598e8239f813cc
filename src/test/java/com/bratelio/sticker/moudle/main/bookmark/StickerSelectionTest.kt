package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.bratelio.sticker.pojo.OnlineBookmarkSticker
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StickerSelectionTest {

    @Test
    fun tapsToggleStickersAndLeavingSelectModeDropsThem() {
        AppContext.init(RuntimeEnvironment.getApplication())
        val selected = mutableStateListOf<String>()
        val selecting = mutableStateOf(false)
        SelectToggleAction(selected, selecting)()
        assertTrue(selecting.value)

        StickerToggleAction(selected, OnlineBookmarkSticker("s1"))()
        StickerToggleAction(selected, OnlineBookmarkSticker("s2"))()
        StickerToggleAction(selected, OnlineBookmarkSticker("s1"))()
        assertEquals(listOf("s2"), selected.toList())

        SelectToggleAction(selected, selecting)()
        assertFalse(selecting.value)
        assertTrue(selected.isEmpty())
    }
}
