/*
 * Draws sticker and avatar images in Compose by running Fresco's Drawee pipeline and painting the
 * resulting drawable. stickerImage turns URL strings into Uris and hands off to
 * stickerImageFromUri. That function builds an image request, a hierarchy that holds rounding,
 * placeholder and failure images, and a controller. It puts them in a DraweeHolder that is
 * attached while the composable stays in composition. avatarImage sends a URL to stickerImage and
 * a bare name to letterAvatarDrawable, which uses the shared avatarCache for its colors.
 */
package sticker.widgets

import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.collection.LruCache
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat.getDrawable
import app.util2.ViewUtils
import core.AppContext
import com.amulyakhare.textdrawable.TextDrawable
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.DraweeHolder
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.telegramsticker.tgsticker.R

// Caches the letter avatar color per name
private val avatarCache = LruCache<String, Int>(50)

/**
 * Picks one of three renderings. A non-blank URL always wins over a name, and both the URL and the
 * name paths are clipped to the given shape, or a circle when none is given.
 */
@Composable
fun avatarImage(
    modifier: Modifier = Modifier,
    url: String?,
    name: String? = null,
    shape: Shape? = null
) {
            if (url.isNullOrBlank() && name.isNullOrBlank()) {

                    // With nothing to show, only a circular background is drawn, with no aspect
                    // ratio or clip, so the caller's modifier alone sets its size.
                    Spacer(
                        modifier.background(colorResource(R.color.sticker_bg), CircleShape)
                    )

            } else if (url.isNullOrBlank()) {
                        Image(
                            rememberDrawablePainter(letterAvatarDrawable(name)),
                            contentDescription = null,
                            modifier = modifier.aspectRatio(1f).clip(shape ?: CircleShape)
                        )

            } else {
                        // A URL avatar is forced square and cropped, so images that are not square
                        // fill the shape rather than letterboxing.
                        stickerImage(url, modifier.aspectRatio(1f).clip(shape ?: CircleShape), ContentScale.Crop)
            }

}
/**
 * Passing null for both circleCrop and borderWidth skips rounding entirely. A null uri still takes
 * up the modifier's space through a Spacer.
 */
@Composable
fun stickerImageFromUri(
    uri: Uri?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    progressiveRendering: Boolean = false,
    localThumbnailPreviews: Boolean = false,
    borderWidth: Dp? = null,
    circleCrop: Boolean? = false,
    lowResUri: Uri? = null,
    placeholder: Drawable? = null,
    autoPlay: Boolean = true,
    onLoaded: (() -> Unit)? = null
) {
    // Early return for null URIs
    if (uri == null) {
        Spacer(modifier)
        return
    }


    // Build image request
    val imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
        .apply {
            if (localThumbnailPreviews) setLocalThumbnailPreviewsEnabled(true)
            if (progressiveRendering) setProgressiveRenderingEnabled(true)
        }
        .build()

    // Create hierarchy with optional rounding parameters
    val context = LocalContext.current
    val hierarchy = GenericDraweeHierarchyInflater.inflateBuilder(
        context, null
    ).build().apply {
        // Calls made through stickerImage always pass non-null values for both, so rounding params
        // are always set on that path.
        if (circleCrop != null || borderWidth != null) {
            setRoundingParams(
                RoundingParams().apply {
                    // Converts Dp to pixels at the current density, for example 2.dp at density 3
                    // gives 6 px.
                    if (borderWidth != null) setBorderWidth(LocalDensity.current.run { borderWidth.toPx() })
                    if (circleCrop != null) setRoundAsCircle(circleCrop)
                }
            )
        }
        // Without a caller drawable, the placeholder falls back to the same background color that
        // is used for failures.
        if (placeholder != null) setPlaceholderImage(placeholder)
        else setPlaceholderImage(R.color.sticker_bg)

        setFailureImage(R.color.sticker_bg)
    }

    // Build controller
    val controller = Fresco.newDraweeControllerBuilder()
        .setImageRequest(imageRequest)
        .setAutoPlayAnimations(autoPlay)
        .apply {
            // onFinalImageSet fires only for the full image, not for the low-res preview, so
            // onLoaded signals that the final image is shown.
            if (onLoaded != null) {
                setControllerListener(object : com.facebook.drawee.controller.BaseControllerListener<
                        com.facebook.imagepipeline.image.ImageInfo>() {
                    override fun onFinalImageSet(
                        id: String,
                        imageInfo: com.facebook.imagepipeline.image.ImageInfo?,
                        animatable: android.graphics.drawable.Animatable?
                    ) {
                        onLoaded.invoke()
                    }
                })
            }
        }

    // Works on the unbuilt builder, so it must run before build() below for the low-res request to
    // take effect.
    if (lowResUri != null) controller.setLowResImageRequest(ImageRequest.fromUri(lowResUri))

    // Create drawee holder
    val holder = DraweeHolder.create(hierarchy, context)
    // Hands the holder's current controller to the builder before it is replaced on the next line.
    controller.setOldController(holder.controller)
    holder.controller = controller.build()
    // Attaching starts the holder's loading and display, and detaching when the composable leaves
    // composition releases it.
    DisposableEffect(holder) {
        holder.onAttach()
        onDispose { holder.onDetach() }
    }

    // Render image or placeholder
    val topLevelDrawable = holder.topLevelDrawable
    // If the holder has no top-level drawable yet, a Spacer keeps the layout size.
    if (topLevelDrawable != null) {
        Image(
            painter = rememberDrawablePainter(topLevelDrawable),
            contentDescription = null,
            modifier = modifier,
            contentScale = contentScale
        )
    } else {
        Spacer(modifier)
    }
}

/**
 * Only the main url is checked for null. A blank lowResUrl is turned into null, so no low-res
 * request is made for it.
 */
@Composable
fun stickerImage(
    url: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    progressiveRendering: Boolean = false,
    localThumbnailPreviews: Boolean = false,
    borderWidth: Dp = 0.dp,
    circleCrop: Boolean = false,
    lowResUrl: String? = null,
    placeholder: Drawable? = null,
    autoPlay: Boolean = true,
    onLoaded: (() -> Unit)? = null
) {
    // Parse URIs with null safety
    val uri = url?.let { Uri.parse(it) }
    val lowResUri = lowResUrl?.takeIf { it.isNotBlank() }?.let { Uri.parse(it) }

    stickerImageFromUri(
        uri = uri,
        modifier = modifier,
        contentScale = contentScale,
        progressiveRendering = progressiveRendering,
        localThumbnailPreviews = localThumbnailPreviews,
        borderWidth = borderWidth,
        circleCrop = circleCrop,
        lowResUri = lowResUri,
        placeholder = placeholder,
        autoPlay = autoPlay,
        onLoaded = onLoaded
    )
}

/**
 * Create a drawable with one letter avatar
 */
private fun letterAvatarDrawable(
    name: String?
): Drawable? {
    try {
        if (name == null || name.isBlank()) {
            return getDrawable(AppContext.context, R.drawable.default_avatar)
        }
        // Computes each name's color once and keeps it for up to 50 names, dropping the least
        // recently used name after that.
        if (avatarCache[name] == null) {
            avatarCache.put(name,ViewUtils.getColorForString(name))
        }
        // Uses the first character, upper-cased by the config, so "alice" becomes "A" on a round
        // badge. If the cache entry has been evicted, the color is computed again.
        return TextDrawable.builder()
            .beginConfig()
            .bold()
            .toUpperCase()
            .endConfig()
            .buildRound(name.substring(0, 1),
                avatarCache[name] ?: ViewUtils.getColorForString(name))
    } catch (e: Exception) {
        // Any failure while building the badge falls back to the default avatar, the same as for a
        // blank name.
        return getDrawable(AppContext.context, R.drawable.default_avatar)
    }
}
