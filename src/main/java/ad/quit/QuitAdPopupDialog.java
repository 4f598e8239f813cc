/*
 * An AdPopupDialog fixed to quit style; its isQuitStyle override always returns true.
 */
package ad.quit;

import android.content.Context;

public class QuitAdPopupDialog extends AdPopupDialog {
    public QuitAdPopupDialog(Context context) {
        super(context, true);
    }

    @Override
    public boolean isQuitStyle() {
        return true;
    }
}
