package splash;

import android.graphics.Color;

/**
 * How the splash looks: its background and slogan colours and the slogan's size in sp.
 */
public class SplashStyle {
    public int backgroundColor = Color.WHITE;
    public int sloganColor = Color.DKGRAY;
    public float sloganSize = 16f;
}
