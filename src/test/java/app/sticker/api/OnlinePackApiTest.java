/*
 * Drives OnlinePackApi and HttpApiHelper against the server that BackendRule runs for each test,
 * and turns their asynchronous callbacks into blocking checks. Each check waits on either a
 * CountDownLatch or a polling loop with a deadline. The tests cover parsing of the newest list,
 * keyword search, a like that appears in a later read, the failure callback for an unknown pack,
 * and swapping a refused authorization token for one built from the signed-in user's id. That last
 * test writes to the Prefs and FirebaseAuth singletons, which are shared process state.
 */
package app.sticker.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.callback.PackLoadCallback;
import app.store.Prefs;
import testing.BackendRule;

/** The app's pack API against the backend stand-in on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePackApiTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Blocks for up to 10 seconds until either final callback fires. An error leaves the returned
     * list empty, so a failed load shows up in the caller's size assertion instead of as a hang.
     */
    private List<OnlineStickerPack> loadList(int tab, String keywords) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        List<OnlineStickerPack> out = new ArrayList<>();
        OnlinePackApi.loadPackList("test" + tab, "test", true, true, tab, keywords, null, 0L, true,
                new PackLoadCallback<OnlineStickerPack>() {
                    @Override
                    public void onLoaded(boolean isRefresh, boolean hasMore, List<OnlineStickerPack> list) {
                        // The callback may run on another thread. The latch's countDown and await
                        // order these writes before the caller reads the plain ArrayList.
                        out.addAll(list);
                        done.countDown();
                    }

                    @Override
                    public void onError(List<OnlineStickerPack> list, String message) {
                        // Counts down without adding anything, so the caller gets an empty list on
                        // error.
                        done.countDown();
                    }

                    // Preview lists are ignored. Only onLoaded fills the result.
                    @Override
                    public void onPreviewLoaded(List<OnlineStickerPack> list) {
                    }
                });
        // await returns false on timeout, so the test fails here instead of asserting on an empty
        // list.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return out;
    }

    @Test
    public void newestPacksAreParsedFromTheServer() throws Exception {
        // Tab 0 with no keywords. The server's newest list is expected as six packs, with
        // p_morning first.
        List<OnlineStickerPack> packs = loadList(0, null);
        assertEquals(6, packs.size());
        assertEquals("p_morning", packs.get(0).getIdentifier());
        assertEquals("Good Morning", packs.get(0).getName());
    }

    @Test
    public void searchFindsAPackByAWordOfItsName() throws Exception {
        // Tab 120 with the keyword "dogs" is expected to match exactly one pack.
        List<OnlineStickerPack> packs = loadList(120, "dogs");
        assertEquals(1, packs.size());
        assertEquals("p_dogs", packs.get(0).getIdentifier());
    }

    @Test
    public void aLikeShowsInTheNextRead() throws Exception {
        long before = OnlinePackApi.loadPackInfo("p_love", null, 10_000L).getlCount();
        // operatePack returns nothing here, so the like is read back by polling instead of waiting
        // on a callback.
        OnlinePackApi.operatePack("p_love", OnlinePackApi.PackOperation.LIKE);
        long after = before;
        // Up to 200 rounds of 100 ms, about 20 seconds, stopping as soon as the count changes. The
        // assertion then requires exactly one more, so a like counted twice fails as well.
        for (int i = 0; i < 200 && after == before; i++) {
            Thread.sleep(100);
            after = OnlinePackApi.loadPackInfo("p_love", null, 10_000L).getlCount();
        }
        assertEquals(before + 1, after);
    }

    @Test
    public void aMissingPackReachesTheFailurePath() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Result> failure = new AtomicReference<>();
        // Updates an id the server does not have, so only the failure callback should fire.
        OnlinePackApi.updatePack("no_such_pack", Collections.singletonMap("name", "x"), new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result info) {
                done.countDown();
            }

            @Override
            public void onFailure(Result info) {
                failure.set(info);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull(failure.get());
        // The failure result carries the status as a negative code: -404 for the missing pack.
        assertEquals(-404, failure.get().getCode());
    }

    @Test
    public void aRefusedTokenIsDroppedAndTheSignedInUsersTokenSentInstead() throws Exception {
        // The backend refuses "Bearer null" with 401.
        Prefs.getInstance().putWithExpiry("api_authorization", 60_000L, "null");
        // Signing in gives FirebaseAuth a current user, whose uid the replacement token must start
        // with.
        FirebaseAuth.getInstance().signInAnonymously();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        AtomicReference<Result> out = new AtomicReference<>();
        // Both outcomes go into the same reference, so the wait loop ends on either, and the code
        // assertion tells success from failure.
        ResultCallback<Result> callback = new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result info) {
                out.set(info);
            }

            @Override
            public void onFailure(Result info) {
                out.set(info);
            }
        };
        // packId is substituted into the {packId} placeholder of the path.
        HttpApiHelper.get("/r/p/packs/{packId}", null, Collections.singletonMap("packId", "p_love"), false, 0L, callback);
        // The user's token is fetched on the main thread while the request waits for it.
        for (int i = 0; i < 400 && out.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // 10000 is the success code, so the retried request went through after the refusal.
        assertEquals(10000, out.get().getCode());
        // The stored token now starts with the uid followed by a dot, showing the refused "null"
        // value was replaced.
        assertTrue(Prefs.getInstance().getString("api_authorization").startsWith(uid + "."));
    }
}
