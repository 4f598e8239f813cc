/*
 * Holds the state of an emotion sticker maker screen: LiveData for text style and text visibility,
 * a paged flow of online stickers, and a list of bundled asset names read once. The update methods
 * replace the whole event object in the LiveData, so observers get each change as a new value. The
 * paged flow builds a new paging source with the current searchKeyword on each load, and that
 * source can write the keyword back. Asset names are read on the IO dispatcher and then served
 * from memory.
 */
package com.bratelio.sticker.moudle.maker.emotion

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertHeaderItem
import app.ui.GlowStyle
import app.ui.GradientFill
import app.ui.GradientPaint
import app.ui.SolidFill
import core.AppContext
import emotion.EmotionDIYPagingSource
import emotion.EmotionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import com.bratelio.sticker.pojo.OnlineSticker

class EmotionViewModel : ViewModel() {

    sealed class EmotionEvent {

        class TextStyleEvent(
            val index: Int,
            val text: String,
            val textColor: SolidFill,
            val strokeColor: GlowStyle,
            val bgColor: GradientFill
        ) : EmotionEvent()

        class ToggleEvent(val index: Int, val visible: Boolean)
    }


    private val emotionNames = arrayListOf<String>()
    /**
     * Starts with index 0, empty text, black fill, white glow and the default gradient, so
     * observers get a style as soon as they attach.
     */
    val textStyleEvent =
        MutableLiveData(
            EmotionEvent.TextStyleEvent(
                0,
                "",
                SolidFill(GradientPaint.BLACK),
                GlowStyle.WHITE_GLOW,
                GradientFill.DEFAULT
            )
        )
    val textVisibleEvent =
        MutableLiveData(EmotionEvent.ToggleEvent(0, false))


    val onlineSource: EmotionRepository =
        EmotionRepository()

    private var onlineLoaded = false

    /** Preview slots whose image has finished loading. */
    private val previewLoaded = mutableSetOf<Int>()

    /**
     * The keyword is only read when the pager builds a new paging source, so changing it has no
     * effect until the next load creates a source.
     */
    var searchKeyword: String? = null
    var searchActive: Boolean = false

    val onlineStickers: Flow<PagingData<OnlineSticker>> = Pager(
        // Configure how data is loaded by passing additional properties to
        // PagingConfig, such as prefetchDistance.
        config = PagingConfig(pageSize = 18),
        initialKey = null,
        pagingSourceFactory = {
            EmotionDIYPagingSource(onlineSource, searchKeyword) {
                // The source reports a keyword back through this callback, and the callback
                // overwrites searchKeyword.
                searchKeyword = it
            }
        }
    ).flow.cachedIn(viewModelScope).map { pagingData ->
        // Every page list starts with the "Add" entry
        val data = OnlineSticker().apply {
            setId("Add")
        }
        pagingData.insertHeaderItem(item = data)
    }

    /**
     * The builder runs loadEmotionStickers when the LiveData first gets an active observer.
     */
    val stickers: LiveData<List<String>> = liveData {
        emit(loadEmotionStickers())
    }

    fun updateTextStyle(
        id: Int,
        text: String,
        color: SolidFill,
        strokeColor: GlowStyle,
        bgColor: GradientFill
    ) {
        this.textStyleEvent.value =
            EmotionEvent.TextStyleEvent(id, text, color, strokeColor, bgColor)
    }

    fun setOnlineLoaded(loaded: Boolean) {
        onlineLoaded = loaded
    }

    fun isOnlineLoaded() = onlineLoaded

    fun setPreviewLoaded(index: Int, loaded: Boolean) {
        // A set is used, so marking the same slot twice keeps one entry, and removing a slot that
        // is not in the set does nothing.
        if (loaded) previewLoaded.add(index) else previewLoaded.remove(index)
    }

    fun updateToggle(id: Int, enabled: Boolean) {
        this.textVisibleEvent.value =
            EmotionEvent.ToggleEvent(id, enabled)
    }

    suspend fun loadEmotionStickers() = withContext(Dispatchers.IO) {
        // An empty cache also means the folder was empty or unreadable, so such calls read the
        // assets again.
        if (emotionNames.isNotEmpty()) {
            emotionNames
        } else {
            val res = arrayListOf<String>()
            try {
                val list = AppContext.getContext().assets.list("emotion")
                if (!list.isNullOrEmpty()) {
                    res.addAll(list)
                }
            } catch (throwable: Throwable) {
                // unreadable assets leave the list empty
            }
            emotionNames.addAll(res)
            res
        }
    }

}
