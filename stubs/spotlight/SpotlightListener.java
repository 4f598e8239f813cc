// Stand-in for the Spotlight library (a guide overlay that dims the screen around target holes),
// not served by Maven Central: the calls the app makes. Told when a spotlight starts and ends.
package spotlight;

public interface SpotlightListener {
    void onShown();

    void onDismissed();
}
