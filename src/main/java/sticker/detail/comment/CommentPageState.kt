package sticker.detail.comment

import androidx.compose.runtime.MutableState
import com.bratelio.sticker.pojo.ShowCommentBean

// Writers and readers of the comment page's state holders: whether the report sheet and the sticker panel show,
// whether a sticker comment is being sent, and which comment the sheet acts on.

internal fun MutableState<Boolean>.setSheetVisible(visible: Boolean) {
    value = visible
}

internal fun MutableState<ShowCommentBean>.setSelectedComment(comment: ShowCommentBean) {
    value = comment
}

internal fun setSheetVisible2(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

internal fun isSheetVisible2(state: MutableState<Boolean>): Boolean = state.value

internal fun setPanelVisible2(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}
