package base;

import app.nav.TrackedActivity;

/**
 * The base of the sticker screens.
 */
public class BaseStickerActivity extends TrackedActivity {
}
