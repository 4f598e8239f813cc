package app.util2;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The limits an animated sticker the makers export must keep. */
@RunWith(RobolectricTestRunner.class)
public class WebpCopyUtilsTest {
    /** Over 500 KB is refused before the data is even decoded. */
    @Test
    public void animatedStickerOver500KbIsRefused() {
        WebpCopyUtils.WebpException e = assertThrows(WebpCopyUtils.WebpException.class,
                () -> WebpCopyUtils.verifyAnimWebp(new byte[500 * 1024 + 1]));
        assertTrue(e.getMessage().contains("500KB"));
    }
}
