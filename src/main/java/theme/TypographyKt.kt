/*
 * Declares font families for bundled Roboto weights and the typography that StickerAppTheme passes
 * to MaterialTheme.
 */
package theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.telegramsticker.tgsticker.R

private val RobotoBlack = FontFamily(Font(R.font.roboto_black))
private val RobotoBold = FontFamily(Font(R.font.roboto_bold))
private val RobotoMedium = FontFamily(Font(R.font.roboto_medium))
private val RobotoRegular = FontFamily(Font(R.font.roboto_regular))

/**
 * Only body1 is set, as 16sp normal weight in the default font family, so every other text style
 * keeps its Material default.
 */
val typography = Typography(
    body1 = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp
    )
)
