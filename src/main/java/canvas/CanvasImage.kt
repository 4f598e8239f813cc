package canvas

import android.graphics.Bitmap

/**
 * 画布上的一张图片
 * @param x 图片位置
 * @param y 图片位置
 * @param z 层级
 */
data class CanvasImage(val x: Int, val y: Int, val z: Int, var bitmap: Bitmap? = null)
