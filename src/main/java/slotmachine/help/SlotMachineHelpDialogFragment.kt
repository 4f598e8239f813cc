/*
 * Builds a dialog whose whole content is drawn with Jetpack Compose inside one ComposeView,
 * created and returned by onCreateView. renderDialog lays out a close icon, a title and three
 * numbered steps, each made of a dark numbered circle from renderTipsCircle, a row of emoji and a
 * wrapping tip text. The rows are tied together with ConstraintLayout references, so each element
 * is placed relative to the one above it. No state is kept, and tapping the close icon dismisses
 * the dialog.
 */
package slotmachine.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import ui.dialog.BaseDialogFragment
import com.telegramsticker.tgsticker.R

/**
 * Only onCreateView is overridden here, and it supplies the full visible content as Compose UI.
 */
class SlotMachineHelpDialogFragment : BaseDialogFragment() {
    /**
     * The parts form a single vertical chain: close icon, title, circle one, tip one, circle two,
     * tip two, circle three, tip three, then a spacer. Moving or removing any linked element
     * shifts everything below it. The emoji text in each row is top-aligned with its circle. Tip
     * one starts at its emoji row's start, while tips two and three start 12dp after their circle.
     * Both give the same x, because each emoji row also starts 12dp after its circle.
     */
    @Composable
    private fun renderDialog() {
        // The white background is set on the modifier handed to ConstraintLayout, so it covers the
        // full width and the wrapped height of the content.
        var modifier: Modifier = Modifier
        // Used only as the top-end corner radius; the top-start radius is the literal 24.dp, which
        // is the same value.
        val padding = 24.dp
        val containerColor = Color.White
        // Only the two top corners are rounded, so the bottom edge of the panel stays square.
        modifier = modifier
            .fillMaxWidth()
            .background(
                containerColor,
                RoundedCornerShape(topStart = 24.dp, topEnd = padding),
            )
        // The layout wraps its content height. The 40dp spacer at the end of the chain therefore
        // sets the bottom padding below the last tip.
        ConstraintLayout(
            modifier = modifier,
            content = {
                val (id_close, id_title, id_number_one, id_red_heart_one, id_tips_one, id_number_two, id_red_heart_two, id_tips_two, id_number_three, id_red_heart_three, id_tips_three, id_divide) = createRefs()
                Image(
                    painter = painterResource(R.drawable.icon_detail_succ_close),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .constrainAs(id_close) {
                            // The close icon sits 16dp in from the top and end edges and is 24dp
                            // square, so its bottom edge is 40dp from the top.
                            top.linkTo(parent.top, 16.dp)
                            end.linkTo(parent.end, 16.dp)
                        }
                        .clickable {
                            // Unlike dismiss, this still dismisses after the host's state has been
                            // saved, so it does not throw in that case; the dismissal may simply
                            // not be restored.
                            dismissAllowingStateLoss()
                        }
                )

                Text(
                    text = stringResource(R.string.how_to_play),
                    modifier = Modifier
                        .constrainAs(id_title) {
                            // The title therefore starts 40 + 4 = 44dp from the panel's top.
                            top.linkTo(id_close.bottom, 4.dp)
                            // All three numbered circles link their start to the title's start, so
                            // the numbered column lines up at 16dp from the left edge.
                            start.linkTo(parent.start, 16.dp)
                        },
                    fontFamily = FontFamily(
                        Font(R.font.opensans_bold)
                    ),
                    style = TextStyle(
                        color = Color(0xFF333333),
                        fontSize = 16.sp,
                    ),
                )
                renderTipsCircle(
                    text = "1",
                    modifier = Modifier
                        .constrainAs(ref=id_number_one,constrainBlock = {
                            top.linkTo(id_title.bottom, 16.dp)
                            start.linkTo(id_title.start)
                        })
                )
                Text(
                    text = "❤️❤️❤️ " ,
                    modifier = Modifier
                        .constrainAs(ref=id_red_heart_one,constrainBlock = {
                            top.linkTo(id_number_one.top)
                            start.linkTo(id_number_one.end, 12.dp)
                        }) ,
                    fontSize = 14.sp
                )
                Text(
                    text = stringResource(R.string.how_to_play_tips1),
                    modifier = Modifier.fillMaxWidth()
                        .constrainAs(ref=id_tips_one,constrainBlock = {
                            start.linkTo(id_red_heart_one.start)
                            end.linkTo(parent.end, 16.dp)
                            top.linkTo(id_red_heart_one.bottom, 4.dp)
                            width = Dimension.fillToConstraints
                        }) ,
                    style = TextStyle(
                        color = Color(0xFF333333),
                        fontFamily = FontFamily(
                            Font(R.font.opensans_regular)
                        ),
                        textAlign = TextAlign.Start,
                    ),
                )
                renderTipsCircle(
                    text = "2",
                    modifier = Modifier
                        .constrainAs(ref=id_number_two,constrainBlock = {
                            top.linkTo(id_tips_one.bottom, 13.dp)
                            start.linkTo(id_title.start)
                        })
                )

                Text(
                    text = "❤️\uD83E\uDD70\uD83E\uDD70",
                    modifier = Modifier
                        .constrainAs(ref=id_red_heart_two,constrainBlock = {
                            top.linkTo(id_number_two.top)
                            start.linkTo(id_number_two.end, 12.dp)
                        }) ,
                    fontSize = 14.sp
                )
                Text(
                    text = stringResource(R.string.how_to_play_tips2),
                    modifier = Modifier.fillMaxWidth()
                        .constrainAs(ref=id_tips_two,constrainBlock = {
                            start.linkTo(id_number_two.end, 12.dp)
                            end.linkTo(parent.end, 16.dp)
                            top.linkTo(id_red_heart_two.bottom, 4.dp)
                            width = Dimension.fillToConstraints
                        }) ,
                    style = TextStyle(
                        color = Color(0xFF333333),
                        fontFamily = FontFamily(Font(R.font.opensans_regular))
                    ),
                )
                renderTipsCircle(
                    text = "3",
                    modifier = Modifier
                        .constrainAs(ref=id_number_three,constrainBlock = {
                            top.linkTo(id_tips_two.bottom, 13.dp)
                            start.linkTo(id_title.start)
                        })
                )
                Text(
                    text = "❤️\uD83D\uDE0D\uD83E\uDD70",
                    modifier = Modifier
                        .constrainAs(ref=id_red_heart_three,constrainBlock = {
                            top.linkTo(id_number_three.top)
                            start.linkTo(id_number_three.end, 12.dp)
                        }) ,
                    fontSize = 14.sp
                )
                Text(
                    text = stringResource(R.string.how_to_play_tips3),
                    modifier = Modifier.fillMaxWidth()
                        .constrainAs(ref=id_tips_three,constrainBlock = {
                            start.linkTo(id_number_three.end, 12.dp)
                            end.linkTo(parent.end, 16.dp)
                            top.linkTo(id_red_heart_three.bottom, 4.dp)
                            width = Dimension.fillToConstraints
                        }) ,
                    style = TextStyle(
                        color = Color(0xFF333333),
                        fontFamily = FontFamily(Font(R.font.opensans_regular))
                    ),
                )
                Spacer(
                    Modifier.height(40.dp).fillMaxWidth()
                        .constrainAs(ref=id_divide,constrainBlock = {
                            top.linkTo(id_tips_three.bottom)
                        })
                )
            }
        )
    }
    /**
     * Draws a step number as white text centered in a 25dp dark circle. The caller's modifier
     * (here the constraint) comes first in the chain, so the placement is applied before the
     * circle styling.
     */
    @Composable
    private fun renderTipsCircle(text:String, modifier: Modifier = Modifier) {
        var modifier: Modifier = modifier
        // The background is placed before size(25.dp) in the chain, but it still takes the 25dp
        // bounds that size sets. CircleShape on a 25x25 box gives a full circle with a 25dp
        // diameter.
        modifier = modifier.background(
            Color(0xFF333333),
            CircleShape
        )
        // The circle comes from the modifier, not the text style. The modifier applies size first
        // and then wrapContentSize(Alignment.Center), so a glyph narrower than 25dp is centered
        // both ways inside the circle.
        Text(
            text = text,
            modifier = modifier.size(25.dp).wrapContentSize(Alignment.Center),
            color = Color.White,
            fontSize = 14.sp,
            style = TextStyle(
                fontFamily = FontFamily(
                    Font(R.font.opensans_semibold)
                ),
                textAlign = TextAlign.Center,
            )
        )
    }
    /**
     * The inflater, container and saved bundle are not used; a new ComposeView is built on every
     * call.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // requireContext throws if the fragment is not attached. onCreateView runs only while the
        // fragment is attached, so this holds here.
        val composeView = ComposeView(requireContext())
        composeView.apply {
            // setContent sets renderDialog as the composition root. Compose recomposes it from
            // there, so the view itself needs no manual refresh.
            setContent {
                renderDialog()
            }
        }
        // The returned ComposeView becomes the fragment's root view.
        return composeView
    }
}
