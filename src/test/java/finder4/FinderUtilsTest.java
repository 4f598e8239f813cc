/*
 * Opens FinderDetailActivity for one set against the BackendRule backend and waits for its sticker
 * list to load. It then seeds Fresco's main disk cache with an entry for each sticker URL, so
 * Download can copy them without a network fetch. Finally it clicks Download and waits for one PNG
 * per sticker in a Pictures subfolder named after the set.
 */
package finder4;

import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.finder.entity.Sticker;
import com.bratelio.sticker.moudle.finder.page.FinderDetailActivity;
import com.bratelio.sticker.moudle.search.SearchActivityTest;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.telegramsticker.tgsticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import finder5.StickerDetailAdapter;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class FinderUtilsTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** With the set's images already in the image cache, Download copies each into a folder of the set under Pictures. */
    @Test
    public void downloadCopiesTheCachedStickersToTheGallery() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinderDetailActivity.class)
                .putExtra("code", "classic_memes_tg");
        FinderDetailActivity activity = Robolectric.buildActivity(FinderDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        // Three or more items means the list has loaded; the polling helper is borrowed from
        // SearchActivityTest.
        SearchActivityTest.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        // The first adapter inside the ConcatAdapter is the StickerDetailAdapter that holds the
        // loaded stickers.
        List<Sticker> stickers = ((StickerDetailAdapter) ((ConcatAdapter) list.getAdapter()).getAdapters().get(0)).getStickers();
        for (Sticker sticker : stickers) {
            // The key is the one an encoded request for the sticker URL produces, so a lookup by
            // that URL finds this entry; the stored bytes are simply the URL text.
            CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(sticker.getUrl()), null);
            ImagePipelineFactory.getInstance().getMainFileCache().insert(key, out -> out.write(sticker.getUrl().getBytes()));
        }

        activity.findViewById(R.id.download).performClick();
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name).replaceAll("\\s", ""));
        File set = new File(pictures, "Classic Memes");
        // Polls until the count of .png files equals the sticker count; list returns null while
        // the folder does not exist yet.
        SearchActivityTest.await(() -> set.list((dir, name) -> name.endsWith(".png")) != null
                && set.list((dir, name) -> name.endsWith(".png")).length == stickers.size());
    }
}
