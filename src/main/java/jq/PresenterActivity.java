package jq;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.nav.TrackedActivity;
import presenter.BasePresenter;

/**
 * An activity driven by a presenter: created with the activity, told once the subclass has set up
 * its views, and let go when the activity is destroyed.
 */
public abstract class PresenterActivity<P extends BasePresenter<?>> extends TrackedActivity {
    private P presenter;

    public abstract P createPresenter();

    public P presenter() {
        return presenter;
    }

    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
        presenter.initModel();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        presenter.onViewCreated();
    }

    /**
     * Releases what the page holds; subclasses add theirs and call super.
     */
    protected void releaseResources() {
    }

    @Override
    protected void onDestroy() {
        presenter.onViewDetached();
        presenter.onDestroy();
        presenter.detachView();
        releaseResources();
        super.onDestroy();
    }
}
