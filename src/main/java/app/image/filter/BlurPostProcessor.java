/*
 * Blurs each bitmap Fresco passes in, in place, through FastBlur with the fixed arguments 20 and
 * true; exceptions from the blur are caught and ignored.
 */
package app.image.filter;

import android.graphics.Bitmap;

import app.util2.FastBlur;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Blurs the bitmap in place.
 */
public class BlurPostProcessor extends BasePostprocessor {

    @Override
    public void process(Bitmap bitmap) {
        try {
            FastBlur.blur(bitmap, 20, true);
        } catch (Exception e) {}
    }

    @Override
    public String getName() {
        return "blur";
    }
}
