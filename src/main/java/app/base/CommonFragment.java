package app.base;

import androidx.fragment.app.Fragment;

/**
 * The app's fragment base: a title shown on its tab, a page name used in analytics events, and a
 * tab tag that names the tab in links.
 */
public class CommonFragment extends Fragment {
    private String title;
    private String pageName;
    private String tabTag;

    public boolean isFeatureEnabled() {
        return true;
    }

    /**
     * The hosting activity asks this first on back; true means the fragment handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageTitle(String title) {
        setTitle(title);
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getTabTag() {
        return tabTag;
    }

    public void setTabTag(String tabTag) {
        this.tabTag = tabTag;
    }
}
