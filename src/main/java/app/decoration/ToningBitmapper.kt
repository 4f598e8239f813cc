/*
 * Recolors a bitmap with a gradient map. applyToning first makes the color stops span the full
 * 0..1 range and converts the source pixels to grayscale in place. It then renders the stops into
 * a 1×256 gradient strip and replaces each pixel's RGB with the strip entry at that pixel's
 * lightness, keeping its alpha. Grayscale must come first: once all channels are equal, lightness
 * is simply the gray value.
 */
package app.decoration

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import com.bratelio.avatar.data.ToningColor

object ToningBitmapper {

    private fun createGradientBitmap(colors: List<ToningColor.Color>): Bitmap {
        // One column is enough because the gradient varies only vertically. 256 rows give one
        // entry per lightness value 0..255.
        val width = 1
        val height = 256
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Colors and offsets are parallel arrays. Color.parseColor throws IllegalArgumentException
        // on a string it cannot parse.
        val shader = LinearGradient(
            0f, 0f, 0f, height.toFloat(),
            colors.map { Color.parseColor(it.color) }.toIntArray(),
            colors.map { it.offset }.toFloatArray(),
            Shader.TileMode.CLAMP
        )

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.shader = shader
        }
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        return bitmap
    }

    private fun gradientPixels(colors: List<ToningColor.Color>): IntArray {
        val gradientBitmap = createGradientBitmap(colors)
        val height = gradientBitmap.height
        val width = gradientBitmap.width
        val gradientPixels = IntArray(width * height)

        // With a width of 1, the stride is 1, so gradientPixels[y] is row y of the strip.
        gradientBitmap.getPixels(gradientPixels, 0, width, 0, 0, width, height)

        return gradientPixels
    }

    private fun applyGradientMap(image: IntArray, gradient: IntArray): IntArray {
        val totalPixels = image.size

        repeat(totalPixels) { i ->
            val argb = image[i]
            val red = Color.red(argb)
            val green = Color.green(argb)
            val blue = Color.blue(argb)
            val alpha = Color.alpha(argb)

            // The pixel's lightness selects the entry of the 256-step gradient
            val lightness = ((maxChannel(red, green, blue) + minChannel(red, green, blue)) / 2)
            // Writes back into the input array, which is also the array returned.
            image[i] = Color.argb(alpha, Color.red(gradient[lightness]), Color.green(gradient[lightness]), Color.blue(gradient[lightness]))
        }

        return image
    }

    private fun toGrayscale(pixels: IntArray): IntArray {
        val totalPixels = pixels.size

        repeat(totalPixels) { i ->
            val color = pixels[i]
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            val alpha = Color.alpha(color)

            // The weights sum to 1, so the gray value stays within 0..255. toInt truncates: pure
            // red (255, 0, 0) gives 86.7, which becomes 86.
            val grayValue = (red * 0.34 + green * 0.5 + blue * 0.16).toInt()
            val grayColor = Color.argb(alpha, grayValue, grayValue, grayValue)
            pixels[i] = grayColor
        }

        return pixels
    }

    /**
     * Callers pass three channels. An empty vararg would throw on color[0].
     */
    private fun maxChannel(vararg color: Int): Int {
        var maxChannel = color[0]

        color.forEach {
            if (it > maxChannel) {
                maxChannel = it
            }
        }

        return maxChannel
    }

    private fun minChannel(vararg color: Int): Int {
        var minChannel = color[0]

        color.forEach {
            if (it < minChannel) {
                minChannel = it
            }
        }

        return minChannel
    }

    fun applyToning(source: Bitmap, toningColor: ToningColor): Bitmap {
        val originalColors = toningColor.colors
        // Returns the source bitmap itself, not a copy.
        if (originalColors.isEmpty()) return source

        // Sorting gives the shader increasing positions. The caller's list is left unchanged.
        val colors = originalColors.sortedBy { it.offset }.toMutableList()

        val firstColor = colors.first()

        // Stretch the gradient so that it always covers the full 0..1 range
        if (firstColor.offset > 0f) {
            // For example, offsets [0.2, 0.7] become [0, 0.2, 0.7, 1], with the end colors
            // repeated. A single stop also becomes two, which LinearGradient requires.
            colors.add(
                index = 0,
                element = firstColor.copy(offset = 0f)
            )
        }

        val endColor = colors.last()

        if (endColor.offset < 1f) {
            colors.add(endColor.copy(offset = 1f))
        }
        val width = source.width
        val height = source.height
        val pixels = IntArray(width * height)

        source.getPixels(pixels, 0, width, 0, 0, width, height)

        // The return value is ignored because the pixels change in place.
        toGrayscale(pixels)

        val gradientMap = gradientPixels(colors = colors)
        val result = applyGradientMap(pixels, gradientMap)

        // A new ARGB_8888 bitmap, so the source bitmap is not modified.
        val resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        resultBitmap.setPixels(result, 0, width, 0, 0, width, height)

        return resultBitmap
    }
}
