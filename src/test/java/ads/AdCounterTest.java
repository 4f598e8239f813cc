package ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdCounter;

@RunWith(RobolectricTestRunner.class)
public class AdCounterTest {
    /**
     * Min 2, interval 3: the third call (count 2) shows; the next needs the count before the call
     * to be 3 past the count recorded after that show (3), so the seventh call shows.
     */
    @Test
    public void showsFromTheMinCountThenEveryInterval() {
        AdCounter counter = new AdCounter("test_counter", () -> 2, () -> 3);
        List<Integer> shownAt = new ArrayList<>();
        for (int call = 1; call <= 10; call++) {
            if (counter.shouldShowAd(true)) {
                counter.markAdShown();
                shownAt.add(call);
            }
        }
        assertEquals(List.of(3, 7), shownAt);
    }
}
