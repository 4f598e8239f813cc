/*
 * Base for feedback fragments whose isFeatureEnabled reports false unless a subclass overrides it.
 */
package app.feedback;

public abstract class BaseFragment extends app.base.CommonFragment {

    @Override
    public boolean isFeatureEnabled() {
        return false;
    }

}
