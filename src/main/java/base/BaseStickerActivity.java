package base;

import app.nav.TrackedActivity;

/**
 * The base of the sticker screens: tracked pages with a page name and a status bar helper.
 */
public class BaseStickerActivity extends TrackedActivity {
}
