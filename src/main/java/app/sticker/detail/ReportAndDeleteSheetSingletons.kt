package app.sticker.detail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ReportAndDeleteSheetSingletons {
    // Small 30x2dp bar shown at the top of the sheet
    var `lambda-1`: @Composable () -> Unit = {
        Spacer(Modifier.size(30.dp, 2.dp))
    }
}
