/*
 * Waits for a Fresco preview image to finish loading, then records the uri on the view and marks
 * that preview position loaded in the fragment's view model.
 */
package com.bratelio.sticker.moudle.maker.emotion

import android.graphics.drawable.Animatable
import android.net.Uri
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import logging.Logger

class PreviewLoadListener(
    private val view: SimpleDraweeView,
    private val uri: Uri,
    private val position: Int,
    private val fragment: EmotionEditorFragment
) : BaseControllerListener<ImageInfo>() {

    /**
     * Only the final image triggers this; intermediate and failed loads leave the tag and the
     * loaded flag unchanged.
     */
    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        view.tag = uri
        Logger.debug("EmotionEditor", "loadSimpleDrawee -> $position")
        fragment.viewModel.setPreviewLoaded(position, true)
    }
}
