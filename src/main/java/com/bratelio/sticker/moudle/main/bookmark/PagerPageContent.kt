/*
 * Renders one page of a pager in Compose: the page index picks a key from pageKeys, and that key's
 * entry in pageLabels decides the content. A missing or blank label calls onPage with the key and
 * emits an empty box layout; otherwise PageView.render draws the label. invoke only delegates to
 * drawPage, which first merges the index's change state into the dirty flags and can skip the
 * body.
 */
package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalViewConfiguration
import t.q0_2
import widget.PageView

/**
 * pageKeys is indexed by page number, pageLabels maps each key to its text, and a null onPage
 * means a missing label is never requested.
 */
internal class PagerPageContent(
    private val pageKeys: List<String>,
    private val pageLabels: Map<String, String>,
    private val onPage: ((String) -> Unit)?,
) : (fb.d_2, Int, Composer, Int) -> Unit {
    override fun invoke(scope: fb.d_2, page: Int, composer: Composer, changed: Int) {
        drawPage(scope, page, composer, changed)
    }

    private fun drawPage(
        scope: fb.d_2,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        // When the mask-112 bits of changed are clear, the caller has not reported whether index
        // changed, so the composer is asked and 32 (changed) or 16 (unchanged) is merged in.
        if ((changed and 112) == 0) {
            dirty = changed or (if (composer.changed(index)) 32 else 16)
        }
        // The body is skipped only when dirty masked with 721 equals 144 and composer.j() is true;
        // for example changed = 0 with an unchanged index gives dirty 16, and 16 and 721 = 16, so
        // the page is still drawn.
        if ((dirty and 721) != 144 || !composer.j()) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -108030531,
                    changed,
                    -1,
                    "com.bratelio.sticker.moudle.main.bookmark.BookmarkEditSheet.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (BookmarkEditSheet.kt:300)"
                )
            }
            // index must lie within pageKeys or the list access throws; a key absent from
            // pageLabels yields null and takes the empty branch.
            val pageKey = pageKeys[index]
            val label = pageLabels[pageKey]
            if (label.isNullOrBlank()) {
                // No content for this page yet: request it and show an empty box
                composer.startReplaceableGroup(-62570307)
                // onPage runs during composition, so it is called again each time this branch
                // recomposes while the label stays blank.
                onPage?.invoke(pageKey)
                val modifier = q0_2.l(Modifier, 0f, 1, null)

                composer.startReplaceableGroup(733328855)
                // The empty box gets a layout node whose measure policy, density, layout direction
                // and view configuration are set below through Updater.
                val measurePolicy =
                    rememberBoxMeasurePolicy(Alignment.Companion.n(), false, composer, 0)
                composer.startReplaceableGroup(-1323940314)
                val density =
                    composer.consume(LocalDensity)
                val layoutDirection =
                    composer.consume(LocalLayoutDirection)
                val viewConfiguration =
                    composer.consume(LocalViewConfiguration)
                val applierCompanion = ComposeUiNode.Companion
                val factory =
                    applierCompanion.Constructor
                val materializer = materializerOf(modifier)
                if (composer.applier !is Applier<*>) {
                    invalidApplier()
                }
                composer.E()
                if (composer.g()) {
                    composer.createNode(factory)
                } else {
                    composer.p()
                }
                composer.F()
                val composerWrapper = Updater<ComposeUiNode>(composer)
                composerWrapper.c(
                    measurePolicy,
                    applierCompanion.SetMeasurePolicy
                )
                composerWrapper.c(density, applierCompanion.SetDensity)
                composerWrapper.c(
                    layoutDirection,
                    applierCompanion.SetLayoutDirection
                )
                composerWrapper.c(
                    viewConfiguration,
                    applierCompanion.SetViewConfiguration
                )
                composer.c()
                materializer(SkippableUpdater(composer), composer, 0)
                composer.startReplaceableGroup(2058660585)
                val boxScope = BoxScopeInstance
                composer.O()
                composer.r()
                composer.O()
                composer.O()
                composer.O()
            } else {
                composer.startReplaceableGroup(-62570066)
                // Here label is non-null and non-blank, so it goes straight to PageView.render
                // with the same modifier the empty branch uses.
                PageView.render(
                    label,
                    q0_2.l(Modifier, 0f, 1, null),
                    null,
                    false,
                    false,
                    0f,
                    false,
                    null,
                    null,
                    false,
                    null,
                    composer,
                    48,
                    0,
                    2044
                )
                composer.O()
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.H()
        }
    }
}
