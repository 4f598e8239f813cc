package app.base;

import androidx.fragment.app.Fragment;

/**
 * The app's fragment base.
 */
public class CommonFragment extends Fragment {
    public boolean isFeatureEnabled() {
        return true;
    }

    /**
     * The hosting activity asks this first on back; true means the fragment handled it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
