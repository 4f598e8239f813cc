package bookmark

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun sheetExpandCoroutine(sheetState: ModalBottomSheetState) {
    // Errors while showing the sheet are ignored.
    try {
        sheetState.show()
    } catch (_: Throwable) {
    }
}
