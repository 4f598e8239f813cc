package base;

/**
 * The base of the sticker screens.
 */
public class BaseStickerActivity extends BaseActivity {
}
