package testing

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.shadows.ShadowLooper

/** Reads and clicks a Compose screen through its semantics tree (no compose ui-test in the build). */
object ComposeTree {
    fun <T> waitFor(get: () -> T?): T? {
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
            get()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun roots(v: View): List<ViewRootForTest> = (v as? ViewRootForTest)?.let { listOf(it) }
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList()

    fun nodes(activity: Activity): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return roots(activity.window.decorView).flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** Measures and lays out what changed inside the Compose roots; a root of unchanged size does it when drawn, which Robolectric doesn't. */
    fun layOut(activity: Activity) = roots(activity.window.decorView).forEach { it.measureAndLayoutForTest() }

    fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString()

    fun hasText(activity: Activity, label: String) = nodes(activity).any { text(it) == label }

    private fun clickable(n: SemanticsNode) = SemanticsActions.OnClick in n.config

    /** Clickable nodes with no text inside, e.g. image cells; `nested` picks those inside another clickable. */
    fun imageClickables(activity: Activity, nested: Boolean = false) = nodes(activity).filter { n ->
        clickable(n) && !hasTextBelow(n) && (generateSequence(n.parent) { it.parent }.any { clickable(it) } == nested)
    }

    private fun hasTextBelow(n: SemanticsNode): Boolean = text(n) != null || n.children.any { hasTextBelow(it) }

    fun click(n: SemanticsNode) {
        generateSequence(n) { it.parent }.first { clickable(it) }.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    fun click(activity: Activity, label: String) = click(nodes(activity).first { text(it) == label })
}
